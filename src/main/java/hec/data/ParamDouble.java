/*
 * Mutable holder with sentinel defaults: negative infinity for no value, Integer.MIN_VALUE for an
 * undefined parameter ID, and unit system 0, which Units rejects.
 */
package hec.data;

/**
 * A value with its parameter ID and unit system.
 */
public class ParamDouble
{
	double _value = Double.NEGATIVE_INFINITY;
	int _parameterId = Integer.MIN_VALUE;
	int _unitSystem = 0;

	public void setValue(double value)
	{
		_value = value;
	}

	public void setParameterId(int parameterId)
	{
		_parameterId = parameterId;
	}

	public void setUnitSystem(int unitSystem)
	{
		_unitSystem = unitSystem;
	}
}
