/*
 * Wraps one metadata-library TimeSeriesIdentifier and exposes it through the older hec.data types
 * as a DSS time series description. Constructors build the identifier from a dotted six-part
 * string or from part objects, and turn the library's DataSetIllegalArgumentException into the
 * hec.data one. The getters for parts build a new hec.data wrapper on each call. The set methods
 * rebuild the identifier with TimeSeriesIdentifierBuilder or the factory and reassign the single
 * field, so that field and the lazily made Lookup are the only state. Wherever an interval is
 * looked up by name, no offset selects the irregular intervals and any other offset selects the
 * remaining ones.
 */
package hec.data.tx;

import hec.data.DataSetIllegalArgumentException;
import hec.data.Duration;
import hec.data.ITimeSeriesDescription;
import hec.data.IllegalIntervalOffsetException;
import hec.data.Interval;
import hec.data.LocationID;
import hec.data.Parameter;
import hec.data.ParameterType;
import hec.data.Version;
import hec.data.location.LocationTemplate;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import mil.army.usace.hec.metadata.DurationFactory;
import mil.army.usace.hec.metadata.IntervalFactory;
import mil.army.usace.hec.metadata.IntervalOffset;
import mil.army.usace.hec.metadata.OfficeId;
import mil.army.usace.hec.metadata.constants.NumericalConstants;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierBuilder;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;
import mil.army.usace.hec.metadata.timeseries.TimeSeriesIdentifierParts;

import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;

/**
 * A designator for a DSS time series.
 *
 * <p>Notes:</p>
 * <ul>
 * <li>This class is not immutable.</li>
 * <li>equals and hashCode are based on the underlying time series identifier.  DescriptionTxComparator
 * compares the string forms, ignoring case.</li>
 * </ul>
 */
@Deprecated
public class DescriptionTx extends AbstractDataSetT implements Serializable, ITimeSeriesDescription
{
    private static final long serialVersionUID = 7486397734803491575L;
    private  static final Logger LOGGER = Logger.getLogger(DescriptionTx.class.getName());

    /**
     * The one piece of state behind every getter. Set methods replace this field with a newly
     * built identifier instead of changing it in place. It is null only after the protected no-arg
     * constructor, or when null is passed to the identifier constructor; the setters that check
     * for null then do nothing.
     */
    private TimeSeriesIdentifier _timeSeriesIdentifier;
    /**
     * Built on the first call to getLookup and reused afterwards; that method's lock guards it.
     */
    private Lookup _lookup = null;

    /**
     * Constructor for DescriptionTx with UTC time zone.
     * The office will be set as the empty string.
     *
     * @param delimString TS identifier
     *     Example: "LocationId.Param.Type.Interval.Duration.Version".
     *
     * @throws DataSetIllegalArgumentException if the string is invalid
     */
    public DescriptionTx(String delimString) throws DataSetIllegalArgumentException
    {
        try
        {
            // The offset has to be known before the factory call, because the factory needs it to
            // read the interval part; metadata failures from either call reach the catch below.
            IntervalOffset intervalOffset = extractIntervalOffset(delimString);
            // The office is the empty string and the interval zone is the UTC constant; the string
            // must also pass the factory's own parsing.
            _timeSeriesIdentifier = TimeSeriesIdentifierFactory.from(new OfficeId(""), delimString,
                                                                     intervalOffset, NumericalConstants.UTC_ZONEID);
        }
        catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
        {
            // Rethrows as the hec.data exception of the same simple name, so callers keep catching
            // the older type.
            throw new DataSetIllegalArgumentException(e);
        }
    }

    /**
     * Constructor for DescriptionTx with UTC time zone.
     *
     * @param officeId the office
     * @param delimString TS identifier
     *     Example: "LocationId.Param.Type.Interval.Duration.Version".
     *
     * @throws DataSetIllegalArgumentException if the office or the string is invalid
     */
    public DescriptionTx(String officeId, String delimString) throws DataSetIllegalArgumentException
    {
        try
        {
            IntervalOffset intervalOffset = extractIntervalOffset(delimString);
            // Same parse as the one-argument constructor, but with the given office in place of
            // the empty string.
            _timeSeriesIdentifier = TimeSeriesIdentifierFactory.from(new OfficeId(officeId), delimString,
                                                                     intervalOffset, NumericalConstants.UTC_ZONEID);
        }
        catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
        {
            throw new DataSetIllegalArgumentException(e);
        }
    }

