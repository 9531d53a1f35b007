/*
 * Stand-in for the sign-in LoginServer, which is not rebuilt: it keeps the servers that register
 * with it as its login listeners, so that they start and answer at once, and signs nobody in.
 */
package hec.server;

import hec.csinterface.RmiLogin;
import hec.csinterface.RmiLoginListener;
import hec.rmi.Naming;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.Vector;

public class RmiLoginServerImpl extends UnicastRemoteObject implements RmiLogin
{
	private final List<RmiLoginListener> _listeners = new Vector<>();

	public RmiLoginServerImpl() throws RemoteException
	{
		super();
	}

	@Override
	public void addRmiLoginListener(RmiLoginListener listener)
	{
		_listeners.add(listener);
	}

	@Override
	public void removeRmiLoginListener(RmiLoginListener listener)
	{
		_listeners.remove(listener);
	}

	@Override
	public boolean isLoggedIn(String userId)
	{
		return false;
	}

	/** Binds a LoginServer as //<this machine>:8089/LoginServer. */
	public static void main(String args[]) throws Exception
	{
		String stringUrl = "//" + InetAddress.getLocalHost().getHostAddress() + ":8089/";
		Naming.rebind(stringUrl + "LoginServer", new RmiLoginServerImpl());
		System.out.println("LoginServer bound at " + stringUrl + "LoginServer");
	}
}
