/*
 * Specialises DataSetTxException; DataSetTxTemplate rethrows the library's argument errors as this
 * type.
 */
package hec.data.tx;

/**
 * An argument that a DataSetTx refuses.
 */
public class DataSetTxIllegalArgumentException extends DataSetTxException {
	public DataSetTxIllegalArgumentException(String message) {
		super(message);
	}

	public DataSetTxIllegalArgumentException(Throwable cause) {
		super(cause);
	}
}