    /**
     * Constructor for DescriptionTx with the office as the empty string.
     *
     * @param location cannot be null
     * @param parameter cannot be null
     * @param parameterType cannot be null
     * @param interval cannot be null
     * @param duration cannot be null
     * @param version cannot be null
     *
     * @throws DataSetIllegalArgumentException if the identifier cannot be built from the arguments
     */
    public DescriptionTx(LocationID location, Parameter parameter, ParameterType parameterType,
                         Interval interval, Duration duration, Version version) throws DataSetIllegalArgumentException
    {
        try
        {
            // Each hec.data argument is unwrapped to its metadata form, and Parameter is passed as
            // is. A null location, type, interval, duration or version throws NullPointerException
            // at its getter call, which the catch below does not handle.
            _timeSeriesIdentifier = TimeSeriesIdentifierFactory.from(new OfficeId(""),
                                                                     location.getLocationIDMetaData(), parameter,
                                                                     parameterType.getParameterTypeMetaData(),
                                                                     interval.getMetaDataInterval(),
                                                                     duration.getMetaDataDuration(),
                                                                     version.getVersionMetaData());
        }
        catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
        {
            throw new DataSetIllegalArgumentException(e);
        }
    }

    /**
     * Constructor for DescriptionTx.
     *
     * @param officeId the office
     * @param location cannot be null
     * @param parameter cannot be null
     * @param parameterType cannot be null
     * @param interval cannot be null
     * @param duration cannot be null
     * @param version cannot be null
     * @throws DataSetIllegalArgumentException if the identifier cannot be built from the arguments
     */
    public DescriptionTx(String officeId, LocationID location, Parameter parameter, ParameterType parameterType,
                         Interval interval, Duration duration, Version version) throws DataSetIllegalArgumentException
    {
        try
        {
            // Same build as the six-part constructor, but with the given office instead of the
            // empty string.
            _timeSeriesIdentifier = TimeSeriesIdentifierFactory.from(new OfficeId(officeId),
                                                                     location.getLocationIDMetaData(), parameter,
                                                                     parameterType.getParameterTypeMetaData(),
                                                                     interval.getMetaDataInterval(),
                                                                     duration.getMetaDataDuration(),
                                                                     version.getVersionMetaData());
        }
        catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
        {
            throw new DataSetIllegalArgumentException(e);
        }
    }

    /**
     * Leaves the identifier null. Before any getter is used, a subclass must assign one, for
     * instance with the string-based set; the part-based set reads the current office and so needs
     * an identifier already present.
     */
    protected DescriptionTx()
    {
    }

    /**
     * @param timeSeriesIdentifier cannot be null
     */
    public DescriptionTx(TimeSeriesIdentifier timeSeriesIdentifier)
    {
        // Stored as given, with no validation.
        _timeSeriesIdentifier = timeSeriesIdentifier;
    }

    /**
     * A copy constructor; the underlying identifier is shared with the argument.
     *
     * @param descriptionTx the object to "copy"
     */
    public DescriptionTx(DescriptionTx descriptionTx)
    {
        // Both objects then point at the same identifier; because setters reassign the field, a
        // later set on one changes only that object's field.
        _timeSeriesIdentifier = descriptionTx._timeSeriesIdentifier;
    }

    /**
     * Returns the first offset under which TimeSeriesIdentifierParts.extractInterval accepts the
     * string: no offset is tried first, then the undefined offset. If the second attempt also
     * fails, its exception goes to the calling constructor, which wraps it.
     */
    private IntervalOffset extractIntervalOffset(String delimString)
        throws mil.army.usace.hec.metadata.DataSetIllegalArgumentException
    {
        try
        {
            // The parsed interval is discarded; this call only tests whether the string parses
            // with no offset.
            TimeSeriesIdentifierParts.extractInterval(delimString, IntervalOffset.noOffset());
            return IntervalOffset.noOffset();
        }
        catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
        {
            /* fall back to the undefined offset */
        }

        TimeSeriesIdentifierParts.extractInterval(delimString, IntervalOffset.undefinedOffset());
        return IntervalOffset.undefinedOffset();
    }

