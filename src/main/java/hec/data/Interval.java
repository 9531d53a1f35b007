/*
 * Thin wrapper whose minutes, regularity and stepping forward all delegate to the metadata
 * interval.
 */
package hec.data;

import java.util.TimeZone;

/**
 * A time series interval, wrapping the metadata interval.
 */
public class Interval
{
	private final mil.army.usace.hec.metadata.Interval _interval;

	public Interval(mil.army.usace.hec.metadata.Interval interval)
	{
		_interval = interval;
	}

	public mil.army.usace.hec.metadata.Interval getMetaDataInterval()
	{
		return _interval;
	}

	public boolean isRegular()
	{
		return _interval.isRegular();
	}

	/** The interval in minutes, 0 for an irregular interval. */
	public int getMinutes()
	{
		return _interval.getMinutes();
	}

	public int getSeconds()
	{
		// Minutes times 60: an irregular interval gives 0 and a one-day interval 86400, which
		// IntervalOffset.setInterval stores as its interval length.
		return getMinutes() * 60;
	}

	/**
	 * The time one interval after the given time, in epoch milliseconds. Intervals of a day or
	 * longer step by the calendar of the time zone.
	 */
	public static long getNextIntervalTime(long time, Interval interval, TimeZone timeZone) throws DataSetIllegalArgumentException
	{
		// Checked first because an irregular interval has no fixed step; addIntervals is then
		// asked for exactly one step.
		if (!interval.isRegular())
		{
			throw new DataSetIllegalArgumentException("Irregular interval " + interval._interval + " has no next time");
		}
		// The TimeZone is converted to a ZoneId for the metadata call.
		return interval._interval.addIntervals(time, 1, timeZone.toZoneId());
	}
}
