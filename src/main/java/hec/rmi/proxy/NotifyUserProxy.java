/*
 * Forwards each call to the server and unwraps the reflection exception, so callers get the
 * server's exceptions as the interface declares them.
 */
package hec.rmi.proxy;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A client's handle on a server that tells the user, on the console, when a call fails to
 * reach the server, then passes the failure on.
 */
public class NotifyUserProxy implements InvocationHandler, Serializable
{
	private final Remote _server;
	private final String _message;

	public NotifyUserProxy(Remote server, String message)
	{
		_server = server;
		_message = message;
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
			// Only a RemoteException, a failure of the remote call itself, prints the message.
			// Other exceptions pass on without it.
			if (e.getCause() instanceof RemoteException)
			{
				System.err.println(_message + e.getCause());
			}
			throw e.getCause();
		}
	}
}
