/*
 * A subtype of the read exception, so catching DSSTimeSeriesReadException also catches an empty
 * time window.
 */
package hec.data.tx;

/**
 * A DSS time-series read found no data in its time window.
 */
public class DSSTimeSeriesNoDataFoundException extends DSSTimeSeriesReadException {
	public DSSTimeSeriesNoDataFoundException(String message) {
		super(message);
	}
}
