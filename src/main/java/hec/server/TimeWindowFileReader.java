/*
 * Both searches go through find, which binary-searches byte offsets, and lineAt, which moves an
 * offset forward to the next stamped line. lineAt leaves that line in _line for stampAfter, so one
 * instance must not serve two searches at once.
 */
package hec.server;

import hec.io.FileOffsetError;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Finds a time window in a log file whose lines begin with time stamps that sort as text, such
 * as "2024-05-01 12:00:00". Lines that do not begin with a digit continue the line before them.
 * The search is a binary search over the file's bytes.
 */
public class TimeWindowFileReader
{
	private String _line;

	/**
	 * @return the offset of the first line stamped at or after startTime, the file's length
	 *         when there is none
	 */
	public long findStartOffset(File file, String startTime)
	{
		return find(file, startTime, 0, false);
	}

	/**
	 * @return the offset after the last line stamped at or before endTime, searching from
	 *         searchFrom
	 */
	public long findEndOffset(File file, String endTime, long searchFrom)
	{
		return find(file, endTime, searchFrom, true);
	}

	private long find(File file, String time, long from, boolean after)
	{
		try (RandomAccessFile raf = new RandomAccessFile(file, "r"))
		{
			long lo = from;
			long hi = raf.length();
			while (lo < hi)
			{
				long mid = (lo + hi) >>> 1;
				// End of file counts as past the time, so the search never settles beyond the last
				// stamped line. The start search stops at the first line at or after the time, and
				// the end search at the first line strictly after it.
				if (lineAt(raf, mid) == raf.length() || stampAfter(time, after))
				{
					hi = mid;
				}
				else
				{
					lo = mid + 1;
				}
			}
			return lineAt(raf, lo);
		}
		catch (IOException e)
		{
			// On a read failure the result is the error code of FileOffsetError.INVALID_ARGUMENTS,
			// not an offset.
			return FileOffsetError.INVALID_ARGUMENTS.getErrorCode();
		}
	}

	private boolean stampAfter(String time, boolean strictly)
	{
		// Compares only as many characters as the time has. For example, the line "12:00:05 ok"
		// and the time "12:00" compare equal.
		int cmp = _line.substring(0, Math.min(_line.length(), time.length())).compareTo(time);
		return strictly ? cmp > 0 : cmp >= 0;
	}

	/**
	 * @return the offset of the first stamped line that starts at or after pos, kept in _line
	 */
	private long lineAt(RandomAccessFile raf, long pos) throws IOException
	{
		raf.seek(Math.max(pos - 1, 0));
		// Unless pos starts a line, the rest of the partial line is skipped.
		if (pos > 0 && raf.read() != '\n')
		{
			raf.readLine();
		}
		for (long start = raf.getFilePointer();; start = raf.getFilePointer())
		{
			_line = raf.readLine();
			if (_line == null)
			{
				return raf.length();
			}
			if (!_line.isEmpty() && Character.isDigit(_line.charAt(0)))
			{
				return start;
			}
		}
	}
}
