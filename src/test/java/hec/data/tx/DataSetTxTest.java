/*
 * Tests DataSetTx, the series object built from a DescriptionTx, a start time or array of times,
 * values, units and optional quality. It checks the derived times and statistics, conversion to
 * and from a TimeSeriesContainer, combine under store rules and protection flags, derive to
 * another interval, window or units, unit changes and differences. The helper hourly builds 1Hour
 * series that start at T0.
 */
package hec.data.tx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hec.data.Units;
import hec.io.TimeSeriesContainer;

import java.time.Instant;

import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.constants.TimeSeriesStoreRule;

import org.junit.Test;

public class DataSetTxTest {
	/**
	 * The value these tests use for a missing entry: it is left out of the statistics, filled by
	 * combine and carried into differences.
	 */
	private static final double M = -Float.MAX_VALUE;
	private static final long T0 = Instant.parse("2020-01-01T00:00:00Z").toEpochMilli();
	private static final long HOUR = 3600000L;

	/**
	 * Wraps the metadata Units in the hec.data Units that DataSetTx takes.
	 */
	private static Units units(String units) throws DataSetIllegalArgumentException {
		return new Units(new mil.army.usace.hec.metadata.Units(units));
	}

	private static DataSetTx hourly(double[] values, int[] quality) throws Exception {
		return new DataSetTx(new DescriptionTx("Loc.Flow.Inst.1Hour.0.raw"), T0, values, units("cfs"),
				quality == null ? null : new QualityTx(new Quality(quality)));
	}

	@Test
	public void buildsSeriesAndConvertsThroughAContainer() throws Exception {
		// Entry 2 has the QUESTION flag and entry 3 is missing both in value and in flag.
		DataSetTx regular = hourly(new double[] {1, 5, 3, M}, new int[] {1, 1, 1 | Quality.QUESTION, Quality.MISSING});
		assertArrayEquals(new long[] {T0, T0 + HOUR, T0 + 2 * HOUR, T0 + 3 * HOUR}, regular.getTimes());
		int[] intTimes = regular.getIntTimes();
		// Int times are in minutes, so one hour apart gives 60.
		assertEquals(60, intTimes[1] - intTimes[0]);
		assertEquals(T0 + 3 * HOUR, regular.getEndTime());
		assertEquals(5, regular.getMaxValue(), 0);
		assertEquals(T0 + HOUR, regular.getMaxValueTime());
		assertEquals(1, regular.getMinValue(), 0);
		// The mean leaves out the missing entry: (1 + 5 + 3) / 3 = 3.
		assertEquals(3, regular.getAveValue(), 1e-12);
		assertEquals(1, regular.getNumberValuesMissing());
		assertEquals(1, regular.getNumberValuesQuestion());
		assertTrue(regular.isQuestion(2));
		assertTrue(regular.isMissing(3));
		// An entry flagged QUESTION still counts as okay.
		assertTrue(regular.isOkay(2));

		TimeSeriesContainer tsc = regular.getTimeSeriesContainer();
		assertEquals("Loc.Flow.Inst.1Hour.0.raw", tsc.getFullName());
		assertEquals("cfs", tsc.units);
		assertEquals(1, DataSetTx.getNumberValuesMissing(tsc));
		DataSetTx back = new DataSetTx(tsc);
		// The copy rebuilt from the container must equal the original, including its int times.
		assertEquals(regular, back);
		assertArrayEquals(regular.getIntTimes(), back.getIntTimes());

		// Irregular times at 0, 10 and 25 minutes after T0; the end time is the last one and the
		// mean is (2 + 4 + 9) / 3 = 5.
		long[] times = {T0, T0 + 600000, T0 + 1500000};
		DataSetTx irregular = new DataSetTx(new DescriptionTx("SWT", "Loc.Flow.Inst.0.0.raw"), times, new double[] {2, 4, 9},
				units("cfs"), null);
		assertFalse(irregular.hasQuality());
		assertEquals(5, irregular.getAveValue(), 1e-12);
		assertEquals(T0 + 1500000, irregular.getEndTime());
		// The office "SWT" is passed in again when rebuilding, because the container is handed
		// over with it here.
		DataSetTx irregularBack = new DataSetTx("SWT", irregular.getTimeSeriesContainer());
		assertEquals(irregular, irregularBack);
	}

	@Test
	public void emptySeriesHasNoTimeWindow() throws Exception {
		DataSetTx empty = new DataSetTx(new DescriptionTx("Loc.Flow.Inst.1Hour.0.raw"), units("cfs"));
		assertEquals(0, empty.getNumberValues());
		// With no values there is no window, so start and end are both Long.MIN_VALUE.
		assertEquals(Long.MIN_VALUE, empty.getStartTime());
		assertEquals(Long.MIN_VALUE, empty.getEndTime());
		assertEquals(0, empty.getIntTimes().length);
		// Combining one value into the empty series gives it its first value, and the start time
		// becomes T0.
		empty.combine(T0, 7, null, TimeSeriesStoreRule.REPLACE_ALL.getRuleConstant(), false);
		assertArrayEquals(new double[] {7}, empty.getValues(), 0);
		assertEquals(T0, empty.getStartTime());
	}

