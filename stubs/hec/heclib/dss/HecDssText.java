/*
 * Stand-in for the DSS library's text-record class (hec.heclib.dss.HecDssText), over the
 * pure-Java record store (RecordStore), not the DSS file format.
 */
package hec.heclib.dss;

import hec.io.TextContainer;

public class HecDssText extends HecDataManager {

	public HecDssText() {
	}

	/** @return 0, or -1 if the pathname holds no text */
	public int read(TextContainer container) {
		RecordStore.Record record = find(pathname());
		if (record == null || record.type != RecordStore.TEXT) {
			return -1;
		}
		container.fileName = _dssFileName;
		container.fullName = record.pathname;
		container.text = record.text;
		return 0;
	}

	public int write(TextContainer container) {
		return write(container.text);
	}

	/** Replaces the whole text of the record. */
	public int write(String text) {
		RecordStore store = store();
		if (store == null) {
			return -1;
		}
		RecordStore.Record record = new RecordStore.Record(pathname(), RecordStore.TEXT);
		record.text = text == null ? "" : text;
		return store.put(record) ? 0 : -1;
	}
}
