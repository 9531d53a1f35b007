package mil.army.usace.hec.metadata.timeseries;

/**
 * Stand-in for the time-series and metadata library: a time that is off the interval grid of a regular series.
 */
public class IntervalOffsetMismatchException extends DataSetTimeSeriesException {
	private static final long serialVersionUID = 1L;

	public IntervalOffsetMismatchException(String message) {
		super(message);
	}
}
