/*
 * Stand-in for the outside rma.util library: string and path helpers.
 */
package rma.util;

import java.io.File;

public class RMAIO
{
	/**
	 * Turns every '/' and '\' into this system's file separator.
	 */
	public static String parsePathName(String path)
	{
		if( path == null )
		{
			return null;
		}
		return path.replace('\\', '/').replace('/', File.separatorChar);
	}

	/**
	 * Joins a directory and a file name with one separator between them.
	 */
	public static String concatPath(String dir, String file)
	{
		dir = parsePathName(dir);
		if( dir.endsWith(File.separator) )
		{
			return dir + file;
		}
		return dir + File.separator + file;
	}

	/**
	 * Removes every occurrence of c from s.
	 */
	public static String removeChar(String s, char c)
	{
		if( s == null )
		{
			return null;
		}
		return s.replace(String.valueOf(c), "");
	}

	/**
	 * The trimmed text before the first sep of a "type=param" line, or null when sep is absent.
	 */
	public static String getType(String line, String sep)
	{
		int idx = line.indexOf(sep);
		return idx < 0 ? null : line.substring(0, idx).trim();
	}

	/**
	 * The trimmed text after the first sep of a "type=param" line, or null when sep is absent.
	 */
	public static String getParam(String line, String sep)
	{
		int idx = line.indexOf(sep);
		return idx < 0 ? null : line.substring(idx + sep.length()).trim();
	}

	/**
	 * The integer in s, or dflt when s does not hold one.
	 */
	public static int parseInt(String s, int dflt)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch(RuntimeException e)
		{
			return dflt;
		}
	}

	/**
	 * Replaces every literal occurrence of from in s with to.
	 */
	public static String replace(String s, String from, String to)
	{
		return s.replace(from, to);
	}
}
