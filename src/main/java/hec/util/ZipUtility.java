/*
 * Deflates with default settings, collecting output in 8 KB chunks until the deflater reports it
 * is finished, and end() then frees its native memory. The output is zlib-wrapped, so an Inflater
 * with default settings reads it back.
 */
package hec.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * Compression of byte arrays (deflate, read back with an Inflater).
 */
public class ZipUtility
{
	/**
	 * Compresses the bytes, whatever their length.
	 *
	 * @param bytes the bytes
	 * @return the deflated bytes
	 */
	public static byte[] zip(byte[] bytes)
	{
		Deflater deflater = new Deflater();
		deflater.setInput(bytes);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished())
		{
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}
}
