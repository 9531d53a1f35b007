package rma.util.lookup;

/**
 * Stand-in for the rma lookup type: a bag of objects found by their class. The work is handed on
 * to the NetBeans lookup library.
 */
public final class Lookup {
	private final org.openide.util.Lookup _lookup;

	Lookup(org.openide.util.Lookup lookup) {
		_lookup = lookup;
	}

	/**
	 * @return an object of the class held in this lookup, or null
	 */
	public <T> T lookup(Class<T> clazz) {
		return _lookup.lookup(clazz);
	}
}
