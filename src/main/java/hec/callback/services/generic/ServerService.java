/*
 * The service name is fixed at construction and the proxy is mutable. ServerFactory matches
 * handles by the name, and getProxy returns null until setProxy has been called.
 */
package hec.callback.services.generic;

import java.io.Serializable;

/**
 * A handle to one client's callback of a named service. The server creates the handle; the
 * client sets its exported callback in it and hands it back, and the server then reaches the
 * client through getProxy().
 *
 * @param <T> the callback interface
 */
public class ServerService<T> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String _serviceName;
	/**
	 * Not final because the client fills it in after the server has created the handle.
	 */
	private T _proxy;

	public ServerService(String serviceName)
	{
		_serviceName = serviceName;
	}

	public String getServiceName()
	{
		return _serviceName;
	}

	public T getProxy()
	{
		return _proxy;
	}

	public void setProxy(T proxy)
	{
		_proxy = proxy;
	}
}
