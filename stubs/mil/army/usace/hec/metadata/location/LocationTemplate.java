package mil.army.usace.hec.metadata.location;

import java.io.Serializable;

/**
 * Stand-in for the time-series and metadata library: a reference to a location by office and name.
 */
public class LocationTemplate implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _officeId;
	private final String _locationId;

	public LocationTemplate(String officeId, String locationId) {
		_officeId = officeId;
		_locationId = locationId;
	}

	public String getOfficeId() {
		return _officeId;
	}

	public String getLocationId() {
		return _locationId;
	}
}
