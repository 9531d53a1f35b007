/*
 * Stand-in for rma.util.RMAIO, the text helpers of the maker's utility library: only the members
 * this project calls, written from its callers.
 */
package rma.util;

import java.math.BigDecimal;
import java.math.MathContext;

public class RMAIO
{
	/** v rounded to sigFigs significant figures. */
	public static String setPrecision2(double v, int sigFigs)
	{
		if (Double.isNaN(v) || Double.isInfinite(v))
			return String.valueOf(v);
		return new BigDecimal(v).round(new MathContext(sigFigs)).stripTrailingZeros().toPlainString();
	}

	/** s padded with blanks on the right to width characters. */
	public static String leftJustify(int width, String s)
	{
		return String.format("%-" + width + "s", s);
	}

	public static double parseDouble(String s, double dflt)
	{
		try {
			return Double.parseDouble(s.trim());
		} catch (NullPointerException | NumberFormatException e) {
			return dflt;
		}
	}

	/** A number, or its text; NEGATIVE_INFINITY when it is neither. */
	public static double parseDouble(Object o)
	{
		return o instanceof Number ? ((Number) o).doubleValue() : parseDouble(String.valueOf(o), Double.NEGATIVE_INFINITY);
	}

	public static String toString(double v)
	{
		return String.valueOf(v);
	}
}
