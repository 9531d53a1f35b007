package hec.server;

import java.io.Serializable;
import java.rmi.Remote;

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
}
