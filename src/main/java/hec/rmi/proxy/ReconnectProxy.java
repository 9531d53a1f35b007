/*
 * Forwards calls to the server stub and retries once after a fresh lookup when the failure shows
 * the stub can no longer reach its object. The new stub then serves all later calls.
 */
package hec.rmi.proxy;

import hec.rmi.Naming;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;

/**
 * A client's handle on a server that, when a call cannot reach the server, looks the
 * server up again by its URL and makes the call once more.
 */
public class ReconnectProxy implements InvocationHandler, Serializable
{
	private Remote _server;
	private final String _serverUrl;

	public ReconnectProxy(Remote server, String serverUrl)
	{
		_server = server;
		_serverUrl = serverUrl;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		try
		{
			return method.invoke(_server, args);
		}
		catch (InvocationTargetException e)
		{
			Throwable cause = e.getCause();
			// Only connection failures and an object that is no longer exported lead to a retry.
			// Any other exception, including other RemoteExceptions, goes straight to the caller.
			if (!(cause instanceof ConnectException || cause instanceof ConnectIOException
				|| cause instanceof NoSuchObjectException))
			{
				throw cause;
			}
		}
		// If this lookup fails, its exception reaches the caller and _server keeps the old stub.
		_server = Naming.lookup(_serverUrl);
		try
		{
			return method.invoke(_server, args);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}
}
