/*
 * Declares the file manager's remote interface. It extends ControllableServer, so the manager can
 * also be paused, shut down and queried for status. Files are named by Identifier objects, and
 * openFile and newFile return the Identifier a client then uses with the lock, remove and rename
 * calls. Most calls take the user id, so locks and references are kept per user; unlockAll
 * releases by user alone. Several results are raw Vector, Hashtable or List types, so callers cast
 * their elements. Listing, copying, zipping and folder watching work on server-side paths, not on
 * the client's disk.
 */
package hec.csinterface;

import hec.io.FileLock;
import hec.io.FileOffsets;
import hec.io.Identifier;
import hec.model.FileChangeInfo;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The file manager: opens the files of its machine for clients, with read, write and edit locks,
 * and lists, copies, renames, deletes and zips files. Registered as "FileManager".
 */
public interface RmiFileManager extends ControllableServer
{
	// Opening files
	public Identifier openFile(String user, Identifier openFileId) throws RemoteException;

	/**
	 * Unlike openFile it takes no separate user argument, only the FileLock with the file's
	 * Identifier.
	 */
	public Identifier openAndLockFile(Identifier openFileId, FileLock flock) throws RemoteException;

	public Identifier newFile(String user, Identifier newFileId) throws RemoteException;

	public Vector getFileWrappers() throws RemoteException;

	public Hashtable getFileWrappersTable() throws RemoteException;

	public Vector getRemoteObjects() throws RemoteException;

	public boolean removeReference(Identifier id, String userId) throws RemoteException;

	public boolean removeFile(String userId, Identifier removeFileId) throws RemoteException;

	// Locks
	public boolean lockFile(Identifier lockFileId, FileLock fLock) throws RemoteException;

	public boolean unlockFile(Identifier unlockFileId, FileLock fLock) throws RemoteException;

	public void unlockAll(String userId) throws RemoteException;

	public int getLocked(String userId, Identifier fileId) throws RemoteException;

	/**
	 * FileManagerStatus treats a null result as an unlocked file and a RemoteException as an
	 * "unknown" holder.
	 */
	public String getLockedBy(Identifier lockFileId) throws RemoteException;

	public String getEditLockedBy(Identifier lockFileId) throws RemoteException;

	public Vector getLockers(Identifier lockFileId) throws RemoteException;

	/**
	 * lockType is an int code; RmiFile lists 3, 4 and 6 for read, write and edit locks.
	 */
	public List getLockedFiles(int lockType) throws RemoteException;

	// Listing
	@Deprecated
	public String[] list(String dirName) throws RemoteException;

	@Deprecated
	public String[] list(String dirName, String stringFilter) throws RemoteException;

	/**
	 * filtersList is a raw Vector; the overload below adds the recurse flag.
	 */
	public Vector<Identifier> getRemoteFileIDList(String user, String dirName, Vector filtersList) throws RemoteException;

	public Vector<Identifier> getRemoteFileIDList(String user, String dirName, Vector filtersList, boolean recurse) throws RemoteException;

	public Vector<Identifier> getRemoteFileIDList(String user, String dirName, String stringFilter) throws RemoteException;

	public Vector<Identifier> getRemoteDriveIDList(String user) throws RemoteException;

	public String[] getAllFileNames(String user, String baseDir) throws RemoteException;

	/**
	 * Returns one compressed byte array rather than many strings, so a whole tree comes back in a
	 * single reply.
	 */
	public byte[] getCompressedFileNamesAndInfo(String user, String baseDir, String[] exclusionExtensions) throws RemoteException;

	public String[] directoryListing(String directoryPath) throws RemoteException;

	public boolean fileExists(String path) throws RemoteException;

	/**
	 * The String-path fileExists is the non-deprecated form.
	 */
	@Deprecated
	public boolean fileExists(Identifier id) throws RemoteException;

	public boolean isDirectory(String path) throws RemoteException;

	public boolean filesEqual(String firstFile, String secondFile) throws RemoteException;

	// File operations
	public boolean copyFile(Identifier oldPath, Identifier newPath) throws RemoteException;

	public boolean copyDirectory(Identifier srcId, Identifier destId) throws RemoteException;

	public boolean copyDirectory(Identifier srcId, Identifier destId, boolean recurse) throws RemoteException;

	/**
	 * Unlike the two boolean forms, the filtered copy returns an int.
	 */
	public int copyDirectory(Identifier srcId, Identifier destId, String[] filters) throws RemoteException;

	/**
	 * Returns an Identifier for the destination rather than a boolean, taking the user as openFile
	 * does.
	 */
	public Identifier renameFile(String user, Identifier existingId, Identifier destId) throws RemoteException;

	public boolean deleteFile(String path) throws RemoteException;

	public boolean deleteDirectory(String dirToDelete) throws RemoteException;

	public Identifier zipFiles(String destZipFile, boolean useFolderNames, String baseDir, List<String> files2Zip, boolean deleteSrcFiles) throws RemoteException;

	public List<Identifier> unzipFile(String fileName, String baseDir) throws RemoteException;

	// Watching folders and log files
	public boolean startListeningForFileChanges(String folderPath) throws RemoteException;

	public boolean stopListeningForFileChanges(String folderPath) throws RemoteException;

	/**
	 * Takes no folder, so one call answers for every folder passed to
	 * startListeningForFileChanges.
	 */
	public List<FileChangeInfo> checkForFileChanges() throws RemoteException;

	public FileOffsets getLogfileTimeOffsets(String filePath, String start, String end) throws RemoteException;
}
