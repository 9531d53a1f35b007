/*
 * Holds a path, an optional name and a directory flag that a client sends to the file manager, and
 * the opened file handle that comes back. initToFile sets the flag from the disk.
 * instantiateRmiFile builds the server-side file object from string arguments.
 */
package hec.io;

import hec.server.RmiFileImpl;

import java.io.File;
import java.io.Serializable;

/**
 * Names a file or directory on the file manager's machine. An Identifier the file manager hands
 * back carries the opened file (getFile()).
 */
public class Identifier implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * true when the path names a directory; a client sets it to have newFile create one
	 */
	public boolean _directory;

	private final String _path;
	private String _name;
	private HecFileImpl _file;

	public Identifier(String path)
	{
		_path = path;
	}

	/**
	 * Copies the path, name and directory flag but not the opened file, so the copy names the same
	 * file without carrying the handle.
	 */
	public Identifier(Identifier id)
	{
		_path = id._path;
		_name = id._name;
		_directory = id._directory;
	}

	public String getPath()
	{
		return _path;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public boolean isDirectory()
	{
		return _directory;
	}

	/**
	 * Takes up what the file on disk is.
	 */
	public void initToFile(File file)
	{
		// Only the directory flag is taken from the file; the path and name stay as they were.
		_directory = file.isDirectory();
	}

	public HecFileImpl getFile()
	{
		return _file;
	}

	public void setFile(HecFileImpl file)
	{
		_file = file;
	}

	/**
	 * Makes the server-side object of an opened file.
	 *
	 * @param id the file
	 * @param extension the file's extension
	 * @param args the owner, true path and relative path
	 * @return the RmiFile implementation
	 */
	public static Object instantiateRmiFile(Identifier id, String extension, String[] args)
	{
		// args must have at least three entries, in the order owner, true path, relative path.
		return new RmiFileImpl(args[0], args[1], args[2]);
	}
}
