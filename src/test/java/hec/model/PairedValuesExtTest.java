/*
 * Tests PairedValuesExt, a table of x values with one or more y curves. It covers interpolation by
 * curve index or by curve label, inverse interpolation from y to x, the linear, cubic and step
 * types, parsing the text form, the single-curve copy and conversion to and from a
 * PairedDataContainer. The helper twoCurves is shared by most tests.
 */
package hec.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hec.io.PairedDataContainer;

import org.junit.Test;

public class PairedValuesExtTest
{
	/** Two curves labelled 1 and 2: y = x/2 and y = 5x. */
	private static PairedValuesExt twoCurves()
	{
		PairedValuesExt pv = new PairedValuesExt();
		pv.setArrays(new double[]{0, 10, 20}, new double[][]{{0, 0}, {5, 50}, {10, 100}});
		pv.setCurveLabels(new String[]{"1", "2"});
		return pv;
	}

	@Test
	public void interpolatesForwardInverseAndAcrossCurves()
	{
		PairedValuesExt pv = twoCurves();
		// With no curve argument the first curve is used: 5 / 2 = 2.5.
		assertEquals(2.5, pv.interpolate(5.0), 0);
		// An int second argument picks a curve by index: curve 1 is 5x, so 25.
		assertEquals(25.0, pv.interpolate(5.0, 1), 0);
		// The inverse on the first curve: y = 7.5 gives x = 15.
		assertEquals(15.0, pv.interpolateY(7.5), 0);
		// A double second argument is a label; 1.5 lies halfway between labels 1 and 2, so 2.5 +
		// 0.5 * (25 - 2.5) = 13.75.
		assertEquals(13.75, pv.interpolate(5.0, 1.5), 1e-12);
		// Outside the label range the end curve is used; outside the x range the end ordinate.
		assertEquals(25.0, pv.interpolate(5.0, 9.0), 0);
		assertEquals(2.5, pv.interpolate(5.0, -9.0), 0);
		assertEquals(100.0, pv.interpolate(30.0, 1), 0);
	}

	@Test
	public void cubicIsANaturalSplineAndStepHoldsUntilTheNextX()
	{
		PairedValuesExt pv = new PairedValuesExt();
		pv.setArrays(new double[]{0, 1, 2}, new double[]{0, 1, 4});
		pv.setInterpolationType(PairedValuesExt.INTERP_CUBIC_ID);
		// Natural spline through (0,0), (1,1), (2,4): the middle second derivative is 3, so on
		// [0,1] y = 0.5x³ + 0.5x, and 0.0625 + 0.25 = 0.3125 at x = 0.5.
		assertEquals(0.3125, pv.interpolate(0.5), 1e-12);
		assertEquals(1.0, pv.interpolate(1.0), 1e-12);
		pv.setInterpolationType(PairedValuesExt.INTERP_STEP_ID);
		// Step holds the y of the last x at or below: 0.99 still gives the value at x = 0.
		assertEquals(0.0, pv.interpolate(0.99), 0);
		assertEquals(1.0, pv.interpolate(1.0), 0);
		// A type outside 0..2 is refused and the type stays step.
		pv.setInterpolationType(3);
		assertEquals(PairedValuesExt.INTERP_STEP_ID, pv.getInterpolationType());
	}

	@Test
	public void inverseCubicAndStepUseTheCurveAskedFor()
	{
		PairedValuesExt pv = new PairedValuesExt();
		// Three curves by column: curve 0 is 10, 30, 50; curve 1 is 20, 80, 100; curve 2 is 40,
		// 60, 160.
		pv.setArrays(new double[]{1, 3, 5}, new double[][]{{10, 20, 40}, {30, 80, 60}, {50, 100, 160}});
		pv.setInterpolationType(PairedValuesExt.INTERP_CUBIC_ID);
		// Its result is not checked; the call only has to return without throwing.
		pv.interpolateY(20, 0);
		assertEquals(1.4375, pv.interpolateY(50, 1), 1e-12);
		pv.setInterpolationType(PairedValuesExt.INTERP_STEP_ID);
		// Step inverse on curve 0: 45 lies between 30 and 50, so it gives x = 3, the x of the
		// lower point.
		assertEquals(3.0, pv.interpolateY(45, 0), 0);
		assertEquals(3.0, pv.interpolateY(80, 1), 0);
	}

