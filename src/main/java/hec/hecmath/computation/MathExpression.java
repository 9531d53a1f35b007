package hec.hecmath.computation;

import hec.util.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

/**
 * Parses and evaluates a mathematical expression supplied in textual form.
 *
 * <p>
 * Expressions may be given in s-expression, prefix (polish), postfix
 * (reverse polish) or infix notation; the notation is determined from the
 * input text. Variables are named with a leading dollar sign ({@code '$'})
 * and are held in a VariableSet shared by the whole expression.
 * </p>
 * <p>
 * In infix notation, a value, variable or closing parenthesis that is directly
 * followed by an opening parenthesis, a value, a variable or a function-style
 * operator is multiplied implicitly.
 * </p>
 */

public class MathExpression implements Constants, Evaluable
{
	// Optional behavioral settings
	protected static boolean tolerateUndefinedByDefault = false;
	protected static boolean exceptionOnUndefinedByDefault = false;
	protected static boolean allowDenormalByDefault = true;

	/**
	 * Returns the default setting for tolerating undefined results which new
	 * instances start with.
	 *
	 * @return the default setting for tolerating undefined results
	 */
	public static boolean getTolerateUndefinedByDefault()
	{	return tolerateUndefinedByDefault;
	}

	/**
	 * Sets the default setting for tolerating undefined results which new
	 * instances start with.
	 *
	 * @param setting the value to set as the default setting
	 */
	public static void setTolerateUndefinedByDefault(boolean setting)
	{	tolerateUndefinedByDefault = setting;
	}

	/**
	 * Returns the default setting for throwing an exception on undefined
	 * results which new instances start with.
	 *
	 * @return the default setting for throwing an exception on undefined results
	 */
	public static boolean getExceptionOnUndefinedByDefault()
	{	return exceptionOnUndefinedByDefault;
	}

	/**
	 * Sets the default setting for throwing an exception on undefined results
	 * which new instances start with.
	 *
	 * @param setting the value to set as the default setting
	 */
	public static void setExceptionOnUndefinedByDefault(boolean setting)
	{	exceptionOnUndefinedByDefault = setting;
	}

	/**
	 * Returns the default setting for allowing denormalized (non-normalized)
	 * numbers which new instances start with.
	 *
	 * @return the default setting for allowing non-normalized numbers
	 */
	public static boolean getAllowDenormalByDefault()
	{	return allowDenormalByDefault;
	}

	/**
	 * Sets the default setting for allowing denormalized (non-normalized)
	 * numbers which new instances start with.
	 *
	 * @param setting the value to set as the default setting
	 */
	public static void setAllowDenormalByDefault(boolean setting)
	{	allowDenormalByDefault = setting;
	}

	// instance member fields
	protected boolean tolerateUndefined = false;
	protected boolean exceptionOnUndefined = false;
	protected boolean allowDenormal = false;

	protected String inputText = null;
	protected Notation inputNotation = Notation.UNKNOWN;
	protected Evaluable expression = null;
	protected VariableSet variables = null;
	protected Set<UpdatableListener> updateListeners = null;
	protected Object updateListenersLock = new Object();
	protected Set<Updatable> updateSources = null;
	protected Object updateSourcesLock = new Object();
	/**
	 * stale starts true so that the first evaluate computes the result; result caches the last
	 * value.
	 */
	protected boolean stale = true;
	protected double result = 0.0;

	/**
	 * Copies the static defaults at construction, so later changes to them do not affect this
	 * instance. variables and expression stay null.
	 */
	public MathExpression()
	{	tolerateUndefined = tolerateUndefinedByDefault;
		exceptionOnUndefined = exceptionOnUndefinedByDefault;
		allowDenormal = allowDenormalByDefault;
	}

	/**
	 * Normal constructor. This constructor creates the VariableSet which will
	 * hold instances of Variables created via the parser. VariableSet can be
	 * obtained through the {@code getVariables} method.
	 *
	 * @param expr the expression text; variables, if any, are preceded by the
	 *   dollar sign ({@code '$'})
	 * @throws ComputationException if there was a problem interpreting the
	 *   expression
	 */
	public MathExpression(String expr) throws ComputationException
	{	this(expr, null);
	}

	/**
	 * Creates an expression whose variables are taken from the given
	 * VariableSet. A new VariableSet is created if the given one is null.
	 *
	 * @param expr the expression text; variables, if any, are preceded by the
	 *   dollar sign ({@code '$'})
	 * @param variables the VariableSet holding the expression's variables, or null
	 * @throws ComputationException if there was a problem interpreting the
	 *   expression
	 */
	public MathExpression(String expr, VariableSet variables) throws ComputationException
	{	this();
		// The VariableSet must exist before parsing, because building the expression takes its
		// variables from it.
		this.variables = (variables == null ? new VariableSet() : variables);
		setMathExpression(expr);
	}

	//---------------------------
	// basic operation interfaces
	//---------------------------

	/**
	 * Returns the setting for tolerating undefined results.
	 *
	 * @return the setting for tolerating undefined results
	 */
	@Override
	public synchronized boolean getTolerateUndefined()
	{
		return tolerateUndefined;
	}

	/**
	 * Returns the setting for throwing an exception on undefined results.
	 *
	 * @return the setting for throwing an exception on undefined results
	 */
	@Override
	public synchronized boolean getExceptionOnUndefined()
	{
		return exceptionOnUndefined;
	}

	/**
	 * Returns the setting for allowing denormalized (non-normalized) numbers.
	 *
	 * @return the setting for allowing non-normalized numbers
	 */
	@Override
	public synchronized boolean getAllowDenormal()
	{
		return allowDenormal;
	}

	/**
	 * Sets the setting for tolerating undefined results, passes it on to the
	 * encapsulated expression and notifies listeners if the result is stale.
	 *
	 * @param setting the new setting for tolerating undefined results
	 */
	@Override
	public synchronized void setTolerateUndefined(boolean setting)
	{
		boolean _notify = false;

		synchronized (this)
		{	if (expression != null)
			{	expression.setTolerateUndefined(setting);
			}
			// Once stale, the result stays stale; otherwise it becomes stale only if the setting
			// actually changes. Listeners are told whenever the result is stale, even if it
			// already was.
			if (stale == false)
			{	stale = (setting != tolerateUndefined);
			}
			_notify = stale;
			tolerateUndefined = setting;
		}
		if (_notify)
		{	notifyListeners();
		}
	}

