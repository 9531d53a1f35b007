package hec.io;

import java.io.Serializable;

/**
 * Identifies a DSS record: the DSS file and the record's pathname.
 */
public class DSSIdentifier implements Serializable
{
	private String _fileName;
	private String _dssPath;

	public DSSIdentifier(String fileName)
	{
		_fileName = fileName;
	}

	public DSSIdentifier(String fileName, String dssPath)
	{
		_fileName = fileName;
		_dssPath = dssPath;
	}

	public String getFileName()
	{
		return _fileName;
	}

	public void setFileName(String fileName)
	{
		_fileName = fileName;
	}

	public String getDSSPath()
	{
		return _dssPath;
	}

	public void setDSSPath(String dssPath)
	{
		_dssPath = dssPath;
	}

	public String toString()
	{
		return _fileName + ":" + _dssPath;
	}
}
