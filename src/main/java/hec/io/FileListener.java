/*
 * Declares the callback a FileMonitor makes, on its timer thread, for each change it sees.
 */
package hec.io;

import java.io.File;
import java.util.EventListener;

/**
 * Told by a FileMonitor when a watched file changes.
 */
public interface FileListener extends EventListener
{
	void fileChanged(File file);
}
