/*
 * Parses the file once, in the constructor, into token arrays and answers every check from memory,
 * so later edits to the file need a new AclFile. checkAclEntries scans the entries in file order
 * and stops at the first one that allows the caller.
 */
package hec.security;

import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * An access control list read from a text file. Each line that is not blank and does not
 * start with '#' allows one client: its IP address and then its user id, separated by white
 * space; "*" stands for any address or any user, and a line without a user allows any user.
 */
public class AclFile implements Serializable
{
	private final List<String[]> _entries = new ArrayList<>();

	public AclFile(String fileName) throws IOException
	{
		for (String line : Files.readAllLines(Paths.get(fileName)))
		{
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("#"))
			{
				// Splits on runs of white space; tokens after the second are never read.
				_entries.add(line.split("\\s+"));
			}
		}
	}

	/**
	 * @return true if an entry allows this user calling from this address.
	 */
	public boolean checkAclEntries(String clientIp, String userId)
	{
		for (String[] entry : _entries)
		{
			if (matches(entry[0], clientIp) && (entry.length < 2 || matches(entry[1], userId)))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean matches(String pattern, String value)
	{
		// The comparison is exact and case-sensitive, so a null value matches only "*".
		return pattern.equals("*") || pattern.equals(value);
	}
}
