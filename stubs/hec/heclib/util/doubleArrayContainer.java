/*
 * Stand-in for the DSS library's double array holder (hec.heclib.util): the library fills it when
 * it reads a record.
 */
package hec.heclib.util;

import java.io.Serializable;

public class doubleArrayContainer implements Serializable {
	public double[] array = new double[0];
	public int length;

	public doubleArrayContainer() {
	}

	/** Holds the given values. */
	public void set(double[] values) {
		array = values;
		length = values.length;
	}
}
