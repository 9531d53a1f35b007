package mil.army.usace.hec.data.timeseries;

/**
 * Stand-in for the time-series and metadata library: a derive, window or units change that cannot be done.
 */
public class DataSetTimeSeriesDeriveException extends mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException {
	private static final long serialVersionUID = 1L;

	public DataSetTimeSeriesDeriveException(String message) {
		super(message);
	}
}
