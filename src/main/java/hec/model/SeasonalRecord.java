/*
 * Stores a seasonal curve as two parallel arrays that setArrays installs together, keeping the
 * caller's arrays rather than copies. interpolate reads the curve back by time of year, using the
 * index Interpolate.bisearch returns to pick the bracketing pair. getCurveValue parses the label
 * as a number so curves can be ordered. clone copies both arrays, so the copy can change without
 * touching the original.
 */
package hec.model;

import hec.heclib.util.HecTime;

import rma.util.RMAIO;

/**
 * One seasonal curve: values at times of the base year (DSS minutes, 1 Jan 00:00 = 1440),
 * tagged with a curve label whose number orders the curves of a SeasonalRecordExt.
 */
public class SeasonalRecord implements Cloneable
{
	int[] _timeArray = new int[0];
	double[] _dataArray = new double[0];
	String _curveLabel = null;

	public SeasonalRecord()
	{
	}

	public void setArrays(int[] timeArray, double[] dataArray)
	{
		_timeArray = timeArray;
		_dataArray = dataArray;
	}

	public int size()
	{
		return _timeArray.length;
	}

	public double[] getDataArray()
	{
		return _dataArray;
	}

	public void setCurveLabel(String curveLabel)
	{
		_curveLabel = curveLabel;
	}

	public String getCurvelLabel()
	{
		return _curveLabel;
	}

	/** The label as a number, NEGATIVE_INFINITY when it is not one. */
	public double getCurveValue()
	{
		return RMAIO.parseDouble(_curveLabel, Double.NEGATIVE_INFINITY);
	}

	/**
	 * The value at the date's time of year, dayOfYear*1440 + minutes since midnight, folded back
	 * by the whole years the times span when it lies past the last time. Linear between the
	 * tabulated times; the first or last value outside them.
	 */
	public double interpolate(HecTime time)
	{
		int n = _timeArray.length;
		int t = time.dayOfYear() * 1440 + time.minutesSinceMidnight();
		// Counts the whole years the times span, rounded up at 525600 minutes a year, so a span of
		// 1 to 525600 minutes gives 1 and a span of 0 gives 0. Reading _timeArray[n - 1] needs at
		// least one time.
		int years = (_timeArray[n - 1] - _timeArray[0] + 525599) / 525600;
		// Folds a time past the last tabulated one back by the whole span. For example, with times
		// 1440 to 527040 (years 1), t = 530000 becomes 4400. With years 0 the loop never runs.
		while (years > 0 && t > _timeArray[n - 1])
			t -= 525600 * years;
		// The result is read as the index of the interval holding t: below 0 before the first
		// time, and n - 1 or more from the last time on.
		int k = Interpolate.bisearch(_timeArray, t, n);
		if (k < 0)
			return _dataArray[0];
		if (k >= n - 1)
			return _dataArray[n - 1];
		// For example, halfway between times 1440 and 2880 with values 10 and 20, t = 2160 gives
		// 10 + 720 * 10 / 1440 = 15.
		return _dataArray[k] + (double) (t - _timeArray[k]) * (_dataArray[k + 1] - _dataArray[k])
			/ (_timeArray[k + 1] - _timeArray[k]);
	}

	public SeasonalRecord clone() throws CloneNotSupportedException
	{
		// super.clone leaves both records sharing the arrays, so each array is copied to keep the
		// clone's values independent.
		SeasonalRecord sr = (SeasonalRecord) super.clone();
		sr._timeArray = _timeArray.clone();
		sr._dataArray = _dataArray.clone();
		return sr;
	}
}