	/**
	 * Sets the setting for throwing an exception on undefined results, passes
	 * it on to the encapsulated expression and notifies listeners if the
	 * result is stale.
	 *
	 * @param setting the new setting for throwing an exception on undefined results
	 */
	@Override
	public synchronized void setExceptionOnUndefined(boolean setting)
	{
		boolean _notify = false;

		synchronized (this)
		{	if (expression != null)
				expression.setExceptionOnUndefined(setting);
			// Same staleness rule as setTolerateUndefined.
			if (stale == false)
				stale = (setting != exceptionOnUndefined);
			_notify = stale;
			exceptionOnUndefined = setting;
		}
		if (_notify)
		{	notifyListeners();
		}
	}

	/**
	 * Sets the setting for allowing denormalized (non-normalized) numbers,
	 * passes it on to the encapsulated expression and notifies listeners if
	 * the result is stale.
	 *
	 * @param setting the new setting for allowing non-normalized numbers
	 */
	@Override
	public synchronized void setAllowDenormal(boolean setting)
	{
		boolean _notify = false;

		synchronized (this)
		{	if (expression != null)
				expression.setAllowDenormal(setting);
			// Same staleness rule as setTolerateUndefined.
			if (stale == false)
				stale = (setting != allowDenormal);
			_notify = stale;
			allowDenormal = setting;
		}
		if (_notify)
		{	notifyListeners();
		}
	}

	/**
	 * Returns the VariableSet used to create the encapsulated expression.
	 *
	 * @return the VariableSet used to create the expression
	 */
	public synchronized VariableSet getVariables()
	{
		return variables;
	}

	/**
	 * Returns an enumerated constant which signifies the notation for which
	 * the input was given.
	 *
	 * @return the input notation type
	 */
	public synchronized Notation getNotation()
	{
		return inputNotation;
	}

	/**
	 * Returns the name of the enumerated constant which signifies the notation
	 * for which the input was given.
	 *
	 * @return the name of the input notation type
	 */
	public synchronized String getNotationName()
	{
		return inputNotation.name();
	}

	/**
	 * Returns this MathExpression's result, evaluating the expression first
	 * if it is stale. Listeners are notified when a new result was computed.
	 *
	 * @return the result of this MathExpression
	 * @throws ComputationException if there was a problem evaluating the expression
	 */
	@Override
	public double evaluate() throws ComputationException
	{
		boolean _notify = false;
		double result;

		synchronized (this)
		{	_notify = stale;
			if (stale)
			{	this.result = expression.evaluate();
				stale = false;
			}
			result = this.result;
		}
		// Listeners are notified outside the synchronized block, and only when a new result was
		// computed.
		if (_notify)
		{	notifyListeners();
		}
		return result;
	}

	/**
	 * Returns this MathExpression's result as a string.
	 *
	 * @return the string form of the result of {@code evaluate}
	 * @throws ComputationException if there was a problem evaluating the expression
	 */
	@Override
	public String evaluateToString() throws ComputationException
	{	synchronized(this)
		{	return Double.toString(evaluate());
		}
	}

	/**
	 * Returns a string representation of this MathExpression in the notation
	 * of the input, or the input text if that fails.
	 *
	 * @return this MathExpression in its input notation
	 */
	@Override
	public synchronized String toString()
	{	String result = null;
		// If the expression cannot be shown in its input notation, the trimmed input text is
		// returned instead.
		try
		{	result = toNotation(inputNotation);
		}
		catch (ComputationException e)
		{	result = inputText;
		}
		return result;
	}

	/**
	 * Returns a string representation of this MathExpression in a specified
	 * notation.
	 *
	 * @param notation the notation form in which to return the string
	 * @return the expression as a string in the specified notation
	 * @throws ComputationException if the notation is not supported or the
	 *   expression could not be converted
	 */
	@Override
	public synchronized String toNotation(Notation notation) throws ComputationException
	{
		// UNKNOWN and any other notation are rejected.
		switch (notation)
		{	case S_EXPR:
			case PREFIX:
			case POSTFIX:
			case INFIX:
				return expression.toNotation(notation);

			default:
				throw new ComputationException("Invalid notation:" + notation);
		}
	}


	/**
	 * Registers an {@code UpdatableListener} of this instance. This object will
	 * receive callback messages as the expression has been updated.
	 *
	 * @param listener a class which has registered itself to receive
	 *   callback messages if data is updated
	 */
	@Override
	public void registerListener(UpdatableListener listener)
	{
		// The set is created on first registration, and unregistering before that does nothing.
		synchronized(updateListenersLock)
		{	if (updateListeners == null)
			{	updateListeners = new HashSet<UpdatableListener>();
			}
			updateListeners.add(listener);
		}
	}

	/**
	 * Unregisters an {@code UpdatableListener} of this instance. Calling this
	 * method will cause the listener to be removed from the list of notification
	 * targets.
	 *
	 * @param listener a class which no longer receives data update callback
	 *   messages when the data has been changed
	 */
	@Override
	public void unregisterListener(UpdatableListener listener)
	{
		synchronized(updateListenersLock)
		{	if (updateListeners != null)
			{	updateListeners.remove(listener);
			}
		}
	}

	/**
	 * Notifies all registered {@code UpdatableListener} objects that the
	 * result has been updated. Listeners which throw are removed.
	 */
	@Override
	public void notifyListeners()
	{
		synchronized(updateListenersLock)
		{	if (updateListeners != null)
			{	for (Iterator<UpdatableListener> it = updateListeners.iterator(); it.hasNext();)
				{	UpdatableListener l = it.next();
					// Any Throwable from a listener removes it through the iterator, the only way
					// to remove during this loop. The remaining listeners are still called.
					try
					{	l.dataUpdated(this);
					}
					catch (Throwable t) // prune any listeners which crash
					{	it.remove();
					}
				}
			}
		}
	}

	/**
	 * Registers this object as a listener of the passed Updatable instance,
	 * unless it is already registered there. This object should be removed
	 * as a listener via {@code unregisterAsListener()} when no longer needed,
	 * otherwise lingering references prevent it from being garbage collected.
	 *
	 * @param u an object from which this object can receive notification of
	 *   data changes
	 */
	@Override
	public void registerAsListener(Updatable u)
	{	synchronized(updateSourcesLock)
		{	if (updateSources == null)
			{	updateSources = new HashSet<Updatable>();
			}
			// The membership check keeps this object from registering twice with the same source.
			if (!updateSources.contains(u))
			{	u.registerListener(this);
				updateSources.add(u);
			}
		}
	}

