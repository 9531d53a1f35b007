package mil.army.usace.hec.data.timeseries;

import mil.army.usace.hec.metadata.constants.NumericalConstants;

/**
 * Stand-in for the time-series and metadata library: statistics of a series, computed when first
 * asked for after the series changed. Extremes and the average cover the values that are neither
 * missing nor rejected; without such values they are the missing value and their times
 * Long.MIN_VALUE.
 */
public final class TimeSeriesStatistics {
	private final TimeSeries _timeSeries;
	private boolean _countMissingStart = true;
	private boolean _countMissingEnd = true;
	private boolean _upToDate;
	private double _maxValue;
	private double _minValue;
	private double _absMinNonZeroValue;
	private double _aveValue;
	private long _maxValueTime;
	private long _minValueTime;
	private int _okay;
	private int _missing;
	private int _reject;
	private int _question;
	private int _protected;

	TimeSeriesStatistics(TimeSeries timeSeries) {
		_timeSeries = timeSeries;
	}

	/**
	 * @param start whether missing values before the first present value are counted
	 * @param end whether missing values after the last present value are counted
	 */
	public void setCountMissing(boolean start, boolean end) {
		_countMissingStart = start;
		_countMissingEnd = end;
		_upToDate = false;
	}

	public void setOutOfDate() {
		_upToDate = false;
	}

	private void update() {
		if (_upToDate) {
			return;
		}
		double missing = NumericalConstants.MISSING_VALUE;
		double[] values = _timeSeries.getValues();
		long[] times = _timeSeries.getTimes();
		Quality quality = _timeSeries.getQuality().orElse(null);
		_maxValue = _minValue = _absMinNonZeroValue = _aveValue = missing;
		_maxValueTime = _minValueTime = Long.MIN_VALUE;
		_okay = _missing = _reject = _question = _protected = 0;
		int first = 0;
		while (first < values.length && _timeSeries.isMissing(first)) {
			first++;
		}
		int last = values.length - 1;
		while (last >= first && _timeSeries.isMissing(last)) {
			last--;
		}
		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			if (_timeSeries.isMissing(i) && (_countMissingStart || i >= first) && (_countMissingEnd || i <= last)) {
				_missing++;
			}
			if (quality != null) {
				_reject += quality.isReject(i) ? 1 : 0;
				_question += quality.isQuestion(i) ? 1 : 0;
				_protected += quality.isProtected(i) ? 1 : 0;
			}
			if (!_timeSeries.isOkay(i)) {
				continue;
			}
			double v = values[i];
			_okay++;
			sum += v;
			if (_maxValue == missing || v > _maxValue) {
				_maxValue = v;
				_maxValueTime = times[i];
			}
			if (_minValue == missing || v < _minValue) {
				_minValue = v;
				_minValueTime = times[i];
			}
			if (v != 0 && (_absMinNonZeroValue == missing || Math.abs(v) < _absMinNonZeroValue)) {
				_absMinNonZeroValue = Math.abs(v);
			}
		}
		if (_okay > 0) {
			_aveValue = sum / _okay;
		}
		_upToDate = true;
	}

	public double getMaxValue() {
		update();
		return _maxValue;
	}

	public double getMinValue() {
		update();
		return _minValue;
	}

	public double getAbsMinNonZeroValue() {
		update();
		return _absMinNonZeroValue;
	}

	public double getAveValue() {
		update();
		return _aveValue;
	}

	public long getMaxValueTime() {
		update();
		return _maxValueTime;
	}

	public long getMinValueTime() {
		update();
		return _minValueTime;
	}

	public int getNumberValuesOkay() {
		update();
		return _okay;
	}

	public int getNumberValuesMissing() {
		update();
		return _missing;
	}

	public int getNumberValuesReject() {
		update();
		return _reject;
	}

	public int getNumberValuesQuestion() {
		update();
		return _question;
	}

	public int getNumberValuesProtected() {
		update();
		return _protected;
	}
}
