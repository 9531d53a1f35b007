/*
 * Specialises DataSetTxException for derive, window and units failures, built from a message or a
 * cause.
 */
package hec.data.tx;

/**
 * A derive, window or units change of a DataSetTx that cannot be done.
 */
public class DataSetTxDeriveException extends DataSetTxException {
	public DataSetTxDeriveException(String message) {
		super(message);
	}

	public DataSetTxDeriveException(Throwable cause) {
		super(cause);
	}
}
