/*
 * Carries a RemoteWrapper across the wire and hands back the remote file object it holds, which
 * callers use to act on the opened file.
 */
package hec.io;

import hec.csinterface.RmiFile;
import hec.server.RemoteWrapper;

import java.io.Serializable;

/**
 * The client's side of a file opened on the file manager: it carries the opened RmiFile.
 */
public class HecFileImpl implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final RemoteWrapper _wrapper;

	public HecFileImpl(RemoteWrapper wrapper)
	{
		_wrapper = wrapper;
	}

	/**
	 * @return the opened file, reached over RMI when the file manager runs in another process
	 */
	public RmiFile getRmiFile()
	{
		// The wrapper must hold an RmiFile; any other object fails here with a ClassCastException.
		return (RmiFile) _wrapper.getRemote();
	}
}