    /**
     * Fill the fields of a TimeSeriesContainer based on the values of <this>.
     * The following attributes get filled:
     * <ul>
     *     <li>full_name</li>
     *     <li>location</li>
     *     <li>sub_location</li>
     *     <li>parameter</li>
     *     <li>sub_parameter</li>
     *     <li>version</li>
     *     <li>interval</li>
     *     <li>type</li>
     *     <li>time zone</li>
     * </ul>
     *
     * @param tsc the container to fill
     */
    public void fillTimeSeriesContainer(TimeSeriesContainer tsc)
    {
        // The full name is the identifier's text form, the same value toString and getTimeSeriesId
        // return.
        tsc.setFullName(toString());
        tsc.location = getLocationID().getBaseLocation();
        tsc.subLocation = getLocationID().getSubLocation();
        tsc.parameter = getParameter().getBaseParameter();
        tsc.subParameter = getParameter().getSubParameter();
        tsc.version = getVersion().toString();
        tsc.interval = getInterval().getMinutes();
        // DSSTimeSeries works out the DSS type code from this description as a whole.
        tsc.setType(DSSTimeSeries.getDSSType(this));
        // Takes the identifier's interval zone and falls back to UTC when none is set, so the
        // container always receives a zone id.
        ZoneId zoneId = getTimeSeriesIdentifierMetaData().getIntervalZoneId().orElse(ZoneId.of("UTC"));
        tsc.setTimeZoneID(zoneId.getId());
    }

    /**
     * @return this class's underlying object used to describe the time series
     */
    public TimeSeriesIdentifier getTimeSeriesIdentifierMetaData()
    {
        return _timeSeriesIdentifier;
    }

    @Override
    public synchronized Lookup getLookup()
    {
        // Created lazily under the method's lock, so concurrent first calls share one Lookup. It
        // holds this object and a fresh comparator and is never rebuilt; because it holds this
        // object and not the identifier, later sets show through it.
        if (_lookup == null)
        {
            _lookup = Lookups.fixed(this,
                                     new DescriptionTxComparator()
            );

        }
        return _lookup;
    }

    /**
     * Keeps the current office, interval offset, active flag and user privilege.
     *
     * @param location cannot be null
     * @param parameter cannot be null
     * @param parameterType cannot be null
     * @param interval cannot be null
     * @param duration cannot be null
     * @param version cannot be null
     * @throws DataSetIllegalArgumentException if the identifier cannot be built from the arguments
     */
    protected void set(LocationID location, Parameter parameter, ParameterType parameterType, Interval interval,
                       Duration duration, Version version) throws DataSetIllegalArgumentException
    {
        try
        {
            // Office, offset, active flag and user privilege are read from the current identifier
            // before it is replaced, so they survive the rebuild. getOfficeId supplies "" when
            // there is no office.
            _timeSeriesIdentifier = TimeSeriesIdentifierFactory.from(new OfficeId(getOfficeId()),
                                                                     location.getLocationIDMetaData(), parameter,
                                                                     parameterType.getParameterTypeMetaData(),
                                                                     interval.getMetaDataInterval(),
                                                                     duration.getMetaDataDuration(),
                                                                     version.getVersionMetaData(),
                                                                     getIntervalOffset(), getActive(), getUserPrivilege());
        }
        catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
        {
            throw new DataSetIllegalArgumentException(e);
        }
    }

    /**
     * Builds a new identifier from six name strings, looking up interval and duration by name in
     * the library's standard sets. Unlike the part-based set, it does not carry over the office,
     * active flag or privilege of the previous identifier.
     */
    protected void set(String loc, String param, String type, String interv, String durat, String ver)
            throws DataSetIllegalArgumentException
    {
        try
        {
            IntervalOffset intervalOffset = IntervalOffset.undefinedOffset();
            // A leading "~" marks an irregular name: no offset, searched among the irregular
            // intervals. Any other name gets the undefined offset and is searched among the
            // non-irregular ones. For example, "~1Hour" is looked for only among irregular
            // intervals and "1Hour" only among the others.
            if (interv.startsWith("~"))
            {
                intervalOffset = IntervalOffset.noOffset();
            }

            Optional<mil.army.usace.hec.metadata.Interval> interval;
            if (intervalOffset.isNoOffset())
            {
                interval = IntervalFactory.findAny(IntervalFactory.equalsName(interv).and(IntervalFactory.isIrregular()));
            }
            else
            {
                interval = IntervalFactory.findAny(IntervalFactory.equalsName(interv).and(IntervalFactory.isIrregular().negate()));
            }

            // An unknown name, or a name found only in the other set, is reported together with
            // the offset that chose the set.
            if (!interval.isPresent())
            {
                throw new mil.army.usace.hec.metadata.DataSetIllegalArgumentException(
                    "Interval not found in the standard set of intervals: " + interv + " with interval offset: "
                    + intervalOffset);
            }

            // Durations are matched by name alone; no offset or regularity test applies to them.
            Optional<mil.army.usace.hec.metadata.Duration> duration = DurationFactory.findAny(
                DurationFactory.equalsName(durat));

            if (!duration.isPresent())
            {
                throw new mil.army.usace.hec.metadata.DataSetIllegalArgumentException(
                    "Duration not found in the standard set of durations: " + durat);
            }

            _timeSeriesIdentifier = TimeSeriesIdentifierFactory.from(new mil.army.usace.hec.metadata.LocationID(loc),
                                                                     new mil.army.usace.hec.metadata.Parameter(param),
                                                                     mil.army.usace.hec.metadata.ParameterType.from(type),
                                                                     interval.get(), duration.get(),
                                                                     new mil.army.usace.hec.metadata.Version(ver));
        }
        catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
        {
            throw new DataSetIllegalArgumentException(e);
        }
    }

