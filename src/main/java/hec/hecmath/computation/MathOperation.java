/*
 * Holds one operator name and its argument nodes, and computes its value afresh on each evaluate.
 * Nothing is cached, so a changed Variable shows up on the next call. A static table gives each
 * name an arity and a precedence; the constructor uses it to check names, and infix writing uses
 * it to place parentheses. The constructor registers this node as listener of each argument, so a
 * notice from a Variable climbs through every operation above it. Flag setters push their setting
 * down through the whole argument tree.
 */
package hec.hecmath.computation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An operation of an expression applied to its arguments, which are values, variables or
 * other operations. It listens to its arguments and passes their change notices on.
 *
 * <p>
 * The operations are {@code + - * / **} (power), and the functions {@code neg sqrt log
 * log10}, where log is the natural logarithm; {@code logn} is another name of log.
 * </p>
 * <p>
 * A result that is undefined (NaN or infinite) is kept as it is when undefined results are
 * tolerated. Otherwise it throws a ComputationException if that is set, or becomes NaN. A
 * denormalized result becomes 0 unless denormalized numbers are allowed.
 * </p>
 */
public class MathOperation extends Value
{
	// name -> {arity, precedence}; a larger precedence binds tighter
	private static final Map<String,int[]> OPERATIONS = new HashMap<String,int[]>();

	/**
	 * Four precedence levels, from the additive operators at 1 up to the one-argument functions at
	 * 4.
	 */
	static
	{	define(2, 1, "+", "-");
		define(2, 2, "*", "/");
		define(2, 3, "**");
		define(1, 4, "neg", "sqrt", "log", "logn", "log10");
	}

	/**
	 * Each name gets its own array holding its arity and its precedence.
	 */
	private static void define(int arity, int precedence, String... names)
	{	for (String name : names)
		{	OPERATIONS.put(name, new int[]{arity, precedence});
		}
	}

	public static boolean isMathOperation(String name)
	{	return OPERATIONS.containsKey(name);
	}

	/**
	 * @return every operation name
	 */
	public static Set<String> getNames()
	{	return Collections.unmodifiableSet(OPERATIONS.keySet());
	}

	/**
	 * @return the number of arguments of the operation, or 0 for a name that is no operation
	 */
	public static int arity(String name)
	{	return (isMathOperation(name) ? OPERATIONS.get(name)[0] : 0);
	}

	/**
	 * @return the operation's precedence, or 0 for a name that is no operation
	 */
	public static int precedence(String name)
	{	return (isMathOperation(name) ? OPERATIONS.get(name)[1] : 0);
	}

	/**
	 * @return "Unary", "Binary" or "Nullary", after the operation's number of arguments
	 */
	public static String arityName(String name)
	{	int arity = arity(name);
		// Any arity other than 1 or 2, including the 0 of an unknown name, is called Nullary.
		return (arity == 1 ? "Unary" : arity == 2 ? "Binary" : "Nullary");
	}

	protected String name;
	protected Evaluable [] args;

	/**
	 * Creates the operation and registers it as listener of its arguments.
	 *
	 * @param name the operation name
	 * @param args the arguments, in operand order
	 * @throws ComputationException if the name is no operation
	 */
	public MathOperation(String name, Evaluable [] args) throws ComputationException
	{	super(Double.NaN);
		// An unknown name is refused before any field is set or any listener is registered.
		if (!isMathOperation(name))
		{	throw new ComputationException("Unknown operation: " + name);
		}
		// logn is stored as log, so evaluate and every notation see only one name, and toNotation
		// writes log for both.
		this.name = (name.equals("logn") ? "log" : name);
		this.args = args;
		// registerAsListener skips a source it already holds, so "$x * $x" registers with $x only
		// once.
		for (Evaluable arg : args)
		{	registerAsListener(arg);
		}
	}

	@Override
	public synchronized void setTolerateUndefined(boolean setting)
	{	super.setTolerateUndefined(setting);
		// The setting is pushed to every argument and on to theirs. A Variable shared through a
		// VariableSet therefore keeps whichever setting any expression using it made last.
		for (Evaluable arg : args)
		{	arg.setTolerateUndefined(setting);
		}
	}

	@Override
	public synchronized void setExceptionOnUndefined(boolean setting)
	{	super.setExceptionOnUndefined(setting);
		for (Evaluable arg : args)
		{	arg.setExceptionOnUndefined(setting);
		}
	}

