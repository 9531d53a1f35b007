package mil.army.usace.hec.metadata.timeseries;

import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.Interval;
import mil.army.usace.hec.metadata.IntervalFactory;
import mil.army.usace.hec.metadata.IntervalOffset;

/**
 * Stand-in for the time-series and metadata library: reads parts of a dotted identifier.
 */
public final class TimeSeriesIdentifierParts {
	private TimeSeriesIdentifierParts() {
	}

	static String[] split(String dotted) throws DataSetIllegalArgumentException {
		String[] parts = dotted == null ? new String[0] : dotted.split("\\.", -1);
		if (parts.length != 6) {
			throw new DataSetIllegalArgumentException("Time series identifier needs six parts: " + dotted);
		}
		return parts;
	}

	/**
	 * @return the interval that the fourth part names, irregular for no offset and regular for any
	 *         other offset
	 */
	public static Interval extractInterval(String dotted, IntervalOffset intervalOffset)
			throws DataSetIllegalArgumentException {
		String name = split(dotted)[3];
		return IntervalFactory.findAny(IntervalFactory.equalsName(name)
				.and(i -> i.isIrregular() == intervalOffset.isNoOffset()))
				.orElseThrow(() -> new DataSetIllegalArgumentException(
						"Interval " + name + " does not fit interval offset " + intervalOffset));
	}
}
