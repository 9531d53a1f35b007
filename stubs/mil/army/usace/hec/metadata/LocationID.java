package mil.army.usace.hec.metadata;

import java.time.ZoneId;
import java.util.Objects;
import java.util.Optional;

/**
 * Stand-in for the time-series and metadata library: a location name with its optional time zone.
 */
public final class LocationID extends IdentifierPart {
	private static final long serialVersionUID = 1L;

	private final ZoneId _zoneId;

	public LocationID(String locationId) throws DataSetIllegalArgumentException {
		this(locationId, null);
	}

	public LocationID(String locationId, ZoneId zoneId) throws DataSetIllegalArgumentException {
		super(locationId, false);
		_zoneId = zoneId;
	}

	public Optional<ZoneId> getZoneId() {
		return Optional.ofNullable(_zoneId);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && Objects.equals(((LocationID) obj)._zoneId, _zoneId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(text(), _zoneId);
	}
}
