package hec.data.tx;

import com.google.common.flogger.FluentLogger;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intArrayContainer;
import hec.io.DataContainer;

import java.io.IOException;
import java.io.Serializable;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.NavigableMap;
import java.util.Optional;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;

import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.TimeSeriesFactory;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetException;
import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.Duration;
import mil.army.usace.hec.metadata.DurationFactory;
import mil.army.usace.hec.metadata.Interval;
import mil.army.usace.hec.metadata.IntervalFactory;
import mil.army.usace.hec.metadata.LocationID;
import mil.army.usace.hec.metadata.Parameter;
import mil.army.usace.hec.metadata.ParameterType;
import mil.army.usace.hec.metadata.UnitUtil;
import mil.army.usace.hec.metadata.Units;
import mil.army.usace.hec.metadata.Version;
import mil.army.usace.hec.metadata.VerticalDatum;
import mil.army.usace.hec.metadata.VerticalDatumContainer;
import mil.army.usace.hec.metadata.VerticalDatumException;
import mil.army.usace.hec.metadata.constants.NumericalConstants;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

/**
 * This class is the translator used to read and write DSS time series files to
 * and from TIME SERIES data sets. Timezones and daylight savings time can be
 * used during reading, but not writing. However, standard time is
 * used when writing regular interval time series data to avoid multiple
 * off-hour values that occur in the spring, and some duplicate on-hour values
 * that occur in the fall with daylight savings time.
 */
public class DSSTimeSeriesTranslator extends HecTimeSeries implements Serializable {
	/**
	 * Only fine and finer levels are used, so the per-value write tracing costs nothing unless
	 * those levels are enabled.
	 */
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	/**
	 * Constructs an DSSTimeSeriesTranslator.
	 */
	public DSSTimeSeriesTranslator() {
		super();
	}


	/**
	 * Reads in data for a specific time series identifier. The time series
	 * identifier is used to create the path and UOM data members for the
	 * translator.
	 *
	 * @param template       A TimeSeriesTemplate.
	 * @param timeZone       A desired TimeZone.
	 * @return The new time series data set with the data read in.
	 *
	 * @throws DataSetException     If reading data fails.
	 */
	public final TimeSeries readAndChangeUnits(TimeSeriesTemplate template, TimeZone timeZone)
			throws DataSetException {
		// Delegates with a null override, so the DSS record's own time zone is honored and regular
		// data may be read in standard time.
		return readAndChangeUnits(template, timeZone, (TimeZone) null);
	}

	/**
	 * Reads in data for a specific time series identifier. The time series
	 * identifier is used to create the path and UOM data members for the
	 * translator.
	 *
	 * @param template The time series identifier used to create the path of the data
	 *                 set.
	 * @param timeZone The time zone to offset the data by, or null if no offset is
	 *                 required.
	 * @param timeZoneOverride The time zone to make sure all of the data being returned is in, or null to not change
	 *                 zones
	 * @return The new time series data set with the data read in.
	 *
	 * @throws DSSTimeSeriesReadException      If an read exception is thrown
	 * @throws DataSetTimeSeriesException      If an error occurs during reading.
	 * @throws UtcIntervalOffsetMismatchException      if unable to match offset.
	 * @throws DataSetIllegalArgumentException     If reading data throws a IllegalArgumentException.
	 * @throws DataSetException     If reading data throws a a general DataSetException.
	 */
	public final TimeSeries readAndChangeUnits(TimeSeriesTemplate template, TimeZone timeZone, TimeZone timeZoneOverride)
			throws DataSetException {
		TimeSeriesIdentifier description = template.getTimeSeriesIdentifier();
		// The pathname parts are rebuilt from the identifier, so any pathname set earlier on this
		// translator is replaced.
		setDescription(description);

		TimeSeries tx = readData(template.getStartTime(), template.getEndTime(), timeZone, timeZoneOverride);
		// Converts only when the stored units differ from the template units, which avoids a
		// needless pass over the values.
		if (tx.needToChangeUnits(template.getUnits())) {
			tx.changeUnits(template.getUnits());
		}
		return tx;
	}

	/**
	 * Reads in data for a specific time series identifier. The time series
	 * identifier is used to create the path and UOM data members for the
	 * translator.
	 * @param template The time series identifier used to create the path of the data
	 *                 set.
	 * @param timeZone The time zone to offset the data by, or null if no offset is
	 *                 required.
	 * @param pathname - The full DSS pathname. This pathname will be used instead of the selection.
	 *
	 * @return The new time series data set with the data read in.
	 *
	 * @throws DataSetTxEmptyException      If no data is found
	 * @throws DSSTimeSeriesReadException      If an read exception is thrown
	 * @throws DataSetException     If reading data fails
	 */
	public final TimeSeries readAndChangeUnits(TimeSeriesTemplate template, TimeZone timeZone, String pathname)
			throws DataSetException {
		return readAndChangeUnits(template, timeZone, null, pathname);
	}

