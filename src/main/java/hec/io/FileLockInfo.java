/*
 * Pairs a locked file's path with the holder's name as immutable public fields, so it can be sent
 * between processes as is.
 */
package hec.io;

import java.io.Serializable;

/**
 * A locked file and who holds the lock.
 */
public class FileLockInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final String path;
	public final String lockedBy;

	public FileLockInfo(String path, String lockedBy)
	{
		this.path = path;
		this.lockedBy = lockedBy;
	}
}
