package mil.army.usace.hec.metadata;

import java.io.Serializable;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

/**
 * Stand-in for the time-series and metadata library: a named interval of the fixed catalogue in
 * IntervalFactory. A regular interval steps by a calendar amount; an irregular one has no step and
 * zero minutes.
 */
public final class Interval implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _name;
	private final int _minutes;
	private final int _amount;
	private final ChronoUnit _unit;

	Interval(String name, int minutes, int amount, ChronoUnit unit) {
		_name = name;
		_minutes = minutes;
		_amount = amount;
		_unit = unit;
	}

	public String getInterval() {
		return _name;
	}

	public int getMinutes() {
		return _minutes;
	}

	public boolean isIrregular() {
		return _unit == null;
	}

	public boolean isRegular() {
		return !isIrregular();
	}

	/**
	 * The time the given number of intervals after (or, when negative, before) the given one. Steps
	 * of a day or longer follow the calendar of the zone, so they keep its local boundaries; shorter
	 * steps are fixed lengths.
	 */
	public long addIntervals(long epochMillis, int count, ZoneId zoneId) {
		if (isIrregular()) {
			throw new IllegalStateException("Irregular interval " + _name + " has no step");
		}
		return Instant.ofEpochMilli(epochMillis).atZone(zoneId).plus((long) _amount * count, _unit).toInstant().toEpochMilli();
	}

	/**
	 * @return true when the time lies a whole number of intervals (stepped in the zone) from the
	 *         base time; always true for an irregular interval
	 */
	public boolean isOnGrid(long baseTime, long time, ZoneId zoneId) {
		if (isIrregular()) {
			return true;
		}
		long count = (time - baseTime) / (_minutes * 60000L);
		for (long c = count - 1; c <= count + 1; c++) {
			if (addIntervals(baseTime, (int) c, zoneId) == time) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Interval && ((Interval) obj)._name.equals(_name)
				&& ((Interval) obj)._minutes == _minutes && ((Interval) obj)._unit == _unit;
	}

	@Override
	public int hashCode() {
		return Objects.hash(_name, _minutes, _unit);
	}

	@Override
	public String toString() {
		return _name;
	}
}
