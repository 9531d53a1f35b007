/*
 * Wraps a metadata parameter type parsed from text; the metadata library's illegal-argument
 * exception is rethrown as this package's unchecked one, with the original kept as its cause.
 */
package hec.data;

/**
 * A parameter type such as "Inst" or "Ave", wrapping the metadata parameter type.
 */
public class ParameterType
{
	private final mil.army.usace.hec.metadata.ParameterType _parameterType;

	public ParameterType(String parameterType) throws DataSetIllegalArgumentException
	{
		try
		{
			_parameterType = mil.army.usace.hec.metadata.ParameterType.from(parameterType);
		}
		catch (mil.army.usace.hec.metadata.DataSetIllegalArgumentException e)
		{
			throw new DataSetIllegalArgumentException(e);
		}
	}

	public mil.army.usace.hec.metadata.ParameterType getParameterTypeMetaData()
	{
		return _parameterType;
	}
}
