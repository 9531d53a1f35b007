package mil.army.usace.hec.metadata;

/**
 * Stand-in for the time-series and metadata library: an argument that the library refuses.
 */
public class DataSetIllegalArgumentException extends DataSetException {
	private static final long serialVersionUID = 1L;

	public DataSetIllegalArgumentException(String message) {
		super(message);
	}
}