	/**
	 * Unregisters this object as a listener of the passed Updatable instance.
	 *
	 * @param u an object from which this object no longer receives
	 *   notification of data changes
	 */
	@Override
	public void unregisterAsListener(Updatable u)
	{	synchronized(updateSourcesLock)
		{	if (updateSources.contains(u))
			{	u.unregisterListener(this);
				updateSources.remove(u);
			}
		}
	}

	/**
	 * Unregisters this object as a listener from all Updatable instances it
	 * is registered with.
	 */
	@Override
	public void unregisterAsListener()
	{	synchronized(updateSourcesLock)
		{	for (Iterator<Updatable> it = updateSources.iterator(); it.hasNext();)
			{	Updatable u = it.next();
				u.unregisterListener(this);
				it.remove();
			}
		}
	}

	/**
	 * Signals that data upstream has been updated. The result is marked stale
	 * and listeners are notified.
	 *
	 * @param u the object which originated the update notification
	 */
	@Override
	public void dataUpdated(Updatable u)
	{
		synchronized(this)
		{	stale = true;
		}
		// The result is only marked stale and not recomputed; listeners are notified after the
		// block.
		notifyListeners();
	}

	//--------------------
	// non-public support
	//--------------------

	protected void setMathExpression(String expr) throws ComputationException
	{
		if (expr == null)
		{	throw new ComputationException("MathExpression must not be null.");
		}
		inputText = expr.trim();
		String [] parts = null;

		if (Value.isValue(inputText) || Variable.isVariableName(inputText))
		{	parts = new String[1];
			parts[0] = inputText;
			inputNotation = Notation.INFIX;
		}
		else if (inputText.length()>2 && Variable.isVariableName(inputText.substring(1)))
		{	if (inputText.startsWith("+"))
			{	parts = new String[1];
				parts[0] = inputText.substring(1);
				inputNotation = Notation.INFIX;
			}
			else if (inputText.startsWith("-"))
			{	parts = new String[2];
				parts[0] = "neg";
				parts[1] = inputText.substring(1);
				inputNotation = Notation.PREFIX;
			}
		}

		// parts is set only for a lone value or variable, or a variable preceded by "+" or "-"
		// ("-$x" becomes prefix "neg $x"). Everything else goes through the full parser.
		if (parts != null)
		{	buildExpression(Arrays.asList(parts));
		}
		else
		{	Util.validateBalancedBrackets(inputText);
			// Taken before parentheses are blanked out: 0 marks a leading "(" (s-expression) and
			// -1 means no parentheses at all.
			int paren_pos = inputText.indexOf('(');

			parts = inputText.replaceAll("\\(", " ")
				.replaceAll("\\)", " ").trim().split("\\s+");

			// An operator first with a "(" later, as in "sqrt(2)", leaves the notation undecided.
			// So does a trailing operator with parentheses. For a newly constructed instance
			// inputNotation is then still UNKNOWN.
			if (MathOperation.isMathOperation(parts[0]))
			{	// if the first string is an operator, it's either prefix or s-exp
				// a leading paren (paren_pos==0) indicates s-exp
				if (paren_pos == 0)
				{	inputNotation = Notation.S_EXPR;
				}
				// use the lack of a paren to determine prefix notation
				else if (paren_pos == -1)
				{	inputNotation = Notation.PREFIX;
				}
			}
			// a trailing operator without any parentheses identifies postfix notation
			else if (MathOperation.isMathOperation(parts[parts.length-1]))
			{	if (paren_pos == -1)
				{	inputNotation = Notation.POSTFIX;
				}
				// otherwise the notation is determined while parsing
			}

			// Infix is never chosen here; anything not yet classified is parsed with UNKNOWN and
			// classified by the parser.
			switch (inputNotation)
			{	case S_EXPR:
				case PREFIX:
				case POSTFIX:
					buildExpression(parseMathExpression(inputText, inputNotation));
					break;

				default:
					buildExpression(parseMathExpression(inputText, Notation.UNKNOWN));
					break;
			}
		}
	}

