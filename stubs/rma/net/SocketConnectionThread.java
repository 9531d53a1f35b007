/*
 * Stand-in for the outside rma.net library: serves one copy session. The client connects,
 * sends a file path on one line and receives that file's bytes; the thread then ends. It also
 * ends when nobody connects within a minute.
 */
package rma.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SocketConnectionThread extends Thread
{
	private final ServerSocket _serverSocket;

	SocketConnectionThread(ServerSocket serverSocket)
	{
		super("SocketConnectionThread:" + serverSocket.getLocalPort());
		_serverSocket = serverSocket;
		setDaemon(true);
	}

	public int getPort()
	{
		return _serverSocket.getLocalPort();
	}

	@Override
	public void run()
	{
		try (ServerSocket server = _serverSocket)
		{
			server.setSoTimeout(60000);
			try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				Files.copy(Paths.get(in.readLine()), out);
			}
		}
		catch (IOException e)
		{
			System.out.println("SocketConnectionThread: " + e);
		}
	}
}
