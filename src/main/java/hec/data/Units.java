/*
 * Wraps metadata units and maps a unit string to a unit system through the Parameter catalogue's
 * unit columns.
 */
package hec.data;

/**
 * Unit systems: English (1) and SI (2); and the units of a data set, wrapping the metadata units.
 */
public class Units
{
	private final mil.army.usace.hec.metadata.Units _units;

	public Units(mil.army.usace.hec.metadata.Units units)
	{
		_units = units;
	}

	public mil.army.usace.hec.metadata.Units getUnitsMetaData()
	{
		return _units;
	}

	public boolean isSetToUndefined()
	{
		// A null wrapped value counts as undefined instead of failing.
		return _units == null || _units.isSetToUndefined();
	}

	public static boolean isValidUnitsSystem(int unitSystem)
	{
		return unitSystem == 1 || unitSystem == 2;
	}

	/** The unit system of units that a parameter of the catalogue uses. */
	public static int getUnitSystemForUnits(String units) throws DataSetIllegalArgumentException
	{
		// Rows are scanned in order, English before SI, and the first hit decides: "FT" gives 1,
		// "mm" gives 2, and an unknown string throws.
		for (String[] parameter : Parameter.PARAMETERS)
		{
			for (int unitSystem = 1; unitSystem <= 2; unitSystem++)
			{
				if (parameter[unitSystem].equalsIgnoreCase(units))
					return unitSystem;
			}
		}
		throw new DataSetIllegalArgumentException("Unknown units: " + units);
	}
}
