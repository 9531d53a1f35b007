/*
 * Converts in both directions between a TimeSeriesContainer and a TimeSeries. Going to a
 * TimeSeries, each DSS-minute time is read as wall-clock time in the identifier's zone and turned
 * into epoch milliseconds. Going back, each epoch time is shifted by that zone's offset at that
 * instant and stored as DSS minutes. zoneOf picks the zone both ways, so a round trip keeps the
 * same wall-clock times. Library DataSetExceptions are rethrown as DataSetTimeSeriesException
 * carrying only the message.
 */
package hec.io;

import hec.data.tx.DescriptionTx;
import hec.heclib.util.HecTime;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import mil.army.usace.hec.data.timeseries.Quality;
import mil.army.usace.hec.data.timeseries.TimeSeries;
import mil.army.usace.hec.data.timeseries.TimeSeriesFactory;
import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetException;
import mil.army.usace.hec.metadata.IntervalOffset;
import mil.army.usace.hec.metadata.OfficeId;
import mil.army.usace.hec.metadata.UnitUtil;
import mil.army.usace.hec.metadata.Units;
import mil.army.usace.hec.metadata.constants.NumericalConstants;
import mil.army.usace.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

/**
 * Converts between a TimeSeriesContainer, whose full name is the dotted time series identifier
 * and whose times are DSS minutes of wall-clock time, and a TimeSeries.
 */
public final class TimeSeriesContainerFactory
{
	/**
	 * Private so the class is used only through its static methods.
	 */
	private TimeSeriesContainerFactory()
	{
	}

	/**
	 * @param zoneId the zone of the container's times, also given to the identifier's location
	 */
	public static TimeSeries toTimeSeries(TimeSeriesContainer tsc, ZoneId zoneId) throws DataSetTimeSeriesException
	{
		try
		{
			// Interval 0 means irregular data, which has no offset; a regular series gets an
			// undefined offset for the identifier factory.
			IntervalOffset offset = tsc.interval == 0 ? IntervalOffset.noOffset() : IntervalOffset.undefinedOffset();
			// The container's full name is parsed as the identifier, so it must be in identifier
			// form.
			return toTimeSeries(tsc, TimeSeriesIdentifierFactory.from(new OfficeId(""), tsc.getFullName(), offset, zoneId));
		}
		catch (DataSetException e)
		{
			throw new DataSetTimeSeriesException(e.getMessage());
		}
	}

	/**
	 * @param identifier the identifier of the series; its zone, or else UTC, is that of the times
	 */
	public static TimeSeries toTimeSeries(TimeSeriesContainer tsc, TimeSeriesIdentifier identifier) throws DataSetTimeSeriesException
	{
		// One calendar in the series zone is reused for every time, so each conversion applies
		// that zone's rules.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zoneOf(identifier)));
		// numberValues sets the length, so tsc.times must hold at least that many entries.
		long[] times = new long[tsc.numberValues];
		HecTime hecTime = new HecTime();
		for (int i = 0; i < times.length; i++)
		{
			// One HecTime is reused, and set overwrites its value on each pass.
			hecTime.set(tsc.times[i]);
			times[i] = hecTime.getTimeInMillis(calendar);
		}
		try
		{
			// Null or empty units become UNDEFINED; anything else maps to the closest known unit.
			Units units = new Units(tsc.units == null || tsc.units.isEmpty() ? UnitUtil.UNDEFINED : UnitUtil.getBestMatch(tsc.units));
			// copyOf cuts values and quality to numberValues, or pads them with zeros if the
			// arrays are shorter, and gives the series its own copies.
			return TimeSeriesFactory.buildTimeSeries(new TimeSeriesTemplate(identifier, units), times,
					Arrays.copyOf(tsc.values, times.length),
					tsc.quality == null ? null : new Quality(Arrays.copyOf(tsc.quality, times.length)));
		}
		catch (DataSetException e)
		{
			throw new DataSetTimeSeriesException(e.getMessage());
		}
	}

	public static TimeSeriesContainer toTimeSeriesContainer(TimeSeries timeSeries) throws DataSetTimeSeriesException
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		// DescriptionTx fills the container's name parts from the identifier before the times and
		// values are set.
		new DescriptionTx(timeSeries.getTimeSeriesIdentifier()).fillTimeSeriesContainer(tsc);
		ZoneId zoneId = zoneOf(timeSeries.getTimeSeriesIdentifier());
		long[] times = timeSeries.getTimes();
		tsc.numberValues = times.length;
		tsc.times = new int[times.length];
		HecTime hecTime = new HecTime();
		for (int i = 0; i < times.length; i++)
		{
			// The offset is taken at each instant, so times on either side of a daylight saving
			// change get their own offsets; for example, a zone at UTC-5 gives -300 minutes.
			hecTime.setTimeInMillis(times[i], zoneId.getRules().getOffset(Instant.ofEpochMilli(times[i])).getTotalSeconds() / 60);
			tsc.times[i] = hecTime.value();
		}
		// An empty series leaves startTime and endTime at 0.
		if (times.length > 0)
		{
			tsc.startTime = tsc.times[0];
			tsc.endTime = tsc.times[times.length - 1];
		}
		// Cloned so the container and the series do not share the values array.
		tsc.values = timeSeries.getValues().clone();
		// A series with no quality leaves quality null, which the quality counters read as no
		// flags.
		tsc.quality = timeSeries.getQuality().map(Quality::getIntegers).orElse(null);
		tsc.units = timeSeries.getUnits() == null ? null : timeSeries.getUnits().toString();
		return tsc;
	}

	private static ZoneId zoneOf(TimeSeriesIdentifier identifier)
	{
		// An identifier with no zone is treated as UTC.
		return identifier.getIntervalZoneId().orElse(NumericalConstants.UTC_ZONEID);
	}
}
