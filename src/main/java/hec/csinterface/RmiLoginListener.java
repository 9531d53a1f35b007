/*
 * Each call carries a UserIdKey; because it extends Remote, the listener is exported and invoked
 * from the login server's side.
 */
package hec.csinterface;

import hec.lang.UserIdKey;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Called back by the login server when a user logs in or out.
 */
public interface RmiLoginListener extends Remote
{
	public void userLoggedIn(UserIdKey userIdKey) throws RemoteException;

	public void userLoggedOut(UserIdKey userIdKey) throws RemoteException;
}
