package mil.army.usace.hec.metadata;

import java.util.Arrays;

import mil.army.usace.hec.metadata.constants.NumericalConstants;

/**
 * Stand-in for the time-series and metadata library: the catalogue of units and the conversion
 * between units of one kind. Each unit converts to the base unit of its kind by
 * base = value * factor + offset; within a kind the English and the SI unit listed first are the
 * ones a change of unit system converts to.
 */
public final class UnitUtil {
	/** The text of undefined units. */
	public static final String UNDEFINED = "n/a";
	/** Unit system names, in the order of their legacy ids 1 and 2. */
	private static final String[] SYSTEMS = {"EN", "SI"};

	/**
	 * The catalogue here lists only eleven flow, length, volume and temperature units, so Units
	 * refuses, and canConvert and convert cannot handle, any other unit name. The library's
	 * catalogue holds far more units, so a unit name that works with the library can fail with
	 * this stub.
	 */
	private static final Object[][] UNITS = {
		// name, kind, system, factor, offset, aliases
		{"cfs", "flow", "EN", 0.028316846592, 0.0, "ft3/s"},
		{"cms", "flow", "SI", 1.0, 0.0, "m3/s"},
		{"kcfs", "flow", "EN", 28.316846592, 0.0, ""},
		{"ft", "length", "EN", 0.3048, 0.0, "feet"},
		{"m", "length", "SI", 1.0, 0.0, "meters"},
		{"in", "length", "EN", 0.0254, 0.0, "inches"},
		{"mm", "length", "SI", 0.001, 0.0, ""},
		{"ac-ft", "volume", "EN", 1233.48183754752, 0.0, "acre-ft"},
		{"m3", "volume", "SI", 1.0, 0.0, ""},
		{"F", "temperature", "EN", 5.0 / 9.0, -160.0 / 9.0, "deg F"},
		{"C", "temperature", "SI", 1.0, 0.0, "deg C"},
	};

	private UnitUtil() {
	}

	static boolean isKnown(String units) {
		return UNDEFINED.equals(units) || find(units) != null;
	}

	private static Object[] find(String units) {
		return Arrays.stream(UNITS).filter(u -> u[0].equals(units)).findFirst().orElse(null);
	}

	/**
	 * @return the catalogue name that the text names, ignoring case and allowing aliases, or the
	 *         text itself when it names none
	 */
	public static String getBestMatch(String units) {
		return Arrays.stream(UNITS)
				.filter(u -> ((String) u[0]).equalsIgnoreCase(units) || ((String) u[5]).equalsIgnoreCase(units))
				.map(u -> (String) u[0]).findFirst().orElse(units);
	}

	/**
	 * @return true when values in the one units can be converted into the other
	 */
	public static boolean canConvert(Units from, Units to) {
		Object[] f = find(from.toString());
		Object[] t = find(to.toString());
		return from.equals(to) || (f != null && t != null && f[1].equals(t[1]));
	}

	/**
	 * @return a new array of the values in the other units; missing values stay missing
	 */
	public static double[] convert(double[] values, Units from, Units to) throws UnitsConversionException {
		if (!canConvert(from, to)) {
			throw new UnitsConversionException("Cannot convert " + from + " to " + to);
		}
		Object[] f = find(from.toString());
		Object[] t = find(to.toString());
		double[] converted = values.clone();
		for (int i = 0; !from.equals(to) && i < values.length; i++) {
			if (values[i] != NumericalConstants.MISSING_VALUE) {
				double base = values[i] * (double) f[3] + (double) f[4];
				converted[i] = (base - (double) t[4]) / (double) t[3];
			}
		}
		return converted;
	}

	/**
	 * @param unitSystem "EN" or "SI", ignoring case, or the legacy id 1 or 2 as text
	 * @return the units of the same kind in that system
	 */
	public static Units getUnitsInSystem(Units units, String unitSystem)
			throws UnitsConversionException, DataSetIllegalArgumentException {
		String system = unitSystem.equals("1") || unitSystem.equals("2")
				? SYSTEMS[Integer.parseInt(unitSystem) - 1] : unitSystem.toUpperCase();
		if (!Arrays.asList(SYSTEMS).contains(system)) {
			throw new DataSetIllegalArgumentException("Unknown unit system: " + unitSystem);
		}
		Object[] u = find(units.toString());
		if (u == null) {
			throw new UnitsConversionException("Units " + units + " have no unit system");
		}
		return new Units((String) Arrays.stream(UNITS).filter(o -> o[1].equals(u[1]) && o[2].equals(system))
				.findFirst().get()[0]);
	}
}
