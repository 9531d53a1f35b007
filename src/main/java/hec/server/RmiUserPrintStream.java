/*
 * Only println(String) adds the prefix, in the form "host user: text"; every other print method
 * passes through unchanged.
 */
package hec.server;

import hec.lang.UserId;

import java.io.PrintStream;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;

/**
 * Prints a server's lines, starting each line printed while serving a remote call with
 * the caller's address and user.
 */
public class RmiUserPrintStream extends PrintStream
{
	public RmiUserPrintStream(PrintStream out)
	{
		// true turns on autoflush, so each line goes out as soon as it is printed.
		super(out, true);
	}

	@Override
	public void println(String x)
	{
		try
		{
			x = RemoteServer.getClientHost() + " " + UserId.getUserId() + ": " + x;
		}
		catch (ServerNotActiveException e)
		{
			// not serving a remote call
		}
		super.println(x);
	}
}