    /**
     * Keys of the map that parse returns, in the order the parts appear in the dotted string.
     */
    public enum Parts
    {
        LocationID, Parameter, ParameterType, Interval, Duration, Version
    }

    /**
     *
     * @param descriptionStr location.parameter.type.interval.duration.version
     * @return the six parts of the description, keyed by part
     * @throws hec.data.DataSetIllegalArgumentException if the description does not have six parts
     */
    public static Map<Parts, String> parse(String descriptionStr) throws DataSetIllegalArgumentException
    {
        Map<Parts, String> retval = new HashMap<>();
        String delim = ".";
        // StringTokenizer skips empty tokens, so "A..C" gives two tokens, not three; the count
        // check below therefore rejects an empty inner part.
        StringTokenizer st = new StringTokenizer(descriptionStr, delim);
        int countDescItems = st.countTokens();
        // One trailing period stands for an empty version and counts as a sixth part.
        // "Loc.Flow.Inst.1Hour.0." has five tokens plus one, passes, and stores "" under Version.
        // A leading period gets no such allowance, so ".Flow.Inst.1Hour.0.Raw" counts five and
        // fails.
        if (descriptionStr.endsWith(delim))
        {
            countDescItems++;
        }

        // A full string with a trailing period, such as "Loc.Flow.Inst.1Hour.0.Raw.", counts six
        // tokens plus one, giving seven, and is rejected.
        if (countDescItems != 6)
        {
            throw new DataSetIllegalArgumentException("Time Series Description is not valid:\n" + descriptionStr + "\n  " +
                                                      countDescItems +
                                                      " description items are present.\n" +
                                                      "  Six description items delimited by periods are required.");
        }

        // Each part defaults to the empty string. After the count check, only the version can
        // actually be missing, in the trailing-period case.
        String loc = new String();
        if (st.hasMoreTokens())
        {
            loc = st.nextToken();
        }

        String param = new String();
        if (st.hasMoreTokens())
        {
            param = st.nextToken();
        }

        String type = new String();
        if (st.hasMoreTokens())
        {
            type = st.nextToken();
        }

        String interv = new String();
        if (st.hasMoreTokens())
        {
            interv = st.nextToken();
        }

        String durat = new String();
        if (st.hasMoreTokens())
        {
            durat = st.nextToken();
        }

        String ver = new String();
        if (st.hasMoreTokens())
        {
            ver = st.nextToken();
        }


        // The result is a new mutable HashMap with exactly six entries, one per Parts constant.
        retval.put(Parts.LocationID, loc);
        retval.put(Parts.Parameter, param);
        retval.put(Parts.ParameterType, type);
        retval.put(Parts.Interval, interv);
        retval.put(Parts.Duration, durat);
        retval.put(Parts.Version, ver);

        return retval;
    }

