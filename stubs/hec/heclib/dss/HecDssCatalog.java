/*
 * Stand-in for the DSS library's catalog (hec.heclib.dss.HecDssCatalog): lists and searches the
 * pathnames of the pure-Java record store (RecordStore), not the DSS file format.
 */
package hec.heclib.dss;

import java.util.Vector;
import java.util.regex.Pattern;

public class HecDssCatalog extends HecDSSFileAccess {

	public HecDssCatalog() {
	}

	public HecDssCatalog(String dssFileName) {
		_dssFileName = dssFileName;
	}

	/** @return 0, or -1 if the file must exist and does not */
	public int setDSSFileName(String dssFileName, boolean mustExist) {
		_dssFileName = dssFileName;
		return RecordStore.open(dssFileName, !mustExist) == null ? -1 : 0;
	}

	/** @return every stored pathname */
	public String[] getPathnameList(boolean forceUpdate) {
		// This stub ignores forceUpdate and always builds the list straight from the store. In the
		// library, forceUpdate asks for the catalog to be rebuilt before the list is returned.
		RecordStore store = store();
		return store == null ? new String[0] : store.pathnames().toArray(new String[0]);
	}

	/**
	 * Adds the pathnames that match a search. The search is either a pathname pattern such as
	 * "/*&#47;BASIN/FLOW/*&#47;*&#47;*&#47;" or words "A=..", "B=.." to "F=.."; "*" matches any text and
	 * the case is ignored.
	 */
	public void searchDSSPaths(String search, Vector pathnames) {
		String[] parts = {"", "", "", "", "", ""};
		Vector given = DSSPathname.parseDssPath(search);
		if (given != null) {
			given.toArray(parts);
		} else {
			for (String word : search.trim().split("\\s+")) {
				int index = word.isEmpty() ? -1 : "ABCDEF".indexOf(Character.toUpperCase(word.charAt(0)));
				if (word.length() > 1 && word.charAt(1) == '=' && index >= 0) {
					parts[index] = word.substring(2);
				}
			}
		}
		searchDSSPaths(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5], pathnames);
	}

	/** Searches the catalog the same way as searchDSSPaths. */
	public void searchDSSCatalog(String search, Vector pathnames) {
		searchDSSPaths(search, pathnames);
	}

	/** Adds the pathnames whose parts match; an empty part matches any, "*" any text. */
	public void searchDSSPaths(String a, String b, String c, String d, String e, String f, Vector pathnames) {
		String[] patterns = {a, b, c, d, e, f};
		for (String pathname : getPathnameList(false)) {
			DSSPathname path = new DSSPathname(pathname);
			String[] parts = {path.aPart(), path.bPart(), path.cPart(), path.dPart(), path.ePart(), path.fPart()};
			boolean matches = true;
			for (int i = 0; i < 6 && matches; i++) {
				String pattern = patterns[i] == null ? "" : patterns[i].trim();
				matches = pattern.isEmpty() || pattern.equals("*") || Pattern.compile(
						("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q"), Pattern.CASE_INSENSITIVE).matcher(parts[i]).matches();
			}
			if (matches) {
				pathnames.add(pathname);
			}
		}
	}
}
