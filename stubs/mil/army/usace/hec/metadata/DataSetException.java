package mil.army.usace.hec.metadata;

/**
 * Stand-in for the time-series and metadata library: the checked base of the library's data set errors.
 */
public class DataSetException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataSetException(String message) {
		super(message);
	}

	public DataSetException(Throwable cause) {
		super(cause);
	}
}
