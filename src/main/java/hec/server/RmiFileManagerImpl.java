/*
 * Runs a remote file-manager service that lists, creates, opens, copies, renames, deletes, zips
 * and unzips files on the server's disk, and that arbitrates locks on those files for many users.
 * Every client path is first turned into a true path by processPath. That true path keys the
 * shared static _fileWrappers table of RemoteWrapper objects, each holding one RmiFileImpl that
 * keeps the file's reference counts and locks. openFile and newFile create and register a wrapper
 * on first use and add the caller as a reference. Lock and unlock requests go through
 * changeLockStatus, while unlockAll drops a user's references and locks and then removes wrappers
 * that nobody references. Status reporting, client-side and server-side proxy setup, folder change
 * listening and log-file offset search make up the rest of the remote interface.
 */
package hec.server;

import com.google.common.flogger.FluentLogger;
import com.google.common.flogger.LazyArgs;

import hec.admin.FileManagerStatus;
import hec.csinterface.RmiFile;
import hec.csinterface.RmiFileCallBack;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiLogin;
import hec.io.FileLock;
import hec.io.FileLockInfo;
import hec.io.FileOffsetError;
import hec.io.FileOffsets;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.io.StatusObject;
import hec.io.dbf.DbfFile;
import hec.io.dbf.DbfIdentifier;
import hec.lang.UserId;
import hec.message.StatusReportingServer;
import hec.model.FileChangeInfo;
import hec.rmi.Naming;
import hec.rmi.proxy.AclServerProxy;
import hec.rmi.proxy.LogProxy;
import hec.rmi.proxy.NotifyUserProxy;
import hec.rmi.proxy.ReconnectProxy;
import hec.util.FileUtilities;
import hec.util.ZipUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import rma.util.RMAIO;
import rma.util.WildCardFileFilter;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.FileLockingLoggingMarker;

/**
 * This server manages Identifier objects that represent physical files on this
 * machine's file system, together with the locks held on those files.
 * Applications communicate with this server when they wish to work with files
 * and obtain a FileLock{@link hec.io.FileLock} for files that may be shared.
 *
 * @see hec.csinterface.RmiFileManager
 */
public class RmiFileManagerImpl extends StatusReportingServer implements RmiFileManager, AclServer {

	/**
	 * Lock-related messages go to this logger, built for FileLockingLoggingMarker; everything else
	 * is logged through LOGGER.
	 */
	private static final MarkingClassLogger FILE_LOCKING_LOGGER = MarkingClassLogger
        	.forMarkingClass(FileLockingLoggingMarker.class);
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	/**
	 * what separates the many fields of a path name
	 */

	public static String sep = "/";

	/**
	 * this separates the abstract drive from the path name
	 */

	public static String abs = ":";

	/**
	 * What separates the name from the type of a file
	 */

	public static String ext = ".";

	/**
	 * Static, so shared by every instance. Maps a true path (slashes only, as produced by
	 * processPath) to the RemoteWrapper holding that file's RmiFileImpl. findFileWrapper and
	 * findFileInterface also require the wrapped file's absolute path to equal the key, so an
	 * entry stored under a differently spelled path is never found.
	 */
	protected static Hashtable _fileWrappers = new Hashtable();

	protected String _workingDirectory = "";

	/**
	 * The Identifier handed to saveState when a lock is refused.
	 */
	private Identifier _myId = new Identifier("FileManager.state");

	/**
	 * Set once in the constructor from RMAIO.getOSType().
	 */
	private int _osType;

	/**
	 * The name this server is registered under.
	 */

	transient String _rmiObjName = "FileManager";

	/**
	 * The _rlWrapper is a convenient way to check the logins on the
	 * RmiLoginServerImpl on the same server
	 */

	transient RemoteWrapper _rlWrapper = null;

	/**
	 * Tracks the folders each user listens to for file changes
	 */
	transient ServerFileListener _fileListener = new ServerFileListener();
	/**
	 * standard constructor
	 *
	 * @param port
	 *          the port to use
	 * @exception RemoteException
	 *              if the server can't be set up.
	 */

	public RmiFileManagerImpl(int port) throws RemoteException {
		// Sets the registered name from _rmiObjName and records the OS type before the callback
		// service is started with this server.
		super(port);
		setName(_rmiObjName);
		LOGGER.atFine().log("Starting RmiFileManager()");
		_osType = RMAIO.getOSType();
		startCallbackService();
	}

	/**
	 * Builds a ServerCallbackStartup bound to this server and asks it for the notifier factory
	 * named "hec/rmifilecallback"; the returned factory is not kept here.
	 */
	private void startCallbackService() {
		ServerCallbackStartup<RmiFileCallBack> callbackService = new ServerCallbackStartup<RmiFileCallBack>(this);
		callbackService.getNotifierFactory("hec/rmifilecallback");
	}

	/**
	 * Opens id, or creates it when openFile finds nothing readable. Both calls pass _rmiObjName as
	 * the user, so the reference is counted against the server's own name.
	 */
	private Identifier getId(Identifier id) throws RemoteException {
		Identifier id2 = openFile(_rmiObjName, id);
		if (id2 == null) {
			id2 = newFile(_rmiObjName, id);
		}
		return id2;
	}

	/**
	 * Determines liveliness of this server. This method does no processing.
	 *
	 * @return true
	 */
	@Override
	public boolean isAlive() throws RemoteException {
		return true;
	}

	/**
	 * standard constructor. Uses port 8089.
	 *
	 * @exception RemoteException
	 *              if the server can't be set up.
	 */

	public RmiFileManagerImpl() throws RemoteException {
		this(8089);
	}

	/**
	 * This method returns an Identifier object if it can verify that a file
	 * exists and can be read.
	 *
	 * @param user
	 *          identification of the user opening the file.
	 * @param openFileId
	 *          the file to open.
	 * @return an Identifier object for the file if the file exists and is
	 *         successfully opened. Otherwise null.
	 */
	@Override
	public Identifier openFile(String user, Identifier openFileId) {
		// Lock type 0 makes this a plain open: the private openFile skips changeLockStatus
		// entirely and only adds a reference for user.
		return openFile(openFileId, new FileLock(user, 0));
	}

	/**
	 * Opens and locks a file at the same time.
	 *
	 * @param openFileId
	 *          the file to open.
	 * @param flock
	 *          the lock to request.
	 * @return an Identifier object for the file if the file exists and is
	 *         successfully opened. Otherwise null.
	 */
	@Override
	public Identifier openAndLockFile(Identifier openFileId, FileLock flock) throws RemoteException {
		return openFile(openFileId, flock);
	}

	/**
	 * Returns null for a null lock, a null id, an unusable path or an unreadable file. The
	 * caller's Identifier is copied, keeping the DbfIdentifier subtype, so the returned object is
	 * separate from the argument. A wrapper is built and registered only on the first open of a
	 * true path, and later opens reuse it. A nonzero lock type must be granted by changeLockStatus
	 * before the copy is initialised, and the user's reference is added only after that, so a
	 * refused lock adds no reference.
	 */
	private synchronized Identifier openFile(Identifier openFileId, FileLock fLock) {
		if (fLock == null)
			return null;
		String user = fLock.getUserId();
		if (openFileId == null)
			return null;
		String relativePath = openFileId.getPath();
		String truePath = processPath(relativePath);
		if (truePath == null)
			return null;
		File checkFile = new File(truePath);
		if (!checkFile.canRead()) {
			return null;
		}
		Identifier idToReturn;
		if (openFileId instanceof DbfIdentifier) {
			idToReturn = new DbfIdentifier((DbfIdentifier) openFileId);
		} else {
			idToReturn = new Identifier(openFileId);
		}
		RemoteWrapper openWrapper = findFileWrapper(truePath);
		if (openWrapper == null) {
			openWrapper = new RemoteWrapper();
			buildFileWrapper(openWrapper, user, openFileId, truePath, relativePath);
			putFileWrapper(truePath, openWrapper);
			// Registers the wrapper both in the path table and, through addRemoteWrapper, in the
			// server's remote object list; every later lookup depends on the table entry.
			addRemoteWrapper(openWrapper);
		}
		if (fLock.getLockType() != 0) // a lock request?
		{
			// changeLockStatus is synchronized on the same monitor, which Java lets this thread
			// re-enter. For lock types 3, 4 and 6 it finds the wrapper just registered instead of
			// opening the file again.
			if (!changeLockStatus(openFileId, fLock)) {
				return null;
			}
		}
		File file = new File(truePath);
		idToReturn.initToFile(file);
		setFile(idToReturn, openWrapper);
		Remote remoteRef = openWrapper.getRemote();
		// Only an RmiFile remote can count references. Anything else, including a wrapper left
		// without a remote by buildFileWrapper, is only logged.
		if (remoteRef instanceof RmiFile) {
			RmiFile fileInterface = (RmiFile) remoteRef;
			try {
				fileInterface.addRefCount(user);
			} catch (RemoteException e) {
				LOGGER.atWarning().withCause(e).log("openFile:RemoteException");
			}
		} else {
			FILE_LOCKING_LOGGER.atInfo().log("%s remoteRef is a %s", truePath, remoteRef);
		}
		return idToReturn;
	}

