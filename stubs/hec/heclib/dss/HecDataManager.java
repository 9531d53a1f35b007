/*
 * Stand-in for the DSS library's data manager (hec.heclib.dss.HecDataManager), over the pure-Java
 * record store (RecordStore), not the DSS file format. Every object that opens a file shares its
 * store, so the file's state (open, severe errors) is kept per file, not per object.
 */
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HecDataManager extends HecDSSFileAccess {
	private static String _defaultDSSFileName;
	private static int _messageLevel = 3;
	private static int _unit = 6;

	protected final DSSPathname _path = new DSSPathname();

	public HecDataManager() {
	}

	/** Opens the file, creating it if it does not exist. */
	public HecDataManager(String dssFileName) {
		this(dssFileName, 7);
	}

	/** Opens the file, creating it with the given version number if it does not exist. */
	public HecDataManager(String dssFileName, int version) {
		_dssFileName = dssFileName;
		RecordStore.open(dssFileName, true, version);
	}

	public static void closeAllFiles() {
		RecordStore.closeAll();
	}

	/** This store keeps no default pathname parts, so there are none to clear. */
	public static void clearDefaultParts() {
	}

	/**
	 * Makes an absolute file name, adding the extension ".dss" where there is none.
	 * @return false for an empty name
	 */
	public static boolean cleanDSSFileName(String name, stringContainer cleanName) {
		if (name == null || name.trim().isEmpty()) {
			return false;
		}
		File file = new File(name.trim()).getAbsoluteFile();
		cleanName.string = file.getName().contains(".") ? file.getPath() : file.getPath() + ".dss";
		return true;
	}

	public static String defaultDSSFileName() {
		return _defaultDSSFileName;
	}

	public static void setDefaultDSSFileName(String dssFileName) {
		_defaultDSSFileName = dssFileName;
	}

	public static int getMessageLevel() {
		return _messageLevel;
	}

	public static void setMessageLevel(int level) {
		_messageLevel = level;
	}

	/** Sets where messages go: 0 silences them, any other unit prints them. */
	public static void setUnit(int unit) {
		_unit = unit;
	}

	/** Prints a message when the message level reaches the given level. */
	protected static void message(int level, String text) {
		if (_unit != 0 && _messageLevel >= level) {
			System.out.println(text);
		}
	}

	/** @return whether any open file has a severe error */
	public static boolean checkForSevereError() {
		return RecordStore.openStores().stream().anyMatch(s -> !s.errors.isEmpty());
	}

	public void setDSSFileName(String dssFileName) {
		_dssFileName = dssFileName;
	}

	public String DSSFileName() {
		return _dssFileName;
	}

	public void setPathname(String pathname) {
		_path.setPathname(pathname);
	}

	public String pathname() {
		return _path.pathname();
	}

	/**
	 * Lists the records written after a time.
	 * @return the number of records listed, or -1 if the file cannot be opened
	 */
	public int recordsUpdated(long sinceTime, Vector<String> pathnames, Vector<Long> updateTimes,
			Vector<Integer> recordTypes) {
		RecordStore store = store();
		if (store == null) {
			return -1;
		}
		for (RecordStore.Record record : store.records(r -> r.lastWrite > sinceTime)) {
			pathnames.add(record.pathname);
			updateTimes.add(record.lastWrite);
			recordTypes.add(record.type);
		}
		return pathnames.size();
	}

	/**
	 * @return the type of the record, or of any block of a time series whose D part is left out;
	 * 0 if there is none
	 */
	public int recordType(String pathname) {
		RecordStore.Record record = find(pathname);
		return record == null ? 0 : record.type;
	}

	public Map<String, Integer> recordTypes(String[] pathnames) {
		Map<String, Integer> types = new HashMap<>();
		for (String pathname : pathnames) {
			types.put(pathname, recordType(pathname));
		}
		return types;
	}

	/** @return the record, or the first block of the time series when the D part is empty */
	RecordStore.Record find(String pathname) {
		RecordStore store = store();
		if (store == null || pathname == null) {
			return null;
		}
		RecordStore.Record record = store.get(pathname);
		if (record == null && new DSSPathname(pathname).dPart().isEmpty()) {
			List<RecordStore.Record> blocks = HecTimeSeries.blocks(store, pathname);
			record = blocks.isEmpty() ? null : blocks.get(0);
		}
		return record;
	}

	/**
	 * @return a data set object of the record's type set to this file and pathname, a time series
	 * with the stored units and type: for a pathname not stored, a time series if the pathname
	 * names one, else null
	 */
	public HecDataManager createObject(String pathname) {
		RecordStore.Record record = find(pathname);
		int type = record != null ? record.type
				: new DSSPathname(pathname).isTimeSeries() ? RecordStore.REGULAR_TIME_SERIES : 0;
		HecDataManager object = typedObject(type, pathname);
		if (object instanceof HecTimeSeries && record != null) {
			((HecTimeSeries) object).setUnits(record.units);
			((HecTimeSeries) object).setType(record.dataType);
		}
		return object;
	}

	/** @return a text object, unless the record holds another type */
	public HecDataManager createTextObject(String pathname) {
		RecordStore.Record record = find(pathname);
		return typedObject(record == null ? RecordStore.TEXT : record.type, pathname);
	}

	private HecDataManager typedObject(int type, String pathname) {
		HecDataManager object;
		if (type >= 100 && type < 200) {
			object = new HecTimeSeries();
		} else if (type >= 200 && type < 300) {
			object = new HecPairedData();
		} else if (type == RecordStore.TEXT) {
			object = new HecDssText();
		} else if (type == RecordStore.FILE) {
			object = new HecDssFileStore();
		} else {
			return null;
		}
		object.setDSSFileName(_dssFileName);
		object.setPathname(pathname);
		return object;
	}

	/**
	 * Sets the first and last time of the stored time series.
	 * @return false if there is no time-series data for the pathname
	 */
	public boolean getTimeSeriesExtents(String pathname, HecTime startTime, HecTime endTime) {
		RecordStore store = store();
		if (store == null) {
			return false;
		}
		int first = Integer.MAX_VALUE;
		int last = Integer.MIN_VALUE;
		for (RecordStore.Record block : HecTimeSeries.blocks(store, pathname)) {
			if (block.times.length > 0) {
				first = Math.min(first, block.times[0]);
				last = Math.max(last, block.times[block.times.length - 1]);
			}
		}
		if (first > last) {
			return false;
		}
		startTime.set(first);
		endTime.set(last);
		return true;
	}

	/**
	 * Gives the time extents, units and type of the time series at the current pathname.
	 * @return 0, or -1 if there is no such time series
	 */
	public int getTSRecordInfo(HecTime startTime, HecTime endTime, stringContainer units, stringContainer type) {
		RecordStore.Record record = find(pathname());
		if (record == null || record.type >= 200 || !getTimeSeriesExtents(pathname(), startTime, endTime)) {
			return -1;
		}
		units.string = record.units;
		type.string = record.dataType;
		return 0;
	}

	public boolean recordExists(String pathname) {
		RecordStore store = store();
		return store != null && store.get(pathname) != null;
	}

	public int numberRecords() {
		RecordStore store = store();
		return store == null ? 0 : store.pathnames().size();
	}

	/** @return the pathname of the time-series block after the given one */
	public String nextTimeSeriesPathname(String pathname) {
		DSSPathname path = new DSSPathname(pathname);
		int start = RecordStore.parseDPart(path.dPart());
		int block = RecordStore.monthlyBlocks(path.ePart()) ? 43200 : 525600;
		path.setDPart(RecordStore.blockDPart(RecordStore.increment(start, block, 1), path.ePart()));
		return path.pathname();
	}

	/** Makes the next catalog be built anew. */
	public void setForceNewCatalog(boolean force) {
		RecordStore store = store();
		if (store != null) {
			store.forceNewCatalog = force;
		}
	}

	/** Closes the file: its store is read again by the next object that opens it. */
	public void close() {
		RecordStore.close(_dssFileName);
	}

	public boolean fileOpened() {
		return RecordStore.isOpen(_dssFileName);
	}

	public boolean fileAccessible() {
		return _dssFileName != null && new File(_dssFileName.trim()).canRead();
	}

	public boolean writeAccess() {
		return _dssFileName != null && new File(_dssFileName.trim()).canWrite();
	}

	public boolean checkForSevereFileError() {
		RecordStore store = store();
		return store != null && !store.errors.isEmpty();
	}

	/** Clears all of the file's severe errors, or only the last one. */
	public void clearSevereError(boolean all) {
		RecordStore store = store();
		if (store != null && !store.errors.isEmpty()) {
			if (all) {
				store.errors.clear();
			} else {
				store.errors.remove(store.errors.size() - 1);
			}
		}
	}

	public DSSErrorMessage lastSevereErrorMessage() {
		RecordStore store = store();
		return store == null || store.errors.isEmpty() ? null : store.errors.lastElement();
	}

	public Vector allSevereErrorMessages() {
		RecordStore store = store();
		return store == null ? new Vector() : new Vector<>(store.errors);
	}

	/** Inquires about the file: "NREC" gives its number of records, "FVERS" its version; other parameters give the setting. */
	public int zinqir(String parameter) {
		stringContainer alpha = new stringContainer();
		int[] number = new int[1];
		zinqir(parameter, alpha, number);
		return number[0];
	}

	public void zinqir(String parameter, stringContainer alpha, int[] number) {
		String name = parameter.trim().toUpperCase();
		RecordStore store = store();
		if (name.equals("NREC") && store != null) {
			number[0] = numberRecords();
			alpha.string = "";
		} else if (name.equals("FVERS") && store != null) {
			number[0] = store.version;
			alpha.string = Integer.toString(store.version);
		} else {
			Heclib.zquery(name, alpha, number);
		}
	}
}
