/*
 * Records one user's lock request or held lock: the user, the lock type code, the time the object
 * was made, and a reference count the holder adjusts. The static helpers classify type codes and
 * build the matching release request. Callers can then map between taking and releasing a lock
 * without repeating the code table.
 */
package hec.io;

import java.io.Serializable;

/**
 * A user's request for, or hold of, a lock on a file. Lock types: 0 none (plain open), 1 read
 * unlock, 2 unlock all, 3 read, 4 write, 5 write unlock, 6 edit, 7 edit unlock. A held lock
 * counts how many times its user took it.
 */
public class FileLock implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _userId;
	private final int _lockType;
	/**
	 * Set when the object is built, so a lock made by getUnlockForLock gets a new time of its own.
	 */
	private final long _lockedTime = System.currentTimeMillis();
	/**
	 * Starts at 0 and is changed only by the increment and decrement methods.
	 */
	private int _refCount;

	public FileLock(String userId, int lockType)
	{
		_userId = userId;
		_lockType = lockType;
	}

	public String getUserId()
	{
		return _userId;
	}

	public int getLockType()
	{
		return _lockType;
	}

	/**
	 * @return when the lock was made, in milliseconds
	 */
	public long getLockedTime()
	{
		return _lockedTime;
	}

	public void incrementRefCount()
	{
		_refCount++;
	}

	public void decrementRefCount()
	{
		_refCount--;
	}

	public int getRefCount()
	{
		return _refCount;
	}

	public static boolean isUnlockType(int lockType)
	{
		return lockType == 1 || lockType == 2 || lockType == 5 || lockType == 7;
	}

	/**
	 * @return the same user's request that releases the lock: read 3 by 1, write 4 by 5, edit 6
	 *         by 7, any other by 2
	 */
	public static FileLock getUnlockForLock(FileLock lock)
	{
		int type = lock.getLockType();
		// Example: a write lock, type 4, yields type 5; a plain open, type 0, yields type 2,
		// unlock all.
		return new FileLock(lock.getUserId(), type == 3 ? 1 : type == 4 ? 5 : type == 6 ? 7 : 2);
	}

	@Override
	public String toString()
	{
		return "FileLock[" + _userId + " type=" + _lockType + " count=" + _refCount + "]";
	}
}
