/*
 * Unchecked through DataSetException; build it with a message, or with a cause to wrap a
 * lower-level failure.
 */
package hec.data.tx;

import hec.data.DataSetException;

/**
 * A DSS time-series record could not be read.
 */
public class DSSTimeSeriesReadException extends DataSetException {
	public DSSTimeSeriesReadException(String message) {
		super(message);
	}

	public DSSTimeSeriesReadException(Throwable cause) {
		super(cause);
	}
}
