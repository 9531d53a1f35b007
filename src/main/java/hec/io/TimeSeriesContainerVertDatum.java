/*
 * Adds elevation-specific vertical datum handling on top of the DataContainer datum storage. The
 * information is compressed into the supplemental info, and the current datum is kept as a
 * separate entry. isCorrectParameter tells which parameters this applies to. forceVerticalDatum
 * works only once information is stored.
 */
package hec.io;

import java.io.IOException;

import mil.army.usace.hec.metadata.VerticalDatumContainer;
import mil.army.usace.hec.metadata.VerticalDatumException;

/**
 * A time series container of elevations that carries a vertical datum in its supplemental info.
 */
public class TimeSeriesContainerVertDatum extends TimeSeriesContainer
{
	public TimeSeriesContainerVertDatum()
	{
	}

	/**
	 * @param parameter a C part or parameter, such as "Elev-Pool"
	 * @return whether its values are elevations, which a vertical datum applies to
	 */
	public static boolean isCorrectParameter(String parameter)
	{
		// Only the text before the first dash is compared, ignoring case: "Elev-Pool" and "elev"
		// match, "Elevation" does not.
		return parameter != null && parameter.split("-")[0].equalsIgnoreCase("Elev");
	}

	/**
	 * Sets the vertical datum information, keeping the current datum.
	 *
	 * @param verticalDatumInfo the information, as XML text
	 * @throws VerticalDatumException if there is no information
	 */
	public void setVerticalDatumInfo(String verticalDatumInfo) throws VerticalDatumException
	{
		// Blank text is refused here, before anything is compressed or stored.
		if (verticalDatumInfo == null || verticalDatumInfo.trim().isEmpty())
		{
			throw new VerticalDatumException("No vertical datum information");
		}
		try
		{
			// The current datum is read from the map first, so replacing the information does not
			// lose it.
			insertVerticalDatum(new VerticalDatumContainer(verticalDatumInfo, supplementalInfo.get("verticalDatum")));
		}
		catch (IOException e)
		{
			// Compression failures surface as VerticalDatumException, so callers handle one
			// exception type.
			throw new VerticalDatumException(e.getMessage());
		}
	}

	/**
	 * Makes the given datum the current one.
	 *
	 * @throws VerticalDatumException if no vertical datum information is set
	 */
	public void forceVerticalDatum(String verticalDatum) throws VerticalDatumException
	{
		if (!supplementalInfo.containsKey("verticalDatumInfo"))
		{
			throw new VerticalDatumException("No vertical datum information to set " + verticalDatum + " in");
		}
		// The datum is stored as given, without being checked against the stored information.
		supplementalInfo.put("verticalDatum", verticalDatum);
	}
}
