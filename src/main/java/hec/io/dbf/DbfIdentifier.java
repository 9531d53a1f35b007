/*
 * Copies another DbfIdentifier through Identifier's copy constructor, so the opened file is not
 * copied.
 */
package hec.io.dbf;

import hec.io.Identifier;

/**
 * Names a dBASE (.dbf) file on the file manager's machine.
 */
public class DbfIdentifier extends Identifier
{
	private static final long serialVersionUID = 1L;

	public DbfIdentifier(DbfIdentifier id)
	{
		super(id);
	}
}
