/*
 * Declares one file served by the file manager; every method is an RMI call that may throw
 * RemoteException. Clients query metadata and read bytes whole or by offset and length, with an
 * optional zip flag. They write through the staged write methods, which end in close. They
 * coordinate with other users through FileLock-based locks, a per-user reference count and
 * registered RmiFileCallBack objects. The user given to setUser, close, getLocked and the
 * ref-count methods ties each operation to a user id.
 */
package hec.csinterface;

import hec.io.FileLock;
import hec.io.RmiFileInfo;
import hec.io.RmiFileSizeInfo;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * A file on the file manager's machine, handed to clients by the RmiFileManager.
 */
public interface RmiFile extends Remote
{
	// File metadata
	String getFileName() throws RemoteException;
	String getRelativePath() throws RemoteException;
	String getTruePath() throws RemoteException;
	String getAbsolutePath() throws RemoteException;
	boolean getIsDirectory() throws RemoteException;
	boolean getIsFile() throws RemoteException;
	boolean fileExists() throws RemoteException;
	boolean canReadFile() throws RemoteException;
	boolean canWriteFile() throws RemoteException;
	boolean fmkdirs() throws RemoteException;
	long modifiedTime() throws RemoteException;
	long fileSize() throws RemoteException;
	boolean setLastModified(long time) throws RemoteException;
	String lnSeparator() throws RemoteException;
	String getUser() throws RemoteException;
	void setUser(String user) throws RemoteException;

	// Reading, whole or a range, optionally compressed
	byte[] getByteArray() throws RemoteException;
	/**
	 * off is a long, so reads can start past 2 GB, but len is an int, so one ranged read returns
	 * at most one Java array's worth of bytes.
	 */
	byte[] getByteArray(long off, int len) throws RemoteException;
	byte[] getByteArray(long off, int len, boolean zip) throws RemoteException;
	byte[] getByteArray(boolean zip) throws RemoteException;

	// Writing, staged in a tmp file until close()
	void append() throws RemoteException;
	void overwrite() throws RemoteException;
	boolean setByteArray(byte[] byteArray) throws RemoteException;
	boolean setByteArray(byte[] byteArray, boolean compressed) throws RemoteException;
	boolean appendByteArray(byte[] byteArray) throws RemoteException;
	boolean appendByteArray(byte[] byteArray, boolean compressed) throws RemoteException;
	void close() throws IOException, RemoteException;
	void close(String user) throws IOException, RemoteException;
	boolean closeAndUnlock(FileLock fLock) throws IOException, RemoteException;
	/**
	 * bytePos is a long, so these positioned writes, unlike the byte-array ones, can address any
	 * offset of a large file.
	 */
	void writeBytes(long bytePos, byte[] bytes) throws IOException, RemoteException;
	void writeFloat(long bytePos, float f) throws IOException, RemoteException;

	// Information
	long getCheckSum() throws RemoteException;
	RmiFileSizeInfo getFileSizeInfo() throws RemoteException;
	RmiFileInfo getFileInfo() throws RemoteException;
	String getHostAndPort() throws RemoteException;

	// Locks: 3 read, 4 write, 6 edit; 1 read unlock, 2 unlock all, 5 write unlock, 7 edit unlock
	boolean addLock(FileLock fLock) throws RemoteException;
	boolean unlock(FileLock fLock) throws RemoteException;
	boolean isLockableBy(FileLock fLock) throws RemoteException;
	boolean isLocked() throws RemoteException;
	/**
	 * Answers with an int lock code for the given user rather than a boolean.
	 */
	int getLocked(String user) throws RemoteException;
	String getLockedBy() throws RemoteException;
	String getEditLockedBy() throws RemoteException;
	/**
	 * Raw Vector; the element type is not fixed here.
	 */
	Vector getLockers() throws RemoteException;

	// The users referencing the file
	void addRefCount(String user) throws RemoteException;
	boolean removeRefCount(String user) throws RemoteException;
	int refCount() throws RemoteException;
	/**
	 * Returns a Vector rather than a number; refCount() is the int form.
	 */
	Vector getRefCount() throws RemoteException;

	// Callbacks told of lock changes and modifications
	void setCallBack(RmiFileCallBack callBack) throws RemoteException;
	@Deprecated
	void setCallBack(Serializable callbackHandle) throws RemoteException;
	void removeCallBack(RmiFileCallBack callBack) throws RemoteException;
	int getCallBackCount() throws RemoteException;
	void notify(String message) throws RemoteException;
	Serializable createFileHandle() throws RemoteException;
}
