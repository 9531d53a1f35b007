package hec.server;

import hec.csinterface.RmiLogin;
import hec.rmi.Naming;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.UnicastRemoteObject;

/** What the server tests share: a free port of 127.0.0.1 and a LoginServer that the test plays. */
final class ServerTests
{
	static int freePort() throws IOException
	{
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return socket.getLocalPort();
		}
	}

	/** Binds a LoginServer under url + "LoginServer", so that a server bound at url finds one at once. */
	static void playLoginServer(String url) throws Exception
	{
		RmiLogin login = (RmiLogin) Proxy.newProxyInstance(RmiLogin.class.getClassLoader(),
			new Class[] {RmiLogin.class}, (proxy, method, args) -> null);
		Naming.rebind(url + "LoginServer", UnicastRemoteObject.exportObject(login, 0));
	}
}
