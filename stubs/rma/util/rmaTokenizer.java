/*
 * Stand-in for rma.util.rmaTokenizer of the maker's utility library: splits text at any of the
 * delimiter characters; nextToken throws NoSuchElementException when none is left.
 */
package rma.util;

import java.util.StringTokenizer;

public class rmaTokenizer extends StringTokenizer
{
	public rmaTokenizer(String text, String delims)
	{
		super(text, delims);
	}
}
