/*
 * Stand-in for the DSS library's file-record class (hec.heclib.dss.HecDssFileStore): a whole
 * file kept as one record of the pure-Java record store (RecordStore), not the DSS file format.
 */
package hec.heclib.dss;

import hec.io.DssFileContainer;

public class HecDssFileStore extends HecDataManager {

	public HecDssFileStore() {
	}

	/** @return 0, or -1 if the pathname holds no file */
	public int read(DssFileContainer container) {
		RecordStore.Record record = find(pathname());
		if (record == null || record.type != RecordStore.FILE) {
			return -1;
		}
		container.fileName = _dssFileName;
		container.fullName = record.pathname;
		container.storedFileName = record.text;
		container.bytes = record.bytes;
		return 0;
	}

	/** Writes the container's bytes to its own DSS file and pathname. */
	public int write(DssFileContainer container) {
		setDSSFileName(container.fileName);
		setPathname(container.fullName);
		RecordStore store = store();
		if (store == null || container.bytes == null) {
			return -1;
		}
		RecordStore.Record record = new RecordStore.Record(pathname(), RecordStore.FILE);
		record.text = container.storedFileName;
		record.bytes = container.bytes.clone();
		return store.put(record) ? 0 : -1;
	}
}