	/**
	 * This method returns an Identifier object if it can create a file in the
	 * specified location. It will not overwrite any file in the location.
	 *
	 * @param user
	 *          identification of the user creating the file.
	 * @param newFileId
	 *          the file to create.
	 * @return an Identifier for the file if it is successfully created.
	 *         Otherwise null.
	 */
	@Override
	public synchronized Identifier newFile(String user, Identifier newFileId) throws RemoteException {
		// Refuses to replace anything already at the true path. checkFile then prepares the
		// directory chain, creating the last element only when the Identifier is flagged as a
		// directory. Unlike openFile, the reference is added before the wrapper goes into the
		// table, and the wrapper is exported with the inherited csf and ssf.
		String relativePath = newFileId.getPath();
		String truePath = processPath(relativePath);
		if (truePath == null)
			return null;
		File checkFile = new File(truePath);
		if (checkFile.exists()) // don't overwrite!
		{
			return null;
		}
		boolean isDirectory = newFileId._directory;
		checkFile(isDirectory, truePath);
		Identifier idToReturn;
		if (newFileId instanceof DbfIdentifier) {
			idToReturn = new DbfIdentifier((DbfIdentifier) newFileId);
		} else {
			idToReturn = new Identifier(newFileId);
		}
		File file = new File(truePath);
		idToReturn.initToFile(file);
		RemoteWrapper fileWrapper = findFileWrapper(truePath);
		if (fileWrapper == null) {
			RemoteWrapper newFileWrapper = new RemoteWrapper();
			buildFileWrapper(newFileWrapper, user, newFileId, truePath, relativePath);
			((RmiFile) newFileWrapper.getRemote()).addRefCount(user);
			putFileWrapper(truePath, newFileWrapper);
			addRemoteWrapper(newFileWrapper, csf, ssf);
			setFile(idToReturn, newFileWrapper);
		} else {
			// An existing wrapper for this true path is reused, and the caller becomes one more
			// reference on it.
			setFile(idToReturn, fileWrapper);
			((RmiFile) fileWrapper.getRemote()).addRefCount(user);
		}
		return idToReturn;
	}

	/**
	 * Attaches a file object backed by the wrapper: a DbfFile for a DbfIdentifier and a
	 * HecFileImpl for anything else. A null on either side leaves the Identifier unchanged.
	 */
	private void setFile(Identifier idToReturn, RemoteWrapper fileWrapper) {
		if (idToReturn == null || fileWrapper == null)
			return;
		if (idToReturn instanceof DbfIdentifier) {
			idToReturn.setFile(new DbfFile(fileWrapper));
		} else {
			idToReturn.setFile(new HecFileImpl(fileWrapper));
		}
	}

	/**
	 * This method returns an array of strings naming the files and directories in
	 * the named directory. If the path does not denote a directory, null is
	 * returned. Each string is a file name, not the complete path.
	 *
	 * @param dirName
	 *          directory string
	 * @return An array of Strings that name the input directory's contents, or
	 *         null.
	 * @exception RemoteException
	 *              if there is a communication or Naming problem.
	 */

	@Deprecated
	@Override
	public String[] list(String dirName) throws RemoteException {
		// Unlike directoryListing, the name goes through processPath first; File.list returns bare
		// names, not paths.
		String truePath = processPath(dirName);
		if (truePath == null)
			return null;
		File dir = new File(truePath);
		if (dir.isDirectory())
			return dir.list();
		return null;
	}

	/**
	 * This method returns an array of strings naming the files in the named
	 * directory that satisfy the specified wildcard filter. Directories are not
	 * accepted. If the path does not denote a directory then this method returns
	 * null.
	 *
	 * @param dirName
	 *          directory string
	 * @param stringFilter
	 *          the filename filter
	 * @return An array of Strings that name the input directory's contents, or
	 *         null.
	 * @exception RemoteException
	 *              if there is a communication or Naming problem.
	 */

	@Deprecated
	@Override
	public String[] list(String dirName, String stringFilter) throws RemoteException {
		String truePath = processPath(dirName);
		if (truePath == null)
			return null;
		// The filter rejects directories, so only plain files matching the wildcard are named.
		WildCardFileFilter filter = new WildCardFileFilter(stringFilter);
		filter.setAcceptDirectories(false);
		File dir = new File(truePath);
		if (dir.isDirectory())
			return dir.list(filter);
		return null;
	}

	/**
	 * Returns a vector of Identifier objects representing the files in this
	 * directory that match any of the filters. If the filter list is null the
	 * vector returned is empty.
	 */
	@Override
	public synchronized Vector<Identifier> getRemoteFileIDList(String user, String dirName, Vector filtersList)
		throws RemoteException {
		// Each non-null element's toString() is used as a wildcard, and the results are simply
		// concatenated, so a file matched by two filters appears twice. Null elements are skipped,
		// and a null list yields an empty vector.
		Vector<Identifier> vectorList = new Vector<Identifier>();
		if (filtersList == null)
			return vectorList;
		int size = filtersList.size();
		for (int i = 0; i < size; i++) {
			Object filter = filtersList.get(i);
			if (filter != null)
				vectorList.addAll(getRemoteFileIDList(user, dirName, filter.toString()));
		}
		vectorList.trimToSize();
		return vectorList;
	}

	@Override
	public synchronized Vector<Identifier> getRemoteFileIDList(String user, String dirName, Vector filtersList,
		boolean recurse) throws RemoteException {
		Vector<Identifier> vectorList = new Vector<Identifier>();
		// An absent or empty filter list means one unfiltered pass, whereas the overload above
		// returns nothing for a null list.
		if (filtersList == null || filtersList.isEmpty()) {
			String filter = null;
			vectorList.addAll(getRemoteFileIDList(user, dirName, filter, recurse));
		} else {

			int size = filtersList.size();
			for (int i = 0; i < size; i++) {
				Object filter = filtersList.get(i);
				if (filter != null)
					vectorList.addAll(getRemoteFileIDList(user, dirName, filter.toString(), recurse));
			}
		}
		vectorList.trimToSize();
		return vectorList;
	}

	/**
	 * Returns a vector of Identifier objects representing the files and
	 * directories in this directory. If the path does not denote a directory an
	 * empty vector is returned.
	 *
	 * @param user
	 *          user name
	 * @param dirName
	 *          directory name
	 * @param stringFilter
	 *          the filename filter
	 * @return a Vector of Identifier objects for the input directory's contents.
	 * @exception RemoteException
	 *              if there is a communication or Naming problem.
	 */
	@Override
	public Vector<Identifier> getRemoteFileIDList(String user, String dirName, String stringFilter)
		throws RemoteException {
		// dirName goes through processPath, and the returned Identifiers carry the true path
		// rather than the caller's spelling.
		String truePath = processPath(dirName);
		Vector<Identifier> vectorList = new Vector<Identifier>();
		if (truePath == null) {
			return vectorList;
		}
		WildCardFileFilter filter = null;

		if (stringFilter != null)
			filter = new WildCardFileFilter(stringFilter);
		File dir = new File(truePath);
		if (dir == null) {
			return vectorList;
		}
		if (dir.isDirectory()) {
			String[] stringList = null;
			if (filter == null) {
				stringList = dir.list();
			} else {
				stringList = dir.list(filter);
			}
			if (stringList == null)
				return vectorList;
			vectorList.ensureCapacity(stringList.length);
			// Dropping a trailing separator keeps joined names single-slashed: "/data/" plus
			// "a.txt" becomes "/data/a.txt" rather than "/data//a.txt".
			if (truePath.endsWith(sep)) {
				truePath = truePath.substring(0, truePath.length() - 1); // strip sep
			}
			for (int ii = 0; ii < stringList.length; ii++) {
				String fileRelativePath = truePath + sep + stringList[ii];
				Identifier pathId = new Identifier(fileRelativePath);
				pathId.setName(stringList[ii]);
				File file = new File(fileRelativePath); // get times
				pathId.initToFile(file);
				vectorList.addElement(pathId);
			}
		}
		vectorList.trimToSize();
		return vectorList;
	}

	/**
	 * Returns a vector of Identifier objects representing the files and
	 * directories in this directory. If the path does not denote a directory an
	 * empty vector is returned.
	 *
	 * @param user
	 *          user name
	 * @param dirName
	 *          directory name
	 * @param stringFilter
	 *          the filename filter
	 * @param recurse
	 *          if true get all the files and folders recursively
	 * @return a Vector of Identifier objects for the input directory's contents.
	 * @exception RemoteException
	 *              if there is a communication or Naming problem.
	 */
	public Vector<Identifier> getRemoteFileIDList(String user, String dirName, String stringFilter, boolean recurse)
		throws RemoteException {
		// Same listing as the three-argument overload, but when recurse is set, each
		// subdirectory's contents are listed by this same method with the same filter and appended
		// right after that subdirectory's entry, giving a depth-first order. Only entries that the
		// filtered listing returns are descended into.
		String truePath = processPath(dirName);
		Vector<Identifier> vectorList = new Vector<Identifier>();
		if (truePath == null) {
			return vectorList;
		}
		WildCardFileFilter filter = null;

		if (stringFilter != null)
			filter = new WildCardFileFilter(stringFilter);
		File dir = new File(truePath);
		if (dir == null) {
			return vectorList;
		}
		if (dir.isDirectory()) {
			String[] stringList;
			if (filter == null) {
				stringList = dir.list();
			} else {
				stringList = dir.list(filter);
			}
			if (stringList == null)
				return vectorList;
			vectorList.ensureCapacity(stringList.length);
			if (truePath.endsWith(sep)) {
				truePath = truePath.substring(0, truePath.length() - 1); // strip sep
			}
			for (int ii = 0; ii < stringList.length; ii++) {
				String fileRelativePath = truePath + sep + stringList[ii];
				Identifier pathId = new Identifier(fileRelativePath);
				pathId.setName(stringList[ii]);
				File file = new File(fileRelativePath); // get times
				pathId.initToFile(file);
				vectorList.addElement(pathId);
				if (recurse && pathId.isDirectory()) {
					Vector<Identifier> remoteFileIDList = getRemoteFileIDList(user, fileRelativePath, stringFilter,
						recurse);
					vectorList.addAll(remoteFileIDList);

				}
			}
		}
		vectorList.trimToSize();
		return vectorList;
	}

