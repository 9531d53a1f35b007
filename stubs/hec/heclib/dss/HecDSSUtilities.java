/*
 * Stand-in for the DSS library's file utilities (hec.heclib.dss.HecDSSUtilities): catalog, copy,
 * rename, delete, undelete and squeeze acting on the records of the pure-Java record store
 * (RecordStore), not the DSS file format. The long operations run at once; their progress and
 * interrupt state are kept per file.
 */
package hec.heclib.dss;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HecDSSUtilities extends HecDataManager {

	public HecDSSUtilities() {
	}

	/** @return one reference per time series (blocks grouped by pathname without D part) or other record */
	public Vector<CondensedReference> getCondensedCatalog() {
		Map<String, List<String>> groups = new LinkedHashMap<>();
		RecordStore store = store();
		List<RecordStore.Record> records = store == null ? new ArrayList<>() : store.records(r -> true);
		records.sort(java.util.Comparator.comparingInt(r -> r.type < 200 && r.times.length > 0 ? r.times[0] : 0));
		for (RecordStore.Record record : records) {
			DSSPathname path = new DSSPathname(record.pathname);
			if (record.type < 200) {
				path.setDPart("");
			}
			groups.computeIfAbsent(path.pathname().toUpperCase(), k -> new ArrayList<>()).add(record.pathname);
		}
		Vector<CondensedReference> catalog = new Vector<>();
		for (List<String> pathnames : groups.values()) {
			CondensedReference reference = new CondensedReference();
			reference.setPathnameArray(pathnames.toArray(new String[0]), pathnames.size());
			catalog.add(reference);
		}
		return catalog;
	}

	/** Stops the running operation of the file. */
	public void cancelProcess() {
		setInterrupt(true);
	}

	public void cancelSqueeze() {
		setInterrupt(true);
	}

	/** Gives the number of records of the last operation and how many it has done. */
	public void getProcessStatus(int[] numberRecords, int[] currentRecord) {
		RecordStore store = store();
		numberRecords[0] = store == null ? 0 : store.processRecords;
		currentRecord[0] = store == null ? 0 : store.processCurrent;
	}

	public void setInterrupt(boolean interrupt) {
		RecordStore store = store();
		if (store != null) {
			store.interrupt = interrupt;
		}
	}

	public void clearStatus() {
		RecordStore store = store();
		if (store != null) {
			store.interrupt = false;
			store.processRecords = 0;
			store.processCurrent = 0;
		}
	}

	/**
	 * Copies records from one store to another under new pathnames, until interrupted.
	 * @return the number of records copied, or -1 if a file cannot be opened or written
	 */
	private int copy(RecordStore from, RecordStore to, List<String> pathnames, List<String> newPathnames) {
		RecordStore progress = store();
		if (from == null || to == null || progress == null) {
			return -1;
		}
		progress.interrupt = false;
		progress.processRecords = pathnames.size();
		progress.processCurrent = 0;
		List<RecordStore.Record> copies = new ArrayList<>();
		for (int i = 0; i < pathnames.size() && !progress.interrupt; i++, progress.processCurrent++) {
			RecordStore.Record record = from.get(pathnames.get(i));
			if (record != null) {
				record.pathname = newPathnames.get(i);
				copies.add(record);
			}
		}
		return to.put(copies) ? copies.size() : -1;
	}

	private static List<String> strings(Vector pathnames) {
		List<String> list = new ArrayList<>();
		for (Object pathname : pathnames) {
			list.add(pathname.toString());
		}
		return list;
	}

	/** Copies every record of this file into another. */
	public int copyFile(String toFileName) {
		RecordStore store = store();
		List<String> all = store == null ? new ArrayList<>() : store.pathnames();
		return copy(store, RecordStore.open(toFileName, true), all, all);
	}

	/** Copies the listed records of this file into another. */
	public int copyRecordsFrom(String toFileName, Vector pathnames) {
		return copy(store(), RecordStore.open(toFileName, true), strings(pathnames), strings(pathnames));
	}

	/** Copies the listed records of another file into this one. */
	public int copyRecordsInto(String fromFileName, Vector pathnames) {
		return copy(RecordStore.open(fromFileName, false), store(), strings(pathnames), strings(pathnames));
	}

	/** Copies records within this file under new pathnames. */
	public int duplicateRecords(Vector pathnames, Vector newPathnames) {
		return copy(store(), store(), strings(pathnames), strings(newPathnames));
	}

	/** @return the number of records renamed, or -1 */
	public int renameRecords(Vector pathnames, Vector newPathnames) {
		int count = duplicateRecords(pathnames, newPathnames);
		List<String> old = new ArrayList<>();
		for (int i = 0; i < pathnames.size(); i++) {
			if (!pathnames.get(i).toString().equalsIgnoreCase(newPathnames.get(i).toString())) {
				old.add(pathnames.get(i).toString());
			}
		}
		if (count > 0) {
			store().delete(old);
		}
		return count;
	}

	/** Deletes records; undoLastDelete or undelete brings them back until a squeeze. */
	public int delete(Vector pathnames) {
		RecordStore store = store();
		return store == null ? -1 : store.delete(strings(pathnames));
	}

	public int undoLastDelete() {
		RecordStore store = store();
		return store == null ? -1 : store.undelete(store.lastDeleted());
	}

	public int undelete(Vector pathnames) {
		RecordStore store = store();
		return store == null ? -1 : store.undelete(strings(pathnames));
	}

	public Vector getLastDeletePathnames() {
		RecordStore store = store();
		return store == null ? new Vector() : store.lastDeleted();
	}

	/** Drops the deleted records for good. */
	public int squeeze() {
		RecordStore store = store();
		return store == null ? -1 : store.squeeze();
	}

	/** @return the number of records whose name is no valid pathname */
	public int checkAllPathnames() {
		RecordStore store = store();
		return store == null ? -1 : (int) store.pathnames().stream().filter(p -> DSSPathname.parseDssPath(p) == null).count();
	}

	/** @return the number of time-series blocks whose D part does not begin the block that holds their data */
	public int checkLinks() {
		RecordStore store = store();
		if (store == null) {
			return -1;
		}
		return store.records(r -> r.type < 200 && r.times.length > 0
				&& !new DSSPathname(r.pathname).dPart().equalsIgnoreCase(
						RecordStore.blockDPart(r.times[0], new DSSPathname(r.pathname).ePart()))).size();
	}

	/** @return the number of records filed under a key that is not their pathname */
	public int checkPathnameBins() {
		RecordStore store = store();
		return store == null ? -1 : store.misfiled();
	}

	/** Prints the number of records of each type and of deleted records. */
	public void fileStats() {
		RecordStore store = store();
		if (store == null) {
			return;
		}
		Map<Integer, Integer> types = new java.util.TreeMap<>();
		store.records(r -> true).forEach(r -> types.merge(r.type, 1, Integer::sum));
		System.out.println(_dssFileName + ": " + store.pathnames().size() + " records, by type " + types
				+ ", " + store.deletedCount() + " deleted");
	}

	/** Every change is written through to the file, so other users always see it. */
	public int forceMultiUserAccess() {
		// This only reports whether the store opens, giving 0 or -1, and changes nothing; in the
		// DSS library, this call switches the file into multi-user access mode.
		return store() == null ? -1 : 0;
	}

	/** @return the stored record, serialized, as shorts; null if there is none */
	public short[] readRawShorts() {
		RecordStore.Record record = find(pathname());
		if (record == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(record);
		} catch (IOException e) {
			return null;
		}
		byte[] raw = bytes.toByteArray();
		short[] shorts = new short[(raw.length + 1) / 2];
		for (int i = 0; i < raw.length; i++) {
			// Two bytes go into each short, high byte first, so 0x12 then 0x34 give 0x1234, and an
			// odd last byte fills only the high half; these are Java serialization bytes, not the
			// words of a DSS file.
			shorts[i / 2] |= (short) ((raw[i] & 0xff) << (i % 2 == 0 ? 8 : 0));
		}
		return shorts;
	}

	/**
	 * Writes the sorted pathnames to the catalog file.
	 * @return the number of pathnames, or -1
	 */
	public int createNewCatalog(int catalogType) {
		RecordStore store = store();
		if (store == null) {
			return -1;
		}
		try {
			List<String> lines = catalogType == 0 ? store.pathnames() : new ArrayList<>();
			if (catalogType != 0) {
				getCondensedCatalog().forEach(r -> lines.add(r.toString()));
			}
			Files.write(new File(getCatalogName(catalogType)).toPath(), lines);
			store.forceNewCatalog = false;
			return lines.size();
		} catch (IOException e) {
			store.error("Cannot write catalog: " + e.getMessage());
			return -1;
		}
	}

	/** @return the catalog file beside the DSS file: ".dsc" for a full catalog, ".dsd" for a condensed one */
	public String getCatalogName(int catalogType) {
		String name = _dssFileName.replaceFirst("\\.[^./\\\\]*$", "");
		return name + (catalogType == 0 ? ".dsc" : ".dsd");
	}

	/** @return whether the catalog file is newer than the DSS file and no new one is forced */
	public boolean isCatalogValid() {
		RecordStore store = store();
		File catalog = new File(getCatalogName(0));
		return store != null && !store.forceNewCatalog && catalog.lastModified() >= new File(_dssFileName).lastModified();
	}
}
