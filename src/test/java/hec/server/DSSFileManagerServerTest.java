package hec.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hec.csinterface.DSSManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.rmi.Naming;

import java.lang.reflect.Proxy;
import java.rmi.server.UnicastRemoteObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DSSFileManager started as its main does, on a free port of 127.0.0.1, and called by a client
 * over RMI: serving, and the files and library state.
 */
public class DSSFileManagerServerTest
{
	@ClassRule
	public static TemporaryFolder workspace = new TemporaryFolder();
	private static String url;
	private static DSSFileManager server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// The ACL path is relative, so it resolves against the working directory the tests run in.
		System.setProperty("DssFileManager.aclFile", "config/DssFileManager.acl");
		url = "//127.0.0.1:" + ServerTests.freePort() + "/";
		ServerTests.playLoginServer(url);
		server = startServer(workspace.getRoot().getPath());
	}

	/**
	 * Both the first start and the restart in the serving test go through here on the same
	 * workspace, so records written before a restart are still found after it.
	 */
	private static DSSFileManager startServer(String workspacePath) throws Exception
	{
		DSSFileManager fileManager = new DSSFileManager(workspacePath);
		fileManager.setStartedFromMain(false);
		fileManager.rebindServer(url);
		return fileManager;
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		server.shutdown(0, 0);
		System.clearProperty("DssFileManager.aclFile");
	}

	@Test
	public void testStartedServerServesAClientOverRmi() throws Exception
	{
		DSSManager dss = (DSSManager) Naming.lookup(url + "DssFileManager");
		// The looked-up handle is a dynamic proxy, not the server object.
		assertTrue(Proxy.isProxyClass(dss.getClass()));
		assertTrue(dss.isAlive());
		assertEquals("OK", dss.getStatusString(0));
		assertTrue(dss.threadStatus().length > 0);
		assertEquals(2, dss.getMemoryUsage().length);
		assertEquals(System.getProperty("user.dir"), dss.getServerProperty("user.dir"));

		DSSIdentifier id = new DSSIdentifier("flow.dss", "/RIVER/GAGE/FLOW/01JAN2000/1HOUR/OBS/");
		HecTime start = new HecTime();
		start.set("01JAN2000 0100");
		HecTime end = new HecTime();
		end.set("01JAN2000 0300");
		id.setStartTime(start);
		id.setEndTime(end);
		// Three hourly values from 01:00 to 03:00; 0 means success.
		assertEquals(0, dss.write(id, new double[] {1.5, 2.5, 3.5}, 3, false));
		assertEquals(3, dss.readTS(id, false).numberValues);

		// a client's handle finds the server again under its name once it is bound anew
		server.unbindServer();
		// A forced unexport drops the old remote object even with calls pending, so the read below
		// can only be answered by the new server.
		UnicastRemoteObject.unexportObject(server, true);
		server = startServer(workspace.getRoot().getPath());
		assertEquals(3.5, dss.readTS(id, false).values[2], 0);
	}

	@Test
	public void testFilesAndLibraryStateAnswerFromTheStore() throws Exception
	{
		DSSManager dss = (DSSManager) Naming.lookup(url + "DssFileManager");
		assertFalse(dss.doesDSSFileExist("state.dss"));
		// Setting the file name creates and opens the file: absent before, then present, open,
		// accessible and writable.
		assertEquals(0, dss.setDSSFileName("state.dss", false));
		assertTrue(dss.doesDSSFileExist("state.dss"));
		assertTrue(dss.fileOpened("state.dss") && dss.fileAccessible("state.dss") && dss.writeAccess("state.dss"));
		assertEquals(0, dss.numberRecords("state.dss"));
		assertTrue(dss.DssFileManagerStatus().toString().contains("state.dss"));
		dss.close("state.dss");
		// Closing removes the file from the status report.
		assertFalse(dss.DssFileManagerStatus().toString().contains("state.dss"));

		dss.zset("MLVL", "", 4);
		// A level set through zset is read back through zquery; the new file reports zero records
		// through zinqir.
		assertEquals(4, dss.zquery("MLVL", new stringContainer(), new int[1]).number);
		assertEquals(0, dss.zinqir("state.dss", "NREC", new stringContainer(), new int[1]).number);

		// a failed write leaves a severe error with the file until it is cleared
		TimeSeriesContainer empty = new TimeSeriesContainer();
		empty.fileName = "state.dss";
		empty.fullName = "/RIVER/GAGE/FLOW//1HOUR/OBS/";
		empty.times = new int[0];
		empty.values = new double[0];
		// An empty series cannot be written: it answers -1 and leaves a severe error with
		// state.dss.
		assertEquals(-1, dss.write(empty));
		dss.setDefaultDSSFileName("state.dss");
		assertEquals("state.dss", dss.defaultDSSFileName());
		// Asserted once state.dss is the default file, both without and with the file name.
		assertTrue(dss.checkForSevereError() && dss.checkForSevereError("state.dss"));
		assertNotNull(dss.lastSevereErrorMessage());
		assertEquals(1, dss.allSevereErrorMessages().size());
		dss.clearSevereError();
		assertFalse(dss.checkForSevereError("state.dss"));
		assertNull(dss.lastSevereErrorMessage("state.dss"));
	}
}
