/*
 * Joins evaluation with both listener interfaces, so every node both sends change notices and
 * listens to the nodes it depends on.
 */
package hec.hecmath.computation;

/**
 * A node of an expression: something that has a numeric result and can be written in each
 * notation. It is told when the nodes it depends on change and passes the notice on.
 */
public interface Evaluable extends Updatable, UpdatableListener
{
	/**
	 * The three flags steer how MathOperation treats NaN, infinite and denormal results; a plain
	 * Value only stores them.
	 */
	public boolean getTolerateUndefined();

	public boolean getExceptionOnUndefined();

	public boolean getAllowDenormal();

	public void setTolerateUndefined(boolean setting);

	public void setExceptionOnUndefined(boolean setting);

	public void setAllowDenormal(boolean setting);

	public double evaluate() throws ComputationException;

	public String evaluateToString() throws ComputationException;

	public String toNotation(Notation notation) throws ComputationException;
}
