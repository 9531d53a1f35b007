package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A client's callback, told of lock changes and modifications of an RmiFile.
 */
public interface RmiFileCallBack extends Remote
{
	/**
	 * @param message such as "path|Write Locked by|user", "Modified|user", "Deleted"
	 */
	void notify(String message) throws RemoteException;

	/**
	 * @return the client object's own hash code, the same through every stub of it
	 */
	int getCBHashCode() throws RemoteException;

	/**
	 * Tells the client that its callback was removed.
	 */
	void removeCallbackInterface() throws RemoteException;
}