	/**
	 * Parses the original expression string and returns a List of tokens
	 * arranged according to the specified notation. In infix notation
	 * implicit multiplications are inserted.
	 *
	 * @param expr a string containing the original mathematical expression
	 * @param notation an enumerated Notation type with UNKNOWN signifying that
	 *   the notation is to be determined by the algorithm
	 * @return a List of String elements in the order of arrangement given by
	 *   the notation
	 * @throws ComputationException if the expression could not be parsed
	 */
	protected List<String> parseMathExpression(String expr, Notation notation) throws ComputationException
	{
		// Kept unmodified so that the recursive call restarts from the original text.
		String originalEqn = expr;
		StringBuffer sb = new StringBuffer();
		HashMap<String,String> op_pattern = new HashMap<String,String>(); // pair the operator with the token pattern
		HashSet<String> func_ops = new HashSet<String>(); // a list of all function-style operators
		HashSet<String> sub_ops = new HashSet<String>(); // a list of subset-named operators

		// a pattern describing tokens which group operations but are not themselves operations
		String groupingTokenPattern = "([\\(\\,\\)])";

		Set<String> ops = MathOperation.getNames(); // add existing math operation names

		// Name-like operators match only with a non-word character on each side, so they are not
		// found inside longer words. Symbolic names are quoted with \Q...\E so that characters
		// such as "*" match literally.
		for (String op : ops)
		{	if (Character.isLetter(op.charAt(0)))
			{	func_ops.add(op);
				sb.setLength(0);
				sb.append("([\\W])(").append(op).append(")([\\W])");
				op_pattern.put(op, sb.toString());
			}
			else
			{	sb.setLength(0);
				sb.append("(\\Q").append(op).append("\\E)");
				op_pattern.put(op, sb.toString());
			}

			// collect operators whose names are contained in other operator names
			for (String op2 : ops)
			{	if (!op2.equals(op) && op.indexOf(op2)!=-1 && !sub_ops.contains(op2))
				{	sub_ops.add(op2);
				}
			}
		}

		//-----------------------------------------------------------------------
		// if the notation is known, grouping parentheses/commas can be added
		//-----------------------------------------------------------------------

		if (notation==Notation.INFIX || notation==Notation.S_EXPR)
		{	String other = (notation==Notation.INFIX ? "(,)" : "()");

			for (int i=0; i<other.length(); i++)
			{	String s = other.substring(i,i+1);

				op_pattern.put(s, "\\" + s);
			}
		}

		expr = Util.normalizeParentheses(originalEqn);
		// Each grouping character gets spaces on both sides so that it becomes its own token.
		expr = Util.reSub(expr, groupingTokenPattern, " $1 "); // separate comma/parentheses
		String valuePattern; // used for sign prefix
		String variablePattern;

		String [] parts;

		//-----------------------------------------------------------------
		// mark values and variables with braces; only non-infix notations
		// keep a sign as part of the value or variable
		//-----------------------------------------------------------------

		if (notation == Notation.INFIX)
		{	valuePattern = "(^|[^$])(\\d+(\\.\\d+)?(\\s*([eE]\\s*[-+]?\\s*\\d+(\\.\\d+)?))?)";
			variablePattern = "(\\$\\w+)";
		}
		else
		{	valuePattern = "(^|[^$])([-+]?\\d+(\\.\\d+)?(\\s*([eE]\\s*[-+]?\\s*\\d+(\\.\\d+)?))?)";
			variablePattern = "([-+]?\\$\\w+)";
		}
		// Variables are braced before values, so digits inside a name such as $0 are never taken
		// as a value. The split on braces then lets the value pattern run only on the pieces
		// outside variables.
		expr = Util.reSub(expr, variablePattern, "{$1}");

		parts = expr.split("[{}]");
		for (int i=0; i<parts.length; i++)
		{	if (Pattern.matches(variablePattern, parts[i]))
			{	parts[i] = " {" + parts[i] + "} ";
			}
			else
			{	parts[i] = Util.reSub(parts[i], valuePattern, "$1 {$2} ");
			}
		}
		parts = TextUtil.join(" ", parts).split("\\s+");
		// The value pass can split digits off an operator name; with an operator log10, "log10"
		// becomes "log" "{10}". When the previous token and the braced token, joined without
		// braces, form an operator name, that name is restored and the braced token emptied.
		for (int i=1; i<parts.length; i++) // evaluate pre-variable tags lest they include mathematical names
		{	if (parts[i].indexOf('{')!=-1)
			{	String tester = sb.replace(0,sb.length(), parts[i-1]).append(parts[i]).toString()
					.replaceAll("(\\{|\\})", "");
				if (ops.contains(tester)) // disassociated operator tag
				{	parts[i-1] = tester;
					parts[i] = "";
				}
			}
		}
		expr = Util.join(" ", parts);

		//------------------------------------
		// find function-style operators first
		//------------------------------------

		// function-style operators whose names are not part of other operator names
		sb.replace(0,sb.length(), "([\\W])(");
		boolean first = true;
		for (String op : op_pattern.keySet())
		{	if (func_ops.contains(op) && !sub_ops.contains(op))
			{	if (first)
				{	first = false;
				}
				else
				{	sb.append("|");
				}
				sb.append(op);
			}
		}
		sb.append(")([\\W])");
		// Name-like operators are spaced out before symbolic ones, using an alternation such as
		// ([\W])(sqrt|log)([\W]).
		expr = Util.reSub(expr, sb.toString(), "$1 $2 $3");

		//-----------------------------------------------
		// find non-function-style operators and brackets
		//-----------------------------------------------

		// symbolic operators whose names are not part of other operator names
		first = true;
		sb.replace(0,sb.length(), "(\\Q");
		for (String op : op_pattern.keySet())
		{	if (!func_ops.contains(op) && !sub_ops.contains(op))
			{	if (first)
				{	first = false;
				}
				else
				{	sb.append("\\E|\\Q");
				}
				sb.append(op);
			}
		}
		sb.append("\\E)");
		// Sub-operator names are left out of this alternation, so "**" is found whole before "*"
		// could split it.
		expr = Util.reSub(expr, sb.toString(), " $1 ");

		//-------------------------------------------------------------------------
		// break up the remaining non-operator tokens on operators whose names
		// are part of other operator names
		//-------------------------------------------------------------------------

		expr = expr.trim();
		// From here on, the sub-operator passes only touch tokens that are not yet a whole
		// operator name, so a token already equal to "**" stays intact.
		parts = expr.split("\\s+");

		// function-style operators whose names are part of other operator names
		sb.replace(0,sb.length(), "([\\W])(");
		first = true;
		for (String op : op_pattern.keySet())
		{	if (func_ops.contains(op) && sub_ops.contains(op))
			{	if (first)
				{	first = false;
				}
				else
				{	sb.append("|");
				}
				sb.append(op);
			}
		}
		sb.append(")([\\W])");
		for (int i=0; i<parts.length; i++)
		{	if (!MathOperation.isMathOperation(parts[i]))
			{	parts[i] = Util.reSub(parts[i], sb.toString(), "$1 $2 $3");
			}
		}

		// symbolic operators whose names are part of other operator names
		first = true;
		sb.replace(0,sb.length(), "(\\Q");
		for (String op : op_pattern.keySet())
		{	if (!func_ops.contains(op) && sub_ops.contains(op))
			{	if (first)
				{	first = false;
				}
				else
				{	sb.append("\\E|\\Q");
				}
				sb.append(op);
			}
		}
		sb.append("\\E)");
		for (int i=0; i<parts.length; i++)
		{	if (!MathOperation.isMathOperation(parts[i]))
			{	parts[i] = Util.reSub(parts[i], sb.toString(), " $1 ");
			}
		}

		// get final breakdown of the tokens for this pass
		parts = Util.join(" ", parts).trim().split("\\s+");

		// The notation is guessed from the token layout, and parsing restarts from the original
		// text with that notation. The recursive call never comes back here, because the notation
		// is no longer UNKNOWN. Fewer than two tokens cannot be classified and are rejected. An
		// operator first is infix when "(" follows it, as in "sqrt(-1)", and prefix otherwise.
		if (notation == Notation.UNKNOWN)
		{	if (parts.length < 2)
			{	throw new ComputationException("Invalid expression: " + inputText);
			}
			else if (MathOperation.isMathOperation(parts[parts.length-1])) // operator is last token
			{	notation = inputNotation = Notation.POSTFIX;
			}
			else if (MathOperation.isMathOperation(parts[0])) // infix function call or prefix, determined by next token
			{	notation = inputNotation = (parts[1].equals("(") ? Notation.INFIX : Notation.PREFIX);
			}
			else // parentheses will determine s-exp or infix
			{
				// A list starting with "(" is infix if some operator follows a token other than
				// "(", as in "(2 + 3)"; otherwise it is an s-expression.
				if (parts[0].equals("("))	// an operator not directly after "(" indicates infix
				{	for (int i=1; i<parts.length; i++)
					{	if (MathOperation.isMathOperation(parts[i]) && !parts[i-1].equals("("))
						{	notation = inputNotation = Notation.INFIX;
							break;
						}
					}
					if (notation == Notation.UNKNOWN)
					{	notation = inputNotation = Notation.S_EXPR;
					}
				}
				else
				{	notation = inputNotation = Notation.INFIX;
				}
			}
			// This also sets inputNotation, which buildExpression uses to pick the conversion.
			return parseMathExpression(originalEqn, notation); // re-run with specific notation
		}

		// continuing on the basis of a known notation. Signs must be dealt with now that
		// operator names and arguments have been identified according to their notation

		switch (notation)
		{	case S_EXPR:
			case PREFIX:

				// After the operator passes, a sign inside braces stands alone: "{-$1}" is now
				// "{", "-", "$1}". A "+" is dropped, and a "-" becomes "neg" in front of the
				// brace, giving "neg $1" once the braces are removed.
				for (int i=1; i<parts.length; i++)
				{	if (parts[i-1].endsWith("{"))
					{	if (parts[i].equals("+"))
						{	parts[i] = "";
						}
						else if (parts[i].equals("-"))
						{	parts[i] = "";
							parts[i-1] = parts[i-1].substring(0,parts[i-1].length()-1) + " neg {";
						}
					}
				}
				break;

			case POSTFIX:

				// In postfix the "neg" must follow its operand, so it is appended to the next
				// token that closes the brace: "{ - $1}" becomes "$1 neg".
				for (int i=1; i<parts.length; i++)
				{	if (parts[i-1].endsWith("{"))
					{	if (parts[i].equals("+"))
						{	parts[i] = "";
						}
						else if (parts[i].equals("-"))
						{	parts[i] = "";
							for (int j=i+1; j<parts.length; j++)
							{	if (parts[j].endsWith("}"))
								{	parts[j] += " neg ";
									break;
								}
							}
						}
					}
				}
				break;

			case INFIX:

				// A "+" or "-" at the start, or after an operator, "(" or ",", is unary: a "-" is
				// glued to the next token and a "+" is dropped. ")" is excluded because it is an
				// op_pattern key in infix, yet a sign after it is binary, as in "($x) - 2".
				for (int i=parts.length-2; i>=0; i--)
				{	if ((parts[i].equals("+") || parts[i].equals("-"))
						&& (i==0 || op_pattern.containsKey(parts[i-1]))
						&& (i==0 || !parts[i-1].equals(")")))
					{	if (parts[i].equals("-"))
						{	parts[i+1] = "-" + parts[i+1];
						}
						parts[i] = "";
					}
				}
				break;
		}
		parts = Util.join(" ", parts).trim().split("\\s+");

		// add implicit multiplication
		if (notation == Notation.INFIX)
		{	ArrayList<String> l = new ArrayList<String>(Arrays.asList(parts));
			int i, j;

			// Walking backwards keeps the array aligned with the list, since each "*" is inserted
			// after position i. A ")" or braced operand followed by "(", a braced operand or a
			// function-style operator gets a "*", so "{2} {$0}" becomes "{2} * {$0}". A token
			// glued to a unary sign starts with "-" and gets none.
			for (i=l.size()-2; i>=0; i--)
			{	// implicit multiplication is when another argument follows a variable, value or group
				j = i + 1;
				if (   (parts[i].endsWith(")") || parts[i].endsWith("}"))
					&& (parts[j].startsWith("(") || parts[j].startsWith("{")
						|| func_ops.contains(parts[j])))
				{	l.add(j, "*"); // implicit infix multiplication
				}
			}
			parts = new String[l.size()];
			l.toArray(parts);
		}

		// extract final braces
		parts = Util.join(" ", parts).trim().split("\\{");

		// Each piece after the first starts inside a brace, and its braced part loses all
		// whitespace, so "3.7E - 12" becomes "3.7E-12". The pieces are rejoined without
		// separators, which also joins a glued sign to its operand: "-{$1}" becomes "-$1".
		for (int i=1; i<parts.length; i++)
		{	String [] subParts = parts[i].split("\\}");

			// remove whitespace inside the braced value or variable
			subParts[0] = subParts[0].replaceAll("\\s","");

			parts[i] = Util.join("", subParts);
		}

		parts = Util.join("", parts).trim().split("\\s+");

		// fold neg applied to plain values into signed values
		switch (notation)
		{	case S_EXPR:
			case PREFIX:
				// A "neg" directly before a value is folded into a negative constant, so "neg 3.7"
				// becomes "-3.7". A "neg" before a variable or an operator stays an operation.
				for (int i=1; i<parts.length; i++)
				{	if (parts[i-1].equals("neg") && Value.isValue(parts[i]))
					{	parts[i-1] = "";
						parts[i] = "-" + parts[i];
					}
				}
				break;

			case POSTFIX:
				// In postfix the "neg" follows its value, so "3.7 neg" becomes "-3.7".
				for (int i=1; i<parts.length; i++)
				{	if (parts[i].equals("neg") && Value.isValue(parts[i-1]))
					{	parts[i] = "";
						parts[i-1] = "-" + parts[i-1];
					}
				}
				break;
		}

		expr = Util.join(" ",parts).trim();

		// the conversion is run to check the infix expression; its output is not used
		if (notation == Notation.INFIX)
		{	infixToPostfix(expr);
		}
		// The returned tokens are still in the input notation; buildExpression converts them to
		// prefix or postfix.
		return new ArrayList<String>(Arrays.asList(expr.trim().split("\\s+")));
	}


