package mil.army.usace.hec.metadata.timeseries;

/**
 * Stand-in for the time-series and metadata library: times, values or a template that a time series refuses.
 */
public class DataSetTimeSeriesIllegalArgumentException extends DataSetTimeSeriesException {
	private static final long serialVersionUID = 1L;

	public DataSetTimeSeriesIllegalArgumentException(String message) {
		super(message);
	}
}
