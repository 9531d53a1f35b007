package hec.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hec.callback.services.generic.ServerService;
import hec.csinterface.RmiFile;
import hec.csinterface.RmiFileCallBack;
import hec.csinterface.RmiFileManager;
import hec.io.FileLock;
import hec.io.FileOffsetError;
import hec.io.FileOffsets;
import hec.io.Identifier;
import hec.lang.UserId;
import hec.model.FileChangeInfo;
import hec.rmi.Naming;
import hec.util.ZipUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file manager as main starts it, on a free port of 127.0.0.1, called over RMI. */
public class RmiFileManagerImplTest
{
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static RmiFileManagerImpl server;
	private static RmiFileManager fm;

	@BeforeClass
	public static void start() throws Exception
	{
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		System.setProperty("FileManager.aclFile", "config/FileManager.acl");
		int port = ServerTests.freePort();
		String url = "//127.0.0.1:" + port + "/";
		ServerTests.playLoginServer(url);
		// The server takes the same port it is then bound under.
		server = new RmiFileManagerImpl(port);
		server.setStartedFromMain(false);
		server.rebindServer(url);
		fm = (RmiFileManager) Naming.lookup(url + "FileManager");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.shutdown(0, 0);
		System.clearProperty("FileManager.aclFile");
	}

	/**
	 * Creates the parent folders first, so tests can name files in fresh subfolders.
	 */
	private static File write(String path, byte[] bytes) throws Exception
	{
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		return f;
	}

	private static File write(String path, String text) throws Exception
	{
		return write(path, text.getBytes());
	}

