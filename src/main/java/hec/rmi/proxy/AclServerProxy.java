/*
 * Checks each call made on a proxy before passing it on to the server. invoke asks the AclServer
 * whether the method name needs a check, then matches the caller's address and user against the
 * current AclFile. The list sits in a volatile field, so reloadAclFile or setAclFile can swap it
 * while calls are being served.
 */
package hec.rmi.proxy;

import com.google.common.flogger.FluentLogger;

import hec.lang.UserId;
import hec.security.AclFile;
import hec.server.AclServer;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.AccessException;
import java.rmi.Remote;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;

import rma.util.RMAIO;

/**
 * Stands between the RMI runtime and a server: a call passes only when the server lets
 * anyone make it, or when the server's access control list allows the calling address and
 * user. Others get an AccessException.
 */
public class AclServerProxy implements InvocationHandler
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	private final Remote _server;
	private final AclServer _aclServer;
	private volatile AclFile _aclFile;

	public AclServerProxy(Remote server, AclServer aclServer)
	{
		_server = server;
		_aclServer = aclServer;
		// The list is read at construction. If that fails, the field stays null and every checked
		// call is refused until a later load succeeds.
		reloadAclFile();
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		String cmd = method.getName();
		if (!_aclServer.allowsUnsecuredCmd(cmd))
		{
			String clientIp = getClientIpAddress();
			String userId = UserId.getUserId();
			// The volatile field is read once, so a reload during the check can't switch lists
			// midway.
			AclFile aclFile = _aclFile;
			// A null address, as outside a remote call, still goes to AclFile, where only an entry
			// whose address is "*" allows it.
			if (aclFile == null || !aclFile.checkAclEntries(clientIp, userId))
			{
				LOGGER.atWarning().log("%s refused to %s at %s", cmd, userId, clientIp);
				throw new AccessException(cmd + ": " + userId + " at " + clientIp + " is not in the access control list");
			}
			if (isDebugOn())
			{
				System.out.println("AclServerProxy: " + cmd + " allowed to " + userId + " at " + clientIp);
			}
		}
		try
		{
			// Calls the same method with the same arguments on the server, which therefore has to
			// implement the proxied interface.
			return method.invoke(_server, args);
		}
		catch (InvocationTargetException e)
		{
			// Rethrows the server's own exception, so the client sees it and not the reflection
			// wrapper.
			throw e.getCause();
		}
	}

	/**
	 * @return true when -Dhec.rmi.proxy.AclServerProxy.debug=true asks to print each call allowed.
	 */
	public boolean isDebugOn()
	{
		return Boolean.getBoolean("hec.rmi.proxy.AclServerProxy.debug");
	}

	/**
	 * @return the address of the client whose call this thread serves, null outside a remote call.
	 */
	public String getClientIpAddress()
	{
		try
		{
			return RemoteServer.getClientHost();
		}
		catch (ServerNotActiveException e)
		{
			return null;
		}
	}

	public AclFile getAclFile()
	{
		return _aclFile;
	}

	public boolean setAclFile(AclFile aclFile)
	{
		// Always reports success. The new list applies from the next call on, because invoke reads
		// the field afresh each time.
		_aclFile = aclFile;
		return true;
	}

	/**
	 * Reads the file the server names again; on failure the list read before stays.
	 */
	public boolean reloadAclFile()
	{
		String fileName = _aclServer.getAclFileName();
		try
		{
			_aclFile = new AclFile(RMAIO.parsePathName(fileName));
			return true;
		}
		catch (IOException e)
		{
			LOGGER.atWarning().withCause(e).log("Unable to read the access control list %s", fileName);
			return false;
		}
	}
}