	/**
	 * Recursively list all the files in the baseDir, then create a string
	 * containing each file's modification time, file size and path relative to
	 * baseDir, skipping files with an excluded extension. Compress this string
	 * and return the resulting bytes.
	 */
	@Override
	public byte[] getCompressedFileNamesAndInfo(String user, String baseDir, String[] exclusionExtensions)
		throws RemoteException {
		// Returns null, not an empty compressed block, when the tree holds no eligible files.
		String[] names = getFileNamesInfo(user, baseDir, exclusionExtensions);
		if (names == null || names.length == 0)
			return null;
		// The buffer guess multiplies the line count by the lengths of the first two lines, with a
		// floor of 1000 characters. For 10 lines whose first two are 30 and 40 characters, 10 × 70
		// = 700, which is raised to 1000. Two or fewer lines always use 1000.
		int size = 1000;
		if (names.length > 2) {
			size = names.length * (names[0].length() + names[1].length());
			if (size < 1000) {
				size = 1000;
			}
		}
		StringBuilder sb = new StringBuilder(size);
		for (int i = 0; i < names.length; i++) {
			sb.append(names[i]);
			sb.append("\n");
		}
		// Every line, including the last, ends with a newline. getBytes() uses the platform
		// default charset before ZipUtility.zip compresses the text.
		return ZipUtility.zip(sb.toString().getBytes());
	}

	/**
	 * Produces one "time size name" line per regular file under baseDir, where time is
	 * lastModified in epoch milliseconds and size is the length in bytes. Each exclusion entry is
	 * matched as a plain suffix of the absolute path, so ".bak" drops "a.bak" and "log" would also
	 * drop "catalog". The array must be non-null because it is iterated directly.
	 */
	protected String[] getFileNamesInfo(String user, String baseDir, String[] exclusionExtensions) {
		File file = new File(baseDir);
		if (file == null)
			return null;
		// baseDir is rewritten to its absolute form so it can be a prefix of each file's absolute
		// path.
		baseDir = file.getAbsolutePath();
		Vector<File> files = FileUtilities.listAllFiles(file);
		Vector<String> names = new Vector<String>();
		for (int i = 0; i < files.size(); i++) {
			file = files.elementAt(i);
			if (file.isFile()) {
				String name = file.getAbsolutePath();
				boolean exclusionFile = false;
				for (int j = 0; j < exclusionExtensions.length; j++) {
					if (name.endsWith(exclusionExtensions[j])) {
						exclusionFile = true;
						break;
					}
				}
				if (!exclusionFile) {
					long time = file.lastModified();
					long size = file.length();
					// Cuts off baseDir and the separator after it: baseDir "/data" and file
					// "/data/sub/a.txt" give "sub/a.txt". A path equal to baseDir becomes empty,
					// and a path outside baseDir keeps its absolute form.
					if (name.startsWith(baseDir)) {

						if (baseDir.length() < name.length()) {
							name = name.substring(baseDir.length() + 1);
						} else {
							name = "";
						}
					}
					String result = time + " " + size + " " + name;
					names.add(result);
				}
			}
		}

		return names.toArray(new String[] {});
	}

	/**
	 * Recursively list the absolute paths of all the files in the baseDir.
	 */
	@Override
	public String[] getAllFileNames(String user, String baseDir) {
		// Unlike getFileNamesInfo, nothing is filtered: every entry listAllFiles returns is given
		// back as an absolute path, with no isFile check.
		File file = new File(baseDir);
		if (file == null)
			return null;
		baseDir = file.getAbsolutePath();
		Vector<File> files = FileUtilities.listAllFiles(file);
		Vector<String> names = new Vector<String>();
		for (int i = 0; i < files.size(); i++) {
			file = files.elementAt(i);
			String name = file.getAbsolutePath();
			names.add(name);
		}

		return names.toArray(new String[] {});
	}

	/**
	 * Returns a vector of Identifier objects representing the file system roots
	 * currently available on this virtual machine, one for every drive.
	 *
	 * @param user
	 *          user name
	 * @return a Vector of Identifier objects which name the drives on this
	 *         server.
	 * @exception RemoteException
	 *              if there is a communication or Naming problem.
	 */
	@Override
	public Vector<Identifier> getRemoteDriveIDList(String user) throws RemoteException {
		Vector<Identifier> driveList = new Vector<Identifier>();
		// File.listRoots gives "/" on Unix-like systems and one root per drive on Windows. Each
		// root's path string becomes an Identifier with no further initialisation.
		File[] rootList = File.listRoots();
		for (int i = 0; i < rootList.length; i++) {
			Identifier pathId = new Identifier(rootList[i].getPath());
			driveList.addElement(pathId);
		}
		driveList.trimToSize();
		return driveList;
	}

	/**
	 * Returns a list of users who have locks on the specified file. An empty list
	 * is equivalent to no locks. This is for diagnostic purposes.
	 *
	 * @param lockFileId
	 *          the file to check
	 * @return A list of users who have locks on the specified file, or null if
	 *         the path is invalid or the file isn't open on this server.
	 * @exception RemoteException
	 *              if there is any communications problem.
	 */
	@Override
	public Vector getLockers(Identifier lockFileId) throws RemoteException {
		// A file with no table entry returns null rather than an empty list, which lets callers
		// tell "not open here" apart from "open but unlocked".
		String relativePath = lockFileId.getPath();
		relativePath = relativePath.replace('\\', '/');
		String truePath = processPath(relativePath);
		FILE_LOCKING_LOGGER.atFine().log("Getting lockers for %s", truePath);
		if (truePath == null) {
			return null;
		}
		RmiFileImpl fileInterface = findFileInterface(truePath);
		if (fileInterface == null) {
			FILE_LOCKING_LOGGER.atFine().log("failed to find fileInterface for %s", truePath);
			return null;
		}
		return fileInterface.getLockers();
	}

	@Override
	public String getEditLockedBy(Identifier lockFileId) throws RemoteException {
		// Returns "" for a null Identifier, but null for an unusable path or a file not open on
		// this server, the same as getLockedBy.
		if (lockFileId == null)
			return "";
		String relativePath = lockFileId.getPath();
		String truePath = processPath(relativePath);
		FILE_LOCKING_LOGGER.atFine().log("Checking edit locked status on %s", truePath);
		if (truePath == null) {
			return null;
		}
		RmiFile fileInterface = findFileInterface(truePath);
		if (fileInterface == null) {
			return null;
		}
		String lockedBy = fileInterface.getEditLockedBy();
		FILE_LOCKING_LOGGER.atFine().log("%s is edit locked by %s", truePath, lockedBy);

		return lockedBy;
	}

	@Override
	public List getLockedFiles(int lockType) {
		// Only lock types 6 and 4 are answered. Type 6 reports holders through getEditLockedBy and
		// type 4 through getLockedBy, and any other type returns an empty list. Each file with a
		// non-empty holder adds one FileLockInfo of its path and holder.
		List lockedFiles = new ArrayList();
		if (lockType != 6 && lockType != 4)
			return lockedFiles;
		Enumeration e = _fileWrappers.elements();
		String lockedBy = null;
		while (e.hasMoreElements()) {
			RemoteWrapper openWrapper = (RemoteWrapper) e.nextElement();
			if (openWrapper == null)
				continue;
			Object remoteObj;
			// The wrapper's object is read when the server is networked and its remote otherwise;
			// the same choice is repeated wherever an RmiFileImpl is taken out of a wrapper.
			if (networked) {
				remoteObj = openWrapper.getObject();
			} else {
				remoteObj = openWrapper.getRemote();
			}
			if (remoteObj instanceof RmiFileImpl) {
				RmiFileImpl fileImpl = (RmiFileImpl) remoteObj;
				if (lockType == 6) {
					lockedBy = fileImpl.getEditLockedBy();
				} else if (lockType == 4) {
					lockedBy = fileImpl.getLockedBy();
				}
				if (lockedBy != null && lockedBy.length() != 0) {
					FileLockInfo lockInfo = new FileLockInfo(fileImpl.getPath(), lockedBy);
					lockedFiles.add(lockInfo);
				}
			}
		}
		return lockedFiles;
	}

	/**
	 * Return locking status of the specified file. A null string, and a string of
	 * length 0 means the file is not locked; any other string identifies who has
	 * a lock on the file.
	 *
	 * @param lockFileId
	 *          the name of the file to check
	 * @return who has the file locked. An empty string if lockFileId is null;
	 *         null if the path is invalid or the file isn't open on this server.
	 * @exception RemoteException
	 *              if there is any communications problem.
	 */
	@Override
	public String getLockedBy(Identifier lockFileId) throws RemoteException {
		if (lockFileId == null)
			return "";
		// Nothing is opened here, so asking about a file that no client has opened gives null
		// instead of a check of the disk.
		String relativePath = lockFileId.getPath();
		String truePath = processPath(relativePath);
		FILE_LOCKING_LOGGER.atFine().log("Checking locked status on %s", truePath);
		if (truePath == null) {
			return null;
		}
		RmiFile fileInterface = findFileInterface(truePath);
		if (fileInterface == null) {
			return null;
		}
		String lockedBy = fileInterface.getLockedBy();
		FILE_LOCKING_LOGGER.atFine().log("%s is edit locked by %s", truePath, lockedBy);
		return lockedBy;
	}

	/**
	 * Returns the vector of objects that are referenced remotely by this server.
	 *
	 * @exception java.rmi.RemoteException
	 *              if there is any communications problem.
	 * @return the vector of remote objects.
	 */

	@Override
	public Vector getRemoteObjects() throws RemoteException {
		// Returns the inherited _remoteObjects field itself rather than a new collection.
		return _remoteObjects;
	}

