package mil.army.usace.hec.metadata;

/**
 * Stand-in for the time-series and metadata library: the kind of values, one of Inst, Ave, Total,
 * Max, Min and Const.
 */
public final class ParameterType extends IdentifierPart {
	private static final long serialVersionUID = 1L;
	private static final String[] TYPES = {"Inst", "Ave", "Total", "Max", "Min", "Const"};

	private ParameterType(String parameterType) throws DataSetIllegalArgumentException {
		super(parameterType, false);
	}

	public static ParameterType from(String parameterType) throws DataSetIllegalArgumentException {
		for (String type : TYPES) {
			if (type.equalsIgnoreCase(parameterType)) {
				return new ParameterType(type);
			}
		}
		throw new DataSetIllegalArgumentException("Unknown parameter type: " + parameterType);
	}

	public String getParameterType() {
		return text();
	}
}