	@Test
	public void stepBlendsLinearlyBetweenCurves()
	{
		PairedValuesExt pv = twoCurves();
		pv.setInterpolationType(PairedValuesExt.INTERP_STEP_ID);
		// At x = 15 step gives 5 on curve 1 and 50 on curve 2; halfway between the labels gives
		// 27.5.
		assertEquals(27.5, pv.interpolate(15.0, 1.5), 0);
		// Step inverse of 7.5 gives x = 10 on curve 1 and x = 0 on curve 2; halfway between them
		// is 5.
		assertEquals(5.0, pv.interpolateY(7.5, 1.5), 0);
	}

	@Test
	public void rowsWithNullOrMoreYValuesAreRead()
	{
		PairedValuesExt pv = new PairedValuesExt();
		// A row may have null in place of its y values, or a different number of y values from the
		// other rows.
		pv.setData("0.0, null; 10.0, [5.0, 50.0]; 20.0, [10.0, 100.0, 7.0];");
		// Curve 1 is 50 at x = 10 and 100 at x = 20, so 75 at x = 15.
		assertEquals(75.0, pv.interpolate(15.0, 1), 0);
		// The third curve holds two values: 0 for the row at 10, which lists only two y values,
		// and 7 from the row at 20.
		assertArrayEquals(new double[]{0, 7}, pv.getYArray(2), 0);
		assertEquals(3, pv.getPairedDataContainer().numberCurves);
	}

	@Test
	public void getCurveCopiesOneCurveWithItsLabel()
	{
		PairedValues curve = twoCurves().getCurve(1);
		// The copy keeps the label of the curve it was taken from, "2", together with all three x
		// points.
		assertEquals("2", curve._curveLabel);
		assertEquals(3, curve._dataVector.size());
		assertEquals(20.0, curve._dataVector.get(2).xval, 0);
		assertArrayEquals(new double[]{100}, curve._dataVector.get(2).yval, 0);
	}

	@Test
	public void pairedDataContainerRoundTrip()
	{
		PairedValuesExt pv = twoCurves();
		pv.setParamXId(0);
		pv.setParamYId(3);
		// The test expects y units of "m3" for parameter id 3 under unit system 2.
		pv.setUnitSystem(2);
		PairedDataContainer pdc = pv.getPairedDataContainer();
		assertEquals(2, pdc.numberCurves);
		assertEquals(3, pdc.numberOrdinates);
		assertArrayEquals(new double[]{0, 50, 100}, pdc.yOrdinates[1], 0);
		assertEquals("m3", pdc.yunits);

		PairedValuesExt back = new PairedValuesExt();
		back.setData(pdc);
		assertEquals(pv.getData(), back.getData());
		assertArrayEquals(new String[]{"1", "2"}, back.getCurveLabels());
		assertEquals(3, back.getParamYId());
		assertEquals(2, back.getUnitSystem());

		// An unknown parameter keeps the pairs but leaves the IDs and unit system unset.
		pdc.xparameter = "Nothing";
		back = new PairedValuesExt();
		back.setData(pdc);
		assertEquals(pv.getData(), back.getData());
		// The x id is left at Integer.MIN_VALUE and the unit system at 0, while the pairs still
		// read back in full.
		assertEquals(Integer.MIN_VALUE, back.getParamXId());
		assertEquals(0, back.getUnitSystem());
	}

	@Test
	public void dataTextReadsBack()
	{
		PairedValuesExt pv = twoCurves();
		assertEquals("0.0, [0.0, 0.0]; 10.0, [5.0, 50.0]; 20.0, [10.0, 100.0];", pv.getData());
		PairedValuesExt back = new PairedValuesExt();
		// setData returns the number of rows it read, here 3.
		assertEquals(3, back.setData(pv.getData()));
		assertEquals(pv.getData(), back.getData());
		assertEquals(25.0, back.interpolate(5.0, 1), 0);
	}
}