	private static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()));
	}

	private static Identifier id(File f)
	{
		return new Identifier(f.getPath());
	}

	private static byte[] inflate(byte[] zipped) throws Exception
	{
		// Inflates until the stream ends or input runs out, so the answer must be one complete
		// compressed stream.
		Inflater inflater = new Inflater();
		inflater.setInput(zipped);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!inflater.finished() && !inflater.needsInput())
		{
			out.write(buffer, 0, inflater.inflate(buffer));
		}
		return out.toByteArray();
	}

	@Test
	public void startedAsMainDoesItIsFoundOverRmiAsFileManager() throws Exception
	{
		assertTrue(fm.isAlive());
		assertEquals(server.getUrl() + "FileManager", fm.getServerUrl());
	}

	@Test
	public void readsWholeInRangesAndCompressedWritesAndCommitsOnClose() throws Exception
	{
		byte[] data = new byte[40000];
		new Random(1).nextBytes(data);
		File f = write("transfer/data.bin", data);
		// openFile answers a wrapper whose RmiFile carries the reads and writes below.
		RmiFile rf = fm.openFile("ann", id(f)).getFile().getRmiFile();
		assertArrayEquals(data, rf.getByteArray());
		// A range of 50 bytes from offset 100; a negative offset gives null.
		assertArrayEquals(Arrays.copyOfRange(data, 100, 150), rf.getByteArray(100, 50));
		assertNull(rf.getByteArray(-1, 5));
		// past the 32 KiB compression buffer
		assertArrayEquals(data, inflate(rf.getByteArray(true)));
		CRC32 crc = new CRC32();
		crc.update(data);
		assertEquals(crc.getValue(), rf.getCheckSum());
		assertEquals(40000, rf.getFileInfo().length);
		assertEquals(crc.getValue(), rf.getFileInfo().checkSum);

		byte[] other = new byte[40000];
		new Random(2).nextBytes(other);
		// The compressed write and the append are held back: the file still holds the old data
		// until close.
		assertTrue(rf.setByteArray(ZipUtility.zip(other), true));
		rf.append();
		assertTrue(rf.appendByteArray("end".getBytes()));
		assertArrayEquals(data, Files.readAllBytes(f.toPath()));
		rf.close();
		// 40003 is the 40000 new bytes plus the three of end; the previous content went to the
		// .bak copy.
		assertEquals(40003, f.length());
		assertArrayEquals(other, Arrays.copyOf(Files.readAllBytes(f.toPath()), 40000));
		assertArrayEquals(data, Files.readAllBytes(new File(f.getPath() + ".bak").toPath()));
	}

	@Test
	public void readWriteAndEditLocksBetweenTwoUsers() throws Exception
	{
		Identifier id = id(write("locks/shared.txt", "x"));
		assertNotNull(fm.openFile("ann", id));
		// ann's lock 4 shuts out bob's 3; once ann unlocks with 5, getLockedBy answers empty while
		// the file stays open.
		assertTrue(fm.lockFile(id, new FileLock("ann", 4)));
		assertFalse(fm.lockFile(id, new FileLock("bob", 3)));
		assertEquals("ann", fm.getLockedBy(id));
		assertTrue(fm.unlockFile(id, new FileLock("ann", 5)));
		assertEquals("", fm.getLockedBy(id));

		// With ann holding 6 instead, bob's 3 is granted and his 4 refused, and ann is named edit
		// locker among two lockers.
		assertTrue(fm.lockFile(id, new FileLock("ann", 6)));
		assertTrue(fm.lockFile(id, new FileLock("bob", 3)));
		assertFalse(fm.lockFile(id, new FileLock("bob", 4)));
		assertEquals("ann", fm.getEditLockedBy(id));
		assertEquals(2, fm.getLockers(id).size());
		assertEquals(6, fm.getLocked("ann", id));
		// ann's going drops her locks and the file nobody references any more
		fm.unlockAll("ann");
		assertNull(fm.getLockedBy(id));
	}

	@Test
	public void aReaderLetsAnotherUserReadButNotWrite() throws Exception
	{
		Identifier id = id(write("locks/read.txt", "x"));
		RmiFile rf = fm.openFile("ann", id).getFile().getRmiFile();
		assertTrue(fm.lockFile(id, new FileLock("ann", 3)));
		// isLockableBy answers without taking a lock: bob could get 3 beside ann's 3, but not 4.
		assertTrue(rf.isLockableBy(new FileLock("bob", 3)));
		assertFalse(rf.isLockableBy(new FileLock("bob", 4)));
	}

	@Test
	public void aSecondReadLockOfAUserIsCounted() throws Exception
	{
		Identifier id = id(write("locks/twice.txt", "x"));
		fm.openFile("bob", id);
		assertTrue(fm.lockFile(id, new FileLock("bob", 3)));
		// Two equal locks by bob count twice, so one unlock with 1 still leaves 3 held.
		assertTrue(fm.lockFile(id, new FileLock("bob", 3)));
		fm.unlockFile(id, new FileLock("bob", 1));
		assertEquals(3, fm.getLocked("bob", id));
	}

	@Test
	public void openAndLockFileLocksAFileItOpensForTheFirstTime() throws Exception
	{
		Identifier id = id(write("locks/fresh.txt", "x"));
		// The file was never opened, so openAndLockFile opens it and takes ann's lock in one call.
		assertNotNull(fm.openAndLockFile(id, new FileLock("ann", 4)));
		assertEquals("ann", fm.getLockedBy(id));
	}

	@Test
	public void eachSocketCopyGetsAThreadThatServesIt() throws Exception
	{
		File f = write("socket/copied.txt", "copied");
		RmiFile rf = fm.openFile("ann", id(f)).getFile().getRmiFile();
		for (int i = 0; i < 2; i++)
		{
			// Each pass asks anew for a host and port; the server sends the file named on the line
			// written and then closes, which ends readAllBytes.
			String[] hostAndPort = rf.getHostAndPort().split(":");
			try (Socket socket = new Socket(hostAndPort[0], Integer.parseInt(hostAndPort[1])))
			{
				socket.getOutputStream().write((f.getPath() + "\n").getBytes());
				assertEquals("copied", new String(socket.getInputStream().readAllBytes()));
			}
			// the thread that served this copy ends
			for (Thread thread : Thread.getAllStackTraces().keySet())
			{
				// Joining the thread named with this port makes the second pass start only after
				// the first copy is served.
				if (thread.getName().equals("SocketConnectionThread:" + hostAndPort[1]))
				{
					thread.join();
				}
			}
		}
	}

	@Test
	public void listsWithWildcardsFiltersAndRecursion() throws Exception
	{
		File a = write("list/a.txt", "A");
		write("list/b.dat", "B");
		File c = write("list/sub/c.txt", "C");
		String dir = a.getParent();
		// list matches in the folder itself only, so sub/c.txt is absent.
		assertArrayEquals(new String[] { "a.txt" }, fm.list(dir, "*.txt"));
		TreeSet<String> paths = new TreeSet<>();
		// The recursive listing adds the sub folder and c.txt, while the pattern leaves out b.dat.
		for (Identifier id : fm.getRemoteFileIDList("ann", dir, new Vector<>(Arrays.asList("*.txt")), true))
		{
			paths.add(id.getPath());
		}
		assertEquals(new TreeSet<>(Arrays.asList(a.getPath(), c.getParent(), c.getPath())), paths);
		assertEquals("/", fm.getRemoteDriveIDList("ann").get(0).getPath());
		assertEquals(3, fm.getAllFileNames("ann", dir).length);
		// Each line holds modification time, size and path relative to dir, with .dat excluded;
		// sorting puts a.txt, written first, before sub/c.txt.
		String[] info = new String(inflate(fm.getCompressedFileNamesAndInfo("ann", dir, new String[] { ".dat" }))).split("\n");
		Arrays.sort(info);
		assertEquals(a.lastModified() + " 1 a.txt", info[0]);
		assertEquals(c.lastModified() + " 1 sub/c.txt", info[1]);
	}

	@Test
	public void copiesRenamesAndDeletes() throws Exception
	{
		File a = write("ops/src/a.txt", "A");
		write("ops/src/b.dat", "B");
		write("ops/src/sub/c.txt", "C");
		File src = a.getParentFile();
		File out = new File(tmp.getRoot(), "ops/out");
		// Two files match *.txt, a.txt and sub/c.txt, copied with the folder structure; b.dat
		// stays behind.
		assertEquals(2, fm.copyDirectory(id(src), id(out), new String[] { "*.txt" }));
		assertEquals("C", read(new File(out, "sub/c.txt")));
		assertFalse(new File(out, "b.dat").exists());

		File copy = new File(out, "copy.txt");
		assertTrue(fm.copyFile(id(a), id(copy)));
		File renamed = new File(out, "renamed.txt");
		assertNotNull(fm.renameFile("ann", id(copy), id(renamed)));
		assertEquals("A", read(renamed));
		// an open file
		fm.openFile("ann", id(a));
		File moved = new File(out, "moved.txt");
		// Renaming also moves a file that is open, with its content.
		assertNotNull(fm.renameFile("ann", id(a), id(moved)));
		assertFalse(a.exists());
		assertEquals("A", read(moved));

		assertTrue(fm.deleteFile(moved.getPath()));
		assertFalse(moved.exists());
		fm.openFile("ann", id(renamed));
		assertTrue(fm.deleteDirectory(out.getPath()));
		assertFalse(out.exists());
		// the open file deleted with its folder is no longer open
		assertNull(fm.getLockedBy(id(renamed)));
	}

	@Test
	public void zipsAndUnzipsSkippingEntriesOutsideTheFolder() throws Exception
	{
		File a = write("zip/a.txt", "A");
		File c = write("zip/sub/c.txt", "C");
		String zip = new File(tmp.getRoot(), "files.zip").getPath();
		// Entries are named relative to the base folder, so unzipping recreates sub/c.txt under
		// out.
		assertNotNull(fm.zipFiles(zip, true, a.getParent(), Arrays.asList(a.getPath(), c.getPath()), false));
		File out = tmp.newFolder("unzipped");
		fm.unzipFile(zip, out.getPath());
		assertEquals("A", read(new File(out, "a.txt")));
		assertEquals("C", read(new File(out, "sub/c.txt")));

		File evil = new File(tmp.getRoot(), "evil.zip");
		try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(evil)))
		{
			// An entry that climbs to the parent folder is skipped: nothing is returned and
			// nothing appears beside the target.
			zout.putNextEntry(new ZipEntry("../evil.txt"));
			zout.write('E');
		}
		assertTrue(fm.unzipFile(evil.getPath(), out.getPath()).isEmpty());
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void callbacksHearLocksAndChangesAndListenedFoldersReportThem() throws Exception
	{
		File f = write("watch/watched.txt", "a");
		Identifier id = id(f);
		RmiFile rf = fm.openFile("ann", id).getFile().getRmiFile();
		List<String> heard = new Vector<>();
		RmiFileCallBack callBack = new RmiFileCallBack()
		{
			public void notify(String message)
			{
				heard.add(message);
			}

			public int getCBHashCode()
			{
				return hashCode();
			}

			public void removeCallbackInterface()
			{
			}
		};
		// The handle from createFileHandle carries the exported callback as its proxy; setCallBack
		// attaches it to this file.
		ServerService<RmiFileCallBack> handle = (ServerService<RmiFileCallBack>) rf.createFileHandle();
		handle.setProxy((RmiFileCallBack) UnicastRemoteObject.exportObject(callBack, 0));
		rf.setCallBack(handle);
		assertTrue(fm.lockFile(id, new FileLock("ann", 4)));
		rf.setByteArray("b".getBytes());
		rf.close();
		// Locking and the write committed by close reach the callback in that order, naming the
		// locker and then the user of this process.
		assertEquals(Arrays.asList(f.getPath() + "|Write Locked by|ann", "Modified|" + UserId.getUserId()), heard);

		assertTrue(fm.startListeningForFileChanges(f.getParent()));
		File added = write("watch/added.txt", "new");
		// Only a file added after listening starts is reported, and a check consumes what it
		// reports, so the second check is empty.
		List<FileChangeInfo> changes = fm.checkForFileChanges();
		assertEquals(1, changes.size());
		assertEquals(added.getPath(), changes.get(0).getPath());
		assertEquals(FileChangeInfo.ChangeType.ADDED, changes.get(0).getChangeType());
		assertTrue(fm.checkForFileChanges().isEmpty());
	}

	@Test
	public void logTimeWindowOffsets() throws Exception
	{
		String text = "2024-05-01 10:00:00 a\n2024-05-01 11:00:00 b\n  more of b\n2024-05-01 12:00:00 c\n2024-05-01 13:00:00 d\n";
		File log = write("server.log", text);
		// The window starts at the 11:00 line and ends where the 13:00 line begins, so b's
		// continuation line and the 12:00 line fall inside.
		FileOffsets window = fm.getLogfileTimeOffsets(log.getPath(), "2024-05-01 11:00", "2024-05-01 12:00");
		assertEquals(text.indexOf("2024-05-01 11"), window.startOffset);
		assertEquals(text.indexOf("2024-05-01 13"), window.endOffset);
		window = fm.getLogfileTimeOffsets(log.getPath(), "", "2024-05-01 12:00");
		// An empty start time gives the error code in startOffset instead of an offset.
		assertEquals(FileOffsetError.INVALID_ARGUMENTS.getErrorCode(), window.startOffset);
	}

	@Test
	public void statusDescribesTheOpenFiles() throws Exception
	{
		Identifier id = id(write("status.txt", "x"));
		assertNotNull(fm.openAndLockFile(id, new FileLock("ann", 4)));
		// Other tests leave files open on the shared server, so the count is read rather than
		// fixed; a single file is reported in the singular.
		int n = fm.getFileWrappersTable().size();
		assertEquals(n == 1 ? "1 File" : n + " Files", fm.getStatusString(0));
		assertTrue(fm.getStatusObject(0).toString().contains("\n" + id.getPath() + ": write locked by ann"));
		// getStatus gives the totals first, then one entry per file with its locker.
		String status = server.getStatus(null).toString();
		assertTrue(status, status.startsWith("Total Files=" + n + ";Number of Write Locked Files="));
		assertTrue(status, status.contains(";" + id.getPath() + ": write locked by ann"));
	}
}