	@Override
	public boolean removeReference(Identifier id, String userId) {
		// Drops a file only when its reference count is already zero; userId is checked for null
		// but its own reference is not subtracted here. On success unreferenced() is called and
		// the wrapper is removed from _remoteObjects, while its _fileWrappers entry is left in
		// place.
		if (id == null || userId == null)
			return false;
		String truepath = processPath(id.getPath());
		RemoteWrapper wrapper = findFileWrapper(truepath);
		if (wrapper == null)
			return false;
		Object remoteObj;
		if (networked) {
			remoteObj = wrapper.getObject();
		} else {
			remoteObj = wrapper.getRemote();
		}
		if (!(remoteObj instanceof RmiFileImpl)) {
			return false;
		}
		RmiFileImpl fileImpl = (RmiFileImpl) remoteObj;
		if (fileImpl.refCount() == 0) {
			fileImpl.unreferenced();
			LOGGER.atFiner().log("removeReference: removed %s from list of open files", truepath);
			_remoteObjects.remove(wrapper);
			return true;
		}
		return false;
	}

	/**
	 * Release the locks and references of the specified user on every file, then
	 * drop files that are no longer referenced.
	 *
	 * @param userId
	 *          user name.
	 *
	 * @exception RemoteException
	 *              throw error if an error occurs.
	 */
	@Override
	public void unlockAll(String userId) throws RemoteException {
		// Works in two passes. The first walks every wrapper, removes userId from the file's
		// reference count and releases that user's locks with a lock of type 2. The second holds
		// the table's monitor while it drops every file whose count reached zero, whoever opened
		// it. unreferenced() is called only after that block ends, so those calls run without the
		// table's monitor held.
		if (userId == null || userId.equals(""))
			return;
		// The user's folder-change listeners are cleared as well.
		_fileListener.clearAllListenersForUser(userId);
		boolean refCntEmpty = false;
		FILE_LOCKING_LOGGER.atFine().log("Unlocking all for %s", userId);
		FileLock fLock = new FileLock(userId, 2);
		Enumeration e = _fileWrappers.elements();
		while (e.hasMoreElements()) {
			RemoteWrapper openWrapper = (RemoteWrapper) e.nextElement();
			if (openWrapper == null) {
				continue;
			}
			Object remoteObj;
			if (networked) {
				remoteObj = openWrapper.getObject();
			} else {
				remoteObj = openWrapper.getRemote();
			}
			if (remoteObj instanceof RmiFileImpl) {
				RmiFileImpl fileInterface = (RmiFileImpl) remoteObj;
				refCntEmpty = fileInterface.removeRefCount(userId);
				fileInterface.getLockedBy();
				if (fileInterface != null) {
					if (fileInterface.unlock(fLock)) {
						FILE_LOCKING_LOGGER.atFine().log("unlocking file %s for user %s",
							fileInterface.getRelativePath(), userId);
					}
				}
			}
		}
		int removeCnt = 0;
		List<RmiFileImpl> unreferencedFiles = new ArrayList<RmiFileImpl>();
		synchronized (_fileWrappers) {
			Set s = _fileWrappers.entrySet();
			Iterator i = s.iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				if (entry == null)
					continue;
				RemoteWrapper openWrapper = (RemoteWrapper) entry.getValue();
				if (openWrapper == null)
					continue;
				Object remoteObj;
				if (networked) {
					remoteObj = openWrapper.getObject();
				} else {
					remoteObj = openWrapper.getRemote();
				}
				if (remoteObj instanceof RmiFileImpl) {
					RmiFileImpl fileInterface = (RmiFileImpl) remoteObj;
					if (fileInterface != null && fileInterface.refCount() == 0) {
						// Removal goes through the iterator, because removing from _fileWrappers
						// directly while iterating its entry set would throw
						// ConcurrentModificationException.
						i.remove();
						removeCnt++;
						unreferencedFiles.add(fileInterface);
						_remoteObjects.remove(openWrapper);
					}
				}
			}
		}
		for (int u = 0; u < unreferencedFiles.size(); u++) {
			RmiFileImpl unreferencedFile = unreferencedFiles.get(u);
			unreferencedFile.unreferenced();
		}
		LOGGER.atFine().log("unlockAll:Removed %d files for %s", removeCnt, userId);
		runGC();

	}

	/**
	 * Requests two collections on a background thread at priority 4, just below
	 * Thread.NORM_PRIORITY, so the calling remote method returns without waiting. System.gc() is
	 * only a request to the JVM.
	 */
	private void runGC() {
		// next couple of lines will cause server to collect unreferenced objects
		Thread t = new Thread() {
			@Override
			public void run() {
				System.gc();
				System.gc();
			}
		};
		t.setPriority(4);
		t.start();
	}

	/**
	 * Request a change of the lock status of the specified file. If the
	 * requested change is allowed then true is returned (and the change is made);
	 * if the requested change is denied false is returned.
	 *
	 * @param lockFileId
	 *          the file to lock.
	 * @param fLock
	 *          the requested lock.
	 *
	 * @exception RemoteException
	 *              if there is any communications problem.
	 * @return true if the lock was granted; false otherwise.
	 */
	@Override
	public boolean lockFile(Identifier lockFileId, FileLock fLock) throws RemoteException {
		// lockFile and unlockFile both defer to changeLockStatus, so the lock type inside fLock,
		// not the method called, decides whether a lock is added or released.
		return changeLockStatus(lockFileId, fLock);
	}

	@Override
	public boolean unlockFile(Identifier unlockFileId, FileLock fLock) throws RemoteException {
		return changeLockStatus(unlockFileId, fLock);
	}

	/**
	 * Returns the lock the specified user holds on the file.
	 *
	 * @param userId
	 *          user name
	 * @param fileId
	 *          file to check
	 * @return the lock type, or 0 if the arguments are null or the file isn't
	 *         open on this server.
	 *
	 * @exception RemoteException
	 *              if there is any communications problem.
	 */
	@Override
	public int getLocked(String userId, Identifier fileId) throws RemoteException {
		// A file that was never opened on this server reads as 0, the same as no lock.
		if (fileId == null || userId == null)
			return 0;
		String relativePath = fileId.getPath();
		String truePath = processPath(relativePath);
		if (truePath == null) {
			return 0;
		}
		RmiFile fileInterface = findFileInterface(truePath);
		if (fileInterface == null) // no such file
		{
			FILE_LOCKING_LOGGER.atInfo().log("Didn't find existing fileInterface for %s",
				truePath);
			return 0;
		}
		return fileInterface.getLocked(userId);
	}

	/**
	 * Refuses when someone other than userId holds a lock, when the file has no wrapper, or when
	 * any reference remains. This method only removes the table entry and calls unreferenced(); it
	 * never calls delete(), so the file can be opened again later.
	 */
	@Override
	public boolean removeFile(String userId, Identifier removeFileId) throws RemoteException {
		// don't remove anything if someone else has it locked
		String lockedBy = getLockedBy(removeFileId);
		if (lockedBy != null && lockedBy.length() > 0 && !lockedBy.equals(userId)) {
			LOGGER.atInfo().log("removeFile(): file %s is currently locked by %s",
				removeFileId.getPath(), lockedBy);
			return false;
		}
		String relativePath = removeFileId.getPath();
		String truePath = processPath(relativePath);
		if (truePath == null)
			return false;
		RemoteWrapper wrapper = findFileWrapper(truePath);
		if (wrapper == null) {
			LOGGER.atFine().log("removeFile(): Didn't find existing remotewrapper for %s",
				truePath);
			return false;
		}
		RmiFile fileInterface = (RmiFile) wrapper.getRemote();
		Vector refCnt = fileInterface.getRefCount();
		if (refCnt != null && !refCnt.isEmpty()) {
			LOGGER.atFine().log("removeFile(): %s still has reference to it", truePath);
			return false;
		}
		_fileWrappers.remove(truePath);
		if (fileInterface instanceof RmiFileImpl) {
			((RmiFileImpl) fileInterface).unreferenced();
		}
		return true;
	}

	/**
	 * Grants, refuses or releases one lock. For a file not yet open here, types 3, 4 and 6 open it
	 * on the spot through openFile(user, fileId), whose lock type 0 keeps it from calling back
	 * into this method; any other request on such a file fails. Once the file is found, an unlock
	 * type always returns true, whatever unlock reports. A lock that addLock refuses returns false
	 * after the current lockers are written to the warning log.
	 */
	private synchronized boolean changeLockStatus(Identifier fileId, FileLock flock) {
		// if parms aren't correct then no locks are imposed
		if (fileId == null || flock == null) // invalid parms?
			return false;
		String relativePath = fileId.getPath();
		if (relativePath == null)
			return false;
		relativePath = relativePath.replace('\\', '/');
		String truePath = processPath(relativePath);
		// LazyArgs defers the getPath() call until the fine level is actually enabled.
		FILE_LOCKING_LOGGER.atFine().log("request %s for %s", flock,
			LazyArgs.lazy(() -> fileId.getPath()));
		if (truePath == null) {
			return false;
		}
		RmiFileImpl fileInterface = findFileInterface(truePath);
		int lockType = flock.getLockType();
		if (fileInterface == null) {
			if (lockType == 3 || lockType == 4 || lockType == 6) {
				if (openFile(flock.getUserId(), fileId) == null) {
					FILE_LOCKING_LOGGER.atWarning().log(
						"Failed to find existing file for %s, Lock failed for %s", truePath, flock);
					return false;
				}
				fileInterface = findFileInterface(truePath);
				if (fileInterface == null) {
					FILE_LOCKING_LOGGER.atWarning().log(
						"Didn't find existing FileInterface for %s, Lock failed for %s", truePath, flock);
					return false;
				}
			} else {
				FILE_LOCKING_LOGGER.atInfo()
					.log("Didn't find existing fileInterface for %s, Unlock failed for %s", truePath, flock);
				return false;
			}
		}

		if (FileLock.isUnlockType(lockType))
		{
			fileInterface.unlock(flock);
		} else {
			if (fileInterface.addLock(flock)) {
				FILE_LOCKING_LOGGER.atFine().log("%s lock granted for %s",
					fileInterface.getName(), flock);
			} else {
				saveState(_myId);
				String lockersInfo = getLockersInfo(fileInterface);
				FILE_LOCKING_LOGGER.atWarning().log(
					"%s lock denied for %s, %s locked info:\n%s", fileInterface.getName(), flock,
					fileInterface.getName(), lockersInfo);
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds one line per locker, each made of a tab, a colon, the locker's toString and a
	 * newline. A null locker list gives an empty string.
	 */
	private static String getLockersInfo(RmiFileImpl fileInterface) {
		StringBuilder sb = new StringBuilder();
		Vector lockers = fileInterface.getLockers();
		if (lockers != null) {
			for (int i = 0; i < lockers.size(); i++) {
				sb.append("\t:").append(lockers.get(i)).append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Turns a client path into the table key. Null or empty gives null, and backslashes become
	 * slashes. A path that starts with abs loses abs plus the server's user.dir: with user.dir
	 * "/srv/hec" (8 characters) and parsePathName leaving it as is, ":/srv/hec/data/a.dss" skips 1
	 * + 8 = 9 characters and becomes "/data/a.dss". A leading letter is upper-cased, so "c:/x" and
	 * "C:/x" share one key.
	 */
	protected String processPath(String relativePath) {
		if (relativePath == null || relativePath.length() < 1)
			return null;
		String truePath = null;
		relativePath = RMAIO.parsePathName(relativePath);
		relativePath = relativePath.replace('\\', '/');
		if (relativePath.substring(0, 1).equals(abs)) {
			// strips the current user.dir
			String clip = System.getProperty("user.dir");
			int skip = (abs.length() + clip.length());
			truePath = relativePath.substring(skip);
		} else if (relativePath.substring(0, 1).equals(sep)) // unix absolute path
		// already
		{
			truePath = relativePath;
		} else { // usual relative path
			truePath = relativePath;
		}
		if (Character.isLetter(truePath.charAt(0))) {
			// upper case the first letter, path names are compared case sensitive
			String s = truePath.substring(0, 1).toUpperCase();
			truePath = s + truePath.substring(1);
		}
		return truePath;
	}

	/**
	 * Walks fileName one separator-delimited element at a time and creates each missing directory
	 * along the way. The tokenizer starts with whitespace delimiters, but nextToken(sep) switches
	 * it to "/" from the first token on. For "/a/b/c.txt" it checks "/a" and then "/a/b", creating
	 * either if absent, and stops at "/a/b/c.txt", which is created, as a directory, only when
	 * isDirectory is true. An element that already exists as a regular file ends the walk.
	 */
	protected synchronized void checkFile(boolean isDirectory, String fileName) {
		fileName = RMAIO.replace(fileName, "//", "/");
		StringTokenizer st = new StringTokenizer(fileName);
		String path = "";
		if (fileName.charAt(0) == '/') // begins with root dir?
			path = "/";
		while (st.hasMoreTokens()) {
			path = path + st.nextToken(sep);
			File file = new File(path);
			if (file.isFile()) // can't have filenames where dir names ought to be!
				return;
			if (!file.exists()) {
				if (path.equals(fileName)) // last possible token
				{
					if (isDirectory)
						file.mkdir(); // only directories are created here
					return;
				}
				file.mkdir(); // create missing path
			}
			path = path + sep; // advance with separator for next mkdir
		}
	}

	/**
	 * Lets Identifier.instantiateRmiFile choose the file object from the Identifier and the
	 * relative path's extension, passing user, true path and relative path. Only an RmiFileImpl
	 * result goes into the wrapper, together with the networked flag, bind port and name. Any
	 * other result, or an exception, leaves the wrapper without a remote.
	 */
	protected synchronized void buildFileWrapper(RemoteWrapper fileWrapper, String user, Identifier id, String truePath,
		String relativePath) {
		try {

			String extension = RMAIO.getFileExtension(relativePath);
			String[] args = { user, truePath, relativePath };
			Object obj = Identifier.instantiateRmiFile(id, extension, args);
			if (obj instanceof RmiFileImpl) {
				RmiFileImpl file = (RmiFileImpl) obj;
				file.setNetworked(this.getNetworked());
				fileWrapper.setRemote(file);
				fileWrapper.setBindPort(getBindPort());
				fileWrapper.setName(file.getRelativePath());
			}
		} catch (Exception e) {
			LOGGER.atWarning().withCause(e).log("Error building file wrapper for %s %s", truePath,
				relativePath);
		}
	}

	/**
	 * assumes relative file paths and no slashes problems
	 *
	 * @param oldPath
	 *          the old file name
	 * @param newPath
	 *          the new file name
	 * @return true if copying succeeded; else false
	 */
	@Override
	public boolean copyFile(Identifier oldPath, Identifier newPath) throws RemoteException {
		// Paths are used exactly as given, not through processPath, and the copy is not opened or
		// added to the file table. The destination's _directory flag decides how checkFile treats
		// its last element.
		if (oldPath == null || newPath == null)
			return false;
		return copyFile(oldPath.getPath(), newPath.getPath(), newPath._directory);
	}

	/**
	 * assumes relative file paths and no slashes problems
	 *
	 * @param oldPath
	 *          the old file name
	 * @param newPath
	 *          the new file name
	 * @return true if copying succeeded; else false
	 */
	private boolean copyFile(String oldPath, String newPath, boolean isDirectory) {
		// Identical abstract paths count as success without touching the disk, which also avoids
		// opening the file for output, and so truncating it, while it is being read. The source is
		// opened first, so a missing source shows up as FileNotFoundException before any
		// destination directory is made. Bytes move 1024 at a time until read returns -1.
		File src = new File(oldPath);
		File dest = new File(newPath);
		if (src.equals(dest))
		{
			return true;
		}
		try {
			int ibytes;
			int len = 1024;
			byte[] b = new byte[len];
			try (FileInputStream fis = new FileInputStream(oldPath); // open file
					BufferedInputStream in = new BufferedInputStream(fis))

			{
				try {
					// Creates any missing parent directories of newPath before the output stream
					// is opened.
					checkFile(isDirectory, newPath);
					try (FileOutputStream fos = new FileOutputStream(newPath);
							BufferedOutputStream out = new BufferedOutputStream(fos))

					{
						ibytes = in.read(b, 0, len);
						while (ibytes > -1) {
							out.write(b, 0, ibytes);
							ibytes = in.read(b, 0, len);
						}
						out.flush();
					}
				} catch (IOException eio) {
					LOGGER.atWarning().withCause(eio).log(
						"copyFile: IOException copying file %s to %s", oldPath, newPath);
					return false;
				}
				return true;
			}
		} catch (FileNotFoundException e) {
			LOGGER.atInfo().log("copyFile: source file not found %s. Error:%s", oldPath, e);
			return false;
		} catch (IOException eio) {
			LOGGER.atWarning().log("copyFile: IOException copying file %s to %s. Error:%s",
				oldPath, newPath, eio);
			return false;
		}
	}

	@Override
	public boolean copyDirectory(Identifier srcId, Identifier destId) {
		return copyDirectory(srcId, destId, true);
	}

	@Override
	public boolean copyDirectory(Identifier srcId, Identifier destId, boolean recurse) {
		// Paths come straight from the Identifiers. A missing destination is created with all its
		// parents, and if it is still not a directory afterwards, for example because a regular
		// file sits there, the copy is refused.
		if (srcId == null || destId == null)
			return false;
		File srcDir = new File(srcId.getPath());
		if (!srcDir.isDirectory()) {
			LOGGER.atInfo().log("copyDirectory: src dir %s isn't a directory",
				srcDir.getAbsolutePath());
			return false;
		}
		File destDir = new File(destId.getPath());
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		if (!destDir.isDirectory()) {
			LOGGER.atInfo().log("copyDirectory: dest dir %s isn't a directory",
				destDir.getAbsolutePath());
			return false;
		}
		return copyDirectory(srcDir, destDir, recurse);

	}

	@Override
	public int copyDirectory(Identifier srcId, Identifier destId, String[] filters) {
		// Returns -1 for null arguments, -2 when the source isn't a directory and -3 when the
		// destination can't be made a directory. Otherwise it returns the number of files copied,
		// summed over the filters, so a file matched by two filters is copied and counted twice.
		if (srcId == null || destId == null || filters == null)
			return -1;
		File srcDir = new File(srcId.getPath());
		if (!srcDir.isDirectory()) {
			LOGGER.atInfo().log("copyDirectory: src dir %s isn't a directory",
				srcDir.getAbsolutePath());
			return -2;
		}
		File destDir = new File(destId.getPath());
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		if (!destDir.isDirectory()) {
			LOGGER.atInfo().log("copyDirectory: dest dir %s isn't a directory",
				destDir.getAbsolutePath());
			return -3;
		}

		int cnt = 0;
		for (int i = 0; i < filters.length; i++) {
			cnt += copyDirectory(srcDir, destDir, filters[i]);
		}

		return cnt;
	}

	/**
	 * Copies depth-first and stops at the first file that fails, returning false even though
	 * earlier files were copied. With recurse false, subdirectories are skipped entirely rather
	 * than created empty. A null listing, which File.listFiles gives for an unreadable or
	 * non-directory source, counts as success.
	 */
	private boolean copyDirectory(File srcDir, File destDir, boolean recurse) {
		File[] srcFiles = srcDir.listFiles();
		if (srcFiles == null) {
			LOGGER.atInfo().log("copyDirectory: src dir %s is empty", srcDir.getAbsolutePath());
			return true;
		}
		for (int i = 0; i < srcFiles.length; i++) {
			String fileName = srcFiles[i].getName();
			File newDest = new File(destDir, fileName);
			if (srcFiles[i].isDirectory()) {
				if (recurse) {
					newDest.mkdirs();
					if (!copyDirectory(srcFiles[i], newDest, recurse)) {
						return false;
					}
				}
			} else {
				if (!copyFile(srcFiles[i].getAbsolutePath(), newDest.getAbsolutePath(), false))
					return false;
			}
		}
		return true;
	}

	/**
	 * The wildcard filter is applied at every level, so only subdirectories that the filtered
	 * listing returns are created and entered. A failed file copy is simply not counted.
	 */
	private int copyDirectory(File srcDir, File destDir, String filter) {
		File[] srcFiles = srcDir.listFiles(new WildCardFileFilter(filter));
		if (srcFiles == null) {
			LOGGER.atInfo().log("copyDirectory: src dir %s is empty", srcDir.getAbsolutePath());
			return 0;
		}
		int cnt = 0;
		for (int i = 0; i < srcFiles.length; i++) {
			String fileName = srcFiles[i].getName();
			File newDest = new File(destDir, fileName);
			if (srcFiles[i].isDirectory()) {
				newDest.mkdirs();
				cnt += copyDirectory(srcFiles[i], newDest, filter);
				continue;
			}
			if (copyFile(srcFiles[i].getAbsolutePath(), newDest.getAbsolutePath(), false)) {
				cnt++;
			}

		}

		return cnt;
	}

	/**
	 * True if both paths are null or both name the same file; file contents
	 * don't matter.
	 */
	@Override
	public boolean filesEqual(String firstFile, String secondFile) {
		// File.equals compares abstract pathnames, not canonical files, so "data/../a.txt" and
		// "a.txt" are unequal; case sensitivity follows the platform.
		if (firstFile == null && secondFile == null) {
			return true;
		}
		if (firstFile != null && secondFile != null) {
			File file1 = new File(firstFile);
			File file2 = new File(secondFile);
			return file1.equals(file2);
		}
		return false;
	}

	/**
	 * Returns the RmiFileImpl stored under truePath only when the wrapper has a remote and the
	 * file's absolute path, with backslashes turned into slashes, equals the key exactly. A
	 * wrapper holding anything other than an RmiFileImpl gives null.
	 */
	private RmiFileImpl findFileInterface(String truePath) {
		truePath = truePath.replace('\\', '/');
		RemoteWrapper openWrapper = (RemoteWrapper) _fileWrappers.get(truePath);
		if (openWrapper == null)
			return null;
		if (openWrapper.getRemote() == null) {
			LOGGER.atWarning().log("Null wrapper found for path %s", truePath);
			return null;
		}
		Object remoteObj;
		if (networked) {
			remoteObj = openWrapper.getObject();
		} else {
			remoteObj = openWrapper.getRemote();
		}
		if (remoteObj instanceof RmiFileImpl) {
			RmiFileImpl fileInterface = (RmiFileImpl) remoteObj;
			if (fileInterface == null)
			{
				return null;
			}
			String path = fileInterface.getAbsolutePath(); // must match name
			if (path == null)
				return null;
			path = path.replace('\\', '/');
			if (path.equals(truePath))
			{
				return fileInterface;
			}
		}
		return null;
	}

	private void putFileWrapper(String truePath, RemoteWrapper openWrapper) {
		_fileWrappers.put(truePath, openWrapper);
	}

	/**
	 * Makes the same check as findFileInterface but returns the wrapper, and a null path gives
	 * null. A file reached by a differently spelled path is therefore treated as not open.
	 */
	private RemoteWrapper findFileWrapper(String truePath) {
		if (truePath == null) {
			return null;
		}
		truePath = truePath.replace('\\', '/');
		RemoteWrapper openWrapper = (RemoteWrapper) _fileWrappers.get(truePath);
		if (openWrapper == null) {
			return null;
		}
		Object remoteObj;
		if (networked) {
			remoteObj = openWrapper.getObject();
		} else {
			remoteObj = openWrapper.getRemote();
		}
		if (remoteObj instanceof RmiFileImpl) {
			RmiFileImpl fileInterface = (RmiFileImpl) remoteObj;
			String path = fileInterface.getAbsolutePath(); // must match name
			path = path.replace('\\', '/');
			if (path != null && path.equals(truePath))
			{
				return openWrapper;
			}
		}
		return null;
	}

	private boolean saveState(Identifier id) {
		return true;
	}

	/**
	 * The name "UNLOCKED" is never logged in. For any other name the local login server is asked,
	 * and it is looked up on first need. If it can't be found or the call fails, the user counts
	 * as logged in.
	 */
	private boolean isLoggedIn(String user) {
		if (user.equals("UNLOCKED"))
			return false;
		if ((_rlWrapper != null && _rlWrapper.getRemote() != null) || setLoginServer()) {
			if (_rlWrapper != null) {
				try {
					if (!((RmiLogin) _rlWrapper.getRemote()).isLoggedIn(user)) {
						return false;
					}
				} catch (RemoteException re) {
					LOGGER.atWarning().withCause(re).log("Exception on isLoggedIn(%s)", user);
				}
			}
			return true;
		}
		return true; // assume success if can't test!
	}

	private boolean setLoginServer() {
		stringUrl = "rmi://localhost:" + getRmiPort() + "/";
		try {
			RmiLogin rl = (RmiLogin) Naming.lookup(stringUrl + "LoginServer");
			_rlWrapper = new RemoteWrapper(rl);
			_rlWrapper.setExported(true);
			return true;
		} catch (Exception e) {
			LOGGER.atWarning().withCause(e).log("Can't find LoginServer at %s",
				stringUrl + "LoginServer");
		}
		return false;
	}

	/**
	 * This method is used to rename an existing file. If an error occurs then
	 * null is returned. An Identifier for the newly renamed file is returned on
	 * success. The renamed file is not locked after the call.
	 *
	 * @param user
	 *          the user
	 * @param existingId
	 *          the existingId to rename.
	 * @param destId
	 *          the new Identifier.
	 * @return the Identifier for the newly renamed file. Otherwise, null.
	 *
	 */
	@Override
	public synchronized Identifier renameFile(String user, Identifier existingId, Identifier destId)
		throws RemoteException {
		// Takes one of two routes. For a file open here, a type 4 lock is taken for user, the
		// RmiFileImpl renames itself, the destination is opened, and the old path's table entry is
		// dropped. A refused lock returns null. A file not open here is renamed with File.renameTo
		// on destId's unprocessed path and then opened.
		if (user == null || existingId == null || destId == null)
			return null;
		String relativePath = existingId.getPath();
		String truePath = processPath(relativePath);
		if (truePath == null)
			return null;
		File checkFile = new File(truePath);
		if (!checkFile.canRead()) {
			return null;
		}
		RemoteWrapper openWrapper = findFileWrapper(truePath);
		if (openWrapper != null) {
			FileLock flock = new FileLock(user, 4);
			if (changeLockStatus(existingId, flock)) {
				boolean renamed = false;
				try {
					RmiFileImpl rmiFile;
					if (networked) {
						rmiFile = (RmiFileImpl) openWrapper.getObject();
					} else {
						rmiFile = (RmiFileImpl) openWrapper.getRemote();
					}
					relativePath = destId.getPath();
					String trueNewPath = processPath(relativePath);
					if (trueNewPath == null)
						return null;
					File destFile = new File(trueNewPath);
					if (!rmiFile.renameTo(destFile)) {
						return null;
					}
					destId = openFile(user, destId);
					renamed = true;
					return destId;
				} finally {
					// Runs on every exit, including the early null returns, so the type 4 lock
					// never outlives the call; the old entry is removed only after a successful
					// rename.
					changeLockStatus(existingId, FileLock.getUnlockForLock(flock));
					if (renamed) {
						_fileWrappers.remove(truePath);
					}
				}
			}
		} else if (checkFile.renameTo(new File(destId.getPath()))) {
			// File not open on this server therefore renaming should be ok.
			return openFile(user, destId);
		}
		return null;
	}

	/** Delete the file from the server. */
	@Override
	public boolean deleteFile(String path) {
		// A file open here is deleted through its RmiFileImpl, and its table entry is removed on
		// success. Otherwise the caller's original path, not the processed one, is handed to
		// File.delete, which fails on a non-empty directory.
		String truePath = processPath(path);
		if (truePath == null) {
			LOGGER.atWarning().log("deleteFile: failed to find true path for %s", path);
			return false;
		}
		RmiFileImpl rmifile = findFileInterface(truePath);
		boolean deleted = false;
		if (rmifile == null)
		{
			File file = new File(path);
			deleted = file.delete();
		} else {
			deleted = rmifile.delete();
		}
		if (deleted) {
			if (rmifile != null) {
				_fileWrappers.remove(truePath);
			}
		}
		return deleted;
	}

	@Override
	public boolean shutdown(int shutDownType, int waitSeconds) throws RemoteException {
		// Logs which host asked, falling back to "unknown" when the client host can't be read,
		// then hands waitSeconds to shutdown; the result is always true.
		String host = "unknown";
		try {
			host = getClientHost();
		} catch (Exception e) {
			LOGGER.atWarning().withCause(e).log("shutdown: failed to get client host.");
		}
		LOGGER.atInfo().log("%s told to shutDown in %d seconds from host %s user %s", getName(),
			waitSeconds, host, UserId.getUserId());
		shutdown(waitSeconds);
		return true;
	}

	@Override
	public StringBuffer getStatus(StringBuffer sb) {
		// Appends "Total Files=N;Number of Write Locked Files=M;", adds the newest write-lock time
		// when any write lock exists, and then adds the status object's text with newlines
		// replaced by semicolons. With three files, two of them write-locked at 1000 and 5000 ms,
		// M is 2 and the reported time is the one at 5000.
		if (sb == null)
			sb = new StringBuffer();
		sb.append("Total Files=");
		sb.append(_fileWrappers.size());
		sb.append(";Number of Write Locked Files=");
		Enumeration e = _fileWrappers.elements();
		int lockedByCnt = 0;
		long lastLockedTime = -1;
		for (int i = 0; i < _fileWrappers.size(); i++) {
			RemoteWrapper openWrapper = (RemoteWrapper) e.nextElement();
			if (openWrapper == null)
				continue;
			if (openWrapper.getRemote() == null)
				continue;
			Object remoteObj;
			if (networked) {
				remoteObj = openWrapper.getObject();
			} else {
				remoteObj = openWrapper.getRemote();
			}
			if (remoteObj instanceof RmiFileImpl) {
				RmiFileImpl fileInterface = (RmiFileImpl) remoteObj;
				if (fileInterface.getLockedBy() != null) {
					if (fileInterface.hasWriteLock()) {
						lockedByCnt++;
						long lockedTime = fileInterface._writeLock.getLockedTime();
						if (lockedTime > lastLockedTime) {
							lastLockedTime = lockedTime;
						}
					}
				}
			}
		}
		sb.append(lockedByCnt);
		if (lastLockedTime > -1) {
			sb.append(";Time of last write lock=");
			sb.append(new Date(lastLockedTime));
		}
		sb.append(";");
		try {
			StatusObject status = getStatusObject(0);
			String statusString = status.toString();
			sb.append(statusString.replace('\n', ';'));
		} catch (RemoteException re) {
			LOGGER.atFinest().withCause(re).log("getStatus: failed to get status");
		}
		return sb;
	}

	@Override
	public String getStatusString(int statusType) throws RemoteException {
		// Shutting down takes precedence over everything else. Otherwise 0 files give "OK", 1
		// gives "1 File", and 7, for example, give "7 Files".
		if (_shuttingDown) {
			return "Shutting Down";
		}
		int size = _fileWrappers.size();
		String fileStr = " Files";
		if (size == 0)
			return "OK";
		if (size == 1)
			fileStr = " File";
		return "" + size + fileStr;
	}

	@Override
	public StatusObject getStatusObject(int statusType) throws RemoteException {
		// Packs a clone of the file table, the server's start time and this manager into a
		// FileManagerStatus.
		FileManagerStatus fms = new FileManagerStatus();
		fms.setFileList(getFileWrappersTable());
		fms.setStartTime(getControllableServerStartTime());
		fms.setFileManager(this);
		return fms;
	}

	/**
	 * Get a list of the contents of a directory. Unlike list() no path
	 * processing or filtering is done.
	 *
	 * @param directoryPath
	 *          is a directory
	 * @return a list of file and directory names in the directory
	 */
	@Override
	public String[] directoryListing(String directoryPath) {
		// A null path gives an empty array, but a path that isn't a readable directory gives null
		// from File.list.
		if (directoryPath == null)
			return new String[0];
		File f = new File(directoryPath);
		return f.list();
	}

	@Override
	public boolean fileExists(String path) {
		// The path is used as given, without processPath.
		if (path == null)
			return false;
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Returns true if the file exists. False if the file does not point to
	 * resource on disk.
	 *
	 * @param id
	 *          the Identifier source for the information
	 * @return True if the file exists. False if the file does not point to
	 *         resource on disk.
	 */
	@Override
	@Deprecated
	public boolean fileExists(Identifier id) throws RemoteException {
		if (id == null)
			return false;
		return fileExists(id.getPath());
	}

	@Override
	public Vector getFileWrappers() throws RemoteException {
		// Copies the wrappers into a new Vector, so later changes to the table don't alter the
		// result.
		Vector v = new Vector();
		Enumeration e = _fileWrappers.elements();
		for (int i = 0; i < _fileWrappers.size(); i++) {
			v.add(e.nextElement());
		}
		return v;
	}

	@Override
	public Hashtable getFileWrappersTable() throws RemoteException {
		// Hashtable.clone is shallow: the keys and wrappers themselves are shared with the live
		// table.
		return (Hashtable) _fileWrappers.clone();
	}

	@Override
	protected Remote getClientSideProxies(Remote remote) {
		// Proxies are layered from the inside out: ReconnectProxy first (left out if it can't be
		// built), then NotifyUserProxy always, then LogProxy outermost when the system property
		// hec.rmi.server.logCalls is "true". Setting hec.rmi.server.NoClientSideProxies to "true"
		// returns the parent's result unwrapped.
		Remote server = super.getClientSideProxies(remote);
		if (Boolean.getBoolean("hec.rmi.server.NoClientSideProxies")) {
			// Don't put client side proxies on this.
			return server;
		}

		try {
			LOGGER.atFine().log("getClientSideProxies: %s", getUrl());
			server = (RmiFileManager) Proxy.newProxyInstance(server.getClass().getClassLoader(),
				new Class[] { RmiFileManager.class }, new ReconnectProxy(server, getServerUrl()));
		} catch (IllegalArgumentException e) {
			LOGGER.atWarning().withCause(e).log("getClientSideProxies: failed to create proxy");
		} catch (RemoteException e) {
			LOGGER.atWarning().withCause(e).log("getClientSideProxies: failed to create proxy");
		}

		// Does nothing other than catch exceptions and notify the user on
		// encountering them.
		server = (RmiFileManager) Proxy.newProxyInstance(server.getClass().getClassLoader(),
			new Class[] { RmiFileManager.class },
			new NotifyUserProxy(server, "Unable to communicate with FileManager "));

		if (Boolean.getBoolean("hec.rmi.server.logCalls")) {
			server = (RmiFileManager) Proxy.newProxyInstance(RmiFileManager.class.getClassLoader(),
				new Class[] { RmiFileManager.class }, new LogProxy(server));
		}
		return server;
	}

	@Override
	protected Remote getServerSideProxies(ClassLoader cl) {
		// Wraps the parent's server in an AclServerProxy, kept in _aclServerProxy, as the
		// invocation handler, so every RmiFileManager call on the returned proxy passes through
		// it.
		Remote server = super.getServerSideProxies(cl);
		_aclServerProxy = new AclServerProxy(server, this);

		server = (RmiFileManager) Proxy.newProxyInstance(cl, new Class[] { RmiFileManager.class }, _aclServerProxy);
		return server;
	}

	/**
	 * Return the full pathname of the acl file.<br>
	 * Defaults to $CWMS_HOME/config/acl/FileManager.acl
	 *
	 * @return the acl file name
	 */
	@Override
	public String getAclFileName() {
		// The FileManager.aclFile system property wins; otherwise the fixed default string is
		// returned exactly as written, with its variable not expanded here.
		String s = System.getProperty("FileManager.aclFile");
		if (s != null) {
			return s;
		}
		return "$CWMS_HOME/config/acl/FileManager.acl";
	}

	/**
	 * Deletes the directory and its contents. Symbolic paths are not deleted.
	 */
	@Override
	public boolean deleteDirectory(String dirToDelete) {
		if (dirToDelete == null)
			return false;
		File f = new File(dirToDelete);
		return deleteDir(f);
	}

	/**
	 * Refuses any directory whose canonical form differs from its absolute form, so a path through
	 * a symbolic link, or one containing "." or "..", is never followed. Each child is deleted
	 * through its RmiFileImpl when it is open here, which also drops its table entry, and with
	 * File.delete otherwise. A child directory that fails to delete, typically because it isn't
	 * empty, is then emptied by a recursive call. The result is whether the directory itself could
	 * finally be deleted.
	 */
	private boolean deleteDir(File dir) {
		File candir;
		try {
			candir = dir.getCanonicalFile();
		} catch (IOException e) {
			LOGGER.atWarning().log("deleteDir:failed to get CanonicalFile for %s Error:%s",
				dir.getAbsolutePath(), e);
			return false;
		}
		LOGGER.atFine().log("deleteDir:deleting %s", candir.getAbsolutePath());
		if (!candir.equals(dir.getAbsoluteFile())) {
			LOGGER.atInfo().log("deleteDir:trying to delete symbolic path %s real path=%s",
				dir.getAbsolutePath(), candir.getAbsolutePath());
			return false;
		}

		File[] files = candir.listFiles();
		int deleteFileCnt = 0;
		int deleteDirCnt = 0;
		if (files != null) {
			LOGGER.atFine().log("deleteDir:found %d items to delete in %s", files.length,
				dir.getAbsolutePath());
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// Children are looked up under processPath's key, so files that clients have open
				// are deleted through their RmiFileImpl.
				String path = processPath(file.getAbsolutePath());
				RmiFileImpl rmiFile = findFileInterface(path);
				boolean deleted;
				if (rmiFile != null) {
					deleted = rmiFile.delete();
					if (deleted) {
						_fileWrappers.remove(path);
					}
					if (!deleted && !file.isDirectory()) {
						LOGGER.atInfo().log("deleteDir:Failed to delete file %s",
							rmiFile.getAbsolutePath());
					} else {
						deleteFileCnt++;
					}

				} else {
					deleted = file.delete();
					if (!deleted && !file.isDirectory()) {
						LOGGER.atInfo().log("deleteDir:failed to delete file %s",
							file.getAbsolutePath());
					} else {
						deleteFileCnt++;
					}
				}
				if (!deleted && file.isDirectory()) {
					if (!deleteDir(file)) {
						LOGGER.atInfo().log("deleteDir:failed to delete directory %s",
							file.getAbsolutePath());
					} else {
						deleteDirCnt++;
					}
				}
			}
		}
		LOGGER.atFine().log("deleteDir:deleted %d files and %d directories", deleteFileCnt,
			deleteDirCnt);
		return dir.delete();
	}

	@Override
	public Identifier zipFiles(String destZipFile, boolean useFolderNames, String baseDir, List<String> files2Zip,
		boolean deleteSrcFiles) {
		// Writes a jar-style archive in which an empty "META_INF/" entry and an empty
		// "manifest.mf" entry come first, followed by one entry per named file. Null or empty
		// names are skipped, a missing source is logged and skipped, and a ZipException on one
		// entry, such as a duplicate name, skips only that file. Any other write failure abandons
		// the archive and returns null. On success the archive is opened for the current UserId
		// and its Identifier is returned.
		if (destZipFile == null || files2Zip == null || files2Zip.isEmpty())
			return null;
		try (ZipOutputStream zout = new JarOutputStream(new FileOutputStream(destZipFile))) {
			int size = files2Zip.size();
			long bytes = 0;
			int len = 0;
			int fileCnt = 0;
			byte[] b;
			ZipEntry entry;
			String name;
			b = new byte[1024];

			entry = new ZipEntry("META_INF/");
			entry.setTime(System.currentTimeMillis());
			entry.setSize(0);
			entry.setCrc(0);
			try {
				zout.putNextEntry(entry);
			} catch (IOException metaFailure) {
				LOGGER.atWarning().log("zipFiles: IOException %s", metaFailure);
			}
			entry = new ZipEntry("manifest.mf");
			entry.setTime(System.currentTimeMillis());
			try {
				zout.putNextEntry(entry);
				zout.closeEntry();
			} catch (IOException manifestFailure) {
				LOGGER.atWarning().log("zipFiles: IOException %s", manifestFailure);
			}

			for (int i = 0; i < size; i++) {
				name = files2Zip.get(i);
				if (name == null || name.length() == 0)
					continue;
				String zipFileName;
				// With useFolderNames and a baseDir, the entry name is the path relative to
				// baseDir. With useFolderNames and no baseDir, it is the name exactly as given.
				// Otherwise it is just the file name, so two same-named files from different
				// folders collide and the second is skipped.
				if (useFolderNames) {
					if (baseDir != null) {
						zipFileName = RMAIO.getRelativePath(baseDir, name);
					} else {
						zipFileName = name;
					}
				} else {
					zipFileName = RMAIO.getFileFromPath(name);
				}
				try (FileInputStream in = new FileInputStream(name);) {
					File f;
					f = new File(name);
					long fsize = 0;
					if (!f.isDirectory()) {
						fsize = f.length();
					}
					entry = new ZipEntry(zipFileName);

					entry.setTime(f.lastModified());
					// An empty file is stored uncompressed, and STORED entries need their size and
					// CRC set before putNextEntry. Zero is the CRC-32 of no bytes, so both values
					// can be filled in without reading the file.
					if (fsize == 0) {
						entry.setMethod(ZipEntry.STORED);
						entry.setSize(0);
						entry.setCrc(0);
					}
					try {
						zout.putNextEntry(entry);
						while ((len = in.read(b)) != -1) {
							zout.write(b, 0, len);
							bytes += len;
						}
						zout.closeEntry();
						fileCnt++;
						// The source is deleted only after its entry has been fully written and
						// closed.
						if (deleteSrcFiles) {
							if (!f.delete()) {
								LOGGER.atInfo()
									.log("zipFiles:failed to delete src file %s", f.getAbsolutePath());
							}
						}
					} catch (ZipException ze) {
						LOGGER.atWarning().log("zipFiles: Error creating Image file. Error:%s",
							ze);
					} catch (IOException ioe) {
						LOGGER.atWarning().log("zipFiles: Error creating Image file %s. Error:%s",
							destZipFile, ioe);
						return null;
					}
				} catch (FileNotFoundException notFound) {
					LOGGER.atWarning().log("zipFile: FileNotFoundException");
				}
			}
			LOGGER.atFine().log("zipFiles:zipped %d files into %s", fileCnt, destZipFile);
		} catch (FileNotFoundException nfe) {
			LOGGER.atWarning().log("zipFiles: Failed to find file %s Error:%s", destZipFile, nfe);
			return null;
		} catch (IOException e) {
			LOGGER.atWarning().withCause(e).log("zipFiles: IOException creating file %s Error:%s",
				destZipFile, e);
			return null;
		}

		return openFile(UserId.getUserId(), new Identifier(destZipFile));

	}

	@Override
	public List<Identifier> unzipFile(String fileName, String baseDir) {
		// Extracts every entry under baseDir and returns Identifiers opened for the current
		// UserId. An entry whose resolved path falls outside baseDir, such as one that climbs out
		// with "..", is skipped with a warning. A read failure stops extraction but still returns
		// whatever was extracted before it.
		List<Identifier> files = new ArrayList<>();
		int fileCnt = 0;
		try (InputStream in = new BufferedInputStream(new FileInputStream(fileName));
				ZipInputStream zin = new ZipInputStream(in);) {
			ZipEntry entry = null;
			while ((entry = zin.getNextEntry()) != null) {
				String target = RMAIO.makeAbsolutePath(baseDir, entry.getName());
				if (!isInsideFolder(baseDir, target)) {
					LOGGER.atWarning().log(
						"unzipFile: skipping entry %s of %s, it resolves outside %s", entry.getName(), fileName,
						baseDir);
					continue;
				}
				if (unzip(zin, files, target)) {
					fileCnt++;
				}
			}
		} catch (FileNotFoundException nfe) {
			LOGGER.atWarning().log("unzipFile: ERROR failed to find file %s", fileName);
		} catch (IOException ioe) {
			LOGGER.atWarning().log("unzipFile: ERROR reading %s Error:%s", fileName, ioe);
		}
		return files;
	}

	/**
	 * Canonicalises both paths, resolving links and "..", then compares whole name elements with
	 * Path.startsWith: "/data/base/a" is inside "/data/base" but "/data/base2/a" is not. A null
	 * baseDir stands for the current directory.
	 */
	private static boolean isInsideFolder(String baseDir, String path) throws IOException {
		if (path == null) {
			return false;
		}
		File base = new File(baseDir == null ? "" : baseDir).getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		return target.toPath().startsWith(base.toPath());
	}

	/**
	 * Writes the entry that zin is currently positioned on to file, after creating its parent
	 * directories. A name ending in "/" is a directory entry and returns mkdir's result, which is
	 * false if the directory already exists. Otherwise bytes are copied until read returns -1 at
	 * the end of this entry, and the new file is opened and added to files when openFile succeeds.
	 */
	private boolean unzip(ZipInputStream zin, List<Identifier> files, String file) throws IOException {
		File f = new File(file);
		if (!f.exists()) {
			f.getParentFile().mkdirs();
		}

		if (file.endsWith("/")) {
			return f.mkdir();
		}
		try (FileOutputStream out = new FileOutputStream(file);) {
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = zin.read(b)) != -1) {
				out.write(b, 0, len);
			}
		}

		if (f.exists()) {
			Identifier id = new Identifier(file);
			id = openFile(UserId.getUserId(), id);
			if (id != null) {
				files.add(id);
			}
		}
		return true;
	}

	@Override
	public boolean isDirectory(String path) {
		if (path == null)
			return false;
		File f = new File(path);
		return f.isDirectory();
	}

	/**
	 * Reserves three more ports than the parent, unless the nextPortOffset
	 * system property is set.
	 */
	@Override
	public int getNextPortOffset() {
		// Integer.getInteger reads the nextPortOffset system property; without it, a parent offset
		// of 2, for example, gives 5.
		return Integer.getInteger("nextPortOffset", super.getNextPortOffset() + 3);
	}

	@Override
	public boolean startListeningForFileChanges(String folderPath) {
		if (folderPath == null)
			return false;
		// Listeners are keyed by the calling UserId and the processed path, so
		// stopListeningForFileChanges must be given a path that processes to the same key.
		String truePath = processPath(folderPath);
		return _fileListener.addListener(UserId.getUserId(), truePath);
	}

	@Override
	public boolean stopListeningForFileChanges(String folderPath) {
		if (folderPath == null)
			return false;
		String truePath = processPath(folderPath);
		return _fileListener.removeListener(UserId.getUserId(), truePath);
	}

	@Override
	public List<FileChangeInfo> checkForFileChanges() {
		// Reports only changes in folders registered under the current UserId.
		return _fileListener.checkForFileChanges(UserId.getUserId());
	}

	@Override
	public FileOffsets getLogfileTimeOffsets(String filePath, String start, String end) {
		// Each offset stays at the INVALID_ARGUMENTS error code when its time string is null or
		// empty. The end search starts at the start offset when that offset is greater than zero,
		// for example at 4096 when the start was found there, and at 0 otherwise, so an absent or
		// failed start still allows an end search over the whole file.
		String truePath = processPath(filePath);
		if (truePath == null)
			return null;
		long startOffset = FileOffsetError.INVALID_ARGUMENTS.getErrorCode();
		
		TimeWindowFileReader timeWindowFileReader = new TimeWindowFileReader();
		if (start != null && start.length() > 0) {
			startOffset = timeWindowFileReader.findStartOffset(new File(truePath), start);
		}
		long endOffset = FileOffsetError.INVALID_ARGUMENTS.getErrorCode();
		if (end != null && end.length() > 0) {
			long binarySearchStart;
			if (startOffset > 0) {
				binarySearchStart = startOffset;
			} else {
				binarySearchStart = 0;
			}
			
			endOffset = timeWindowFileReader.findEndOffset(new File(truePath), end, binarySearchStart);			
		}
		return new FileOffsets(startOffset, endOffset);
	}

	/** Starts a FileManager bound on the local host. */
	public static void main(String args[]) {
		// Builds the server on the default port and rebinds it under "//" plus the local address
		// and ":8089/". If the local address can't be read, the URL stays "//" and is still passed
		// to rebindServer.
		try {
			RmiFileManagerImpl fm = new RmiFileManagerImpl();

			String stringUrl = null;
			int port = 8089;

			try {
				stringUrl = "//";
				stringUrl += (InetAddress.getLocalHost()).getHostAddress();
				stringUrl += (":" + port + "/");
			} catch (Exception e) {
				System.out.println("Exception trying to get LocalHost");
				System.out.println(e.getMessage() + "...." + e.toString());
				e.printStackTrace();
			}
			fm.rebindServer(stringUrl);
		} catch (Exception e) {
			System.out.println("Exception starting RmiFileManager " + e);
			e.printStackTrace();
		}
	}
}
