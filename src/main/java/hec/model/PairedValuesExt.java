package hec.model;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.io.AsciiSerializable;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.lang.annotation.Scriptable;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import rma.util.RMAIO;

public class PairedValuesExt
implements AsciiSerializable, Cloneable {
	/** A Vector of ValueSet objects.
	*/
	Vector<ValueSet> _dataVector = new Vector<ValueSet>();
	/** Interpolation type value of Linear.
	*/
	public static final String INTERP_LINEAR = "Linear";
	/** Interpolation type value of Cubic.
	*/
	public static final String INTERP_CUBIC = "Cubic";
	/** Interpolation type value of Step.
	*/
	public static final String INTERP_STEP = "Step";

	/** Interpolation type ID for linear interpolation.
	*/
	public static final int INTERP_LINEAR_ID = 0;
	/** Interpolation type ID for spline interpolation.
	*/
	public static final int INTERP_CUBIC_ID = 1;
	/** Interpolation type ID for step interpolation.
	*/
	public static final int INTERP_STEP_ID = 2;


	public static final String[] INTERP_STRINGS = {INTERP_LINEAR,
												   INTERP_CUBIC,
												   INTERP_STEP};

	/** True if the cached x and y arrays are current with the data vector.
	 */
	transient boolean _arraysValid = false;

	/** True if X values are valid for interpolation, that is
	  * they monotonically increase.
	 */
	transient boolean _canInterpX = false;
	/** True if Y values are valid for interpolation, that is
	  * they monotonically increase.
	 */
	transient boolean _canInterpY = false;

	transient double _xarray[] = null;
	/** first index is a value set (a y ordinate, second index is corresponding x pair;
	 * most often there will be only one value set, i.e., a single array of y ordinates.
	 */
	transient double _yarray[][] = null;
	/** an array of curve labels (usually a series of values) corresponding to each
	 * set of y ordinates.
	*/
	transient double[] _curveLabelValues = null;

	/** An array of values used for saving spline interpolation weights.
	  * These values only need to be calculated once after the data
	  * has changed.
	*/
	transient double _y2array[][] = null;

	transient double[][] _x2array = null;

	/** A counter used to optimize searching for the interval between values.
	*/
	transient int _interpInterval = -2;

	/** The interpolation type, either INTERP_CUBIC or INTERP_LINEAR_ID,
	  * or INTERP_STEP_ID
	*/
	int _interpolationType = PairedValuesExt.INTERP_LINEAR_ID;

	int _unitSystemId = 0;

	/** the CWMS Parameter ID for the X parameter.
	*/
	int _paramXId = Integer.MIN_VALUE;

	/** the CWMS parameter ID for the Y parameter array.
	*/
	int _paramYId = Integer.MIN_VALUE;

	/** the number of Y ordinates
	*/
	int _numY = 1;

	String[] _curveLabels = null;

	/** The Z interpolation type, either INTERP_CUBIC or INTERP_LINEAR_ID,
	  * or INTERP_STEP_ID
	*/
	int _zInterpolationType = PairedValuesExt.INTERP_LINEAR_ID;

	/** the CWMS Parameter ID for the Z (curve labels) parameter.
	*/
	int _paramZId = Integer.MIN_VALUE;

	DSSIdentifier _dssId = null;

/**
* Constructor.
*/

	@Scriptable
	public PairedValuesExt()
	{
	}

	@Scriptable
	public int getNumY()
	{
		if (_yarray == null)
		{
			init();
		}
		if (_yarray == null)
		{
			return 0;
		}
		return _yarray.length;
	}

	public void setNumY(int n)
	{
		;
	}

	public DSSIdentifier getDssIdentifier()
	{
		return _dssId;
	}

	public void setDssIdentifier(DSSIdentifier dssId)
	{
		_dssId = dssId;
	}

	/**
	* The unit system identifier
	* @return The unit system identifier
	*/
	@Scriptable
	public int getUnitSystem()
	{
		return _unitSystemId;
	}

	/**
	* Get one of the CWMS parameter descriptors.
	* @param icol column number 0 for X 1 for Y
	* @return CWMS parameter descriptor
	* @see hec.data.Parameter
	*/
	@Scriptable
	public int getParametersId(int icol)
	{
		if (icol == 0)
			return _paramXId;

		return _paramYId;
	}

	/**
	  * get the X units string
	  * @return the X units string
	*/
	@Scriptable
	public String getParamXUnitsString()
	{
		return Parameter.getUnitsStringForSystem(_paramXId, getUnitSystem());
	}

	/**
	  * get the Y units string
	  * @return the Y (column 1) units string
	*/
	@Scriptable
	public String getParamYUnitsString()
	{
		return Parameter.getUnitsStringForSystem(_paramYId, getUnitSystem());
	}

	@Scriptable
	public String getParamXString()
	{
		return Parameter.getParamString(_paramXId);
	}

	@Scriptable
	public String getParamYString()
	{
		return Parameter.getParamString(_paramYId);
	}

	/**
	  * get a array of the ids of the parameters for the data
	  * @return an array of the ids for X and Y
	*/
	@Scriptable
	public int[] getParametersIds()
	{
		return (new int[] {_paramXId, _paramYId});
	}

	/**
	   * Set the unit system id used when interacting with data.
	   * @param us the unit system id
	 */
	@Scriptable
	public void setUnitSystem(int us)
	{
		if (!Units.isValidUnitsSystem(us))
			throw new IllegalArgumentException(
				"ERROR <PairedValues.setUnitSystem()> : Invalid Unit System Id " + us);
		_unitSystemId = us;
	}

	/**
	  * Set the ID corresponding to a column.
	  * @param paramId CWMS parameter ID
	*/
	@Scriptable
	public void setParamXId(int paramId)
	{
		_paramXId = paramId;
	}

	@Scriptable
	public void setParamYId(int paramId)
	{
		_paramYId = paramId;
	}

	@Scriptable
	public int getParamXId()
	{
		return _paramXId;
	}

	@Scriptable
	public int getParamYId()
	{
		return _paramYId;
	}

	/** get the CWMS parameter id for the Z column (column labels)
	 * @return the CWMS parameter ID.
	 */
	@Scriptable
	public int getParamZId()
	{
		return _paramZId;
	}

	/** set the CWMS parameter id for the Z column
	 * @param paramId the CWMS parameter ID.
	 */
	@Scriptable
	public void setParamZId(int paramId)
	{
		_paramZId = paramId;
	}

	@Scriptable
	public String getParamZString()
	{
		return Parameter.getParamString(_paramZId);
	}

	/**
	 * The number curves convenience method.
	 * @return the size of one of the values arrays; assumes all value arrays
	 * are of the same size.
	 */
	public int getNumberCurves()
	{
		// Counts come from the first vector row. Rows are assumed to hold the same number of
		// y values; when the first row has none, the count is that of the rows init() keeps.
		if (this.size() == 0)
			return 0;

		ValueSet vp = _dataVector.elementAt(0);
		if (vp.yval == null)
		{
			return getYData().length;
		}

		return vp.yval.length;
	}

	@Scriptable
	public String getParamZUnitsString()
	{
		return Parameter.getUnitsStringForSystem(_paramZId, getUnitSystem());
	}


	/**
	 * Convenience method; remove one value from each array.
	 * @param index the vector index to remove.
	 */
	@Scriptable
	public void removeCurve(int index)
	{
		// A "curve" is one position in every row's y array, so the same index is removed across
		// all rows. Rows that are too short for the index are left as they are.
		for (int i = 0; i < _dataVector.size(); i++)
		{
			ValueSet vp = _dataVector.elementAt(i);
			vp.removeValue(index);
		}
		_arraysValid = false;
	}

	/**
	 * Convenience method; insert one value in each array at the specified index.
	 * @param index the vector index at which to insert the value.
	 * @param value the value to insert at that index.
	 */
	@Scriptable
	public void insertCurve(int index, double value)
	{
		for (int i = 0; i < _dataVector.size(); i++)
		{
			ValueSet vp = _dataVector.elementAt(i);
			vp.insertValue(index, value);
		}
		_arraysValid = false;
	}

/**
  * Convenience method; Get one of the curves. The return instance will be of class
  * PairedValues only containing that one curve.
  * This method does not affect the state of any of the curves.
  * @param icurve the index (0 --> n-1) of the curve to get.
  * @return A PairedValues instance for that curve.
*/
	@Scriptable
	public PairedValues getCurve(int icurve)
	{
		// Only indices that are too large are rejected. A negative index reaches getYArray and
		// throws ArrayIndexOutOfBoundsException.
		if (icurve >= this.getNumberCurves())
			return null;

		if (!_arraysValid)
		{
			this.init();
		}

		PairedValues pv = new PairedValues();

		double[] yarr = getYArray(icurve);

		// Points come from the cached arrays, so rows skipped by init() are left out of the
		// returned curve.
		for (int i = 0; i < _xarray.length; i++)
		{
			pv.addPair(_xarray[i], yarr[i]);
		}

		pv.setParamXId(this._paramXId);
		pv.setParamYId(this._paramYId);
		pv.setUnitSystem(this._unitSystemId);

		String[] curveLabels = this.getCurveLabels();
		if ((curveLabels != null) && (curveLabels.length > icurve))
		{
			pv.setCurveLabel(curveLabels[icurve]);
		}

		return pv;
	}

	@Scriptable
	public void getXValue(int i, ParamDouble pd)
	{
		pd.setValue(getXValue(i));
		pd.setParameterId(_paramXId);
		pd.setUnitSystem(_unitSystemId);
	}

	@Scriptable
	public void getYValue(int i, ParamDouble pd)
	{
		getYValue(i, 0, pd);
	}

	@Scriptable
	public void getYValue(int i, int iset, ParamDouble pd)
	{
		pd.setValue(getYValue(i, iset));
		pd.setParameterId(_paramYId);
		pd.setUnitSystem(_unitSystemId);
	}

	@Scriptable
	public double getXValue(int i)
	{
		if (!_arraysValid) this.init();

		// NEGATIVE_INFINITY marks missing and out-of-range values throughout this class, and
		// init() skips it as undefined x.
		if (i < 0 || _xarray == null || i >= _xarray.length)
		{
			return Double.NEGATIVE_INFINITY;
		}
		else
		{
			return _xarray[i];
		}
	}

	@Scriptable
	public double getYValue(int i)
	{
		return getYValue(i, 0);
	}

	@Scriptable
	public double getYValue(int i, int iset)
	{
		if (!_arraysValid) this.init();

		if (i < 0 || _xarray == null || i >= _xarray.length)
		{
			return Double.NEGATIVE_INFINITY;
		}
		else
		{
			if (iset < 0 || iset >= _yarray.length)
			{
				return Double.NEGATIVE_INFINITY;
			}
			else
			{
				return _yarray[iset][i];
			}
		}
	}

	@Scriptable
	public double getXValue(double yval)
	{
		if (!_arraysValid) this.init();

		return interpolateY(yval);
	}

	@Scriptable
	public double getYValue(double xval)
	{
		if (!_arraysValid) this.init();

		return interpolate(xval);
	}

	@Scriptable
	public double getYValue(double xval, int iset)
	{
		if (!_arraysValid) this.init();

		return interpolate(xval, iset);
	}

	public boolean isXValueOutOfRange(double xval)
	{
		if (!_arraysValid) this.init();
		// Fewer than two points counts as out of range, even when the x matches the single point.
		if (_xarray.length < 2)
			return true;
		if ((xval < _xarray[0]) || (xval > _xarray[(_xarray.length-1)]))
			return true;
		return false;
	}

	public boolean isZValueOutOfRange(double zval)
	{
		if( _curveLabelValues == null)
		{
			_curveLabelValues = this.getCurveLabelValues();
		}
		if (_curveLabelValues.length < 2)
			return true;
		if ((zval < _curveLabelValues[0]) || (zval > _curveLabelValues[(_curveLabelValues.length-1)]))
			return true;
		return false;
	}

	/**
	*  Interpolate the paired value. The interpolation type depends on the
	*  value of _interpolationType.
	*  @param xval the x value to be interpolated for.
	*  @return the corresponding y value
	*  @see #setInterpolationType
	*/
	@Scriptable
	public double interpolate(double xval)
	{
		if (!_arraysValid) this.init();

		// A single point returns its y for any x, before the monotonic check, because init() never
		// sets _canInterpX for fewer than two points.
		if ( _xarray != null && _xarray.length == 1)
		{
			return _yarray[0][0];
		}
		if (!_canInterpX)
			return Double.NEGATIVE_INFINITY;

		switch (_interpolationType)
		{
			case INTERP_LINEAR_ID:
				return interpolateValue(xval);
			case INTERP_CUBIC_ID:
				return interpolateValueCubicSpline(xval);
			case INTERP_STEP_ID:
				return interpolateStepValue(xval);
			default:
				return interpolateValue(xval);
		}
	}

	/** interpolate the xvalue by the curve set number (0 --> n-1)
	  * @param xval the x value for which to interpolate.
	  * @param iset the index of the set of ordinates to use.
	  * @return the interpolated y value.
	*/
	@Scriptable
	public double interpolate(double xval, int iset)
	{
		if (!_arraysValid) this.init();

		// Unlike interpolate(double), this overload relies on the per-set methods for the
		// single-point and monotonic-x checks.
		switch (_interpolationType)
		{
			case INTERP_LINEAR_ID:
				return interpolateValue(xval, iset);
			case INTERP_CUBIC_ID:
				return interpolateValueCubicSpline(xval, iset);
			case INTERP_STEP_ID:
				return interpolateStepValue(xval, iset);
			default:
				return interpolateValue(xval, iset);
		}
	}

	/**
	*  Interpolate the paired value given an xvalue and a label (curve label) value.
	*  The x value is interpolated on each curve according to _interpolationType.
	*  Between curves, a step Z interpolation type takes the lower curve;
	*  otherwise the curves are combined linearly for linear and step interpolation and
	*  by spline for cubic interpolation. Z values outside the label range
	*  use the first or last curve.
	*  @param zvalue the curve label value for interpolation
	*  @param xvalue the x value to be interpolated for.
	*  @return the corresponding y value
	*  @see #setInterpolationType
	*/
	@Scriptable
	public double interpolate(double xvalue, double zvalue)
	{
		// ensure curve label values have been determined.
		if( _curveLabelValues == null)
		{
			_curveLabelValues = this.getCurveLabelValues();
		}

		// If no labels are set, getCurveLabelValues returns null and this line throws
		// NullPointerException. Labels that do not parse become NEGATIVE_INFINITY, and the
		// between-curve search assumes the label values ascend.
		int nsize = _curveLabelValues.length;

		double yvalue = Double.NEGATIVE_INFINITY;
		// A z below the first label or above the last is clamped to the end curve; there is no
		// extrapolation across curves.
		if (zvalue < _curveLabelValues[0])
		{
			int icurve = 0;
			yvalue = interpolate(xvalue, icurve);
			return yvalue;
		}
		if (zvalue > _curveLabelValues[(nsize-1)])
		{
			int icurve = nsize-1;
			yvalue = interpolate(xvalue, icurve);
			return yvalue;
		}
		// otherwise, it's somewhere in the series
		int icurve = 0;
		// This finds the lower curve of the bracketing pair. For labels 10, 20, 30 and z = 25, the
		// lower curve is icurve = 1.
		for(int i = 1; i < nsize; i++)
		{
			if (zvalue < _curveLabelValues[i])
			{
				icurve = i - 1;
				break;
			}
		}
		// An exact match on the last label has no upper neighbour, so that curve is used directly.
		// Otherwise icurve+1 would run past the end.
		if (zvalue == _curveLabelValues[nsize-1])
		{
			icurve = nsize-1;
			yvalue = interpolate(xvalue, icurve);
			return yvalue;
		}
		double interpValue0 = interpolate(xvalue, icurve);
		if ( _zInterpolationType == INTERP_STEP_ID)
		{
			yvalue = interpValue0;
			return yvalue;
		}
		else
		{
			// Linear and step interpolation both blend the curves linearly in z.
			if ( _interpolationType != INTERP_CUBIC_ID)
			{
				double interpValue1 = interpolate(xvalue, icurve+1);
				// This blends the two curves linearly in z. Example: labels 10 and 20, z = 12.5, y
				// values 4 and 8 give fact = 0.25 and a result of 5.
				double fact = (zvalue - _curveLabelValues[icurve])/(_curveLabelValues[icurve+1] - _curveLabelValues[icurve]);
				yvalue = fact * (interpValue1 - interpValue0) + interpValue0;
				return yvalue;
			}
			else if (_interpolationType == INTERP_CUBIC_ID)
			{
				double yp0 = 0.0;
				double ypn = 0.0;
				// The cubic path evaluates x on every curve and then fits a natural spline (end
				// slopes 0) through those values across the labels. This costs one interpolation
				// per curve on each call.
				double[] curveValuesArray = new double[nsize];
				for(int icrve = 0; icrve < nsize; icrve++)
				{
					curveValuesArray[icrve] = interpolate(xvalue, icrve);
				}
				double[] z2data = Interpolate.cubicSpline(_curveLabelValues, curveValuesArray, yp0, ypn, nsize);
				yvalue = Interpolate.splineInterpolate(_curveLabelValues, curveValuesArray, z2data, zvalue, nsize);
			}
		}
		return yvalue;
	}

	/**
	*  Backward interpolate the paired value. The interpolation type depends
	*  on the value of _interpolationType.
	*  @param yval the y value for which to interpolate.
	*  @return the corresponding x value
	*  @see #setInterpolationType
	*/
	@Scriptable
	public double interpolateY(double yval)
	{
		return interpolateY(yval, 0);
	}
	@Scriptable
	public double interpolateY(double yval, int iset)
	{
		if (!_arraysValid) this.init();

		// init() leaves _canInterpY false for a single point, which is handled below.
		if (!_canInterpY && _xarray.length != 1)
		{
			return Double.NEGATIVE_INFINITY;
		}
		if (_yarray.length < 1)
			return Double.NEGATIVE_INFINITY;
		// iset is not range-checked here; an index outside 0 to _yarray.length-1 throws
		// ArrayIndexOutOfBoundsException.
		if (_yarray[iset].length < 1)
			return Double.NEGATIVE_INFINITY;
		if (_yarray[iset].length == 1)
		{
			return _xarray[0];
		}

		double val = Double.NEGATIVE_INFINITY;
		int imax = _yarray[iset].length - 1;
		int k = findInterval(_yarray[iset], yval);
		if (k < 0)
		{
			return this._xarray[0];
		}
		if (k >= imax)
		{
			return this._xarray[imax];
		}

		switch (_interpolationType)
		{
		case INTERP_LINEAR_ID:
			val = Interpolate.linearInterpolate(_yarray[iset], _xarray, yval, _yarray[iset].length, k);
			break;
		case INTERP_CUBIC_ID:
			// Passing NEGATIVE_INFINITY as the end slopes feeds that value straight to
			// Interpolate.cubicSpline.
			double yp0 = Double.NEGATIVE_INFINITY;
			double ypn = Double.NEGATIVE_INFINITY;
			// _x2array holds one inverse spline per curve until init() or clearValues() clears it.
			if (_x2array == null)
			{
				_x2array = new double[_yarray.length][];
			}
			if (_x2array[iset] == null)
			{
				_x2array[iset] = Interpolate.cubicSpline(_yarray[iset], _xarray, yp0, ypn, _yarray[iset].length);
			}
			val = Interpolate.splineInterpolate(_yarray[iset], _xarray, _x2array[iset], yval, _yarray[iset].length, k);
			break;
		case INTERP_STEP_ID:
			// The x at the start of the step that holds yval on curve iset.
			return (_yarray[iset][k + 1] == yval) ? _xarray[k + 1] : _xarray[k];
		default:
			val = Interpolate.linearInterpolate(_yarray[iset], _xarray, yval, _yarray[iset].length, k);
			break;
		}
		return val;
	}

	/**
	*  Backward interpolate the paired value for a curve at a given z-value.
	*  The interpolation type depends on the value of _interpolationType.
	*  @param zvalue the curve label value for which to interpolate.
	*  @param yvalue the y value; finds x value for which to interpolate.
	*  @return the corresponding x value at the z-value and y value specified
	*  @see #setInterpolationType
	*/
	@Scriptable
	public double interpolateY(double yvalue, double zvalue)
	{
		if( _curveLabelValues == null)
		{
			_curveLabelValues = this.getCurveLabelValues();
		}

		int nsize = _curveLabelValues.length;

		double xvalue = Double.NEGATIVE_INFINITY;
		if (zvalue < _curveLabelValues[0])
		{
			int icurve = 0;
			xvalue = interpolateY(yvalue, icurve);
			return xvalue;
		}
		if (zvalue > _curveLabelValues[(nsize-1)])
		{
			int icurve = nsize-1;
			xvalue = interpolateY(yvalue, icurve);
			return xvalue;
		}
		// otherwise, it's somewhere in the series
		int icurve = 0;
		for(int i = 1; i < nsize; i++)
		{
			if (zvalue < _curveLabelValues[i])
			{
				icurve = i - 1;
				break;
			}
		}
		if (zvalue == _curveLabelValues[nsize-1])
		{
			icurve = nsize-1;
			return interpolateY(yvalue, icurve);
		}
		double interpValue0 = interpolateY(yvalue, icurve);
		if ( _zInterpolationType == INTERP_STEP_ID)
		{
			xvalue = interpValue0;
			return xvalue;
		}
		if ( _interpolationType != INTERP_CUBIC_ID)
		{
			double interpValue1 = interpolateY(yvalue, icurve+1);
			double fact = (zvalue - _curveLabelValues[icurve])/(_curveLabelValues[icurve+1] - _curveLabelValues[icurve]);
			xvalue = fact * (interpValue1 - interpValue0) + interpValue0;
			return xvalue;
		}
		else if (_interpolationType == INTERP_CUBIC_ID)
		{
			double yp0 = 0.0;
			double ypn = 0.0;
			double[] curveValuesArray = new double[nsize];
			for(int icrve = 0; icrve < nsize; icrve++)
			{
				curveValuesArray[icrve] = interpolateY(yvalue, icrve);
			}
			double[] z2data = Interpolate.cubicSpline(_curveLabelValues, curveValuesArray, yp0, ypn, nsize);
			xvalue = Interpolate.splineInterpolate(_curveLabelValues, curveValuesArray, z2data, zvalue, nsize);
		}
		return xvalue;
	}

	/**
	*  Interpolate the paired value. XY pairs are linearly interpolated.
	*  @param xval the x value for which to interpolate.
	*  @return the corresponding y value
	*/
	@Scriptable
	public double interpolateValue(double xval)
	{
		return interpolateValue(xval, 0);
	}
	/**
	 * Interpolate the x value within y values arrays, using linear interpolation.
	 * @param xval value for which to interpolate
	 * @param iset index for corresponding ordinates *
	 * @return interpolated y value
	 */
	public double interpolateValue(double xval, int iset)
	{
		if (!_arraysValid) this.init();

		if (_xarray == null
			|| _yarray == null
			|| _yarray.length <= iset)
		{
			return Double.NEGATIVE_INFINITY;
		}

		if ( _xarray.length == 1)
		{
			return _yarray[iset][0];
		}
		if (!_canInterpX)
			return Double.NEGATIVE_INFINITY;

		if (_xarray.length < 1)
			return Double.NEGATIVE_INFINITY;

		int imax = _xarray.length - 1;
		int k = findInterval(xval);
		if (k < 0)
		{
			return _yarray[iset][0];
		}
		if (k >= imax)
		{
			return _yarray[iset][imax];
		}
		return Interpolate.linearInterpolate(_xarray, _yarray[iset], xval, _xarray.length, k);
	}

	/**
	*  Interpolate the paired value in a step function where y value
	*  holds from specified x up to the next x value.
	*  @param xval the x value for which to interpolate.
	*  @return the corresponding y value
	*/
	@Scriptable
	public double interpolateStepValue(double xval)
	{
		return interpolateStepValue(xval, 0);
	}
	@Scriptable
	public double interpolateStepValue(double xval, int iset)
	{
		if (!_arraysValid) this.init();

		if (_xarray == null
			|| _yarray == null
			|| _yarray.length <= iset)
		{
			return Double.NEGATIVE_INFINITY;
		}

		if ( _xarray.length == 1)
		{
			return _yarray[iset][0];
		}
		if (!_canInterpX)
			return Double.NEGATIVE_INFINITY;

		if (_xarray.length < 1)
			return Double.NEGATIVE_INFINITY;

		int imax = _xarray.length - 1;
		int k = findInterval(xval);
		if (k < 0)
		{
			return _yarray[iset][0];
		}
		if (k >= imax)
		{
			return _yarray[iset][imax];
		}
		// below allows for adjacent steps (x1, y1), (x2, y1)
		if (((k+1) <= imax) && ( _xarray[(k + 1)] == xval))
		{
			return _yarray[iset][(k + 1)];
		}
		else
		{
			return _yarray[iset][k];
		}
	}

	/** Interpolate the y value from the x value based on a cached series of spline
	 * coefficients. The coefficients are calculated the first time the method
	 * is called and are reset whenever init() is invoked.
	 * @param xval the x value for which to interpolate.
	 * @return the corresponding y value.
	 *
	 */
	@Scriptable
	public double interpolateValueCubicSpline(double xval)
	{
		return interpolateValueCubicSpline(xval, 0);
	}
	@Scriptable
	public double interpolateValueCubicSpline(double xval, int iset)
	{
		if (!_arraysValid) this.init();

		if (_xarray == null
			|| _yarray == null
			|| _yarray.length <= iset)
		{
			return Double.NEGATIVE_INFINITY;
		}

		if ( _xarray.length == 1)
		{
			return _yarray[iset][0];
		}
		if (!_canInterpX)
			return Double.NEGATIVE_INFINITY;

		if (_xarray.length < 1)
			return Double.NEGATIVE_INFINITY;

		int imax = _xarray.length - 1;
		int k = findInterval(xval);
		if (k < 0)
		{
			return _yarray[iset][0];
		}
		if (k >= imax)
		{
			return _yarray[iset][imax];
		}
		double yp0 = Double.NEGATIVE_INFINITY;
		double ypn = Double.NEGATIVE_INFINITY;
		// Spline weights are cached per y set the first time each set is used; init() clears them.
		if ( (_y2array == null) || (_y2array[iset] == null) )
		{
			if ( _y2array == null)
			{
				// This is sized from the current number of y sets. It stays valid because any data
				// change causes init() to reset it to null.
				_y2array = new double[this._yarray.length][];
			}
			_y2array[iset] = Interpolate.cubicSpline(_xarray, _yarray[iset], yp0, ypn, _xarray.length);
		}
		return Interpolate.splineInterpolate(_xarray,
			_yarray[iset], _y2array[iset], xval, _xarray.length, k);
	}

	/**
	 * Find the appropriate interval of independent variable values (e.g., x).
	 * A caching mechanism is used in order optimize successive calls by taking
	 * advantage of the likelihood that successive values are bracketed by the
	 * previous interval.
	 * @param xval value for which to find corresponding interval
	 * @return the interval number (0 --> size()-1); return -1 if value is
	 * less than xarray[0]; return size()-1 if value is greater than xarray[xcount-1]
	 */
	public int findInterval(double xval)
	{
		if (!_arraysValid)
			init();

		if (_xarray.length < 2)
			return -1;

		int imax = _xarray.length - 1;

		// the glorified optimization bit.
		if (_interpInterval == imax)
		{
			if (xval >= _xarray[imax])
				return imax;
		}
		else if ((_interpInterval >= 0) && (_interpInterval<imax))
		{
			if ((xval>=_xarray[_interpInterval]) && (xval<=_xarray[(_interpInterval+1)]))
				return _interpInterval;
			// Stepping one interval up or down is tried only away from the ends (2 < interval <
			// imax-2), so interval+2 and interval-1 stay within bounds.
			if (_interpInterval > 1 && _interpInterval < (imax-2))
			{
				if ((_xarray[(_interpInterval+1)]<xval) && (xval<_xarray[(_interpInterval+2)]))
				{
					_interpInterval++;
					return _interpInterval;
				}
				else if ((_xarray[(_interpInterval-1)]<xval) && (xval<_xarray[(_interpInterval)]))
				{
					_interpInterval--;
					return _interpInterval;
				}
			}
		}

		// Result is -1 below the first value and imax at or above the last. Callers clamp to the
		// end ordinates in those cases.
		_interpInterval = Interpolate.bisearch(_xarray, xval, _xarray.length);

		return _interpInterval;
	}
	/**
	 * Find the appropriate interval within the given array of values.
	 * A caching mechanism is used in order optimize successive calls by taking
	 * advantage of the likelihood that successive values are bracketed by the
	 * previous interval.
	 * @param array the values to search
	 * @param val value for which to find corresponding interval
	 * @return the interval number (0 --> array.length-1); return -1 if value is
	 * less than array[0]; return array.length-1 if value is greater than the last value
	 */
	public int findInterval(double[] array, double val)
	{
		// The array argument may be any y set. The cached interval, though, is the same one used
		// for x searches.
		if (!_arraysValid)
			init();

		if (array.length < 2)
			return -1;

		int imax = array.length - 1;

		// the glorified optimization bit.
		if (_interpInterval == imax)
		{
			if (val >= array[imax])
				return imax;
		}
		else if ((_interpInterval >= 0) && (_interpInterval < imax))
		{
			if ((val >= array[_interpInterval])
				&& (val <= array[_interpInterval + 1]))
			{
				return _interpInterval;
			}
			if (_interpInterval > 1 && _interpInterval < (imax - 2))
			{
				if ((array[_interpInterval + 1] < val)
					&& (val < array[_interpInterval + 2]))
				{
					_interpInterval++;
					return _interpInterval;
				}
				else if ((array[_interpInterval - 1] < val)
					&& (val < array[_interpInterval]))
				{
					_interpInterval--;
					return _interpInterval;
				}
			}
		}

		_interpInterval = Interpolate.bisearch(array, val, array.length);

		return _interpInterval;
	}

	/**
	* Set the interpolation type. Must be INTERP_CUBIC_ID,
	*  INTERP_LINEAR_ID, INTERP_STEP_ID.
	* Any other int is ignored and type is retained.
	* @param type interpolation type.
	*/
	@Scriptable
	public void setInterpolationType(int type)
	{
		if ((type >= INTERP_LINEAR_ID) && (type <= INTERP_STEP_ID))
			_interpolationType = type;
	}

	/**
	* The interpolation type
	* @return The interpolation type either INTERP_LINEAR_ID, INTERP_CUBIC_ID
	* or INTERP_STEP_ID
	*/
	@Scriptable
	public int getInterpolationType()
	{
		return _interpolationType;
	}

/**
* The number of values in the data set.
* @return The number of values.
*/
	@Scriptable
	public int size()
	{
		return _dataVector.size();
	}

/**
* Clear all values.
*/
	@Scriptable
	public void clearValues()
	{
		_dataVector.clear();
		_xarray = null;
		_yarray = null;
		_y2array = null;
		_x2array = null;
		_arraysValid = false;
	}

/**
* Remove the value pair at the specified index.
* @param i vector index of the value pair.
*/
	@Scriptable
	public void removePair(int i)
	{
		if (i < 0 || i >= _dataVector.size())
			return;

		_dataVector.removeElementAt(i);
		_arraysValid = false;
	}

/**
* String representation.
* @return String representation of the values pairs.
*/
	public String toString()
	{
		StringBuilder asString = new StringBuilder();
		ValueSet vp;

		for (int i = 0; i < _dataVector.size(); i++)
		{
			vp = _dataVector.elementAt(i);
			asString.append(vp.xval).append(", ").append(java.util.Arrays.toString(vp.yval)).append("; ");
		}
		return asString.toString().trim();
	}

	/** create an ASCII representation in column format.
	 * @param precision the number of significant figures for each value.
	 */
	public String toTableForm(int precision)
	{
		StringBuffer buffer = new StringBuffer();
		String sep = System.getProperty("line.separator");
		for (int i = 0; i < _dataVector.size(); i++)
		{
			ValueSet vs = _dataVector.elementAt(i);
			String s = RMAIO.setPrecision2(vs.xval, precision);
			buffer.append(RMAIO.leftJustify(12, s));
			for (int y = 0; y < vs.yval.length; y++)
			{
				s = RMAIO.setPrecision2(vs.yval[y], precision);
				buffer.append(RMAIO.leftJustify(12, s));
			}
			buffer.append(sep);
		}
		return buffer.toString();
	}

	public String debugString()
	{
		String sep = System.getProperty("line.separator");
		StringBuilder builder = new StringBuilder();
		builder.append("X Parameter:");
		builder.append(this.getParamXString());
		builder.append(sep);
		builder.append("Y Parameter: ");
		builder.append(this.getParamYString());
		builder.append(sep);
		builder.append("Z Parameter: ");
		builder.append(this.getParamZString());
		builder.append(sep);
		builder.append("Number of Curves:");
		builder.append(this.getNumberCurves());
		builder.append(sep);
		if (this.hasCurveLabels())
		{
			String[] labels = this.getCurveLabels();
			builder.append("            ");
			for (int i = 0; i < labels.length; i++)
			{
				builder.append(RMAIO.leftJustify(12, labels[i]));
			}
			builder.append(sep);
			builder.append("------------");
			for (int i = 0; i < labels.length; i++)
				builder.append("------------");
			builder.append(sep);
		}
		builder.append(this.toTableForm(3));
		return builder.toString();
	}

/**
* Create and add a value pair to the collection of value pairs.
* Values are ADDED to the collection, NOT copied to collection.
* @param xval An X ordinate.
* @param yval y ordinate(s).
*/
	@Scriptable
	public void addPair(double xval, double yval)
	{
		ValueSet vp = new ValueSet(xval, yval);
		_dataVector.addElement(vp);
		_arraysValid = false;
	}

	@Scriptable
	public void addPair(double xval, double[] yval)
	{
		ValueSet vp = new ValueSet(xval, yval);
		_dataVector.addElement(vp);
		_arraysValid = false;
	}
	/**
	 * Sets the arrays to contents of passed into
	 * sets of values.
	 * @param xarray : double[] an array of x values
	 * @param yarray : double[] an array of y values.
	 */
	@Scriptable
	public void setArrays(double[] xarray, double[] yarray)
	{
		if (xarray == null || yarray == null ||
			xarray.length == 0 || yarray.length == 0 ||
			xarray.length != yarray.length)
		{
			return;
		}

		// Invalid input returns before this line, so existing data is cleared only once the arrays
		// are accepted.
		this.clearValues();

		PairedValuesExt.ValueSet vp = null;
		for (int i = 0; i < xarray.length; i++)
		{
			vp = new PairedValuesExt.ValueSet(xarray[i], yarray[i]);
			_dataVector.add(vp);
		}

		_arraysValid = false;
	}

	/**
	  * Set the ordinate values from an array of rows.
	  * Each row holds an x ordinate followed by its y ordinates; all non-null
	  * rows must have the same length.
	  * @param values an array of rows containing values.
	*/
	@Scriptable
	public void setArrays(double[][] values)
	{
		// Unlike the other setArrays overloads, this clears first, so a null, empty or
		// inconsistent input leaves the object empty.
		this.clearValues();

		if (values == null || values.length == 0)
			return;

		int len = -1;
		for (int i = 0; i < values.length; i++)
		{
			double[] entry = values[i];
			if (entry == null)
				continue;
			if (len == -1)
				len = entry.length;
			if (entry.length != len)
			{
				System.out.println(
					"setArrays:ERROR inconsistent array lengths supplied.");
				return;
			}
		}

		for (int i = 0; i < values.length; i++)
		{
			double[] entry = values[i];
			if (entry == null)
				continue;
			else if (entry.length == 2)
			{
				this.addPair(entry[0], entry[1]);
			}
			else if (entry.length > 2)
			{
				double[] yarr = new double[(entry.length - 1)];
				System.arraycopy(entry, 1, yarr, 0, yarr.length);
				this.addPair(entry[0], yarr);
			}
		}
	}

	/** add multiple values pair to the paired data
	 * <b>WARN</b>: this method adds all values in each array to the set of values, it does
	 * NOT parse through each array of y arrays and create a set for each value.
	 * @param xarray the x values
	 * @param yarray a set of arrays of y values for each x, where the index pf each x value
	 *  corresponds to the set of values.
	 */
	@Scriptable
	public void setArrays(double[] xarray, double[][] yarray)
	{
		if (xarray == null || yarray == null ||
			xarray.length == 0 || yarray.length == 0 ||
			xarray.length != yarray.length)
		{
			return;
		}

		this.clearValues();

		PairedValuesExt.ValueSet vp = null;
		for(int i = 0; i < xarray.length; i++)
		{
			vp = new PairedValuesExt.ValueSet(xarray[i], yarray[i]);
			_dataVector.add(vp);
		}

		_arraysValid = false;
	}

/**
* Get the Vector containing all of the value pairs.  Returns copy of the vector.
* @return Vector of value pairs.
*/
	public Vector<ValueSet> getDataVector()
	{
		// This is a shallow copy; the ValueSet objects and their y arrays are shared with this
		// instance.
		return (Vector<ValueSet>) _dataVector.clone();
	}

/**
 * Clone this object; ALL value pairs are cloned.
 * @return a clone of this PairedValues object.
 */
	public synchronized PairedValuesExt clone()
	{
		try
		{
			// The clone shares transient caches and the curve label arrays through super.clone. It
			// gets a new vector whose ValueSets still share the same y arrays.
			PairedValuesExt pv = (PairedValuesExt) super.clone();
			pv._dataVector = new Vector<ValueSet>();
			ValueSet vp = null;
			for (int i = 0; i < _dataVector.size(); i++)
			{
				vp = _dataVector.elementAt(i);
				pv.addPair(vp.xval, vp.yval);
			}
			return pv;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	/**
* Create the individual arrays for quick access;
	* called whenever the data has changed.
*/
	public void init()
	{
		// Rebuilds _xarray and _yarray from _dataVector. Rows whose x is NEGATIVE_INFINITY or
		// whose y array is null are skipped, so cached index i can differ from vector index i.
		// Every cached-array reader calls this first when _arraysValid is false.
		double undef = Double.NEGATIVE_INFINITY;
		int icnt = 0;
		int npts = 0;
		int nsets = 0;

		for (int i = 0; i < _dataVector.size(); i++)
		{
			PairedValuesExt.ValueSet vp = _dataVector.elementAt(i);
			if (vp.xval == undef || vp.yval == null)
				continue;
			icnt++;
			nsets = Math.max(nsets, vp.yval.length);
		}

		npts = icnt;
		if (icnt < 1)
		{
			// With no usable rows the arrays become empty rather than null, but _arraysValid stays
			// false. Every later accessor therefore rebuilds them again.
			_xarray = new double[0];
			_yarray = new double[0][0];
			return;
		}

		PairedValuesExt.ValueSet vp;
		_xarray = new double[npts];
		// The number of y sets is the most y values of any row kept; rows with fewer leave zeros
		// in the trailing sets.
		_yarray = new double[nsets][npts];

		icnt = 0;
		for (int i = 0; i < _dataVector.size(); i++)
		{
			vp = _dataVector.elementAt(i);
			if (vp.xval == undef || vp.yval == null)
				continue;
			_xarray[icnt] = vp.xval;
			for (int j = 0; j < vp.yval.length; j++)
			{
				_yarray[j][icnt] = vp.yval[j];
			}
			icnt++;
		}
		// Spline second-derivative caches depend on the old arrays, so they are dropped here. They
		// are rebuilt lazily by the cubic interpolators.
		_y2array = null;
		_x2array = null;
		_arraysValid = true;
		_canInterpX = false;
		_canInterpY = false;

		// With zero or one point both flags stay false. The single-point case is handled
		// separately by the callers, which return the lone y or x.
		if (_xarray.length <= 1)
			return;

		// Y is invertible only if every y set strictly increases. One flat or falling step in any
		// set disables backward interpolation for all sets.
		_canInterpY = true;
		for(int j = 0; j < _yarray.length; j++)
		{
			for(int i = 0; i < _yarray[j].length-1; i++)
			{
				if ( _yarray[j][i+1] <= _yarray[j][i])
				{
					_canInterpY = false;
					break;
				}
			}
		}

		// Strictly increasing x is required. Duplicate x values, e.g. 1, 2, 2, 3, set _canInterpX
		// false, and the forward interpolators then return NEGATIVE_INFINITY.
		_canInterpX = true;
		for (int i = 0; i < _xarray.length - 1; i++)
		{
			if (_xarray[i + 1] <= _xarray[i])
			{
				_canInterpX = false;
				break;
			}
		}
	}

	@Scriptable
	public double[] getXArray()
	{
		if (!_arraysValid || _xarray == null)
			init();
		if (_xarray == null)
			return new double[0];
		return _xarray;
	}

	@Scriptable
	public double[] getYArray()
	{
		return getYArray(0);
	}

	@Scriptable
	public double[] getYArray(int iset)
	{
		if (!_arraysValid || _yarray == null || (iset < _yarray.length && _yarray[iset] == null))
			init();
		if (iset >= _yarray.length)
		{
			return new double[0];
		}
		return _yarray[iset];
	}

	public double[][] getYData()
	{
		if (!_arraysValid || _yarray == null)
			init();
		return _yarray;
	}

	/** get largest value for Y array
	 * @return largest value
	 */
	public double getLargestValue()
	{
		if (!_arraysValid || _yarray == null)
			init();
		// Only if no rows are usable is jmax 0.
		int jmax = _yarray.length;
		if ( jmax <= 0)
			return Double.NEGATIVE_INFINITY;
		int imax = _yarray[0].length;
		double mult = Double.NEGATIVE_INFINITY;
		for(int j = 0; j < jmax; j++)
		{
			for(int i = 0; i < imax; i++)
			{
				if ( _yarray[j][i] != Double.NEGATIVE_INFINITY)
					mult = Math.max(mult, _yarray[j][i]);
			}
		}
		return mult;
	}

	@Scriptable
	public boolean canInterpX()
	{
		if (!_arraysValid) this.init();
		return _canInterpX;
	}

	@Scriptable
	public boolean setData(PairedDataContainer pdc)
	{
		// yOrdinates is indexed [curve][ordinate]; this transposes it into one row per x.
		for (int z = 0; z < pdc.numberOrdinates; z++)
		{
			double[] yords = new double[pdc.yOrdinates.length];
			for (int y = 0; y < pdc.yOrdinates.length; y++)
			{
				yords[y] = pdc.yOrdinates[y][z];
			}
			this.addPair(pdc.xOrdinates[z], yords);
		}

		// If a parameter cannot be parsed, the later ID and unit system settings are skipped, but
		// the pairs already added stay.
		try
		{
			this.setParamXId((new Parameter(pdc.xparameter)).getParameterId());
			this.setParamYId(new Parameter(pdc.yparameter).getParameterId());
			this.setUnitSystem(Units.getUnitSystemForUnits(pdc.yunits));
		}
		catch (DataSetIllegalArgumentException e)
		{
		}

		if (pdc.labelsUsed && pdc.labels != null)
		{
			this.setCurveLabels(pdc.labels);
		}
		return true;
	}


	@Scriptable
	public PairedDataContainer getPairedDataContainer()
	{
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.xOrdinates = this.getXArray();
		pdc.yOrdinates = this.getYData();  // two dimensions
		pdc.numberCurves = this.getNumberCurves();
		// The vector size can exceed the cached length when init() skipped rows, so the count is
		// trimmed to the array actually exported.
		pdc.numberOrdinates = this.size();
		if (pdc.xOrdinates == null)
		{
			pdc.numberOrdinates = 0;
		}
		else if (pdc.xOrdinates.length < pdc.numberOrdinates)
		{
			pdc.numberOrdinates = pdc.xOrdinates.length;
		}
		pdc.xparameter = this.getParamXString();
		pdc.yparameter = this.getParamYString();
		pdc.xunits = this.getParamXUnitsString();
		pdc.yunits = this.getParamYUnitsString();
		pdc.xtype = this.getParamXString();
		pdc.ytype = this.getParamYString();
		if (this.hasCurveLabels())
		{
			pdc.labels = this.getCurveLabels();
			pdc.labelsUsed = true;
		}
		return pdc;
	}

	/** get the curve labels strings
	 * @return the curve labels
	 */
	@Scriptable
	public String[] getCurveLabels()
	{
		return _curveLabels;
	}

	/** set the curve labels names
	 * @param curveLabels the curve labels
	 */
	@Scriptable
	public void setCurveLabels(String[] curveLabels)
	{
		_curveLabels = curveLabels;
		// Parsed label values are cached for z interpolation. Assigning _curveLabels elsewhere
		// does not refresh this cache.
		_curveLabelValues = this.getCurveLabelValues();
	}

	/** does this set of paired data have labels or some
	 * identification for each corresponding ordinate
	 * @return true if curveLabels are set and length of
	 * labels is equal to the number of y ordinates
	 */
	@Scriptable
	public boolean hasCurveLabels()
	{
		if (!_arraysValid || _xarray == null)
			init();
		// Labels count only when there is exactly one per y set.
		if (_curveLabels != null && _curveLabels.length == _yarray.length)
		{
			return true;
		}
		return false;
	}

	/** get an array of double values for the curve labels.
	 * @return an array of double values for the curve labels
	 */
	@Scriptable
	public double[] getCurveLabelValues()
	{
		if (_curveLabels == null || _curveLabels.length == 0)
		{
			System.out.println("getCurveLabelValues:no curve labels found for "+this._dssId);
			return null;
		}
		int nsize = _curveLabels.length;
		double[] curveValues = new double[nsize];
		for(int i = 0; i < nsize; i++)
		{
			curveValues[i] = RMAIO.parseDouble(_curveLabels[i], Double.NEGATIVE_INFINITY);
		}
		return curveValues;
	}

	/** Get the all the data as a comma-delimited list of
	 * x ordinate and a list of y ordinates for that x.
	 * @return the data as a comma-delimited list of
	 * x and a list of y for that x.
	 */
	public String getData()
	{
		StringBuilder asString = new StringBuilder();
		ValueSet vp;

		for (int i = 0; i < _dataVector.size(); i++)
		{
			vp = _dataVector.elementAt(i);
			asString.append(vp.xval).append(", ").append(java.util.Arrays.toString(vp.yval)).append("; ");
		}
		return asString.toString().trim();
	}

	/**
	* Set values for pairs
	* @param values String of values as XXX, [YYY, ...]; XXX, [YYY, ...]; ...
	* @return the number of pairs added
	*/
	public int setData(String values)
	{
		int idx;
		int cnt = 0;
		if (values == null || values.length() < 1)
		{
			return cnt;
		}
		StringTokenizer tokenizer = new StringTokenizer(values, ";");
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			// get the x,y values
			idx = token.indexOf(',');
			// A token without a comma, or with a comma at position 0, is silently dropped and not
			// counted.
			if (idx > 0)
			{
				String xStr = token.substring(0, idx);
				String yStr = token.substring(idx + 1);
				try
				{
					double[] yVals = parseArraysString(yStr.trim());
					this.addPair(Double.parseDouble(xStr.trim()), yVals);
					cnt++;
				}
				catch (NumberFormatException nfe)
				{
					System.out.println("PairedValues:setData(): bad data [" + xStr + "," + yStr + "]");
					// bad data; ignore
					continue;
				}
			}
		}
		_arraysValid = false;
		return cnt;
	}

	/* (non-Javadoc)
	 * @see hec.io.AsciiSerializable#getFieldObject(java.lang.reflect.Field)
	 */
	@Override
	public Object getFieldObject(Field fld)
	{
		try
		{
			return fld.get(this);
		} catch (IllegalAccessException e)
		{
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see hec.io.AsciiSerializable#setFieldObject(java.lang.reflect.Field, java.lang.Object)
	 */
	@Override
	public boolean setFieldObject(Field fld, Object fobj)
	{
		try
		{
			fld.set(this, fobj);
			return true;
		} catch (IllegalAccessException e)
		{
			return false;
		} catch (IllegalArgumentException e)
		{
			return false;
		}
	}

	private String[] fromArraysString(String yVals)
	{
		String[] result = null;

		if (!"null".equals(yVals))
		{
			// This parses the output of Arrays.toString, e.g. "[1.0, 2.5]", which splits on ", "
			// into "1.0" and "2.5". The literal "null" gives a null y array.
			result = yVals.replace("[", "").replace("]", "").split(", ");
		}

		return result;
	}

	private double[] parseArraysString(String yVals)
	{
		double[] retval = null;
		String[] vals = fromArraysString(yVals);

		if (vals != null)
		{
			retval = new double[vals.length];
			for (int i = 0; i < vals.length; i++)
			{
				retval[i] = Double.parseDouble(vals[i]);
			}
		}

		return retval;
	}


	/**
	* Holds an X value and an associated array of Y values.
	*/
	public static class ValueSet
	{
		public double xval;  // the x ordinate
		public double yval[];  // array of y ordinate values.
		/**
		 * Constructor.
		 * @param x x ordinate value.
		 * @param ys array of y ordinate values.
		*/
		public ValueSet(double x, double[] ys)
		{
			xval = x;
			yval = ys;
		}
		public ValueSet(double x, double y)
		{
			xval = x;
			yval = new double[1];
			yval[0] = y;
		}
		/**
		* Convenience method to return a String version.
		* @return String version of the ValueSet, "(XXX, [YYY, ...])".
		*/
		public String toString()
		{
			return String.format("(%f, %s)", xval, Arrays.toString(yval));
		}

		/**
		 * Convenience method; remove one value from the array.
		 * @param index the index value in the array to
		 * remove.
		 */
		public void removeValue(int index)
		{
			if (this.yval == null)
			{
				return;
			}

			if (index < 0 || index >= yval.length)
			{
				return;
			}

			// This allocates a new array instead of shrinking in place, so a caller still holding
			// the old yval array keeps the old contents.
			double[] arr = new double[(yval.length-1)];

			for (int i = 0; i < yval.length; i++)
			{
				if (i == index)
				{
					continue;
				}
				if (i < index)
				{
					arr[i] = yval[i];
				}
				else
				{
					arr[(i-1)] = yval[i];
				}
			}
			yval = arr;
		}

		/**
		 * Convenience method; insert one value in the array at the specified index.
		 * @param index the index at which to insert the value.
		 * @param value the value to insert.
		 */
		public void insertValue(int index, double value)
		{
			if (this.yval == null)
			{
				return ;
			}

			// index may equal length, which appends the value at the end.
			if (index < 0 || index > yval.length)
			{
				return ;
			}

			double[] arr = new double[(yval.length+1)];

			for (int i = 0; i < arr.length; i++)
			{
				if (i == index)
				{
					arr[i] = value;
					continue;
				}
				if (i < index)
				{
					arr[i] = yval[i];
				}
				else
				{
					arr[i] = yval[(i-1)];
				}
			}
			yval = arr;

		}
	} // PairedValuesExt.ValueSet

}
