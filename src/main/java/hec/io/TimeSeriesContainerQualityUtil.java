/*
 * Counts a container's values by missing value or by quality bits, looking only at the first
 * numberValues entries.
 */
package hec.io;

import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.metadata.constants.NumericalConstants;

/**
 * Counts flagged values of a TimeSeriesContainer.
 */
public final class TimeSeriesContainerQualityUtil
{
	private TimeSeriesContainerQualityUtil()
	{
	}

	/** Values that are missing, by value or by quality. */
	public static int getNumberValuesMissing(TimeSeriesContainer tsc)
	{
		int count = 0;
		for (int i = 0; i < tsc.numberValues; i++)
		{
			// A value counts once, even when it is both the missing value and flagged missing.
			if (tsc.values[i] == NumericalConstants.MISSING_VALUE || flagged(tsc, i, Quality.MISSING))
				count++;
		}
		return count;
	}

	public static int getNumberValuesReject(TimeSeriesContainer tsc)
	{
		return count(tsc, Quality.REJECT);
	}

	public static int getNumberValuesQuestion(TimeSeriesContainer tsc)
	{
		return count(tsc, Quality.QUESTION);
	}

	private static int count(TimeSeriesContainer tsc, int flag)
	{
		int count = 0;
		for (int i = 0; i < tsc.numberValues; i++)
		{
			if (flagged(tsc, i, flag))
				count++;
		}
		return count;
	}

	private static boolean flagged(TimeSeriesContainer tsc, int index, int flag)
	{
		// With no quality array nothing is flagged; the test is a bitwise AND, so any bit shared
		// with flag counts.
		return tsc.quality != null && (tsc.quality[index] & flag) != 0;
	}
}
