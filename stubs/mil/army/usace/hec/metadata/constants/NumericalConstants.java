package mil.army.usace.hec.metadata.constants;

import java.time.ZoneId;

/**
 * Stand-in for the time-series and metadata library: shared constants.
 */
public final class NumericalConstants {
	public static final ZoneId UTC_ZONEID = ZoneId.of("UTC");
	/** The value that marks a missing value. */
	public static final double MISSING_VALUE = -Float.MAX_VALUE;

	private NumericalConstants() {
	}
}
