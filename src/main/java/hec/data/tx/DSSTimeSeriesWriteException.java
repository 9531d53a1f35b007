/*
 * Checked failure of a DSS write, built from a message or around a cause; it extends
 * hec.data.DataSetException.
 */
package hec.data.tx;

import hec.data.DataSetException;

/**
 * A time series could not be written to a DSS record, or was written with values discarded.
 */
public class DSSTimeSeriesWriteException extends DataSetException {
	public DSSTimeSeriesWriteException(String message) {
		super(message);
	}

	public DSSTimeSeriesWriteException(Throwable cause) {
		super(cause);
	}
}
