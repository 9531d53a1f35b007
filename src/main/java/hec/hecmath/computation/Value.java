/*
 * The common node of expression trees. It holds a value, the three flags for undefined and
 * denormal results, and two sets that link nodes both ways for change notices. A source keeps its
 * listeners and a listener keeps its sources, and registerAsListener fills both sides at once. A
 * notice starts at one node and reaches each listener's dataUpdated. Since dataUpdated only calls
 * notifyListeners, the notice keeps climbing until no listener is left.
 */
package hec.hecmath.computation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A numeric constant of an expression, and the base of Variable, whose value can change, and
 * of MathOperation, whose value is computed from its arguments.
 */
public class Value implements Evaluable
{
	/**
	 * Digits are required before any decimal point, so ".5" and "5." are not values.
	 */
	protected static final Pattern VALUE_PATTERN = Pattern.compile("[-+]?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");

	/**
	 * Tells whether the text is a number, with an optional sign and exponent, such as "2",
	 * "-1.3" or "3.7e-12".
	 *
	 * @param text the text to test
	 * @return true if the text is a number
	 */
	public static boolean isValue(String text)
	{	return VALUE_PATTERN.matcher(text).matches();
	}

	/**
	 * The held number. MathOperation starts it at NaN and returns a computed result instead of
	 * reading it.
	 */
	protected double value;
	/**
	 * All three flags start false, so by default MathOperation turns undefined results into NaN
	 * without throwing and flushes denormals to 0.
	 */
	protected boolean tolerateUndefined = false;
	protected boolean exceptionOnUndefined = false;
	protected boolean allowDenormal = false;
	/**
	 * The nodes told about changes to this one; access is guarded by locking the set itself.
	 */
	protected Set<UpdatableListener> updateListeners = new HashSet<UpdatableListener>();
	/**
	 * The nodes this one listens to, kept so that it can detach from all of them.
	 */
	protected Set<Updatable> updateSources = new HashSet<Updatable>();

	/**
	 * @param text the number
	 * @throws ComputationException if the text is not a number
	 */
	public Value(String text) throws ComputationException
	{	try
		{	value = Double.parseDouble(text);
		}
		catch (NumberFormatException e)
		{	throw new ComputationException("Invalid value: " + text);
		}
	}

	/**
	 * Lets subclasses start from a value they supply, such as the NaN used by Variable and
	 * MathOperation.
	 */
	protected Value(double value)
	{	this.value = value;
	}

	@Override
	public synchronized boolean getTolerateUndefined()
	{	return tolerateUndefined;
	}

	@Override
	public synchronized boolean getExceptionOnUndefined()
	{	return exceptionOnUndefined;
	}

	@Override
	public synchronized boolean getAllowDenormal()
	{	return allowDenormal;
	}

	@Override
	public synchronized void setTolerateUndefined(boolean setting)
	{	tolerateUndefined = setting;
	}

	@Override
	public synchronized void setExceptionOnUndefined(boolean setting)
	{	exceptionOnUndefined = setting;
	}

	@Override
	public synchronized void setAllowDenormal(boolean setting)
	{	allowDenormal = setting;
	}

	@Override
	public synchronized double evaluate() throws ComputationException
	{	return value;
	}

	@Override
	public String evaluateToString() throws ComputationException
	{	return Double.toString(evaluate());
	}

	/**
	 * A number is written the same way in every notation.
	 */
	@Override
	public String toNotation(Notation notation) throws ComputationException
	{	return Double.toString(value);
	}

	/**
	 * Locks the listener set rather than this node, so registering never waits for an evaluation
	 * that holds this node's monitor.
	 */
	@Override
	public void registerListener(UpdatableListener listener)
	{	synchronized(updateListeners)
		{	updateListeners.add(listener);
		}
	}

	@Override
	public void unregisterListener(UpdatableListener listener)
	{	synchronized(updateListeners)
		{	updateListeners.remove(listener);
		}
	}

	/**
	 * Tells each listener that the value changed; a listener that throws is removed.
	 */
	@Override
	public void notifyListeners()
	{	synchronized(updateListeners)
		{	for (UpdatableListener l : new ArrayList<UpdatableListener>(updateListeners))
			{	try
				{	l.dataUpdated(this);
				}
				catch (Throwable t)
				{	updateListeners.remove(l);
				}
			}
		}
	}

	/**
	 * A source already held is skipped, so its listener set is changed only the first time; after
	 * that the link is kept on both sides.
	 */
	@Override
	public void registerAsListener(Updatable u)
	{	synchronized(updateSources)
		{	if (updateSources.add(u))
			{	u.registerListener(this);
			}
		}
	}

	/**
	 * Only a source this node actually holds is told to drop it.
	 */
	@Override
	public void unregisterAsListener(Updatable u)
	{	synchronized(updateSources)
		{	if (updateSources.remove(u))
			{	u.unregisterListener(this);
			}
		}
	}

	@Override
	public void unregisterAsListener()
	{	synchronized(updateSources)
		{	for (Updatable u : updateSources)
			{	u.unregisterListener(this);
			}
			// Cleared after the loop rather than inside it, since removing from a HashSet while
			// iterating over it throws ConcurrentModificationException.
			updateSources.clear();
		}
	}

	/**
	 * Passes the notice on to this object's own listeners.
	 */
	@Override
	public void dataUpdated(Updatable u)
	{	notifyListeners();
	}
}
