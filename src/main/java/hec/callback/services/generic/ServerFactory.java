/*
 * Turns a serialized handle from a client back into the typed ServerService, but only when the
 * handle names this factory's own service.
 */
package hec.callback.services.generic;

import java.io.Serializable;

/**
 * Finds the client callbacks of one named service from their handles.
 *
 * @param <T> the callback interface
 */
public class ServerFactory<T>
{
	private final String _serviceName;

	public ServerFactory(String serviceName)
	{
		_serviceName = serviceName;
	}

	/**
	 * @return the service the handle stands for, null when it is no handle of this service
	 */
	@SuppressWarnings("unchecked")
	public ServerService<T> findInstance(Serializable handle)
	{
		// A null handle or another type fails instanceof and gives null; the cast to T below is
		// unchecked.
		if (handle instanceof ServerService && _serviceName.equals(((ServerService<?>) handle).getServiceName()))
		{
			return (ServerService<T>) handle;
		}
		return null;
	}
}
