package hec.data;

/**
 * Unit systems: English (1) and SI (2).
 */
public class Units
{
	public static boolean isValidUnitsSystem(int unitSystem)
	{
		return unitSystem == 1 || unitSystem == 2;
	}

	/** The unit system of units that a parameter of the catalogue uses. */
	public static int getUnitSystemForUnits(String units) throws DataSetIllegalArgumentException
	{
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
