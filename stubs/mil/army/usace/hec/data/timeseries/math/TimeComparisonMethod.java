package mil.army.usace.hec.data.timeseries.math;

/**
 * Stand-in for the time-series and metadata library: how a new value's time is matched to a
 * stored time, given a comparison interval in milliseconds.
 */
public enum TimeComparisonMethod {
	/** The times are equal. */
	COMPARE_NORMAL_TIMES(0),
	/** The times fall in the same comparison interval, counted from the epoch. */
	COMPARE_TRUNCATED_TIMES(1),
	/** The times round to the same multiple of the comparison interval. */
	COMPARE_ROUNDED_TIMES(2),
	/** The times are at most the comparison interval apart. */
	COMPARE_NEAR_TIMES(3);

	private final int _value;

	TimeComparisonMethod(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public boolean matches(long storedTime, long time, long compareInterval) {
		if (this == COMPARE_NORMAL_TIMES || compareInterval <= 0) {
			return storedTime == time;
		}
		switch (this) {
		case COMPARE_TRUNCATED_TIMES:
			return Math.floorDiv(storedTime, compareInterval) == Math.floorDiv(time, compareInterval);
		case COMPARE_ROUNDED_TIMES:
			return Math.round((double) storedTime / compareInterval) == Math.round((double) time / compareInterval);
		default:
			return Math.abs(storedTime - time) <= compareInterval;
		}
	}
}
