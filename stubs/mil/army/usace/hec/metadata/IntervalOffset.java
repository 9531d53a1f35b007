package mil.army.usace.hec.metadata;

import java.io.Serializable;
import java.util.Objects;

/**
 * Stand-in for the time-series and metadata library: the offset of a series' times from the UTC
 * interval boundaries. "No offset" goes with irregular intervals, "undefined" with a regular
 * interval whose offset is not known yet, and a number of seconds with a regular interval.
 */
public final class IntervalOffset implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final IntervalOffset NO_OFFSET = new IntervalOffset(0, "none");
	private static final IntervalOffset UNDEFINED_OFFSET = new IntervalOffset(Integer.MIN_VALUE, "undefined");

	private final int _seconds;
	private final String _text;

	private IntervalOffset(int seconds, String text) {
		_seconds = seconds;
		_text = text;
	}

	public static IntervalOffset noOffset() {
		return NO_OFFSET;
	}

	public static IntervalOffset undefinedOffset() {
		return UNDEFINED_OFFSET;
	}

	public static IntervalOffset fromSeconds(int seconds) {
		String text = seconds % 3600 == 0 ? seconds / 3600 + "h"
				: seconds % 60 == 0 ? seconds / 60 + "min" : seconds + "s";
		return new IntervalOffset(seconds, (seconds < 0 ? "" : "+") + text);
	}

	public boolean isNoOffset() {
		return this.equals(NO_OFFSET);
	}

	/**
	 * @return the offset in seconds, 0 for no offset and Integer.MIN_VALUE when undefined
	 */
	public int getOffsetSeconds() {
		return _seconds;
	}

	public String getIntervalOffsetString() {
		return _text;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof IntervalOffset && ((IntervalOffset) obj)._seconds == _seconds
				&& ((IntervalOffset) obj)._text.equals(_text);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_seconds, _text);
	}

	@Override
	public String toString() {
		return _text;
	}
}
