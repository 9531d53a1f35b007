/*
 * Holds an offset and an interval length in seconds, and turns them into a metadata IntervalOffset
 * on request. They are set either by the checked constructor or step by step through
 * setIntervalOffset and setInterval. After the step-by-step setters the stored offset may be
 * negative or beyond the interval until getIntervalOffsetMetaData folds it into range.
 */
package hec.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The offset of a series' times from the UTC interval boundaries, read from seconds or from text
 * such as "-30min" or "+2h". A negative offset counts back from the next boundary, so with a
 * 1Hour interval "-30min" is 30 minutes past the hour.
 */
public class IntervalOffset
{
	/**
	 * Group 1 is the signed integer and group 2 the optional letters after optional whitespace;
	 * "+2h" gives "+2" and "h", which parseInt reads as 2.
	 */
	private static final Pattern OFFSET = Pattern.compile("([+-]?\\d+)\\s*([a-zA-Z]*)");
	/**
	 * Sentinel taken from the metadata undefined offset; the offset starts at it until one is set.
	 */
	private static final int UNDEFINED = mil.army.usace.hec.metadata.IntervalOffset.undefinedOffset().getOffsetSeconds();

	private int _offsetSeconds = UNDEFINED;
	/** Interval length in seconds, 0 for irregular, negative while not set. */
	private int _intervalSeconds = -1;

	public IntervalOffset()
	{
	}

	/**
	 * @param offsetSeconds offset in seconds, or the undefined offset's seconds
	 * @param intervalSeconds interval in seconds, 0 for an irregular interval
	 * @throws IllegalIntervalOffsetException unless the offset is undefined or lies in the interval
	 */
	public IntervalOffset(int offsetSeconds, int intervalSeconds) throws IllegalIntervalOffsetException
	{
		// Math.max makes an irregular interval of 0 accept only offset 0; an interval of 3600
		// accepts 0 through 3599.
		if (offsetSeconds != UNDEFINED && (offsetSeconds < 0 || offsetSeconds >= Math.max(intervalSeconds, 1)))
		{
			throw new IllegalIntervalOffsetException("Offset of " + offsetSeconds + " s does not fit an interval of "
					+ intervalSeconds + " s");
		}
		_offsetSeconds = offsetSeconds;
		_intervalSeconds = intervalSeconds;
	}

	/**
	 * @param offset a signed number with the unit s, min, h or d (or longer names of these)
	 * @throws DataSetIllegalArgumentException if the text is not such an offset
	 */
	public void setIntervalOffset(String offset) throws DataSetIllegalArgumentException
	{
		Matcher matcher = OFFSET.matcher(offset == null ? "" : offset.trim());
		// On no match the unit becomes "?", which fits no pattern, so factor is 0 and the throw
		// below happens before group(1) is read; "30" with no unit also gives factor 0.
		String unit = matcher.matches() ? matcher.group(2).toLowerCase() : "?";
		int factor = unit.matches("s|sec|secs|seconds?") ? 1 : unit.matches("m|min|mins|minutes?") ? 60
				: unit.matches("h|hr|hrs|hours?") ? 3600 : unit.matches("d|days?") ? 86400 : 0;
		if (factor == 0)
		{
			throw new DataSetIllegalArgumentException("Invalid interval offset: " + offset);
		}
		// "-30min" gives -30 × 60 = -1800 seconds.
		_offsetSeconds = Integer.parseInt(matcher.group(1)) * factor;
	}

	public void setInterval(Interval interval)
	{
		_intervalSeconds = interval.getSeconds();
	}

	/**
	 * @return no offset for an irregular interval, else the offset taken into the interval
	 */
	public mil.army.usace.hec.metadata.IntervalOffset getIntervalOffsetMetaData()
	{
		// Tested before the undefined case, so an irregular interval always yields no offset,
		// whatever offset is stored.
		if (_intervalSeconds == 0)
		{
			return mil.army.usace.hec.metadata.IntervalOffset.noOffset();
		}
		if (_offsetSeconds == UNDEFINED)
		{
			return mil.army.usace.hec.metadata.IntervalOffset.undefinedOffset();
		}
		// floorMod keeps the result in 0 to interval minus 1: -1800 with 3600 gives 1800. While
		// the interval is still unset (-1), the raw offset passes through.
		return mil.army.usace.hec.metadata.IntervalOffset.fromSeconds(
				_intervalSeconds > 0 ? Math.floorMod(_offsetSeconds, _intervalSeconds) : _offsetSeconds);
	}

	@Override
	public String toString()
	{
		return getIntervalOffsetMetaData().toString();
	}
}
