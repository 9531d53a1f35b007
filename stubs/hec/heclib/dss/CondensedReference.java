/*
 * Stand-in for the DSS library's condensed catalog entry (hec.heclib.dss.CondensedReference): the
 * records of one series in the pure-Java record store (RecordStore).
 */
package hec.heclib.dss;

import hec.heclib.util.HecTime;

import java.io.Serializable;
import java.util.Arrays;

public class CondensedReference implements Serializable {
	private String[] _pathnames = new String[0];

	public CondensedReference() {
	}

	public void setPathnameArray(String[] pathnames, int number) {
		_pathnames = Arrays.copyOf(pathnames, number);
	}

	/**
	 * Sets the span of the records' data: the first and last value of time-series blocks, the
	 * start and end (D and E parts) of grids.
	 */
	public void getPathnameTimes(HecDataManager dataManager, HecTime startTime, HecTime endTime) {
		int first = Integer.MAX_VALUE;
		int last = Integer.MIN_VALUE;
		for (String pathname : _pathnames) {
			RecordStore.Record record = dataManager.find(pathname);
			DSSPathname path = new DSSPathname(pathname);
			int[] span = null;
			if (record != null && record.type < 200 && record.times.length > 0) {
				span = new int[] {record.times[0], record.times[record.times.length - 1]};
			} else if (record != null && record.type == RecordStore.GRID) {
				HecTime start = new HecTime();
				HecTime end = new HecTime();
				start.set(path.dPart());
				end.set(path.ePart());
				span = new int[] {start.value(), end.isDefined() ? end.value() : start.value()};
			}
			if (span != null) {
				first = Math.min(first, span[0]);
				last = Math.max(last, span[1]);
			}
		}
		if (first <= last) {
			startTime.set(first);
			endTime.set(last);
		}
	}

	/** @return the series pathname with the span of its D parts, such as /A/B/C/01JAN2020 - 01DEC2020/1HOUR/F/ */
	@Override
	public String toString() {
		if (_pathnames.length == 0) {
			return "";
		}
		DSSPathname path = new DSSPathname(_pathnames[0]);
		String lastD = new DSSPathname(_pathnames[_pathnames.length - 1]).dPart();
		if (!lastD.equals(path.dPart())) {
			path.setDPart(path.dPart() + " - " + lastD);
		}
		return path.pathname();
	}
}
