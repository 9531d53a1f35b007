package hec.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hec.csinterface.ControllableServerEvent;
import hec.csinterface.ControllableServerEvent.EventType;
import hec.csinterface.DSSManager;
import hec.csinterface.RmiLogin;
import hec.csinterface.RmiLoginListener;
import hec.lang.UserId;
import hec.lang.UserIdKey;
import hec.rmi.Naming;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server base, run through DSSFileManager bound on a free port of 127.0.0.1; the test
 * plays the LoginServer.
 */
public class ControllableServerImplTest
{
	static
	{
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
	}

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Records whoever registers as a listener, so the tests can reach the file manager's own login
	 * listener; isLoggedIn always answers false.
	 */
	private static class LoginServer extends UnicastRemoteObject implements RmiLogin
	{
		/**
		 * A Vector, since registrations arrive on RMI threads while the test thread reads the
		 * list.
		 */
		final List<RmiLoginListener> _listeners = new Vector<>();

		LoginServer() throws RemoteException
		{
		}

		public void addRmiLoginListener(RmiLoginListener listener)
		{
			_listeners.add(listener);
		}

		public void removeRmiLoginListener(RmiLoginListener listener)
		{
			_listeners.remove(listener);
		}

		public boolean isLoggedIn(String userId)
		{
			return false;
		}
	}

	private File _acl;
	private String _url;
	private LoginServer _login;
	private DSSFileManager _server;

	/** Binds the LoginServer and a DSSFileManager whose ACL file holds aclText; returns what a client looks up. */
	private DSSManager start(String aclText) throws Exception
	{
		// The ACL file and its property are in place before the DSSFileManager is built or bound,
		// so the server finds them whenever it reads them.
		_acl = _tmp.newFile("DssFileManager.acl");
		Files.writeString(_acl.toPath(), aclText);
		System.setProperty("DssFileManager.aclFile", _acl.getPath());
		_url = "//127.0.0.1:" + ServerTests.freePort() + "/";
		_login = new LoginServer();
		// Bound before the file manager, so it is already under this URL when the file manager
		// registers; loggedInUsersFollowTheLoginServer expects exactly this URL.
		Naming.rebind(_url + "LoginServer", _login);
		_server = new DSSFileManager(_tmp.newFolder("workspace").getPath());
		_server.setStartedFromMain(false);
		_server.rebindServer(_url);
		return (DSSManager) Naming.lookup(_url + "DssFileManager");
	}

	@After
	public void clearProperties()
	{
		// System properties outlive a test, so they are cleared for the next one.
		System.clearProperty("DssFileManager.aclFile");
		System.clearProperty("logfile.directory");
	}

	@Test
	public void accessControlListAllowsListedCallersOnlyAndReloads() throws Exception
	{
		DSSManager client = start("# this machine's user\n127.0.0.1 " + UserId.getUserId() + "\n");
		assertEquals(UserId.getUserId(), client.getServerProperty("user.name"));

		Files.writeString(_acl.toPath(), "127.0.0.1 somebodyElse\n10.1.2.3 *\n");
		assertTrue(_server.reloadAclFile());
		try
		{
			client.getServerProperty("user.name");
			fail("refused caller got an answer");
		}
		catch (RemoteException e)
		{
			assertTrue(e.getCause() instanceof AccessException);
		}
		// Liveness and public status still answer a refused caller.
		assertTrue(client.isAlive());
		client.getPublicServerStatus();

		_acl.delete();
		assertFalse(_server.reloadAclFile());
	}

	@Test
	public void pauseShutdownEventsAndLogfile() throws Exception
	{
		DSSManager client = start("127.0.0.1 *\n");
		BlockingQueue<ControllableServerEvent> events = new LinkedBlockingQueue<>();
		_server.addControllableServerListener(events::add);
		assertTrue(client.setPaused(true));
		// poll gives null after five seconds without an event, which then fails the test through
		// getType.
		assertEquals(EventType.PAUSE, events.poll(5, TimeUnit.SECONDS).getType());
		assertTrue(client.isPaused());
		client.setPaused(false);
		assertEquals(EventType.RESUME, events.poll(5, TimeUnit.SECONDS).getType());
		assertFalse(client.isPaused());

		File logDir = _tmp.newFolder("logs");
		System.setProperty("logfile.directory", logDir.getPath());
		PrintStream out = System.out;
		PrintStream err = System.err;
		try
		{
			// setupLogfile sends System.out into a file under logfile.directory whose name starts
			// with DssFileManager, whatever its argument; the streams are restored in finally so
			// later output stays on the console.
			_server.setupLogfile("unused");
			System.out.println("written to the log");
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		File[] logs = logDir.listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().startsWith("DssFileManager."));
		assertTrue(Files.readString(logs[0].toPath()).contains("written to the log"));

		assertTrue(client.shutdown(0, 0));
		ControllableServerEvent event = events.poll(5, TimeUnit.SECONDS);
		assertEquals(EventType.SHUTTING_DOWN, event.getType());
		assertEquals(0, event.getDelay());
		// Shutdown goes on after the call returns: wait up to 5 s for the server to leave the
		// login server's listeners, then up to 5 s for its name to be unbound.
		for (int i = 0; !_login._listeners.isEmpty() && i < 50; i++)
		{
			Thread.sleep(100);
		}
		assertTrue(_login._listeners.isEmpty());
		for (int i = 0; ; i++)
		{
			try
			{
				Naming.lookup(_url + "DssFileManager");
				assertTrue("still bound after shutdown", i < 50);
				Thread.sleep(100);
			}
			catch (NotBoundException e)
			{
				break;
			}
		}
	}

	@Test
	public void loggedInUsersFollowTheLoginServer() throws Exception
	{
		DSSManager client = start("127.0.0.1 *\n");
		assertEquals(Collections.singletonList(_url + "LoginServer"), client.getLoginServerUrlsRegisteredWith());
		// The only listener is the file manager itself; calling it directly plays a login event
		// pushed by the login server.
		RmiLoginListener server = _login._listeners.get(0);
		UserIdKey key = new UserIdKey();
		key.userId = "alice";
		key.key = 42;
		server.userLoggedIn(key);
		assertEquals(Collections.singletonList("alice"), client.getKnownLoggedInUsers());
		// A user is valid only with the key given at login: 42 matches, while key 7 or an unknown
		// user gives null.
		assertEquals(42, client.isValidUserId("alice", 42).key);
		assertNull(client.isValidUserId("alice", 7));
		assertNull(client.isValidUserId("bob", 42));

		server.userLoggedOut(key);
		assertTrue(client.getKnownLoggedInUsers().isEmpty());
		assertNull(client.isValidUserId("alice", 42));
	}
}