	/**
	 * Builds the encapsulated expression from the tokens given in the input
	 * notation and registers this object as its listener.
	 *
	 * @param tokens a List of String elements tokenized from the expression
	 * @throws ComputationException if the tokens do not form a valid expression
	 */
	protected void buildExpression(List<String> tokens) throws ComputationException
	{
		if (tokens.size()==1)
		{	String token = tokens.get(0);
			if (MathOperation.isMathOperation(token))
			{	if (MathOperation.arity(token)!=0)
				{	throw new ComputationException(MathOperation.arityName(token) + " operator "
						+ token + " cannot have 0 arguments.");
				}
				// Zero-arity operations get a one-element array holding null, here and in both
				// builders.
				MathOperation op = new MathOperation(token, new Evaluable[]{null});

				// Every new operation starts with this instance's current settings.
				op.setExceptionOnUndefined(exceptionOnUndefined);
				op.setTolerateUndefined(tolerateUndefined);
				op.setAllowDenormal(allowDenormal);
				expression = op;
			}
			else if (Variable.isVariableName(token))
			{	expression = variables.getVariable(token, true);
			}
			else if (Value.isValue(token))
			{	expression = new Value(token);
			}
			else
			{	throw new ComputationException("Invalid single token: " + token);
			}
		}
		else
		{
			List<String> prefix = null;
			List<String> postfix = null;

			// S-expressions are first turned into prefix and infix into postfix, so only two
			// builders are needed.
			switch (inputNotation)
			{	case S_EXPR:
					prefix = sexpToPrefix(tokens);
					break;

				case PREFIX:
					prefix = tokens;
					break;

				case POSTFIX:
					postfix = tokens;
					break;

				case INFIX:
					postfix = infixToPostfix(tokens);
					break;
			}

			// The last postfix token, the top operator, is popped first from the stack. Prefix
			// tokens go into a queue so that their first token, the top operator, is read first.
			if (postfix != null)
			{	Stack<String> stack = new Stack<String>();

				stack.addAll(postfix);
				expression = makeOperationFromPostfix(stack);
			}
			else if (prefix != null)
			{	expression = makeOperationFromPrefix(new LinkedList<String>(prefix));
			}
		}
		// Updates from the top expression reach dataUpdated, which marks the cached result stale.
		registerAsListener(expression); // register as listener of the top expression
	}

