/*
 * Creates variables on request and returns the same object for a name every time, so expressions
 * built from one set share it.
 */
package hec.hecmath.computation;

import java.util.HashMap;
import java.util.Map;

/**
 * The variables of one or more expressions, by name. Expressions built with the same set
 * share their variables.
 */
public class VariableSet
{
	protected Map<String,Variable> variables = new HashMap<String,Variable>();

	/**
	 * Returns the variable of the given name.
	 *
	 * @param name the variable name, with its dollar sign
	 * @param create whether to create the variable if the set does not hold it
	 * @return the variable, or null if it does not exist and is not created
	 */
	public synchronized Variable getVariable(String name, boolean create)
	{	Variable variable = variables.get(name);
		// Creation happens under the set's lock, so two threads asking for a new name still get
		// one Variable.
		if (variable == null && create)
		{	variable = new Variable(name);
			variables.put(name, variable);
		}
		return variable;
	}
}
