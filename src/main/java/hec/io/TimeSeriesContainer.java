/*
 * Holds one time series as public fields plus a few accessors, which readers, writers and
 * TimeSeriesContainerFactory fill and read directly. numberValues is the count to use. times,
 * values and quality are read up to that count, so each must be at least that long.
 */
package hec.io;

/**
 * A time series record: its name parts, units, type and time zone, and its values at DSS-minute
 * times with optional quality integers.
 */
public class TimeSeriesContainer extends DataContainer
{
	public String location;
	public String subLocation;
	public String parameter;
	public String subParameter;
	public String version;
	public String units;
	public String type;
	public String timeZoneID;
	/** Interval in minutes, 0 for irregular data. */
	public int interval;
	public int numberValues;
	/**
	 * startTime and endTime are DSS minutes, like times; the factory sets them from the first and
	 * last entries of times.
	 */
	public int startTime;
	public int endTime;
	public int[] times;
	public double[] values;
	/** Quality integers, or null for none. */
	public int[] quality;
	/** Whether the values are stored as doubles, else at float precision. */
	public boolean storedAsdoubles = true;
	/** Information about the record read, when the reader is handed one to fill. */
	public Object otherInfo;
	/** Whether the writer may store the values compressed. */
	public boolean compressData;

	/**
	 * The full name is the inherited fullName field, so setting either one changes both.
	 */
	public String getFullName()
	{
		return fullName;
	}

	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setTimeZoneID(String timeZoneID)
	{
		this.timeZoneID = timeZoneID;
	}

	public void setCompressData(boolean compress)
	{
		compressData = compress;
	}

	public int getNumberValues()
	{
		return numberValues;
	}

	/** @return the times in DSS minutes */
	public int[] getMinutes()
	{
		return times;
	}

	public double[] getValues()
	{
		return values;
	}

	public String getUnits()
	{
		return units;
	}

	public String getType()
	{
		return type;
	}
}
