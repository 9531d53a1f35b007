package mil.army.usace.hec.data.timeseries.math;

import java.util.Map;
import java.util.TreeMap;

import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.TimeSeriesFactory;
import mil.army.usace.hec.metadata.DataSetException;
import mil.army.usace.hec.metadata.Interval;
import mil.army.usace.hec.metadata.UnitUtil;
import mil.army.usace.hec.metadata.Units;
import mil.army.usace.hec.metadata.constants.NumericalConstants;
import mil.army.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

/**
 * Stand-in for the time-series and metadata library: merges new values into a series and returns
 * the merged series. New values come in the destination's units. A new value whose time matches a
 * stored time goes to that time; otherwise it adds its time, unless the destination is regular
 * and the time is off its interval steps, in which case it is left out. A new value is stored only
 * when the store rule allows it and:
 * it is neither missing nor rejected, and the stored value is missing, rejected or not protected,
 * or overrideProtection is set.
 */
public final class TimeSeriesCombine {
	private static final double MISSING = NumericalConstants.MISSING_VALUE;
	private static final int NOT_OKAY = Quality.MISSING | Quality.REJECT;

	private TimeSeriesCombine() {
	}

	public static TimeSeries combine(TimeSeries destination, TimeSeries source, TimeSeriesStoreRule storeRule,
			boolean overrideProtection) throws DataSetException {
		return combine(destination, source, storeRule, overrideProtection, 0, TimeComparisonMethod.COMPARE_NORMAL_TIMES);
	}

	public static TimeSeries combine(TimeSeries destination, TimeSeries source, TimeSeriesStoreRule storeRule,
			boolean overrideProtection, long compareInterval, TimeComparisonMethod method) throws DataSetException {
		if (cannotCombine(destination, source)) {
			throw new DataSetTimeSeriesException("Cannot combine " + source.getTimeSeriesIdentifier() + " into "
					+ destination.getTimeSeriesIdentifier());
		}
		double[] values = source.getValues();
		if (defined(source.getUnits()) && defined(destination.getUnits())) {
			values = UnitUtil.convert(values, source.getUnits(), destination.getUnits());
		}
		return combine(destination, source.getTimes(), values, source.getQuality().map(Quality::getIntegers).orElse(null),
				storeRule, overrideProtection, compareInterval, method);
	}

	/**
	 * @param quality four bytes, most significant first, of the value's quality integer, or null
	 */
	public static TimeSeries combine(TimeSeries destination, long time, double value, byte[] quality,
			TimeSeriesStoreRule storeRule, boolean overrideProtection, long compareInterval, TimeComparisonMethod method)
			throws DataSetException {
		int[] qualityInts = null;
		if (quality != null) {
			qualityInts = new int[1];
			for (byte b : quality) {
				qualityInts[0] = (qualityInts[0] << 8) | (b & 0xff);
			}
		}
		return combine(destination, new long[] {time}, new double[] {value}, qualityInts, storeRule, overrideProtection,
				compareInterval, method);
	}

	private static TimeSeries combine(TimeSeries destination, long[] times, double[] values, int[] quality,
			TimeSeriesStoreRule storeRule, boolean overrideProtection, long compareInterval, TimeComparisonMethod method)
			throws DataSetException {
		Quality destinationQuality = destination.getQuality().orElse(null);
		TreeMap<Long, long[]> merged = new TreeMap<>();
		for (int i = 0; i < destination.getNumberValues(); i++) {
			merged.put(destination.getTimes()[i], new long[] {Double.doubleToLongBits(destination.getValues()[i]),
					destinationQuality == null ? 0 : destinationQuality.getIntegerAt(i)});
		}
		Interval interval = destination.getTimeSeriesIdentifier().getInterval();
		for (int j = 0; j < times.length; j++) {
			Long target = null;
			for (long stored : merged.subMap(times[j] - Math.abs(compareInterval), true, times[j] + Math.abs(compareInterval), true).keySet()) {
				if (target == null && method.matches(stored, times[j], compareInterval)) {
					target = stored;
				}
			}
			if (target == null && (merged.isEmpty() || interval.isOnGrid(merged.firstKey(), times[j], NumericalConstants.UTC_ZONEID))) {
				target = times[j];
			}
			long[] stored = target == null ? null : merged.get(target);
			int sourceQuality = quality == null ? 0 : quality[j];
			boolean sourceOkay = values[j] != MISSING && (sourceQuality & NOT_OKAY) == 0;
			boolean storedMissing = stored == null || Double.longBitsToDouble(stored[0]) == MISSING || (stored[1] & Quality.MISSING) != 0;
			boolean storedOkay = !storedMissing && (stored[1] & Quality.REJECT) == 0;
			boolean storedProtected = stored != null && (stored[1] & Quality.PROTECTED) != 0;
			boolean ruleAllows = storeRule == TimeSeriesStoreRule.REPLACE_ALL || stored == null
					|| (storeRule == TimeSeriesStoreRule.REPLACE_MISSING_VALUES_ONLY && storedMissing);
			if (target != null && ruleAllows && sourceOkay && (!storedOkay || !storedProtected || overrideProtection)) {
				merged.put(target, new long[] {Double.doubleToLongBits(values[j]), sourceQuality});
			}
		}
		if (interval.isRegular() && !merged.isEmpty()) {
			for (long t = merged.firstKey(); t < merged.lastKey(); t = interval.addIntervals(t, 1, NumericalConstants.UTC_ZONEID)) {
				merged.putIfAbsent(t, new long[] {Double.doubleToLongBits(MISSING), Quality.SCREENED | Quality.MISSING});
			}
		}
		long[] resultTimes = new long[merged.size()];
		double[] resultValues = new double[merged.size()];
		int[] resultQuality = new int[merged.size()];
		int i = 0;
		for (Map.Entry<Long, long[]> entry : merged.entrySet()) {
			resultTimes[i] = entry.getKey();
			resultValues[i] = Double.longBitsToDouble(entry.getValue()[0]);
			resultQuality[i++] = (int) entry.getValue()[1];
		}
		TimeSeriesIdentifier identifier = destination.getTimeSeriesIdentifier();
		return TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(identifier, Long.MIN_VALUE, Long.MIN_VALUE,
				destination.getUnits(), destination.getPreserveRejectedAndMissingValues(), destination.getMaxTimeGap()),
				resultTimes, resultValues, destinationQuality == null && quality == null ? null : new Quality(resultQuality));
	}

	private static boolean defined(Units units) {
		return units != null && !units.isSetToUndefined();
	}

	/**
	 * @return true when both hold the same parameter and their units convert into one another
	 */
	public static boolean canCombine(TimeSeries destination, TimeSeries source) {
		return canCombine(destination, source.getTimeSeriesIdentifier(), source.getUnits());
	}

	public static boolean canCombine(TimeSeries destination, TimeSeriesTemplate template) {
		return canCombine(destination, template.getTimeSeriesIdentifier(), template.getUnits());
	}

	private static boolean canCombine(TimeSeries destination, TimeSeriesIdentifier identifier, Units units) {
		return identifier != null && destination.getTimeSeriesIdentifier().getParameter().getParameter()
				.equalsIgnoreCase(identifier.getParameter().getParameter())
				&& (!defined(units) || !defined(destination.getUnits()) || UnitUtil.canConvert(units, destination.getUnits()));
	}

	public static boolean cannotCombine(TimeSeries destination, TimeSeries source) {
		return !canCombine(destination, source);
	}

	public static boolean cannotCombine(TimeSeries destination, TimeSeriesTemplate template) {
		return !canCombine(destination, template);
	}
}
