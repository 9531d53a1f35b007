/*
 * Serves one server-side file to remote clients: whole or ranged reads (optionally
 * Deflate-compressed), writes and appends that go to a ".tmp" sibling until close() swaps it in
 * (keeping a ".bak" if configured), and in-place patches of the committed file. It also arbitrates
 * per-user read, write and edit locks under the _readLockList monitor. Each lock change, deletion
 * or detected modification becomes a string message sent to registered callbacks. These are either
 * directly held RmiFileCallBack objects or, when networked, handles resolved through the
 * ServerCallbackStartup made by createFileHandle. A shared static FileMonitor reports on-disk
 * changes through fileChanged, and a write becomes visible to readers only after close() renames
 * the staged file over the real one.
 */
package hec.server;

import com.google.common.flogger.LazyArgs;

import hec.callback.services.generic.ServerFactory;
import hec.callback.services.generic.ServerService;
import hec.csinterface.RmiFile;
import hec.csinterface.RmiFileCallBack;
import hec.io.FileListener;
import hec.io.FileLock;
import hec.io.FileMonitor;
import hec.io.RmiFileInfo;
import hec.io.RmiFileSizeInfo;
import hec.lang.NoSuchObjectException;
import hec.lang.UserId;
import hec.util.CRC32Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.server.Unreferenced;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import rma.net.RmiFileSocketFactory;
import rma.net.SocketConnectionThread;
import rma.util.logging.MarkingClassLogger;
import rma.util.logging.marking.ManagerLoadingLoggingMarker;

/**
 * Transfers files back and forth between the client and server. It also deals with read/write
 * locks and the needed stuff.
 *
 */

@SuppressWarnings({ "unused", "serial" })
public class RmiFileImpl extends File implements RmiFile, Serializable, Unreferenced, FileListener
{

	// Only notify() uses this logger, at fine level, so lock and modification traffic can be
	// traced without the debug flag.
	private static final MarkingClassLogger MANAGER_LOADING_LOGGER = MarkingClassLogger.forMarkingClass(ManagerLoadingLoggingMarker.class);

	/**
	 * Property to turn the creation of backup files off. Backups are also turned off when writing
	 * to a tmp file is disabled.
	 */
	public static final String CREATEBAK_PROP = "RmiFile.createBackup";

	/**
	 * Property to turn writing to a tmp file off. When off, the actual file is written directly.
	 */
	public static final String CREATETMP_PROP = "RmiFile.writeToTmp";

	/**
	 * property to tell us to intern all the string for the user or owner
	 */
	public static final String INTERNOWNER_PROP = "RmiFile.internOwner";

	/**
	 * Use file-based monitoring for changes
	 */
	private static FileMonitor _fileMonitor = new FileMonitor(10000);

	/**
	 * buffer size used for the compression
	 */
	public static final int BUFFER_SIZE = (1024 * 32);

	/**
	 * Flag to indicate we are appending to the file. won't get cleared until the close() or
	 * overwrite() method is called.
	 */
	boolean _appendingWrite = false;

	// Appended to getPath() to name the staging file, so "a.dat" stages its writes in "a.dat.tmp"
	// until close().
	protected static final String TMP_EXTENSION = ".tmp";
	// Names the backup kept by close(); "a.dat" becomes "a.dat.bak", and any older backup is
	// deleted first, so only one generation is kept.
	protected static final String BAK_EXTENSION = ".bak";

	/**
	 * Who owns this file (the user)
	 */
	protected String _owner;

	/**
	 * The Path without this node's prefixed path
	 */
	protected String _relativePath;

	/**
	 * Callback objects to notify of changes
	 */
	protected Vector<RmiFileCallBack> _callBackObjects = new Vector<>();

	// Holds distinct user ids, not a number; addRefCount skips null and this process's own
	// user.name, and refCount() is the vector's size.
	protected Vector<String> _refCount = new Vector<>(); // list of users which have touched
															// this file

	protected static boolean _createBackups = true;
	// Set by the static block from CREATETMP_PROP; class initialization finishes before any
	// constructor runs, so every instance copies the configured value.
	protected static boolean _writeToTmpDefault = true;
	// Per-instance copy that decides whether writes go to the ".tmp" sibling or straight into the
	// file, and whether close() has anything to swap.
	protected boolean _writeToTmp = _writeToTmpDefault;

	// Runs once at class load, after the field initializers above it, so the property values
	// replace the defaults of true.
	static
	{
		// Boolean.valueOf ignores case and treats any other text as false, so "TRUE" enables
		// backups and "yes" disables them.
		String createBackups = System.getProperty(CREATEBAK_PROP, "true");
		_createBackups = Boolean.valueOf(createBackups).booleanValue();

		String writeToTmp = System.getProperty(CREATETMP_PROP, "true");
		_writeToTmpDefault = Boolean.valueOf(writeToTmp).booleanValue();

		// A plain assignment before the declaration is legal here; that later declaration has no
		// initializer, so it does not reset the factory.
		_socketFactory = RmiFileSocketFactory.getInstance();

		// Backups are made only when close() swaps in a tmp file, so with tmp writing off they can
		// never happen and the flag is cleared to match.
		if (!_writeToTmpDefault)
		{
			_createBackups = false;
		}
		if (!_createBackups)
		{
			System.out.println("RmiFile: not creating backups");
		}
	}

	// Overwritten by the second static block, which runs after this initializer because static
	// initialization follows textual order.
	protected static boolean _debug = false;

	// server connection handed out for copying
	transient protected SocketConnectionThread _socket = null;

	// socket factory for the copying connections
	protected static RmiFileSocketFactory _socketFactory;

	/**
	 * A list of read locks
	 */
	protected Vector _readLockList = new Vector<>();

	/**
	 * when locked for writing, this holds the write lock.
	 */
	protected FileLock _writeLock = null;

	/**
	 * when locked for editing, this holds the edit lock.
	 */
	protected FileLock _editLock = null;

	// Chooses which list notify() uses: false sends to _callBackObjects directly, true resolves
	// _callbackHandles through the notifier factory.
	private boolean _networked;

	static
	{
		// Boolean.getBoolean is true only when the system property exists and equals "true"
		// ignoring case.
		_debug = Boolean.getBoolean("hec.io.FileLock.debug");
	}

	/**
	 * constructor of the object
	 *
	 * @param owner - the ower of the file
	 * @param fileName - the file name
	 * @param relativePath - the relative path
	 */
	public RmiFileImpl(String owner, String fileName, String relativePath)
	{
		// The name given is the full server path; _relativePath is kept separately for clients,
		// and getTruePath returns this full path.
		super(fileName);
		_owner = owner;
		// Interning only happens when the property is set, so many files with the same owner can
		// share one String instance.
		if (Boolean.getBoolean(INTERNOWNER_PROP))
		{
			if (_owner != null)
			{
				_owner = _owner.intern();
			}
		}

		_relativePath = relativePath;
		// Only existing files are registered with the monitor; a file created later is registered
		// by close() after its first staged write is swapped in.
		if (exists())
		{
			_fileMonitor.addFile(this, this);
		}
	}

	// Called by the RMI runtime once no remote client references this object; the "unbound"
	// message goes out before the file leaves the monitor, so listeners hear it last.
	public void unreferenced()
	{
		notify("unbound");
		_fileMonitor.removeFile(this);
	}

	/**
	 * return the filename on the server side
	 *
	 * @return String representation of the filename.
	 */
	public String getFileName()
	{
		// Keeps only the text after the last '/', so "dir/x.dat" would give "x.dat"; a name
		// without '/' is returned whole.
		String name = getName();
		int index = name.lastIndexOf("/");

		return (index < 0) ? name : name.substring(index + 1);
	}

	public String getRelativePath()
	{
		return (_relativePath);
	}

	public String getTruePath()
	{
		return super.getPath();
	}

	public boolean getIsDirectory()
	{
		return (isDirectory());
	}

