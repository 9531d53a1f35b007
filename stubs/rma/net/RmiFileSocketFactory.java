/*
 * Stand-in for the outside rma.net library: hands out server connections for copying files
 * over a plain socket.
 */
package rma.net;

import java.io.IOException;
import java.net.ServerSocket;

public class RmiFileSocketFactory
{
	private static final RmiFileSocketFactory INSTANCE = new RmiFileSocketFactory();

	public static RmiFileSocketFactory getInstance()
	{
		return INSTANCE;
	}

	/**
	 * A started thread listening on a free port for one copy session.
	 */
	public SocketConnectionThread getServerConnection() throws IOException
	{
		SocketConnectionThread thread = new SocketConnectionThread(new ServerSocket(0));
		thread.start();
		return thread;
	}
}
