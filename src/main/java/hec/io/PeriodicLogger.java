/*
 * Starts one shared scheduled thread that logs free heap, total heap and the active thread count
 * through java.util.logging.
 */
package hec.io;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

/**
 * Logs the memory and thread counts of this process once a minute.
 */
public class PeriodicLogger
{
	private static final Logger LOGGER = Logger.getLogger(PeriodicLogger.class.getName());
	private static ScheduledExecutorService _executor;

	/**
	 * Starts the logging once.
	 * @param daemon  whether the logging thread lets the process end
	 */
	public static synchronized void runAtFixedRate(boolean daemon)
	{
		// Later calls return here, so the daemon setting of the first call holds for the life of
		// the process.
		if (_executor != null)
		{
			return;
		}
		_executor = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "PeriodicLogger");
			t.setDaemon(daemon);
			return t;
		});
		// The first entry is logged right away, then one every 60 seconds.
		_executor.scheduleAtFixedRate(() -> {
			Runtime r = Runtime.getRuntime();
			LOGGER.info("free memory=" + r.freeMemory() + " total memory=" + r.totalMemory()
				+ " threads=" + Thread.activeCount());
		}, 0, 60, TimeUnit.SECONDS);
	}
}
