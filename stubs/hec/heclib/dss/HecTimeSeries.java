/*
 * Stand-in for the DSS library's time-series class (hec.heclib.dss.HecTimeSeries), over the
 * pure-Java record store (RecordStore), not the DSS file format. A series is stored in blocks,
 * one record per calendar month (data under a day apart) or year, whose D part is the block's
 * first day. Times are minutes of the library's time scale (HecTime.value()).
 */
package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.intArrayContainer;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HecTimeSeries extends HecDataManager {
	private static final double MISSING = -3.4028234663852886E38;
	private static final Pattern INTERVAL = Pattern.compile("~?(\\d+)(MIN|HOUR|DAY|WEEK|MON|YEAR)[A-Z]*");
	private static final Map<String, Integer> UNITS = Map.of("MIN", 1, "HOUR", 60, "DAY", 1440, "WEEK", 10080,
			"MON", 43200, "YEAR", 525600);

	/** The record being read or written. */
	protected RecordStore.Record _recordData = new RecordStore.Record();
	private TimeZone _timeZone;
	private HecTime _startTime = new HecTime();
	private HecTime _endTime = new HecTime();
	private boolean _readPrevious;
	private boolean _readSubsequent;
	private int _regularStorePlan;
	private int _irregularInFlag;

	public HecTimeSeries() {
	}

	/**
	 * @return the interval in minutes of an E part such as "1HOUR", "15MINUTE" or "~1DAY"
	 * (months and years count 43200 and 525600), or -1 if it names none
	 */
	public static int getIntervalFromEPart(String ePart) {
		String e = ePart == null ? "" : ePart.trim().toUpperCase();
		if (e.equals("SEMI-MONTH")) {
			return 21600;
		}
		if (e.equals("TRI-MONTH")) {
			return 14400;
		}
		Matcher m = INTERVAL.matcher(e);
		return m.matches() ? Integer.parseInt(m.group(1)) * UNITS.get(m.group(2)) : -1;
	}

	/** Sets the E part that names an interval in minutes. */
	public void setInterval(int minutes) {
		String[] names = {"YEAR", "MONTH", "WEEK", "DAY", "HOUR", "MINUTE"};
		int[] sizes = {525600, 43200, 10080, 1440, 60, 1};
		int i = 0;
		while (minutes % sizes[i] != 0) {
			i++;
		}
		setEPart(minutes == 21600 ? "SEMI-MONTH" : minutes == 14400 ? "TRI-MONTH" : (minutes / sizes[i]) + names[i]);
	}

	public int interval() {
		return getIntervalFromEPart(ePart());
	}

	public String aPart() { return _path.aPart(); }
	public String bPart() { return _path.bPart(); }
	public String cPart() { return _path.cPart(); }
	public String ePart() { return _path.ePart(); }
	public String fPart() { return _path.fPart(); }
	public void setAPart(String part) { _path.setAPart(part); }
	public void setBPart(String part) { _path.setBPart(part); }
	public void setCPart(String part) { _path.setCPart(part); }
	public void setEPart(String part) { _path.setEPart(part); }
	public void setFPart(String part) { _path.setFPart(part); }

	private boolean irregular() {
		String e = ePart().toUpperCase();
		return e.startsWith("IR-") || e.startsWith("~");
	}

	/** Resets the data, units, type, zone and supplemental info; the file and pathname stay. */
	public void clear() {
		_recordData = new RecordStore.Record();
		_timeZone = null;
	}

	public void setTimeZone(TimeZone timeZone) {
		_timeZone = timeZone;
	}

	/** @return the zone of the data, after a read the record's, or null if it has none */
	public TimeZone getTimeZone() {
		return _timeZone;
	}

	/** Sets the start of the time window; an undefined time leaves the window open. */
	public void setStartTime(HecTime startTime) {
		_startTime = new HecTime(startTime);
	}

	public void setEndTime(HecTime endTime) {
		_endTime = new HecTime(endTime);
	}

	public HecTime startTime() {
		return _startTime;
	}

	public HecTime endTime() {
		return _endTime;
	}

	/** Sets the time window from a text such as "01JAN2020 0100 02JAN2020 2400" (start, then end). */
	public void setTimeWindow(String timeWindow) {
		String[] words = timeWindow.trim().split("[\\s,;]+");
		int half = words.length / 2;
		_startTime = new HecTime();
		_startTime.set(String.join(" ", java.util.Arrays.copyOfRange(words, 0, half)));
		_endTime = new HecTime();
		_endTime.set(String.join(" ", java.util.Arrays.copyOfRange(words, half, words.length)));
	}

	/** Also reads the value before the window and the value after it. */
	public void setReadPreviousSubsquent(boolean readPrevious, boolean readSubsequent) {
		_readPrevious = readPrevious;
		_readSubsequent = readSubsequent;
	}

	/** 0 lets missing values of a regular write replace stored ones; any other plan keeps the stored values there. */
	public void setRegularIntervalStorePlan(int plan) {
		_regularStorePlan = plan;
	}

	/** 0 merges an irregular write with the stored values; any other flag replaces the stored values in the written span. */
	public void setIrregularIntervalInFlag(int flag) {
		_irregularInFlag = flag;
	}

	public void setTimes(int[] times) {
		_recordData.times = times.clone();
	}

	public void setData(double[] values) {
		_recordData.values = values.clone();
	}

	public void setFlags(int[] flags) {
		_recordData.flags = flags.clone();
	}

	public void setUnits(String units) {
		_recordData.units = units;
	}

	public void setType(String type) {
		_recordData.dataType = type;
	}

	public String units() {
		return _recordData.units;
	}

	public String type() {
		return _recordData.dataType;
	}

	public HashMap<String, String> getSupplementalInfo() {
		return _recordData.supplementalInfo;
	}

	/** @return the number of values */
	public int getData(doubleArrayContainer values) {
		values.set(_recordData.values == null ? new double[0] : _recordData.values.clone());
		return values.length;
	}

	public int getTimes(intArrayContainer times) {
		times.array = _recordData.times == null ? new int[0] : _recordData.times.clone();
		return times.array.length;
	}

	/** @return the number of flags, 0 if the record has none */
	public int getFlags(intArrayContainer flags) {
		flags.array = _recordData.flags == null ? new int[0] : _recordData.flags.clone();
		return flags.array.length;
	}

	/** @return the blocks of the time series of a pathname, whatever their D part, in time order */
	static List<RecordStore.Record> blocks(RecordStore store, String pathname) {
		DSSPathname series = new DSSPathname(pathname);
		series.setDPart("");
		String key = series.pathname().toUpperCase();
		List<RecordStore.Record> blocks = store.records(r -> {
			DSSPathname path = new DSSPathname(r.pathname);
			path.setDPart("");
			return r.type < 200 && path.pathname().toUpperCase().equals(key);
		});
		blocks.sort((a, b) -> Integer.compare(a.times.length == 0 ? 0 : a.times[0], b.times.length == 0 ? 0 : b.times[0]));
		return blocks;
	}

	/**
	 * Reads the values of the time window (all values if it is open) from every block of the
	 * pathname's series. Regular data give every interval slot of a window that a block covers,
	 * with the missing value where nothing is stored.
	 * @return the number of values, 0 if none is in the window, -2 if there is no such series,
	 * -3 if the file does not exist
	 */
	public int read() {
		RecordStore store = RecordStore.open(_dssFileName, false);
		if (store == null) {
			return -3;
		}
		List<RecordStore.Record> blocks = blocks(store, pathname());
		if (blocks.isEmpty()) {
			message(4, "No data found for " + pathname() + " in " + _dssFileName);
			return -2;
		}
		TreeMap<Integer, double[]> all = new TreeMap<>();
		RecordStore.Record latest = blocks.get(0);
		for (RecordStore.Record block : blocks) {
			for (int i = 0; i < block.times.length; i++) {
				all.put(block.times[i], new double[] {block.values[i], block.flags == null ? 0 : block.flags[i]});
			}
			latest = block.lastWrite > latest.lastWrite ? block : latest;
		}
		Integer first = _startTime.isDefined() ? all.ceilingKey(_startTime.value()) : all.isEmpty() ? null : all.firstKey();
		Integer last = _endTime.isDefined() ? all.floorKey(_endTime.value()) : all.isEmpty() ? null : all.lastKey();
		if (_readPrevious && _startTime.isDefined() && all.lowerKey(_startTime.value()) != null) {
			first = all.lowerKey(_startTime.value());
		}
		if (_readSubsequent && _endTime.isDefined() && all.higherKey(_endTime.value()) != null) {
			last = all.higherKey(_endTime.value());
		}
		boolean regular = latest.type == RecordStore.REGULAR_TIME_SERIES;
		if (regular && !all.isEmpty() && _startTime.isDefined() && _endTime.isDefined() && covered(blocks)) {
			// A block covers the window: its interval slots are read, missing where nothing is stored.
			int slot = slotAtOrAfter(all.firstKey(), _startTime.value());
			if (slot <= _endTime.value()) {
				int end = slot;
				for (int next = RecordStore.increment(end, interval(), 1); next <= _endTime.value();
						next = RecordStore.increment(next, interval(), 1)) {
					end = next;
				}
				first = first == null ? slot : Math.min(first, slot);
				last = last == null ? end : Math.max(last, end);
			}
		}
		Map<Integer, double[]> window = first == null || last == null || first > last
				? new TreeMap<>() : new LinkedHashMap<>(all.subMap(first, true, last, true));
		if (regular && first != null && last != null && first <= last) {
			Map<Integer, double[]> filled = new LinkedHashMap<>();
			for (int t = first; t <= last; t = RecordStore.increment(t, interval(), 1)) {
				filled.put(t, window.getOrDefault(t, new double[] {MISSING, 0}));
			}
			window = filled;
		}
		_recordData = latest;
		_recordData.times = new int[window.size()];
		_recordData.values = new double[window.size()];
		_recordData.flags = new int[window.size()];
		int i = 0;
		for (Map.Entry<Integer, double[]> entry : window.entrySet()) {
			_recordData.times[i] = entry.getKey();
			_recordData.values[i] = entry.getValue()[0];
			_recordData.flags[i++] = (int) entry.getValue()[1];
		}
		_timeZone = latest.timeZone == null ? null : TimeZone.getTimeZone(latest.timeZone);
		return window.size();
	}

	/** @return whether a block's span (its D part to the next block) meets the time window */
	private boolean covered(List<RecordStore.Record> blocks) {
		for (RecordStore.Record block : blocks) {
			String dPart = new DSSPathname(block.pathname).dPart();
			int start = RecordStore.parseDPart(dPart);
			int next = RecordStore.increment(start, RecordStore.monthlyBlocks(ePart()) ? 43200 : 525600, 1);
			if (start <= _endTime.value() && next > _startTime.value()) {
				return true;
			}
		}
		return false;
	}

	/** @return the first time at or after a time on the regular grid that passes through anchor */
	private int slotAtOrAfter(int anchor, int time) {
		int interval = interval();
		if (interval % 43200 != 0) {
			return anchor + Math.floorDiv(time - anchor + interval - 1, interval) * interval;
		}
		int slot = anchor;
		while (slot > time) {
			slot = RecordStore.increment(slot, interval, -1);
		}
		while (slot < time) {
			slot = RecordStore.increment(slot, interval, 1);
		}
		return slot;
	}

	/**
	 * Writes the values set on this object into the blocks of the series. In the span from the
	 * first to the last time written, the values written replace the stored ones (see the store
	 * plan and in flag); the stored values outside it stay.
	 * @param writeToDisk unused: the store always writes through to its file
	 * @return 0, or -1 if the write failed
	 */
	public int write(boolean writeToDisk) {
		RecordStore store = store();
		int[] times = _recordData.times;
		if (store == null || times == null || times.length == 0 || (!irregular() && interval() <= 0)) {
			if (store != null) {
				store.error("Cannot write time series " + pathname() + ": no values or no interval in the E part");
			}
			return -1;
		}
		boolean irregular = irregular();
		int first = Integer.MAX_VALUE;
		int last = Integer.MIN_VALUE;
		for (int time : times) {
			first = Math.min(first, time);
			last = Math.max(last, time);
		}
		Map<String, TreeMap<Integer, double[]>> byBlock = new LinkedHashMap<>();
		for (int i = 0; i < times.length; i++) {
			double flag = _recordData.flags == null || _recordData.flags.length <= i ? 0 : _recordData.flags[i];
			byBlock.computeIfAbsent(RecordStore.blockDPart(times[i], ePart()), d -> new TreeMap<>())
					.put(times[i], new double[] {_recordData.values[i], flag});
		}
		for (RecordStore.Record block : blocks(store, pathname())) {
			if (block.times.length > 0 && block.times[0] <= last && block.times[block.times.length - 1] >= first) {
				byBlock.putIfAbsent(new DSSPathname(block.pathname).dPart(), new TreeMap<>());
			}
		}
		List<RecordStore.Record> records = new ArrayList<>();
		for (Map.Entry<String, TreeMap<Integer, double[]>> entry : byBlock.entrySet()) {
			DSSPathname path = new DSSPathname(pathname());
			path.setDPart(entry.getKey());
			RecordStore.Record old = store.get(path.pathname());
			TreeMap<Integer, double[]> values = entry.getValue();
			if (old != null) {
				for (int i = 0; i < old.times.length; i++) {
					int t = old.times[i];
					double[] written = values.get(t);
					boolean inSpan = t >= first && t <= last;
					boolean keep = !inSpan || (irregular ? _irregularInFlag == 0 && written == null
							: _regularStorePlan != 0 && written != null && written[0] == MISSING);
					if (keep) {
						values.put(t, new double[] {old.values[i], old.flags == null ? 0 : old.flags[i]});
					}
				}
			}
			RecordStore.Record record = new RecordStore.Record(old == null ? path.pathname() : old.pathname,
					irregular ? RecordStore.IRREGULAR_TIME_SERIES : RecordStore.REGULAR_TIME_SERIES);
			record.times = values.keySet().stream().mapToInt(Integer::intValue).toArray();
			record.values = values.values().stream().mapToDouble(v -> v[0]).toArray();
			record.flags = values.values().stream().mapToInt(v -> (int) v[1]).toArray();
			record.units = _recordData.units;
			record.dataType = _recordData.dataType;
			record.timeZone = _timeZone == null ? null : _timeZone.getID();
			record.supplementalInfo = _recordData.supplementalInfo;
			records.add(record);
		}
		if (!store.put(records)) {
			return -1;
		}
		message(4, "Stored " + times.length + " values to " + pathname() + " in " + _dssFileName);
		return 0;
	}

	/**
	 * Reads the window into a container.
	 * @param removeMissing whether missing values are left out
	 * @return 0, or a negative status of read()
	 */
	public int read(TimeSeriesContainer container, boolean removeMissing) {
		int status = read();
		if (status < 0) {
			return status;
		}
		int[] times = _recordData.times;
		double[] values = _recordData.values;
		int[] flags = _recordData.flags;
		if (removeMissing) {
			int n = 0;
			for (int i = 0; i < values.length; i++) {
				if (values[i] != MISSING) {
					times[n] = times[i];
					flags[n] = flags[i];
					values[n++] = values[i];
				}
			}
			times = java.util.Arrays.copyOf(times, n);
			values = java.util.Arrays.copyOf(values, n);
			flags = java.util.Arrays.copyOf(flags, n);
		}
		container.fileName = _dssFileName;
		container.fullName = pathname();
		container.parameter = cPart();
		container.version = fPart();
		container.times = times;
		container.values = values;
		container.numberValues = values.length;
		container.quality = java.util.Arrays.stream(flags).anyMatch(f -> f != 0) ? flags : null;
		container.interval = irregular() ? 0 : interval();
		container.startTime = times.length > 0 ? times[0] : 0;
		container.endTime = times.length > 0 ? times[times.length - 1] : 0;
		container.units = _recordData.units;
		container.type = _recordData.dataType;
		// This stub always reports the values as stored as doubles, even when they were written at
		// float precision. The library reports how the record was actually stored.
		container.storedAsdoubles = true;
		if (container.timeZoneID == null && _timeZone != null) {
			container.timeZoneID = _timeZone.getID();
		}
		container.supplementalInfo = new HashMap<>(_recordData.supplementalInfo);
		if (container.otherInfo instanceof HecDSSRecordInfo) {
			((HecDSSRecordInfo) container.otherInfo).set(_recordData, values.length);
		}
		return 0;
	}

	/** @return the number of values read, or a negative status of read() */
	public int read(doubleArrayContainer values) {
		int status = read();
		if (status > 0) {
			getData(values);
		}
		return status;
	}

	/**
	 * Writes a container: the pathname set on this object (else the container's), its times
	 * (made from its start time and interval when it has none), values (at float precision unless
	 * stored as doubles), quality, units, type, zone and supplemental info.
	 * @return 0, or -1 if the write failed
	 */
	public int write(TimeSeriesContainer container) {
		if (pathname().equals(new DSSPathname().pathname())) {
			setPathname(container.fullName);
		}
		clear();
		int n = container.numberValues;
		int[] times = container.times;
		if (times == null) {
			times = new int[n];
			for (int i = 0; i < n; i++) {
				times[i] = RecordStore.increment(container.startTime, container.interval, i);
			}
		}
		setTimes(java.util.Arrays.copyOf(times, n));
		double[] values = java.util.Arrays.copyOf(container.values, n);
		for (int i = 0; !container.storedAsdoubles && i < n; i++) {
			values[i] = (float) values[i];
		}
		setData(values);
		setFlags(container.quality == null ? new int[n] : java.util.Arrays.copyOf(container.quality, n));
		setUnits(container.units);
		setType(container.type);
		setTimeZone(container.timeZoneID == null ? null : TimeZone.getTimeZone(container.timeZoneID));
		_recordData.supplementalInfo = new HashMap<>(container.supplementalInfo);
		return write(true);
	}
}
