/*
 * An unchecked DataSetException subtype, built from a message or a wrapped cause like its
 * siblings.
 */
package hec.data;

/**
 * Values that cannot be converted into the requested units.
 */
public class UnitsConversionException extends DataSetException
{
	public UnitsConversionException(String message)
	{
		super(message);
	}

	public UnitsConversionException(Throwable cause)
	{
		super(cause);
	}
}
