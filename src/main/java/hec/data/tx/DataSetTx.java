package hec.data.tx;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Interval;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.io.TimeSeriesContainerFactory;
import hec.io.TimeSeriesContainerQualityUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.army.usace.hec.data.timeseries.DataSetTimeSeriesDeriveException;
import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.TimeSeriesFactory;
import mil.army.usace.hec.data.timeseries.TimeSeriesPrinter;
import mil.army.usace.hec.data.timeseries.comparator.TimeSeriesQualityComparator;
import mil.army.usace.hec.data.timeseries.comparator.TimeSeriesTimesComparator;
import mil.army.usace.hec.data.timeseries.comparator.TimeSeriesValuesComparator;
import mil.army.usace.hec.data.timeseries.math.TimeComparisonMethod;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesCombine;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesDerive;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetException;
import mil.army.usace.hec.metadata.constants.NumericalConstants;
import mil.army.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.IntervalOffsetMismatchException;

/**
 * 
 * Wrapper class to handle obsolete, regular, and irregular hec.data.TimeSeries
 * 
 * This is a convenience class to help with transitioning existing code that
 * depends on hec.data.TimeSeries and the old DataSet Framework.
 * 
 * Statistics should use the {@link TimeSeriesStatistics}
 */
@Deprecated
public class DataSetTx extends DataSetTxTemplate implements Serializable {
	private static final long serialVersionUID = -2433409267445035932L;
	private static final Logger LOGGER = Logger.getLogger(DataSetTx.class.getName());
	
	//-----------------------------------------------------------------------//
	// Constants
	//-----------------------------------------------------------------------//
	public static final int COMPARE_NORMAL_TIMES    = TimeComparisonMethod.COMPARE_NORMAL_TIMES.getValue();
	/**
	 * These legacy int values come from TimeComparisonMethod, so they convert back through
	 * toTimeComparisonMethod.
	 */
	public static final int COMPARE_TRUNCATED_TIMES = TimeComparisonMethod.COMPARE_TRUNCATED_TIMES.getValue();
	public static final int COMPARE_ROUNDED_TIMES   = TimeComparisonMethod.COMPARE_ROUNDED_TIMES.getValue();
	public static final int COMPARE_NEAR_TIMES      = TimeComparisonMethod.COMPARE_NEAR_TIMES.getValue();
	
	/**
	 * Value precision that can be used as a precision of zero.
	 */
	public static final double ORACLE_PRECISION = 1e-14;
	
	//-----------------------------------------------------------------------//
	// Member Data
	//-----------------------------------------------------------------------//
	private TimeSeries _timeSeries;
	
	/**
	 * Build a DataSetTx from regular interval data<br>
	 * <font color=red<b>NOTE: values array is assigned rather than copied</b></font>
	 * 
	 * @param description
	 * @param startTime start time of first value, in epoch milliseconds, ends on even interval
	 * @param values array of floating point values, assigned rather than copied
	 * @param units engineering units of the values
	 * @param quality array, can be null<br>
	 *                NOTE: array is assigned rather than copied
	 * @throws DataSetTxException 
	 * @throws UtcIntervalOffsetMismatchException if description is UTC Interval and is based on an offset from UTC
	 * @throws DataSetIllegalArgumentException if arrays are null, mis-matched, or fail sanity checks
	 * @throws DataSetTxIllegalArgumentException
	 */
	public DataSetTx(DescriptionTx description, long startTime, double[] values, Units units, QualityTx quality)
	throws DataSetTxException, UtcIntervalOffsetMismatchException, DataSetIllegalArgumentException, DataSetTxIllegalArgumentException {
		// Long.MIN_VALUE marks the end time as unset; the series built below sets the real window
		// through setTimeSeries.
		super(description, startTime, Long.MIN_VALUE, units);
		
		try {
			Quality qualityMetaData = null;
			if (quality != null) {
				qualityMetaData = quality.getQualityMetaData();
			}
			// Quality is optional. A null QualityTx builds the series without quality flags.
			setTimeSeries(TimeSeriesFactory.buildTimeSeries(getTimeSeriesTemplate(), startTime, values, qualityMetaData));
		} catch (DataSetException e) {
			throw new DataSetTxException(e);
		}
	}

	/**
	 * Build a DataSetTx from irregular interval data<br>
	 * <font color=red<b>NOTE: times and values arrays are assigned rather than copied</b></font><br>
	 * <font color=red<b>NOTE: times array must be increasing order, values array must be of same length</b></font>
	 * 
	 * @param description
	 * @param times array of epoch milliseconds, must be increasing order
	 * @param values array of floating point values, must be of same length as times array
	 * @param units engineering units of the values
	 * @param quality array, can be null<br>
	 *                NOTE: array is assigned rather than copied<br>
	 *                NOTE: has same length if quality array is not null
	 * @throws DataSetTxException 
	 * @throws UtcIntervalOffsetMismatchException if description is UTC Interval and is based on an offset from UTC
	 * @throws DataSetIllegalArgumentException if arrays are null, mis-matched, or fail sanity checks
	 * @throws DataSetTxIllegalArgumentException 
	 */
	public DataSetTx(DescriptionTx description, long[] times, double[] values, Units units, QualityTx quality)
	throws DataSetTxException, UtcIntervalOffsetMismatchException, DataSetIllegalArgumentException, DataSetTxIllegalArgumentException {
		// Both times are unset here, because for irregular data the window comes from the times
		// array once the series is built.
		super(description, Long.MIN_VALUE, Long.MIN_VALUE, units);

		try {
			Quality qualityMetaData = null;
			if (quality != null) {
				qualityMetaData = quality.getQualityMetaData();
			}
			setTimeSeries(TimeSeriesFactory.buildTimeSeries(getTimeSeriesTemplate(), times, values, qualityMetaData));
		} catch (DataSetException e) {
			throw new DataSetTxException(e);
		}
	}

	/**
	 * Build a DataSetTx from DataSetTxTemplate data<br>
	 * <font color=red<b>NOTE: values array is assigned rather than copied</b></font><br>
	 * 
	 * @param template
	 * @param startValuesTime start time of first value, in epoch milliseconds
	 * @param values array of floating point values, assigned rather than copied<br>
	 *                 - must match time window of template
	 * @param quality array, can be null<br>
	 *                NOTE: array is assigned rather than copied<br>
	 *                NOTE: has same length if quality array is not null
	 * @param units
	 * @throws DataSetTxException 
	 * @throws UtcIntervalOffsetMismatchException if description is UTC Interval and is based on an offset from UTC
	 * @throws DataSetIllegalArgumentException if arrays are null, mis-matched, or fail sanity checks
	 */
	public DataSetTx(DataSetTxTemplate template, long startValuesTime, double[] values, QualityTx quality, Units units)
	throws DataSetTxException, UtcIntervalOffsetMismatchException, DataSetIllegalArgumentException {
		super(template);
		// Given units fill in the template only when the template has none or undefined ones.
		// Defined template units always win over the argument.
		if (units != null && !units.isSetToUndefined()) {
			if (getTimeSeriesTemplate().getUnits() == null || getTimeSeriesTemplate().getUnits().isSetToUndefined()) {
				getTimeSeriesTemplate().setUnits(units.getUnitsMetaData());
			}
		}
		try {
			Quality qualityMetaData = null;
			if (quality != null) {
				qualityMetaData = quality.getQualityMetaData();
			}
			setTimeSeries(TimeSeriesFactory.buildTimeSeries(getTimeSeriesTemplate(), startValuesTime, values, qualityMetaData));
		} catch (DataSetException e) {
			throw new DataSetTxException(e);
		}
		// The wrapped series takes the units resolved by the base class, so the following check
		// compares the template units against the units this object now reports.
		_timeSeries.setUnits(getUnits().getUnitsMetaData());
		// Values are built in the template's units and then converted only when they differ, so
		// the result always ends up in the template's units.
		if (needToChangeUnits(template)) {
			changeUnits(template);
		}
	}

