/*
 * Stand-in for the outside rma.util library: the tests for the missing value, -Float.MAX_VALUE
 * as the DSS files store it, and for an undefined value (not a number, or the negative infinity
 * that a generated series starts with).
 */
package rma.util;

public class RMAConst
{
	public static boolean isMissingValue(double value)
	{
		return value == -Float.MAX_VALUE;
	}

	public static boolean isUndefinedValue(double value)
	{
		return Double.isNaN(value) || value == Double.NEGATIVE_INFINITY;
	}
}
