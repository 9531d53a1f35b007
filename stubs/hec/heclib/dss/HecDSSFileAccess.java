/*
 * Stand-in for the DSS library's file access class (hec.heclib.dss.HecDSSFileAccess), over the
 * pure-Java record store (RecordStore), not the DSS file format.
 */
package hec.heclib.dss;

import hec.heclib.util.Heclib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HecDSSFileAccess {
	protected String _dssFileName;

	public HecDSSFileAccess() {
	}

	/** Keeps severe errors with their file instead of printing them. */
	public static void catchSevereErrors() {
		RecordStore.catchSevereErrors = true;
	}

	public static void zset(String parameter, String alpha, int number) {
		Heclib.zset(parameter, alpha, number);
	}

	/**
	 * Applies settings given as "PARAMETER=value" pairs, separated by commas or semicolons; a
	 * numeric value is a number setting, any other a text setting.
	 */
	public static void setDss(String settings) {
		for (String pair : settings.split("[,;]")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2) {
				String value = parts[1].trim();
				boolean number = value.matches("-?\\d+");
				zset(parts[0], number ? "" : value, number ? Integer.parseInt(value) : 0);
			}
		}
	}

	public static boolean doesDSSFileExist(String dssFileName) {
		return dssFileName != null && new File(dssFileName.trim()).isFile();
	}

	/** @return the store of this object's file, created if missing */
	protected RecordStore store() {
		return RecordStore.open(_dssFileName, true);
	}

	/**
	 * A collection is a set of records whose pathnames differ only in a "C:sequence|" prefix of
	 * the F part.
	 * @return the pathnames of the collection that the pathname belongs to
	 */
	public String[] getCollectionList(String pathname) {
		List<String> list = new ArrayList<>();
		for (String[] member : collection(pathname)) {
			list.add(member[0]);
		}
		return list.toArray(new String[0]);
	}

	/** @return the sequences of the collection's members */
	public String[] getCollectionSequenceList(String pathname) {
		List<String> list = new ArrayList<>();
		for (String[] member : collection(pathname)) {
			list.add(member[1]);
		}
		return list.toArray(new String[0]);
	}

	public int getCollectionSize(String pathname) {
		return collection(pathname).size();
	}

	private static String[] splitCollection(String pathname) {
		DSSPathname path = new DSSPathname(pathname);
		String f = path.fPart();
		String sequence = "";
		if (f.startsWith("C:") && f.indexOf('|') > 0) {
			sequence = f.substring(2, f.indexOf('|'));
			path.setFPart(f.substring(f.indexOf('|') + 1));
		}
		return new String[] {path.pathname().toUpperCase(), sequence};
	}

	private List<String[]> collection(String pathname) {
		List<String[]> members = new ArrayList<>();
		RecordStore store = store();
		if (store == null || pathname == null) {
			return members;
		}
		String base = splitCollection(pathname)[0];
		for (String stored : store.pathnames()) {
			String[] split = splitCollection(stored);
			if (split[0].equals(base) && !split[1].isEmpty()) {
				members.add(new String[] {stored, split[1]});
			}
		}
		return members;
	}

	/** Ends this object's use of the file; the store stays open for the others. */
	public void done() {
	}
}