	/**
	 * Reads in data for a specific time series identifier. The time series
	 * identifier is used to create the path and UOM data members for the
	 * translator.
	 * @param template The time series identifier used to create the path of the data
	 *                 set.
	 * @param timeZone The time zone to offset the data by, or null if no offset is
	 *                 required.
	 * @param pathname - The full DSS pathname. This pathname will be used instead of the selection.
	 *
	 * @return The new time series data set with the data read in.
	 *
	 * @throws DataSetTxEmptyException      If no data is found
	 * @throws DSSTimeSeriesReadException      If an read exception is thrown
	 * @throws DataSetException     If reading data fails
	 */
	public final TimeSeries readAndChangeUnits(TimeSeriesTemplate template, TimeZone timeZone, TimeZone timeZoneOverride, String pathname)
			throws DataSetException {

		// The given pathname replaces any pathname derived from the template's identifier, but the
		// identifier is still passed on and checked against what is read.
		setPathname(pathname);

		TimeSeries tx = null;
		try {
			tx = readData(template, timeZone, timeZoneOverride);
			if (tx.needToChangeUnits(template.getUnits())) {
				tx.changeUnits(template.getUnits());
			}
		} catch (DSSTimeSeriesNoDataFoundException e) {
			// Converts the DSS-specific empty-read exception into the data set one, keeping the
			// pathname and time window in the message.
			throw new DataSetTxEmptyException("No data found for:\n"
				+ pathname + "\nTime window: "
				+ template.getStartTimeString() + ";  " + template.getEndTimeString());
		}

		return tx;
	}

	/**
	 * Reads in data for a specific DSS Pathname with the specified start
	 * and end times. The TimeZone information is used to find the correct time for the data values.
	 *
	 * @param pathname   The DSS record pathname.
	 * @param startTime   The start time in milliseconds. Milliseconds since midnight Jan 1, 1970.
	 * @param endTime   The end time in milliseconds. Milliseconds since midnight Jan 1, 1970.
	 * @param timeZone The time zone associated with the start and end times.
	 * @return The new time series data set with the data read in.
	 *
	 * @throws DSSTimeSeriesReadException      If an read exception is thrown
	 * @throws DataSetException     If reading data fails
	 */
	public final TimeSeries readTimeSeries(String pathname, long startTime, long endTime, TimeZone timeZone)
			throws DataSetException {
		setPathname(pathname);
		// No identifier is passed, so the identifier is built from the pathname and record type
		// after the read.
		return readData(startTime, endTime,  timeZone, /*timeZoneOverride=*/null);
	}

	/**
	 * Reads in data for a specific DSS Pathname with the specified start
	 * and end times. The TimeZone information is used to offset the returned data. This method is different than the
	 * readTimeSeries call that doesn't take a timeZoneOverride. This timeZoneOverride is intended to override the actual timeZone that
	 * has been stored in the dss file.
	 *
	 * @param pathname   The DSS record pathname.
	 * @param startTime   The start time in milliseconds. Milliseconds since midnight Jan 1, 1970.
	 * @param endTime   The end time in milliseconds. Milliseconds since midnight Jan 1, 1970.
	 * @param timeZone The time zone associated with the start and end times.
	 * @param timeZoneOverride The time zone to make sure all of the data being returned is in, or null to not change
	 * 	zones
	 * @return The new time series data set with the data read in.
	 *
	 * @throws DSSTimeSeriesReadException      If an read exception is thrown
	 * @throws DataSetException     If reading data fails
	 */
	public final TimeSeries readTimeSeries(String pathname, long startTime, long endTime, TimeZone timeZone, TimeZone timeZoneOverride)
			throws DataSetException {
		setPathname(pathname);
		return readData(startTime, endTime,  timeZone, timeZoneOverride);
	}

	/**
	 * Reads in data for a specific DSS Pathname with the specified start
	 * and end dates in milliseconds and as defined by the TimeSeriesIdentifier.
	 *
	 * @param pathname   The DSS record pathname.
	 * @param description A time series identifier describing the data.
	 * @param startTime   The start time in milliseconds. Milliseconds since midnight Jan 1, 1970.
	 * @param endTime   The end time in milliseconds. Milliseconds since midnight Jan 1, 1970.
	 * @param timeZone The time zone associated with the start and end times.
	 * @return The new time series data set with the data read in.
	 *
	 * @throws DSSTimeSeriesReadException      If an read exception is thrown
	 * @throws DataSetException     If reading data fails
	 */
	public final TimeSeries readTimeSeries(String pathname, TimeSeriesIdentifier description, long startTime, long endTime,  TimeZone timeZone)
			throws DataSetException {
		setPathname(pathname);
		// Passing the identifier makes the read fail if the record's pathname and type describe
		// different data.
		return readData(startTime, endTime, timeZone, /*timeZoneOverride=*/null, description);
	}

	/**
	 * Reads in data for a specific DSS Pathname with the specified start
	 * and end dates in milliseconds and as defined by the TimeSeriesIdentifier.
	 *
	 * @param pathname   The DSS record pathname.
	 * @param description A time series identifier describing the data.
	 * @param startTime   The start time in milliseconds. Milliseconds since midnight Jan 1, 1970.
	 * @param endTime   The end time in milliseconds. Milliseconds since midnight Jan 1, 1970.
	 * @param timeZone The time zone associated with the start and end times.
	 * @param timeZoneOverride - the TimeZone to override or null if no override is defined.
	 * @return The new time series data set with the data read in.
	 *
	 * @throws DSSTimeSeriesReadException      If an read exception is thrown
	 * @throws DataSetException     If reading data fails
	 */
	public final TimeSeries readTimeSeries(String pathname, TimeSeriesIdentifier description, long startTime, long endTime, TimeZone timeZone, TimeZone timeZoneOverride)
			throws DataSetException {
		setPathname(pathname);
		return readData(startTime, endTime, timeZone, timeZoneOverride, description);
	}

