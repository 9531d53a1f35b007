/*
 * Keeps one TimeSeriesTemplate as its whole state and hands out its parts as the Tx types,
 * building a new wrapper for the identifier and units on every read. The template is never changed
 * in place. Every window change builds a new one from the old identifier, units and flags, and the
 * field is replaced only after that build succeeds. Argument errors from the library are rethrown
 * as DataSetTxIllegalArgumentException. The public setters pass straight to protected ones, which
 * subclasses can call directly.
 */
package hec.data.tx;

import hec.data.Units;

import java.io.Serializable;
import java.util.Objects;
import java.util.TimeZone;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * What a DataSetTx holds or should hold: its description, time window and units, kept as a
 * TimeSeriesTemplate. Long.MIN_VALUE for the start or end time means that bound is unset.
 */
public class DataSetTxTemplate implements Serializable {
	private static final long serialVersionUID = 1L;
	protected static final TimeZone utcTz = TimeZone.getTimeZone("UTC");

	/**
	 * Replaced whole on every change; equals and hashCode rest on this field alone.
	 */
	private TimeSeriesTemplate _timeSeriesTemplate;

	public DataSetTxTemplate() {
	}

	/**
	 * @param units can be null
	 * @throws DataSetTxIllegalArgumentException if the start time is after the end time
	 */
	public DataSetTxTemplate(DescriptionTx description, long startTime, long endTime, Units units)
	throws DataSetTxIllegalArgumentException {
		// Units are optional: null is passed on as null metadata units.
		_timeSeriesTemplate = buildTemplate(description.getTimeSeriesIdentifierMetaData(), startTime, endTime,
				units == null ? null : units.getUnitsMetaData());
	}

	/**
	 * A copy; later changes to either template do not reach the other.
	 */
	public DataSetTxTemplate(DataSetTxTemplate template) {
		TimeSeriesTemplate t = template._timeSeriesTemplate;
		// Rebuilt through the window-changing builder using the source's own start and end, which
		// carries over its identifier, units and both flags.
		_timeSeriesTemplate = buildTemplate(t, t.getStartTime(), t.getEndTime());
	}

	public DataSetTxTemplate(TimeSeriesTemplate timeSeriesTemplate) {
		// The given template is held as it is; it is not rebuilt or checked again.
		_timeSeriesTemplate = timeSeriesTemplate;
	}

	private static TimeSeriesTemplate buildTemplate(TimeSeriesIdentifier identifier, long startTime, long endTime,
			mil.army.usace.hec.metadata.Units units) throws DataSetTxIllegalArgumentException {
		try {
			// A new template starts with rejected and missing values not preserved and a maximum
			// time gap of 0. These are the same two slots that the other builder copies from an
			// existing template.
			return new TimeSeriesTemplate(identifier, startTime, endTime, units, false, 0);
		} catch (DataSetTimeSeriesIllegalArgumentException e) {
			throw new DataSetTxIllegalArgumentException(e);
		}
	}

	/**
	 * @return the template with another time window
	 */
	private static TimeSeriesTemplate buildTemplate(TimeSeriesTemplate t, long startTime, long endTime)
	throws DataSetTxIllegalArgumentException {
		try {
			// Only the window changes; the identifier, units and both flags all come from t.
			return new TimeSeriesTemplate(t.getTimeSeriesIdentifier(), startTime, endTime, t.getUnits(),
					t.getPreserveRejectedAndMissingValues(), t.getMaxTimeGap());
		} catch (DataSetTimeSeriesIllegalArgumentException e) {
			throw new DataSetTxIllegalArgumentException(e);
		}
	}

	public TimeSeriesTemplate getTimeSeriesTemplate() {
		return _timeSeriesTemplate;
	}

	protected void setTimeSeriesTemplate(TimeSeriesTemplate timeSeriesTemplate) {
		_timeSeriesTemplate = timeSeriesTemplate;
	}

	/**
	 * @return the units, or null when the template has none
	 */
	public Units getUnits() {
		// Builds a new Units wrapper on every call, so two calls return different objects.
		return _timeSeriesTemplate.getUnits() == null ? null : new Units(_timeSeriesTemplate.getUnits());
	}

	public DescriptionTx getDescriptionTx() {
		return new DescriptionTx(_timeSeriesTemplate.getTimeSeriesIdentifier());
	}

	public long getStartTime() {
		return _timeSeriesTemplate.getStartTime();
	}

	public long getEndTime() {
		return _timeSeriesTemplate.getEndTime();
	}

	public void setStartTime(long startTime) throws DataSetTxIllegalArgumentException {
		setStartTimeInternal(startTime);
	}

	public void setEndTime(long endTime) throws DataSetTxIllegalArgumentException {
		setEndTimeInternal(endTime);
	}

	public void clearTimeWindow() throws DataSetTxIllegalArgumentException {
		clearTimeWindowInternal();
	}

	protected void setStartTimeInternal(long startTime) throws DataSetTxIllegalArgumentException {
		// The new start is paired with the current end. If the build throws, the assignment never
		// happens and the old window stays in place.
		_timeSeriesTemplate = buildTemplate(_timeSeriesTemplate, startTime, getEndTime());
	}

	protected void setEndTimeInternal(long endTime) throws DataSetTxIllegalArgumentException {
		_timeSeriesTemplate = buildTemplate(_timeSeriesTemplate, getStartTime(), endTime);
	}

	protected void clearTimeWindowInternal() throws DataSetTxIllegalArgumentException {
		// Long.MIN_VALUE for both bounds marks the window as unset.
		_timeSeriesTemplate = buildTemplate(_timeSeriesTemplate, Long.MIN_VALUE, Long.MIN_VALUE);
	}

	@Override
	public boolean equals(Object object) {
		// Two templates are equal when their TimeSeriesTemplates are equal, with two nulls
		// counting as equal.
		return object instanceof DataSetTxTemplate
				&& Objects.equals(_timeSeriesTemplate, ((DataSetTxTemplate) object)._timeSeriesTemplate);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_timeSeriesTemplate);
	}
}
