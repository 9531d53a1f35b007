/*
 * Stand-in for the outside rma.util.logging library: a Flogger logger named after a marker
 * class, so each marker's messages can be switched on or off by that name.
 */
package rma.util.logging;

import java.util.logging.Level;

import com.google.common.flogger.AbstractLogger;
import com.google.common.flogger.LogContext;
import com.google.common.flogger.LoggingApi;
import com.google.common.flogger.backend.Platform;
import com.google.common.flogger.parser.DefaultPrintfMessageParser;
import com.google.common.flogger.parser.MessageParser;

public final class MarkingClassLogger extends AbstractLogger<MarkingClassLogger.Api>
{
	public interface Api extends LoggingApi<Api>
	{
	}

	private static final class NoOp extends LoggingApi.NoOp<Api> implements Api
	{
	}

	private static final NoOp NO_OP = new NoOp();

	private MarkingClassLogger(Class<?> marker)
	{
		super(Platform.getBackend(marker.getName()));
	}

	public static MarkingClassLogger forMarkingClass(Class<?> marker)
	{
		return new MarkingClassLogger(marker);
	}

	@Override
	public Api at(Level level)
	{
		boolean loggable = isLoggable(level);
		boolean forced = Platform.shouldForceLogging(getName(), level, loggable);
		return loggable || forced ? new Context(level, forced) : NO_OP;
	}

	private final class Context extends LogContext<MarkingClassLogger, Api> implements Api
	{
		private Context(Level level, boolean forced)
		{
			super(level, forced);
		}

		@Override
		protected MarkingClassLogger getLogger()
		{
			return MarkingClassLogger.this;
		}

		@Override
		protected Api api()
		{
			return this;
		}

		@Override
		protected Api noOp()
		{
			return NO_OP;
		}

		@Override
		protected MessageParser getMessageParser()
		{
			return DefaultPrintfMessageParser.getInstance();
		}
	}
}
