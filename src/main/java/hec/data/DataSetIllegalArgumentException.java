/*
 * Unchecked through DataSetException; the Throwable constructor wraps the metadata library's
 * exception of the same name, as ParameterType and Version do.
 */
package hec.data;

/**
 * A data set argument, such as a parameter or unit name, that is not valid.
 */
public class DataSetIllegalArgumentException extends DataSetException
{
	public DataSetIllegalArgumentException(String message)
	{
		super(message);
	}

	public DataSetIllegalArgumentException(Throwable cause)
	{
		super(cause);
	}
}
