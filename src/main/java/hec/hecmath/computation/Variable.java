/*
 * Changes only through setValue, which stores the number under the node's lock and then sends a
 * notice up to every operation using the variable. It is written by its name, never by its current
 * value.
 */
package hec.hecmath.computation;

import java.util.regex.Pattern;

/**
 * A named value of an expression, such as "$x". Setting it tells its listeners, so that the
 * expressions using it recompute their results. It is undefined (NaN) until it is set.
 */
public class Variable extends Value
{
	/**
	 * Tells whether the text is a variable name: a dollar sign followed by word characters.
	 *
	 * @param text the text to test
	 * @return true if the text is a variable name
	 */
	public static boolean isVariableName(String text)
	{	return Pattern.matches("\\$\\w+", text);
	}

	protected String name;

	/**
	 * @param name the variable name, with its dollar sign
	 */
	public Variable(String name)
	{	super(Double.NaN);
		this.name = name;
	}

	/**
	 * Sets the value and tells the listeners.
	 *
	 * @param value the new value
	 */
	public void setValue(double value)
	{	synchronized(this)
		{	this.value = value;
		}
		// Listeners are told only after the lock is released, so they never run while this
		// variable's monitor is held.
		notifyListeners();
	}

	/**
	 * A variable is written by its name in every notation.
	 */
	@Override
	public String toNotation(Notation notation)
	{	return name;
	}
}
