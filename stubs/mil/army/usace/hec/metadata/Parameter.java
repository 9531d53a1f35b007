package mil.army.usace.hec.metadata;

/**
 * Stand-in for the time-series and metadata library: a parameter name, kept as given.
 */
public final class Parameter extends IdentifierPart implements IParameter {
	private static final long serialVersionUID = 1L;

	public Parameter(String parameter) throws DataSetIllegalArgumentException {
		super(parameter, false);
	}

	@Override
	public String getParameter() {
		return text();
	}
}
