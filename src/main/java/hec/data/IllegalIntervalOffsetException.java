/*
 * A DataSetIllegalArgumentException, so handlers of that type also catch it; IntervalOffset throws
 * it.
 */
package hec.data;

/**
 * An interval offset that does not fit its interval.
 */
public class IllegalIntervalOffsetException extends DataSetIllegalArgumentException
{
	public IllegalIntervalOffsetException(String message)
	{
		super(message);
	}
}
