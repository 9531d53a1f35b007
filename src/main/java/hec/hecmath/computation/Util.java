/*
 * Static text helpers for parsing expressions. The bracket check has to run before
 * normalizeParentheses, since after normalizing a mismatch such as "(]" can no longer be seen.
 */
package hec.hecmath.computation;

import hec.util.TextUtil;

import java.util.Stack;
import java.util.regex.Pattern;

/**
 * Text helpers for parsing expressions.
 */
public class Util
{
	private static final String OPENING = "([{";
	private static final String CLOSING = ")]}";

	/**
	 * Checks that every opening bracket, "(", "[" or "{", is closed by a bracket of the same
	 * kind, in the right order.
	 *
	 * @param text the expression text
	 * @throws ComputationException if the brackets do not balance
	 */
	public static void validateBalancedBrackets(String text) throws ComputationException
	{
		// Open brackets are stacked, so each closer is matched against the most recent opener that
		// is still unclosed.
		Stack<Character> open = new Stack<Character>();

		for (int i=0; i<text.length(); i++)
		{	char c = text.charAt(i);
			if (OPENING.indexOf(c) != -1)
			{	open.push(c);
			}
			else if (CLOSING.indexOf(c) != -1)
			{	if (open.isEmpty() || OPENING.indexOf(open.pop()) != CLOSING.indexOf(c))
				{	throw new ComputationException("Unbalanced bracket '" + c + "' at position "
						+ i + " in: " + text);
				}
			}
		}
		// Openers left on the stack mean the text ended unclosed; the innermost one is named.
		if (!open.isEmpty())
		{	throw new ComputationException("Unclosed bracket '" + open.peek() + "' in: " + text);
		}
	}

	/**
	 * Turns square and curly brackets into parentheses.
	 *
	 * @param text the expression text
	 * @return the text with "(" and ")" as its only brackets
	 */
	public static String normalizeParentheses(String text)
	{	return text.replaceAll("[\\[{]", "(").replaceAll("[\\]}]", ")");
	}

	/**
	 * Replaces each match of the regular expression in one pass; the replacement may refer to
	 * groups as $1, $2 and so on.
	 *
	 * @param input the text
	 * @param regex the regular expression
	 * @param replacement the replacement
	 * @return the text after the replacement
	 */
	public static String reSub(String input, String regex, String replacement)
	{	return Pattern.compile(regex).matcher(input).replaceAll(replacement);
	}

	/**
	 * Joins the parts with the separator, as {@link TextUtil#join} does.
	 */
	public static String join(String sep, String[] parts)
	{	return TextUtil.join(sep, parts);
	}
}
