/*
 * Stand-in for the storage engine of the DSS file library: a pure-Java record store, NOT the DSS
 * file format. A "DSS file" here is an ordinary file holding records keyed by pathname, written
 * with Java serialization after every change. One store per file name is shared by every object
 * of the process that opens it, and a store is read again when another process has changed its
 * file. Deletes can be undone until a squeeze; severe errors are kept per file.
 */
package hec.heclib.dss;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Open keeps one store per absolute path and reads the file again only when its modification time
 * differs from the one saved at the last read or save. Every put, delete, undelete and squeeze
 * rewrites the whole serialized store, unlike the DSS library, which writes records into its file
 * in place. get and records hand out deep copies, and put stores deep copies, so callers never
 * share the stored objects.
 */
public class RecordStore implements Serializable {
	/** Record types, by what was written. */
	public static final int REGULAR_TIME_SERIES = 100;
	public static final int IRREGULAR_TIME_SERIES = 110;
	public static final int PAIRED_DATA = 200;
	public static final int TEXT = 300;
	public static final int GRID = 400;
	public static final int FILE = 600;

	/** Minute 0 of the library's time scale. */
	private static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);
	private static final DateTimeFormatter D_PART = new DateTimeFormatterBuilder().parseCaseInsensitive()
			.appendPattern("ddMMMyyyy").toFormatter(Locale.US);
	private static final Map<String, RecordStore> OPEN = new HashMap<>();
	static boolean catchSevereErrors;

	private final TreeMap<String, Record> _records = new TreeMap<>();
	private final TreeMap<String, Record> _deleted = new TreeMap<>();
	private final Vector<String> _lastDeleted = new Vector<>();
	int version;

	private transient File _file;
	private transient long _stamp;
	private transient boolean _unreadable;
	transient Vector<DSSErrorMessage> errors = new Vector<>();
	transient boolean interrupt;
	transient boolean forceNewCatalog;
	transient int processRecords;
	transient int processCurrent;

	/** One record: a time-series block, paired data, text, a file or a grid. */
	public static class Record implements Serializable {
		public String pathname;
		public int type;
		public long lastWrite;
		public int[] times;
		public double[] values;
		public int[] flags;
		public String units = "";
		public String dataType = "";
		public String timeZone;
		public java.util.HashMap<String, String> supplementalInfo = new java.util.HashMap<>();
		public double[] xOrdinates;
		public double[][] yOrdinates;
		public String xType = "";
		public String yType = "";
		public String xUnits = "";
		public String yUnits = "";
		public Vector labels = new Vector();
		public String text;
		public byte[] bytes;
		public Serializable grid;

		public Record() {
		}

		public Record(String pathname, int type) {
			this.pathname = pathname;
			this.type = type;
		}
	}

	private RecordStore(File file, int version) {
		_file = file;
		this.version = version;
	}

	/**
	 * Opens the store of a file, shared by the whole process, and reads it again if another
	 * process changed the file.
	 * @param create whether a missing file is created
	 * @return the store, or null if the file is missing and not to be created
	 */
	public static RecordStore open(String fileName, boolean create) {
		return open(fileName, create, 7);
	}

	static synchronized RecordStore open(String fileName, boolean create, int version) {
		if (fileName == null || fileName.trim().isEmpty()) {
			return null;
		}
		File file = new File(fileName.trim()).getAbsoluteFile();
		RecordStore store = OPEN.get(file.getPath());
		if (store != null && store._stamp == file.lastModified()) {
			return store;
		}
		// Severe errors outlive a reread, because the store that is read again takes over the old
		// store's list.
		Vector<DSSErrorMessage> errors = store == null ? new Vector<>() : store.errors;
		if (file.length() > 0) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				store = (RecordStore) in.readObject();
				store._stamp = file.lastModified();
			} catch (IOException | ClassNotFoundException | ClassCastException e) {
				// A file that does not deserialize as a store is kept as an unreadable store, and
				// save refuses to write to it, so the file is never overwritten.
				store = new RecordStore(file, version);
				store._unreadable = true;
			}
		} else if (!create && !file.exists()) {
			return null;
		} else {
			store = new RecordStore(file, version);
		}
		store._file = file;
		store.errors = errors;
		OPEN.put(file.getPath(), store);
		if (store._unreadable) {
			store.error("Not a record store file: " + file);
		} else if (!file.exists()) {
			store.save();
		}
		return store;
	}

	/** @return whether the file of the store is open in this process */
	static synchronized boolean isOpen(String fileName) {
		return fileName != null && OPEN.containsKey(new File(fileName.trim()).getAbsoluteFile().getPath());
	}

	/** Forgets the store of a file; the next open reads it again. */
	static synchronized void close(String fileName) {
		if (fileName != null) {
			OPEN.remove(new File(fileName.trim()).getAbsoluteFile().getPath());
		}
	}

	static synchronized void closeAll() {
		OPEN.clear();
	}

	static synchronized List<RecordStore> openStores() {
		return new ArrayList<>(OPEN.values());
	}

	public String fileName() {
		return _file.getPath();
	}

	/** Keeps a severe error of this file. */
	public synchronized void error(String message) {
		errors.add(new DSSErrorMessage(fileName(), message));
		if (!catchSevereErrors) {
			System.err.println("DSS severe error: " + message);
		}
	}

	/** Writes the store to its file, through a temporary file. */
	private boolean save() {
		if (_unreadable) {
			error("Cannot write to " + _file + ": not a record store file");
			return false;
		}
		File temp = new File(_file.getPath() + ".tmp");
		try {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
				out.writeObject(this);
			}
			Files.move(temp.toPath(), _file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			_stamp = _file.lastModified();
			return true;
		} catch (IOException e) {
			error("Cannot write " + _file + ": " + e.getMessage());
			return false;
		}
	}

	private static String key(String pathname) {
		return pathname.trim().toUpperCase();
	}

	/** @return a copy of the record, or null */
	public synchronized Record get(String pathname) {
		Record record = _records.get(key(pathname));
		return record == null ? null : copy(record);
	}

	/** Stores copies of the records, replacing those of the same pathnames. */
	public synchronized boolean put(Collection<Record> records) {
		long now = System.currentTimeMillis();
		for (Record record : records) {
			Record stored = copy(record);
			stored.lastWrite = now;
			_records.put(key(record.pathname), stored);
			_deleted.remove(key(record.pathname));
		}
		return save();
	}

	public boolean put(Record record) {
		return put(List.of(record));
	}

	/** @return the stored pathnames, in order */
	public synchronized List<String> pathnames() {
		List<String> list = new ArrayList<>();
		_records.values().forEach(r -> list.add(r.pathname));
		return list;
	}

	/** @return copies of the records that match, in pathname order */
	public synchronized List<Record> records(java.util.function.Predicate<Record> filter) {
		List<Record> list = new ArrayList<>();
		for (Record record : _records.values()) {
			if (filter.test(record)) {
				list.add(copy(record));
			}
		}
		return list;
	}

	/**
	 * Deletes records so that they can be undone until a squeeze.
	 * @return the number of records deleted
	 */
	public synchronized int delete(Collection<String> pathnames) {
		_lastDeleted.clear();
		for (String pathname : pathnames) {
			Record record = _records.remove(key(pathname));
			if (record != null) {
				_deleted.put(key(pathname), record);
				_lastDeleted.add(record.pathname);
			}
		}
		save();
		return _lastDeleted.size();
	}

	/** @return the number of deleted records brought back */
	public synchronized int undelete(Collection<String> pathnames) {
		int count = 0;
		for (String pathname : pathnames) {
			Record record = _deleted.remove(key(pathname));
			if (record != null) {
				_records.put(key(pathname), record);
				count++;
			}
		}
		save();
		return count;
	}

	public synchronized Vector<String> lastDeleted() {
		return new Vector<>(_lastDeleted);
	}

	/** Drops the deleted records for good. */
	public synchronized int squeeze() {
		int count = _deleted.size();
		_deleted.clear();
		_lastDeleted.clear();
		save();
		return count;
	}

	/**
	 * In this stub the count is always 0, because every key is made from the pathname of the copy
	 * stored under it.
	 */
	public synchronized int misfiled() {
		return (int) _records.entrySet().stream().filter(e -> !e.getKey().equals(key(e.getValue().pathname))).count();
	}

	public synchronized int deletedCount() {
		return _deleted.size();
	}

	/** @return a deep copy of a serializable object */
	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T copy(T object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(object);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				return (T) in.readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** @return the date and time of a minute of the library's time scale */
	public static LocalDateTime toDateTime(int minutes) {
		return BASE.plusMinutes(minutes);
	}

	public static int toMinutes(LocalDateTime dateTime) {
		return (int) ChronoUnit.MINUTES.between(BASE, dateTime);
	}

	/**
	 * Steps a time by whole intervals. Intervals of months or years follow the calendar and keep
	 * a month end at the month end; the others are fixed numbers of minutes.
	 */
	public static int increment(int minutes, int interval, int count) {
		LocalDateTime time = toDateTime(minutes);
		LocalDateTime next;
		if (interval % 525600 == 0) {
			next = time.plusYears((long) count * (interval / 525600));
		} else if (interval % 43200 == 0) {
			next = time.plusMonths((long) count * (interval / 43200));
		} else {
			return minutes + interval * count;
		}
		if (time.getDayOfMonth() == time.toLocalDate().lengthOfMonth()) {
			next = next.withDayOfMonth(next.toLocalDate().lengthOfMonth());
		}
		return toMinutes(next);
	}

	/**
	 * The D part of the time-series block that holds a time: blocks are calendar months for data
	 * under a day apart, calendar years otherwise.
	 */
	public static String blockDPart(int minutes, String ePart) {
		LocalDateTime time = toDateTime(minutes);
		LocalDateTime start = monthlyBlocks(ePart) ? time.withDayOfMonth(1) : time.withDayOfYear(1);
		return start.toLocalDate().format(D_PART).toUpperCase();
	}

	public static boolean monthlyBlocks(String ePart) {
		String e = ePart.toUpperCase();
		return e.startsWith("IR-") ? e.equals("IR-DAY") || e.equals("IR-MONTH") : HecTimeSeries.getIntervalFromEPart(e) < 1440;
	}

	/** @return the first minute of a block's D part, such as "01JAN2020" */
	public static int parseDPart(String dPart) {
		return toMinutes(LocalDate.parse(dPart.trim(), D_PART).atStartOfDay());
	}
}