    /**
     * Sets the interval using an interval name.
     *
     * @param intervalName
     * @throws DataSetIllegalArgumentException if the interval is invalid
     */
    public void setIntervalName(String intervalName) throws DataSetIllegalArgumentException
    {
        // A description made by the protected constructor has no identifier to start from, so this
        // throws instead of building one.
        if (_timeSeriesIdentifier == null)
        {
            throw new DataSetIllegalArgumentException("Interval not initialized!");
        }

        try
        {
            Optional<mil.army.usace.hec.metadata.Interval> interval;
            // The current offset decides which set is searched, by the same rule as the
            // string-based set. While the offset is not no offset, an irregular name is not found
            // and the call throws.
            if (getIntervalOffset().isNoOffset())
            {
                interval = IntervalFactory.findAny(
                        IntervalFactory.equalsName(intervalName).and(IntervalFactory.isIrregular()));
            }
            else
            {
                interval = IntervalFactory.findAny(
                        IntervalFactory.equalsName(intervalName).and(IntervalFactory.isIrregular().negate()));
            }

            if (!interval.isPresent())
            {
                throw new mil.army.usace.hec.metadata.DataSetIllegalArgumentException(
                        "Interval not found in the standard set of intervals: " + intervalName + " with interval offset: "
                        + getIntervalOffset());
            }

            // The builder starts from the current identifier, and only the interval is given anew.
            _timeSeriesIdentifier = new TimeSeriesIdentifierBuilder(_timeSeriesIdentifier)
                 .withInterval(interval.get())
                 .build();

        }
        catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
        {
            throw new DataSetIllegalArgumentException(e);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a plain
        // DescriptionTx, even with the same identifier.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        DescriptionTx other = (DescriptionTx) obj;
        // Objects.equals makes two descriptions without identifiers equal to each other.
        return Objects.equals(_timeSeriesIdentifier, other._timeSeriesIdentifier);
    }

    @Override
    public int hashCode()
    {
        // Matches equals, which also looks only at the identifier.
        return _timeSeriesIdentifier.hashCode();
    }

    /**
     * @param descriptionTx the object to compare
     * @return true if the underlying identifiers describe the same data
     */
    public boolean describesSameDataAs(DescriptionTx descriptionTx)
    {
        // Unlike equals, defers to the identifier's describesSameDataAs and applies no class
        // check; the argument must be non-null.
        return _timeSeriesIdentifier.describesSameDataAs(descriptionTx._timeSeriesIdentifier);
    }

    @Override
    public String getOfficeId()
    {
        // An identifier without an office reports "", the same value the office-less constructors
        // pass in.
        return _timeSeriesIdentifier.getOfficeId().map(OfficeId::getOfficeId).orElse("");
    }

    /**
     * @param officeId Invalid values are ignored
     */
    public void setOfficeId(String officeId)
    {
        // Does nothing when there is no identifier.
        if (_timeSeriesIdentifier != null)
        {
            try
            {
                OfficeId office = new OfficeId(officeId);
                _timeSeriesIdentifier = new TimeSeriesIdentifierBuilder(_timeSeriesIdentifier).withOfficeId(office).build();
            }
            catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
            {
                // When the office or the rebuild is rejected, the old identifier stays in place
                // and only a log entry records it.
                LOGGER.log(Level.SEVERE, "Identifier should already be valid", e);
            }
        }
    }

    /**
     * @param userPrivilege invalid values are ignored
     */
    public void setUserPrivilege(int userPrivilege)
    {
        if (_timeSeriesIdentifier != null)
        {
            try
            {
                // Rebuilds with only the privilege changed; if the builder rejects the value, the
                // old identifier is kept and the failure is logged.
                _timeSeriesIdentifier = new TimeSeriesIdentifierBuilder(_timeSeriesIdentifier).withUserPrivilege(userPrivilege).build();
            }
            catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
            {
                LOGGER.log(Level.SEVERE, "Identifier should already be valid", e);
            }
        }
    }

    /**
     * @param active the active flag
     */
    public void setActive(boolean active)
    {
        if (_timeSeriesIdentifier != null)
        {
            try
            {
                // Same pattern as the privilege setter: a rejected rebuild keeps the old
                // identifier and only logs.
                _timeSeriesIdentifier = new TimeSeriesIdentifierBuilder(_timeSeriesIdentifier).withActive(active).build();
            }
            catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
            {
                LOGGER.log(Level.SEVERE, "Identifier should already be valid", e);
            }
        }
    }

    /**
     * Set the UTC interval offset from a string.
     *
     * @param offsetString an interval offset in the form of a string, e.g., -30min or +2h
     * @throws DataSetIllegalArgumentException if the interval offset is invalid or the interval is not found
     */
    public void setUtcIntervalOffset(String offsetString) throws DataSetIllegalArgumentException
    {
        // The text is parsed into a hec.data offset tied to the current interval before the
        // identifier is rebuilt.
        hec.data.IntervalOffset intervalOffset = new hec.data.IntervalOffset();
        intervalOffset.setIntervalOffset(offsetString);
        intervalOffset.setInterval(getInterval());

        if (_timeSeriesIdentifier != null)
        {
            try
            {
                Optional<mil.army.usace.hec.metadata.Interval> interval;
                // The new offset, not the current one, chooses the interval set. The current
                // interval name is then looked up again in the set that matches the new offset.
                if (intervalOffset.getIntervalOffsetMetaData().isNoOffset())
                {
                    interval = IntervalFactory.findAny(
                        IntervalFactory.equalsName(getIntervalName()).and(IntervalFactory.isIrregular()));
                }
                else
                {
                    interval = IntervalFactory.findAny(
                        IntervalFactory.equalsName(getIntervalName()).and(IntervalFactory.isIrregular().negate()));
                }

                if (!interval.isPresent())
                {
                    throw new DataSetIllegalArgumentException(
                        "Interval not found in the standard set of intervals: " + getIntervalName()
                        + " with interval offset: " + intervalOffset);
                }

                // Offset and interval are set in one build, so both come from the same check
                // above.
                _timeSeriesIdentifier = new TimeSeriesIdentifierBuilder(_timeSeriesIdentifier)
                        .withIntervalOffset(intervalOffset.getIntervalOffsetMetaData())
                        .withInterval(interval.get())
                        .build();
            }
            catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
            {
                // Metadata failures here are logged and the old identifier is kept; the int
                // overload rethrows them instead.
                LOGGER.log(Level.SEVERE, "Identifier should already be valid", e);
            }
        }
    }

    /**
     * Set the UTC interval offset in seconds.
     *
     * @param offset offset in seconds
     * @throws DataSetIllegalArgumentException if the interval is not found or the identifier cannot be rebuilt
     */
    public void setUtcIntervalOffset(int offset) throws DataSetIllegalArgumentException
    {
        // The argument is in seconds, for example 1800 for thirty minutes.
        IntervalOffset intervalOffset = IntervalOffset.fromSeconds(offset);
        if (_timeSeriesIdentifier != null)
        {
            try
            {
                Optional<mil.army.usace.hec.metadata.Interval> interval;
                // As in the string overload, the new offset picks the interval set searched for
                // the current name.
                if (intervalOffset.isNoOffset())
                {
                    interval = IntervalFactory.findAny(
                            IntervalFactory.equalsName(getIntervalName()).and(IntervalFactory.isIrregular()));
                }
                else
                {
                    interval = IntervalFactory.findAny(
                            IntervalFactory.equalsName(getIntervalName()).and(IntervalFactory.isIrregular().negate()));
                }

                if (!interval.isPresent())
                {
                    throw new DataSetIllegalArgumentException(
                            "Interval not found in the standard set of intervals: " + getIntervalName()
                            + " with interval offset: " + intervalOffset);
                }
                _timeSeriesIdentifier = new TimeSeriesIdentifierBuilder(_timeSeriesIdentifier)
                        .withIntervalOffset(intervalOffset)
                        .withInterval(interval.get())
                        .build();
            }
            catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
            {
                // Unlike the string overload, failures reach the caller, wrapped in the hec.data
                // exception.
                throw new DataSetIllegalArgumentException(e);
            }
        }

    }

    public int getUtcIntervalOffset()
    {
         // Seconds, exactly as stored in the identifier's offset.
         return _timeSeriesIdentifier.getIntervalOffset().getOffsetSeconds();
    }

    public int getUtcIntervalOffsetInMinutes()
    {
        // TimeUnit's conversion truncates toward zero: 90 seconds gives 1, 59 gives 0 and -90
        // gives -1.
        return (int) TimeUnit.SECONDS.toMinutes(_timeSeriesIdentifier.getIntervalOffset().getOffsetSeconds());
    }

    public String getUtcIntervalOffsetString()
    {
        // The identifier's own text form of the offset.
        return _timeSeriesIdentifier.getIntervalOffset().getIntervalOffsetString();
    }

    public void checkUtcIntervalOffset(long time) throws UtcIntervalOffsetMismatchException
    {
    }

    @Override
    public LocationTemplate getLocationRef()
    {
       // Wraps a fresh LocationTemplate around the identifier's location reference on each call;
       // changing the template affects this description only if it is passed to setLocationRef.
       return new LocationTemplate( _timeSeriesIdentifier.getLocationRef());
    }

    /**
     * Does not set the time zone
     *
     * @param template can be null
     */
    @Override
    public void setLocationRef( LocationTemplate template)
    {
        if( template != null && _timeSeriesIdentifier != null)
        {
            try
            {
                // Keeps the current office, which may be null, unless the template supplies a
                // non-empty one.
                OfficeId officeId = _timeSeriesIdentifier.getOfficeId().orElse(null);
                if( template.getOfficeId() != null && !template.getOfficeId().isEmpty())
                {
                    officeId = new OfficeId(template.getOfficeId());
                }

                String locationId = template.getLocationId();
                // The template's location id becomes the name, but the zone is taken from the
                // identifier's interval zone and not from the template.
                mil.army.usace.hec.metadata.LocationID locationID = new mil.army.usace.hec.metadata.LocationID(locationId,
                                                                                                               _timeSeriesIdentifier.getIntervalZoneId().orElse(null));
                _timeSeriesIdentifier = new TimeSeriesIdentifierBuilder(_timeSeriesIdentifier)
                        .withOfficeId(officeId)
                        .withLocationId( locationID )
                        .build();
            }
            catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException ex)
            {
                // On a builder failure the old identifier is kept and the error is only logged.
                LOGGER.log(Level.SEVERE, "TSID should already be valid", ex);
            }
        }
    }

