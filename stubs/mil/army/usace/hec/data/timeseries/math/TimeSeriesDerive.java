package mil.army.usace.hec.data.timeseries.math;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mil.army.usace.hec.data.timeseries.DataSetTimeSeriesDeriveException;
import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.TimeSeriesFactory;
import mil.army.usace.hec.metadata.DataSetException;
import mil.army.usace.hec.metadata.Interval;
import mil.army.usace.hec.metadata.IntervalOffset;
import mil.army.usace.hec.metadata.UnitUtil;
import mil.army.usace.hec.metadata.Units;
import mil.army.usace.hec.metadata.constants.NumericalConstants;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * Stand-in for the time-series and metadata library: makes a new series as the template describes
 * it, from a series of the same parameter: in the template's units (when defined), window (open
 * bounds take the source's) and interval. An irregular result keeps the source values inside the
 * window. A regular result has a value at each interval step of the window: the source value at
 * that time; for "Ave" and "Total" data going to a longer interval, the average or total of the
 * source values of the period ending there; else a linear interpolation between the source values
 * around it, missing across a gap longer than the source's largest time gap.
 */
public class TimeSeriesDerive {
	private static final double MISSING = NumericalConstants.MISSING_VALUE;

	public TimeSeries derive(TimeSeries source, TimeSeriesTemplate template) throws DataSetException {
		if (cannotDerive(source, template)) {
			throw new DataSetTimeSeriesDeriveException("Cannot derive " + template.getTimeSeriesIdentifier() + " from "
					+ source.getTimeSeriesIdentifier());
		}
		TimeSeriesIdentifier identifier = template.getTimeSeriesIdentifier();
		Units units = defined(template.getUnits()) ? template.getUnits() : source.getUnits();
		double[] values = source.getValuesWithQualityFlagsApplied();
		if (defined(units) && defined(source.getUnits())) {
			values = UnitUtil.convert(values, source.getUnits(), units);
		}
		long[] times = source.getTimes();
		long start = template.getStartTime() != Long.MIN_VALUE || times.length == 0 ? template.getStartTime() : times[0];
		long end = template.getEndTime() != Long.MIN_VALUE || times.length == 0 ? template.getEndTime() : times[times.length - 1];
		Quality quality = source.getQuality().orElse(null);
		List<long[]> result = new ArrayList<>();
		Interval interval = identifier.getInterval();
		if (interval.isIrregular()) {
			for (int i = 0; i < times.length; i++) {
				if (times[i] >= start && (end == Long.MIN_VALUE || times[i] <= end)) {
					result.add(new long[] {times[i], Double.doubleToLongBits(values[i]), quality == null ? 0 : quality.getIntegerAt(i)});
				}
			}
		} else if (start != Long.MIN_VALUE) {
			Interval sourceInterval = source.getTimeSeriesIdentifier().getInterval();
			String type = identifier.getParameterType().getParameterType();
			boolean aggregate = (type.equals("Ave") || type.equals("Total")) && sourceInterval.isRegular()
					&& sourceInterval.getMinutes() < interval.getMinutes();
			if (interval.getMinutes() <= 10080) {
				// the first step of the window on the offset's grid, or else on the source's
				IntervalOffset offset = identifier.getIntervalOffset();
				long base = !offset.equals(IntervalOffset.undefinedOffset()) ? offset.getOffsetSeconds() * 1000L
						: times.length > 0 ? times[0] : start;
				start += Math.floorMod(base - start, interval.getMinutes() * 60000L);
			}
			for (long t = start; t <= end; t = interval.addIntervals(t, 1, NumericalConstants.UTC_ZONEID)) {
				int i = Arrays.binarySearch(times, t);
				double value = aggregate ? aggregate(times, values, interval.addIntervals(t, -1, NumericalConstants.UTC_ZONEID), t,
						type.equals("Ave")) : i >= 0 ? values[i] : interpolate(times, values, t, -i - 1, source.getMaxTimeGap());
				int q = i >= 0 && quality != null && !aggregate ? quality.getIntegerAt(i) : 0;
				result.add(new long[] {t, Double.doubleToLongBits(value), value == MISSING ? Quality.SCREENED | Quality.MISSING : q});
			}
		}
		long[] resultTimes = result.stream().mapToLong(r -> r[0]).toArray();
		double[] resultValues = result.stream().mapToDouble(r -> Double.longBitsToDouble(r[1])).toArray();
		int[] resultQuality = result.stream().mapToInt(r -> (int) r[2]).toArray();
		return TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(identifier, template.getStartTime(), template.getEndTime(),
				units, template.getPreserveRejectedAndMissingValues(), template.getMaxTimeGap()), resultTimes, resultValues,
				quality == null ? null : new Quality(resultQuality));
	}

	private static double aggregate(long[] times, double[] values, long after, long upTo, boolean average) {
		double sum = 0;
		int count = 0;
		for (int i = 0; i < times.length; i++) {
			if (times[i] > after && times[i] <= upTo && values[i] != MISSING) {
				sum += values[i];
				count++;
			}
		}
		return count == 0 ? MISSING : average ? sum / count : sum;
	}

	private static double interpolate(long[] times, double[] values, long t, int next, long maxTimeGap) {
		if (next == 0 || next == times.length || values[next - 1] == MISSING || values[next] == MISSING
				|| (maxTimeGap > 0 && times[next] - times[next - 1] > maxTimeGap)) {
			return MISSING;
		}
		double fraction = (double) (t - times[next - 1]) / (times[next] - times[next - 1]);
		return values[next - 1] + fraction * (values[next] - values[next - 1]);
	}

	private static boolean defined(Units units) {
		return units != null && !units.isSetToUndefined();
	}

	/**
	 * @return true when the template holds the source's parameter in units the source converts to
	 */
	public boolean canDerive(TimeSeries source, TimeSeriesTemplate template) {
		TimeSeriesIdentifier identifier = template.getTimeSeriesIdentifier();
		return identifier != null && identifier.getParameter().getParameter()
				.equalsIgnoreCase(source.getTimeSeriesIdentifier().getParameter().getParameter())
				&& (!defined(template.getUnits()) || !defined(source.getUnits())
						|| UnitUtil.canConvert(source.getUnits(), template.getUnits()));
	}

	public boolean cannotDerive(TimeSeries source, TimeSeriesTemplate template) {
		return !canDerive(source, template);
	}
}