	/**
	 * close the file if the given user is the owner.
	 */
	public void close(String user) throws IOException
	{
		// Only the owner can commit staged writes through this overload; any other user is ignored
		// with no error.
		if (_owner.equals(user))
		{
			close();
		}
	}

	public boolean closeAndUnlock(FileLock fLock) throws IOException
	{
		// The unlock runs first, so its notification is sent before close()'s "Modified" one, and
		// close() still runs when unlock returns false.
		boolean b = unlock(fLock);
		close();

		return (b);
	}
	/**
	 * Deletes the file and notifies the callbacks.
	 *
	 * @return true if file was deleted, false if it could not delete the file
	 */
	public boolean delete()
	{
		// Callbacks hear "Deleted" only when the delete succeeded; close() also calls this, so a
		// swap without backups sends "Deleted" before "Modified".
		if (super.delete())
		{
			notify("Deleted");
			return (true);
		}
		return (false);
	}

	/**
	 * close a file. The tmp file takes the place of the file, keeping a backup if so configured.
	 */
	public void close() throws IOException
	{
		// With tmp writing off, writes have already landed in the file, so there is nothing to
		// swap and no "Modified|user" message is sent from here.
		if (!_writeToTmp)
		{
			return;
		}
		if (isDirectory())
		{
			return;
		}
		String tmpFileName = getPath() + TMP_EXTENSION;
		File tmpFile = new File(tmpFileName);

		// The tmp file existing is the only sign that something was written since the last close;
		// without it close() changes nothing.
		if (tmpFile.exists())
		{
			// Same monitor as the synchronized read and write methods, so a swap cannot interleave
			// with setByteArray or appendByteArray on this instance.
			synchronized (this)
			{
				if (_createBackups)
				{
					String bakFileName = getPath() + BAK_EXTENSION;
					File bakFile = new File(bakFileName);
					// The old backup is deleted first because File.renameTo may fail when the
					// target already exists.
					if (bakFile.exists())
					{
						bakFile.delete();
					}
					// The rename result is not checked; this File object still names the original
					// path afterwards, so the next rename targets that name.
					this.renameTo(bakFile);
				}
				else if (exists())
				{
					// Goes through the overridden delete(), which notifies "Deleted" on success.
					if (!delete())
					{
						System.out.println("WARNING: close() - delete() returned failure.");
					}
				}

				// On failure the tmp file stays and _appendingWrite stays set; with backups on,
				// the original may already have been moved to ".bak".
				if (!tmpFile.renameTo(this))
				{
					String msg = "close() - " + tmpFile.getPath() + ".renameTo(" + getPath() + ") failed";
					System.out.println("WARNING: " + msg);
					throw new IOException(msg);
				}
				// Ends the append session, so a later appendByteArray without a new append() call
				// starts from an empty tmp file instead of a copy.
				_appendingWrite = false;
			}
			// Records the new timestamp for a file already monitored, or starts monitoring a file
			// that did not exist when constructed.
			if (_fileMonitor.contains(this))
			{
				_fileMonitor.updateLastModified(this, lastModified());
			}
			else
			{
				_fileMonitor.addFile(this, this);
			}
			// Message form is "Modified|<id>", unlike fileChanged's bare "Modified", so listeners
			// can tell a committed write from an on-disk change.
			notify("Modified|" + UserId.getUserId());
		}
		else if (_debug)
		{
			System.out.println("WARNING: close() can't find " + tmpFileName + " so no backup or rename will occur.");
		}
	}

	/**
	 * Begin an append write operation. Until close or overwrite is sent we are in append mode, and
	 * the existing file is copied to the tmp filename before the first append.
	 */
	public void append()
	{
		// Only sets the flag; the committed file is copied into the tmp file lazily, on the first
		// appendByteArray while no tmp file exists.
		_appendingWrite = true;
	}

	public void overwrite()
	{
		// Subsequent appends then extend whatever tmp file exists, or start a new empty one,
		// without copying the committed contents.
		_appendingWrite = false;
	}

	/**
	 * Set who owns this file.
	 *
	 * @param newOwner - String name of who is the owner .
	 */
	public void setUser(String newOwner)
	{
		_owner = newOwner;

		// Same optional interning as the constructor, so owner strings stay shared after a change
		// of owner.
		if (Boolean.getBoolean(INTERNOWNER_PROP))
		{
			if (_owner != null)
			{
				_owner = _owner.intern();
			}
		}
	}

	/**
	 * Find out who owns it.
	 *
	 * @return String name of who is the owner of the file
	 */
	public String getUser()
	{
		return (_owner);
	}

	/**
	 * get the file into a byte array. This does not zip the file.
	 *
	 * @return the bytearray of data
	 */
	public synchronized byte[] getByteArray()
	{
		// Uncompressed form of the whole file; see getByteArray(boolean).
		return (getByteArray(false));
	}

	/**
	 * get the file into a byte array. Given the zip bool it will return a compressed version of the
	 * byte array. The default is to NOT compress the byte array
	 *
	 * @param zip - flag that represents whether to compress or not
	 * @return the byte array
	 */
	public synchronized byte[] getByteArray(boolean zip)
	{
		// Records the calling user before reading; errors are logged and an empty array returned,
		// so an empty result can't be told apart from an empty file.
		addRefCount(UserId.getUserId());
		try (FileInputStream fis = new FileInputStream(this))
		{
			// The array is sized from what the freshly opened stream reports as available and
			// filled by a single read.
			int available = fis.available();
			byte[] byteArray = new byte[available];
			fis.read(byteArray);

			if (zip)
			{
				// Compressed with zip(), a zlib stream that unzip() can restore.
				return (zip(byteArray));
			}
			else
			{
				return (byteArray);
			}
		}
		catch (FileNotFoundException fnfe)
		{
			System.out.println("getByteArray: File Not Found: " + getPath());
			System.out.println(fnfe.getMessage());
		}
		catch (IOException ioe)
		{
			System.out.println("getByteArray: File IO Exception: " + getPath());
			System.out.println(ioe.getMessage());

			ioe.printStackTrace(System.out);
		}
		return (new byte[0]); // return empty byte array
	}

	/**
	 * get the file into a byte array. Only a part of the file is retrieved based on the in off and
	 * len. This does not zip the file.
	 *
	 * @param off - off set of the beginning of the byte array
	 * @param len - number of bytes you want to read
	 * @return the bytearray of data
	 */
	public synchronized byte[] getByteArray(long off, int len)
	{
		// Ranged read without compression; returns null on an invalid range or error, unlike the
		// whole-file form which returns an empty array.
		return (getByteArray(off, len, false));
	}

	/**
	 * get the file into a byte array. Only a part of the file is retrieved based on the in off and
	 * len. This is compressed only if boolean is true
	 *
	 * @param off - off set of the beginning of the byte array
	 * @param len - number of bytes you want to read
	 * @param zip - flag to indicate whether we should compress or not
	 * @return the bytearray of data
	 */
	public synchronized byte[] getByteArray(long off, int len, boolean zip)
	{
		addRefCount(UserId.getUserId());
		try
		{
			// Uses the committed file's length, so reads never see data still staged in the tmp
			// file.
			long available = length();

			if (_debug)
			{
				System.out.println(getPath() + ".getByteArray off=" + off + " len=" + len + " avail=" + available);
			}

			// off equal to the length is allowed and gives an empty array, e.g. length 100, off
			// 100, len 10 yields 0 bytes.
			if (off < 0 || len < 0 || off > available)
			{
				System.out.println("getByteArray: invalid range off=" + off + " len=" + len + " for " + getPath());
				return (null);
			}

			long wants = off + len;

			long newLen = len;
			// Clamps the request to the end of the file: length 100, off 90, len 50 wants 140, so
			// 10 bytes are returned.
			if (available < wants)
			{
				newLen = available - off;
			}
			// The cast cannot overflow because newLen never exceeds the int len.
			byte[] byteArray = new byte[(int) newLen];
			try (FileInputStream fis = new FileInputStream(this))
			{
				fis.skip(off);
				fis.read(byteArray);
			}
			if (zip)
			{
				// Compression is applied after the range is read, so the returned length is the
				// compressed size, which the debug line compares with len.
				byteArray = zip(byteArray);
			}
			if (_debug)
			{
				System.out.println(getPath() + ".getByteArray: returning " + byteArray.length + " of " + len + " available");
			}

			return (byteArray);
		}
		catch (FileNotFoundException fnfe)
		{
			System.out.println("getByteArray:File Not Found: " + getPath());
			System.out.println(fnfe.getMessage());
		}
		catch (IOException ioe)
		{
			System.out.println("getByteArray:File IO Exception: " + getPath());
			System.out.println(ioe.getMessage());

			ioe.printStackTrace(System.out);
		}

		return (null);
	}

