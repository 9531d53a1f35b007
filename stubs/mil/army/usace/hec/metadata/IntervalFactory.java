package mil.army.usace.hec.metadata;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Stand-in for the time-series and metadata library: the fixed catalogue of regular intervals and
 * of irregular ones ("0", and "~" names for pseudo-regular data), found by name or minutes.
 */
public final class IntervalFactory {
	private static final Interval IRREGULAR = new Interval("0", 0, 0, null);
	static final List<Interval> INTERVALS;

	static {
		List<Interval> list = new ArrayList<>();
		for (int m : new int[] {1, 2, 3, 4, 5, 6, 10, 12, 15, 20, 30}) {
			list.add(new Interval(m + (m == 1 ? "Minute" : "Minutes"), m, m, ChronoUnit.MINUTES));
		}
		for (int h : new int[] {1, 2, 3, 4, 6, 8, 12}) {
			list.add(new Interval(h + (h == 1 ? "Hour" : "Hours"), h * 60, h, ChronoUnit.HOURS));
		}
		list.add(new Interval("1Day", 1440, 1, ChronoUnit.DAYS));
		list.add(new Interval("1Week", 10080, 1, ChronoUnit.WEEKS));
		list.add(new Interval("1Month", 43200, 1, ChronoUnit.MONTHS));
		list.add(new Interval("1Year", 525600, 1, ChronoUnit.YEARS));
		int regularCount = list.size();
		list.add(IRREGULAR);
		for (int i = 0; i < regularCount; i++) {
			list.add(new Interval("~" + list.get(i).getInterval(), 0, 0, null));
		}
		INTERVALS = Collections.unmodifiableList(list);
	}

	private IntervalFactory() {
	}

	public static Interval irregular() {
		return IRREGULAR;
	}

	public static Optional<Interval> findAny(Predicate<Interval> predicate) {
		return INTERVALS.stream().filter(predicate).findFirst();
	}

	public static Predicate<Interval> equalsName(String name) {
		return i -> i.getInterval().equalsIgnoreCase(name);
	}

	public static Predicate<Interval> equalsMinutes(int minutes) {
		return i -> i.getMinutes() == minutes;
	}

	public static Predicate<Interval> isIrregular() {
		return Interval::isIrregular;
	}
}
