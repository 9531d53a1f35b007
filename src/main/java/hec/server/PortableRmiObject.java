/*
 * Lets a subclass serve in the same process or over RMI. rebindServer(url) records the base URL
 * and marks the server networked, then exports getServerSideProxies once and binds its stub,
 * wrapped by getClientSideProxies, through Naming. Unless overridden, both hooks hand back their
 * input unchanged. Remote wrappers added once the server is networked are exported as they arrive.
 * unbindServer removes the binding and unexports, so a later rebind exports again.
 */
package hec.server;

import hec.rmi.Naming;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

/**
 * A server object that works in the same process as its user, or, once bound under a
 * URL, over RMI. Binding exports the server-side proxies of the object and binds them,
 * wrapped in the client-side proxies, under getUrl() + getName().
 */
public abstract class PortableRmiObject extends UnicastRemoteObject
{
	/** The port of the RMI registry. */
	protected int port;
	/** The base URL, "//host:port/", the server is bound under. */
	protected String stringUrl;
	/** Whether the server is bound for RMI clients. */
	protected boolean networked;

	private String _name;
	private Remote _exported;

	public PortableRmiObject() throws RemoteException
	{
		super();
	}

	public PortableRmiObject(int rmiPort) throws RemoteException
	{
		super();
		// Only records the registry port; nothing is bound until rebindServer runs.
		port = rmiPort;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	/**
	 * @return the base URL, ending in "/", the server is bound under; null before it is bound.
	 */
	public String getUrl() throws RemoteException
	{
		return stringUrl;
	}

	public boolean getNetworked()
	{
		return networked;
	}

	/**
	 * Binds the server under url + getName().
	 * @param url the base URL, "//host:port/"
	 */
	public void rebindServer(String url)
	{
		stringUrl = url;
		// This is set before binding, so wrappers added from now on are exported even if the bind
		// below fails.
		networked = true;
		rebindServer();
	}

	/**
	 * Binds the server under getUrl() + getName(), exporting its server-side proxies the
	 * first time.
	 */
	protected void rebindServer()
	{
		try
		{
			// Exports only once, so a later rebind reuses the same exported proxies and just binds
			// their stub again.
			if (_exported == null)
			{
				_exported = getServerSideProxies(getClass().getClassLoader());
				// Port 0 exports on any free port.
				UnicastRemoteObject.exportObject(_exported, 0);
			}
			// getUrl() has to end in "/" because the name is appended directly: "//host:1099/" and
			// "Server" give "//host:1099/Server".
			Naming.rebind(getUrl() + getName(), getClientSideProxies(UnicastRemoteObject.toStub(_exported)));
		}
		catch (Exception e)
		{
			// Every failure, remote or URL syntax, becomes an unchecked IllegalStateException,
			// which is why rebindServer(url) declares nothing.
			throw new IllegalStateException("Unable to bind " + stringUrl + getName(), e);
		}
	}

	/**
	 * Unbinds the server and stops its server-side proxies taking calls.
	 */
	public void unbindServer() throws Exception
	{
		// If unbinding throws, the method leaves before unexporting, and the proxies go on taking
		// calls.
		Naming.unbind(getUrl() + getName());
		if (_exported != null)
		{
			// true unexports even while calls are in progress. Clearing _exported makes the next
			// rebind export afresh.
			UnicastRemoteObject.unexportObject(_exported, true);
			_exported = null;
		}
	}

	/**
	 * @param server the stub of the exported server-side proxies
	 * @return what clients get when they look the server up
	 */
	protected Remote getClientSideProxies(Remote server)
	{
		return server;
	}

	/**
	 * @return what takes the remote calls and hands them to this object
	 */
	protected Remote getServerSideProxies(ClassLoader cl)
	{
		// By default the object itself takes the remote calls.
		return this;
	}

	/** The wrappers of the objects this server hands to its clients. */
	protected Vector _remoteObjects = new Vector();
	/** The socket factories of the objects this server exports; null for plain sockets. */
	protected RMIClientSocketFactory csf;
	protected RMIServerSocketFactory ssf;

	public int getRmiPort()
	{
		return port;
	}

	/**
	 * @return the port the server's objects are exported on, 0 for any free port
	 */
	public int getBindPort()
	{
		return 0;
	}

	/**
	 * @return how many ports past its registry port this server takes
	 */
	public int getNextPortOffset()
	{
		return 1;
	}

	public void addRemoteWrapper(RemoteWrapper wrapper)
	{
		try
		{
			// Passing no socket factories means plain sockets.
			addRemoteWrapper(wrapper, null, null);
		}
		catch (RemoteException e)
		{
			// The checked RemoteException from exporting becomes unchecked here.
			throw new IllegalStateException("Unable to export " + wrapper.getRemote(), e);
		}
	}

	/**
	 * Keeps the wrapper and, when the server is networked, exports its object with the socket
	 * factories.
	 */
	public void addRemoteWrapper(RemoteWrapper wrapper, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException
	{
		// A wrapper added before rebindServer(url) is only kept, and its object stays unexported.
		if (networked)
		{
			wrapper.export(csf, ssf);
		}
		// The wrapper is kept only after a successful export; if export throws, the wrapper is not
		// added.
		_remoteObjects.add(wrapper);
	}
}