	/**
	 * Writes in a time series data set with the specified name. The TimeSeriesIdentifier
	 * information is used to find the correct time zone (or offset) to write the data set times.
	 *
	 * @param dataSet a <code>TimeSeries</code>
	 * @param pathname - The full DSS pathname. This pathname will be used instead of the selection.
	 * @param timeZone The time zone associated with the start and end times.
	 * @return status of the write
	 *
	 * @throws DataSetIllegalArgumentException - If the data set description is invalid
	 * @throws DataSetTimeSeriesException - If intervals not equal
	 * @throws DSSTimeSeriesWriteException - If the write fails or values were discarded
	 */
	public final int write(TimeSeries dataSet, TimeZone timeZone, String pathname)
			throws DataSetIllegalArgumentException, DataSetTimeSeriesException, DSSTimeSeriesWriteException
	{
		setPathname(pathname);

		Interval interval = dataSet.getTimeSeriesIdentifier().getInterval();
		boolean intervalMatches;
		// An "IR-" E part can only hold irregular data, so it must match the irregular interval
		// exactly. Any other E part is compared by interval minutes alone.
		if (ePart().startsWith("IR-"))
		{
			intervalMatches = interval.equals(IntervalFactory.irregular());
		}
		else
		{
			intervalMatches = (interval.getMinutes() == this.interval());
		}
		if (!intervalMatches)
		{
			// Nothing has been written yet when this is thrown, so the DSS file is unchanged.
			throw new DataSetTimeSeriesException("Intervals not equal: " + interval + " != " + ePart());
		}

		return writeTx(dataSet, timeZone, null);
	}

	/**
	 * Writes in a time series data set with the specified name. The TimeSeriesIdentifier
	 * information is used to find the correct time zone (or offset) to write the data set times.
	 *
	 * @param dataSet a <code>TimeSeries</code>
	 * @param pathname - The full DSS pathname. This pathname will be used instead of the selection.
	 * @param dssType requested DSS type to write, or null to derive it from the data set.
	 * @return status of the write
	 *
	 * @throws DataSetIllegalArgumentException - If the data set description is invalid
	 * @throws DataSetTimeSeriesException - If intervals not equal
	 * @throws DSSTimeSeriesWriteException - If the write fails or values were discarded
	 */
	public final int write(TimeSeries dataSet, TimeZone timeZone, String pathname, String dssType)
			throws DataSetIllegalArgumentException, DataSetTimeSeriesException, DSSTimeSeriesWriteException
	{
		setPathname(pathname);

		//check the E part against the data set interval.
		String e = ePart();
		Interval interval;
		// Every "IR-" block size maps to the single irregular interval.
		if (e.startsWith("IR-"))
		{
			interval = IntervalFactory.irregular();
		}
		else
		{
			// figure out the interval, but align the irregular/smart interval.
			Interval defaultInterval = DSSTimeSeriesUtil.getIntervalFromDssInterval(e);
			// A regular interval and an irregular one can share a name, so the data set's own
			// irregularity picks between them.
			boolean similarDescIsIrregular = dataSet.getTimeSeriesIdentifier().getInterval().isIrregular();

			// Falls back to the interval derived from the E part when no named interval has the
			// matching irregularity; the equality check below then decides.
			interval = IntervalFactory.findAny(
						IntervalFactory.equalsName(defaultInterval.getInterval()).and((i) -> i.isIrregular() == similarDescIsIrregular))
							.orElse(defaultInterval);
		}

		if (!dataSet.getTimeSeriesIdentifier().getInterval().equals(interval))
		{
			throw new DataSetTimeSeriesException("Intervals not equal: " + dataSet.getTimeSeriesIdentifier().getInterval().toString() + " != " + interval.toString());
		}

		return writeTx(dataSet, timeZone, dssType);
	}

	/**
	 * Writes in a time series data set to the DSSPathname.
	 *
	 * @param dataSet a <code>TimeSeries</code>
	 * @param writePathname - The full DSS pathname.
	 * @param timeZone The time zone associated with the start and end times.
	 * @return status of the write
	 * @throws DataSetIllegalArgumentException - If the data set description is invalid
	 * @throws DataSetTimeSeriesException - If intervals not equal
	 * @throws DSSTimeSeriesWriteException - If the write fails or values were discarded
	 */
	public final int write(TimeSeries dataSet, TimeZone timeZone, DSSPathname writePathname)
			throws DataSetIllegalArgumentException, DataSetTimeSeriesException, DSSTimeSeriesWriteException
	{
		// Converts to a string so that the E part check in the string overload is applied.
		return write(dataSet, timeZone, writePathname.pathname());
	}

	/**
	 * Writes in a time series data set with the specified name. The TimeSeriesIdentifier
	 * information is used to find the correct time zone (or offset) to write the data set times.
	 *
	 * @param dataSet a <code>TimeSeries</code>
	 * @return status of the write
	 * @throws DataSetTxEmptyException   - If the data set has no values
	 * @throws DSSTimeSeriesWriteException - If the write fails or values were discarded
	 */
	public final int write(TimeSeries dataSet, TimeZone timeZone)
		throws DataSetTxEmptyException, DSSTimeSeriesWriteException
	{
		TimeSeriesIdentifier description = dataSet.getTimeSeriesIdentifier();
		setDescription(description);
		// No interval check happens here because the E part was just derived from the same
		// identifier.
		return writeTx(dataSet, timeZone, null);
	}


