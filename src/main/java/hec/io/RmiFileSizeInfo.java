/*
 * Holds three longs as public fields so the values can be sent to a client and compared.
 */
package hec.io;

import java.io.Serializable;

/**
 * The modification time, length and CRC-32 of a remote file.
 */
public class RmiFileSizeInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public long lastModDate;
	public long length;
	public long checkSum;
}