	/**
	 * Build a DataSetTx from DataSetTxTemplate data and a times array<br>
	 * <font color=red<b>NOTE: times and values arrays are assigned rather than copied</b></font><br>
	 * <font color=red<b>NOTE: times array must be increasing order, values array must be of same length</b></font>
	 * 
	 * @param template
	 * @param times array of epoch milliseconds, must be increasing order and be same length as values array
	 * @param values array of floating point values, must be same length as times array
	 * @param quality array, can be null<br>
	 *                NOTE: array is assigned rather than copied<br>
	 *                NOTE: has same length if quality array is not null
	 * @param units
	 * @throws DataSetTxException
	 * @throws UtcIntervalOffsetMismatchException if description is UTC Interval and is based on an offset from UTC
	 * @throws DataSetIllegalArgumentException if arrays are null, mis-matched, or fail sanity checks
	 */
	public DataSetTx(DataSetTxTemplate template, long[] times, double[] values, QualityTx quality, Units units)
	throws DataSetTxException, UtcIntervalOffsetMismatchException, DataSetIllegalArgumentException {
		super(template);
		if (units != null && !units.isSetToUndefined()) {
			if (getTimeSeriesTemplate().getUnits() == null || getTimeSeriesTemplate().getUnits().isSetToUndefined()) {
				getTimeSeriesTemplate().setUnits(units.getUnitsMetaData());
			}
		}
		try {
			Quality qualityMetaData = null;
			if (quality != null) {
				qualityMetaData = quality.getQualityMetaData();
			}
			setTimeSeries(TimeSeriesFactory.buildTimeSeries(getTimeSeriesTemplate(), times, values, qualityMetaData));
		} catch (DataSetException e) {
			throw new DataSetTxException(e);
		}
		_timeSeries.setUnits(getUnits().getUnitsMetaData());
		if (needToChangeUnits(template)) {
			changeUnits(template);
		}
	}

	/**
	 * Build a DataSetTx from a TimeSeriesContainer
	 * 
	 * @param tsc the TimeSeriesContainer
	 * @throws hec.data.DataSetException if any sanity checks fail
	 * @throws DataSetIllegalArgumentException if null
	 * @throws DataSetTxIllegalArgumentException 
	 * @deprecated
	 */
	@Deprecated
	public DataSetTx(TimeSeriesContainer tsc) throws hec.data.DataSetException, DataSetTxIllegalArgumentException, DataSetIllegalArgumentException {
		// The container is read with the UTC zone id when building the series.
		this(toTimeSeries(tsc));
	}

	/**
	 * Build a DataSetTx from a TimeSeriesContainer
	 * 
	 * @param officeId
	 * @param tsc the TimeSeriesContainer
	 * @throws hec.data.DataSetException if any sanity checks fail
	 * @throws DataSetIllegalArgumentException if null
	 * @throws DataSetTxIllegalArgumentException 
	 * @deprecated
	 */
	@Deprecated
	public DataSetTx(String officeId, TimeSeriesContainer tsc) throws hec.data.DataSetException, DataSetIllegalArgumentException, DataSetTxIllegalArgumentException {
		// The description is built from the office id and the container's full name.
		this(tsc, new DescriptionTx(officeId, tsc.getFullName()));
	}
	
	/**
	 * Build a DataSetTx from a TimeSeriesContainer
	 * 
	 * @param tsc the TimeSeriesContainer
	 * @param descriptionTx the Description
	 * @throws hec.data.DataSetException if any sanity checks fail
	 * @throws DataSetIllegalArgumentException if null
	 * @throws DataSetTxIllegalArgumentException 
	 * @deprecated
	 */
	@Deprecated
	public DataSetTx(TimeSeriesContainer tsc, DescriptionTx descriptionTx) throws hec.data.DataSetException, DataSetIllegalArgumentException, DataSetTxIllegalArgumentException {
		this(toTimeSeries(tsc, descriptionTx));
	}
	
	/**
	 * Checked series exceptions are rethrown as DataSetTxException so these constructors keep
	 * their legacy throws clauses.
	 */
	private static TimeSeries toTimeSeries(TimeSeriesContainer tsc) throws DataSetTxException {
		try {
			return TimeSeriesContainerFactory.toTimeSeries(tsc, NumericalConstants.UTC_ZONEID);
		} catch (DataSetTimeSeriesException e) {
			throw new DataSetTxException(e);
		}
	}
	
	private static TimeSeries toTimeSeries(TimeSeriesContainer tsc, DescriptionTx descriptionTx) throws DataSetTxException {
		try {
			// The container is read using the identifier from the given description instead of the
			// zone used by the single-argument form.
			return TimeSeriesContainerFactory.toTimeSeries(tsc, descriptionTx.getTimeSeriesIdentifierMetaData());
		} catch (DataSetTimeSeriesException e) {
			throw new DataSetTxException(e);
		}
	}

	/**
	 * Builds an empty TimeSeries.<br>
	 * Start time is set to Long.MIN_VALUE;<br>
	 * End time is set to Long.MIN_VALUE;
	 * 
	 * @param description
	 * @param units
	 * @throws DataSetTxException
	 * @throws DataSetTxIllegalArgumentException
	 */
	public DataSetTx(DescriptionTx description, Units units)
	throws DataSetTxException, DataSetTxIllegalArgumentException {
		// An empty series keeps both window bounds at Long.MIN_VALUE, the same marker
		// buildTemplate uses when there are no values.
		super(description, Long.MIN_VALUE, Long.MIN_VALUE, units);
		try {
			setTimeSeries(TimeSeriesFactory.buildTimeSeries(getTimeSeriesTemplate()));
		} catch (DataSetException e) {
			throw new DataSetTxException(e);
		}
	}

	/**
	 * Default constructor for subclasses, does nothing
	 */
	public DataSetTx() {
	}

	public DataSetTx(DataSetTx dataSetTx) {
		// Delegates to the TimeSeries constructor, so the new object holds its own copy of the
		// other object's series.
		this(dataSetTx._timeSeries);
	}
	