	protected MathOperation makeOperationFromPostfix(Stack<String> stack) throws ComputationException
	{
		MathOperation op = null;
		String oper = stack.pop();
		Evaluable [] args = null;
		int i, j, arity = MathOperation.arity(oper), specific_arity;

		// A variable-arity operator (arity -1) is preceded in postfix by its argument count, as in
		// "a b c 3 op", so the count is the next item popped.
		specific_arity = (arity == -1 ? Integer.parseInt(stack.pop()) : arity);
		if (arity != 0)
		{	args = new Evaluable[specific_arity];
		}
		for (i=0; i<specific_arity; i++)
		{
			// The stack yields the last argument first, so the array is filled from the end. An
			// operator argument with arguments of its own consumes its whole subtree recursively.
			j = specific_arity - i - 1;
			if (MathOperation.isMathOperation(stack.peek()))
			{	if (MathOperation.arity(stack.peek()) == 0)
				{	op = new MathOperation(stack.pop(), new Evaluable[]{ null });

					op.setExceptionOnUndefined(exceptionOnUndefined);
					op.setTolerateUndefined(tolerateUndefined);
					op.setAllowDenormal(allowDenormal);
					args[j] = op;
				}
				else
				{	args[j] = makeOperationFromPostfix(stack);
				}
			}
			else if (Variable.isVariableName(stack.peek()))
			{	args[j] = variables.getVariable(stack.pop(), true);
			}
			else if (Value.isValue(stack.peek()))
			{	args[j] = new Value(stack.pop());
			}
			else
			{	throw new ComputationException("Cannot parse item: " + stack.peek());
			}
		}
		op = new MathOperation(oper, args);

		op.setExceptionOnUndefined(exceptionOnUndefined);
		op.setTolerateUndefined(tolerateUndefined);
		op.setAllowDenormal(allowDenormal);
		return op;
	}

	protected MathOperation makeOperationFromPrefix(Queue<String> queue) throws ComputationException
	{
		MathOperation op = null;
		String oper = queue.remove();
		Evaluable [] args = null;

		int i, arity = MathOperation.arity(oper), specific_arity;

		// In prefix the count directly follows a variable-arity operator, as in "op 3 a b c".
		// Arguments arrive in order, so the array is filled from the front.
		specific_arity = (arity == -1 ? Integer.parseInt(queue.remove()) : arity);
		if (arity != 0)
		{	args = new Evaluable[specific_arity];
		}
		for (i=0; i<specific_arity; i++)
		{
			if (MathOperation.isMathOperation(queue.peek()))
			{	if (MathOperation.arity(queue.peek()) == 0)
				{	op = new MathOperation(queue.remove(), new Evaluable[]{ null });

					op.setExceptionOnUndefined(exceptionOnUndefined);
					op.setTolerateUndefined(tolerateUndefined);
					op.setAllowDenormal(allowDenormal);
					args[i] = op;
				}
				else
				{	args[i] = makeOperationFromPrefix(queue);
				}
			}
			else if (Variable.isVariableName(queue.peek()))
			{	args[i] = variables.getVariable(queue.remove(), true);
			}
			else if (Value.isValue(queue.peek()))
			{	args[i] = new Value(queue.remove());
			}
			else
			{	throw new ComputationException("Cannot parse item: " + queue.peek());
			}
		}
		op = new MathOperation(oper, args);

		op.setExceptionOnUndefined(exceptionOnUndefined);
		op.setTolerateUndefined(tolerateUndefined);
		op.setAllowDenormal(allowDenormal);
		return op;
	}



	//=======================================================================
	// notation conversion utility methods
	//=======================================================================

	protected String sexpToPrefix(String sexp) throws ComputationException
	{
		if (sexp == null)
		{	return null;
		}
		List<String> prefix = sexpToPrefix(Arrays.asList(Util.reSub(sexp,"(\\(|\\))"," $1 ").split("\\s+")));
		String [] arr = new String[prefix.size()];

		prefix.toArray(arr);
		return Util.join(" ", arr).trim();
	}

	protected List<String> sexpToPrefix(List<String> sexp) throws ComputationException
	{
		Queue<String> prefix = new LinkedList<String>();
		ListIterator<String> j, i = sexp.listIterator();
		String token, token2;
		int count, level;

		while (i.hasNext())
		{	token = i.next();
			if (token.equals("(") || token.equals(")")) // non-math operations
			{	continue;
			}
			prefix.offer(token); // immediately enqueue tokens
			// enqueue total number of following arguments in the event of a function-style multi-arg operation
			if (MathOperation.isMathOperation(token) && MathOperation.arity(token) == -1)
			{	count = 0;
				// Counts the arguments of a variable-arity operator in its own list. level starts
				// at 1 and each token at level 1 counts. A nested list counts once, at its closing
				// ")", when the level falls back to 1. The ")" ending the operator's list brings
				// level to 0 and emits the count right after the operator: "(op 1 (+ 2 3) 4)"
				// gives "op 3 1 + 2 3 4".
				level = 1;
				j = sexp.listIterator(i.nextIndex());
				while (j.hasNext())
				{	token2 = j.next();
					if (token2.equals("("))
					{	level++;
					}
					else if (token2.equals(")"))
					{	level--;
					}
					if (level == 1)
					{	count++; // one operation per argument in this level of the expression list
					}
					else if (level == 0) // end of this expression token list
					{	prefix.offer(String.valueOf(count));
						break;
					}
				}
			}
		}
		return new ArrayList<String>(prefix);
	}


