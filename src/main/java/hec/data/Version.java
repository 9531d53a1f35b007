/*
 * Parses version text through the metadata Version and turns its illegal-argument exception into
 * this package's unchecked one. toString returns the wrapped version text.
 */
package hec.data;

/**
 * The version part of a time series identifier, wrapping the metadata version.
 */
public class Version
{
	private final mil.army.usace.hec.metadata.Version _version;

	public Version(String version) throws DataSetIllegalArgumentException
	{
		try
		{
			_version = new mil.army.usace.hec.metadata.Version(version);
		}
		catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
		{
			throw new DataSetIllegalArgumentException(e);
		}
	}

	public mil.army.usace.hec.metadata.Version getVersionMetaData()
	{
		return _version;
	}

	@Override
	public String toString()
	{
		return _version.getVersion();
	}
}