    public LocationID getLocationID()
    {
        // A new hec.data wrapper is built on each call.
        return new LocationID(_timeSeriesIdentifier.getLocationId());

    }

    public Parameter getParameter()
    {
        return new Parameter(_timeSeriesIdentifier.getParameter());
    }

    @Override
    public Duration getDuration()
    {
            try
            {
                // Rebuilt from the stored minutes and end-of-period flag. The hec.data
                // constructor's checked exception is rethrown as an unchecked
                // IllegalStateException, since this override declares no checked exception.
                return new Duration( _timeSeriesIdentifier.getDuration().getMinutes(), _timeSeriesIdentifier.getDuration().isEndOfPeriod());
            }
            catch (DataSetIllegalArgumentException e)
            {
                throw new IllegalStateException(e);
            }
    }

    @Override
    public Interval getInterval()
    {
        // A new hec.data Interval wrapping the metadata interval is built on each call.
        return new Interval(_timeSeriesIdentifier.getInterval());
    }

    public String getIntervalName()
    {
        // The interval name that the name searches in setIntervalName and the offset setters look
        // for.
        return _timeSeriesIdentifier.getInterval().getInterval();
    }

    @Override
    public Version getVersion()
    {
        // Rebuilt from the version's text.
        return new Version(_timeSeriesIdentifier.getVersion().getVersion());
    }

