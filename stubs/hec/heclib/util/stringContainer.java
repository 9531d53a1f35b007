/*
 * Stand-in for the DSS library's string holder (hec.heclib.util), an out-parameter of its calls.
 */
package hec.heclib.util;

import java.io.Serializable;

public class stringContainer implements Serializable {
	public String string = "";

	public stringContainer() {
	}

	@Override
	public String toString() {
		return string;
	}
}
