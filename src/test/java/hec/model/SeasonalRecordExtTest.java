/*
 * Tests SeasonalRecordExt, a set of curves of values over dates that can fall in any year, each
 * curve tagged with a curve value. It checks interpolation by date and curve value, the step and
 * spline types across curves, table input, clone independence and counting of date/value pairs in
 * a parsed string.
 */
package hec.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hec.heclib.util.HecTime;

import org.junit.Test;

public class SeasonalRecordExtTest
{
	/**
	 * Builds an HecTime from date text in the form HecTime.set accepts.
	 */
	private static HecTime time(String dateTime)
	{
		HecTime t = new HecTime();
		t.set(dateTime);
		return t;
	}

	/** Curves 10 and 20 over 1..11 Jan: 100 to 200 and 200 to 400. */
	private static SeasonalRecordExt twoCurves()
	{
		SeasonalRecordExt s = new SeasonalRecordExt();
		s.setArrays(new String[]{"01Jan1900", "11Jan1900"}, new double[][]{{100, 200}, {200, 400}}, new double[]{10, 20});
		return s;
	}

	@Test
	public void interpolatesAtADateOfAnyYearAndACurveValue()
	{
		SeasonalRecordExt s = twoCurves();
		assertEquals(1440, s.getTime(0));
		assertEquals(2, s.getNumberCurves());
		// 06Jan is 5 of the 10 days from 01Jan to 11Jan, so curve 10 gives 150 and curve 20 gives
		// 300; the year is ignored.
		HecTime t = time("06Jan2005 0000");
		// Curve value 15 lies halfway between 10 and 20: (150 + 300) / 2 = 225.
		assertEquals(225.0, s.interpolate(t, 15.0), 1e-9);
		// Beyond the first or last curve value the end curve is used.
		assertEquals(150.0, s.interpolate(t, 5.0), 1e-9);
		assertEquals(300.0, s.interpolate(t, 25.0), 1e-9);
		s.setInterpolationType(2);
		// Type 2 gives the value of curve 10, 150, for curve value 15 instead of a blend.
		assertEquals(150.0, s.interpolate(t, 15.0), 1e-9);
	}

	@Test
	public void splineAcrossCurves()
	{
		SeasonalRecordExt s = new SeasonalRecordExt();
		// Three curves labelled 10, 20 and 30 by strings; each rises by 364 over the 364 days from
		// 01Jan to 31Dec.
		s.setArrays(new String[]{"01Jan1900", "31Dec1900"}, new double[][]{{0, 364}, {10, 374}, {0, 364}},
			new String[]{"10", "20", "30"});
		s.setInterpolationType(1);
		// The curves at 01Jan are 0, 10, 0; the spline has zero end slopes.
		assertEquals(1.5625, s.interpolate(time("01Jan2005"), 12.5), 1e-9);
		// Curve 20 rises from 10 by one per day, so 11 on 02Jan, whatever the year.
		assertEquals(11.0, s.interpolate(time("02Jan1999 0000"), 20.0), 1e-9);
	}

	@Test
	public void tableRowsHoldOneValueOfEachCurve()
	{
		SeasonalRecordExt s = new SeasonalRecordExt();
		// Each row is a date followed by one value per curve; a value may be a number or numeric
		// text such as "300".
		s.setArrays(new Object[][]{{"01Jan1900", 100, 200, "300"}, {"11Jan1900", 200, 400, "600"}});
		assertEquals(3, s.getNumberCurves());
		assertEquals(2, s.getTimeArray().length);
		assertArrayEquals(new double[]{300, 600}, s.getDataArray()[2], 0);
	}

	@Test
	public void cloneIsIndependent() throws CloneNotSupportedException
	{
		SeasonalRecordExt s = twoCurves();
		SeasonalRecordExt c = (SeasonalRecordExt) s.clone();
		assertEquals(2, s.getNumberCurves());
		assertEquals(2, c.getNumberCurves());
		// These changes are made on the clone only; the checks below show that the original keeps
		// its data, times and curve count.
		c.getDataArray()[0][0] = 999;
		c.getTimeArray()[0] = 99;
		c.removeCurve(1);
		assertEquals(1, c.getDataArray().length);
		assertEquals(2, s.getNumberCurves());
		assertEquals(1440, s.getTime(0));
		assertEquals(100.0, s.interpolate(time("01Jan2005"), 5.0), 1e-9);
	}

	@Test
	public void parseStringCountsCompletePairs()
	{
		SeasonalRecordExt s = new SeasonalRecordExt();
		assertEquals(2, s.parseString("01Jan 0000, 10, 01Jul 1200, 20"));
		// The trailing date has no value after it, so only one pair counts.
		assertEquals(1, s.parseString("01Jan, 10, 01Feb"));
	}
}
