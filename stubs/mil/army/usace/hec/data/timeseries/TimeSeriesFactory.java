package mil.army.usace.hec.data.timeseries;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetException;
import mil.army.usace.hec.metadata.Interval;
import mil.army.usace.hec.metadata.VerticalDatum;
import mil.army.usace.hec.metadata.VerticalDatumContainer;
import mil.army.usace.hec.metadata.constants.NumericalConstants;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;

/**
 * Stand-in for the time-series and metadata library: builds series from a template and arrays,
 * which are assigned rather than copied.
 */
public final class TimeSeriesFactory {
	private TimeSeriesFactory() {
	}

	/**
	 * An empty series.
	 */
	public static TimeSeries buildTimeSeries(TimeSeriesTemplate template) throws DataSetException {
		return buildTimeSeries(template, new long[0], new double[0], null);
	}

	/**
	 * A regular series whose times step one interval from the start time.
	 */
	public static TimeSeries buildTimeSeries(TimeSeriesTemplate template, long startTime, double[] values, Quality quality)
			throws DataSetException {
		Interval interval = template.getTimeSeriesIdentifier().getInterval();
		if (interval.isIrregular()) {
			throw new DataSetTimeSeriesIllegalArgumentException("A start time alone gives no times for irregular interval " + interval);
		}
		long[] times = new long[values == null ? 0 : values.length];
		for (int i = 0; i < times.length; i++) {
			times[i] = interval.addIntervals(startTime, i, NumericalConstants.UTC_ZONEID);
		}
		return buildTimeSeries(template, times, values, quality);
	}

	public static TimeSeries buildTimeSeries(TimeSeriesTemplate template, long[] times, double[] values, Quality quality)
			throws DataSetException {
		TimeSeries timeSeries = new TimeSeries(template);
		timeSeries.set(times, values, quality);
		return timeSeries;
	}

	public static TimeSeries copy(TimeSeries timeSeries) throws DataSetException {
		return timeSeries instanceof VerticalDatum
				? new VerticalDatumTimeSeries(timeSeries, ((VerticalDatum) timeSeries).getVerticalDatumContainer())
				: new TimeSeries(timeSeries);
	}

	/**
	 * @return a copy of the series that carries the vertical datum
	 */
	public static TimeSeries buildTimeSeries(TimeSeries timeSeries, VerticalDatumContainer verticalDatumContainer) {
		return new VerticalDatumTimeSeries(timeSeries, verticalDatumContainer);
	}

	private static final class VerticalDatumTimeSeries extends TimeSeries implements VerticalDatum {
		private static final long serialVersionUID = 1L;
		private final VerticalDatumContainer _verticalDatumContainer;

		VerticalDatumTimeSeries(TimeSeries timeSeries, VerticalDatumContainer verticalDatumContainer) {
			super(timeSeries);
			_verticalDatumContainer = verticalDatumContainer;
		}

		@Override
		public VerticalDatumContainer getVerticalDatumContainer() {
			return _verticalDatumContainer;
		}
	}
}
