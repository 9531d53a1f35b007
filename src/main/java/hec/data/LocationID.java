/*
 * Wraps a metadata location and splits its text at the first hyphen on request.
 */
package hec.data;

/**
 * A location "Base-Sub", wrapping the metadata location.
 */
public class LocationID
{
	private final mil.army.usace.hec.metadata.LocationID _locationId;

	public LocationID(mil.army.usace.hec.metadata.LocationID locationId)
	{
		_locationId = locationId;
	}

	public mil.army.usace.hec.metadata.LocationID getLocationIDMetaData()
	{
		return _locationId;
	}

	public String getLocation()
	{
		return _locationId.toString();
	}

	/** The part before the first "-". */
	public String getBaseLocation()
	{
		// Limit 2 keeps later hyphens in the sub part: "Dam-Outlet-1" gives base "Dam" and sub
		// "Outlet-1"; text without a hyphen is all base.
		return getLocation().split("-", 2)[0];
	}

	/** The part after the first "-", or "" when there is none. */
	public String getSubLocation()
	{
		String[] parts = getLocation().split("-", 2);
		return parts.length > 1 ? parts[1] : "";
	}
}