	/**
	 * Builds a fixed-offset zone id from a raw offset, truncated to whole minutes. For example,
	 * -18000000 gives "GMT-05:00" and 19800000 gives "GMT+05:30".
	 */
	private final String getStandardId(int millisRawOffset) {
			int offset = (millisRawOffset / 1000);
			offset = Math.abs(offset);
			int hours = offset / 3600;
			int remainder = offset % 3600;
			int minutes = remainder / 60;
			StringBuffer sb = new StringBuffer();
			String strHours = Integer.toString(hours);
			if (strHours.length() == 1) {strHours = "0" + strHours;}
			String strMinutes = Integer.toString(minutes);
			if (strMinutes.length() == 1) {strMinutes = "0" + strMinutes;}
			sb.append("GMT");
			if (millisRawOffset < 0) {
				sb.append("-");
			} else {
				sb.append("+");
			}
			sb.append(strHours).append(":").append(strMinutes);
			return sb.toString();
	}


	private int writeTx(TimeSeries dataSet, TimeZone timeZone, String dssType)
			throws DataSetTxEmptyException, DSSTimeSeriesWriteException
	{
		int status = 0;

		int numberValues = dataSet.getNumberValues();
		// Rejects empty input before any array is sized from the count.
		if (numberValues <= 0) {
			throw new DataSetTxEmptyException("No data given for: " + pathname());
		}

		double[] values = dataSet.getValues();
		double[] dssValues = new double[values.length];
		long[] milliTimes = dataSet.getTimes();
		// These arrays start at full input size. Same-minute entries collapse into one slot, so
		// only the first m+1 entries end up used.
		int[] minTimes = new int[numberValues];
		int[] quality = new int[numberValues];
		HecTime temp = new HecTime();

		Optional<Quality> qualityTx = dataSet.getQuality();
		if (!qualityTx.isPresent()) {
			for (int i = 0; i < numberValues; i++) {
				quality[i] = 0;
			}
		}

		/*
		 * We need to handle the following:
		 * 1) Regular-interval data sets generally will not
		 *    have multiple values on the same minute.
		 * 2) Irregular-interval data sets often will have
		 *    multiple values on the same minute. In these cases,
		 *    find the best value for the minute. Don't accept
		 *    junk values over better values, so continue to look
		 *    until we get to a different minute. Assume for
		 *    irregular data sets that the later the value, the better
		 *    we prefer it.
		 *
		 * This algorithm assumes:
		 * 1) datasets are sorted
		 * 2) they are in order (newer by time)
		 * 3) that Java Timestamps have a resolution of about a millisecond
		 **/

		LOGGER.atFine().log("DSSTimeSeries===> Prepping " + numberValues + " values for write to: " + pathname());
		// m is the index of the last stored minute slot; -1 means nothing has been stored yet.
		int m = -1;
		int valuesDiscarded = 0;
		int bestValuesIndex = 0;
		Calendar cal = Calendar.getInstance();

		// Only regular data is shifted to standard time; irregular data keeps the caller's zone.
		boolean regular = dataSet.getTimeSeriesIdentifier().getInterval().isRegular();

		//Use standard time if the time zone has DST.
		//This avoids multiple off-hour values being written in the
		//spring and some duplicate on-hour values in the fall.
		if (regular && timeZone.useDaylightTime()) {
			int millisRawOffset = timeZone.getRawOffset();
			String id = getStandardId(millisRawOffset);
			// The replacement zone has the same raw offset and no daylight rules, so every written
			// minute lies on a single fixed offset.
			timeZone = new SimpleTimeZone(millisRawOffset, id);
		}

		// The calendar turns epoch milliseconds into HecTime minutes in this zone, so it must be
		// set before the loop.
		cal.setTimeZone(timeZone);

		//Determine a DSS value for each DSS time increment.
		for (int i = 0; i < numberValues; i++)
		{
			// this is a raw HecTime, it may change depending on whether we keep it or not
			cal.setTimeInMillis(milliTimes[i]);
			temp.set(cal);
			// This is the entry's minute in DSS terms. Entries less than a minute apart share the
			// same value.
			int tempVal = temp.value();

			// A value of 0 means no later minute was searched for. A real next-minute index is
			// never 0, because index 0 can only be scanned while it is in the last stored minute.
			int nextMinuteIndex = 0;
			bestValuesIndex = i;


			if (LOGGER.atFiner().isEnabled()) {
				LOGGER.atFiner().log("DSSTimeSeries===> " + i + " " + values[i] + " " + new Date(milliTimes[i]));
				LOGGER.atFiner().log("DSSTimeSeries===> " + i + "   tempVal="+tempVal+"  minTimes["+m+"]="+(m >= 0 ? String.valueOf(minTimes[m]) : "none"));
			}
			//=====================================================================================
			// if this is the first value, we will always write it.
			// if val is > than the last one we recorded, we will always write it
			if (i > 0 && tempVal <= minTimes[m])
			{
				LOGGER.atFiner().log("DSSTimeSeries===>    Warning, more than one value for this minute, or out of order");

				//=====================================================================================
				// if we get here we are looking at a second data point in same minute as last recorded
				// or possibly an out of order entry.
				// Now we need to look for a different minute ahead of our last recorded one.
				if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===>    Looking ahead to find a new minute:");}

				nextMinuteIndex = 0;
				// The search starts from the value already stored for this minute, so a later
				// entry can only replace it under the rules below.
				bestValuesIndex = i - 1;
				// Saved because minTimes[m] is the minute every look-ahead entry is compared with,
				// while temp is reused inside the loop.
				int lastMinTime = minTimes[m];
				boolean bestQualityIsOK = false;
				if (qualityTx.isPresent() && qualityTx.get().isOkay(bestValuesIndex)) {
					bestQualityIsOK = true;
				}

				//Look for a different minute
				for (int k = i - 1; k < numberValues && nextMinuteIndex == 0; k++) {

					cal.setTimeInMillis(milliTimes[k]);
					temp.set(cal);
					if (LOGGER.atFiner().isEnabled()) {
						LOGGER.atFiner().log("DSSTimeSeries===>       k,dataSetT,dataSetV: "
						+ k + ", " +  new Date(milliTimes[k])
						+ ", " + values[k]);

						LOGGER.atFiner().log("DSSTimeSeries===>       temp.value()="+temp.value()+"  lastMinTime="+lastMinTime);
					}

					//Found a new minute to use.
					if (temp.value() > lastMinTime)
					{
						nextMinuteIndex = k;

						// Log an appropriate warning message next after we are out of loop
						valuesDiscarded += nextMinuteIndex - i;
						if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===>          The minute changes at index " + k);}
					}
					//=====================================================================================
					// Not a new minute, but may have better value entries in this same minute.
					else
					{
						if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===>          Still the same minute at index " + k);}

						// Missing entries never become the best choice while another candidate
						// exists.
						if (values[k] == NumericalConstants.MISSING_VALUE)
						{
							continue;
						}
						else
						{
							if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===>          A potentially useful number at index " + k);}

							// A stored missing entry loses to any later entry that is not
							// missing.
							if (values[bestValuesIndex] == NumericalConstants.MISSING_VALUE)
							{
								LOGGER.atFiner().log("DSSTimeSeries===>          Replacing previous junk number with value from index " + k);
								bestValuesIndex = k;
							}
							else
							{
								if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===>          Previous best number is not junk");}

								if (qualityTx.isPresent())
								{
									if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===>          DataSet has quality, see if OK");}
									// An entry with OK quality always wins over earlier entries in
									// the minute, so the latest OK entry is chosen.
									if (qualityTx.get().isOkay(k))
									{
										if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===>          This one has OK and newer, so use index " + k + " as best so far.");}
										bestValuesIndex = k;
										bestQualityIsOK = true;
									}
									// Reached when entry k was not OK. Without an OK best so far,
									// the later entry wins.
									if (bestValuesIndex != k)
									{
										if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===>          Quality at index "+k+" is not OK");}
										if (bestQualityIsOK)
										{
											if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===>          will keep index " + bestValuesIndex+" as best so far.");}
										}
										else
										{
											if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===>          previous best value did not have OK quailty either, so use index " + k + " as best so far.");}
											bestValuesIndex = k;
										}
									}
								}
								else
								{
									if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===>          DataSet has no quality, set best value from number at index "+k);}
									// Without quality, the latest entry that does not hold the
									// excluded value wins.
									bestValuesIndex = k;
								}
							}
						}
					}
				} // end of looking forward for new minute

				// Every remaining entry fell in the stored minute or earlier. Setting the index to
				// the end makes the outer loop stop after this slot.
				if (nextMinuteIndex == 0)
				{
					// nextMinute is still 0 so we have consumed index by adding bestValue to DSS Array

					// no other minute found in data set, so this 'discarding' is really at the end
					nextMinuteIndex = numberValues;
					// Log an appropriate warning message next after we are out of loop
					valuesDiscarded += nextMinuteIndex - i;
					if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===>          The data since index " + i + " is for same minute.");}
				}
			}
			//=====================================================================================

			// now we have a difference new index and dss value, we either....
			// 1st) if nextMinuteIndex==0 we have a singleton and we always keep it
			// 2nd) if nextMinuteIndex is set we have multiple values we can choose from if OK is available
			// 3rd) if this is the first index either
			//  A) is's the first ever, so we have no junk to worry about, or
			//  B) we had multiple values in the start minute and we already chose a value, so don't inc ms

			if (nextMinuteIndex == 0)
			{
				// This is the first time value in this minute so always store it
				m++;
			}

			// The slot's time is the minute of entry i, even when the chosen value comes from
			// another index.
			minTimes[m] = tempVal;
			dssValues[m] = values[bestValuesIndex];
			if (dssValues[m] == NumericalConstants.MISSING_VALUE)
			{
				dssValues[m] = NumericalConstants.MISSING_VALUE;
			}
			if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===> at index " + m + " using " + dssValues[m]);}
			if (qualityTx.isPresent())
			{
				// Quality is taken from the entry whose value was chosen.
				quality[m] = qualityTx.get().getIntegerAt(bestValuesIndex);
			}

			// adjust our loop index to skip to the new groups
			if (nextMinuteIndex != 0)
			{
				if (LOGGER.atFiner().isEnabled()) {LOGGER.atFiner().log("DSSTimeSeries===> ms= "
						+ m + "  valuesDiscarded=" + valuesDiscarded
						+ " nextMinuteIndex=" + nextMinuteIndex
						+ "  i=" + i);}
				nextMinuteIndex--;
				// Set one below the next minute so that the loop's i++ lands on it. When the index
				// equals numberValues, the loop ends.
				i = nextMinuteIndex;
			}
		}

		/*
		 * Remove end padding if there is any and set values of interest
		 * for data to be written to DSS.
		 */

		if (LOGGER.atFine().isEnabled()) {LOGGER.atFine().log("DSSTimeSeries===> array lengths= "
					+ (m+1) + "  valuesDiscarded=" + valuesDiscarded);}

		// When nothing was discarded, m + 1 equals numberValues and the arrays are already the
		// right length.
		if (valuesDiscarded > 0) {
			int al = m+1;
			double[] dssValuesClean = new double[al];
			System.arraycopy(dssValues, 0, dssValuesClean, 0, al);
			dssValues = dssValuesClean;

			int[] minTimesClean = new int[al];
			System.arraycopy(minTimes, 0, minTimesClean, 0, al);
			minTimes = minTimesClean;

			int[] qualityClean = new int[al];
			System.arraycopy(quality, 0, qualityClean, 0, al);
			quality = qualityClean;
		}
		// Clears state left from earlier reads or writes so that only the arrays below reach the
		// record.
		clear();
		// Records the zone actually used for the minutes, which is the standard-time zone for
		// regular data in a daylight zone.
		setTimeZone(timeZone);
		setStartTime(new HecTime());
		setEndTime(new HecTime());
		setTimes(minTimes);
		setData(dssValues);
		setFlags(quality);
		setUnits(dataSet.getUnits().toString());
		// An explicit type overrides the one derived from the identifier.
		if (dssType != null)
		{
			setType(dssType);
		}
		else
		{
			setType(DSSTimeSeriesUtil.getDSSType(dataSet.getTimeSeriesIdentifier()));
		}

		try {
			// Runs after clear(), so the datum is merged into the supplemental info of the record
			// being built.
			insertVerticalDatum(dataSet);
		} catch (Exception e) {
			throw new DSSTimeSeriesWriteException("Error during write when inserting Vertical Datum for: "
				+ pathname());
		}

		// A negative status is a failed write. Non-negative values are returned to the caller.
		status = write(true);
		if (status < 0) {
			throw new DSSTimeSeriesWriteException("Error during write for: " + pathname());
		}

		if (valuesDiscarded > 0) {
			// Thrown after a successful write. The collapsed data is already stored when the
			// caller sees this exception.
			throw new DSSTimeSeriesWriteException("Warning, discarded " + valuesDiscarded
				+ " values because the timestamps were within the same minute or out of order"
				+ " for: " + pathname());
		}

		return status;
	}

