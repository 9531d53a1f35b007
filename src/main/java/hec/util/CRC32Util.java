/*
 * Streams the file through java.util.zip.CRC32 in 8 KB reads, so memory use stays fixed, and keeps
 * the last result. getFileCRC gives 0 before any computation and keeps the previous value after a
 * failed one.
 */
package hec.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Computes the CRC-32 of a file.
 */
public class CRC32Util
{
	private long _fileCRC;

	/**
	 * Reads the whole file and keeps its CRC-32 for getFileCRC().
	 *
	 * @param path the file
	 * @return the CRC-32
	 * @throws IOException if the file can't be read
	 */
	public long computeFileCRC32(String path) throws IOException
	{
		CRC32 crc = new CRC32();
		try (InputStream in = new FileInputStream(path))
		{
			byte[] buffer = new byte[8192];
			for (int len = in.read(buffer); len > 0; len = in.read(buffer))
			{
				crc.update(buffer, 0, len);
			}
		}
		_fileCRC = crc.getValue();
		return _fileCRC;
	}

	public long getFileCRC()
	{
		return _fileCRC;
	}
}
