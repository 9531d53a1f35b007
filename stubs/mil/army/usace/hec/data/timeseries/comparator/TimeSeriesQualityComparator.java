package mil.army.usace.hec.data.timeseries.comparator;

import java.util.Arrays;
import java.util.Comparator;

import mil.army.usace.hec.data.timeseries.TimeSeries;

/**
 * Stand-in for the time-series and metadata library: orders series by their quality integers, a series without quality counting as all 0; 0 means equal.
 */
public class TimeSeriesQualityComparator implements Comparator<TimeSeries> {
	@Override
	public int compare(TimeSeries a, TimeSeries b) {
		return Arrays.compare(integers(a), integers(b));
	}

	private static int[] integers(TimeSeries timeSeries) {
		return timeSeries.getQuality().map(q -> q.getIntegers()).orElse(new int[timeSeries.getNumberValues()]);
	}
}
