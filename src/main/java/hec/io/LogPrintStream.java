/*
 * Sends every byte written to a log file chosen by formatting the current time with the cycle's
 * pattern, and opens a new file whenever the formatted text changes. Writes, flushes and closes
 * are synchronized. That also keeps the shared SimpleDateFormat to one thread at a time.
 */
package hec.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes a server's output to a log file that changes with the time cycle: a new file
 * <directory>/<baseName>.<time>.log each hour ("hr"), day ("dy"), month ("mo") or year ("yr").
 */
public class LogPrintStream extends OutputStream
{
	private final File _directory;
	private final String _baseName;
	private final SimpleDateFormat _cycleFormat;
	private final PrintStream _echo;
	private String _currentCycle;
	private OutputStream _out;

	/**
	 * @param localTime  name the files by local time, else by UTC
	 * @param echo  also write everything to the System.out of the moment
	 */
	public LogPrintStream(String directory, String baseName, String timeCycle, boolean localTime, boolean echo)
	{
		_directory = new File(directory);
		_baseName = baseName;
		// Day is the default: "dy" and any unknown cycle both use yyyyMMdd.
		String pattern = "yyyyMMdd";
		if ("hr".equalsIgnoreCase(timeCycle))
		{
			pattern = "yyyyMMdd-HH";
		}
		else if ("mo".equalsIgnoreCase(timeCycle))
		{
			pattern = "yyyyMM";
		}
		else if ("yr".equalsIgnoreCase(timeCycle))
		{
			pattern = "yyyy";
		}
		_cycleFormat = new SimpleDateFormat(pattern);
		// With UTC, a daily cycle changes files at UTC midnight, not at local midnight.
		_cycleFormat.setTimeZone(localTime ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC"));
		// Captured now, so later replacing System.out does not change where echoes go.
		_echo = echo ? System.out : null;
	}

	@Override
	public synchronized void write(int b) throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException
	{
		// The time is checked on every write, so the first write after a cycle ends opens the next
		// file; with no writes, no file is made.
		String cycle = _cycleFormat.format(new Date());
		if (!cycle.equals(_currentCycle))
		{
			close();
			_directory.mkdirs();
			// Opened in append mode, so a restart within the same cycle adds to the existing file
			// rather than overwriting it.
			_out = new FileOutputStream(new File(_directory, _baseName + "." + cycle + ".log"), true);
			_currentCycle = cycle;
		}
		_out.write(b, off, len);
		if (_echo != null)
		{
			_echo.write(b, off, len);
		}
	}

	@Override
	public synchronized void flush() throws IOException
	{
		if (_out != null)
		{
			_out.flush();
		}
	}

	@Override
	public synchronized void close() throws IOException
	{
		if (_out != null)
		{
			_out.close();
			// Nulled so that flush does nothing and the next write opens a file again.
			_out = null;
		}
	}
}
