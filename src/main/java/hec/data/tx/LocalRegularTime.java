/*
 * Pairs a time zone with an interval so that stepping forward from a time takes one call; the step
 * itself is done by Interval.getNextIntervalTime using both held values.
 */
package hec.data.tx;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Interval;

import java.util.TimeZone;

/**
 * Steps a regular interval in a local time zone, so that intervals of a day or longer keep the
 * zone's local boundaries across daylight saving changes.
 */
public class LocalRegularTime {
	private final TimeZone _timeZone;
	private final Interval _interval;

	public LocalRegularTime(TimeZone timeZone, Interval interval) {
		_timeZone = timeZone;
		_interval = interval;
	}

	/**
	 * Both fields are final, so every step uses the zone and interval given to the constructor.
	 */
	public long getTimeAtNextInterval(long time) throws DataSetIllegalArgumentException {
		return Interval.getNextIntervalTime(time, _interval, _timeZone);
	}
}
