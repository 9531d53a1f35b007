/*
 * Builds a curve point by point: addPair appends each pair in call order and keeps duplicates,
 * while the setters record the curve's metadata independently of the pairs.
 */
package hec.model;

import java.util.Vector;

/**
 * One paired-data curve: (x, y) pairs with the x and y parameter IDs, a unit system and a curve
 * label.
 */
public class PairedValues
{
	Vector<PairedValuesExt.ValueSet> _dataVector = new Vector<PairedValuesExt.ValueSet>();
	/**
	 * Both parameter IDs hold Integer.MIN_VALUE until their setter is called.
	 */
	int _paramXId = Integer.MIN_VALUE;
	int _paramYId = Integer.MIN_VALUE;
	int _unitSystemId = 0;
	String _curveLabel = null;

	public PairedValues()
	{
	}

	public void addPair(double xval, double yval)
	{
		_dataVector.addElement(new PairedValuesExt.ValueSet(xval, yval));
	}

	public void setParamXId(int paramId)
	{
		_paramXId = paramId;
	}

	public void setParamYId(int paramId)
	{
		_paramYId = paramId;
	}

	public void setUnitSystem(int us)
	{
		_unitSystemId = us;
	}

	public void setCurveLabel(String curveLabel)
	{
		_curveLabel = curveLabel;
	}
}
