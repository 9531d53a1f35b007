/*
 * Servers register an RmiLoginListener, itself a Remote object, so the login server can call them
 * back across RMI; isLoggedIn checks a single user id.
 */
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The login server: servers register with it to be told of users logging in and out.
 */
public interface RmiLogin extends Remote
{
	public void addRmiLoginListener(RmiLoginListener listener) throws RemoteException;

	public void removeRmiLoginListener(RmiLoginListener listener) throws RemoteException;

	public boolean isLoggedIn(String userId) throws RemoteException;
}