	/**
	 * Extracts vertical datum info from the data set and stores the info in the record's supplemental info.
	 */
	private void insertVerticalDatum(TimeSeries dataSet) throws VerticalDatumException, IOException {

		// Only data sets that carry a vertical datum add supplemental info; the others leave it as
		// it is.
		if (dataSet instanceof VerticalDatum) {
			VerticalDatumContainer vdc = ((VerticalDatum) dataSet).getVerticalDatumContainer();
			// utilize the compression/decompression scheme from vertical datum data set handler
			DataContainer dataContainer = new DataContainer();
			dataContainer.supplementalInfo = getSupplementalInfo();
			dataContainer.insertVerticalDatum(vdc);
			_recordData.supplementalInfo = dataContainer.supplementalInfo;
		}
	}

	private TimeSeries readData(long startTime, long endTime, TimeZone timeZone, TimeZone timeZoneOverride)
		throws DataSetException {
		return readData(startTime, endTime, timeZone, timeZoneOverride, null);
	}

	private TimeSeries readData(TimeSeriesTemplate template, TimeZone timeZone, TimeZone timeZoneOverride)
		throws DataSetException {
		return readData(template.getStartTime(), template.getEndTime(), timeZone, timeZoneOverride,
			template.getTimeSeriesIdentifier());
	}



