package mil.army.usace.hec.metadata.timeseries;

import java.io.Serializable;
import java.time.ZoneId;
import java.util.Objects;
import java.util.Optional;

import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.Duration;
import mil.army.usace.hec.metadata.Interval;
import mil.army.usace.hec.metadata.IntervalOffset;
import mil.army.usace.hec.metadata.LocationID;
import mil.army.usace.hec.metadata.OfficeId;
import mil.army.usace.hec.metadata.Parameter;
import mil.army.usace.hec.metadata.ParameterType;
import mil.army.usace.hec.metadata.Version;
import mil.army.usace.hec.metadata.location.LocationTemplate;

/**
 * Stand-in for the time-series and metadata library: the immutable identifier
 * "Location.Parameter.Type.Interval.Duration.Version" of a series, with its office, interval
 * offset, active flag and user privilege. The interval zone is the zone of the location.
 */
public final class TimeSeriesIdentifier implements Serializable {
	private static final long serialVersionUID = 1L;

	final OfficeId _officeId;
	final LocationID _locationId;
	final Parameter _parameter;
	final ParameterType _parameterType;
	final Interval _interval;
	final Duration _duration;
	final Version _version;
	final IntervalOffset _intervalOffset;
	final boolean _active;
	final int _userPrivilege;

	TimeSeriesIdentifier(OfficeId officeId, LocationID locationId, Parameter parameter, ParameterType parameterType,
			Interval interval, Duration duration, Version version, IntervalOffset intervalOffset, boolean active,
			int userPrivilege) throws DataSetIllegalArgumentException {
		if (locationId == null || parameter == null || parameterType == null || interval == null || duration == null
				|| version == null || intervalOffset == null) {
			throw new DataSetIllegalArgumentException("A time series identifier needs all six parts and an interval offset");
		}
		boolean definedOffset = !intervalOffset.isNoOffset() && !intervalOffset.equals(IntervalOffset.undefinedOffset());
		if (interval.isIrregular() != intervalOffset.isNoOffset() || (definedOffset
				&& (intervalOffset.getOffsetSeconds() < 0 || intervalOffset.getOffsetSeconds() >= interval.getMinutes() * 60))) {
			throw new DataSetIllegalArgumentException("Interval offset " + intervalOffset + " does not fit interval " + interval);
		}
		_officeId = officeId;
		_locationId = locationId;
		_parameter = parameter;
		_parameterType = parameterType;
		_interval = interval;
		_duration = duration;
		_version = version;
		_intervalOffset = intervalOffset;
		_active = active;
		_userPrivilege = userPrivilege;
	}

	public Optional<OfficeId> getOfficeId() {
		return Optional.ofNullable(_officeId).filter(o -> !o.getOfficeId().isEmpty());
	}

	public Optional<ZoneId> getIntervalZoneId() {
		return _locationId.getZoneId();
	}

	public IntervalOffset getIntervalOffset() {
		return _intervalOffset;
	}

	public LocationTemplate getLocationRef() {
		return new LocationTemplate(getOfficeId().map(OfficeId::getOfficeId).orElse(""), _locationId.toString());
	}

	public LocationID getLocationId() {
		return _locationId;
	}

	public Parameter getParameter() {
		return _parameter;
	}

	public ParameterType getParameterType() {
		return _parameterType;
	}

	public Interval getInterval() {
		return _interval;
	}

	public Duration getDuration() {
		return _duration;
	}

	public Version getVersion() {
		return _version;
	}

	public boolean getActive() {
		return _active;
	}

	public int getUserPrivilege() {
		return _userPrivilege;
	}

	/**
	 * @return true when both name the same six parts, ignoring case, office and the other settings
	 */
	public boolean describesSameDataAs(TimeSeriesIdentifier other) {
		return other != null && toString().equalsIgnoreCase(other.toString());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TimeSeriesIdentifier)) {
			return false;
		}
		TimeSeriesIdentifier o = (TimeSeriesIdentifier) obj;
		return getOfficeId().equals(o.getOfficeId()) && _locationId.equals(o._locationId)
				&& toString().equals(o.toString()) && _interval.equals(o._interval)
				&& _intervalOffset.equals(o._intervalOffset) && _active == o._active
				&& _userPrivilege == o._userPrivilege;
	}

	@Override
	public int hashCode() {
		return Objects.hash(toString(), _intervalOffset, _active, _userPrivilege);
	}

	@Override
	public String toString() {
		return _locationId + "." + _parameter + "." + _parameterType + "." + _interval + "." + _duration + "." + _version;
	}
}
