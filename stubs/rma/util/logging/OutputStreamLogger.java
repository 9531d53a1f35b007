/*
 * Stand-in for the outside rma.util.logging library's OutputStreamLogger: an output
 * stream that sends each line written to it to a java.util.logging logger.
 */
package rma.util.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OutputStreamLogger extends OutputStream
{
	private final Logger _logger = Logger.getLogger("stdout");
	private final ByteArrayOutputStream _line = new ByteArrayOutputStream();

	@Override
	public synchronized void write(int b)
	{
		if( b == '\n' )
		{
			flush();
		}
		else if( b != '\r' )
		{
			_line.write(b);
		}
	}

	@Override
	public synchronized void flush()
	{
		if( _line.size() > 0 )
		{
			_logger.log(Level.INFO, _line.toString(Charset.defaultCharset()));
			_line.reset();
		}
	}
}
