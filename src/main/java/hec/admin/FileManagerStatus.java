/*
 * Builds a status report of the file manager. setFileList fills a sorted map with each open path
 * and an empty holder. setFileManager then asks the remote manager who write-locks each of those
 * paths, and toString prints the start time, the file count and each path in path order.
 * setFileManager only walks paths already in the map, so it must come after setFileList.
 */
package hec.admin;

import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.io.StatusObject;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The file manager's status: its start time and each open file with the user holding its write
 * lock.
 */
public class FileManagerStatus extends StatusObject
{
	private static final long serialVersionUID = 1L;

	private String _startTime;
	/** open file path -> write lock holder, "" when unlocked */
	private final Map<String, String> _files = new TreeMap<>();

	public void setFileList(Map<String, ?> fileList)
	{
		_files.clear();
		// Only the keys are read; the map's values of any type are ignored.
		for (String path : fileList.keySet())
		{
			_files.put(path, "");
		}
	}

	public void setStartTime(String startTime)
	{
		_startTime = startTime;
	}

	/**
	 * Asks the file manager who locks each file of the list.
	 */
	public void setFileManager(RmiFileManager fileManager)
	{
		for (Map.Entry<String, String> file : _files.entrySet())
		{
			try
			{
				String lockedBy = fileManager.getLockedBy(new Identifier(file.getKey()));
				// A null holder is stored as "", so toString shows the file as unlocked.
				file.setValue(lockedBy == null ? "" : lockedBy);
			}
			catch (RemoteException e)
			{
				// A failed remote call leaves the exception text as the holder, so toString prints
				// "write locked by unknown: ..." for that file.
				file.setValue("unknown: " + e);
			}
		}
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("Start Time: " + _startTime + "\nOpen Files: " + _files.size());
		for (Map.Entry<String, String> file : _files.entrySet())
		{
			sb.append("\n").append(file.getKey()).append(file.getValue().isEmpty() ? "" : ": write locked by " + file.getValue());
		}
		return sb.toString();
	}
}
