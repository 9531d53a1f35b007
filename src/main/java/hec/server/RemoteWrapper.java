/*
 * Travels inside remote calls by serialization. export swaps a local object for its stub and keeps
 * the object itself in a transient field. A deserialized copy lacks that field, so its getObject
 * returns the stub.
 */
package hec.server;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Carries a remote object, such as a client's callback, inside an argument or a result of
 * a remote call.
 */
public class RemoteWrapper implements Serializable
{
	private Remote _remote;

	public RemoteWrapper()
	{
	}

	public RemoteWrapper(Remote remote)
	{
		_remote = remote;
	}

	public Remote getRemote()
	{
		return _remote;
	}

	public void setRemote(Remote remote)
	{
		_remote = remote;
	}

	/**
	 * Being transient, this is never serialized and is null on the receiving side.
	 */
	private transient Object _object;
	private int _bindPort;
	private String _name;
	private boolean _exported;

	/**
	 * @return the object itself where getRemote() gives its stub
	 */
	public Object getObject()
	{
		return _object == null ? _remote : _object;
	}

	public void setBindPort(int bindPort)
	{
		_bindPort = bindPort;
	}

	public void setName(String name)
	{
		_name = name;
	}

	/**
	 * @param exported true when the object is already a stub or exported
	 */
	public void setExported(boolean exported)
	{
		_exported = exported;
	}

	/**
	 * Exports the object on the bind port, unless it is exported; getRemote() then gives its stub.
	 */
	void export(RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException
	{
		// The flag keeps the object from being exported twice, which UnicastRemoteObject refuses.
		// Calling setExported(true) skips export for an object that is already a stub.
		if (!_exported)
		{
			_object = _remote;
			// With the default _bindPort of 0, the object is exported on any free port.
			_remote = UnicastRemoteObject.exportObject(_remote, _bindPort, csf, ssf);
			_exported = true;
		}
	}
}
