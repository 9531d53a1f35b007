/*
 * Stand-in for the DSS library's int array holder (hec.heclib.util): the library fills it when it
 * reads a record.
 */
package hec.heclib.util;

import java.io.Serializable;

public class intArrayContainer implements Serializable {
	public int[] array = new int[0];

	public intArrayContainer() {
	}
}
