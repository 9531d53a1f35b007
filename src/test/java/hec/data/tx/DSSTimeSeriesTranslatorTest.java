/*
 * Tests that a series written to a DSS file reads back the same through a new translator: times,
 * values, quality, units, interval and vertical datum. Each test gets its own file path from
 * setUp, and every call to translator() builds a new translator on that path, so a read never
 * reuses the writer's object. The helpers identifier and regular build "Inst" series for location
 * GAGE, version raw and units cfs. Other tests check the exceptions for missing data, an empty
 * series, a mismatched interval and two entries inside one minute.
 */
package hec.data.tx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import hec.heclib.dss.HecDataManager;

import java.io.File;
import java.time.Instant;
import java.util.TimeZone;

import mil.army.usace.hec.data.timeseries.Quality;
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
import mil.army.usace.hec.metadata.VerticalDatum;
import mil.army.usace.hec.metadata.VerticalDatumContainer;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DSSTimeSeriesTranslatorTest {
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	/**
	 * Milliseconds in an hour (60 * 60 * 1000), used to step through hourly times and set read
	 * windows.
	 */
	private static final long HOUR = 3600000L;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String _file;

	@Before
	public void setUp() {
		// The TemporaryFolder rule makes a new root for each test, so no test sees a file left by
		// another.
		_file = new File(folder.getRoot(), "test.dss").getPath();
	}

	/**
	 * A new translator on each call makes every read go back to the file rather than to anything
	 * held in memory.
	 */
	private DSSTimeSeriesTranslator translator() {
		DSSTimeSeriesTranslator translator = new DSSTimeSeriesTranslator();
		translator.setDSSFileName(_file);
		return translator;
	}

	/**
	 * Every identifier uses no duration and version raw. The Optional from findAny is unwrapped
	 * with get(), so an interval name that is not found throws instead of returning null.
	 */
	private static TimeSeriesIdentifier identifier(String parameter, String interval) throws Exception {
		return TimeSeriesIdentifierFactory.from(new LocationID("GAGE"), new Parameter(parameter), ParameterType.from("Inst"),
				IntervalFactory.findAny(IntervalFactory.equalsName(interval)).get(), DurationFactory.noDuration(), new Version("raw"));
	}

	/**
	 * Values rise by 1.5 from 100, so index i holds 100 + 1.5 i; six values are 100, 101.5, 103,
	 * 104.5, 106, 107.5.
	 */
	private static TimeSeries regular(TimeSeriesIdentifier id, long start, int count, Quality quality) throws Exception {
		double[] values = new double[count];
		for (int i = 0; i < count; i++) {
			values[i] = 100 + i * 1.5;
		}
		return TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(id, new Units("cfs")), start, values, quality);
	}

	@Test
	public void regularSeriesWithQualityReadsBackFromTheFileInANewObject() throws Exception {
		// A day that crosses a month end, so the series spans two stored blocks.
		long start = Instant.parse("2020-05-31T12:00:00Z").toEpochMilli();
		// The quality flags must come back entry for entry, so they are varied: entries 0, 5, 10,
		// 15 and 20 also carry QUESTION.
		Quality quality = new Quality(24);
		for (int i = 0; i < 24; i++) {
			quality.setIntegerAt(i % 5 == 0 ? Quality.SCREENED | Quality.QUESTION : Quality.SCREENED, i);
		}
		TimeSeries written = regular(identifier("Flow", "1Hour"), start, 24, quality);
		translator().write(written, UTC, "//GAGE/Flow--Inst//1HOUR/raw/");
		// Closes the open DSS files before the read, so the read that follows opens the file
		// again.
		HecDataManager.closeAllFiles();

		// The end time is included: start + 23 h is the time of the 24th and last value.
		TimeSeries read = translator().readTimeSeries("//GAGE/Flow--Inst//1HOUR/raw/", start, start + 23 * HOUR, UTC);
		assertArrayEquals(written.getTimes(), read.getTimes());
		assertArrayEquals(written.getValues(), read.getValues(), 0);
		assertArrayEquals(quality.getIntegers(), read.getQuality().get().getIntegers());
		assertEquals("cfs", read.getUnits().toString());
		assertEquals("1Hour", read.getTimeSeriesIdentifier().getInterval().getInterval());
	}

	@Test
	public void irregularSeriesRoundTripsAndReadsInTheTemplateUnits() throws Exception {
		long start = Instant.parse("2021-03-02T08:00:00Z").toEpochMilli();
		// Uneven gaps of 7 and 88 minutes; all three times fall inside the two-hour window read
		// below.
		long[] times = {start, start + 7 * 60000L, start + 95 * 60000L};
		double[] values = {10, 20, 35};
		TimeSeriesIdentifier id = TimeSeriesIdentifierFactory.from(new LocationID("GAGE"), new Parameter("Flow"),
				ParameterType.from("Inst"), IntervalFactory.irregular(), DurationFactory.noDuration(), new Version("raw"));
		String path = "//GAGE/Flow--Inst//IR-MONTH/raw/";
		translator().write(TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(id, new Units("cfs")), times, values, null),
				UTC, path);

		TimeSeries read = translator().readTimeSeries(path, start, start + 2 * HOUR, UTC);
		assertArrayEquals(times, read.getTimes());
		assertArrayEquals(values, read.getValues(), 0);

		// The template asks for cms, so readAndChangeUnits converts the stored cfs values on the
		// way out.
		TimeSeriesTemplate template = new TimeSeriesTemplate(id, start, start + 2 * HOUR, new Units("cms"), false, 0);
		TimeSeries converted = translator().readAndChangeUnits(template, UTC, path);
		assertEquals("cms", converted.getUnits().toString());
		// One cubic foot is 0.028316846592 cubic metres, so the stored 35 cfs should read back as
		// about 0.991 cms.
		assertEquals(35 * 0.028316846592, converted.getValues()[2], 1e-9);
	}

	@Test
	public void aLaterWriteReplacesTheStoredValuesOfItsSpanOnly() throws Exception {
		long start = Instant.parse("2020-01-01T00:00:00Z").toEpochMilli();
		TimeSeriesIdentifier hourly = identifier("Flow", "1Hour");
		String path = "//GAGE/Flow--Inst//1HOUR/raw/";
		// Six stored values: 100, 101.5, 103, 104.5, 106, 107.5.
		translator().write(regular(hourly, start, 6, null), UTC, path);
		// The second write covers only hours 2 and 3, so it replaces 103 and 104.5 with 1 and 2
		// and leaves the rest in place.
		translator().write(TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(hourly, new Units("cfs")), start + 2 * HOUR,
				new double[] {1, 2}, null), UTC, path);

		TimeSeries read = translator().readTimeSeries(path, start, start + 5 * HOUR, UTC);
		assertArrayEquals(new double[] {100, 101.5, 1, 2, 106, 107.5}, read.getValues(), 0);
	}

	@Test
	public void missingDataEmptySeriesAndOtherIntervalsAreRefused() throws Exception {
		long start = Instant.parse("2020-01-01T00:00:00Z").toEpochMilli();
		TimeSeriesIdentifier hourly = identifier("Flow", "1Hour");
		translator().write(regular(hourly, start, 3, null), UTC, "//GAGE/Flow--Inst//1HOUR/raw/");

		// The Stage path was never written, so no record exists for it.
		assertThrows(DSSTimeSeriesNoDataFoundException.class,
				() -> translator().readTimeSeries("//GAGE/Stage--Inst//1HOUR/raw/", start, start + HOUR, UTC));
		// A window in a month that no block of the series covers.
		assertThrows(DSSTimeSeriesNoDataFoundException.class,
				() -> translator().readTimeSeries("//GAGE/Flow--Inst//1HOUR/raw/", start + 800 * HOUR, start + 810 * HOUR, UTC));
		// A series with no values is refused at write time with DataSetTxEmptyException.
		TimeSeries empty = TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(hourly, new Units("cfs")));
		assertThrows(DataSetTxEmptyException.class, () -> translator().write(empty, UTC, "//GAGE/Flow--Inst//1HOUR/raw/"));
		// An hourly series written to a 1DAY path is refused because the interval in the path
		// differs from the series' own.
		assertThrows(DataSetTimeSeriesException.class,
				() -> translator().write(regular(hourly, start, 3, null), UTC, "//GAGE/Flow--Inst//1DAY/raw/"));
	}

	@Test
	public void regularDataReadInZonesWhoseWallClockWindowHoldsNoStoredValue() throws Exception {
		// Six hourly values from 20:00 UTC, which run past midnight UTC into the next day.
		long start = Instant.parse("2024-01-15T20:00:00Z").toEpochMilli();
		TimeSeries written = regular(identifier("Flow", "1Hour"), start, 6, null);
		String path = "//GAGE/Flow--Inst//1HOUR/raw/";
		translator().write(written, UTC, path);

		// Chicago is behind UTC and Tokyo ahead of it in January. Either zone given to the read
		// must return the same instants and values that were written in UTC.
		for (String zone : new String[] {"America/Chicago", "Asia/Tokyo"}) {
			TimeSeries read = translator().readTimeSeries(path, start, start + 5 * HOUR, TimeZone.getTimeZone(zone));
			assertArrayEquals(written.getTimes(), read.getTimes());
			assertArrayEquals(written.getValues(), read.getValues(), 0);
		}
	}

	@Test
	public void verticalDatumAndRegularDataInParisSummerTimeReadBack() throws Exception {
		TimeZone paris = TimeZone.getTimeZone("Europe/Paris");
		long start = Instant.parse("2020-07-01T06:00:00Z").toEpochMilli();
		// The datum text gives feet as its unit and NAVD-88 as the native datum; the pair must
		// come back equal after the round trip.
		VerticalDatumContainer datum = new VerticalDatumContainer("<vertical-datum-info unit=\"ft\"/>", "NAVD-88");
		TimeSeries written = TimeSeriesFactory.buildTimeSeries(regular(identifier("Elev", "1Hour"), start, 6, null), datum);
		String path = "//GAGE/Elev--Inst//1HOUR/raw/";
		// Both write and read use Paris, which is two hours ahead of UTC in July.
		translator().write(written, paris, path);

		TimeSeries read = translator().readTimeSeries(path, start, start + 5 * HOUR, paris);
		assertArrayEquals(written.getTimes(), read.getTimes());
		assertArrayEquals(written.getValues(), read.getValues(), 0);
		// The series that is read back is cast to VerticalDatum, so the translator must return
		// that type when a datum is stored.
		assertEquals(datum, ((VerticalDatum) read).getVerticalDatumContainer());
	}

	@Test
	public void entriesInOneMinuteStoreTheChosenValueWithItsOwnQuality() throws Exception {
		long start = Instant.parse("2021-03-02T08:00:00Z").toEpochMilli();
		TimeSeriesIdentifier id = TimeSeriesIdentifierFactory.from(new LocationID("GAGE"), new Parameter("Flow"),
				ParameterType.from("Inst"), IntervalFactory.irregular(), DurationFactory.noDuration(), new Version("raw"));
		// The second entry, only 10 seconds after the first, is flagged REJECT so its quality can
		// be told apart from the first.
		Quality quality = new Quality(new int[] {Quality.SCREENED, Quality.SCREENED | Quality.REJECT});
		String path = "//GAGE/Flow--Inst//IR-MONTH/raw/";
		TimeSeries written = TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(id, new Units("cfs")),
				new long[] {start, start + 10000L}, new double[] {1, 2}, quality);
		// The discarded entry is reported after the chosen one was stored.
		assertThrows(DSSTimeSeriesWriteException.class, () -> translator().write(written, UTC, path));

		TimeSeries read = translator().readTimeSeries(path, start, start + HOUR, UTC);
		// Only the first value and its own SCREENED flag are stored; the second entry's value and
		// REJECT flag are both dropped.
		assertArrayEquals(new double[] {1}, read.getValues(), 0);
		assertArrayEquals(new int[] {Quality.SCREENED}, read.getQuality().get().getIntegers());
	}
}
