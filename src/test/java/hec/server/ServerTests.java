/*
 * Helpers that the server tests call before they start a server: a loopback port that is free at
 * the moment of the call, and an RmiLoginServerImpl bound by name under a URL.
 */
package hec.server;

import hec.rmi.Naming;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/** What the server tests share: a free port of 127.0.0.1 and the LoginServer stand-in. */
final class ServerTests
{
	static int freePort() throws IOException
	{
		// Port 0 lets the system choose any unused port; the socket closes on return, which leaves
		// that port unbound for the test to use.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return socket.getLocalPort();
		}
	}

	/** Binds the LoginServer stand-in under url + "LoginServer", so that a server bound at url finds one at once. */
	static void playLoginServer(String url) throws Exception
	{
		Naming.rebind(url + "LoginServer", new RmiLoginServerImpl());
	}
}
