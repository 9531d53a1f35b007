/*
 * Holds a family of seasonal curves, each a SeasonalRecord tagged with a curve value, and returns
 * a value for a given time and z value. It does this by evaluating the curves that bracket z at
 * that time, then blending them linearly, by cubic spline, or by taking the lower curve. The
 * setArrays overloads clear the object and rebuild the curves from one shared time array and one
 * data row per curve. Times are minute counts where a 365-day year is 525600 minutes. The
 * transient _timeArray and _dataArray are views cached from the curves and rebuilt lazily.
 * Parameter id, unit system, GMT offset and DSS identifier are carried as metadata, and reflection
 * accessors read and write fields by Field.
 */
package hec.model;

import hec.data.Parameter;
import hec.data.Units;
import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.io.DSSIdentifier;
import hec.lang.annotation.Scriptable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import rma.util.RMAIO;
import rma.util.RMASort;
import rma.util.rmaTokenizer;

public class SeasonalRecordExt 
	implements AsciiSerializable, Cloneable
{


	/**
	 * Curves in the order interpolate relies on: ascending curve value, which addSeasonalRecord
	 * maintains but setArrays takes as given.
	 */
	ArrayList<SeasonalRecord> _seasonalRecords = new ArrayList<SeasonalRecord>();
	/**
	 * Cached shared time axis, filled from the first curve by getTimeArray or set directly by
	 * setArrays; transient, so it is rebuilt rather than stored.
	 */
	transient int[] _timeArray = null;
	/**
	 * Cached [curve][point] values; getDataArray rebuilds it whenever it is null or has fewer rows
	 * than there are curves.
	 */
	transient double[][] _dataArray = null;

	HecTime _startTime;
	/**
	 * Last result of getYears, or -1 before it is first computed.
	 */
	int _nyears = -1;
	/**
	 * Index of the last time interval found by findInterval, reused while later times stay inside
	 * it; -2 marks it as unset.
	 */
	transient int _interpInterval = -2;
	/**
	 * Result of the most recent Interpolate.cubicSpline call in spline mode; it is recomputed on
	 * every spline interpolation.
	 */
	transient double[] _y2array = null;

	// 0 = linear, 1 = spline, 2 = nearest curve
	int _interpolationType = 0;

    /**
     *  Record Data Parameter ID, see {@link Parameter#ALL_PARAM_UND Parameter}
     */
	int m_parameterId = Integer.MIN_VALUE;
    /**
     *  The unit system for this Object, The possible values = { English (1) | SI
     *  * (2) }
     */
	int m_unitSystem = 0;
	
    /**
     *  GMT offset in minutes.
     */
	int m_gmtOffset = 0;

    /**
     * Unique HEC-DSS record identifier
     */
    DSSIdentifier _dssId = null;
    

    /**
     * Creates an empty SeasonalRecordExt
     */
	@Scriptable
    public SeasonalRecordExt()
    {
    }

	/**
	*  Sets the Record Data Parameter ID
    *  
	*  @param parameterId    Record Data Parameter ID, the Hec Data Parameter ID, see {@link Parameter#ALL_PARAM_UND Parameter}
	*  @see	hec.data.Parameter
	*  @see #getParameterId
	*/
	@Scriptable
	public void setParameterId(int parameterId) {
	   m_parameterId = parameterId;
	}

	/**
	*  Return the Record Data Parameter ID
    *  
	*  @return  the Record Data Parameter ID
	*  @see	hec.data.Parameter
	*  @see #setParameterId
	*/
	@Scriptable
	public int getParameterId() {
	   return m_parameterId;
	}

    /**
     *  Set the multiple unit system for this object, The possible values = {
     *  English (1) | SI (2) }
     *
     *  @param  us  The unit system for this object
	 *  @see	hec.data.Unit
     *  @throws IllegalArgumentException if us not (1) or (2)
     */
	@Scriptable
	public void setUnitSystem(int us) {
	    // Only unit systems accepted by Units.isValidUnitsSystem are stored; anything else throws
	    // and leaves the old value in place.
	    if (!Units.isValidUnitsSystem(us))
	    {
	        throw(new IllegalArgumentException(
	                        "ERROR <MultipleSeasonalRecords.setUnitSysetm()> : " +
	                        "invalid Unit Sysetem " +
	                        us + 
	                        " " +
	                        "(2) SI (1) English"));

	    } else	m_unitSystem = us;
	    
	    
	}

    /**
     *  Sets the GMT offset value in minutes
     *
	 *  @param  offset GMT offset in minutes.
     */
	@Scriptable
	public void setGmtOffset(int offset) {
	     m_gmtOffset = offset;
	}



    /**
     *  Return the Unit System ID for this Object, values = { English (1) | SI
     *  (2) }
     *
     *  @return the Unit System Id
	 *  @see	hec.data.Unit
     */
	@Scriptable
	public int getUnitSystem() {
	    return m_unitSystem;
	}

	/**
	 *  Returns the units string of this <code>SeasonalRecordExt</code>
     *  
	 *
	 *  @return  the Text of the Units, or an empty string on failure
	 *
	 *
	 *  @see #getParameterId
	 */
	@Scriptable
	public String getUnitsString()	{
	    // Any exception from the Parameter lookup, such as an unknown parameter id, is printed and
	    // turned into an empty string.
	    try
	    {
	        // must use static version
	        return Parameter.getUnitsStringForSystem(m_parameterId, getUnitSystem());
	    }
	    catch (Exception e)
	    {
	        System.out.println("getUnitsString: exception " + e);
	        return "";
	    }
	}


	/**
	*  Return the Text Parameter Type Id of this <code>SeasonalRecordExt</code>
     *  
	*
	*  @return  the Text of the Parameter Id 
	*  @see	hec.data.Parameter
	*  @see hec.data.Parameter#getParameterType 
	*
	*  @see #getParameterId
	*/
	@Scriptable
	public String getParamIdString() {
	    return Parameter.getParamString(m_parameterId);
	}

	/**
	 *  Returns the GMT Offset Time, measured in Minutes
	 *  
     *  @see #setGmtOffset
     */
	@Scriptable
	public int getGmtOffset()
	{
	    return m_gmtOffset;
	}




    /**
     * Make a new multiple record object
     *
     * @return  A clone object for this <code>SeasonalRecordExt</code>
     */
	public synchronized Object clone() throws CloneNotSupportedException {
        try {
            // super.clone copies every field shallowly, so _startTime and _dssId stay shared with
            // this object; the curve list is then replaced so the two objects never share
            // SeasonalRecords.
            SeasonalRecordExt msr = (SeasonalRecordExt) super.clone();
            // The clone gets its own list and rebuilds its time and data views from its own curves.
            msr._seasonalRecords = new ArrayList<SeasonalRecord>();
            msr._timeArray = null;
            msr._dataArray = null;
            msr.m_parameterId = m_parameterId;
            msr.m_unitSystem = m_unitSystem;
            msr.m_gmtOffset = m_gmtOffset;
            msr._interpolationType = _interpolationType;
            int nsize = _seasonalRecords.size();
            // Null entries are skipped, so the clone can hold fewer curves than the original.
            for (int i=0; i<nsize; ++i)
            {
            	SeasonalRecord sr = _seasonalRecords.get(i);
            	if (sr != null) {
            		SeasonalRecord newSr = sr.clone();
            		msr._seasonalRecords.add(newSr);
            	}
            }               
            return msr;
        } catch (CloneNotSupportedException e) {
            // The object implements Cloneable, so this branch returns null only if super.clone
            // itself fails.
            return null;
        }
    }

	public void init()
	{
	}
   
	@Scriptable
	public void setInterpolationType(int type)
	{
		// Values outside 0..2 are ignored silently and the current type is kept.
		if (type >= 0 &&
			type <= 2)
				_interpolationType = type;
	}

	@Scriptable
	public int getInterpolationType()
	{
		return _interpolationType;
	}

	@Scriptable
	public int[] getTimeArray()
	{
		// Taken from the first curve only; the other curves are assumed to share its time axis.
		// The clone keeps later edits to the cached array from reaching that curve.
		if (_timeArray == null || _timeArray.length < 1) {
			if (_seasonalRecords.size() <= 0) return null;
			SeasonalRecord sr = _seasonalRecords.get(0);
			_timeArray = sr._timeArray.clone();
		}
		return _timeArray;
	}
	
	
	@Scriptable
	public double[][] getDataArray()
	{
		// The number of points per row is fixed by the first non-null curve alone; if that curve
		// is empty, npts becomes 0 and no other curve is tried, so the result is null.
		if (_dataArray == null || _dataArray.length < _seasonalRecords.size()) {
			if (_seasonalRecords.size() <= 0) return null;
			int nsize = _seasonalRecords.size();
			int npts = -1;
			for (int i=0; i<nsize; ++i)
			{
				SeasonalRecord sr = _seasonalRecords.get(i);
				if (sr != null && npts < 0) {
					npts = sr.size();
					if (npts > 0) {
						_dataArray = new double[nsize][npts];
						break;
					}
						
				}
			}
			if (_dataArray == null) return null;
			for (int i=0; i<nsize; ++i)
			{
				SeasonalRecord sr = _seasonalRecords.get(i);
				if (sr != null) {
					// Each row is replaced by the curve's own array, so rows may differ in length
					// from npts.
					_dataArray[i] = sr.getDataArray();
				}
			}
		}
		return _dataArray;
	}
	
	public List<SeasonalRecord> getSeasonalRecordsList()
	{
		return _seasonalRecords;
	}
	
	@Scriptable
	public void setCurveLabels(String[] labels) {
		// Extra labels are ignored, and curves beyond the label count keep their current labels.
		if (labels == null || labels.length == 0) return;
		for (int i=0; i<_seasonalRecords.size(); ++i) 
		{
			if (i >= labels.length) break;
			SeasonalRecord sr = _seasonalRecords.get(i);
			sr.setCurveLabel(labels[i]);
		}
	}

	@Scriptable
	public void setCurveLabels(double[] curveValues) {
		if (curveValues == null || curveValues.length == 0) return;
		// Each value becomes a label text through RMAIO.toString and is applied by position
		// through the String overload.
		String[] curveLabels = new String[curveValues.length];
		int ncurves = curveValues.length;
		for (int i=0; i<ncurves; ++i)
		{
			String curveLabel = RMAIO.toString(curveValues[i]);
			curveLabels[i] = curveLabel;
		}
		setCurveLabels(curveLabels);
	}

	
	
	
	@Scriptable
	public void setArrays(Object[][] values) {
		// Row i gives time i and the value of each curve at that time. Null or short rows, and
		// non-string times, leave time 0 and value 0. No labels are set.
		clear();
		if (values == null || values.length == 0) return;
		
		// The number of curves is the longest row minus its leading time cell; for example, rows
		// of length 3 and 2 give two curves, and the short row's missing value stays 0.
		int nvalues = 0;
		for (int i=0; i<values.length; ++i)
		{
			if (values[i] != null) nvalues = Math.max(nvalues, values[i].length-1);
		}
		double[][] dataArray = new double[nvalues][values.length];
		int[] timeArray = new int[values.length];
		// One HecTime is reused for every row; only rows whose time cell is a String update it.
		HecTime time = new HecTime();
		for (int i=0; i<values.length; ++i)
		{
			if (values[i] == null) continue;
			Object[] srEntry = values[i];
			if (srEntry.length < 2) continue;
			Object timeObj = srEntry[0];
			if (timeObj instanceof String) {
				time.set((String) timeObj);
				timeArray[i] = time.value();
			}
			for (int d=1; d<srEntry.length; ++d) {
				dataArray[d-1][i] = RMAIO.parseDouble(srEntry[d]);
			}
		}
		_timeArray = timeArray;
		_dataArray = dataArray;
		
		int ncurves = _dataArray.length;
		for (int i=0; i<ncurves; ++i)
		{
			SeasonalRecord sr = new SeasonalRecord();
			// Each curve gets its own copy of the time axis but uses its data row directly.
			sr.setArrays(_timeArray.clone(),_dataArray[i]);
			_seasonalRecords.add(sr);
		}
		
	}
	
	/**
	 * Time array is expressed as integer value: year*525600 + julian * 1440 + hour * 60 + minute
	 * @param timeArray
	 * @param dataArray
	 * @param curveValues
	 */
	@Scriptable
	public void setArrays(int[] timeArray, double[][] dataArray, double[] curveValues) {
		if (timeArray == null || dataArray == null || curveValues == null) return;
		// Same conversion as setCurveLabels(double[]); the String[] overload then clears the
		// object and builds the curves.
		String[] curveLabels = new String[curveValues.length];
		int ncurves = curveValues.length;
		for (int i=0; i<ncurves; ++i)
		{
			String curveLabel = RMAIO.toString(curveValues[i]);
			curveLabels[i] = curveLabel;
		}
		setArrays(timeArray,dataArray,curveLabels);
	}

	@Scriptable
	public void setArrays(int[] timeArray, double[][] dataArray, String[] curveLabels) {
		// The arrays are cached before the null check, so a null label array leaves the arrays set
		// but no curves.
		clear();
		_timeArray = timeArray;
		_dataArray = dataArray;
		
		if (_timeArray == null || _dataArray == null || curveLabels == null) return;
		
		_seasonalRecords.clear();
		int ncurves = _dataArray.length;
		for (int i=0; i<ncurves; ++i)
		{
			SeasonalRecord sr = new SeasonalRecord();
			sr.setArrays(_timeArray.clone(),_dataArray[i]);
			// Curves without a matching label keep whatever label a new SeasonalRecord has.
			if (i < curveLabels.length) 
				sr.setCurveLabel(curveLabels[i]);
			_seasonalRecords.add(sr);
		}
		
	}

	@Scriptable
	public void setArrays(int[] timeArray, double[] dataArray, String curveLabel) {
		clear();
		_timeArray = timeArray;
		// dataArray is read here, before the null checks, so it must be non-null. The allocated
		// row is then replaced by the caller's array itself.
		_dataArray = new double[1][dataArray.length];
		_dataArray[0]= dataArray;

		if (_timeArray == null || _dataArray == null || curveLabel == null) return;

		_seasonalRecords.clear();

		SeasonalRecord sr = new SeasonalRecord();
		sr.setArrays(_timeArray.clone(),dataArray);
		sr.setCurveLabel(curveLabel);
		_seasonalRecords.add(sr);
	}

	@Scriptable
	public void setArrays(String[] dateTimeArray, double[][] dataArray, double[] curveValues) {
		if (dateTimeArray == null || dataArray == null || curveValues == null) return;
		// The delegate clears the object, which resets _timeArray, and then caches the same array
		// again.
		int[] timeArray = buildTimeArray(dateTimeArray);
		_timeArray = timeArray;
		setArrays(timeArray,dataArray,curveValues);
	}

	/**
	 * Parses each string into HecTime and stores its minute value; the strings must be non-null
	 * and readable by HecTime.set.
	 */
	private int[] buildTimeArray(String[] dateTimeArray) {
		HecTime time = new HecTime();
		int[] timeArray = new int[dateTimeArray.length];
		for (int i=0; i<dateTimeArray.length; ++i)
		{
			time.set(dateTimeArray[i]);
			timeArray[i] = time.value();
		}
		return timeArray;
	}

	@Scriptable
	public void setArrays(String[] dateTimeArray, double[][] dataArray, String[] curveLabels) {
		clear();
		_dataArray = dataArray;
		
		// The data rows are kept even when the times or labels are null, but no curves are built
		// in that case.
		if (dateTimeArray == null || _dataArray == null || curveLabels == null) return;
		
		_seasonalRecords.clear();
		int ncurves = _dataArray.length;
		int[] timeArray = buildTimeArray(dateTimeArray);
		_timeArray = timeArray;
			
		for (int i=0; i<ncurves; ++i)
		{
			SeasonalRecord sr = new SeasonalRecord();
			sr.setArrays(_timeArray.clone(),_dataArray[i]);
			// Labels are indexed without a bound check, so curveLabels needs at least as many
			// entries as there are data rows.
			sr.setCurveLabel(curveLabels[i]);
			_seasonalRecords.add(sr);
		}
		
	}

	public void setArrays(String[] dateTimeArray, double[] dataArray, String curveLabel) {
		clear();
		_dataArray = new double[1][dataArray.length];
		_dataArray[0]= dataArray;
		
		if (dateTimeArray == null || _dataArray == null || curveLabel == null) return;
		
		_seasonalRecords.clear();
		// Single-curve form of the overload above; dataArray must be non-null because its length
		// is read first.
		int[] timeArray = buildTimeArray(dateTimeArray);
		_timeArray = timeArray;
			
		SeasonalRecord sr = new SeasonalRecord();
		sr.setArrays(_timeArray.clone(),dataArray);
		sr.setCurveLabel(curveLabel);
		_seasonalRecords.add(sr);
		
	}


	@Scriptable
	public void clear() 
	{
		// Clears every cache and the curve list, and resets _interpInterval to -2 so findInterval
		// searches again. Metadata, interpolation type, DSS id and _nyears are kept.
		_timeArray = null;
		_dataArray = null;
		_startTime = null;
		_interpInterval = -2;
		_y2array = null;
		_seasonalRecords.clear();
		
	}

	@Scriptable
	public double interpolate(RunTimeStep runtime, double zvalue) {
		HecTime htime = runtime.getHecTime();
		return interpolate(htime, zvalue);
	}


	
	
	int intervalTime(RunTimeStep runtime) {
		HecTime t = runtime.getHecTime();
		return intervalTime(t);
	}
	
	/**
	 * Maps a time to its minute of the year, using day of year times 1440 plus minutes since
	 * midnight; simYear is 0, so the year is dropped. Needs a non-empty _timeArray.
	 */
	int intervalTime(HecTime t) {
		if (t == null) return 0;
		int simYear = 0;
		int rundate = 
			simYear*365*1440 
			+ t.dayOfYear()*1440 
			+ t.minutesSinceMidnight();
		// Times past the end of the axis are pulled back by whole spans of the axis. For example,
		// with last time 525000, one year and rundate 530000, the result is 4400.
		if (rundate > _timeArray[_timeArray.length-1]) {
			int nyears = getYears();
			int shift_time = 525600 * nyears;
			while (rundate > _timeArray[_timeArray.length-1]) {
				rundate -= shift_time;
			}
		}
		return rundate;
	}

	/**
	 * Same wrap-back as above, applied to a minute value the caller has already computed.
	 */
	int intervalTime(int rundate) {
		if (rundate > _timeArray[_timeArray.length-1]) {
			int nyears = getYears();
			int shift_time = 525600 * nyears;
			while (rundate > _timeArray[_timeArray.length-1]) {
				rundate -= shift_time;
			}
		}
		return rundate;
	}
	
	public int findInterval(int rundate) {
		// With fewer than two times there is no interval to bracket, so -1 is returned.
		if (_timeArray.length < 2) return -1;
		int imax = _timeArray.length-1;
		
		// A time past the last point stays on the final index when that index is already cached,
		// which skips the search.
		if (_interpInterval == imax && rundate > _timeArray[imax]) return imax;
		// The cached interval is reused only when rundate lies within its two end times; otherwise
		// Interpolate.bisearch recomputes it.
		if (_interpInterval < 0 || _interpInterval >= imax 
			|| rundate < _timeArray[_interpInterval] 
			|| rundate > _timeArray[_interpInterval+1])
		{
			_interpInterval = Interpolate.bisearch(_timeArray, rundate, _timeArray.length);
		}
		
		// A search result outside 0..imax is reported on standard output and returned as -1.
		if (_interpInterval < 0 || _interpInterval > imax) {
			System.out.println(" SeasonalRecord linear interpolation outside interval ");
			System.out.println(" rundate = " + rundate + "  interpInterval = " + _interpInterval);
			return -1;
		}
		return _interpInterval;
	}


    /**
     * toString method
     *
     * @return    String of this SeasonalRecordExt Object
     */
    public String toString()
    {
        String toString = new String();

	
        if (toString.length() > 2)
                toString = toString.substring(0, toString.length() - 2);

        return toString;
    }
    
	/**
	 * Reads comma-separated tokens in date/value order, where a date token may carry a time after
	 * a space, and returns the number of complete pairs. Parsing stops at the end of the tokens or
	 * at a date token with no date part. A trailing date without a value is not counted, because
	 * icnt / 2 rounds down.
	 */
	public int parseString(String param)
	{
		if (param == null || param.length() == 0) return 0;
		rmaTokenizer token = new rmaTokenizer(param, ",");
		int icnt = 0;
		String datestr, timestr, valstr;
		SeasonValuePair timeval = null;
		int[] ymd = new int[3];
		int[] hecjul = new int[1];
		
		try {

			while (true)
			{	
				valstr = token.nextToken().trim();
				
				if (icnt % 2 == 0) {
					timeval = new SeasonValuePair();
					
					timeval.timeString = valstr;
					
					datestr = null;
					timestr = null;
					rmaTokenizer datetoken = new rmaTokenizer(valstr, " ");
					try {
						datestr = datetoken.nextToken().trim();
						timestr = datetoken.nextToken().trim();
					} catch (NoSuchElementException e) {}
					
					if (datestr != null) 
					{
						// The date is converted to a HEC julian day and then split into year,
						// month and day; only month and day are kept.
						HecTime.datjul(datestr, hecjul);
						HecTime.jliymd(hecjul[0], ymd);
						timeval.month = ymd[1];
						timeval.day = ymd[2];
		
					}
					if (timestr != null) timeval.hecMin = HecTime.ihm2m_2(timestr);
					else timeval.hecMin = 0;
					if (datestr == null) break;
					
				} else
				{
					// A value token is used only when a date token came just before it.
					if (timeval == null) continue;
					timeval.value = RMAIO.parseDouble(valstr);
					timeval = null;
				}
				icnt++;
				
				
			}
			
		} catch (NoSuchElementException e) {}
		
		return icnt / 2;
	}

	
	
	/**
	 * 	
	 *  Return size of array in object
	 *  
	 *  @return size of the time array in object
	 */
	@Scriptable
	public int size()
	{
		// With no cached time axis, the first curve's size is used; Integer.MIN_VALUE means there
		// are no times and no curves.
		if (_timeArray == null) {
			if (_seasonalRecords != null && _seasonalRecords.size() > 0) {
				SeasonalRecord sr = _seasonalRecords.get(0);
				return sr.size();
			} else {
				return Integer.MIN_VALUE;
			}
		}
	    return _timeArray.length;
	}
	
	/**
	 * 	
	 *  Return time in minutes from the time array
	 *  
	 *  @param id Position of time value in the array of times
	 *  @return Time in minutes of the position value
	 *  @see #size
	 */
	@Scriptable
	public int getTime(int id)
	{
		// Integer.MIN_VALUE also comes back when size came from a curve but _timeArray is not
		// cached yet.
		if (id < 0 || id >= size()) return Integer.MIN_VALUE;
		if (_timeArray == null) return Integer.MIN_VALUE;
	    return _timeArray[id];
	}
	
	/**
	 * Number of years spanned by the times.
	 * @return number of years spanned
	 */
	@Scriptable
	public int getYears()
	{
		if (_timeArray == null || _timeArray.length < 1) return -1;
		
		int npts = _timeArray.length;
		// The span is rounded up to whole 525600-minute years; for example, times 0 and 600000
		// give a span of 1 year with 74400 left over, so 2.
		int timdur = _timeArray[npts-1] - _timeArray[0];
		int nyears = timdur / 525600;
			
		if (timdur % 525600 > 0) nyears++;
		_nyears = nyears;
		return _nyears;
	}
	
	
	@Scriptable
	public double interpolate(HecTime htime, double zvalue) {
		
		// Needs at least one curve, since curveLabelValues[0] is read. Curve values must be
		// ascending for the bracket search to be correct.
		int nsize = _seasonalRecords.size();
		double[] curveLabelValues = getCurveLabelValues();
		int icurve = -1;
		double yvalue = Double.NEGATIVE_INFINITY;
		
		// z values outside the labeled range clamp to the first or last curve, whatever the
		// interpolation type.
		if (zvalue < curveLabelValues[0])
		{
			icurve = 0;
			SeasonalRecord sr = _seasonalRecords.get(0);
			return sr.interpolate(htime);
		}
		
		if (zvalue >= curveLabelValues[nsize-1])
		{
			icurve = nsize-1;
			SeasonalRecord sr = _seasonalRecords.get(icurve);
			return sr.interpolate(htime);
		}
					
		// icurve becomes the lower curve of the bracket; z equal to a label selects that label's
		// curve as the lower one.
		for (int i=1; i<nsize; ++i) 
		{
			if (zvalue < curveLabelValues[i]) {
				icurve = i-1;
				break;
			}
		}
			
		SeasonalRecord sr = _seasonalRecords.get(icurve);
		double interpValue0 = sr.interpolate(htime);
			
		// Type 2 returns the lower bracketing curve's value, not the curve closest in value.
		if (_interpolationType == 2)
			yvalue = interpValue0;
		else 
			if (_interpolationType == 0)
			{
				sr = _seasonalRecords.get(icurve+1);
				double interpValue1 = sr.interpolate(htime);
				// Linear blend across curve values. For example, labels 10 and 20 with curve
				// values 100 and 200 and z = 12.5 give fact = 0.25 and a result of 125.
				double fact = (zvalue - curveLabelValues[icurve]) 
					/ (curveLabelValues[icurve+1] - curveLabelValues[icurve]);
				yvalue = fact * (interpValue1-interpValue0) + interpValue0;
				return yvalue;
			}
		else
			if (_interpolationType == 1) {
				// Spline mode evaluates every curve at the time and fits a cubic spline over curve
				// value, with end slopes of 0.
				double[] curveValuesArray = new double[nsize];
				int isr = 0;
				for (isr = 0; isr < nsize; ++isr) {
					sr = _seasonalRecords.get(isr);
					curveValuesArray[isr] = sr.interpolate(htime);   		
				}
				double yp0 = 0.0;
				double ypn = 0.0;
				_y2array = Interpolate.cubicSpline(curveLabelValues,curveValuesArray,yp0,ypn,nsize);
				yvalue = Interpolate.splineInterpolate(curveLabelValues,curveValuesArray,_y2array,zvalue,nsize);
			}
		return yvalue;
	}

	@Scriptable
	public int getNumberCurves() {
		if (_seasonalRecords != null) return _seasonalRecords.size();
		else return 0;
	}
	
	@Scriptable
	public String[] getCurveLabels() {
		// Null curves leave null labels at their positions.
		int nsize = _seasonalRecords.size();
		String[] curveLabels = new String[nsize]; 
		for (int i=0; i<nsize; ++i)
		{
			SeasonalRecord sr = _seasonalRecords.get(i);
			if (sr != null) {
				curveLabels[i] = sr.getCurvelLabel();
			}
		}
		return curveLabels;
	}
	
	@Scriptable
	public double[] getCurveLabelValues() {
		int nsize = _seasonalRecords.size();
		// Null curves leave 0.0 at their positions.
		double[] curveValues = new double[nsize]; 
		for (int i=0; i<nsize; ++i)
		{
			SeasonalRecord sr = _seasonalRecords.get(i);
			if (sr != null) {
				curveValues[i] = sr.getCurveValue();
			}
		}
		return curveValues;
	}

	@Scriptable
	public void addSeasonalRecord(SeasonalRecord sr) {
		int nsize = _seasonalRecords.size();
		double curveLabelValue = sr.getCurveValue();
		boolean addToEnd = true;
		// Inserts before the first curve whose value is at least the new one, so ties go ahead of
		// existing equal curves. For example, with values 10 and 30, adding 20 goes to index 1.
		// Null slots are skipped.
		for (int i=0; i<nsize; ++i) {
			double curveLabelValue0 = Double.NEGATIVE_INFINITY;
			SeasonalRecord sr0 = _seasonalRecords.get(i);
			if (sr0 != null) {
				curveLabelValue0 = sr0.getCurveValue();
				if (curveLabelValue0 >= curveLabelValue) {
					_seasonalRecords.add(i, sr);
					addToEnd = false;
					break;
				}
			}
		}
		if (addToEnd) _seasonalRecords.add(sr);
	}

	@Scriptable
	public void removeCurve(int index)
	{
		if (_seasonalRecords == null) return;
		if (_seasonalRecords.size() <= index || index < 0) return;
		_seasonalRecords.remove(index);
		// The data cache is dropped so getDataArray rebuilds it without the removed curve; the
		// time cache is kept.
		_dataArray = null;
	}

    protected void sortSeasonalRecords()
    {
        int nsize = _seasonalRecords.size();
        double[] curveValues = new double[nsize];
        for (int i=0; i<nsize; ++i)
        {
            // Null curves sort as negative infinity, which puts them first.
            double curveValue = Double.NEGATIVE_INFINITY;
            SeasonalRecord sr = _seasonalRecords.get(i);
            if (sr != null) {
                curveValue = sr.getCurveValue();
            }
            curveValues[i] = curveValue;
        }
        boolean needToSort = false;
        // The sort runs only when some pair is out of ascending order, so lists that are already
        // sorted keep their order, ties included.
        for (int i=1; i<nsize; ++i) {
            if (curveValues[i]<curveValues[i-1])
            {
                needToSort = true;
                break;
            }
        }
        if (needToSort) {
            Object[] objArray = _seasonalRecords.toArray();
            // The curve list is rebuilt from objArray after RMASort.quickSort has been given the
            // curve values alongside it.
            RMASort.quickSort(curveValues,objArray);
            _seasonalRecords.clear();
            for (int i=0; i<nsize; ++i) {
                _seasonalRecords.add((SeasonalRecord)objArray[i]);
            }
        }
    }


    /**
     * Sets the unique HEC-DSS record identifier for this object
     */
    public void setDSSIdentifier(DSSIdentifier dssId)
    {
        _dssId = dssId;
    }

    /**
     * Returns the unique HEC-DSS record identifier for this object
     */
    public DSSIdentifier getDSSIdentifier()
    {
        return _dssId;
    }

	public Object getFieldObject(Field fld) {
		try {
			// Reflection read of one of this object's fields; an inaccessible field gives null.
			return fld.get(this);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			// Returns false both for an inaccessible field and for a value of the wrong type,
			// which Field.set rejects with IllegalArgumentException.
			fld.set(this,fobj);
			return true;
		} catch (IllegalAccessException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

}
