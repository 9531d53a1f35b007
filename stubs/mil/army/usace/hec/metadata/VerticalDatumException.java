package mil.army.usace.hec.metadata;

/**
 * Stand-in for the time-series and metadata library: a vertical datum that cannot be read or applied.
 */
public class VerticalDatumException extends DataSetException {
	private static final long serialVersionUID = 1L;

	public VerticalDatumException(String message) {
		super(message);
	}
}
