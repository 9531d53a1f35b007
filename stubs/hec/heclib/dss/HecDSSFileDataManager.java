/*
 * Stand-in for the DSS library's table of open files (hec.heclib.dss.HecDSSFileDataManager), over
 * the stores of the pure-Java record store (RecordStore) open in this process.
 */
package hec.heclib.dss;

import java.util.Vector;

public class HecDSSFileDataManager {

	/** Adds one line per open file: its name, number of records and of severe errors. */
	public static void DssFileManagerStatus(Vector status) {
		for (RecordStore store : RecordStore.openStores()) {
			status.add(store.fileName() + ": " + store.pathnames().size() + " records, "
					+ store.errors.size() + " severe errors");
		}
	}
}
