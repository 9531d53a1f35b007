package mil.army.usace.hec.metadata.timeseries;

import java.time.ZoneId;

import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.Duration;
import mil.army.usace.hec.metadata.DurationFactory;
import mil.army.usace.hec.metadata.IParameter;
import mil.army.usace.hec.metadata.Interval;
import mil.army.usace.hec.metadata.IntervalOffset;
import mil.army.usace.hec.metadata.LocationID;
import mil.army.usace.hec.metadata.OfficeId;
import mil.army.usace.hec.metadata.Parameter;
import mil.army.usace.hec.metadata.ParameterType;
import mil.army.usace.hec.metadata.Version;

/**
 * Stand-in for the time-series and metadata library: builds identifiers from a dotted string or
 * from parts. Without an interval offset, an irregular interval gets no offset and a regular one
 * the undefined offset. New identifiers are active with user privilege 0.
 */
public final class TimeSeriesIdentifierFactory {
	private TimeSeriesIdentifierFactory() {
	}

	public static TimeSeriesIdentifier from(OfficeId officeId, String dotted, IntervalOffset intervalOffset, ZoneId zoneId)
			throws DataSetIllegalArgumentException {
		String[] parts = TimeSeriesIdentifierParts.split(dotted);
		Interval interval = TimeSeriesIdentifierParts.extractInterval(dotted, intervalOffset);
		Duration duration = DurationFactory.findAny(DurationFactory.equalsName(parts[4]))
				.orElseThrow(() -> new DataSetIllegalArgumentException("Unknown duration: " + parts[4]));
		return new TimeSeriesIdentifier(officeId, new LocationID(parts[0], zoneId), new Parameter(parts[1]),
				ParameterType.from(parts[2]), interval, duration, new Version(parts[5]), intervalOffset, true, 0);
	}

	public static TimeSeriesIdentifier from(LocationID locationId, IParameter parameter, ParameterType parameterType,
			Interval interval, Duration duration, Version version) throws DataSetIllegalArgumentException {
		return from(null, locationId, parameter, parameterType, interval, duration, version);
	}

	public static TimeSeriesIdentifier from(OfficeId officeId, LocationID locationId, IParameter parameter,
			ParameterType parameterType, Interval interval, Duration duration, Version version)
			throws DataSetIllegalArgumentException {
		IntervalOffset intervalOffset = interval != null && interval.isIrregular()
				? IntervalOffset.noOffset() : IntervalOffset.undefinedOffset();
		return from(officeId, locationId, parameter, parameterType, interval, duration, version, intervalOffset, true, 0);
	}

	public static TimeSeriesIdentifier from(OfficeId officeId, LocationID locationId, IParameter parameter,
			ParameterType parameterType, Interval interval, Duration duration, Version version,
			IntervalOffset intervalOffset, boolean active, int userPrivilege) throws DataSetIllegalArgumentException {
		if (parameter == null) {
			throw new DataSetIllegalArgumentException("A time series identifier needs a parameter");
		}
		return new TimeSeriesIdentifier(officeId, locationId, new Parameter(parameter.getParameter()), parameterType,
				interval, duration, version, intervalOffset, active, userPrivilege);
	}
}