	/**
	 * write a byte array to the file. By default we don't compress. There is overwrite only. No
	 * checks are made as to what is overwritten . Be careful
	 *
	 * @param byteArray - byte array we want to write
	 */
	public boolean setByteArray(byte[] byteArray)
	{
		return (setByteArray(byteArray, false));
	}

	/**
	 * write a byte array to the file. specifiying the boolean compress we can compress/uncompress
	 * contents . No checks are made as to what is overwritten . Be careful
	 *
	 * @param byteArray - byte array we want to write
	 * @param compressed - flag to check if we should compress or not.
	 */
	public synchronized boolean setByteArray(byte[] byteArray, boolean compressed)
	{
		addRefCount(UserId.getUserId());
		// In tmp mode every write goes to the staging file and stays invisible to readers until
		// close().
		String tmpFileName = _writeToTmp ? getPath() + TMP_EXTENSION : getPath();

		// Checked before opening, since opening a stream on a directory would fail.
		if (isDirectory())
		{
			System.out.println("************ RMI File : \"" + tmpFileName + "\". Is a Directory ************");
			return (false);
		}

		// FileOutputStream creates or truncates the target, so each call replaces the staged
		// contents and only the last call before close() survives.
		try (FileOutputStream fos = new FileOutputStream(tmpFileName))
		{
			if (compressed)
			{
				// Decompression runs after the target is opened, so the target is already
				// truncated when it happens.
				byteArray = unzip(byteArray);
			}
			fos.write(byteArray);

			return (true);
		}
		catch (Exception e)
		{
			System.out.println(e);
			// These diagnostics test the committed file itself, not the tmp file that was being
			// written.
			if (!isFile())
			{
				System.out.println("********** RMI File : \"" + tmpFileName + "\". Is not a File **********");
				return (false);
			}
			if (!canWrite())
			{
				System.out.println("********** RMI File : \"" + tmpFileName + "\" is *READ-ONLY*. **********");
				return (false);
			}
			e.printStackTrace(System.out);
		}
		return (false);
	}

