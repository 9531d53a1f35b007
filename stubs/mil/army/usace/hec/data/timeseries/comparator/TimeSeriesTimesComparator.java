package mil.army.usace.hec.data.timeseries.comparator;

import java.util.Arrays;
import java.util.Comparator;

import mil.army.usace.hec.data.timeseries.TimeSeries;

/**
 * Stand-in for the time-series and metadata library: orders series by their times, element by element, then by count; 0 means equal.
 */
public class TimeSeriesTimesComparator implements Comparator<TimeSeries> {
	@Override
	public int compare(TimeSeries a, TimeSeries b) {
		return Arrays.compare(a.getTimes(), b.getTimes());
	}
}
