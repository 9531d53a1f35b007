/*
 * Root of the DataSetTx exceptions: a hec.data.DataSetException made from a message or a cause.
 */
package hec.data.tx;

/**
 * Failure of a DataSetTx operation.
 */
public class DataSetTxException extends hec.data.DataSetException {
	public DataSetTxException(String message) {
		super(message);
	}

	public DataSetTxException(Throwable cause) {
		super(cause);
	}
}
