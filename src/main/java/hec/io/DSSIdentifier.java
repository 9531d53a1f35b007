/*
 * Holds where a DSS record lives and how to read it, as plain state set by the constructors and
 * setters and read back by the getters. Only the file name, pathname, start and end times and
 * update time have setters. The time window, read-previous and read-subsequent flags, units, type,
 * time zone and vertical datum fields are only read here, so they keep their defaults of null or
 * false.
 */
package hec.io;

import hec.heclib.util.HecTime;

import java.io.Serializable;

/**
 * Identifies a DSS record: the DSS file and the record's pathname, and for a time series the
 * time window to read, how to read and write it and when it was last updated.
 */
public class DSSIdentifier implements Serializable
{
	private String _fileName;
	private String _dssPath;
	private HecTime _startTime;
	private HecTime _endTime;
	/** The time window as text, used when the start or end time is not set. */
	private String _timeWindow;
	private boolean _readPrevious;
	private boolean _readSubsequent;
	private String _units;
	private String _type;
	private String _timeZoneID;
	private String _verticalDatumInfo;
	private String _currentVerticalDatum;
	/** Milliseconds of the last update, Long.MIN_VALUE when unknown. */
	private long _updateTime = Long.MIN_VALUE;

	/**
	 * Leaves the pathname null; set it with setDSSPath before anything reads it.
	 */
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

	public HecTime getStartTime()
	{
		return _startTime;
	}

	public void setStartTime(HecTime startTime)
	{
		_startTime = startTime;
	}

	public HecTime getEndTime()
	{
		return _endTime;
	}

	public void setEndTime(HecTime endTime)
	{
		_endTime = endTime;
	}

	public String getTimeWindow()
	{
		return _timeWindow;
	}

	public boolean getReadPrevious()
	{
		return _readPrevious;
	}

	public boolean getReadSubsequent()
	{
		return _readSubsequent;
	}

	public String getUnits()
	{
		return _units;
	}

	public String getType()
	{
		return _type;
	}

	public String getTimeZoneID()
	{
		return _timeZoneID;
	}

	public String getVerticalDatumInfo()
	{
		return _verticalDatumInfo;
	}

	public String getCurrentVerticalDatum()
	{
		return _currentVerticalDatum;
	}

	/**
	 * Long.MIN_VALUE means no update time is known, so compare against it before treating the
	 * value as a time.
	 */
	public long getUpdateTime()
	{
		return _updateTime;
	}

	public void setUpdateTime(long updateTime)
	{
		_updateTime = updateTime;
	}

	/**
	 * Joins the file name and pathname with a colon; an unset part prints as null.
	 */
	public String toString()
	{
		return _fileName + ":" + _dssPath;
	}
}
