/*
 * Stand-in for the DSS library's grid record access (hec.heclib.grid.GriddedData): a grid is one
 * record of the pure-Java record store (hec.heclib.dss.RecordStore), not the DSS file format.
 * The D and E parts of its pathname hold its start and end time, such as "01JAN2020:0100".
 */
package hec.heclib.grid;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.RecordStore;
import hec.heclib.util.HecTime;

/**
 * Every call opens the shared store by file name itself, so there is nothing to release and done
 * does nothing. A retrieve hands back the header and values of a fresh copy of the stored grid,
 * and a store always replaces the record.
 */
public class GriddedData {
	private final boolean _debug;
	private String _dssFileName;
	private final DSSPathname _path = new DSSPathname();

	public GriddedData() {
		this(false);
	}

	/** @param debug whether failures are printed */
	public GriddedData(boolean debug) {
		_debug = debug;
	}

	public void setDSSFileName(String dssFileName) {
		_dssFileName = dssFileName;
	}

	/** @return 0, or -1 if the file must exist and does not */
	public int setDSSFileName(String dssFileName, boolean mustExist) {
		_dssFileName = dssFileName;
		return RecordStore.open(dssFileName, !mustExist) == null ? -1 : 0;
	}

	public void setPathname(String pathname) {
		_path.setPathname(pathname);
	}

	/** Sets the parts named by words such as "A=SHG B=BASIN C=PRECIP F=NEXRAD". */
	public void setPathnameParts(String parts) {
		for (String word : parts.trim().split("\\s+")) {
			if (word.length() > 1 && word.charAt(1) == '=') {
				String part = word.substring(2);
				switch (Character.toUpperCase(word.charAt(0))) {
					case 'A': _path.setAPart(part); break;
					case 'B': _path.setBPart(part); break;
					case 'C': _path.setCPart(part); break;
					case 'D': _path.setDPart(part); break;
					case 'E': _path.setEPart(part); break;
					case 'F': _path.setFPart(part); break;
					default: break;
				}
			}
		}
	}

	/** @return a time as a grid pathname part, such as "01JAN2020:0100" */
	static String gridTime(HecTime time) {
		return time.date(104) + ":" + time.time().replace(":", "");
	}

	/** Sets a period grid's start (D part, midnight as 0000 of its day) and end (E part). */
	public void setGriddedTimeWindow(HecTime startTime, HecTime endTime) {
		HecTime start = new HecTime(startTime);
		start.showTimeAsBeginningOfDay(true);
		_path.setDPart(gridTime(start));
		_path.setEPart(gridTime(endTime));
	}

	/** Sets an instantaneous grid's time: the D part, with an empty E part; an undefined time keeps the pathname's. */
	public void setGridTime(HecTime time) {
		if (time == null || !time.isDefined()) {
			return;
		}
		_path.setDPart(gridTime(time));
		_path.setEPart("");
	}

	/**
	 * Reads the grid of the pathname.
	 * @param retrieveData whether the values are read too, or only the header
	 * @param status set to 0, or -1 if there is no such grid
	 * @return the grid's header, or null
	 */
	public GridInfo retrieveGriddedData(boolean retrieveData, GridData gridData, int[] status) {
		RecordStore store = RecordStore.open(_dssFileName, false);
		RecordStore.Record record = store == null ? null : store.get(_path.pathname());
		if (record == null || record.type != RecordStore.GRID) {
			if (_debug) {
				System.out.println("GriddedData: no grid " + _path.pathname() + " in " + _dssFileName);
			}
			status[0] = -1;
			return null;
		}
		GridData stored = (GridData) record.grid;
		gridData.info = stored.info;
		gridData.data = retrieveData ? stored.data : new float[0];
		status[0] = 0;
		return stored.info;
	}

	/** @return 0, or -1 if the grid cannot be stored */
	public int storeGriddedData(GridInfo info, GridData gridData) {
		RecordStore store = RecordStore.open(_dssFileName, true);
		if (store == null) {
			return -1;
		}
		RecordStore.Record record = new RecordStore.Record(_path.pathname(), RecordStore.GRID);
		record.grid = new GridData(gridData.data, info);
		return store.put(record) ? 0 : -1;
	}

	public void done() {
	}
}
