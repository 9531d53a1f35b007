/*
 * Wraps a metadata Duration chosen by minutes and the end-of-period flag; construction fails
 * rather than leave the wrapped value null.
 */
package hec.data;

import mil.army.usace.hec.metadata.DurationFactory;

/**
 * A time series duration, wrapping the metadata duration.
 */
public class Duration
{
	private final mil.army.usace.hec.metadata.Duration _duration;

	/**
	 * @throws DataSetIllegalArgumentException if no standard duration has these minutes and kind
	 */
	public Duration(int minutes, boolean endOfPeriod) throws DataSetIllegalArgumentException
	{
		// findAny takes a duration passing both tests; for 60 and true it picks the end-of-period
		// hourly one if the factory has it, else the message reads "No duration of 60 minutes
		// ending its period".
		_duration = DurationFactory.findAny(DurationFactory.equalsMinutes(minutes).and(d -> d.isEndOfPeriod() == endOfPeriod))
				.orElseThrow(() -> new DataSetIllegalArgumentException("No duration of " + minutes + " minutes"
						+ (endOfPeriod ? " ending its period" : "")));
	}

	public mil.army.usace.hec.metadata.Duration getMetaDataDuration()
	{
		return _duration;
	}
}
