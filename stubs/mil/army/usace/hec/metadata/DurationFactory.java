package mil.army.usace.hec.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Stand-in for the time-series and metadata library: the fixed catalogue of durations, "0" and
 * one end-of-period duration for each regular interval, found by name or minutes.
 */
public final class DurationFactory {
	private static final Duration NO_DURATION = new Duration("0", 0, false);
	private static final List<Duration> DURATIONS;

	static {
		List<Duration> list = new ArrayList<>();
		list.add(NO_DURATION);
		IntervalFactory.INTERVALS.stream().filter(Interval::isRegular)
				.forEach(i -> list.add(new Duration(i.getInterval(), i.getMinutes(), true)));
		DURATIONS = Collections.unmodifiableList(list);
	}

	private DurationFactory() {
	}

	public static Duration noDuration() {
		return NO_DURATION;
	}

	public static Optional<Duration> findAny(Predicate<Duration> predicate) {
		return DURATIONS.stream().filter(predicate).findFirst();
	}

	public static Predicate<Duration> equalsName(String name) {
		return d -> d.toString().equalsIgnoreCase(name);
	}

	public static Predicate<Duration> equalsMinutes(int minutes) {
		return d -> d.getMinutes() == minutes;
	}

	public static Predicate<Duration> isEOP() {
		return Duration::isEndOfPeriod;
	}
}
