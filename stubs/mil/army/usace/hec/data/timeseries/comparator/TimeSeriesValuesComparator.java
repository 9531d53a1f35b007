package mil.army.usace.hec.data.timeseries.comparator;

import java.util.Comparator;

import mil.army.usace.hec.data.timeseries.TimeSeries;

/**
 * Stand-in for the time-series and metadata library: orders series by their values, element by element, where values closer than the precision are equal, then by count; 0 means equal.
 */
public class TimeSeriesValuesComparator implements Comparator<TimeSeries> {
	private final double _precision;

	public TimeSeriesValuesComparator(double precision) {
		_precision = precision;
	}

	@Override
	public int compare(TimeSeries a, TimeSeries b) {
		double[] x = a.getValues();
		double[] y = b.getValues();
		for (int i = 0; i < x.length && i < y.length; i++) {
			if (Math.abs(x[i] - y[i]) > _precision) {
				return Double.compare(x[i], y[i]);
			}
		}
		return Integer.compare(x.length, y.length);
	}
}