    private IntervalOffset getIntervalOffset()
    {
        // The metadata offset; the part-based set carries it over and setIntervalName tests it.
        return _timeSeriesIdentifier.getIntervalOffset();
    }

    public void setVersion(Version version)
    {
        try
        {
            // A null version throws NullPointerException, which the catch does not handle; builder
            // failures keep the old identifier and are only logged.
            _timeSeriesIdentifier = new TimeSeriesIdentifierBuilder(_timeSeriesIdentifier).withVersion(version.getVersionMetaData()).build();
        }
        catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException ex)
        {
            LOGGER.log(Level.SEVERE, "TSID should already be valid", ex);
        }
    }

    @Override
    public ParameterType getParameterType()
    {
        try
        {
            // Returns null instead of throwing when the hec.data ParameterType rejects the stored
            // type, so callers must allow for null.
            return new ParameterType(_timeSeriesIdentifier.getParameterType().getParameterType());
        }
        catch (DataSetIllegalArgumentException ex)
        {
            LOGGER.log(Level.SEVERE, "ParameterType should already be valid", ex);
            return null;
        }
    }

    public int getMinutes()
    {
        // Interval length in minutes, read directly from the metadata interval.
        return _timeSeriesIdentifier.getInterval().getMinutes();
    }

    @Override
    public boolean isRegular()
    {
        // Decided by the hec.data Interval wrapper built from the current interval.
        return getInterval().isRegular();
    }

    @Override
    public String toString()
    {
        // This text is also the full name written by fillTimeSeriesContainer, the value of
        // getTimeSeriesId and the key the comparator orders by.
        return _timeSeriesIdentifier.toString();
    }

    /**
     * The time zone is set on the location.
     * Unrecognized time zone values are ignored.
     *
     * This will set the time zone, even if the interval is not local regular.
     *
     * @param zoneId a time zone identifier
     * @throws IllegalLocalRegularTimeZoneException unused
     */
    public void setLocalRegularTimeZone(String zoneId) throws IllegalLocalRegularTimeZoneException
    {
        try
        {
            // Only the location name is kept; the location's previous zone is replaced by the one
            // parsed below.
            String locationId = getLocationID().getLocation();
            ZoneId zone = null;

            // A null argument, like one that cannot be parsed, leaves zone null, so the location
            // is rebuilt with a null zone.
            if( zoneId != null )
            {
                zone = toZoneId(zoneId, locationId);
            }

            mil.army.usace.hec.metadata.LocationID locationID =
                new mil.army.usace.hec.metadata.LocationID(locationId, zone);

            _timeSeriesIdentifier = new TimeSeriesIdentifierBuilder(_timeSeriesIdentifier)
                    .withLocationId(locationID)
                    .build();

        }
        catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
        {
            // Builder failures keep the old identifier and are only logged, so the declared
            // exception never leaves this method.
            LOGGER.log(Level.SEVERE, "TSID should already be valid", e);
        }
    }

    /**
     * Parses with ZoneId.of and returns null, never throwing, when parsing fails or the argument
     * is null; the location id appears only in log text.
     */
    private static ZoneId toZoneId(String zoneId, String locationId)
    {
        ZoneId retval = null;
        if( zoneId != null )
        {
            try
            {
                retval = ZoneId.of(zoneId);
            }
            catch (DateTimeException ex)
            {
                /* "Unknown or Not Applicable" marks an undefined time zone and is only logged at FINE. */
                if( "Unknown or Not Applicable".equalsIgnoreCase( zoneId ) )
                {
                    LOGGER.log(Level.FINE, ex, () -> "Location " + locationId + " has an undefined time zone");
                }
                else if( LOGGER.isLoggable( Level.FINE ) )
                {
                    LOGGER.log(Level.WARNING, ex, () -> "Location " + locationId + " has an invalid location time zone: " + zoneId);
                }
                else
                {
                    LOGGER.log(Level.WARNING, () -> "Location " + locationId + " has an invalid location time zone: " + zoneId);
                }
            }
        }
        return retval;
    }

    public TimeZone getLocalRegularTimeZone()
    {
        // Converts the location's zone to a TimeZone, or gives null when the location has no zone.
        return getLocationID().getLocationIDMetaData().getZoneId().map(TimeZone::getTimeZone).orElse(null);
    }

    /**
     * The text is TimeZone's toString form of that zone.
     */
    public String getLocalRegularTimeZoneString()
    {
        // null when the location has no zone, as getLocalRegularTimeZone
        return Objects.toString(getLocalRegularTimeZone(), null);
    }

    @Override
    public boolean getActive()
    {
        return _timeSeriesIdentifier.getActive();
    }

    @Override
    public int getUserPrivilege()
    {
        return _timeSeriesIdentifier.getUserPrivilege();
    }

    @Override
    public String getParameterId()
    {
        // The parameter's full text, as held by the metadata parameter.
        return _timeSeriesIdentifier.getParameter().getParameter();
    }

    @Override
    public hec.data.IntervalOffset getUtcIntervalOffsetObject()
    {
        try
        {
            // Built from the offset in seconds and the interval length in seconds; if the hec.data
            // class rejects the pair, the error is logged and null is returned, so callers must
            // allow for null.
            return new hec.data.IntervalOffset(_timeSeriesIdentifier.getIntervalOffset().getOffsetSeconds(), getInterval().getSeconds());
        }
        catch (IllegalIntervalOffsetException e)
        {
            LOGGER.log(Level.SEVERE, "TSID should already be valid", e);
            return null;
        }
    }

    @Override
    public String getTimeSeriesId()
    {
       // Same text as toString.
       return this.toString();
    }

    @Override
    public ITimeSeriesDescription copy()
    {
         // Shares the identifier, as the copy constructor does; the Lookup is not copied, and the
         // copy builds its own on demand.
         return new DescriptionTx(this);
    }

    /**
     * Orders descriptions by their identifier text, ignoring case, with null placed after every
     * non-null description.
     */
    public static class DescriptionTxComparator implements Comparator<DescriptionTx>
    {
        @Override
        public int compare(DescriptionTx o1, DescriptionTx o2)
        {
            if( o1 == o2 )
            {
                return 0;	// Both are same, this could be if both are null
            }
            if( o1 == null )
            {
                // compare(null, x) gives 1 and compare(x, null) gives -1, so nulls sort last.
                return 1;
            }
            if( o2 == null )
            {
                return -1;
            }
            // For example, "abc.Flow.Inst.1Hour.0.Raw" sorts before "ABD.Flow.Inst.1Hour.0.Raw",
            // because 'c' comes before 'd' once case is ignored.
            return o1.toString().compareToIgnoreCase(o2.toString());
        }
    }
}