	public DataSetTx(TimeSeries timeSeries) throws DataSetTxIllegalArgumentException {
		// The template comes from the caller's series, but the series stored is a copy. Later
		// changes to either one never reach the other.
		super(buildTemplate(timeSeries));
		try {
			setTimeSeries(TimeSeriesFactory.copy(timeSeries));
		} catch (DataSetException e) {
			throw new DataSetTxIllegalArgumentException(e);
		}
	}
	
	public final TimeSeries getTimeSeries() {
		return _timeSeries;
	}

	/**
	 * With no values, both bounds stay Long.MIN_VALUE, meaning no time window. Otherwise the
	 * window runs from the first to the last value time in epoch milliseconds.
	 */
	private static TimeSeriesTemplate buildTemplate(TimeSeries timeSeries) throws DataSetTxIllegalArgumentException {
		// no time window
		long startTime = Long.MIN_VALUE;
		long endTime = Long.MIN_VALUE;

		// add time window
		if (timeSeries.getNumberValues() > 0) {
			startTime = timeSeries.getStartTime().toInstant().toEpochMilli();
			endTime = timeSeries.getEndTime().toInstant().toEpochMilli();
		}

		try {
			return new TimeSeriesTemplate(
					timeSeries.getTimeSeriesIdentifier(), 
					startTime, 
					endTime,
					timeSeries.getUnits(), 
					timeSeries.getPreserveRejectedAndMissingValues(),
					timeSeries.getMaxTimeGap()
					);
		} catch (DataSetTimeSeriesException e) {
			throw new DataSetTxIllegalArgumentException(e);
		}
	}
	
	/**
	 * Replaces the wrapped series and rebuilds the template from its identifier, time window,
	 * units, rejected/missing flag and max gap, so the base class always reports the window of the
	 * series it holds. If the template cannot be built, the error is logged and both the template
	 * and the old series stay as they were.
	 */
	void setTimeSeries(TimeSeries vTimeSeries) {
		try {
			setTimeSeriesTemplate(new TimeSeriesTemplate(
					vTimeSeries.getTimeSeriesIdentifier(), 
					vTimeSeries.getNumberValues() > 0 ? vTimeSeries.getStartTime().toInstant().toEpochMilli() : Long.MIN_VALUE,
					vTimeSeries.getNumberValues() > 0 ? vTimeSeries.getEndTime().toInstant().toEpochMilli() : Long.MIN_VALUE,
					vTimeSeries.getUnits(), 
					vTimeSeries.getPreserveRejectedAndMissingValues(),
					vTimeSeries.getMaxTimeGap()));
			// Assigned only after the template was built, so a template failure never leaves a new
			// series paired with an old template.
			_timeSeries = vTimeSeries;
		} catch (DataSetTimeSeriesIllegalArgumentException e) {
			LOGGER.log(Level.SEVERE, "Template should already be valid", e);
		}
	}
	
	@Override
	public void setStartTime(long startTime)
	throws DataSetTxIllegalArgumentException {
		// A regular series derives every value time from its start time, so moving the start while
		// values exist would shift all of them. That is allowed only when there are no values.
		if (getDescriptionTx().isRegular() && _timeSeries.getValues() != null && _timeSeries.getValues().length > 0) {
			throw new DataSetTxIllegalArgumentException("Cannot set start time for a regular interval DataSetTx that has values");
		}
		super.setStartTimeInternal(startTime);
	}

	@Override
	public void setEndTime(long endTime)
	throws DataSetTxIllegalArgumentException {
		// The end time is not checked against existing values, unlike the start time.
		super.setEndTimeInternal(endTime);
	}
	
	@Override
	public void clearTimeWindow()
	throws DataSetTxIllegalArgumentException {
		// Same rule as setStartTime: a regular series with values needs its start time to place
		// them, so the window cannot be cleared.
		if (getDescriptionTx().isRegular() && _timeSeries.getValues() != null && _timeSeries.getValues().length > 0) {
			throw new DataSetTxIllegalArgumentException("Cannot clear start time for a regular interval DataSetTx that has values");
		}
		
		super.clearTimeWindowInternal();
	}
	
	/**
	 * Returns the first time in the set
	 */
	public long getFirstTime() {
		// The time of the first value. The series must already be set, which the default
		// constructor does not do.
		return _timeSeries.getStartTime().toInstant().toEpochMilli();
	}
	
	public void setCountMissing(boolean bStart, boolean bEnd) {
		_timeSeries.getTimeSeriesStatistics().setCountMissing(bStart, bEnd);
	}
	
