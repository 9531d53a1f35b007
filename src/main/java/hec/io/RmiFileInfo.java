/*
 * Adds, to a remote file's size and check values, public fields for who locks and references the
 * file and which callbacks it has, sent whole to a client.
 */
package hec.io;

import java.util.Vector;

/**
 * A remote file's size information, its locks, owner, callbacks and referencing users.
 */
public class RmiFileInfo extends RmiFileSizeInfo
{
	private static final long serialVersionUID = 1L;

	public String fileName;
	public String lockedBy;
	public String editLockedBy;
	public String truePath;
	public String user;
	public int callbackCnt;
	public int refCount;
	/** host:port of each callback */
	public Vector<String> callbacks;
	public Vector referenceUsers;
}
