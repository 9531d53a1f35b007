/*
 * Stand-in for the outside rma.util library: a file name filter with the wildcards '*' (any
 * run of characters) and '?' (any one character). Directories pass unless turned off.
 */
package rma.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class WildCardFileFilter implements FilenameFilter
{
	private final Pattern _pattern;
	private boolean _acceptDirectories = true;

	public WildCardFileFilter(String wildCard)
	{
		StringBuilder regex = new StringBuilder();
		for (String part : wildCard.split("((?<=[*?])|(?=[*?]))"))
		{
			regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
		}
		_pattern = Pattern.compile(regex.toString());
	}

	public void setAcceptDirectories(boolean acceptDirectories)
	{
		_acceptDirectories = acceptDirectories;
	}

	@Override
	public boolean accept(File dir, String name)
	{
		if (new File(dir, name).isDirectory())
		{
			return _acceptDirectories;
		}
		return _pattern.matcher(name).matches();
	}
}
