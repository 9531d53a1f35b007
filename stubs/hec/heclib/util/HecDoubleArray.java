/*
 * Stand-in for the DSS library's growable double array (hec.heclib.util), handed to paired-data
 * writes.
 */
package hec.heclib.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Values are copied on the way in and on the way out.
 */
public class HecDoubleArray implements Serializable {
	private double[] _values;

	public HecDoubleArray(double[] values) {
		_values = values.clone();
	}

	/** @return a copy of the values */
	public double[] toArray() {
		return Arrays.copyOf(_values, _values.length);
	}
}
