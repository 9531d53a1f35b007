/*
 * Getters return this package's wrappers (ParameterType, Interval, IntervalOffset, Duration,
 * Version); only the location reference can be set, and copy returns another description.
 */
package hec.data;

import hec.data.location.LocationTemplate;

/**
 * The description of a time series: its identifier and the parts it is made of.
 */
public interface ITimeSeriesDescription
{
	String getTimeSeriesId();

	String getOfficeId();

	LocationTemplate getLocationRef();

	void setLocationRef(LocationTemplate template);

	String getParameterId();

	ParameterType getParameterType();

	Interval getInterval();

	boolean isRegular();

	IntervalOffset getUtcIntervalOffsetObject();

	Duration getDuration();

	Version getVersion();

	boolean getActive();

	int getUserPrivilege();

	ITimeSeriesDescription copy();
}
