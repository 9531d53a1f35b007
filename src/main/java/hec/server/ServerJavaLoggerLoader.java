/*
 * Rereads the logging configuration each time it is called. A read or permission failure is logged
 * as a warning instead of thrown, so callers need no handling.
 */
package hec.server;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Loads the server's java.util.logging configuration again, from the file named by
 * -Djava.util.logging.config.file or else the Java default.
 */
public class ServerJavaLoggerLoader
{
	public static void loadConfiguration()
	{
		try
		{
			LogManager.getLogManager().readConfiguration();
		}
		catch (IOException | SecurityException e)
		{
			Logger.getLogger(ServerJavaLoggerLoader.class.getName()).log(Level.WARNING, "Unable to load the logging configuration", e);
		}
	}
}
