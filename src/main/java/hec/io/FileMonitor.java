/*
 * Watches files by polling on one daemon timer thread, started in the constructor, that runs for
 * the life of the process. addFile records a file's current modification time and its listener in
 * two concurrent maps. Each poll compares the new time with the recorded one and calls the
 * listener when they differ. updateLastModified lets the caller move the recorded time so that its
 * own writes are not reported.
 */
package hec.io;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Polls watched files and tells their listeners when a file's modification time changes.
 */
public class FileMonitor
{
	private final Map<File, Long> _lastModified = new ConcurrentHashMap<>();
	private final Map<File, FileListener> _listeners = new ConcurrentHashMap<>();

	/**
	 * @param pollMillis the time between two looks at the files
	 */
	public FileMonitor(long pollMillis)
	{
		// The daemon timer does not keep the process alive, and the first poll comes one interval
		// after construction.
		new Timer("FileMonitor", true).schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				for (Map.Entry<File, FileListener> entry : _listeners.entrySet())
				{
					File file = entry.getKey();
					// Boxed so equals can compare it with the previous value; a missing file reads
					// as 0, so deleting a watched file also counts as a change.
					Long time = file.lastModified();
					try
					{
						// put stores the new time and returns the old one, so the compare and the
						// update happen in one call.
						if (!time.equals(_lastModified.put(file, time)))
						{
							entry.getValue().fileChanged(file);
						}
					}
					catch (RuntimeException e)
					{
						// A failing listener is logged and skipped, so the other files are still
						// polled and the timer thread keeps running.
						System.out.println("FileMonitor: " + file + " " + e);
					}
				}
			}
		}, pollMillis, pollMillis);
	}

	public void addFile(File file, FileListener listener)
	{
		// The time is recorded before the listener is added, so every file the poll loop sees
		// already has a time and an untouched file shows no change.
		_lastModified.put(file, file.lastModified());
		_listeners.put(file, listener);
	}

	public void removeFile(File file)
	{
		_listeners.remove(file);
		_lastModified.remove(file);
	}

	public boolean contains(File file)
	{
		return _listeners.containsKey(file);
	}

	/**
	 * Records a change made by the caller itself, so that no listener hears of it.
	 */
	public void updateLastModified(File file, long lastModified)
	{
		_lastModified.put(file, lastModified);
	}
}
