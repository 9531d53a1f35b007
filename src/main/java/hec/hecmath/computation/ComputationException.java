/*
 * Checked exception with a message, thrown by parsing, notation and evaluation of expressions.
 */
package hec.hecmath.computation;

/**
 * Thrown when an expression cannot be parsed, converted or evaluated.
 */
public class ComputationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ComputationException(String message)
	{	super(message);
	}
}
