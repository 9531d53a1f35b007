/*
 * Subclasses must implement getLookup; the fixed serialVersionUID keeps serialized forms readable
 * while the class shape is unchanged.
 */
package hec.data.tx;

import java.io.Serializable;

import rma.util.lookup.Lookup;

/**
 * Base of the data set descriptions: each offers a lookup of the objects that stand for it.
 */
public abstract class AbstractDataSetT implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract Lookup getLookup();
}
