package mil.army.usace.hec.metadata;

/**
 * Stand-in for the time-series and metadata library: units that cannot be converted into one another.
 */
public class UnitsConversionException extends DataSetException {
	private static final long serialVersionUID = 1L;

	public UnitsConversionException(String message) {
		super(message);
	}
}
