/*
 * Stand-in for the DSS library's record information (hec.heclib.dss.HecDSSRecordInfo), filled
 * from a record of the pure-Java record store when a time series is read with it.
 */
package hec.heclib.dss;

import java.io.Serializable;
import java.util.Date;

public class HecDSSRecordInfo implements Serializable {
	public String pathname;
	public int recordType;
	public int numberValues;
	public long lastWriteTime;

	public HecDSSRecordInfo() {
	}

	void set(RecordStore.Record record, int numberRead) {
		pathname = record.pathname;
		recordType = record.type;
		numberValues = numberRead;
		lastWriteTime = record.lastWrite;
	}

	@Override
	public String toString() {
		return pathname + " type " + recordType + ", " + numberValues + " values, written " + new Date(lastWriteTime);
	}
}