	/**
	 * Converts an infix expression into a postfix expression.
	 *
	 * @param infix the string representation of the infix mathematical expression
	 * @return the postfix expression as a space-separated string, or null if
	 *   the input is null
	 * @throws ComputationException if there was a problem with forms of arguments
	 */
	protected String infixToPostfix(String infix) throws ComputationException
	{
		if (infix == null)
		{	return null;
		}
		List<String> postfix = infixToPostfix(Arrays.asList(infix.split("\\s+")));
		String [] arr = new String[postfix.size()];
		postfix.toArray(arr);
		return Util.join(" ", arr).trim();
	}

	/**
	 * Converts a tokenized infix expression into postfix notation, including
	 * the argument counts of variable-arity functions.
	 *
	 * @param infix a List of each symbolic element of the infix expression
	 * @return a List of each symbolic element of the postfix expression
	 * @throws ComputationException if there was a problem with the arguments
	 */
	protected List<String> infixToPostfix(List<String> infix) throws ComputationException
	{
		// example we need to handle: 2.13*({4logn[5*2log10(+0.2)]}**(0.23/13))
		List<String> _infix = null;
		int depth = 0, k = 0; // k ends at the ")" that closes a leading "("

		do
		{	depth += (infix.get(k).equals("(") ? 1 : infix.get(k).equals(")") ? -1 : 0);
		} while (depth > 0 && ++k < infix.size());
		if (infix.get(0).equals("(") && k == infix.size()-1) // reduce outside brackets
		{	_infix = infix.subList(1, infix.size()-1);
		}
		else
		{	_infix = infix; // just use original list
		}

		Queue<String> postfix = new LinkedList<String>();
		Stack<String> stack = new Stack<String>();
		ListIterator<String> i = _infix.listIterator();
		String token = (i.hasNext() ? i.next() : null);

		while (token != null)
		{	if (token.equals("("))
			{	int arg_count = 0;
				String previous = "";

				if (i.previousIndex() > 0)
				{	previous = _infix.get(i.previousIndex() - 1);
				}
				// The arguments of a variable-arity operator are the commas at nesting level 1
				// plus one, so "op(a, (b, c), d)" gives 3.
				if (MathOperation.isMathOperation(previous) && MathOperation.arity(previous) == -1)
				{	// get total number of following arguments
					int level;
					String token2;
					ListIterator<String> j;

					arg_count++;
					level = 1;
					for (j=_infix.listIterator(i.nextIndex()); (token2=j.next()) != null;)
					{	if (token2.equals("("))
						{	level++;
						}
						else if (token2.equals(")"))
						{	if (--level==0)
							{	break;
							}
						}
						else if (token2.equals(",") && level==1)
						{	arg_count++; // another argument in this list
						}
					}
				}
				stack.push(token);
				// The count is pushed above the "(", so the matching ")" outputs it right before
				// the operator, in the order makeOperationFromPostfix pops them.
				if (arg_count > 0)
				{	stack.push(Integer.toString(arg_count)); // save number of following expressions
				}
				token = (i.hasNext() ? i.next() : null);
			}
			else if (token.equals(")"))
			{	while (!stack.peek().equals("("))
				{	postfix.offer(stack.pop());
				}
				stack.pop(); // dispose of "("
				// a variable-arity function before the "(" goes to the queue now
				if (stack.size() > 0 && MathOperation.isMathOperation(stack.peek())
					&& MathOperation.arity(stack.peek()) == -1)
				{	postfix.offer(stack.pop());
				}

				token = (i.hasNext() ? i.next() : null);
			}
			else if (token.equals(","))
			{	// get next token without processing the comma
				token = (i.hasNext() ? i.next() : null);
			}
			else if (MathOperation.isMathOperation(token) && MathOperation.arity(token)!=0)
			{	if (stack.size() == 0 || !MathOperation.isMathOperation(stack.peek()) ||
						MathOperation.precedence(token) > MathOperation.precedence(stack.peek()))
				{	stack.push(token);
					// The token advances only once it is pushed. When the stack top is an operator
					// of equal or higher precedence, that operator is output first and this token
					// is examined again, so equal precedence groups left to right. "(" and counts
					// are not operators and act as barriers.
					token = i.next();
				}
				else
				{	postfix.offer(stack.pop());
				}
			}
			else
			{
				// An operand "+x" loses its sign. A numeric constant keeps its "-", but a negated
				// variable becomes the operand followed by "neg": "-$1" gives "$1 neg".
				if (token.startsWith("+"))
				{	postfix.offer(token.substring(1)); // remove explicit-positive sign
				}
				else if (token.startsWith("-"))
				{	if (Value.isValue(token.substring(1)))
					{	postfix.offer(token); // as-is -- negative constant
					}
					else
					{	// remove negative sign and add negative operator
						postfix.offer(token.substring(1));
						postfix.offer("neg");
					}
				}
				else
				{	postfix.offer(token);
				}
				token = (i.hasNext() ? i.next() : null);
			}
		}
		while (stack.size() > 0)
		{	postfix.offer(stack.pop());
		}
		return new ArrayList<String>(postfix);
	}


