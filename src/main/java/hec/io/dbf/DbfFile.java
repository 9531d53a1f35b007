/*
 * Adds nothing to HecFileImpl; its own type lets callers tell an opened dBASE file apart from
 * other files.
 */
package hec.io.dbf;

import hec.io.HecFileImpl;
import hec.server.RemoteWrapper;

/**
 * The client's side of a dBASE (.dbf) file opened on the file manager.
 */
public class DbfFile extends HecFileImpl
{
	private static final long serialVersionUID = 1L;

	public DbfFile(RemoteWrapper wrapper)
	{
		super(wrapper);
	}
}
