package hec.data;

/**
 * The catalogue of data parameters with their English and SI units. A parameter ID is the
 * parameter's position in the catalogue; Integer.MIN_VALUE means undefined.
 */
public class Parameter
{
	/** Name, English units (unit system 1) and SI units (unit system 2) of each parameter. */
	static final String[][] PARAMETERS = {
		{"Elev", "ft", "m"},
		{"Stage", "ft", "m"},
		{"Flow", "cfs", "cms"},
		{"Stor", "ac-ft", "m3"},
		{"Area", "acre", "m2"},
		{"Precip", "in", "mm"},
		{"Temp", "F", "C"},
	};

	private final int _paramId;

	public Parameter(String name) throws DataSetIllegalArgumentException
	{
		for (int i = 0; i < PARAMETERS.length; i++)
		{
			if (PARAMETERS[i][0].equalsIgnoreCase(name))
			{
				_paramId = i;
				return;
			}
		}
		throw new DataSetIllegalArgumentException("Unknown parameter: " + name);
	}

	public int getParameterId()
	{
		return _paramId;
	}

	/** The parameter's name, or "" for an undefined ID. */
	public static String getParamString(int paramId)
	{
		return paramId >= 0 && paramId < PARAMETERS.length ? PARAMETERS[paramId][0] : "";
	}

	/** The parameter's units in the unit system, or "" for an undefined ID or unit system. */
	public static String getUnitsStringForSystem(int paramId, int unitSystem)
	{
		if (paramId < 0 || paramId >= PARAMETERS.length || !Units.isValidUnitsSystem(unitSystem))
			return "";
		return PARAMETERS[paramId][unitSystem];
	}
}
