package mil.army.usace.hec.data.timeseries;

import java.io.Serializable;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetException;
import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.Interval;
import mil.army.usace.hec.metadata.IntervalOffset;
import mil.army.usace.hec.metadata.UnitUtil;
import mil.army.usace.hec.metadata.Units;
import mil.army.usace.hec.metadata.UnitsConversionException;
import mil.army.usace.hec.metadata.constants.NumericalConstants;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.IntervalOffsetMismatchException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * Stand-in for the time-series and metadata library: values at increasing epoch-millisecond times,
 * with optional quality, units and an identifier. A regular series holds one value for every
 * interval step (in UTC) from its first to its last time; gaps hold the missing value.
 */
public class TimeSeries implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final double MISSING = NumericalConstants.MISSING_VALUE;

	private final TimeSeriesIdentifier _timeSeriesIdentifier;
	private Units _units;
	private final boolean _preserveRejectedAndMissingValues;
	private final long _maxTimeGap;
	private long[] _times = new long[0];
	private double[] _values = new double[0];
	private Quality _quality;
	private transient TimeSeriesStatistics _statistics;

	TimeSeries(TimeSeriesTemplate template) {
		_timeSeriesIdentifier = template.getTimeSeriesIdentifier();
		_units = template.getUnits();
		_preserveRejectedAndMissingValues = template.getPreserveRejectedAndMissingValues();
		_maxTimeGap = template.getMaxTimeGap();
	}

	/**
	 * A copy that shares nothing that can change with the original.
	 */
	protected TimeSeries(TimeSeries timeSeries) {
		_timeSeriesIdentifier = timeSeries._timeSeriesIdentifier;
		_units = timeSeries._units;
		_preserveRejectedAndMissingValues = timeSeries._preserveRejectedAndMissingValues;
		_maxTimeGap = timeSeries._maxTimeGap;
		_times = timeSeries._times.clone();
		_values = timeSeries._values.clone();
		_quality = timeSeries._quality == null ? null : new Quality(timeSeries._quality.getIntegers());
	}

	/**
	 * Replaces times, values and quality; the arrays are assigned, not copied.
	 *
	 * @throws DataSetIllegalArgumentException if an array is null or the lengths differ
	 * @throws DataSetTimeSeriesIllegalArgumentException if the times do not increase, or a regular
	 *         series skips an interval step
	 * @throws IntervalOffsetMismatchException if a regular series' times are off its interval offset
	 */
	public void set(long[] times, double[] values, Quality quality) throws DataSetTimeSeriesIllegalArgumentException,
			IntervalOffsetMismatchException, DataSetIllegalArgumentException {
		if (times == null || values == null || times.length != values.length
				|| (quality != null && quality.getSize() != values.length)) {
			throw new DataSetIllegalArgumentException("Times, values and quality must be non-null arrays of one length");
		}
		Interval interval = _timeSeriesIdentifier.getInterval();
		for (int i = 1; i < times.length; i++) {
			if (times[i] <= times[i - 1]) {
				throw new DataSetTimeSeriesIllegalArgumentException("Times must increase, at index " + i);
			}
			if (interval.isRegular() && times[i] != interval.addIntervals(times[i - 1], 1, NumericalConstants.UTC_ZONEID)) {
				throw new DataSetTimeSeriesIllegalArgumentException("Time at index " + i + " is not one " + interval + " after the one before");
			}
		}
		IntervalOffset offset = _timeSeriesIdentifier.getIntervalOffset();
		if (times.length > 0 && interval.isRegular() && !offset.equals(IntervalOffset.undefinedOffset())
				&& interval.getMinutes() <= 10080 && Math.floorMod(times[0] / 1000 - offset.getOffsetSeconds(), interval.getMinutes() * 60L) != 0) {
			throw new IntervalOffsetMismatchException("Time " + Instant.ofEpochMilli(times[0]) + " is off the interval offset " + offset);
		}
		_times = times;
		_values = values;
		_quality = quality;
		changed();
	}

	private void changed() {
		if (_statistics != null) {
			_statistics.setOutOfDate();
		}
	}

	public TimeSeriesIdentifier getTimeSeriesIdentifier() {
		return _timeSeriesIdentifier;
	}

	public Units getUnits() {
		return _units;
	}

	public void setUnits(Units units) {
		_units = units;
	}

	public boolean getPreserveRejectedAndMissingValues() {
		return _preserveRejectedAndMissingValues;
	}

	public long getMaxTimeGap() {
		return _maxTimeGap;
	}

	public int getNumberValues() {
		return _values.length;
	}

	/**
	 * @return the time of the first value, in UTC, or null when there are no values
	 */
	public ZonedDateTime getStartTime() {
		return _times.length == 0 ? null : Instant.ofEpochMilli(_times[0]).atZone(NumericalConstants.UTC_ZONEID);
	}

	/**
	 * @return the time of the last value, in UTC, or null when there are no values
	 */
	public ZonedDateTime getEndTime() {
		return _times.length == 0 ? null : Instant.ofEpochMilli(_times[_times.length - 1]).atZone(NumericalConstants.UTC_ZONEID);
	}

	/**
	 * @return the values array itself, not a copy
	 */
	public double[] getValues() {
		return _values;
	}

	/**
	 * @return the times array itself, not a copy
	 */
	public long[] getTimes() {
		return _times;
	}

	public Optional<Quality> getQuality() {
		return Optional.ofNullable(_quality);
	}

	public boolean hasQuality() {
		return _quality != null;
	}

	public void addEmptyQualityTx() {
		if (_quality == null) {
			_quality = new Quality(_values.length);
		}
	}

	public boolean isMissing(int index) {
		return _values[index] == MISSING || (_quality != null && _quality.isMissing(index));
	}

	/**
	 * @return true when the value is neither missing nor rejected
	 */
	public boolean isOkay(int index) {
		return !isMissing(index) && (_quality == null || _quality.isOkay(index));
	}

	/**
	 * @return a copy of the values in which rejected and missing values hold the missing value
	 */
	public double[] getValuesWithQualityFlagsApplied() {
		double[] values = _values.clone();
		for (int i = 0; i < values.length; i++) {
			if (!isOkay(i)) {
				values[i] = MISSING;
			}
		}
		return values;
	}

	/**
	 * @return the index of the last value that is neither missing nor rejected, or -1
	 */
	public int getIndexOfLatestValidValue() {
		int i = _values.length - 1;
		while (i >= 0 && !isOkay(i)) {
			i--;
		}
		return i;
	}

	public NavigableMap<Date, Double> getDateValueNavigableMap() {
		NavigableMap<Date, Double> map = new TreeMap<>();
		for (int i = 0; i < _values.length; i++) {
			map.put(new Date(_times[i]), _values[i]);
		}
		return map;
	}

	public boolean isSameTimeWindow(TimeSeries other) {
		return Objects.equals(getStartTime(), other.getStartTime()) && Objects.equals(getEndTime(), other.getEndTime());
	}

	public TimeSeriesStatistics getTimeSeriesStatistics() {
		if (_statistics == null) {
			_statistics = new TimeSeriesStatistics(this);
		}
		return _statistics;
	}

	/**
	 * @return true when both units are defined and differ
	 * @throws DataSetTimeSeriesDeriveException if the values cannot be converted into those units
	 */
	public boolean needToChangeUnits(Units units) throws DataSetTimeSeriesDeriveException {
		if (units == null || _units == null || units.isSetToUndefined() || _units.isSetToUndefined()) {
			return false;
		}
		if (!UnitUtil.canConvert(_units, units)) {
			throw new DataSetTimeSeriesDeriveException("Cannot convert " + _units + " to " + units);
		}
		return !units.equals(_units);
	}

	/**
	 * Converts the values to the units; a series without defined units only takes their name.
	 */
	public void changeUnits(Units units) throws DataSetTimeSeriesDeriveException {
		try {
			if (needToChangeUnits(units)) {
				_values = UnitUtil.convert(_values, _units, units);
				changed();
			}
		} catch (UnitsConversionException e) {
			throw new DataSetTimeSeriesDeriveException(e.getMessage());
		}
		if (units != null) {
			_units = units;
		}
	}

	/**
	 * @param unitSystem "EN" or "SI"
	 */
	public void changeUnitSystem(String unitSystem)
			throws DataSetTimeSeriesException, UnitsConversionException, DataSetIllegalArgumentException {
		if (_units == null) {
			throw new DataSetTimeSeriesException("Series " + _timeSeriesIdentifier + " has no units");
		}
		Units units = UnitUtil.getUnitsInSystem(_units, unitSystem);
		_values = UnitUtil.convert(_values, _units, units);
		_units = units;
		changed();
	}

	/**
	 * @param unitSystemId 1 for English, 2 for SI units
	 */
	public void changeUnitSystem(int unitSystemId)
			throws DataSetTimeSeriesException, UnitsConversionException, DataSetIllegalArgumentException {
		changeUnitSystem(String.valueOf(unitSystemId));
	}

	/**
	 * Keeps only the values inside the template's time window.
	 *
	 * @throws DataSetTimeSeriesDeriveException if the template has other units
	 */
	public void window(TimeSeriesTemplate template) throws DataSetTimeSeriesDeriveException {
		if (needToChangeUnits(template.getUnits())) {
			throw new DataSetTimeSeriesDeriveException("Window template units " + template.getUnits() + " are not " + _units);
		}
		int first = 0;
		int last = _times.length;
		while (first < last && template.getStartTime() != Long.MIN_VALUE && _times[first] < template.getStartTime()) {
			first++;
		}
		while (last > first && template.getEndTime() != Long.MIN_VALUE && _times[last - 1] > template.getEndTime()) {
			last--;
		}
		keep(first, last);
	}

	private void keep(int first, int last) {
		_times = Arrays.copyOfRange(_times, first, last);
		_values = Arrays.copyOfRange(_values, first, last);
		if (_quality != null) {
			_quality = new Quality(Arrays.copyOfRange(_quality.getIntegers(), first, last));
		}
		changed();
	}

	/**
	 * Extends a regular series with missing values out to the bounds of the template's window; an
	 * irregular series has no tails to fill.
	 */
	public void fillTails(TimeSeriesTemplate template) throws DataSetTimeSeriesException, DataSetIllegalArgumentException {
		Interval interval = _timeSeriesIdentifier.getInterval();
		if (template == null) {
			throw new DataSetIllegalArgumentException("No template to fill the tails to");
		}
		if (interval.isIrregular() || (_times.length == 0 && template.getStartTime() == Long.MIN_VALUE)) {
			return;
		}
		long first = _times.length == 0 ? template.getStartTime() : _times[0];
		int before = 0;
		while (template.getStartTime() != Long.MIN_VALUE
				&& interval.addIntervals(first, -before - 1, NumericalConstants.UTC_ZONEID) >= template.getStartTime()) {
			before++;
		}
		int count = _times.length == 0 ? 1 : _times.length + before;
		while (template.getEndTime() != Long.MIN_VALUE
				&& interval.addIntervals(first, count - before, NumericalConstants.UTC_ZONEID) <= template.getEndTime()) {
			count++;
		}
		long[] times = new long[count];
		double[] values = new double[count];
		int[] quality = new int[count];
		for (int i = 0; i < count; i++) {
			int j = i - before;
			times[i] = interval.addIntervals(first, j, NumericalConstants.UTC_ZONEID);
			boolean held = j >= 0 && j < _times.length;
			values[i] = held ? _values[j] : MISSING;
			quality[i] = held ? (_quality == null ? 0 : _quality.getIntegerAt(j)) : Quality.SCREENED | Quality.MISSING;
		}
		set(times, values, _quality == null ? null : new Quality(quality));
	}

	/**
	 * Drops the missing values at both ends.
	 */
	public void trim() {
		int first = 0;
		while (first < _values.length && isMissing(first)) {
			first++;
		}
		int last = _values.length;
		while (last > first && isMissing(last - 1)) {
			last--;
		}
		keep(first, last);
	}

	/**
	 * Drops the missing values at the end.
	 */
	public void trimTail() {
		int last = _values.length;
		while (last > 0 && isMissing(last - 1)) {
			last--;
		}
		keep(0, last);
	}

	/**
	 * @return this series less the other at this series' times, missing where either value is
	 *         missing, or null when no difference could be formed
	 */
	public TimeSeries generateDifferences(TimeSeries other) throws DataSetException {
		double[] otherValues = other.getValuesWithQualityFlagsApplied();
		if (_units != null && other._units != null && !_units.isSetToUndefined() && !other._units.isSetToUndefined()) {
			otherValues = UnitUtil.convert(otherValues, other._units, _units);
		}
		double[] differences = new double[_values.length];
		boolean formed = false;
		for (int i = 0; i < _values.length; i++) {
			int j = Arrays.binarySearch(other._times, _times[i]);
			differences[i] = MISSING;
			if (j >= 0 && isOkay(i) && otherValues[j] != MISSING) {
				differences[i] = _values[i] - otherValues[j];
				formed = true;
			}
		}
		if (!formed) {
			return null;
		}
		TimeSeries result = new TimeSeries(this);
		result.set(result._times, differences, null);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TimeSeries)) {
			return false;
		}
		TimeSeries o = (TimeSeries) obj;
		return Objects.equals(_timeSeriesIdentifier, o._timeSeriesIdentifier) && Objects.equals(_units, o._units)
				&& Arrays.equals(_times, o._times) && Arrays.equals(_values, o._values) && Objects.equals(_quality, o._quality);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_timeSeriesIdentifier, _units, Arrays.hashCode(_times), Arrays.hashCode(_values), _quality);
	}

	@Override
	public String toString() {
		return _timeSeriesIdentifier + " (" + _units + "), " + _values.length + " values"
				+ (_times.length == 0 ? "" : " from " + getStartTime() + " to " + getEndTime());
	}
}
