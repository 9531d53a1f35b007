/*
 * Unchecked base exception of the data package, so callers need not declare it.
 */
package hec.data;

/**
 * Failure of a data set operation.
 */
public class DataSetException extends RuntimeException
{
	public DataSetException(String message)
	{
		super(message);
	}

	public DataSetException(Throwable cause)
	{
		super(cause);
	}
}