	// self test
	public static void main(String [] args) throws ComputationException
	{
		String infix_input	= "2$0$2-[2.1/sqrt(3.2)]*-$1+(-3.7e-12({5logn[13.0/2log10(+2.3)]}**(-1.3/2.7)))";
		String postfix_input   = "2.0$0*$2*2.1 3.2sqrt/-$1*- -3.7E-12 5.0 13.0 2.0/2.3log10*log* -1.3 2.7/** *+";
		String prefix_input = "+ - * *2.0$0$2*/2.1sqrt3.2-$1*-3.7E-12** *5.0log*/13.0 2.0log10 2.3/-1.3 2.7";
		String sexp_input   = "(+(-(*(*2.0 $0)$2)(*(/2.1 (sqrt3.2))-$1))(*-3.7E-12(**(*5.0(log(*(/13.0 2.0)(log10 2.3))))(/-1.3 2.7))))";

		String infix_result = "2.0 * $0 * $2 - 2.1 / sqrt(3.2) * -$1 + -3.7E-12 * (5.0 * log(13.0 / 2.0 * log10(2.3))) ** (-1.3 / 2.7)";
		String postfix_result = "2.0 $0 * $2 * 2.1 3.2 sqrt / $1 neg * - -3.7E-12 5.0 13.0 2.0 / 2.3 log10 * log * -1.3 2.7 / ** * +";
		String prefix_result = "+ - * * 2.0 $0 $2 * / 2.1 sqrt 3.2 neg $1 * -3.7E-12 ** * 5.0 log * / 13.0 2.0 log10 2.3 / -1.3 2.7";
		String sexp_result	= "(+ (- (* (* 2.0 $0) $2) (* (/ 2.1 (sqrt 3.2)) (neg $1))) (* -3.7E-12 (** (* 5.0 (log (* (/ 13.0 2.0) (log10 2.3)))) (/ -1.3 2.7))))";

		String variable = "$TheVariable";
		String value = "2-12.29";

		MathExpression expr = null;
		String result = null;

		// Each input holds the same expression in one notation, and all four must convert to the
		// four expected strings, or an exception ends the test.
		expr = new MathExpression(infix_input);
		System.out.println("INPUT   = " + expr.toString());
		System.out.println("Input is in " + expr.getNotationName() + " notation");

		result = expr.toNotation(Notation.S_EXPR);
		if (!result.equals(sexp_result))
		{	throw new ComputationException("Invalid s-exp result: [" + result + "]");
		}
		System.out.println("S-EXP   = " + result);

		result = expr.toNotation(Notation.PREFIX);
		if (!result.equals(prefix_result))
		{	throw new ComputationException("Invalid prefix result: [" + result + "]");
		}
		System.out.println("PREFIX  = " + result);

		result = expr.toNotation(Notation.POSTFIX);
		if (!result.equals(postfix_result))
		{	throw new ComputationException("Invalid postfix result: [" + result + "]");
		}
		System.out.println("POSTFIX = " + result);

		result = expr.toNotation(Notation.INFIX);
		if (!result.equals(infix_result))
		{	throw new ComputationException("Invalid infix result: [" + result + "]");
		}
		System.out.println("INFIX   = " + result);
		System.out.println();



		expr = new MathExpression(postfix_input);
		System.out.println("INPUT   = " + expr.toString());
		System.out.println("Input is in " + expr.getNotationName() + " notation");

		result = expr.toNotation(Notation.S_EXPR);
		if (!result.equals(sexp_result))
			throw new ComputationException("Invalid s-exp result: [" + result + "]");
		System.out.println("S-EXP   = " + result);

		result = expr.toNotation(Notation.PREFIX);
		if (!result.equals(prefix_result))
			throw new ComputationException("Invalid prefix result: [" + result + "]");
		System.out.println("PREFIX  = " + result);

		result = expr.toNotation(Notation.POSTFIX);
		if (!result.equals(postfix_result))
			throw new ComputationException("Invalid postfix result: [" + result + "]");
		System.out.println("POSTFIX = " + result);

		result = expr.toNotation(Notation.INFIX);
		if (!result.equals(infix_result))
			throw new ComputationException("Invalid infix result: [" + result + "]");
		System.out.println("INFIX   = " + result);
		System.out.println();


		expr = new MathExpression(prefix_input);
		System.out.println("INPUT   = " + expr.toString());
		System.out.println("Input is in " + expr.getNotationName() + " notation");

		result = expr.toNotation(Notation.S_EXPR);
		if (!result.equals(sexp_result))
			throw new ComputationException("Invalid s-exp result: [" + result + "]");
		System.out.println("S-EXP   = " + result);

		result = expr.toNotation(Notation.PREFIX);
		if (!result.equals(prefix_result))
			throw new ComputationException("Invalid prefix result: [" + result + "]");
		System.out.println("PREFIX  = " + result);

		result = expr.toNotation(Notation.POSTFIX);
		if (!result.equals(postfix_result))
			throw new ComputationException("Invalid postfix result: [" + result + "]");
		System.out.println("POSTFIX = " + result);

		result = expr.toNotation(Notation.INFIX);
		if (!result.equals(infix_result))
			throw new ComputationException("Invalid infix result: [" + result + "]");
		System.out.println("INFIX   = " + result);
		System.out.println();


		expr = new MathExpression(sexp_input);
		System.out.println("INPUT   = " + expr.toString());
		System.out.println("Input is in " + expr.getNotationName() + " notation");

		result = expr.toNotation(Notation.S_EXPR);
		if (!result.equals(sexp_result))
			throw new ComputationException("Invalid s-exp result: [" + result + "]");
		System.out.println("S-EXP   = " + result);

		result = expr.toNotation(Notation.PREFIX);
		if (!result.equals(prefix_result))
			throw new ComputationException("Invalid prefix result: [" + result + "]");
		System.out.println("PREFIX  = " + result);

		result = expr.toNotation(Notation.POSTFIX);
		if (!result.equals(postfix_result))
			throw new ComputationException("Invalid postfix result: [" + result + "]");
		System.out.println("POSTFIX = " + result);

		result = expr.toNotation(Notation.INFIX);
		if (!result.equals(infix_result))
			throw new ComputationException("Invalid infix result: [" + result + "]");
		System.out.println("INFIX   = " + result);
		System.out.println();


		expr = new MathExpression(variable);
		System.out.println("INPUT   = " + expr.toString());
		System.out.println("Input is in " + expr.getNotationName() + " notation");
		System.out.println("S-EXP   = " + expr.toNotation(Notation.S_EXPR));
		System.out.println("PREFIX  = " + expr.toNotation(Notation.PREFIX));
		System.out.println("POSTFIX = " + expr.toNotation(Notation.POSTFIX));
		System.out.println("INFIX   = " + expr.toNotation(Notation.INFIX));
		System.out.println();

		expr = new MathExpression(value);
		System.out.println("INPUT   = " + expr.toString());
		System.out.println("Input is in " + expr.getNotationName() + " notation");
		System.out.println("S-EXP   = " + expr.toNotation(Notation.S_EXPR));
		System.out.println("PREFIX  = " + expr.toNotation(Notation.PREFIX));
		System.out.println("POSTFIX = " + expr.toNotation(Notation.POSTFIX));
		System.out.println("INFIX   = " + expr.toNotation(Notation.INFIX));
		System.out.println();

		expr = new MathExpression("sqrt(-1)");
		System.out.println("INPUT   = " + expr.toString());
		System.out.println("Input is in " + expr.getNotationName() + " notation");
		System.out.println("S-EXP   = " + expr.toNotation(Notation.S_EXPR));
		System.out.println("PREFIX  = " + expr.toNotation(Notation.PREFIX));
		System.out.println("POSTFIX = " + expr.toNotation(Notation.POSTFIX));
		System.out.println("INFIX   = " + expr.toNotation(Notation.INFIX));
		System.out.println();



		// done tests
		System.exit(0);
	}
}
