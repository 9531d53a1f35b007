/*
 * Turns a registry URL into a Registry handle, parsing the URL through uri, port and name, and
 * hands lookup, rebind and unbind to that registry. The static block runs before any of these, so
 * a registry created here sees the filter property. Only rebind falls back to creating a registry,
 * and it does so only when nothing answers.
 */
package hec.rmi;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.ConnectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Looks up, binds and unbinds remote objects by URL, "//host:port/Name" or
 * "rmi://host:port/Name". Binding creates the registry on that port of this machine when
 * none answers.
 */
public class Naming
{
	/**
	 * The property is set only when absent, so a -D value given on the command line wins.
	 */
	static
	{
		// the registry takes the program's own proxies as bound objects
		if (System.getProperty("sun.rmi.registry.registryFilter") == null)
		{
			System.setProperty("sun.rmi.registry.registryFilter", "hec.**");
		}
	}

	public static Remote lookup(String url) throws RemoteException, NotBoundException, MalformedURLException
	{
		return registry(url).lookup(name(url));
	}

	public static void rebind(String url, Remote obj) throws RemoteException, MalformedURLException
	{
		Registry registry = registry(url);
		try
		{
			registry.rebind(name(url), obj);
		}
		catch (ConnectException e)
		{
			// A ConnectException means no registry answers on that port. A registry is then
			// created on this machine at the URL's port, and the URL's host plays no part.
			LocateRegistry.createRegistry(port(url)).rebind(name(url), obj);
		}
	}

	public static void unbind(String url) throws RemoteException, NotBoundException, MalformedURLException
	{
		registry(url).unbind(name(url));
	}

	private static Registry registry(String url) throws RemoteException, MalformedURLException
	{
		return LocateRegistry.getRegistry(uri(url).getHost(), port(url));
	}

	private static int port(String url) throws MalformedURLException
	{
		int port = uri(url).getPort();
		// A URL without a port, as in "//host/Name", gets the standard registry port 1099.
		return port < 0 ? Registry.REGISTRY_PORT : port;
	}

	private static String name(String url) throws MalformedURLException
	{
		String path = uri(url).getPath();
		// For example, "//host:1099/Server" has the path "/Server", which gives the name "Server".
		return path.startsWith("/") ? path.substring(1) : path;
	}

	private static URI uri(String url) throws MalformedURLException
	{
		try
		{
			return new URI(url.startsWith("rmi:") ? url : "rmi:" + url);
		}
		catch (URISyntaxException e)
		{
			throw new MalformedURLException(url + ": " + e.getMessage());
		}
	}
}
