/*
 * Translates between time series identifiers and DSS record names in both directions, and keeps no
 * state of its own. An E part becomes an Interval. A parameter type becomes a record type through
 * the fixed DSS_TYPES table, which getDSSType reads forward and getParameterType reads backward.
 * Pathnames and identifiers come from a new DSSTimeSeriesTranslator on each call, so calls never
 * share a translator. A reader can call getDefaultDescription for a record and then
 * getDescriptionDifferences to report how that record departs from what was asked for.
 */
package hec.data.tx;

import java.util.Map;

import mil.army.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.army.usace.hec.metadata.DataSetException;
import mil.army.usace.hec.metadata.DataSetIllegalArgumentException;
import mil.army.usace.hec.metadata.Interval;
import mil.army.usace.hec.metadata.IntervalFactory;
import mil.army.usace.hec.metadata.ParameterType;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;

import hec.heclib.dss.HecTimeSeries;

/**
 * Conversions between time series identifiers and DSS pathnames, intervals and record types.
 */
public final class DSSTimeSeriesUtil {
	/** The DSS record type of each parameter type; "PER" types hold period data. */
	private static final Map<String, String> DSS_TYPES = Map.of("Inst", "INST-VAL", "Ave", "PER-AVER",
			"Total", "PER-CUM", "Max", "PER-MAX", "Min", "PER-MIN", "Const", "CONST");

	/**
	 * No instances; every member is static.
	 */
	private DSSTimeSeriesUtil() {
	}

	/**
	 * @param ePart a DSS E part such as "1HOUR", "~1DAY" or "IR-MONTH"
	 * @return the interval it names: the irregular one for "IR-" blocks, the pseudo-regular one
	 * for a "~" E part, else the regular one of the same minutes
	 * @throws DataSetIllegalArgumentException if it names no interval
	 */
	public static Interval getIntervalFromDssInterval(String ePart) throws DataSetIllegalArgumentException {
		// Irregular blocks are caught first, before any minutes are read from the E part. The test
		// is on the upper-cased text, so "ir-day" also counts.
		if (ePart.toUpperCase().startsWith("IR-")) {
			return IntervalFactory.irregular();
		}
		int minutes = HecTimeSeries.getIntervalFromEPart(ePart);
		// Only a regular interval of exactly those minutes is accepted; if none is known, the E
		// part is refused.
		Interval regular = IntervalFactory.findAny(IntervalFactory.equalsMinutes(minutes).and(Interval::isRegular))
				.orElseThrow(() -> new DataSetIllegalArgumentException("Unknown DSS interval: " + ePart));
		// For "~1DAY" the lookup is for the name "~" followed by the regular interval's name. If
		// no interval has that name, the regular one is returned instead.
		if (ePart.startsWith("~")) {
			return IntervalFactory.findAny(IntervalFactory.equalsName("~" + regular.getInterval())).orElse(regular);
		}
		return regular;
	}

	/** @return the DSS record type of the identifier's parameter type */
	public static String getDSSType(TimeSeriesIdentifier description) {
		// A parameter type that is missing from the table, or spelled differently, is written as
		// INST-VAL.
		return DSS_TYPES.getOrDefault(description.getParameterType().toString(), "INST-VAL");
	}

	/** @return the parameter type of a DSS record type, or null if there is no mapping */
	public static ParameterType getParameterType(String dssType) {
		for (Map.Entry<String, String> entry : DSS_TYPES.entrySet()) {
			// The record type is matched ignoring case. INST-CUM has no entry of its own and
			// matches the Inst key, so INST-VAL and INST-CUM give the same parameter type.
			if (entry.getValue().equalsIgnoreCase(dssType) || ("INST-CUM".equalsIgnoreCase(dssType) && entry.getKey().equals("Inst"))) {
				try {
					return ParameterType.from(entry.getKey());
				} catch (DataSetIllegalArgumentException e) {
					// A table key that ParameterType cannot read gives null, the same as an
					// unknown record type.
					return null;
				}
			}
		}
		return null;
	}

	/** @return the pathname that a write of the identifier uses */
	public static String getDefaultPathname(TimeSeriesIdentifier description) {
		// The pathname is whatever the new translator builds from the description alone.
		DSSTimeSeriesTranslator translator = new DSSTimeSeriesTranslator();
		translator.setDescription(description);
		return translator.pathname();
	}

	public static String getDefaultPathname(TimeSeriesTemplate template) {
		return getDefaultPathname(template.getTimeSeriesIdentifier());
	}

	/**
	 * @param requested the identifier the caller expects, whose location zone is kept
	 * @return the identifier that a record of this pathname and type describes
	 */
	public static TimeSeriesIdentifier getDefaultDescription(String pathname, String dssType, TimeSeriesIdentifier requested)
			throws DataSetException {
		DSSTimeSeriesTranslator translator = new DSSTimeSeriesTranslator();
		translator.setPathname(pathname);
		translator.setType(dssType);
		// Only the location zone is taken from the requested identifier; when it has none, the
		// translator keeps its own zone. Every setting is made before the identifier is asked for.
		requested.getLocationId().getZoneId().ifPresent(z -> translator.setTimeZone(java.util.TimeZone.getTimeZone(z)));
		return translator.getTimeSeriesIdentifier();
	}

	/**
	 * @return one line for each part in which the record's identifier and the requested one
	 * differ, ignoring case; null if they differ in none
	 */
	public static StringBuilder getDescriptionDifferences(TimeSeriesIdentifier fromDss, String pathname, String dssType,
			TimeSeriesIdentifier requested) {
		// The three arrays run in parallel: entry i of names labels entry i of dss and entry i of
		// wanted.
		String[] names = {"location", "parameter", "parameter type", "interval", "duration", "version"};
		Object[] dss = {fromDss.getLocationId(), fromDss.getParameter(), fromDss.getParameterType(), fromDss.getInterval(),
				fromDss.getDuration(), fromDss.getVersion()};
		Object[] wanted = {requested.getLocationId(), requested.getParameter(), requested.getParameterType(),
				requested.getInterval(), requested.getDuration(), requested.getVersion()};
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			// Both sides are compared as text ignoring case. So "Loc" and "LOC" count as equal,
			// and two null parts both become "null" and match.
			if (!String.valueOf(dss[i]).equalsIgnoreCase(String.valueOf(wanted[i]))) {
				// Each difference starts with a newline and three spaces, as in "   version: A
				// (DSS type INST-VAL) != B".
				sb.append("\n   ").append(names[i]).append(": ").append(dss[i]).append(" (DSS type ").append(dssType)
						.append(") != ").append(wanted[i]);
			}
		}
		// Null rather than an empty builder, so a caller can test for null to see that the record
		// fits the request.
		return sb.length() == 0 ? null : sb;
	}
}
