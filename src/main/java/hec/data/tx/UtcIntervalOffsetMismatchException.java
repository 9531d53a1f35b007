/*
 * A hec.data.DataSetException made from a message or from a cause it wraps.
 */
package hec.data.tx;

/**
 * Times that do not fit the UTC interval offset of their description.
 */
public class UtcIntervalOffsetMismatchException extends hec.data.DataSetException {
	public UtcIntervalOffsetMismatchException(String message) {
		super(message);
	}

	public UtcIntervalOffsetMismatchException(Throwable cause) {
		super(cause);
	}
}
