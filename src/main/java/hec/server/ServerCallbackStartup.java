/*
 * Keeps one ServerFactory per service name in a static map, so every instance in the process
 * shares it, whatever its type parameter. The constructor ignores its server argument.
 */
package hec.server;

import hec.callback.services.generic.ServerFactory;
import hec.callback.services.generic.ServerService;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the callback services of a server: one factory per service name, shared in the
 * process, and the handles that clients fill with their callbacks.
 *
 * @param <T> the callback interface
 */
public class ServerCallbackStartup<T>
{
	private static final Map<String, ServerFactory<?>> FACTORIES = new ConcurrentHashMap<>();

	/**
	 * @param server the server offering the services, or null
	 */
	public ServerCallbackStartup(Object server)
	{
	}

	@SuppressWarnings("unchecked")
	public ServerFactory<T> getNotifierFactory(String serviceName)
	{
		// computeIfAbsent makes at most one factory per name, even under concurrent calls. The
		// cast is unchecked, so one name used with two callback types shares a single factory.
		return (ServerFactory<T>) FACTORIES.computeIfAbsent(serviceName, ServerFactory::new);
	}

	/**
	 * @return a new handle of the service, for a client to set its callback of the type in
	 */
	public Serializable createHandle(Class<T> type, String serviceName)
	{
		// Each call makes a new handle, and the type argument is not used.
		return new ServerService<T>(serviceName);
	}
}
