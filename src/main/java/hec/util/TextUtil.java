/*
 * compress and uncompress are inverses: UTF-8 bytes, then gzip, then Base64, and back in reverse
 * order. Both check the encoding name first, ignoring case, and reject anything but base64 before
 * touching the text.
 */
package hec.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Text helpers.
 */
public class TextUtil
{
	/**
	 * Joins the parts into one string, with the separator between each two of them.
	 *
	 * @param sep the separator
	 * @param parts the strings to join
	 * @return the joined string
	 */
	public static String join(String sep, String[] parts)
	{	return String.join(sep, parts);
	}

	/**
	 * Compresses a text with gzip and encodes the bytes as printable text.
	 *
	 * @param text the text
	 * @param encoding the encoding of the compressed bytes; "base64" is the one there is
	 * @return the encoded compressed text
	 * @throws IOException if the encoding is unknown
	 */
	public static String compress(String text, String encoding) throws IOException
	{
		checkEncoding(encoding);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the gzip stream at the end of the try block writes its trailer before the bytes
		// are read below. Encoding inside the block would lose the end of the data.
		try (GZIPOutputStream out = new GZIPOutputStream(bytes))
		{
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/**
	 * Decodes and uncompresses a text made by compress.
	 *
	 * @param text the encoded compressed text
	 * @param encoding the encoding of the compressed bytes; "base64" is the one there is
	 * @return the original text
	 * @throws IOException if the encoding is unknown or the text is not compressed data
	 */
	public static String uncompress(String text, String encoding) throws IOException
	{
		checkEncoding(encoding);
		// Bad Base64 characters raise IllegalArgumentException, which is turned into an
		// IOException below. Data that is not gzip raises ZipException, which is already an
		// IOException.
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text))))
		{
			// readAllBytes holds the whole uncompressed text in memory.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException("Not " + encoding + " text", e);
		}
	}

	private static void checkEncoding(String encoding) throws IOException
	{
		if (!"base64".equalsIgnoreCase(encoding))
		{
			throw new IOException("Unknown encoding: " + encoding);
		}
	}
}
