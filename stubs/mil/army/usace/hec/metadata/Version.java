package mil.army.usace.hec.metadata;

/**
 * Stand-in for the time-series and metadata library: the version part of an identifier, which may
 * be empty.
 */
public final class Version extends IdentifierPart {
	private static final long serialVersionUID = 1L;

	public Version(String version) throws DataSetIllegalArgumentException {
		super(version, true);
	}

	public String getVersion() {
		return text();
	}
}
