/*
 * Adds a status method to a controllable server, and subclasses write their own state as
 * keyword=value; pairs.
 */
package hec.message;

import hec.server.ControllableServerImpl;

import java.rmi.RemoteException;

/**
 * A server that reports its status as one line of "keyword=value;" pairs.
 */
public abstract class StatusReportingServer extends ControllableServerImpl
{
	/**
	 * Construction can fail with a RemoteException from the superclass, which takes the port.
	 */
	public StatusReportingServer(int port) throws RemoteException
	{
		super(port);
	}

	/**
	 * Appends the server's status.
	 *
	 * @param sb where to append, or null for a new buffer
	 * @return the buffer
	 */
	public abstract StringBuffer getStatus(StringBuffer sb);
}
