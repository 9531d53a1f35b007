/*
 * Wraps a DataContainer for time-series math. The static generator reads a start, an end and a
 * step as text, builds a TimeSeriesContainer that steps from start to end, fills every value with
 * one number and wraps the result. The constructor is protected, so other code gets an instance
 * from the generator or from a subclass.
 */
package hec.hecmath;

import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Time-series math on a data container; a regular-interval series can be generated to fill in.
 */
public class HecMath
{
	/**
	 * Set once by the constructor; getData returns this same container.
	 */
	private final DataContainer _data;

	protected HecMath(DataContainer data)
	{
		_data = data;
	}

	/**
	 * Generates a regular series with a value at start and at every step up to end.
	 *
	 * @param start the first time, such as "01JAN2000 01:00"
	 * @param end the last time
	 * @param timeStep the step, such as "15 Minutes", "1 Hour", "6 Hours", "1 Day" or "1 Week"
	 * @param initialValue the value of every step
	 * @throws HecMathException if a time or the step cannot be read, or end is before start
	 */
	public static HecMath generateRegularIntervalTimeSeries(String start, String end, String timeStep,
		double initialValue) throws HecMathException
	{
		HecTime time = new HecTime();
		time.set(start);
		HecTime last = new HecTime();
		last.set(end);
		// Turns a step written in words into an E part: the case is raised, spaces are dropped and
		// one trailing S is cut. So "6 Hours" becomes "6HOUR" and "15 Minutes" becomes "15MINUTE".
		String ePart = timeStep == null ? "" : timeStep.toUpperCase().replace(" ", "").replaceAll("S$", "");
		int interval = HecTimeSeries.getIntervalFromEPart(ePart);
		// Because end is never before start once this passes, the loop below always collects at
		// least one time.
		if (!time.isDefined() || !last.isDefined() || interval <= 0 || last.lessThan(time))
		{
			throw new HecMathException("Cannot generate a time series from " + start + " to " + end
				+ " every " + timeStep);
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// A pathname with only the E part filled and the other five parts empty.
		tsc.fullName = "/////" + ePart + "//";
		tsc.interval = interval;
		tsc.startTime = time.value();
		List<Integer> times = new ArrayList<Integer>();
		// time is advanced in place by one interval per pass and collected while it is at or
		// before end. So 01:00 to 03:00 every hour gives 01:00, 02:00 and 03:00.
		for (; time.lessThanEqualTo(last); time.increment(1, interval))
		{
			times.add(time.value());
		}
		tsc.times = times.stream().mapToInt(Integer::intValue).toArray();
		tsc.numberValues = tsc.times.length;
		// The end time is the last time collected, which falls before end when the span is not a
		// whole number of steps.
		tsc.endTime = tsc.times[tsc.numberValues - 1];
		tsc.values = new double[tsc.numberValues];
		Arrays.fill(tsc.values, initialValue);
		return new HecMath(tsc);
	}

	public DataContainer getData()
	{
		return _data;
	}
}
