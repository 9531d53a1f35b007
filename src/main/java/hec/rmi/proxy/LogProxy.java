/*
 * Wraps a Remote target behind a dynamic proxy. Each call is timed with the wall clock and logged
 * at info level, on success and on failure alike, and then the result is returned or the target's
 * own exception is rethrown.
 */
package hec.rmi.proxy;

import com.google.common.flogger.FluentLogger;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.util.Arrays;

/**
 * Logs every call made through it to the target, with its arguments, time taken and failure.
 */
public class LogProxy implements InvocationHandler, Serializable
{
	private static final long serialVersionUID = 1L;
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	private final Remote _target;

	public LogProxy(Remote target)
	{
		_target = target;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		long start = System.currentTimeMillis();
		try
		{
			Object result = method.invoke(_target, args);
			// For a method with no parameters the proxy passes null args, which Arrays.toString
			// prints as "null".
			LOGGER.atInfo().log("%s%s took %d ms", method.getName(), Arrays.toString(args), System.currentTimeMillis() - start);
			return result;
		}
		catch (InvocationTargetException e)
		{
			LOGGER.atInfo().log("%s%s failed after %d ms: %s", method.getName(), Arrays.toString(args), System.currentTimeMillis() - start, e.getCause());
			throw e.getCause();
		}
	}
}