	/**
	 * Reads data from a file.
	 *
	 * @param descriptionIn The description to parse out the pathname. If this is not null, an exception will be thrown
	 *  if the reading doesn't match what we're expecting
	 */
	private TimeSeries readData(long startTime, long endTime, TimeZone tz, TimeZone tzOverride, TimeSeriesIdentifier descriptionIn)
		throws DSSTimeSeriesNoDataFoundException, DSSTimeSeriesReadException,
		DataSetTimeSeriesException, UtcIntervalOffsetMismatchException, DataSetIllegalArgumentException, DataSetException
	{
		// Resets times and data so that state from a previous call cannot change the read window.
		clear();
		setStartTime(new HecTime());
		setEndTime(new HecTime());

		// An override zone takes precedence over the caller's zone, and the JVM default zone is
		// used when neither is given.
		TimeZone timeZone = tzOverride != null ? tzOverride : tz;
		if (timeZone == null) {
			timeZone = TimeZone.getDefault();
		}

		// Without a description, the E part of the pathname tells whether the data is regular.
		boolean regular = descriptionIn != null
				? descriptionIn.getInterval().isRegular()
				: !ePart().startsWith("IR-");

		//Use standard time if the time zone has DST.
		//This allowed for more consistent alignment of data.
		if (tzOverride == null && regular && timeZone.useDaylightTime()) {
			int millisRawOffset = timeZone.getRawOffset();
			String id = getStandardId(millisRawOffset);
			timeZone = new SimpleTimeZone(millisRawOffset, id);
		}

		Calendar startCal = Calendar.getInstance(timeZone);
		startCal.setTimeInMillis(startTime);
		Calendar endCal = Calendar.getInstance(timeZone);
		endCal.setTimeInMillis(endTime);

		HecTime stime = new HecTime();
		stime.set(startCal);
		setStartTime(stime);

		HecTime etime = new HecTime();
		etime.set(endCal);
		setEndTime(etime);

		// Status -1 is accepted and processing continues; 0 and -2 mean no data, and any other
		// non-positive value is a read error.
		int status = read();
		if (status <= 0) {
			if (status == -2 || status == 0)
			{
				throw new DSSTimeSeriesNoDataFoundException(
						"No data found for: " + pathname()
								+ "\nTime window: " + startTime().toString()
								+ ";  " + endTime().toString());
			}
			else if (status != -1) {
				throw new DSSTimeSeriesReadException("Error during read for: "+pathname());
			}
		}

		//Check the time zone of the file vs. the requested time zone. These may be different.
		TimeZone dssTz = getTimeZone();
		if (dssTz != null && tzOverride == null) {
			// Zones with different rules would put the window off the stored minutes, so the
			// window is rebuilt in the file's zone and read again.
			if (!dssTz.hasSameRules(timeZone)) {
				//If the time zone from the file has different rules than the requested time zone,
				//the data will then be read off hours, and need to be read in again, with the file time zone.
				startCal.setTimeZone(dssTz);
				startCal.setTimeInMillis(startTime);
				endCal.setTimeZone(dssTz);
				endCal.setTimeInMillis(endTime);

				stime = new HecTime();
				stime.set(startCal);
				setStartTime(stime);

				etime = new HecTime();
				etime.set(endCal);
				setEndTime(etime);

				// This second read follows the same status rules as the first.
				status = read();
				if (status <= 0) {
					if (status == -2 || status == 0)
					{
						throw new DSSTimeSeriesNoDataFoundException(
								"No data found for: " + pathname()
										+ "\nTime window: " + startTime().toString()
										+ ";  " + endTime().toString());
					}
					else if (status != -1) {
						throw new DSSTimeSeriesReadException("Error during read for: " + pathname());
					}
				}
			}

		}

		TimeSeries dataSet = null;
		TimeSeriesIdentifier description = null;
		if (descriptionIn == null)
		{
			description = getTimeSeriesIdentifier();
		}
		else
		{
			description = descriptionIn;
			TimeSeriesIdentifier dssTimeSeriesIdentifier = DSSTimeSeriesUtil.getDefaultDescription(pathname(), type(), description);
			// A mismatch raises an error only when a difference message can be built; otherwise
			// the caller's identifier is kept.
			if (!dssTimeSeriesIdentifier.describesSameDataAs(description))
			{
				StringBuilder sb = DSSTimeSeriesUtil.getDescriptionDifferences(dssTimeSeriesIdentifier, pathname(), type(), descriptionIn);
				if (sb != null)
				{
					sb.insert(0, "\nData read for pathname: " + pathname() + "\n   is not described by: " + description);
					throw new DataSetTimeSeriesException(sb.toString());
				}
			}
		}

		doubleArrayContainer data = new doubleArrayContainer();
		int numberValues = getData(data);

		intArrayContainer timeOfData = new intArrayContainer();
		getTimes(timeOfData);

		intArrayContainer flags = new intArrayContainer();
		// A return of 0 or less means the record has no quality flags, and quality stays null
		// below.
		int flagsUsed = getFlags(flags);

		Units units = null;
		try {
			// Units stay null when no known unit matches the record's unit string.
			units = new Units(UnitUtil.getBestMatch(units()));
		} catch (DataSetIllegalArgumentException e) { // ignore since we only care if we this is a match
		}

		HecTime temp = new HecTime();
		long[] milliTimes;
		double[] valueArray;
		Quality quality;
		if (tzOverride != null) {
			//The incremental time in Milliseconds needs to be set for each Row.
			//Using a NavigableMap to sort the data
			NavigableMap<Date, TimeSeriesRow> overrideMap = new TreeMap<>();
			long milliTime;

			for (int i = 0; i < numberValues; i++) {
				temp.set(timeOfData.array[i]);
				// Each minute is converted using startCal's zone, which here is the zone built
				// from the override.
				milliTime = temp.getTimeInMillis(startCal);
				Date date = new Date(milliTime);
				TimeSeriesRow row = new TimeSeriesRow();
				row.setDateTime(date);

				double value;
				if ((value = data.array[i]) == NumericalConstants.MISSING_VALUE) {
					value = NumericalConstants.MISSING_VALUE;
				}
				row.setValue(value);

				if (flagsUsed > 0)
				{
					row.setQuality(flags.array[i]);
				}
				overrideMap.put(date, row);
			}

			//Put the data into the correct arrays for the TimeSeries
			//Can't use indicies i, because we may have adjacent entries that are the same
			int size = overrideMap.size();
			milliTimes = new long[size];
			valueArray = new double[size];
			if (flagsUsed > 0) {
				quality = new Quality(size);
			} else {
				quality = null;
			}
			int ii = 0;
			for (TimeSeriesRow row : overrideMap.values()) {
				milliTimes[ii] = row.getDateTime().getTime();
				valueArray[ii] = row.getValue();
				if (flagsUsed > 0)
				{
					quality.setIntegerAt(row.getQuality(), ii);
				}
				ii++;
			}
		}
		else {
			//Found a time zone from the file. Use that to set up the initial times for the data.

			if (dssTz != null) {
				// Without an override, the file's zone decides how the stored minutes map to
				// instants.
				startCal.setTimeZone(dssTz);
			}

			//Must have exactly 'numberValues' of milliTimes
			milliTimes = new long[numberValues];
			if (flagsUsed > 0) {
				quality = new Quality(numberValues);
			} else {
				quality = null;
			}

			for (int i = 0; i < numberValues; i++) {
				temp.set(timeOfData.array[i]);
				milliTimes[i] = temp.getTimeInMillis(startCal);

				if (data.array[i] == NumericalConstants.MISSING_VALUE)
				{
					data.array[i] = NumericalConstants.MISSING_VALUE;
				}

				if (flagsUsed > 0) {
					quality.setIntegerAt(flags.array[i], i);
				}
			}
			valueArray = data.array;
		}

		if (description.getInterval().isIrregular()) {
			dataSet = TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(description, units),
					milliTimes, valueArray, quality);
		} else {
			// Regular series are built from the first time alone, so the remaining times are not
			// passed on.
			dataSet = TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(description, units),
					milliTimes[0], valueArray, quality);
		}

		try {
			// Replaces the data set only when the record's supplemental info holds a vertical
			// datum.
			dataSet = expandVerticalDatum(dataSet);
		} catch (VerticalDatumException | IOException e) {
			throw new DSSTimeSeriesReadException("Error when expanding vertical datum for: " + pathname());
		}

		return dataSet;
	}

	private TimeSeries expandVerticalDatum(TimeSeries dataSet) throws VerticalDatumException, IOException {

		DataContainer dataContainer = new DataContainer();
		dataContainer.supplementalInfo = getSupplementalInfo();
		VerticalDatumContainer vdc = dataContainer.extractVerticalDatum();
		// A null container means no datum is stored, and the data set is returned unchanged.
		if (vdc != null) {
			dataSet = TimeSeriesFactory.buildTimeSeries(dataSet, vdc);
		}

		return dataSet;
	}

	/**
	 * Converts a time series identifier to the DSS pathname parts.
	 * @param description the time series identifier to convert
	 */
	public final void setDescription(TimeSeriesIdentifier description) {
		// The A part is always written empty.
		setAPart("");
		setBPart(description.getLocationId().toString());
		setCPart(description.getParameter().getParameter() + "--" + description.getParameterType().toString());
		// Non-"Inst" types whose duration differs from the interval get the duration appended. For
		// example, parameter "Flow", type "Ave" and duration "1Day" give "Flow--Ave-1Day".
		if (!description.getParameterType().toString().equalsIgnoreCase("Inst") && description.getInterval().getMinutes() != description.getDuration().getMinutes())
		{
			setCPart(description.getParameter().getParameter() + "--" + description.getParameterType().toString() + "-" + description.getDuration().toString());
		}

		setFPart(description.getVersion().toString());

		int interval = description.getInterval().getMinutes();

		// Zero interval minutes means irregular, which is always stored with an "IR-MONTH" E part.
		if (interval == 0) {
			setEPart("IR-MONTH");
		} else {
			setInterval(interval);
		}
	}

	/**
	 * From pathname and parameter type and Interval, create a TimeSeriesIdentifier.
	 * @return the time series identifier described by the current pathname
	 */
	public final TimeSeriesIdentifier getTimeSeriesIdentifier() throws DataSetIllegalArgumentException {

		ZoneId zoneId = null;
		if (getTimeZone() != null)
		{
			zoneId = getTimeZone().toZoneId();
		}
		LocationID location = new LocationID(bPart(), zoneId);
		Parameter parameter = new Parameter(cPart());
		String param = parameter.getParameter();

		int index = -1;
		// Requires text before "--", so a C part that starts with "--" keeps its whole text as the
		// parameter.
		if ((index = param.indexOf("--")) > 0)
		{
			parameter = new Parameter(param.substring(0, index));
		}

		Interval interval;
		if (ePart().startsWith("IR-")) {
			interval = IntervalFactory.irregular();
		}
		else {
			// Matches intervals by minutes. A regular interval qualifies only when the E part does
			// not start with "~", and non-irregular intervals are accepted either way.
			interval = IntervalFactory.findAny(
							IntervalFactory.equalsMinutes(interval())
							.and((i) -> (i.isRegular() && !ePart().startsWith("~")) || !i.isIrregular()))
					.orElseThrow(() -> new DataSetIllegalArgumentException("Unknown interval minutes: " + interval()));
		}
		Version version = new Version(fPart());

		String dssType = type();
		ParameterType parameterType = DSSTimeSeriesUtil.getParameterType(dssType);
		if (parameterType == null) {
			// Falls back to reading the DSS type string directly when no mapping is known.
			parameterType = ParameterType.from(dssType);
		}

		String tmp = null;
		if ((index = param.indexOf("--")) > 0)
		{
			param = param.substring(index + 2);
			// The text after the first "-" following "--" is the duration name. For example,
			// "Flow--Ave-1Day" gives "1Day".
			if ((index = param.indexOf("-")) > 0)
			{
				tmp = param.substring(index + 1);
			}
		}
		String durationStr = tmp;
		Duration duration;
		if (durationStr != null) {
			duration = DurationFactory.findAny(
								DurationFactory.equalsName(durationStr)
										.and(DurationFactory.isEOP()))
					.orElseThrow(() -> new DataSetIllegalArgumentException("Unknown duration: " + durationStr));
		} else if (dssType.startsWith("PER")) {
			duration = DurationFactory.findAny(
								DurationFactory.equalsMinutes(interval())
										.and(DurationFactory.isEOP()))
					.orElseThrow(() -> new DataSetIllegalArgumentException("Unknown duration minutes: " + interval()));
		} else {
			duration = DurationFactory.noDuration();
		}

		return TimeSeriesIdentifierFactory.from(location, parameter, parameterType, interval, duration, version);
	}

	/**
	 * Holds one value while override-zone rows are sorted and merged by instant.
	 */
	private static class TimeSeriesRow {
		private Date dateTime;
		private double value;
		private int quality;

		public Date getDateTime() {
			return dateTime;
		}

		public void setDateTime(Date dateTime) {
			this.dateTime = dateTime;
		}

		public double getValue() {
			return value;
		}

		public void setValue(double value) {
			this.value = value;
		}

		public int getQuality() {
			return quality;
		}

		public void setQuality(int quality) {
			this.quality = quality;
		}
	}

}