	/**
	 * <font color=red<b>NOTE: times and values arrays are assigned rather than copied</b></font><br>
	 * <font color=red<b>NOTE: times array must be increasing order, values array must be of same length</b></font>
	 * 
	 * @param times array of epoch milliseconds, must be increasing order and be same length as values array
	 * @param values array of floating point values, must be same length as times array
	 * @param quality array, can be null<br>
	 *                NOTE: array is assigned rather than copied<br>
	 *                NOTE: has same length if quality array is not null
	 * @throws DataSetTxIllegalArgumentException
	 * @throws UtcIntervalOffsetMismatchException if description is UTC Interval and is based on an offset from UTC
	 * @throws DataSetIllegalArgumentException if arrays are null, mis-matched, or fail sanity checks
	 */
	public void set(long[] times, double[] values, QualityTx quality) throws DataSetTxIllegalArgumentException, UtcIntervalOffsetMismatchException, DataSetIllegalArgumentException {
		try {
			Quality qualityMetaData = null;
			if (quality != null) {
				qualityMetaData = quality.getQualityMetaData();
			}
			// Replaces times, values and quality in the series itself. The template is rebuilt
			// right after so the window follows the new times.
			_timeSeries.set(times, values, qualityMetaData);
			updateTemplate();
		} catch (DataSetTimeSeriesIllegalArgumentException e) {
			throw new DataSetTxIllegalArgumentException(e);
		} catch (IntervalOffsetMismatchException e) {
			// Exceptions from the metadata layer are mapped back to the legacy exception types
			// that this method declares.
			throw new UtcIntervalOffsetMismatchException(e);
		} catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e) {
			throw new DataSetIllegalArgumentException(e);
		}
	}
	
	/**
	 * Returns the TimeSeriesContainer representation of this DataSetTx
	 * 
	 * @deprecated
	 * @return the TimeSeriesContainer
	 */
	@Deprecated
	public TimeSeriesContainer getTimeSeriesContainer() {
		try {
			return TimeSeriesContainerFactory.toTimeSeriesContainer(getTimeSeries());
		} catch (DataSetTimeSeriesException e) {
			if (LOGGER.isLoggable(Level.FINE)) {
				// Includes the full series text and stack trace only when FINE logging is on.
				// Otherwise it logs just the description, to keep warnings short.
				LOGGER.log(Level.WARNING, e, () -> "Unable to convert time series: " + this 
						+ " to TimeSeriesContainer");
			}
			else {
				LOGGER.log(Level.WARNING, () -> "Unable to convert time series: " 
			             + getDescriptionTx() + " to TimeSeriesContainer");		
			}
			// A failed conversion returns null instead of throwing, so callers must check the
			// result.
			return null;
		}
	}	
	
	/**
	 * @return the string description of this time-series DataSetTx
	 */
	@Override
	public String toString() {
		return _timeSeries.toString();
	}
	
	/**
	 * Tabulates the values using the given time zone
	 */
	public void tabulateValues(TimeZone timeZone) {
		TimeSeriesPrinter timeSeriesPrinter = new TimeSeriesPrinter(_timeSeries);
		timeSeriesPrinter.tabulateValues(timeZone);
	}
	
	/**
	 * Tabulates the values using the given time zone and number format pattern
	 */
	public void tabulateValues(TimeZone timeZone, String numberFormatPattern) {
		TimeSeriesPrinter timeSeriesPrinter = new TimeSeriesPrinter(_timeSeries);
		timeSeriesPrinter.tabulateValues(timeZone, numberFormatPattern);
	}
	
	/**
	 * Tabulates the values
	 */
	public void tabulateValues() {
		TimeSeriesPrinter timeSeriesPrinter = new TimeSeriesPrinter(_timeSeries);
		timeSeriesPrinter.tabulateValues();
	}
	
	/**
	 * Tabulates the statistics using the given time zone
	 */
	public void tabulateStatistics(TimeZone timeZone) {
		TimeSeriesPrinter timeSeriesPrinter = new TimeSeriesPrinter(_timeSeries);
		timeSeriesPrinter.tabulateStatistics(timeZone);
	}
	
	/**
	 * Tabulates the statistics using the given time zone and number format pattern
	 */
	public void tabulateStatistics(TimeZone timeZone, String numberFormatPattern) {
		TimeSeriesPrinter timeSeriesPrinter = new TimeSeriesPrinter(_timeSeries);
		timeSeriesPrinter.tabulateStatistics(timeZone, numberFormatPattern);
	}
	
	/**
	 * Tabulates the statistics
	 */
	public void tabulateStatistics() {
		TimeSeriesPrinter timeSeriesPrinter = new TimeSeriesPrinter(_timeSeries);
		timeSeriesPrinter.tabulateStatistics();
	}
	
	/**
	 * @return sorted map of dates and values
	 */
	public NavigableMap<Date, Double> getDateValueNavigableMap() {
		return _timeSeries.getDateValueNavigableMap();
	}

	/**
	 * @return sorted map of dates and quality symbol strings
	 */
	public NavigableMap<Date, String> getQualitySymbols() {
		// A series without quality gives an empty map, never null.
		return _timeSeries.getQuality().map(q -> q.getQualitySymbols(getTimes())).orElse(new TreeMap<>());
	}
	
	/**
	 * @return sorted map of dates and quality integer values.
	 */
	public NavigableMap<Date, Integer> getQualityIntegers() {
		return _timeSeries.getQuality().map(q -> q.getQualityIntegers(getTimes())).orElse(new TreeMap<>());
	}
	
	/**
	 * @return sorted map of dates to quality byte array
	 * @deprecated
	 * Method assumes quality array exists.
	 * This code should be in the form of:<br>
	 * if (hasQuality()) {
	 *     NavigableMap<Date, byte[]> qualityBytes = getQualityBytes();
	 *     ...
	 * } else {
	 *     //TODO
	 * }
	 */
	@Deprecated
	public NavigableMap<Date, byte[]> getQualityBytes() {
		return getQualityMap(QualityTx::getElementAt);
	}

	/**
	 * Keys are the value times as Dates. Without quality the map is empty rather than null.
	 */
	private <V> NavigableMap<Date, V> getQualityMap(BiFunction<QualityTx, Integer, V> qualityExtractor) {
		NavigableMap<Date, V> retval = new TreeMap<>();
		
		long[] timesArray = getTimes();
		QualityTx qualityTx = getQualityTx();
		if (qualityTx != null) {
			for (int i = 0 ; i < timesArray.length ; ++i) {
				Date date = new Date(timesArray[i]);
				retval.put(date, qualityExtractor.apply(qualityTx, i));
			}
		}
		
		return retval;
	}
	
	/**
	 * Returns the array of values in units of the DataSet<br>
	 * <font color=red><b>NOTE: the values array is returned not a copy of the array</b></font>
	 * 
	 * @return the values
	 */
	public double[] getValues() { 
		return _timeSeries.getValues();
	}
	
	/**
	 * Returns the value array with quality flag constants for rejected and missing values.
	 */
	public double[] getValuesWithQualityFlagsApplied() {
		return _timeSeries.getValuesWithQualityFlagsApplied();
	}
	
	/**
	 * Get index of the latest valid value (not rejected or missing)
	 * @return the index of the latest <code>_timeSeries.getValues()</code> latest valid value
	 */
	public int getIndexOfLatestValidValue() {
		return _timeSeries.getIndexOfLatestValidValue();
	}
	
	/**
	 * Return the QualityTx associated with this DataSetTx<br>
	 * Should only be used when quality is present<br>
	 * 
	 * @return the QualityTx of this DataSetTx
	 */
	public QualityTx getQualityTx() {
		// Returns null when the series has no quality, so check hasQuality first.
		return _timeSeries.getQuality().map(QualityTx::new).orElse(null);
	}
	
	/**
	 * Return true if quality is present
	 * 
	 * @return true if quality is present
	 */
	public boolean hasQuality() {
		return _timeSeries.hasQuality();
	}
	
	/**
	 * Add an empty QualityTx if quality is not present
	 */
	public void addEmptyQualityTx() {
		_timeSeries.addEmptyQualityTx();
	}
	
	/**
	 * @return the DSS int times associated with this DataSetTx
	 */
	public int[] getIntTimes() {
		// Produces one time per value. An empty series gives an empty array, and the time lookup
		// below is skipped.
		double[] values = getValues();
		int[] itimes = new int[values.length];
		if (values.length == 0) {
			return itimes;
		}
		HecTime hecTime = new HecTime();
		Interval interval = getDescriptionTx().getInterval();
		// Regular data steps forward one interval at a time from the start time in UTC, so values
		// never need stored times. For example, with an hourly interval and three values starting
		// at 00:00, the times are 00:00, 01:00 and 02:00.
		if (interval.isRegular()) {
			long ltime = getStartTime();
			hecTime.setTimeInMillis(ltime, 0);
			itimes[0] = hecTime.value();
			try {
				for (int i=1; i<values.length; ++i) {
					// Each step starts from the previous time, not from the start time, so
					// intervals of uneven length such as months add up correctly.
					long newltime = Interval.getNextIntervalTime(ltime, interval, utcTz);
					hecTime.setTimeInMillis(newltime, 0);
					itimes[i] = hecTime.value();
					ltime = newltime;
				}
			}
			catch (Exception e) {
				// Any failure while stepping intervals returns null rather than a partly filled
				// array, so callers must check for null on regular data.
				itimes = null;
			}
		}
		else { // irregular interval, doesn't have regular times
			long[] times = getTimes();
			for (int i=0; i<values.length; ++i) {
				long newltime = times[i];
				hecTime.setTimeInMillis(newltime, 0);
				itimes[i] = hecTime.value();
			}
		}
		return itimes;
	}
	
	/**
	 * @return the array of epoch millisecond times associated with this DataSetTx
	 */
	public long[] getTimes() { 
		return _timeSeries.getTimes();
	}
	
	/**
	 * Used for regular intervals to generate the times
	 * @deprecated
	 */
	@Deprecated
	public static long[] getTimes(long startValuesTime, double[] values, Interval interval) {
		return getTimes(startValuesTime, values, interval, utcTz);
	}

	/**
	 * Used for regular intervals to generate the times
	 * @deprecated
	 */
	@Deprecated
	public static long[] getTimes(long startValuesTime, double[] values, Interval interval, TimeZone tz) {
		// One time per value. With no values the empty array is returned and the time zone is
		// never read.
		long[] times = new long[values.length];
		if (values.length == 0) {
			return times;
		}
		times[0] = startValuesTime;
		try {
			// UTC uses plain interval stepping. Any other zone goes through LocalRegularTime, so
			// local-time intervals stay on their local boundaries.
			if (tz.equals(utcTz)) {
				for (int i=1; i<values.length; ++i) {
					times[i] = Interval.getNextIntervalTime(times[i-1], interval, tz);
				}
			}
			else {
				LocalRegularTime lrTime = new LocalRegularTime(tz, interval);
				for (int i=1; i<values.length; ++i) {
					times[i] = lrTime.getTimeAtNextInterval(times[i-1]);
				}
			}
		}
		catch (DataSetIllegalArgumentException e) {
			// An interval error returns null instead of a partial times array.
			times = null;
		}
		return times;
	}

	@Override
	public boolean equals(Object object) {
	    // Two DataSetTx objects are equal when their wrapped series are equal. Template fields are
	    // not compared here.
	    if (object instanceof DataSetTx) {
	        return equals((DataSetTx) object);
	    } 
	    return super.equals(object);
	}	
	
	@Override
	public int hashCode() {
		// Hashes only the wrapped series, which matches equals(DataSetTx).
		return Objects.hash(getTimeSeries());
	}

	public boolean equals(DataSetTx dataSetTx) {
		return Objects.equals(_timeSeries, dataSetTx._timeSeries);
	}
	
	public boolean identicalTimesValuesQuality(DataSetTx dataSetTx, double precision) {
		// Values are compared within the given precision, while quality and times are compared
		// exactly. All three must match.
		return new TimeSeriesValuesComparator(precision).compare(_timeSeries, dataSetTx._timeSeries) == 0
				&& new TimeSeriesQualityComparator().compare(_timeSeries, dataSetTx._timeSeries) == 0
				&& new TimeSeriesTimesComparator().compare(_timeSeries, dataSetTx._timeSeries) == 0;
	}
	
	/**
	 * Return true, if value is NOT missing, rejected, or protected
	 */
	public boolean isOkay(int index) {
		return _timeSeries.isOkay(index);
	}
	
	/**
	 * Return true, if value is already missing, rejected, or protected
	 */
	public boolean isNotOkay(int index) {
		return !isOkay(index);
	}
	
	/**
	 * Return true, if value is MISSING
	 */
	public boolean isMissing(int index) {
		return _timeSeries.isMissing(index);
	}
	
	/**
	 * Return true, if value is not MISSING
	 */
	public boolean isNotMissing(int index) {
		return !isMissing(index);
	}

	/**
	 * Return true, if value is PROTECTED
	 */
	public boolean isProtected(int index) {
		// Without quality flags, a value is treated as not protected, not rejected, not questioned
		// and not screened. Each "Not" method below returns the matching opposite default.
		return _timeSeries.getQuality().map(q -> q.isProtected(index)).orElse(Boolean.FALSE);
	}

	/**
	 * Return true, if value is NOT PROTECTED
	 */
	public boolean isNotProtected(int index) {
		return _timeSeries.getQuality().map(q -> !q.isProtected(index)).orElse(Boolean.TRUE);
	}
	
	/**
	 * Return true, if value is rejected
	 */
	public boolean isReject(int index) {
		return _timeSeries.getQuality().map(q -> q.isReject(index)).orElse(Boolean.FALSE);
	}
	
	/**
	 * Return true, if value is NOT rejected
	 */
	public boolean isNotReject(int index) {
		return _timeSeries.getQuality().map(q -> q.isNotReject(index)).orElse(Boolean.TRUE);
	}
	
	/**
	 * Return true, if value is questionable
	 */
	public boolean isQuestion(int index) {
		return _timeSeries.getQuality().map(q -> q.isQuestion(index)).orElse(Boolean.FALSE);
	}
	
	/**
	 * Return true, if value is NOT questionable
	 */
	public boolean isNotQuestion(int index) {
		return _timeSeries.getQuality().map(q -> q.isNotQuestion(index)).orElse(Boolean.TRUE);
	}
	
	/**
	 * Return true, if value is screened
	 */
	public boolean isScreened(int index) {
		return _timeSeries.getQuality().map(q -> q.isScreened(index)).orElse(Boolean.FALSE);
	}
	
	/**
	 * Return true, if value is IS NOT screened
	 */
	public boolean isNotScreened(int index) {
		return _timeSeries.getQuality().map(q -> q.isNotScreened(index)).orElse(Boolean.TRUE);
	}
	
	/**
	 * Force the statistics up to date.
	 */
	public void updateStatistics() {
		// Marking the statistics out of date and then asking for one of them forces a full
		// recompute now. Reading the maximum has no other purpose here.
		_timeSeries.getTimeSeriesStatistics().setOutOfDate();
		_timeSeries.getTimeSeriesStatistics().getMaxValue();
	}
	
	public int getNumberValuesOkay() {
		return _timeSeries.getTimeSeriesStatistics().getNumberValuesOkay();
	}
	
	public int getNumberValuesMissing() {
		return _timeSeries.getTimeSeriesStatistics().getNumberValuesMissing();
	}
	
	/**
	 * Return the number of missing in a TimeSeriesContainer
	 * @see #getNumberValuesMissing()
	 * @deprecated
	 */
	@Deprecated
	public static int getNumberValuesMissing(TimeSeriesContainer tsc) {
		return TimeSeriesContainerQualityUtil.getNumberValuesMissing(tsc);
	}
	
	public int getNumberValuesReject() {
		return _timeSeries.getTimeSeriesStatistics().getNumberValuesReject();
	}
	
	/**
	 * Return the number of reject in a TimeSeriesContainer
	 * 
	 * @see #getNumberValuesReject()
	 */
	public static int getNumberValuesReject(TimeSeriesContainer tsc) {
		return TimeSeriesContainerQualityUtil.getNumberValuesReject(tsc);
	}
	
	public int getNumberValuesQuestion() {
		return _timeSeries.getTimeSeriesStatistics().getNumberValuesQuestion();
	}
	
	/**
	 * Return the number of question in a TimeSeriesContainer
	 * @see #getNumberValuesQuestion()
	 */
	public static int getNumberValuesQuestion(TimeSeriesContainer tsc) {
		return TimeSeriesContainerQualityUtil.getNumberValuesQuestion(tsc);
	}

	public int getNumberValuesProtected() {
		return _timeSeries.getTimeSeriesStatistics().getNumberValuesProtected();
	}
	
	public int getNumberValues() {
		return _timeSeries.getNumberValues();
	}
	
	public int getIntervalOffsetFromUTCBaseSec() {
		// Offset of the interval from the UTC base, in seconds, read from the series identifier.
		return _timeSeries.getTimeSeriesIdentifier().getIntervalOffset().getOffsetSeconds();
	}
	
	public double getMaxValue() {
		return _timeSeries.getTimeSeriesStatistics().getMaxValue();
	}
	
	public long getMaxValueTime() {
		return _timeSeries.getTimeSeriesStatistics().getMaxValueTime();
	}
	
	public long getMinValueTime() {
		return _timeSeries.getTimeSeriesStatistics().getMinValueTime();
	}
	
	public double getMinValue() {
		return _timeSeries.getTimeSeriesStatistics().getMinValue();
	}
	
	public double getAbsMinNonZeroValue() {
		return _timeSeries.getTimeSeriesStatistics().getAbsMinNonZeroValue();
	}
	
	public double getAveValue() {
		return _timeSeries.getTimeSeriesStatistics().getAveValue();
	}
	
	public boolean isSameTimeWindow(DataSetTx dataSetTx) {
		return _timeSeries.isSameTimeWindow(dataSetTx._timeSeries);
	}

	/**
	 * Combines two regular time series, of same or different time interval<br>
	 * Unit values are converted.<br>
	 * 
	 * The overrideProtection argument addresses protection of values in the current time series.<br>
	 * The source is first checked:<br><UL>
	 * <LI> if the source value is not okay, then it is not combined
	 * <LI> if the source value is okay, then if the destination value<br>
	 *      is Missing, Rejected, or not Protected it is combined.
	 * </UL>
	 *                                <table border="1">
	 *                                    <tr><td>Rule</td><td>Destination<br>Okay</td><td>Destination<br>Protected</td><td>Source OK</td><td>overrideProtection</td><td>Combine</td></tr>
	 *                                    <tr><td>1</td>  <td>yes</td>            <td>yes</td>             <td>no</td>       <td>don't care</td>     <td>no</td>  </tr> 
	 *                                    <tr><td>2</td>  <td>yes</td>            <td>yes</td>             <td>yes</td>      <td>False</td>          <td>no</td>  </tr>
	 *                                    <tr><td>3</td>  <td>yes</td>            <td>yes</td>             <td>yes</td>      <td>True</td>           <td>yes</td> </tr>
	 *                                    <tr><td>4</td>  <td>yes</td>            <td>no</td>              <td>no</td>       <td>don't care</td>     <td>no</td>  </tr>
	 *                                    <tr><td>5</td>  <td>yes</td>            <td>no</td>              <td>yes</td>      <td>don't care</td>     <td>yes</td> </tr>
	 *                                    <tr><td>6</td>  <td>no</td>             <td>don't care</td>      <td>no</td>       <td>don't care</td>     <td>no</td>  </tr>
	 *                                    <tr><td>7</td>  <td>no</td>             <td>don't care</td>      <td>yes</td>      <td>don't care</td>     <td>yes</td> </tr>
	 *                                </table>
	 * @param dataSetTx to be combined with this dataSet
	 * @param storeRule - either REPLACE_*, INCREMENT_*
	 * @param overrideProtection
	 * @throws hec.data.DataSetException
	 */
	public void combine(DataSetTx dataSetTx, int storeRule, boolean overrideProtection) throws hec.data.DataSetException {
		try {
			// The combined result replaces the wrapped series, and setTimeSeries rebuilds the
			// template to cover the merged window.
			setTimeSeries(TimeSeriesCombine.combine(
					_timeSeries, 
					dataSetTx._timeSeries, 
					toTimeSeriesStoreRule(storeRule), 
					overrideProtection));
		} catch (DataSetException e) {
			throw new hec.data.DataSetException(e);
		}
	}
	
	/**
	 * Combines two regular time series, of same or different time interval<br>
	 * Unit values are converted.<br>
	 * Can specify non-zero time intervals to compare values with different offsets.<br>
	 * 
	 * The overrideProtection argument addresses protection of values in the current time series.<br>
	 * The source is first checked:<br><UL>
	 * <LI> if the source value is not okay, then it is not combined
	 * <LI> if the source value is okay, then if the destination value<br>
	 *      is Missing, Rejected, or not Protected it is combined.
	 * </UL>
	 *                                <table border="1">
	 *                                    <tr><td>Rule</td><td>Destination<br>Okay</td><td>Destination<br>Protected</td><td>Source OK</td><td>overrideProtection</td><td>Combine</td></tr>
	 *                                    <tr><td>1</td>  <td>yes</td>            <td>yes</td>             <td>no</td>       <td>don't care</td>     <td>no</td>  </tr> 
	 *                                    <tr><td>2</td>  <td>yes</td>            <td>yes</td>             <td>yes</td>      <td>False</td>          <td>no</td>  </tr>
	 *                                    <tr><td>3</td>  <td>yes</td>            <td>yes</td>             <td>yes</td>      <td>True</td>           <td>yes</td> </tr>
	 *                                    <tr><td>4</td>  <td>yes</td>            <td>no</td>              <td>no</td>       <td>don't care</td>     <td>no</td>  </tr>
	 *                                    <tr><td>5</td>  <td>yes</td>            <td>no</td>              <td>yes</td>      <td>don't care</td>     <td>yes</td> </tr>
	 *                                    <tr><td>6</td>  <td>no</td>             <td>don't care</td>      <td>no</td>       <td>don't care</td>     <td>no</td>  </tr>
	 *                                    <tr><td>7</td>  <td>no</td>             <td>don't care</td>      <td>yes</td>      <td>don't care</td>     <td>yes</td> </tr>
	 *                                </table>
	 * @param dataSetTx to be combined with this dataSet
	 * @param storeRule - either REPLACE_*, INCREMENT_*
	 * @param overrideProtection
	 * @param timeComparisonInterval must be in MILLISECONDS !
	 * @param timeComparisonMethod
	 * @throws DataSetIllegalArgumentException
	 * @throws hec.data.DataSetException
	 */
	public void combine(DataSetTx dataSetTx, int storeRule, boolean overrideProtection, long timeComparisonInterval, int timeComparisonMethod)
	throws DataSetIllegalArgumentException, hec.data.DataSetException {
		try {
			// The comparison interval is in milliseconds. The int method is mapped to its enum
			// before the call.
			setTimeSeries(TimeSeriesCombine.combine(
					_timeSeries, 
					dataSetTx._timeSeries, 
					toTimeSeriesStoreRule(storeRule), 
					overrideProtection,
					timeComparisonInterval,
					toTimeComparisonMethod(timeComparisonMethod)));
		} catch (DataSetException e) {
			throw new hec.data.DataSetException(e);
		}
	}

	/**
	 * Maps the legacy int to the enum by its value. An unknown value throws
	 * IllegalArgumentException, which is unchecked and so is not wrapped by the combine methods.
	 */
	private static TimeComparisonMethod toTimeComparisonMethod(final long timeComparisonMethod) {
		return Arrays.stream(TimeComparisonMethod.values())
				.filter(v -> v.getValue() == timeComparisonMethod)
				.findAny()
				.orElseThrow(() -> new IllegalArgumentException("Invalid comparison strategy: " + timeComparisonMethod));
	}
	
	/**
	 * Maps the legacy int constant to the store rule enum. A value that matches no rule throws
	 * IllegalArgumentException.
	 */
	private static TimeSeriesStoreRule toTimeSeriesStoreRule(final int storeRule) {
		return Arrays.stream(TimeSeriesStoreRule.values())
				.filter(v -> v.getRuleConstant() == storeRule)
				.findAny()
				.orElseThrow(() -> new IllegalArgumentException("Invalid store rule: " + storeRule));
	}
	
	/**
	 * Like stepping in to the TimeSeries, adds a single value to the time series<br>
	 * using the given storeRule.  Used for batch processing where a time<br>
	 * series is to be built from many small value groups.<br>
	 * 
	 * @param time - cannot be earlier than the last time in the series
	 * @param value - if time series is regular, must be on interval or very close to it
	 * @param qualityBytes - pass null if don't care
	 * @param storeRule - either REPLACE_*, INCREMENT_*
	 * @param overrideProtection
	 * @throws hec.data.DataSetException
	 */
	public void combine(long time, double value, byte[] qualityBytes, int storeRule, boolean overrideProtection)
	throws hec.data.DataSetException{
		// Passing a zero comparison interval and normal time comparison means the time must match
		// exactly.
		combine(time, value, qualityBytes, storeRule, overrideProtection, 0, COMPARE_NORMAL_TIMES);
	}

	/**
	 * Like stepping in to the TimeSeries, adds a single value to the time series<br>
	 * using the given storeRule.  Used for batch processing where a time<br>
	 * series is to be built from many small value groups.<br>
	 * 
	 * The time value is compared to the next value additive time using integer multiples<br>
	 * of the time series interval.<br>
	 * 
	 * @param time - cannot be earlier than the last time in the series
	 * @param value - if time series is regular, must be on or between intervals
	 * @param qualityBytes - pass null if don't care
	 * @param storeRule - either REPLACE_*, INCREMENT_*
	 * @param overrideProtection
	 * @param timeComparisonInterval must be in milliseconds !
	 * @param timeComparisonMethod
	 * @throws hec.data.DataSetException
	 */
	public void combine(long time, double value, byte[] qualityBytes, int storeRule, boolean overrideProtection,
	                           long timeComparisonInterval, int timeComparisonMethod)
	throws hec.data.DataSetException {
		try {
			// Adds one value. The result replaces the series, so the template window grows when
			// the time falls past the current end.
			setTimeSeries(TimeSeriesCombine.combine(
					_timeSeries, 
					time, 
					value, 
					qualityBytes, 
					toTimeSeriesStoreRule(storeRule), 
					overrideProtection,
					timeComparisonInterval,
					toTimeComparisonMethod(timeComparisonMethod)));
		} catch (DataSetException e) {
			throw new hec.data.DataSetException(e);
		}
	}
	


	/**
	 * Derives values from two dataSets over the same time window.<br>
	 * Unit values are converted.<br>
	 * Combining versions are all called deriving.<br>
	 * The start and end times for the deriving operation are those in this object
	 * @param dataSetTxTemplate dataSetTx template (returns object with template description)
	 *                          - if template time window is the same as this, is in-place<br>
	 *                            - if template time window is different than this, is different object
	 *                          - if the template units are undefined, the units of this are used
	 * @throws DataSetIllegalArgumentException
	 * @throws hec.data.DataSetException
	 */
	public void derive(DataSetTxTemplate dataSetTxTemplate) throws DataSetIllegalArgumentException, hec.data.DataSetException {
		try {
			TimeSeriesDerive timeSeriesDerive = new TimeSeriesDerive();
			
			TimeSeriesTemplate timeSeriesTemplate = dataSetTxTemplate.getTimeSeriesTemplate();
			// Template units are filled from this series only when the template has none and this
			// series has defined ones. This changes the caller's template object.
			if ((timeSeriesTemplate.getUnits() == null || timeSeriesTemplate.getUnits().isSetToUndefined()) && _timeSeries.getUnits() != null && !_timeSeries.getUnits().isSetToUndefined()) {
				timeSeriesTemplate.setUnits(_timeSeries.getUnits());
			}
			TimeSeries newTimeSeries = timeSeriesDerive.derive(_timeSeries, timeSeriesTemplate);
			// The derived series may cover a different window than before. setTimeSeries and
			// updateTemplate both rebuild the template from it.
			setTimeSeries(newTimeSeries);
			updateTemplate();
		} catch (DataSetException e) {
			throw new hec.data.DataSetException(e);
		}
	}
	
	/**
	 * Compare this dataset units with the specified template in preparation for an operation<br>
	 * such as derive, combine, merge.<br>
	 * It is up to the calling routine to change the units of the source or
	 * the template.
	 * 
	 * @param dataSetTxTemplate whose units metadata will be used in the compare
	 * @return true if the DataSetTx units are not the same as those of the template
	 * @throws DataSetTxDeriveException if either units are null
	 */
	public boolean needToChangeUnits(DataSetTxTemplate dataSetTxTemplate) throws DataSetTxDeriveException {
		// Both sides must have units before comparing. Null on either side throws, with that
		// side's description in the message.
		if (getUnits() == null) {
			throw new DataSetTxDeriveException("Units are null for Dataset: \n" + 
					                               getDescriptionTx().toString());
		}
		if (dataSetTxTemplate.getUnits() == null) {
			throw new DataSetTxDeriveException("Units are null for Dataset: \n" + 
					                               dataSetTxTemplate.getDescriptionTx().toString());
		}
		try {
			// Compares against the template's units only; nothing is converted here.
			return _timeSeries.needToChangeUnits(dataSetTxTemplate.getUnits().getUnitsMetaData());
		} catch (DataSetTimeSeriesDeriveException e) {
			throw new DataSetTxDeriveException(e);
		}
	}

	/**
	 * Compare this dataset units with the specified units in preparation for an operation<br>
	 * such as derive, combine, merge.<br>
	 * It is up to the calling routine to change the units of the source or
	 * the template.
	 * 
	 * @param toUnits whose units metadata will be used in the compare
	 * @return true if the DataSetTx units are not the same as toUnits
	 * @throws DataSetTxDeriveException
	 */
	public boolean needToChangeUnits(Units toUnits) throws DataSetTxDeriveException {
		try {
			// toUnits must be non-null, since its metadata is read before the comparison.
			return _timeSeries.needToChangeUnits(toUnits.getUnitsMetaData());
		} catch (DataSetTimeSeriesDeriveException e) {
			throw new DataSetTxDeriveException(e);
		}
	}
	
	/**
	 * Change the units for this dataSet to the specified template units.
	 * The template is later used as a result set template.  It's best to create
	 * a completely fresh copy of a template for this operation instead of passing in a 
	 * template to be used for further operations which may not expect changed units.
	 * 
	 * @param dataSetTxTemplate whose units metadata will be used as a conversion destination
	 * @throws DataSetTxDeriveException
	 */
	public void changeUnits(DataSetTxTemplate dataSetTxTemplate) throws DataSetTxDeriveException {
		try {
			// Converts the values in place. The template is then rebuilt so the reported units
			// follow the values.
			_timeSeries.changeUnits(dataSetTxTemplate.getUnits().getUnitsMetaData());
			updateTemplate();
		} catch (DataSetTimeSeriesDeriveException | DataSetTimeSeriesIllegalArgumentException e) {
			throw new DataSetTxDeriveException(e);
		}
	}

	/**
	 * Change the units for this dataSet to the specified units.
	 * 
	 * @param toUnits whose units metadata will be used as a conversion destination
	 * @throws DataSetTxDeriveException
	 */
	public void changeUnits(Units toUnits) throws DataSetTxDeriveException {
		try {
			// Same as the template form, but converts to the given units directly.
			_timeSeries.changeUnits(toUnits.getUnitsMetaData());
			updateTemplate();
		} catch (DataSetTimeSeriesDeriveException | DataSetTimeSeriesIllegalArgumentException e) {
			throw new DataSetTxDeriveException(e);
		}
	}	

	/**
	 * Called after every in-place change to the series (units, window, trim, set), so the
	 * inherited start time, end time and units match the series again.
	 */
	private void updateTemplate() throws DataSetTimeSeriesIllegalArgumentException {
		setTimeSeriesTemplate(buildTemplate(_timeSeries));
	}

	public void changeUnitSystem(String unitSystem) throws DataSetTxException, UnitsConversionException, DataSetIllegalArgumentException {	
		try {
			// The template is rebuilt so the units it reports match the new unit system.
			_timeSeries.changeUnitSystem(unitSystem);
			updateTemplate();
		} catch (DataSetTimeSeriesException e) {
			throw new DataSetTxException(e);
		} catch (mil.army.usace.hec.metadata.UnitsConversionException e) {
			throw new UnitsConversionException(e);
		} catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e) {
			throw new DataSetIllegalArgumentException(e);
		}
	}

	public void changeUnitSystem(int unitSystemId) throws DataSetTxException, UnitsConversionException, DataSetIllegalArgumentException {	
		try {
			// Same as the String form, but selects the unit system by its id.
			_timeSeries.changeUnitSystem(unitSystemId);
			updateTemplate();
		} catch (DataSetTimeSeriesException e) {
			throw new DataSetTxException(e);
		} catch (mil.army.usace.hec.metadata.UnitsConversionException e) {
			throw new UnitsConversionException(e);
		} catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e) {
			throw new DataSetIllegalArgumentException(e);
		}
	}

	/**
	 * Window operation is the same as derive, except that units are not
	 * converted.  This operation assumes that the source and template already
	 * have the same units.  The template can be used as a result set template
	 * because its units will be identical either before or after this 
	 * operation.
	 * 
	 * @param dataSetTxTemplate dataSet window template
	 * @throws DataSetTxDeriveException
	 */
	public void window(DataSetTxTemplate dataSetTxTemplate) throws DataSetTxDeriveException {
		try {
			// Cuts the series to the template window without converting units, so the template and
			// the series should already share units.
			_timeSeries.window(dataSetTxTemplate.getTimeSeriesTemplate());
			updateTemplate();
		} catch (DataSetTimeSeriesDeriveException | DataSetTimeSeriesIllegalArgumentException e) {
			throw new DataSetTxDeriveException(e);
		}
	}
	public void fillTails(DataSetTxTemplate template) throws DataSetTxException, DataSetIllegalArgumentException {
		try {
			// Extends the series out to the template window. updateTemplate then widens the
			// reported window to match.
			_timeSeries.fillTails(template.getTimeSeriesTemplate());
			updateTemplate();	
		} catch (DataSetTimeSeriesException e) {
			throw new DataSetTxException(e);
		} catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e) {
			throw new DataSetIllegalArgumentException(e);
		}	
	}
	public void trimTail() {
		// Unlike trim, this does not rebuild the template, so the reported window can still show
		// the old bounds afterwards.
		_timeSeries.trimTail();
	}
	/**
	 * After performing a window operation to the times
	 * check to see if there are any missing values at the
	 * front or the end of the series:<br>
	 *  - if there are missing values at the front or end<br>
	 *    of the series, adjust the start and end times to
	 *    the first and last OK time
	 *  - reset the number of missing values at the front and
	 *    back of the series to zero  
	 */
	public void trim() throws DataSetTxIllegalArgumentException {
		try {
			// Drops missing values at both ends. The template is then rebuilt so the start and end
			// times become the first and last kept times.
			_timeSeries.trim();
			updateTemplate();
		} catch (DataSetTimeSeriesIllegalArgumentException e) {
			throw new DataSetTxIllegalArgumentException(e);
		}
	}	

	public boolean cannotCombine(DataSetTx dataSetTx) {
		// These checks only read the two series; neither one is changed.
		return TimeSeriesCombine.cannotCombine(_timeSeries, dataSetTx._timeSeries);	
	}	
	
	public boolean canCombine(DataSetTx dataSetTx) {
		return TimeSeriesCombine.canCombine(_timeSeries, dataSetTx._timeSeries);	
	}	

	public boolean cannotCombine(DataSetTxTemplate dataSetTxTemplate) {
		return TimeSeriesCombine.cannotCombine(_timeSeries, dataSetTxTemplate.getTimeSeriesTemplate());	
	}	
	
	public boolean canCombine(DataSetTxTemplate dataSetTxTemplate) {
		return TimeSeriesCombine.canCombine(_timeSeries, dataSetTxTemplate.getTimeSeriesTemplate());	
	}	

	public boolean cannotDerive(DataSetTxTemplate dataSetTxTemplate) {
		return new TimeSeriesDerive().cannotDerive(_timeSeries, dataSetTxTemplate.getTimeSeriesTemplate());
	}
	
	public boolean canDerive(DataSetTxTemplate dataSetTxTemplate) {
		return new TimeSeriesDerive().canDerive(_timeSeries, dataSetTxTemplate.getTimeSeriesTemplate());
	}
	
	/**
	 * Generate a time series of the differences between this time series
	 * and one provided as an argument.
	 * 
	 * @param filterData other DataSetTx used to generate results
	 * @return DataSetTx of the differences, or null if no differences
	 *         time series could be generated.
	 * @throws hec.data.DataSetException
	 */
	public DataSetTx generateDifferences(DataSetTx filterData) throws hec.data.DataSetException {
		try {
			TimeSeries timeSeries = _timeSeries.generateDifferences(filterData._timeSeries);
			// A null result from the series means no differences could be formed, and it is passed
			// back as null rather than wrapped.
			return timeSeries == null ? null : new DataSetTx(timeSeries);
		} catch (DataSetException e) {
			throw new hec.data.DataSetException(e);
		}
	}
}
