package mil.army.usace.hec.data.timeseries.math;

import java.io.Serializable;
import java.time.Instant;
import java.util.Objects;

import mil.army.usace.hec.metadata.Units;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * Stand-in for the time-series and metadata library: what a series should be, its identifier,
 * time window (epoch milliseconds, Long.MIN_VALUE for an open bound), units, whether rejected and
 * missing values are kept, and the largest time gap (milliseconds, 0 for none) that values may be
 * interpolated across.
 */
public class TimeSeriesTemplate implements Serializable {
	private static final long serialVersionUID = 1L;

	private final TimeSeriesIdentifier _timeSeriesIdentifier;
	private final long _startTime;
	private final long _endTime;
	private Units _units;
	private final boolean _preserveRejectedAndMissingValues;
	private final long _maxTimeGap;

	public TimeSeriesTemplate(TimeSeriesIdentifier timeSeriesIdentifier, long startTime, long endTime, Units units,
			boolean preserveRejectedAndMissingValues, long maxTimeGap) throws DataSetTimeSeriesIllegalArgumentException {
		if (timeSeriesIdentifier == null) {
			throw new DataSetTimeSeriesIllegalArgumentException("A template needs a time series identifier");
		}
		if (startTime != Long.MIN_VALUE && endTime != Long.MIN_VALUE && startTime > endTime) {
			throw new DataSetTimeSeriesIllegalArgumentException("Template start time is after its end time");
		}
		_timeSeriesIdentifier = timeSeriesIdentifier;
		_startTime = startTime;
		_endTime = endTime;
		_units = units;
		_preserveRejectedAndMissingValues = preserveRejectedAndMissingValues;
		_maxTimeGap = maxTimeGap;
	}

	public TimeSeriesTemplate(TimeSeriesIdentifier timeSeriesIdentifier, Units units) {
		_timeSeriesIdentifier = timeSeriesIdentifier;
		_startTime = Long.MIN_VALUE;
		_endTime = Long.MIN_VALUE;
		_units = units;
		_preserveRejectedAndMissingValues = false;
		_maxTimeGap = 0;
	}

	public TimeSeriesIdentifier getTimeSeriesIdentifier() {
		return _timeSeriesIdentifier;
	}

	public long getStartTime() {
		return _startTime;
	}

	public long getEndTime() {
		return _endTime;
	}

	public String getStartTimeString() {
		return toString(_startTime);
	}

	public String getEndTimeString() {
		return toString(_endTime);
	}

	private static String toString(long time) {
		return time == Long.MIN_VALUE ? "undefined" : Instant.ofEpochMilli(time).toString();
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

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TimeSeriesTemplate)) {
			return false;
		}
		TimeSeriesTemplate o = (TimeSeriesTemplate) obj;
		return Objects.equals(_timeSeriesIdentifier, o._timeSeriesIdentifier) && _startTime == o._startTime
				&& _endTime == o._endTime && Objects.equals(_units, o._units)
				&& _preserveRejectedAndMissingValues == o._preserveRejectedAndMissingValues && _maxTimeGap == o._maxTimeGap;
	}

	@Override
	public int hashCode() {
		return Objects.hash(_timeSeriesIdentifier, _startTime, _endTime, _units);
	}
}
