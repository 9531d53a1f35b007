/*
 * Maps parameter names to catalogue indices and looks up unit strings by index and unit system.
 * The unit-system number is also the column of PARAMETERS, which is why English is 1 and SI is 2.
 * The name constructor demands an exact catalogue name, while the metadata constructor keys on the
 * base part and tolerates unknown names.
 */
package hec.data;

/**
 * The catalogue of data parameters with their English and SI units. A parameter ID is the
 * parameter's position in the catalogue; Integer.MIN_VALUE means undefined.
 */
public class Parameter implements mil.army.usace.hec.metadata.IParameter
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
	/** The full name, "Base-Sub". */
	private final String _parameter;

	public Parameter(String name) throws DataSetIllegalArgumentException
	{
		_parameter = name;
		for (int i = 0; i < PARAMETERS.length; i++)
		{
			// The whole name must match ignoring case, so "Flow-Out" is rejected here even though
			// its base is in the catalogue.
			if (PARAMETERS[i][0].equalsIgnoreCase(name))
			{
				_paramId = i;
				return;
			}
		}
		throw new DataSetIllegalArgumentException("Unknown parameter: " + name);
	}

	/**
	 * A parameter of a time series identifier; its ID is that of its base parameter, or undefined
	 * when the catalogue lacks it.
	 */
	public Parameter(mil.army.usace.hec.metadata.Parameter parameter)
	{
		_parameter = parameter.getParameter();
		int paramId = Integer.MIN_VALUE;
		for (int i = 0; i < PARAMETERS.length; i++)
		{
			// No break, so the last match would win; the catalogue names all differ, so at most
			// one matches. "flow-in" has base "flow" and gets ID 2.
			if (PARAMETERS[i][0].equalsIgnoreCase(getBaseParameter()))
				paramId = i;
		}
		_paramId = paramId;
	}

	@Override
	public String getParameter()
	{
		return _parameter;
	}

	/** The part before the first "-". */
	public String getBaseParameter()
	{
		// Limit 2 keeps later hyphens in the sub part: "Temp-Air-Max" gives "Temp" and "Air-Max".
		return _parameter.split("-", 2)[0];
	}

	/** The part after the first "-", or "" when there is none. */
	public String getSubParameter()
	{
		String[] parts = _parameter.split("-", 2);
		return parts.length > 1 ? parts[1] : "";
	}

	public int getParameterId()
	{
		return _paramId;
	}

	/** The parameter's name, or "" for an undefined ID. */
	public static String getParamString(int paramId)
	{
		// Negative IDs, Integer.MIN_VALUE included, fail the range test and give "".
		return paramId >= 0 && paramId < PARAMETERS.length ? PARAMETERS[paramId][0] : "";
	}

	/** The parameter's units in the unit system, or "" for an undefined ID or unit system. */
	public static String getUnitsStringForSystem(int paramId, int unitSystem)
	{
		// Only 1 and 2 pass, the two unit columns, so the index stays in range; (2, 1) gives
		// "cfs".
		if (paramId < 0 || paramId >= PARAMETERS.length || !Units.isValidUnitsSystem(unitSystem))
			return "";
		return PARAMETERS[paramId][unitSystem];
	}
}