	@Test
	public void combineFollowsTheProtectionTable() throws Exception {
		// A valid flag with PROTECTED added; entry 1 of the destination carries it.
		int p = Quality.PROTECTED | 1;
		// Expected: 11 replaces 10, the missing source value leaves 30, 41 fills the missing slot
		// and 51 extends the series to T0 + 4 h. Entry 1 is set by the loop.
		double[] expected = {11, 20, 30, 41, 51};
		for (boolean override : new boolean[] {false, true}) {
			DataSetTx destination = hourly(new double[] {10, 20, 30, M}, new int[] {1, p, 1, Quality.MISSING});
			DataSetTx source = hourly(new double[] {11, 21, M, 41, 51}, null);
			destination.combine(source, TimeSeriesStoreRule.REPLACE_ALL.getRuleConstant(), override);
			// Without override the protected 20 stays; with override it becomes 21.
			expected[1] = override ? 21 : 20;
			assertArrayEquals(expected, destination.getValues(), 0);
			assertEquals(T0 + 4 * HOUR, destination.getEndTime());
		}
		DataSetTx destination = hourly(new double[] {10, 20, 30, M}, null);
		destination.combine(hourly(new double[] {11, 21, 31, 41}, null),
				TimeSeriesStoreRule.REPLACE_MISSING_VALUES_ONLY.getRuleConstant(), false);
		// REPLACE_MISSING_VALUES_ONLY changes only the missing slot: 41 goes in, 10, 20 and 30
		// stay.
		assertArrayEquals(new double[] {10, 20, 30, 41}, destination.getValues(), 0);
		try {
			// -5 is no store rule, so combine must throw IllegalArgumentException. The
			// AssertionError on the next line is not of that type, so it escapes the catch and
			// fails the test.
			destination.combine(destination, -5, false);
			throw new AssertionError("unknown store rule taken");
		} catch (IllegalArgumentException expectedError) {
		}
	}

	@Test
	public void derivesToAnotherIntervalAndWindow() throws Exception {
		DataSetTx hourly = hourly(new double[] {0, 10, 20, 30, 40}, null);
		DataSetTx twoHourly = new DataSetTx(hourly);
		// Long.MIN_VALUE for both ends of the template window; the whole series is expected back,
		// sampled at every second hour: 0, 20, 40.
		twoHourly.derive(new DataSetTxTemplate(new DescriptionTx("Loc.Flow.Inst.2Hours.0.raw"), Long.MIN_VALUE,
				Long.MIN_VALUE, units("cfs")));
		assertArrayEquals(new double[] {0, 20, 40}, twoHourly.getValues(), 0);
		assertEquals(120, twoHourly.getDescriptionTx().getMinutes());

		DataSetTx halfHourly = new DataSetTx(hourly);
		// The window T0 + 1 h to T0 + 2 h at 30 minutes gives three points. The middle one is
		// linear between 10 and 20, so 15, and all three are in cms.
		halfHourly.derive(new DataSetTxTemplate(new DescriptionTx("Loc.Flow.Inst.30Minutes.0.raw"), T0 + HOUR,
				T0 + 2 * HOUR, units("cms")));
		assertArrayEquals(new double[] {10, 15, 20}, new double[] {halfHourly.getValues()[0] / 0.028316846592,
				halfHourly.getValues()[1] / 0.028316846592, halfHourly.getValues()[2] / 0.028316846592}, 1e-9);
		assertEquals(T0 + HOUR, halfHourly.getStartTime());

		DataSetTx converted = new DataSetTx(hourly);
		converted.changeUnits(units("cms"));
		assertEquals(40 * 0.028316846592, converted.getValues()[4], 1e-12);
		assertEquals("cms", converted.getUnits().getUnitsMetaData().toString());
		// After conversion to cms the values differ from the cfs originals well beyond 1e-6.
		assertFalse(converted.identicalTimesValuesQuality(hourly, 1e-6));
		converted.changeUnits(units("cfs"));
		// Converting back to cfs restores the values within 1e-9.
		assertTrue(converted.identicalTimesValuesQuality(hourly, 1e-9));
		// Same times and values, but a REJECT flag on the last entry makes the series not
		// identical.
		assertFalse(hourly(new double[] {0, 10, 20, 30, 40}, new int[] {0, 0, 0, 0, Quality.REJECT})
				.identicalTimesValuesQuality(hourly, 1e-9));
	}

	@Test
	public void generatesDifferencesOrNull() throws Exception {
		DataSetTx a = hourly(new double[] {5, 7, M}, null);
		DataSetTx differences = a.generateDifferences(hourly(new double[] {1, M, 3}, null));
		// Pairwise a minus b: 5 - 1 = 4; any pair with a missing side gives missing.
		assertArrayEquals(new double[] {4, M, M}, differences.getValues(), 0);
		// No pair has both sides present, so generateDifferences returns null.
		assertNull(a.generateDifferences(hourly(new double[] {M, M, 3}, null)));
	}
}
