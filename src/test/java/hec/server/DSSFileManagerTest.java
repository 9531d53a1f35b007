/*
 * Exercises DSSFileManager directly, without RMI, on DSS files in a fresh temporary workspace per
 * test: time series, arrays, paired data, text, files, catalogs, record maintenance, data sets and
 * grids. setUp builds a new manager on that workspace and fixes one absolute file name; the
 * helpers write records into it and build identifiers for it, so each test starts from an empty
 * file. Most writes are checked by reading back through a different call, and refusals by their
 * return codes or exceptions.
 */
package hec.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import hec.csinterface.RmiProgress;
import hec.data.UnitsConversionException;
import hec.data.tx.DataSetTx;
import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.HrapInfo;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.heclib.util.stringContainer;
import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.io.DssFileContainer;
import hec.io.PairedDataContainer;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;
import hec.lang.ExportException;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.TimeSeriesFactory;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DurationFactory;
import mil.army.usace.hec.metadata.IntervalFactory;
import mil.army.usace.hec.metadata.LocationID;
import mil.army.usace.hec.metadata.Parameter;
import mil.army.usace.hec.metadata.ParameterType;
import mil.army.usace.hec.metadata.Units;
import mil.army.usace.hec.metadata.Version;
import mil.army.usace.hec.metadata.constants.TimeSeriesStoreRule;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DSSFileManagerTest {
	private static final double MISSING = -3.4028234663852886E38;
	private static final String FLOW = "/B/GAGE/FLOW/01JAN2020/1HOUR/T/";
	private static final String GRID = "/SHG/BASIN/PRECIP/01JAN2020:0100/01JAN2020:0200/T/";

	/** A workspace relative to the working directory, as the server's default "workspace" is. */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder(new File("target"));
	private DSSFileManager _manager;
	private String _file;

	@Before
	public void setUp() throws Exception {
		// A new manager per test, so no open file, default or error state carries over.
		_manager = new DSSFileManager(folder.getRoot().getPath());
		_file = new File(folder.getRoot(), "test.dss").getAbsolutePath();
	}

	private static HecTime time(String dateTime) {
		HecTime time = new HecTime();
		time.set(dateTime);
		return time;
	}

	private DSSIdentifier id(String pathname) {
		return new DSSIdentifier(_file, pathname);
	}

	/** Writes three hourly CFS flows from 01JAN2020 01:00. */
	private TimeSeriesContainer writeFlow() {
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fileName = _file;
		tsc.fullName = FLOW;
		int start = time("01JAN2020 0100").value();
		// Times step by 60, the interval given below, for the 1HOUR record.
		tsc.times = new int[] {start, start + 60, start + 120};
		tsc.values = new double[] {1.5, 2.5, 3.5};
		tsc.numberValues = 3;
		tsc.interval = 60;
		tsc.units = "CFS";
		tsc.type = "INST-VAL";
		assertEquals(0, _manager.write(tsc));
		return tsc;
	}

	private int writeText(String pathname, String text) throws RemoteException {
		return _manager.writeTextData(id(pathname), text);
	}

	private static GridData grid(GridInfo info, int x, int y, int columns, float... values) {
		// Rows come from values.length / columns, e.g. four values in two columns make a 2 by 2
		// grid; the cell size passed depends on whether the info is HRAP.
		info.setCellInfo(x, y, columns, values.length / columns, info instanceof HrapInfo ? 4762.5f : 2000);
		info.setDataType(3);
		info.setDataUnits("MM");
		GridData grid = new GridData(values, info);
		// Statistics are computed before storing, so the stored info carries the minimum, maximum
		// and mean the tests read back.
		grid.updateStatistics();
		return grid;
	}

	private int storeGrid(String pathname, float... values) {
		// Albers grids with origin cell 50, 1000 and two columns; with cell size 2000 this puts
		// the lower-left corner at 100000, 2000000 in the export test.
		GridData grid = grid(new AlbersInfo(), 50, 1000, 2, values);
		return _manager.storeGriddedData(id(pathname), grid.getGridInfo(), grid);
	}

	@Test
	public void timeSeriesContainersAndArraysReadBack() throws Exception {
		TimeSeriesContainer regular = writeFlow();
		TimeSeriesContainer irregular = new TimeSeriesContainer();
		irregular.fileName = _file;
		irregular.fullName = "/B/GAGE/STAGE/01JAN2020/IR-MONTH/T/";
		irregular.times = new int[] {regular.times[0], regular.times[0] + 7, regular.times[0] + 95};
		irregular.values = new double[] {4, 5, 6};
		irregular.numberValues = 3;
		assertEquals(0, _manager.writeTS(irregular, 0, 0));

		// The pathname with a blank D part still finds the record written under 01JAN2020, with
		// its three times and values.
		TimeSeriesContainer read = _manager.readTS(id("/B/GAGE/FLOW//1HOUR/T/"), false);
		assertArrayEquals(regular.times, read.times);
		assertArrayEquals(regular.values, read.values, 0);
		assertArrayEquals(irregular.times, _manager.readTS(id("/B/GAGE/STAGE//IR-MONTH/T/"), true).times);

		// A relative file name resolves against the workspace once.
		DSSIdentifier array = new DSSIdentifier("array.dss", "/B/GAGE/ELEV//1DAY/T/");
		// The daily array starts at 02JAN2020 2400, so its second value is stamped one day later,
		// 03JAN2020 2400.
		array.setStartTime(time("02JAN2020 2400"));
		assertEquals(0, _manager.write(array, new double[] {7, 8}, 2, false));
		DSSArrayContainer arrayRead = _manager.read(array);
		assertArrayEquals(new double[] {7, 8}, arrayRead.dataArray, 0);
		assertEquals(time("03JAN2020 2400").value(), arrayRead.timeArray[1]);

		HecTime start = new HecTime();
		HecTime end = new HecTime();
		// The extents end at the last written time, the first time plus 120, i.e. 03:00.
		assertTrue(_manager.getTimeSeriesExtents(id(FLOW), start, end));
		assertEquals(regular.times[2], end.value());
		stringContainer units = new stringContainer();
		stringContainer type = new stringContainer();
		assertEquals(0, _manager.getTSRecordInfo(id(FLOW), start, end, units, type));
		assertEquals("CFS", units.string);
		assertEquals("INST-VAL", type.string);
	}

	@Test
	public void missingAndMistypedRecordsAreRefused() throws Exception {
		writeText("/B/GAGE/NOTE///T/", "a");
		// Each refusal has its own form: a paired-data read of a text record or a null pathname
		// gives null, an empty TextContainer gives -4, an array write over a text record and a
		// read from a missing file throw.
		assertNull(_manager.readPD(id("/B/GAGE/NOTE///T/")));
		assertNull(_manager.readTS(id(null), false));
		assertFalse(_manager.exists(id("/B/GAGE/STAGE//1HOUR/T/")));
		assertEquals(-4, _manager.write(new TextContainer()));
		assertThrows(RemoteException.class, () -> _manager.write(id("/B/GAGE/NOTE///T/"), new double[] {1}, 1, false));
		assertThrows(FileNotFoundException.class, () -> _manager.read(new DSSIdentifier("none.dss", FLOW)));
		assertNull(_manager.getGridTimeRange(id("/SHG/BASIN/PRECIP///T/")));
	}

	@Test
	public void pairedDataReadsBackInEveryForm() throws Exception {
		DSSIdentifier one = id("/B/RES/ELEV-STOR///ONE/");
		double[] x = {1, 2, 3};
		assertEquals(0, _manager.writePD(one, x, new double[] {10, 20, 30}, 3, new String[] {"UNT", "UNT", "FT", "AC-FT", "A"}, true));
		// readPD answers a Vector whose first element holds the x ordinates and whose second is a
		// Vector of y curves.
		Vector pd = _manager.readPD(one);
		assertArrayEquals(x, ((doubleArrayContainer) pd.get(0)).array, 0);
		assertArrayEquals(new double[] {10, 20, 30}, (double[]) ((Vector) pd.get(1)).get(0), 0);

		DSSIdentifier two = id("/B/RES/ELEV-FLOW///TWO/");
		double[][] y = {{5, 6, 7}, {8, 9, 10}};
		// Two curves of three ordinates each, labelled LOW and HIGH.
		assertEquals(0, _manager.writePD(two, x, y, 3, 2, "UNT", "LOG", "FT", "CFS", new Vector<>(Arrays.asList("LOW", "HIGH")), true));
		DSSPairedDataContainer container = _manager.readPDContainer(two);
		// numberRead is 3 here, the ordinate count, not the 2 curves.
		assertEquals(3, container.numberRead);
		assertEquals("LOG", container.ytype);
		assertEquals("CFS", container.yunits);
		PairedDataContainer pdc = _manager.readPairedDataContainer(two);
		assertArrayEquals(y[1], pdc.yOrdinates[1], 0);
		assertEquals("FT", pdc.xunits);
		assertEquals(Arrays.asList("LOW", "HIGH"), _manager.readPDLabels(two));
	}

	@Test
	public void textAndFilesReadBackAndTextGoesOnlyOnText() throws Exception {
		DSSIdentifier note = id("/B/GAGE/NOTE///T/");
		// Text written twice to one record reads back the later value; the second write passes a
		// TextContainer instead of a String.
		assertEquals(0, writeText(note.getDSSPath(), "first"));
		assertEquals("first", _manager.readTextData(note).text);
		TextContainer text = new TextContainer();
		text.text = "second";
		assertEquals(0, _manager.writeTextData(note, text));
		assertEquals("second", _manager.readTextData(note).text);

		DssFileContainer file = new DssFileContainer();
		file.fileName = _file;
		file.fullName = "/B/GAGE/FILE///T/";
		file.bytes = new byte[] {1, 2, 3};
		assertEquals(0, _manager.writeFileData(file));
		assertArrayEquals(file.bytes, _manager.readFileData(id(file.fullName)).bytes);

		writeFlow();
		// Text over the existing flow record is refused with a RemoteException.
		assertThrows(RemoteException.class, () -> writeText(FLOW, "no"));
	}

	@Test
	public void catalogSearchesAndRecordInformation() throws Exception {
		writeFlow();
		_manager.writePD(id("/B/RES/ELEV-STOR///T/"), new double[] {1}, new double[] {2}, 1, new String[] {"", "", "", "", ""}, true);
		writeText("/B/GAGE/NOTE///C:000001|T/", "a");
		// before is taken between the two note writes, and the 5 ms sleep puts the second note's
		// update time strictly after it, so recordsUpdated finds that note alone.
		long before = System.currentTimeMillis();
		Thread.sleep(5);
		writeText("/B/GAGE/NOTE///C:000002|T/", "b");

		DSSIdentifier file = id("/B/GAGE/FLOW////");
		// Of the four records only the flow has C part FLOW.
		assertEquals(Arrays.asList(FLOW), _manager.searchDSSPaths(file, "C=FLOW"));
		assertEquals(Arrays.asList(FLOW), _manager.searchDSSPaths(file));
		// The six-part search selects B GAGE and C NOTE, which are the two collection members.
		assertEquals(2, _manager.searchDSSPaths(file, "", "GAGE", "NOTE", "", "", "").size());
		// B=GAGE matches the flow and both notes, not the paired data under RES.
		assertEquals(3, _manager.searchDSSCatalog(file, "B=GAGE").size());
		// All four records, the two collection members counted separately.
		assertEquals(4, _manager.getPathnameList(file, true).length);
		assertEquals(4, _manager.getCondensedCatalog(_file).size());

		assertEquals(100, _manager.recordType(_file, FLOW));
		assertEquals(200, _manager.recordType(id("/B/RES/ELEV-STOR///T/")));
		assertEquals(Integer.valueOf(100), _manager.recordTypes(_file, new String[] {FLOW}).get(FLOW));
		assertEquals(DSSFileManager.TIME_SERIES, _manager.getPathType(id("/B/GAGE/FLOW//1HOUR/T/")));
		assertEquals(DSSFileManager.PAIRED_DATA, _manager.getPathType(id("/B/RES/ELEV-STOR///T/")));
		assertEquals("INST-VAL", _manager.getUnitsType(id(FLOW)));
		assertEquals("CFS", _manager.getUnits(id(FLOW)));
		assertEquals("", _manager.getUnits(id("/B/RES/ELEV-STOR///T/")));
		assertTrue(_manager.exists(id("/B/GAGE/FLOW//1HOUR/T/")));
		assertTrue(_manager.recordExists(_file, FLOW));
		assertFalse(_manager.recordExists(_file, "/B/GAGE/FLOW/01FEB2020/1HOUR/T/"));
		// The next block of this hourly series begins a month later, so D moves from 01JAN2020 to
		// 01FEB2020, a block recordExists has just shown is not written.
		assertEquals("/B/GAGE/FLOW/01FEB2020/1HOUR/T/", _manager.nextTimeSeriesPathname(_file, FLOW));

		DSSIdentifier member = id("/B/GAGE/NOTE///C:000001|T/");
		// Any member finds the whole collection, and the sequence list gives the C: parts of both
		// members in order.
		assertEquals(2, _manager.getCollectionSize(member));
		assertEquals(2, _manager.getCollectionList(member).length);
		assertArrayEquals(new String[] {"000001", "000002"}, _manager.getCollectionSequenceList(member));

		List<DSSIdentifier> updated = _manager.recordsUpdated(_file, before);
		assertEquals(1, updated.size());
		assertEquals("/B/GAGE/NOTE///C:000002|T/", updated.get(0).getDSSPath());
		assertTrue(updated.get(0).getUpdateTime() > before);
	}

	@Test
	public void recordsCopyRenameDeleteUndeleteAndSqueeze() throws Exception {
		String a = "/B/GAGE/NOTE///A/";
		String b = "/B/GAGE/NOTE///B/";
		writeText(a, "a");
		writeText(b, "b");
		String copy = new File(folder.getRoot(), "copy.dss").getAbsolutePath();
		String other = new File(folder.getRoot(), "other.dss").getAbsolutePath();
		// copyFile copies the whole file, so copy has both notes.
		_manager.copyFile(_file, copy);
		assertEquals(2, _manager.numberRecords(copy));
		// The two copy calls take their files in opposite order: copyRecordsFrom puts a from _file
		// into other, and copyRecordsInto puts b into other from _file, so other ends with two
		// records.
		_manager.copyRecordsFrom(_file, other, new Vector<>(Arrays.asList(a)));
		_manager.copyRecordsInto(other, _file, new Vector<>(Arrays.asList(b)));
		assertEquals(2, _manager.numberRecords(other));

		// Duplicating a to C and then renaming C to D leaves D with a's text and no C.
		_manager.duplicateRecords(_file, new Vector<>(Arrays.asList(a)), new Vector<>(Arrays.asList("/B/GAGE/NOTE///C/")));
		_manager.renameRecords(_file, new Vector<>(Arrays.asList("/B/GAGE/NOTE///C/")), new Vector<>(Arrays.asList("/B/GAGE/NOTE///D/")));
		assertEquals("a", _manager.readTextData(id("/B/GAGE/NOTE///D/")).text);
		assertFalse(_manager.recordExists(_file, "/B/GAGE/NOTE///C/"));

		Vector<String> both = new Vector<>(Arrays.asList(a, b));
		// delete counts the records it removes, and the manager keeps their pathnames for
		// undoLastDelete.
		assertEquals(2, _manager.delete(_file, both));
		assertEquals(both, _manager.getLastDeletePathnames(_file));
		_manager.undoLastDelete(_file);
		assertTrue(_manager.recordExists(_file, a) && _manager.recordExists(_file, b));
		_manager.delete(_file, both);
		_manager.undelete(_file, new Vector<>(Arrays.asList(a)));
		assertTrue(_manager.recordExists(_file, a));
		// Squeezing drops deleted records for good: after it, undeleting both restores nothing and
		// b stays gone.
		_manager.squeeze(_file);
		_manager.closeAll();
		assertEquals(0, _manager.undelete(_file, both));
		assertFalse(_manager.recordExists(_file, b));

		// The three integrity checks find no error in the squeezed file.
		assertEquals(0, _manager.checkAllPathnames(_file));
		assertEquals(0, _manager.checkLinks(_file));
		assertEquals(0, _manager.checkPathnameBins(_file));
	}

	/**
	 * Builds a Flow Inst identifier for GAGE at version raw with the named interval, e.g. 1Hour or
	 * 2Hours.
	 */
	private static TimeSeriesIdentifier identifier(String interval) throws Exception {
		return TimeSeriesIdentifierFactory.from(new LocationID("GAGE"), new Parameter("Flow"), ParameterType.from("Inst"),
				IntervalFactory.findAny(IntervalFactory.equalsName(interval)).get(), DurationFactory.noDuration(), new Version("raw"));
	}

	@Test
	public void dataSetsWriteAndReadThroughTemplates() throws Exception {
		TimeZone utc = TimeZone.getTimeZone("UTC");
		long start = Instant.parse("2020-01-01T01:00:00Z").toEpochMilli();
		// end is four hours after start, the time of the fifth hourly value.
		long end = start + 4 * 3600000L;
		TimeSeries flow = TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(identifier("1Hour"), new Units("cfs")), start,
				new double[] {10, 20, 30, 40, 50}, null);
		String path = "//GAGE/Flow--Inst//1HOUR/raw/";
		// Written under path with REPLACE_ALL and read back unchanged between start and end.
		_manager.writeDataSet("set.dss", flow, null, path, null, utc, TimeSeriesStoreRule.REPLACE_ALL, false, null);
		assertArrayEquals(flow.getValues(), _manager.readTimeSeries("set.dss", start, end, path, utc).getValues(), 0);

		TimeSeriesTemplate cms = new TimeSeriesTemplate(identifier("1Hour"), start, end, new Units("cms"), false, 0);
		TimeSeriesTemplate twoHours = new TimeSeriesTemplate(identifier("2Hours"), start, end, new Units("cms"), false, 0);
		// Reading through the cms template and the 2Hours template converts units and keeps every
		// second hour: 01:00, 03:00 and 05:00, i.e. 10, 30 and 50 cfs; dividing by cubic metres
		// per cubic foot turns the cms values back into those numbers.
		TimeSeries derived = _manager.readDataSet("set.dss", path, utc, cms, twoHours);
		assertEquals("cms", derived.getUnits().toString());
		assertArrayEquals(new double[] {10, 30, 50}, Arrays.stream(derived.getValues()).map(v -> v / 0.028316846592).toArray(), 1e-9);

		String txPath = "//GAGE/Flow--Inst//1HOUR/tx/";
		// A DataSetTx wrapping the same series is written under its own path and reads back as a
		// DataSetTx holding it.
		_manager.writeDataSet("set.dss", new DataSetTx(flow), null, txPath, null, utc, 0, false, null);
		assertArrayEquals(flow.getValues(), _manager.readDataSet("set.dss", start, end, txPath, utc).getTimeSeries().getValues(), 0);

		TimeSeries inCms = TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(identifier("1Hour"), new Units("cms")), start,
				new double[] {1}, null);
		// A cms series written onto the stored cfs record is refused with
		// UnitsConversionException.
		assertThrows(UnitsConversionException.class, () -> _manager.writeDataSet("set.dss", inCms, null, path, null, utc,
				TimeSeriesStoreRule.DO_NOT_REPLACE, false, null));
	}

	@Test
	public void griddedDataStoresReadsCopiesAndSpans() throws Exception {
		assertEquals(0, storeGrid(GRID, 1, 2, 3, 4));
		String later = "/SHG/BASIN/PRECIP/01JAN2020:0300/01JAN2020:0400/T/";
		assertEquals(0, storeGrid(later, 5, 6, 7, 8));
		// getGriddedData answers a Vector of info then data; with false the data array comes back
		// empty.
		Vector grid = _manager.getGriddedData(id(GRID));
		assertArrayEquals(new float[] {1, 2, 3, 4}, ((GridData) grid.get(1)).getData(), 0);
		assertEquals(0, ((GridData) _manager.getGriddedData(id(GRID), false).get(1)).getData().length);

		String copy = "/SHG/BASIN/PRECIP/01JAN2020:0100/01JAN2020:0200/COPY/";
		assertTrue(_manager.copyGriddedRecord(id(copy), id(GRID)));
		// The copy keeps the source's statistics: the mean of 1, 2, 3 and 4 is 2.5.
		assertEquals(2.5f, ((GridInfo) _manager.getGriddedData(id(copy)).get(0)).getMeanValue(), 0);
		// Minimum and maximum run over both grids: 1 from the first, 8 from the second.
		assertArrayEquals(new double[] {1, 8}, _manager.getGriddedDataMinMax(new Vector<>(Arrays.asList(id(GRID), id(later)))), 0);
		// A pathname with blank D and E parts spans both grids; the range holds the start times of
		// the first and last, 01:00 and 03:00.
		HecTime[] range = _manager.getGridTimeRange(id("/SHG/BASIN/PRECIP///T/"));
		assertEquals(time("01JAN2020 0100").value(), range[0].value());
		assertEquals(time("01JAN2020 0300").value(), range[1].value());
	}

	/** The client's progress display, as a test plays it. */
	private static class Progress implements RmiProgress {
		/**
		 * Messages of every kind land in one list; progress keeps only the last value set.
		 */
		final List<String> messages = new ArrayList<>();
		int progress;

		public void printErrorMessage(String message) { messages.add(message); }
		public void printWarningMessage(String message) { messages.add(message); }
		public void printMessage(String message) { messages.add(message); }
		public void setProgress(int value) { progress = value; }
	}

	@Test
	public void hrapGridsConvertToShgOverTheSameArea() throws Exception {
		String hrap = "/HRAP/BASIN/PRECIP/01JAN2020:0100/01JAN2020:0200/NEXRAD/";
		float[] values = new float[16];
		for (int i = 0; i < 16; i++) {
			values[i] = i + 1;
		}
		// Sixteen values 1 to 16 on a 4 by 4 HRAP grid at origin 600, 500, stored and then copied
		// under part F COPY.
		GridData grid = grid(new HrapInfo(), 600, 500, 4, values);
		assertEquals(0, _manager.storeGriddedData(id(hrap), grid.getGridInfo(), grid));
		assertTrue(_manager.copyGriddedRecord(id("/HRAP/BASIN/PRECIP/01JAN2020:0100/01JAN2020:0200/COPY/"), id(hrap)));
		Progress progress = new Progress();
		// The progress display reaches the manager through RemoteWrapper; the last value it
		// receives is 99.
		boolean[] done = _manager.convertHrapToShg(id("/SHG/BASIN/PRECIP///NEXRAD/"), new Vector<>(Arrays.asList(id(hrap))), "",
				new RemoteWrapper(progress));
		assertArrayEquals(new boolean[] {true, true}, done);
		assertEquals(99, progress.progress);

		Vector shg = _manager.getGriddedData(id("/SHG/BASIN/PRECIP/01JAN2020:0100/01JAN2020:0200/NEXRAD/"));
		AlbersInfo info = (AlbersInfo) shg.get(0);
		// Both extreme HRAP values, 1 and 16, show up in the SHG grid.
		assertEquals(1, info.getMinDataValue(), 0);
		assertEquals(16, info.getMaxDataValue(), 0);
		int cells = 0;
		for (float value : ((GridData) shg.get(1)).getData()) {
			cells += value == GridData.MISSING ? 0 : 1;
		}
		// The 16 HRAP cells near 41.8 N cover about 290 km2; SHG cells are 4 km2.
		assertEquals(290, cells * 4, 20);
		// An empty list of records converts nothing and answers null, even with no progress
		// display.
		assertNull(_manager.convertHrapToShg(id("/SHG/BASIN/PRECIP///NEXRAD/"), new Vector(), "", null));
	}

	@Test
	public void gridsExportAsArcAsciiOnly() throws Exception {
		// Two columns: the first row holds 1 and 2, the second MISSING and 4.
		storeGrid(GRID, 1, 2, GridData.MISSING, 4);
		File out = folder.newFile("grid.asc");
		assertTrue(_manager.exportFromDSS(out.getPath(), 3, id(GRID), null, null, "SHG"));
		// The ASCII grid lists the top row first, so the row with -9999 for the missing cell and
		// 4.0 comes before 1.0 2.0; the corner is origin cell times cell size, 50 * 2000 and 1000
		// * 2000.
		assertEquals(Arrays.asList("ncols 2", "nrows 2", "xllcorner 100000.0", "yllcorner 2000000.0", "cellsize 2000.0",
				"NODATA_value -9999", "-9999 4.0", "1.0 2.0"), Files.readAllLines(out.toPath()));
		// Only type 3 writes this export; type 1 answers false, and a null identifier or an empty
		// output path throws ExportException.
		assertFalse(_manager.exportFromDSS(out.getPath(), 1, id(GRID), null, null, "SHG"));
		assertThrows(ExportException.class, () -> _manager.exportFromDSS(out.getPath(), 3, null, null, null, "SHG"));
		assertThrows(ExportException.class, () -> _manager.exportFromDSS("", 3, id(GRID), null, null, "SHG"));

		// A relative file name is resolved in the workspace for export as well.
		DSSIdentifier inWorkspace = new DSSIdentifier("grid.dss", GRID);
		GridData grid = grid(new AlbersInfo(), 50, 1000, 2, 1, 2, 3, 4);
		assertEquals(0, _manager.storeGriddedData(inWorkspace, grid.getGridInfo(), grid));
		assertTrue(_manager.exportFromDSS(out.getPath(), 3, inWorkspace, null, null, "SHG"));
	}

	@Test
	public void gridStatisticsMakeHourlySeries() throws Exception {
		storeGrid(GRID, 1, 2, 3, 4);
		storeGrid("/SHG/BASIN/PRECIP/01JAN2020:0300/01JAN2020:0400/T/", 5, 6, 7, 8);
		// Three hourly slots from 01:00 to 03:00 over two grids; no grid starts at 02:00, so that
		// slot is MISSING in the first three series.
		TimeSeriesContainer[] series = _manager.getGridTSInfo(time("01JAN2020 0100"), time("01JAN2020 0300"), "1 Hour",
				"/SHG/BASIN/PRECIP///T/", Arrays.asList(_file), false, false, false, null);
		// Per slot the first three series hold minimum, maximum and mean of the cells: 1, 4, 2.5
		// for values 1 to 4 and 5, 8, 6.5 for 5 to 8.
		assertArrayEquals(new double[] {1, MISSING, 5}, series[0].values, 0);
		assertArrayEquals(new double[] {4, MISSING, 8}, series[1].values, 0);
		assertArrayEquals(new double[] {2.5, MISSING, 6.5}, series[2].values, 0);
		assertArrayEquals(new double[] {MISSING, 1, MISSING}, series[3].values, 0);
		assertEquals("INST-CUM", series[0].type);
		assertEquals("MM", series[3].units);
	}
}
