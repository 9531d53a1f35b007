/*
 * Describes one change to a file as a path plus whether it was added, modified or deleted, and is
 * immutable so it can be sent to listeners.
 */
package hec.model;

import java.io.Serializable;

/**
 * A change found in a folder that a user listens to.
 */
public class FileChangeInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public enum ChangeType
	{
		ADDED, MODIFIED, DELETED
	}

	private final String _path;
	private final ChangeType _changeType;

	public FileChangeInfo(String path, ChangeType changeType)
	{
		_path = path;
		_changeType = changeType;
	}

	public String getPath()
	{
		return _path;
	}

	public ChangeType getChangeType()
	{
		return _changeType;
	}

	@Override
	public String toString()
	{
		// Prints the change type before the path, for example ADDED followed by the path.
		return _changeType + " " + _path;
	}
}
