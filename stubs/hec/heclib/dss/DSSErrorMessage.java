/*
 * Stand-in for the DSS library's severe-error message (hec.heclib.dss.DSSErrorMessage): which
 * file, when and what.
 */
package hec.heclib.dss;

import java.io.Serializable;
import java.util.Date;

public class DSSErrorMessage implements Serializable {
	public final String fileName;
	public final String message;
	public final long time = System.currentTimeMillis();

	public DSSErrorMessage(String fileName, String message) {
		this.fileName = fileName;
		this.message = message;
	}

	@Override
	public String toString() {
		return new Date(time) + " " + fileName + ": " + message;
	}
}
