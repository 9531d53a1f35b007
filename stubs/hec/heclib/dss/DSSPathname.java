/*
 * Stand-in for the DSS library's pathname (hec.heclib.dss.DSSPathname): the six parts
 * /A/B/C/D/E/F/ of a record name in the record store.
 */
package hec.heclib.dss;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Vector;

public class DSSPathname implements Serializable {
	private final String[] _parts = {"", "", "", "", "", ""};

	public DSSPathname() {
	}

	public DSSPathname(String pathname) {
		setPathname(pathname);
	}

	/**
	 * Splits a pathname into its six parts A to F.
	 * @return the parts, or null if the text is not of the form /A/B/C/D/E/F/
	 */
	public static Vector parseDssPath(String pathname) {
		if (pathname == null) {
			return null;
		}
		String path = pathname.trim();
		if (!path.startsWith("/") || !path.endsWith("/") || path.chars().filter(c -> c == '/').count() != 7) {
			return null;
		}
		return new Vector<>(Arrays.asList(path.substring(1, path.length() - 1).split("/", -1)));
	}

	/** Sets all six parts; a text that is no pathname clears them. */
	public void setPathname(String pathname) {
		Vector parts = parseDssPath(pathname);
		for (int i = 0; i < 6; i++) {
			_parts[i] = parts == null ? "" : (String) parts.get(i);
		}
	}

	public String pathname() {
		return "/" + String.join("/", _parts) + "/";
	}

	public String getPathname() {
		return pathname();
	}

	public String aPart() { return _parts[0]; }
	public String bPart() { return _parts[1]; }
	public String cPart() { return _parts[2]; }
	public String dPart() { return _parts[3]; }
	public String ePart() { return _parts[4]; }
	public String fPart() { return _parts[5]; }
	public String getBPart() { return bPart(); }
	public String getCPart() { return cPart(); }

	public void setAPart(String part) { _parts[0] = part; }
	public void setBPart(String part) { _parts[1] = part; }
	public void setCPart(String part) { _parts[2] = part; }
	public void setDPart(String part) { _parts[3] = part; }
	public void setEPart(String part) { _parts[4] = part; }
	public void setFPart(String part) { _parts[5] = part; }

	/** A time series has an E part that names a regular interval or an irregular block ("IR-"). */
	public boolean isTimeSeries() {
		return ePart().toUpperCase().startsWith("IR-") || HecTimeSeries.getIntervalFromEPart(ePart()) > 0;
	}

	@Override
	public String toString() {
		return pathname();
	}
}
