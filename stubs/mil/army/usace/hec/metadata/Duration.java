package mil.army.usace.hec.metadata;

import java.io.Serializable;
import java.util.Objects;

/**
 * Stand-in for the time-series and metadata library: a named duration of the fixed catalogue in
 * DurationFactory, either "0" (instantaneous) or a period that ends at its time stamp.
 */
public final class Duration implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _name;
	private final int _minutes;
	private final boolean _endOfPeriod;

	Duration(String name, int minutes, boolean endOfPeriod) {
		_name = name;
		_minutes = minutes;
		_endOfPeriod = endOfPeriod;
	}

	public int getMinutes() {
		return _minutes;
	}

	public boolean isEndOfPeriod() {
		return _endOfPeriod;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Duration && ((Duration) obj)._name.equals(_name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_name);
	}

	@Override
	public String toString() {
		return _name;
	}
}
