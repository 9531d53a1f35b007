package hec.util;

/**
 * Text helpers.
 */
public class TextUtil
{
	/**
	 * Joins the parts into one string, with the separator between each two of them.
	 *
	 * @param sep the separator
	 * @param parts the strings to join
	 * @return the joined string
	 */
	public static String join(String sep, String[] parts)
	{	return String.join(sep, parts);
	}
}
