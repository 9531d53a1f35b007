/*
 * Read-only wrapper that passes office and location ID queries straight to the metadata template
 * fixed at construction.
 */
package hec.data.location;

/**
 * A reference to a location by office and name, wrapping the metadata location template.
 */
public class LocationTemplate
{
	private final mil.army.usace.hec.metadata.location.LocationTemplate _template;

	public LocationTemplate(mil.army.usace.hec.metadata.location.LocationTemplate template)
	{
		_template = template;
	}

	public String getOfficeId()
	{
		return _template.getOfficeId();
	}

	public String getLocationId()
	{
		return _template.getLocationId();
	}
}
