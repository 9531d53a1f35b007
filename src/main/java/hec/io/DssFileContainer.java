/*
 * Holds a stored file's name and contents as public fields, filled by whatever reads or writes the
 * record.
 */
package hec.io;

/**
 * Carries a whole file stored as one DSS record: the stored file's name and its bytes. The
 * inherited fileName and fullName name the DSS file and the record's pathname.
 */
public class DssFileContainer extends DataContainer
{
	public String storedFileName;
	public byte[] bytes;

	public DssFileContainer()
	{
	}
}
