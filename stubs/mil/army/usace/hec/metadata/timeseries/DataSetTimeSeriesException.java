package mil.army.usace.hec.metadata.timeseries;

/**
 * Stand-in for the time-series and metadata library: a time series operation that failed.
 */
public class DataSetTimeSeriesException extends mil.army.usace.hec.metadata.DataSetException {
	private static final long serialVersionUID = 1L;

	public DataSetTimeSeriesException(String message) {
		super(message);
	}
}
