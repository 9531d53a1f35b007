/*
 * Holds a start and an end byte offset as immutable public fields; a negative value is a
 * FileOffsetError code, such as -1 for invalid arguments, rather than a position.
 */
package hec.io;

import java.io.Serializable;

/**
 * A byte range of a file, or FileOffsetError codes where it could not be found.
 */
public class FileOffsets implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final long startOffset;
	public final long endOffset;

	public FileOffsets(long startOffset, long endOffset)
	{
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}
}
