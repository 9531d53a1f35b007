/*
 * A server calls this during a long task; setProgress takes an int percent, and the three print
 * methods separate errors, warnings and plain messages.
 */
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A client's callback that shows the messages and progress of a long server task.
 */
public interface RmiProgress extends Remote
{
	public void printErrorMessage(String message) throws RemoteException;

	public void printWarningMessage(String message) throws RemoteException;

	public void printMessage(String message) throws RemoteException;

	public void setProgress(int percent) throws RemoteException;
}
