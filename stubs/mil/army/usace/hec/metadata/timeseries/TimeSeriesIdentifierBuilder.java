package mil.army.usace.hec.metadata.timeseries;

import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.Interval;
import mil.army.usace.hec.metadata.IntervalOffset;
import mil.army.usace.hec.metadata.LocationID;
import mil.army.usace.hec.metadata.OfficeId;
import mil.army.usace.hec.metadata.Version;

/**
 * Stand-in for the time-series and metadata library: builds a changed copy of an identifier.
 */
public final class TimeSeriesIdentifierBuilder {
	private final TimeSeriesIdentifier _from;
	private OfficeId _officeId;
	private LocationID _locationId;
	private Interval _interval;
	private Version _version;
	private IntervalOffset _intervalOffset;
	private boolean _active;
	private int _userPrivilege;

	public TimeSeriesIdentifierBuilder(TimeSeriesIdentifier from) {
		_from = from;
		_officeId = from._officeId;
		_locationId = from._locationId;
		_interval = from._interval;
		_version = from._version;
		_intervalOffset = from._intervalOffset;
		_active = from._active;
		_userPrivilege = from._userPrivilege;
	}

	public TimeSeriesIdentifierBuilder withOfficeId(OfficeId officeId) {
		_officeId = officeId;
		return this;
	}

	public TimeSeriesIdentifierBuilder withLocationId(LocationID locationId) {
		_locationId = locationId;
		return this;
	}

	public TimeSeriesIdentifierBuilder withInterval(Interval interval) {
		_interval = interval;
		return this;
	}

	public TimeSeriesIdentifierBuilder withVersion(Version version) {
		_version = version;
		return this;
	}

	public TimeSeriesIdentifierBuilder withIntervalOffset(IntervalOffset intervalOffset) {
		_intervalOffset = intervalOffset;
		return this;
	}

	public TimeSeriesIdentifierBuilder withActive(boolean active) {
		_active = active;
		return this;
	}

	public TimeSeriesIdentifierBuilder withUserPrivilege(int userPrivilege) {
		_userPrivilege = userPrivilege;
		return this;
	}

	/**
	 * @throws DataSetIllegalArgumentException when the parts do not fit together, such as an
	 *         interval offset of the wrong kind for the interval
	 */
	public TimeSeriesIdentifier build() throws DataSetIllegalArgumentException {
		return new TimeSeriesIdentifier(_officeId, _locationId, _from._parameter, _from._parameterType, _interval,
				_from._duration, _version, _intervalOffset, _active, _userPrivilege);
	}
}
