/*
 * Stand-in for the outside rma.util library: the string, number and path helpers this project
 * calls, written from their callers.
 */
package rma.util;

import java.io.File;
import java.math.BigDecimal;
import java.math.MathContext;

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

	/**
	 * v rounded to sigFigs significant figures.
	 */
	public static String setPrecision2(double v, int sigFigs)
	{
		if( Double.isNaN(v) || Double.isInfinite(v) )
		{
			return String.valueOf(v);
		}
		return new BigDecimal(v).round(new MathContext(sigFigs)).stripTrailingZeros().toPlainString();
	}

	/**
	 * s padded with blanks on the right to width characters.
	 */
	public static String leftJustify(int width, String s)
	{
		return String.format("%-" + width + "s", s);
	}

	/**
	 * The number in s, or dflt when s does not hold one.
	 */
	public static double parseDouble(String s, double dflt)
	{
		try
		{
			return Double.parseDouble(s.trim());
		}
		catch(RuntimeException e)
		{
			return dflt;
		}
	}

	/**
	 * A number, or the number in its text; NEGATIVE_INFINITY when it is neither.
	 */
	public static double parseDouble(Object o)
	{
		return o instanceof Number ? ((Number) o).doubleValue() : parseDouble(String.valueOf(o), Double.NEGATIVE_INFINITY);
	}

	/**
	 * The text of v, such as "10.0".
	 */
	public static String toString(double v)
	{
		return String.valueOf(v);
	}

	/**
	 * The kind of operating system: 0 for Windows, 1 for any other.
	 */
	public static int getOSType()
	{
		return File.separatorChar == '\\' ? 0 : 1;
	}

	/**
	 * The name of the file at the end of a path, after its last '/' or '\'.
	 */
	public static String getFileFromPath(String path)
	{
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/**
	 * The extension of a path's file name without its dot, "" when it has none.
	 */
	public static String getFileExtension(String path)
	{
		String name = getFileFromPath(path);
		int idx = name.lastIndexOf('.');
		return idx < 0 ? "" : name.substring(idx + 1);
	}

	/**
	 * The path relative to baseDir, with '/' separators; the path itself when it is not inside baseDir.
	 */
	public static String getRelativePath(String baseDir, String path)
	{
		String base = baseDir.replace('\\', '/');
		String p = path.replace('\\', '/');
		if (!base.endsWith("/"))
		{
			base += "/";
		}
		return p.startsWith(base) ? p.substring(base.length()) : p;
	}

	/**
	 * name itself when it is absolute, else name under baseDir; a trailing '/' is kept.
	 */
	public static String makeAbsolutePath(String baseDir, String name)
	{
		if (new File(name).isAbsolute())
		{
			return name;
		}
		return baseDir.endsWith("/") || baseDir.endsWith(File.separator) ? baseDir + name : baseDir + "/" + name;
	}
}