	/**
	 * Copy src File to Dest File
	 *
	 * @param src The source file
	 * @param dest The destination file
	 * @throws IOException
	 */
	protected void copyFile(File src, File dest) throws IOException
	{
		// Streams 1024 bytes at a time until read returns -1, and flushes before
		// try-with-resources closes both streams.
		try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(src));
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dest)))
		{
			byte b[];
			int len = 1024, ibytes = 0;

			b = new byte[len];
			ibytes = in.read(b, 0, len);
			while (ibytes > -1)
			{
				out.write(b, 0, ibytes);
				ibytes = in.read(b, 0, len);
			}
			out.flush();
		}
	}

	/**
	 * append the data to the file. When writing to a tmp file in append mode, the original file is
	 * first copied to the tmp file if the tmp file does not exist yet.
	 *
	 * @param byteArray - the bytes to be appended
	 * @return a flag to indicate wether the operation was successful
	 */
	public boolean appendByteArray(byte[] byteArray)
	{
		return (appendByteArray(byteArray, false));
	}

	/**
	 * append the data to the file. When writing to a tmp file in append mode, the original file is
	 * first copied to the tmp file if the tmp file does not exist yet.
	 *
	 * @param byteArray - the bytes to be appended
	 * @param compressed - whether this is zipped data
	 * @return a flag to indicate whether the operation was successful
	 */
	public synchronized boolean appendByteArray(byte[] byteArray, boolean compressed)
	{
		addRefCount(UserId.getUserId());
		// Same target choice as setByteArray: the tmp file in tmp mode, otherwise the file itself.
		String tmpFileName = _writeToTmp ? getPath() + TMP_EXTENSION : getPath();

		try
		{
			// Seeds the tmp file with the committed contents on the first append of a session: a
			// 100-byte file, append(), then 10 bytes gives a 110-byte tmp file; another 5 gives
			// 115. Without append(), the first 10 bytes start a fresh tmp file and close() leaves
			// a 10-byte file.
			if (_writeToTmp && _appendingWrite)
			{
				// this may be a problem, but only if this is a huge
				// file. same for other spot with the copying.
				File tmpFile = new File(tmpFileName);
				if (!tmpFile.exists())
				{
					this.copyFile(this, tmpFile);
				}
			}
			// Mode "rw" creates the file if missing, and seeking to its length makes every write
			// land at the end.
			try (RandomAccessFile raFile = new RandomAccessFile(tmpFileName, "rw"))
			{
				long length = raFile.length();

				raFile.seek(length);
				if (compressed)
				{
					byteArray = unzip(byteArray);
				}

				raFile.write(byteArray);
			}

			return (true);

		}
		catch (Exception e)
		{
			System.out.println(e);
			if (!isFile())
			{
				System.out.println("********** RMI File : \"" + tmpFileName + "\". Is not a File **********");
				return (false);
			}
			if (!canWrite())
			{
				System.out.println("********** RMI File : \"" + tmpFileName + "\" is *READ-ONLY*. **********");
				return (false);
			}
			e.printStackTrace(System.out);
		}
		return (false);
	}

	/**
	 * Set a callback handle to be notified when one of the read/write locks change.
	 *
	 * @param callbackHandle - the callback handle.
	 */
	@Deprecated
	public void setCallBack(Serializable callbackHandle)
	{
		// Handles are kept in _callbackHandles, which only NetworkedNotifier reads; null and
		// handles equal to one already held are ignored.
		if (callbackHandle == null)
		{
			return;
		}
		// Guards the list with the same monitor NetworkedNotifier holds while iterating.
		synchronized (_callbackHandles)
		{
			if (_callbackHandles.contains(callbackHandle))
			{
				return;
			}
			_callbackHandles.add(callbackHandle);
		}
	}

	// Registration runs on a new thread so the caller does not wait on remote getCBHashCode calls;
	// getCallBackCount may not count the new callback yet when this returns.
	public void setCallBack(final RmiFileCallBack callBack)
	{
		if (callBack == null)
		{
			return;
		}

		Thread t = new Thread(getName() + ".setCallBack")
		{
			public void run()
			{
				// Added before the duplicate scan, so the scan always finds the new callback at
				// least once.
				_callBackObjects.add(callBack);

				if (_debug)
				{
					System.out.println(getPath() + " setCallBack " + _callBackObjects.size());
				}

				int callbackHashcode = 0;
				try
				{
					// If the new callback's own hash code cannot be fetched, the thread stops and
					// the callback stays registered.
					callbackHashcode = callBack.getCBHashCode();
				}
				catch (Exception e)
				{
					if (_debug)
					{
						System.out.println("setCallBack: RMI Error getting callback's hashcode " + e);
					}
					return;
				}
				int cnt = 0;
				// Walks backwards so removing index i does not shift entries not yet visited.
				for (int i = _callBackObjects.size() - 1; i >= 0; i--)
				{
					RmiFileCallBack otherCb = _callBackObjects.get(i);
					if (otherCb != null)
					{
						try
						{
							if (otherCb.getCBHashCode() == callbackHashcode)
							{
								// The first match is the callback itself; a second means an entry
								// with the same hash code was already present, so one matching
								// entry is removed.
								if (++cnt > 1)
								{
									if (_debug)
									{
										// duplicate
										System.out.println(getPath() + " setCallBack: duplicate callback");
									}
									_callBackObjects.remove(callBack);
									return;
								}
							}
						}
						catch (RemoteException re)
						{
							// couldn't check it so it's probably bad
							if (_debug)
							{
								System.out.println(getPath() + " setCallBack: found bad callback");
							}
							// Entries whose hash code cannot be fetched remotely are dropped while
							// scanning.
							_callBackObjects.remove(i);
						}
					}
				}
			}
		};
		t.start();
	}

	/**
	 * How many are there.
	 * 
	 * @return the number of observers
	 */
	public int getCallBackCount()
	{
		return (_callBackObjects.size());
	}

	/**
	 * Remove a callback handle.
	 *
	 * @param callbackHandle - the callback handle
	 */
	public void removeCallBack(String callbackHandle)
	{
		synchronized (_callbackHandles)
		{
			// Only removes a handle that equals the given String.
			_callbackHandles.remove(callbackHandle);
		}
	}

	/**
	 * Remove an interface
	 * 
	 * @param callBack the implementer
	 */
	public void removeCallBack(RmiFileCallBack callBack)
	{
		RmiFileCallBack cb;
		// Same monitor Notifier.run holds, so removal never interleaves with a notification pass
		// over this vector.
		synchronized (_callBackObjects)
		{
			Iterator iter = _callBackObjects.iterator();
			while (iter.hasNext())
			{
				cb = (RmiFileCallBack) iter.next();
				boolean found = false;
				try
				{
					// Entries whose equals check throws are pruned along the way, since they can
					// no longer be compared.
					found = callBack.equals(cb);
				}
				catch (Exception e)
				{
					if (_debug)
					{
						System.out.println("removeCallback(" + getPath() + "):Error checking on callback " + e);
					}
					iter.remove();
					continue;
				}

				if (found)
				{
					try
					{
						// Tells the client its interface was dropped; a remote failure here is
						// only logged, and the entry is removed anyway.
						cb.removeCallbackInterface();
					}
					catch (RemoteException re)
					{
						// not fatal, just report it
						System.out.println("removeCallBack:RMI Error (probably OK) removing callback for " + getPath() + " Error:" + re);
					}
					if (_debug)
					{
						System.out.println("Removing callback for " + getPath());
					}
					iter.remove();
					// Stops at the first match, so only one equal entry is removed per call.
					break;
				}
			}
		}
	}

	/**
	 * Send a message to all observers who implement the interface.
	 *
	 * @param message - the string message to be sent
	 */
	public void notify(String message)
	{
		// LazyArgs defers getAbsolutePath until the fine level is actually enabled.
		MANAGER_LOADING_LOGGER.atFine().log("notify(%s) %s networked=%s", LazyArgs.lazy(() -> getAbsolutePath()), message, _networked);
		// Notification runs on the calling thread through run(), so remote callbacks are called
		// synchronously; addLock and unlock call this after leaving their lock monitor.
		if (_networked)
		{
			new RmiFileImpl.NetworkedNotifier(message, _callbackHandles).run();
		}
		else
		{
			new RmiFileImpl.Notifier(message, _callBackObjects).run();
		}
	}

	///////////////////////////////////////////
	// Methods that allow File object info to be packaged in an RMI call
	///////////////////////////////////////////

	/**
	 * Does it have read permission
	 *
	 * @return true if it is readable, false if not
	 */
	public boolean canReadFile() throws RemoteException
	{
		// Reports the server file's readability as seen by the server process.
		return (super.canRead());
	}

	/**
	 * FileLock on this file name
	 * 
	 * @param fLock - FileLock containing information about who requested it.
	 * @return - notification message containing who has the lock and who requested the lock if it
	 *         worked, null if the lock was not set
	 */
	protected String setLockedBy(FileLock fLock)
	{
		// Updates the write lock for a lock or unlock request and returns a message only when the
		// lock is newly set or fully released, null otherwise. Requests from a user other than the
		// current holder change nothing and return null.
		String notifyMsg = null;

		if (fLock == null)
		{ // for uninitialized locks
			return (notifyMsg);
		}

		// Acts only when there is no write lock or the request comes from its holder.
		if ((_writeLock == null) || _writeLock.getUserId().equals(fLock.getUserId()))
		{
			// lock types: 2 unlock, 5 write unlock
			switch (fLock.getLockType())
			{
			// Lock type 1 is returned with no change and no message.
			case 1:
				return (notifyMsg);
			// Type 2 releases the write lock at once, whatever its count.
			case 2:
				break;
			// Type 5 lowers the count by one and releases only when it is no longer positive, so a
			// lock granted twice needs two type-5 requests to go.
			case 5:
				_writeLock.decrementRefCount();
				if (_writeLock.getRefCount() > 0)
				{
					if (_debug)
					{
						System.out.println(getName() + ".setLockedBy: unlocked. Locks left " + _writeLock.getRefCount());
					}
					return (notifyMsg); // return null if it didn't work
				}
				break;
			// Any other type grants the lock: the first grant stores this FileLock as _writeLock,
			// later grants by its holder only raise its count, and only the first produces a
			// message.
			default:
				if (_writeLock == null)
				{
					_writeLock = fLock;
					// Message form is "<path>|Write Locked by|<user>"; getUserId decides which
					// user is named.
					notifyMsg = getPath() + "|" + "Write Locked by" + "|" + getUserId(fLock);
				}
				_writeLock.incrementRefCount();
				if (_debug)
				{
					System.out.println(getName() + ".setLockedBy: now locked by " + _writeLock);
				}
				return (notifyMsg); // return null if it didn't work
			}
			if (_debug)
			{
				System.out.println(getName() + ".setLockedBy: write unlock " + _writeLock);
			}
			// Reached by type 2, or by type 5 once the count is used up; the
			// "<path>|Unlocked|<user>" message is what addLock and unlock broadcast.
			_writeLock = null;
			notifyMsg = getPath() + "|" + "Unlocked" + "|" + getUserId(fLock);
		}

		return (notifyMsg);
	}

	/**
	 * FileLock on this file name
	 * 
	 * @param fLock - FileLock containing information about who made the request
	 * @return - notification message containing who has the lock and who requested the lock if it
	 *         worked, null if the lock was not set
	 */
	protected String setEditLockedBy(FileLock fLock)
	{
		// Mirrors setLockedBy for the edit lock: type 1 does nothing, type 2 releases outright,
		// type 7 counts down, any other type grants or adds to the count.
		String notifyMsg = null;

		if (fLock == null)
		{ // for uninitialized locks
			return (notifyMsg);
		}

		// Another user's request leaves the edit lock untouched and returns null.
		if ((_editLock == null) || _editLock.getUserId().equals(fLock.getUserId()))
		{
			// lock types: 2 unlock, 7 edit unlock
			switch (fLock.getLockType())
			{
			case 1:
				return (notifyMsg);
			case 2:
				break;
			case 7:
				_editLock.decrementRefCount();
				if (_editLock.getRefCount() > 0)
				{
					if (_debug)
					{
						System.out.println(getName() + ".setEditLockedBy: unlocked. Locks left " + _editLock.getRefCount());
					}
					return (notifyMsg); // return null if it didn't work
				}
				break;
			default:
				if (_editLock == null)
				{
					_editLock = fLock;
					// At this point _editLock is fLock, so the message names the requester.
					notifyMsg = getPath() + "|" + "Edit Locked by" + "|" + getUserId(_editLock);
				}
				_editLock.incrementRefCount();
				if (_debug)
				{
					System.out.println(getName() + ".setEditLockedBy: now locked by " + _editLock);
				}
				return (notifyMsg); // return null if it didn't work
			}
			if (_debug)
			{
				System.out.println(getName() + ".setEditLockedBy: edit unlock " + _editLock);
			}
			_editLock = null;
			notifyMsg = getPath() + "|" + "Unlocked" + "|" + getUserId(fLock);
		}

		return (notifyMsg);
	}

	/**
	 * Platform indepent method for getting the edit locked by user
	 * 
	 * @return String representation of the edit locker .
	 */
	public String getEditLockedBy()
	{
		// Returns an empty string, never null, when no edit lock is held; getFileInfo copies this
		// value.
		if (_editLock != null)
		{
			return (_editLock.getUserId());
		}
		else
		{
			return ("");
		}
	}

	/**
	 * Return who has set the lock platform indepent method for getting the locked by user
	 * 
	 * @return String representation of the owner .
	 */
	public String getLockedBy()
	{
		// Empty string, never null, when there is no write lock.
		if (_writeLock != null)
		{
			return (_writeLock.getUserId());
		}
		else
		{
			return ("");
		}
	}

	/**
	 * determine if the file is locked for wright access.
	 * 
	 * @return true - there is a write lock.
	 */
	public boolean hasWriteLock()
	{
		return ((_writeLock != null));
	}

	/**
	 * Add a user who has this file open to ref count
	 *
	 * @param userId - string representing the user who has access to the file. Can't be null or the
	 *            user who is logged in
	 */
	public void addRefCount(String userId)
	{
		// Local activity under the server's own login name is not recorded, and a user already
		// listed is not added twice.
		if ((userId == null) || userId.equals(System.getProperty("user.name")))
		{
			return;
		}
		if (_refCount.contains(userId))
		{
			return;
		}
		_refCount.add(userId);
	}

	/**
	 * Remove a reference
	 *
	 * @param userId the old reference.
	 * @return true if last reference is gone
	 */
	public boolean removeRefCount(String userId)
	{
		// Also returns true when the user was not listed and the list was already empty.
		_refCount.removeElement(userId);
		return (_refCount.isEmpty());
	}

	/**
	 * gets a count
	 * 
	 * @return the number of refs
	 */
	public int refCount()
	{
		return (_refCount.size());
	}

	/**
	 * returns a vector of strings. Of the user ids that touched this file
	 *
	 * @return a vector
	 */
	public Vector getRefCount()
	{
		// Returns the field itself, so changes made through it alter this file's list.
		return (_refCount);
	}

	// platform indepent method for getting if the file exists
	// returns true if the file exists
	public boolean fileExists()
	{
		return (super.exists());
	}

	// platform indepent method for getting if the file is a file
	// returns true if it is a normal file
	public boolean getIsFile()
	{
		return (super.isFile());
	}

	// platform indepent method for getting if the file is writeable
	// returns true if the file can be written
	public boolean canWriteFile()
	{
		return (super.canWrite());
	}

	// platform indepent method for creating directories
	// returns true if the dir was made
	public boolean fmkdirs()
	{
		return ((super.mkdirs()));
	}

	// platform indepent method for getting the absolute path
	public String getAbsolutePath()
	{
		return (super.getAbsolutePath());
	}

	public String lnSeparator()
	{
		return System.getProperty("line.separator");
	}

	// platform indepent method for getting the modification time
	// returns the time mod
	public long modifiedTime()
	{
		return (super.lastModified());
	}

	// platform indepent method getting the file size
	// returns actual file size
	public long fileSize()
	{
		return (super.length());
	}

	// platform indepent method for getting the file checksum
	// returns the CRC32 of the file, -1 on error
	public long getCheckSum()
	{
		// The CRC covers the committed file only, not data staged in the tmp file; -1 signals a
		// read failure.
		CRC32Util crc = new CRC32Util();
		try
		{
			crc.computeFileCRC32(getPath());
		}
		catch (IOException e)
		{
			return (-1);
		}
		return (crc.getFileCRC());
	}

	/**
	 * used by the methods which need the host address and the port number for copying
	 * 
	 * @return a String representing the host address + ":" + port number.
	 */
	public String getHostAndPort()
	{
		String hostname = null;
		try
		{
			// The RMI hostname property wins over the local address, so clients get the same host
			// name RMI advertises.
			hostname = System.getProperty("java.rmi.server.hostname");
			if (hostname == null)
			{
				hostname = InetAddress.getLocalHost().getHostAddress();
			}

			// Reuses the socket thread while it is alive, otherwise asks the factory for a new
			// server connection.
			if (_socket == null || !_socket.isAlive())
			{
				_socket = _socketFactory.getServerConnection();
			}

			// Result is "host:port"; on an exception the partial value is returned, which may lack
			// the port or be null.
			hostname = hostname + ":" + _socket.getPort();
		}
		catch (Exception e)
		{
			System.out.println("Exception trying to get LocalHost");
			System.out.println(e.getMessage() + "...." + e.toString());
			e.printStackTrace(System.out);
		}

		return (hostname);
	}

	/**
	 * check to see if the file is locked for writing or reading.
	 *
	 * @return true if locked else false
	 */
	public boolean isLocked()
	{
		// Counts the write lock and read locks; an edit lock alone does not make this true.
		return (_writeLock != null || _readLockList.size() != 0);
	}

	/**
	 * check to see if the file is locked for editing or reading.
	 *
	 * @return true if locked else false
	 */
	public boolean isEditLocked()
	{
		// Counts the edit lock and read locks; a write lock alone does not make this true.
		return (_editLock != null || _readLockList.size() != 0);
	}

	// Answers whether addLock would grant the request without changing anything, checking the
	// write lock, then the edit lock, then the readers, under the same monitor as addLock.
	public boolean isLockableBy(FileLock fLock)
	{

		FileLock fl;
		if ((fLock == null) || (fLock.getUserId() == null))
		{
			return (false);
		}

		// lock types: 3 read, 4 write
		synchronized (_readLockList)
		{
			if (_writeLock != null)
			{
				if (_writeLock.getUserId().equals(fLock.getUserId()))
				{
					return (true); // we own it
				}
				else
				{
					return (false); // someone owns it don't give out a lock
				}
			}
			if (_editLock != null)
			{
				if (_editLock.getUserId().equals(fLock.getUserId()))
				{
					return (true); // we own it
				}
				else if (fLock.getLockType() == 3)
				{
					return (true);
				}
				return (false); // someone owns it don't grant lock
			}

			int size = _readLockList.size();
			if (size < 1)
			{
				return (true); // no readers give out a lock
			}
			// One reader blocks a write only if it is another user: A reading then A asking to
			// write is allowed, B asking is refused.
			if (size == 1 && (fLock.getLockType() == 4))
			{
				fl = (FileLock) _readLockList.get(0);
				if (fl.getUserId().equals(fLock.getUserId()))
				{
					return (true); // it is us
				}
				else
				{
					return (false);
				}
			} // single reader
			else if (size > 1 && (fLock.getLockType() == 4))
			{
				// Several readers always block a write, even if the requester is one of them.
				return (false); // multi readers don't give out a lock
			}

			else if (fLock.getLockType() != 4)
			{
				// Read and edit requests pass whatever readers exist.
				return (true); // give out a read lock
			}

			return (false);
		} // sync
	}

	public boolean addLock(FileLock fLock)
	{
		if ((fLock == null) || (fLock.getUserId() == null))
		{
			System.out.println("addLock: null FileLock or userId");
			return (false);
		}
		else if (FileLock.isUnlockType(fLock.getLockType()))
		{
			// Unlock types are handed to unlock(), so callers can send any request through this
			// method.
			return (unlock(fLock));
		}

		String notifyMsg = null;
		boolean granted;

		try
		{
			// All decisions are made under this monitor; the message they produce is only sent in
			// the finally block, after the monitor is released.
			synchronized (_readLockList)
			{
				int size;
				FileLock fl;

				// lock types: 3 read, 4 write, 6 edit
				int lockType = fLock.getLockType();
				// With a write lock held, its holder may add more write, edit or read locks, and
				// anyone else is refused.
				if (_writeLock != null)
				{
					if (_debug)
					{
						System.out.println(getName() + ".addLock: already have writeLock " + _writeLock);
					}
					// we already have a write lock
					if (_writeLock.getUserId().equals(fLock.getUserId()))
					{
						if (lockType == 4)
						{ // then we already own the lock
							// so this is ok
							notifyMsg = setLockedBy(fLock);
							if (_debug)
							{
								System.out.println(getName() + ".addLock: user already has write lock");
							}
							return (true);
						}
						else if (lockType == 6)
						{
							notifyMsg = setEditLockedBy(fLock);
							if (_debug)
							{
								System.out.println(getName() + ".addLock: added edit lock");
							}
							return (true);
						}
						else
						{
							addReadLock(fLock);
							return (true);
						}
					}
					else
					{ // some else has a lock on writing.
						if (_debug)
						{
							System.out.println(getName() + ".addLock: write locked by " + _writeLock + " not " + fLock);
						}
						return (false);
					}
				}
				// With an edit lock held, its holder may add anything; another user's edit or
				// write request is refused, while other types fall through to the reader checks
				// below.
				if (_editLock != null)
				{
					if (_debug)
					{
						System.out.println(getName() + ".addLock: already have editLock " + _editLock);
					}
					// we already have an edit lock
					if (_editLock.getUserId().equals(fLock.getUserId()))
					{
						if (lockType == 4)
						{ // then we already own the lock
							// so this is ok
							notifyMsg = setLockedBy(fLock);
							if (_debug)
							{
								System.out.println(getName() + ".addLock: user already has edit lock");
							}
							return (true);
						}
						else if (lockType == 6)
						{
							notifyMsg = setEditLockedBy(fLock);
							if (_debug)
							{
								System.out.println(getName() + ".addLock: added edit lock");
							}
							return (true);
						}
						else
						{
							addReadLock(fLock);
							return (true);
						}
					}
					else
					{ // some else has a lock on editing.
						if ((lockType == 6) || (lockType == 4))
						{
							if (_debug)
							{
								System.out.println(getName() + ".addLock: edit locked by " + _writeLock + " not " + fLock);
							}
							return (false);
						}
						else if (lockType == 4)
						{
							if (_debug)
							{
								System.out.println(getName() + ".addLock: edit locked by " + _editLock + " not " + fLock);
							}
							return (false);
						}
					}
				}

				size = _readLockList.size();
				if (_debug)
				{
					System.out.println(getName() + ".addLock: have " + size + " read locks");
				}
				// With no readers, the request is granted directly as write, edit or read.
				if (size == 0)
				{
					// no files locked.
					if (lockType == 4)
					{
						notifyMsg = setLockedBy(fLock);
					}
					else if (lockType == 6)
					{
						notifyMsg = setEditLockedBy(fLock);
					}
					else
					{
						addReadLock(fLock);
					}
					return (true);
				}

				// One reader owned by the requester lets that user add a read, take the write lock
				// or take the edit lock while keeping the read entry.
				if (size == 1)
				{
					// one read lock.
					fl = (FileLock) _readLockList.get(0);
					if (fl.getUserId().equals(fLock.getUserId()))
					{ // if user lock.
						if (_debug)
						{
							System.out.println(getName() + ".addLock: user already has readLock");
						}
						if (lockType == 3)
						{
							addReadLock(fLock);
							if (_debug)
							{
								System.out.println(getName() + ".addLock: cnt=1 added read lock " + fLock);
							}
							return (true);
						}
						else if (lockType == 4)
						{
							notifyMsg = setLockedBy(fLock);
							if (_debug)
							{
								System.out.println(getName() + ".addLock: cnt=1 added Write lock " + fLock);
							}
							return (true);
						}
						else if (lockType == 6)
						{
							notifyMsg = setEditLockedBy(fLock);
							if (_debug)
							{
								System.out.println(getName() + ".addLock: cnt=1 added Edit lock " + fLock);
							}
							return (true);
						}
					}
					else if (lockType == 4)
					{
						if (_debug)
						{
							System.out.println(getName() + ".addLock: have a read lock " + _readLockList.get(0) + " can't grant write locks");
						}
						return (false);
					}
				}

				if ((size > 1) && (lockType == 4))
				{
					if (_debug)
					{
						System.out.println(getName() + ".addLock: have read locks can't grant write locks");
					}
					return (false);
				}

				// A repeat read from a listed user raises that entry's count instead of adding a
				// second entry.
				if (lockType == 3)
				{
					for (int i = 0; i < size; i++)
					{
						fl = (FileLock) _readLockList.get(i);
						if (fl.getUserId().equals(fLock.getUserId()))
						{
							fl.incrementRefCount();
							if (_debug)
							{
								System.out.println(getName() + ".addLock: user already has read lock");
							}
							return (true);
						}
					}
					addReadLock(fLock);
					if (_debug)
					{
						System.out.println(getName() + size + ".addLock: added read lock " + fLock);
					}
				}
				else if (lockType == 6)
				{
					notifyMsg = setEditLockedBy(fLock);
					if (_debug)
					{
						System.out.println(getName() + size + ".addLock: added edit lock " + fLock);
					}
				}
			}
			// Any request reaching here is reported as granted, even when no branch above changed
			// the lock state.
			granted = true;
		}
		finally
		{ // post the notification
			// Only new or fully released write and edit locks produce a message; read locks never
			// notify.
			if (notifyMsg != null)
			{
				notify(notifyMsg);
			}
		}

		return (granted);
	}

	// Releases locks for the requester's user: type 2 drops their write lock, edit lock and every
	// read entry; type 5 and type 7 only count down the write or edit lock when one exists; other
	// types count down read entries. Returns true if anything of the user's was released or
	// counted down.
	public boolean unlock(FileLock fLock)
	{
		boolean rv = false;
		String notifyMsg = null;

		if (fLock == null)
		{
			return (rv);
		}

		try
		{
			synchronized (_readLockList)
			{
				if (_debug)
				{
					System.out.println(getName() + ".unlock trying " + fLock);
				}
				int size = _readLockList.size();
				// Nothing held means nothing to release, so false is returned immediately.
				if (size == 0 && _writeLock == null && _editLock == null)
				{
					if (_debug)
					{
						System.out.println(getName() + ".unlock: no locks to unlock");
					}
					return (rv);
				}

				FileLock fl;
				// lock types: 2 unlock, 5 write unlock, 7 edit unlock
				int lockType = fLock.getLockType();
				if ((lockType == 2) || (lockType == 5) || (lockType == 7))
				{

					if (lockType == 2 || lockType == 5)
					{
						if (_debug)
						{
							System.out.println(getName() + ".unlock: writeLock is " + _writeLock);
						}
						if (_writeLock != null)
						{
							if (_writeLock.getUserId().equals(fLock.getUserId()))
							{
								// rv becomes true even when setLockedBy only lowered the count and
								// kept the lock, in which case no message is sent.
								notifyMsg = setLockedBy(fLock);
								rv = true;
							}
							// you are unlocking only write unlock, don't continue
							if (lockType == 5)
							{
								return (rv);
							}
						}
					}
					if (lockType == 2 || lockType == 7)
					{
						if (_debug)
						{
							System.out.println(getName() + ".unlock: editLock is " + _editLock);
						}
						if (_editLock != null)
						{
							if (_editLock.getUserId().equals(fLock.getUserId()))
							{
								// For type 2 with both locks held this replaces the write message,
								// but both have the form "<path>|Unlocked|<user>", so one
								// notification is sent.
								notifyMsg = setEditLockedBy(fLock);
								rv = true;
							}
							if (lockType == 7)
							{
								return (rv);
							}
						}
					}
				}
				// Backwards so remove(i) does not skip entries.
				for (int i = size - 1; i >= 0; i--)
				{
					fl = (FileLock) _readLockList.get(i);
					if (fl.getUserId().equals(fLock.getUserId()))
					{ // if user
						// Type 2 drops the whole entry whatever its count; other types lower the
						// count and drop the entry when it reaches zero.
						if (fLock.getLockType() == 2)
						{
							_readLockList.remove(i);
							rv = true;
						}
						else
						{
							fl.decrementRefCount();
							if (fl.getRefCount() == 0)
							{
								_readLockList.remove(i);
								rv = true;
							}
						}
						if (_debug)
						{
							System.out.println(getName() + ".unlock: removed " + fl + " locks left " + _readLockList.size());
						}
					}
				}
			}
		}
		finally
		{ // post the notification
			if (notifyMsg != null)
			{
				notify(notifyMsg);
			}
		}
		return (rv);
	}

	// Reports the strongest lock the user holds as the code in the comment below. A write or edit
	// lock held by someone else makes the answer 0 even if this user also holds a read lock.
	public int getLocked(String userId)
	{
		int i, size;
		FileLock fl;
		// returns 0 none, 3 read, 4 write, 6 edit
		if (userId == null)
		{
			return (0);
		}

		synchronized (_readLockList)
		{
			if (_writeLock != null)
			{
				if (_writeLock.getUserId().equals(userId))
				{
					return (4);
				}
				else
				{
					return (0);
				}
			}
			if (_editLock != null)
			{
				if (_editLock.getUserId().equals(userId))
				{
					return (6);
				}
				else
				{
					return (0);
				}
			}
			size = _readLockList.size();
			for (i = 0; i < size; i++)
			{
				fl = (FileLock) _readLockList.get(i);
				if (fl.getUserId().equals(userId))
				{
					return (3);
				}
			}

			return (0);
		} // sync
	}

	// Keeps one entry per user: a repeat request raises the existing entry's count and the passed
	// FileLock is discarded. Callers hold the _readLockList monitor, as addLock does.
	protected void addReadLock(FileLock fLock)
	{
		int size = _readLockList.size();
		FileLock fl;
		String userId = fLock.getUserId();

		for (int i = 0; i < size; i++)
		{
			fl = (FileLock) _readLockList.get(i);
			if (fl.getUserId().equals(userId))
			{
				fl.incrementRefCount();
				if (_debug)
				{
					System.out.println(getName() + ".addReadLock: incremented read lock " + fl);
				}
				return;
			}
		}

		fLock.incrementRefCount();
		_readLockList.add(fLock);
		if (_debug)
		{
			System.out.println(getName() + ".addReadLock: added read lock " + fLock);
		}
	}

	public Vector getLockers()
	{
		// make a copy of the readerList, so we don't get inconsistant reads
		Vector v = new Vector(_readLockList.size() + 2);

		if (_writeLock != null)
		{
			v.add(_writeLock);
		}
		if (_editLock != null)
		{
			v.add(_editLock);
		}
		v.addAll(_readLockList);

		if (_debug)
		{
			System.out.println(getName() + ".getLockers: returning " + v.size());
		}

		return (v);
	}

	public RmiFileSizeInfo getFileSizeInfo()
	{
		RmiFileSizeInfo info = new RmiFileSizeInfo();

		return (getFileSizeInfo(info));
	}

	// Fills in the committed file's timestamp, length and CRC; the CRC reads the whole file.
	protected RmiFileSizeInfo getFileSizeInfo(RmiFileSizeInfo info)
	{
		info.lastModDate = lastModified();
		info.length = length();
		info.checkSum = getCheckSum();
		return (info);
	}

	public RmiFileInfo getFileInfo()
	{
		RmiFileInfo info = new RmiFileInfo();

		// Fills the size fields into the same object before the lock and owner fields are added.
		getFileSizeInfo(info);
		info.fileName = getFileName();
		info.lockedBy = getLockedBy();
		info.editLockedBy = getEditLockedBy();
		info.truePath = getTruePath();
		info.user = getUser();

		info.callbackCnt = getCallBackCount();
		info.refCount = _refCount.size();

		Vector<String> v = new Vector<String>();

		for (int i = 0; i < _callBackObjects.size(); i++)
		{
			String s = _callBackObjects.get(i).toString();
			// Keeps only the text between "endpoint:[" and the next ']' in the callback's
			// toString, e.g. "...endpoint:[host:1234](remote)..." gives "host:1234"; anything else
			// is listed whole.
			int idx = s.indexOf("endpoint:[");
			if (idx > -1)
			{
				int idx2 = s.indexOf("]", idx);
				if (idx2 > -1)
				{
					s = s.substring(idx + 10, idx2);
					v.add(s);
				}
				else
				{
					v.add(s);
				}
			}
			else
			{
				v.add(s);
			}
		}

		info.callbacks = v;

		// Cloned so the returned info does not share the live reference list.
		info.referenceUsers = (Vector) _refCount.clone();

		return (info);
	}

	// Static scratch buffers shared by every instance; each is guarded by synchronizing on itself,
	// so zip and unzip calls across all files run one at a time.
	private static byte[] _unzippedByteArray = new byte[BUFFER_SIZE];
	private static byte[] _zippedByteArray = new byte[BUFFER_SIZE];

	// Reverses zip(): null or empty input is returned as given, corrupt data gives null, and
	// otherwise output is inflated in chunks of up to BUFFER_SIZE bytes.
	protected byte[] unzip(byte[] zipped)
	{
		if (zipped == null || zipped.length == 0)
		{
			return (zipped);
		}

		synchronized (_unzippedByteArray)
		{
			Inflater inflater = new Inflater();
			inflater.setInput(zipped);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try
			{
				// Stops when the stream ends or all input is used, so a truncated stream yields
				// the bytes decoded so far.
				while (!inflater.finished() && !inflater.needsInput())
				{
					out.write(_unzippedByteArray, 0, inflater.inflate(_unzippedByteArray));
				}
			}
			catch (DataFormatException dfe)
			{
				System.out.println("unzip: error unzipping: " + dfe);
				// end() frees the Inflater's native memory on both the error and normal paths.
				inflater.end();
				return (null);
			}

			inflater.end();

			return (out.toByteArray());
		}
	}

	// Compresses with Deflater.BEST_SPEED into a zlib stream; null or empty input is returned as
	// given.
	protected byte[] zip(byte[] unzipped)
	{
		// nothing to zip
		if (unzipped == null || unzipped.length == 0)
		{
			return (unzipped);
		}

		Deflater deflater = new Deflater(Deflater.BEST_SPEED);

		deflater.setInput(unzipped);
		// finish() before the loop marks the input complete, so deflate eventually reports
		// finished and the loop ends.
		deflater.finish();

		synchronized (_zippedByteArray)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (!deflater.finished())
			{
				out.write(_zippedByteArray, 0, deflater.deflate(_zippedByteArray));
			}

			deflater.end();

			return (out.toByteArray());
		}
	}

	/**
	 * Instead of transfering an entire file, sometimes all you want is to write bytes somewhere in
	 * the middle.
	 *
	 * @param bytePos - what position we want to start at
	 * @param f - float to write
	 */
	public void writeFloat(long bytePos, float f) throws IOException
	{
		// Refused while a tmp file exists, because close() would later rename it over the file and
		// lose this patch.
		if (_writeToTmp)
		{
			String tmpFileName = getPath() + TMP_EXTENSION;
			File tmpFile = new File(tmpFileName);
			if (tmpFile.exists())
			{
				throw new IllegalStateException("Unable to write to this file because a Stream is currently writing.");
			}
		}

		// Writes go straight into the committed file even in tmp mode, with no notification and no
		// ref count update.
		RandomAccessFile raFile = new RandomAccessFile(this, "rw");
		try
		{
			// Move the current location to bytePos
			raFile.seek(bytePos);
			// RandomAccessFile writes the float's four bytes high byte first; a position past the
			// end grows the file.
			raFile.writeFloat(f);
		}
		finally
		{
			raFile.close();
		}
	}

	/**
	 * Instead of transfering an entire file, sometimes all you want is to write bytes somewhere in
	 * the middle.
	 *
	 * @param bytePos - what position we want to start at
	 * @param bytes - the bytes
	 */
	public void writeBytes(long bytePos, byte bytes[]) throws IOException
	{
		// Same staging check as writeFloat: a pending tmp file would overwrite the patch on
		// close().
		if (_writeToTmp)
		{
			String tmpFileName = getPath() + TMP_EXTENSION;
			File tmpFile = new File(tmpFileName);
			if (tmpFile.exists())
			{
				throw new IllegalStateException("Unable to write to this file because a Stream is currently writing.");
			}
		}

		RandomAccessFile raFile = new RandomAccessFile(this, "rw");
		try
		{
			// Move the current location to bytePos
			raFile.seek(bytePos);
			// The whole array is written at bytePos, overwriting existing bytes or extending the
			// file.
			raFile.write(bytes, 0, bytes.length);
		}
		finally
		{
			raFile.close();
		}
	}

	// Picks the user named in lock messages: the current UserId, except when that equals this
	// process's user.name, where the lock's own user id is used; a null lock gives the current id.
	private String getUserId(FileLock fLock)
	{
		String userId = UserId.getUserId(); 
		if (fLock == null)
		{
			return (userId);
		}

		if (userId.equals(System.getProperty("user.name")))
		{
			return (fLock.getUserId());
		}
		else
		{
			return (userId);
		}
	}

	/**
	 * File is changed so notify the local rmi copy.
	 */
	public void fileChanged(File file)
	{
		// Called by the shared FileMonitor; the bare "Modified" message has no user suffix, unlike
		// the one close() sends.
		notify("Modified");
	}

	/**
	 * This class just does the notification and handles the proper removal of the ConnectExceptions
	 * in case the client dies.
	 *
	 */
	public class Notifier implements Runnable
	{
		private String _msg = null;
		/**
		 * Holds the file's live vector, not a copy, so callbacks removed here are dropped from the
		 * file itself.
		 */
		private Vector<RmiFileCallBack> _callbacks = null;

		/**
		 * default contstructor
		 *
		 * @param message - the message to send to the call backs
		 * @param callBackObjects - the vector of objects which will be notified
		 */

		public Notifier(String message, Vector<RmiFileCallBack> callBackObjects)
		{
			_msg = message;
			_callbacks = callBackObjects;
		}

		@SuppressWarnings("deprecation")
		public void run()
		{
			if (_debug)
			{
				System.out.println("Notifier.run:msg=" + _msg);
			}

			if (_debug)
			{
				System.out.println(getPath() + " Notifier.run:have " + _callbacks.size() + " to notify");
			}

			// Same monitor as removeCallBack, so iter.remove() cannot race with another removal
			// there.
			synchronized (_callbacks)
			{
				Iterator<RmiFileCallBack> iter = _callbacks.iterator();
				while (iter.hasNext())
				{
					RmiFileCallBack callBack = iter.next();
					try
					{
						// Callbacks are notified one at a time in order; every failure below
						// removes the callback, so a client that fails once is not notified again
						// until it registers again.
						callBack.notify(_msg);
					}
					catch (ConnectException ce)
					{
						if (_debug)
						{
							System.out.println(getPath() + " RMI connect error with rmi file call back  " + ce);
							ce.printStackTrace(System.out);
						}
						iter.remove();
					}
					catch (RemoteException re)
					{
						System.out.println(getPath() + " RMI Error with rmi file call back  " + re);
						if (_debug)
						{
							re.printStackTrace(System.out);
						}
						iter.remove();
					}
					catch (NoSuchObjectException nse)
					{
						iter.remove();
					}
					catch (Exception e)
					{
						System.out.println(getPath() + " Error with rmi file call back " + e);
						if (_debug)
						{
							e.printStackTrace(System.out);
						}
						iter.remove();
					}
				}
			}
			if (_debug)
			{
				System.out.println("Notifier.run:done. msg=" + _msg);
			}
		}
		// run method

	} // class Notifier

	/**
	 * This class just does the notification and handles the proper removal of the ConnectExceptions
	 * in case the client dies.
	 *
	 */
	public class NetworkedNotifier implements Runnable
	{
		private String _msg = null;
		/**
		 * Shadows the outer field of the same name; the constructor is given that outer list.
		 */
		private List<Serializable> _callbackHandles = null;

		/**
		 * default contstructor
		 *
		 * @param message - the message to send to the call backs
		 * @param callBackHandles - the handles of the callbacks which will be notified
		 */

		public NetworkedNotifier(String message, List<Serializable> callBackHandles)
		{
			_msg = message;
			_callbackHandles = callBackHandles;
		}

		@SuppressWarnings("deprecation")
		public void run()
		{
			if (_debug)
			{
				System.out.println("NetworkNotifier.run:msg=" + _msg);
			}

			if (_debug)
			{
				System.out.println(getPath() + " NetworkNotifier.run:have " + _callbackHandles.size() + " to notify");
			}

			// Same monitor as setCallBack(Serializable) and removeCallBack(String), so
			// registration cannot interleave with this pass.
			synchronized (_callbackHandles)
			{
				Iterator<Serializable> iter = _callbackHandles.iterator();
				while (iter.hasNext())
				{
					Serializable handle = iter.next();
					@SuppressWarnings("unchecked")
					ServerFactory<RmiFileCallBack> notifierFactory = _callbackStarter.getNotifierFactory("hec/rmifilecallback");
					ServerService<RmiFileCallBack> callbackService = notifierFactory.findInstance(handle);
					// The proxy is fetched per handle on each notification, then used like a
					// directly held callback.
					RmiFileCallBack callBack = callbackService.getProxy();
					try
					{
						callBack.notify(_msg);
					}
					catch (ConnectException ce)
					{
						if (_debug)
						{
							System.out.println(getPath() + " RMI connect error with rmi file call back  " + ce);
							ce.printStackTrace(System.out);
						}
						iter.remove();
					}
					catch (RemoteException re)
					{
						System.out.println(getPath() + " RMI Error with rmi file call back  " + re);
						if (_debug)
						{
							re.printStackTrace(System.out);
						}
						iter.remove();
					}
					catch (NoSuchObjectException nse)
					{
						iter.remove();
					}
					catch (Exception e)
					{
						System.out.println(getPath() + " Error with rmi file call back " + e);
						if (_debug)
						{
							e.printStackTrace(System.out);
						}
						iter.remove();
					}
				}
			}
			if (_debug)
			{
				System.out.println("NetworkNotifier.run:done. msg=" + _msg);
			}
		}
		// run method

	} // class NetworkedNotifier

	// The two modes use separate lists, so callbacks registered in one mode are not reached after
	// switching.
	public void setNetworked(boolean networked)
	{
		_networked = networked;
	}

	private static ExecutorService _notifyService = Executors.newSingleThreadExecutor();
	private ServerFactory<RmiFileCallBack> _fileNotifierFactory = null;
	// The handle most recently made by createFileHandle.
	private Serializable _fileNotifierHandle;
	// Plain ArrayList guarded by synchronizing on itself in every method that touches it.
	private List<Serializable> _callbackHandles = new ArrayList<Serializable>();
	private ServerCallbackStartup<RmiFileCallBack> _callbackStarter;

	// Each call builds a new ServerCallbackStartup and handle under "hec/rmifilecallback", the
	// same name NetworkedNotifier looks up, replacing any earlier ones.
	@Override
	public Serializable createFileHandle() throws RemoteException
	{
		_callbackStarter = new ServerCallbackStartup<RmiFileCallBack>(null);
		_fileNotifierHandle = _callbackStarter.createHandle(RmiFileCallBack.class, "hec/rmifilecallback");
		return (_fileNotifierHandle);
	}
}
