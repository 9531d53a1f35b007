/*
 * Every method is a remote call that can fail with RemoteException, so each call site must handle
 * network failure. Clients check liveness and memory, read status as text or as a StatusObject
 * chosen by an int type, pause and resume, and request shutdown with a type and a delay in
 * seconds. They can also inspect logged-in users and the login servers it registered with, and
 * read, replace or reload its access control list.
 */
package hec.csinterface;

import hec.io.StatusObject;
import hec.lang.UserIdKey;
import hec.security.AclFile;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.PublicKey;
import java.util.List;
import java.util.Properties;

/**
 * The commands every RMI server offers to manage it remotely: liveness, status, pause,
 * shutdown, logging, logged-in users and its access control list.
 */
public interface ControllableServer extends Remote
{
	public boolean isAlive() throws RemoteException;

	public PublicKey getPublicKey() throws RemoteException;

	public String getControllableServerStartTime() throws RemoteException;

	/**
	 * Returns one string per thread entry rather than a single report.
	 */
	public String[] threadStatus() throws RemoteException;

	public boolean shutdown(int shutDownType, int delaySeconds) throws RemoteException;

	public String getStatusString(int statusType) throws RemoteException;

	public StatusObject getStatusObject(int statusType) throws RemoteException;

	public boolean setPaused(boolean pause) throws RemoteException;

	public boolean isPaused() throws RemoteException;

	public long[] getMemoryUsage() throws RemoteException;

	public String getServerProperty(String propName) throws RemoteException;

	public Properties getServerProperties() throws RemoteException;

	/**
	 * Raw List; this interface does not fix the element type, so callers must cast.
	 */
	public List getKnownLoggedInUsers() throws RemoteException;

	/**
	 * Checks a user id together with a session id and answers with a UserIdKey.
	 */
	public UserIdKey isValidUserId(String userId, long sessionId) throws RemoteException;

	public List getLoginServerUrlsRegisteredWith() throws RemoteException;

	public AclFile getAclFile() throws RemoteException;

	public boolean setAclFile(AclFile aclFile) throws RemoteException;

	public boolean reloadAclFile() throws RemoteException;

	public String getServerUrl() throws RemoteException;

	public void loadLoggingConfiguration(String config) throws RemoteException;

	public void loadLoggingConfiguration() throws RemoteException;

	public StatusObject getPublicServerStatus() throws RemoteException;

	public boolean isAclAuthenticated() throws RemoteException;
}
