/*
 * Keeps a snapshot of each file's modification time per user and folder. The snapshot is taken
 * when the folder is added and replaced on every check, so each change is reported once. All
 * public methods synchronize on the one instance, because checks walk and replace the same maps
 * that add and remove change. Only entries directly in the folder are listed, and subfolders count
 * as entries with their own times.
 */
package hec.server;

import hec.model.FileChangeInfo;
import hec.model.FileChangeInfo.ChangeType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks the folders each user listens to: it keeps the modification time of every file in a
 * folder and reports the files added, modified or deleted since the user last looked.
 */
public class ServerFileListener
{
	/** user -> folder -> file path -> modification time */
	private final Map<String, Map<String, Map<String, Long>>> _listeners = new HashMap<>();

	public synchronized boolean addListener(String user, String folder)
	{
		if (!new File(folder).isDirectory())
		{
			return false;
		}
		Map<String, Map<String, Long>> folders = _listeners.computeIfAbsent(user, u -> new HashMap<>());
		// Adding a folder that is already watched keeps its old snapshot and returns false.
		if (folders.containsKey(folder))
		{
			return false;
		}
		folders.put(folder, listFolder(folder));
		return true;
	}

	public synchronized boolean removeListener(String user, String folder)
	{
		Map<String, Map<String, Long>> folders = _listeners.get(user);
		return folders != null && folders.remove(folder) != null;
	}

	public synchronized void clearAllListenersForUser(String user)
	{
		_listeners.remove(user);
	}

	/**
	 * @return the changes in the user's folders since the last look
	 */
	public synchronized List<FileChangeInfo> checkForFileChanges(String user)
	{
		List<FileChangeInfo> changes = new ArrayList<>();
		Map<String, Map<String, Long>> folders = _listeners.get(user);
		if (folders == null)
		{
			return changes;
		}
		for (Map.Entry<String, Map<String, Long>> entry : folders.entrySet())
		{
			Map<String, Long> before = entry.getValue();
			Map<String, Long> now = listFolder(entry.getKey());
			for (Map.Entry<String, Long> file : now.entrySet())
			{
				// Removing each current file from the old snapshot leaves only the deleted files
				// in it.
				Long time = before.remove(file.getKey());
				if (time == null)
				{
					changes.add(new FileChangeInfo(file.getKey(), ChangeType.ADDED));
				}
				else if (!time.equals(file.getValue()))
				{
					// For example, a time that goes from 1000 to 2000 reports MODIFIED, and an
					// unchanged time reports nothing.
					changes.add(new FileChangeInfo(file.getKey(), ChangeType.MODIFIED));
				}
			}
			for (String path : before.keySet())
			{
				changes.add(new FileChangeInfo(path, ChangeType.DELETED));
			}
			// The new listing becomes the snapshot; replacing an entry's value is allowed while
			// iterating the map.
			entry.setValue(now);
		}
		return changes;
	}

	private static Map<String, Long> listFolder(String folder)
	{
		Map<String, Long> files = new HashMap<>();
		File[] list = new File(folder).listFiles();
		// listFiles gives null for a folder that is gone or unreadable. That yields an empty
		// snapshot, so all its files then show as deleted.
		if (list != null)
		{
			for (File file : list)
			{
				files.put(file.getPath(), file.lastModified());
			}
		}
		return files;
	}
}