	@Override
	public synchronized void setAllowDenormal(boolean setting)
	{	super.setAllowDenormal(setting);
		for (Evaluable arg : args)
		{	arg.setAllowDenormal(setting);
		}
	}

	@Override
	public synchronized double evaluate() throws ComputationException
	{	double a = args[0].evaluate();
		// A one-argument function gets b = 0.0, which it never reads.
		double b = (args.length > 1 ? args[1].evaluate() : 0.0);
		double result;

		switch (name)
		{	case "+":		result = a + b; break;
			case "-":		result = a - b; break;
			case "*":		result = a * b; break;
			case "/":		result = a / b; break;
			case "**":		result = Math.pow(a, b); break;
			case "neg":		result = -a; break;
			case "sqrt":	result = Math.sqrt(a); break;
			case "log":		result = Math.log(a); break;
			// Only log10 reaches the default branch, since the constructor refuses any other name
			// and logn was renamed to log.
			default:		result = Math.log10(a); break; // log10
		}
		// For example, sqrt of -4 gives NaN and 1 / 0 gives infinity. A tolerated result passes
		// unchanged; otherwise it throws or is set to NaN, so an infinity becomes NaN.
		if (Double.isNaN(result) || Double.isInfinite(result))
		{	if (!tolerateUndefined)
			{	if (exceptionOnUndefined)
				{	throw new ComputationException("Undefined result: " + toNotation(Notation.INFIX));
				}
				result = Double.NaN;
			}
		}
		else if (!allowDenormal && result != 0.0 && Math.abs(result) < Double.MIN_NORMAL)
		{	result = 0.0;
		}
		// By this point a nonzero result smaller in size than Double.MIN_NORMAL, such as 1e-310,
		// has become 0.0 unless denormals are allowed.
		return result;
	}

	/**
	 * Writes the operation: "(op a b)", "op a b", "a b op", or in infix "a op b", "op(a)" for
	 * a function and "-$x" for the negation of a variable. In infix an argument operation that
	 * binds less tightly is put in parentheses, as is a right one that binds equally.
	 */
	@Override
	public String toNotation(Notation notation) throws ComputationException
	{	StringBuilder sb = new StringBuilder();

		// UNKNOWN falls through to the default branch and throws.
		switch (notation)
		{	case S_EXPR:
				sb.append('(').append(name);
				for (Evaluable arg : args)
				{	sb.append(' ').append(arg.toNotation(notation));
				}
				return sb.append(')').toString();

			case PREFIX:
				sb.append(name);
				for (Evaluable arg : args)
				{	sb.append(' ').append(arg.toNotation(notation));
				}
				return sb.toString();

			case POSTFIX:
				// POSTFIX writes the arguments first, each followed by a space, giving for example
				// "2.0 $x +".
				for (Evaluable arg : args)
				{	sb.append(arg.toNotation(notation)).append(' ');
				}
				return sb.append(name).toString();

			case INFIX:
				// Only a negated Variable gets the short form, such as "-$x"; a negated constant
				// or operation is written as neg(...).
				if (name.equals("neg") && args[0] instanceof Variable)
				{	return "-" + args[0].toNotation(notation);
				}
				// Functions are told apart by a name that starts with a letter; symbol operators
				// go on to the binary form below.
				if (Character.isLetter(name.charAt(0)))
				{	sb.append(name).append('(');
					for (int i=0; i<args.length; i++)
					{	sb.append(i > 0 ? ", " : "").append(args[i].toNotation(notation));
					}
					return sb.append(')').toString();
				}
				// The binary infix form reads exactly two arguments, and infixOperand decides on
				// brackets for each.
				return infixOperand(args[0], false) + " " + name + " " + infixOperand(args[1], true);

			default:
				throw new ComputationException("Invalid notation: " + notation);
		}
	}

	private String infixOperand(Evaluable arg, boolean right) throws ComputationException
	{	String text = arg.toNotation(Notation.INFIX);
		if (arg instanceof MathOperation)
		{	int argPrecedence = precedence(((MathOperation)arg).name);
			// Take "-" with the right argument "$b - $c": equal precedence on the right gives "$a
			// - ($b - $c)", while the same tree on the left gives "$a - $b - $c". A "+" argument
			// under "*" is always bracketed. Constants, variables and the functions at precedence
			// 4 never are.
			if (argPrecedence < precedence(name) || (right && argPrecedence == precedence(name)))
			{	return "(" + text + ")";
			}
		}
		return text;
	}
}
