/*
 * Checked exception that carries only a message.
 */
package hec.hecmath;

/**
 * Thrown when a time-series computation cannot be done with the arguments given.
 */
public class HecMathException extends Exception
{
	public HecMathException(String message)
	{
		super(message);
	}
}
