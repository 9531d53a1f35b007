/*
 * Specialises DataSetTxException and is built from a message only.
 */
package hec.data.tx;

/**
 * A data set holds no values: nothing to write, or nothing found to read.
 */
public class DataSetTxEmptyException extends DataSetTxException {
	public DataSetTxEmptyException(String message) {
		super(message);
	}
}
