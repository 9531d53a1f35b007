package rma.util.lookup;

/**
 * Stand-in for the rma lookup factory, handing on to the NetBeans lookup library.
 */
public final class Lookups {
	private Lookups() {
	}

	/**
	 * @return a lookup that holds exactly the given objects
	 */
	public static Lookup fixed(Object... instances) {
		return new Lookup(org.openide.util.lookup.Lookups.fixed(instances));
	}
}
