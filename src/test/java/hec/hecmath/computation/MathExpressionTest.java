/*
 * Tests MathExpression: detecting the notation of its text (infix, prefix, postfix or
 * S-expression), converting between notations, evaluating with variables, checking brackets, and
 * the settings for undefined results.
 */
package hec.hecmath.computation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MathExpressionTest
{
	@Test
	public void testEachNotationIsDetectedAndConverted() throws ComputationException
	{
		// The same expression 2 * ($x + 1) in each of the four notations.
		MathExpression infix = new MathExpression("2 * ($x + 1)");
		MathExpression prefix = new MathExpression("* 2 + $x 1");
		MathExpression postfix = new MathExpression("2 $x 1 + *");
		MathExpression sexp = new MathExpression("(* 2 (+ $x 1))");

		assertEquals(Notation.INFIX, infix.getNotation());
		assertEquals(Notation.PREFIX, prefix.getNotation());
		assertEquals(Notation.POSTFIX, postfix.getNotation());
		assertEquals(Notation.S_EXPR, sexp.getNotation());
		// Numbers are written back as doubles, so 2 becomes 2.0 in every notation.
		assertEquals("(* 2.0 (+ $x 1.0))", infix.toNotation(Notation.S_EXPR));
		assertEquals("2.0 $x 1.0 + *", prefix.toNotation(Notation.POSTFIX));
		assertEquals("2.0 * ($x + 1.0)", postfix.toNotation(Notation.INFIX));
		assertEquals("* 2.0 + $x 1.0", sexp.toNotation(Notation.PREFIX));
	}

	@Test
	public void testEvaluateFollowsVariableChanges() throws ComputationException
	{
		MathExpression expr = new MathExpression("2*$x+1");
		// The variable object is looked up once, and later setValue calls are seen by evaluate.
		Variable x = expr.getVariables().getVariable("$x", false);

		x.setValue(3);
		// 2 * 3 + 1 = 7, then 2 * 4 + 1 = 9 after the change, so evaluate reads the current value
		// each time.
		assertEquals(7.0, expr.evaluate(), 0.0);
		x.setValue(4);
		assertEquals(9.0, expr.evaluate(), 0.0);
	}

	@Test
	public void testOuterBracketsAreOnlyStrippedWhenTheyMatch() throws ComputationException
	{
		// The text starts with "(" and ends with ")", but the two brackets do not pair with each
		// other. Stripping them would leave "2 + 3) * (4 + 5"; the right result is 5 * 9 = 45.
		assertEquals(45.0, new MathExpression("(2 + 3) * (4 + 5)").evaluate(), 0.0);
	}

	@Test
	public void testUnbalancedBracketsThrow()
	{
		// An unclosed bracket, an extra closing bracket, and brackets of two different kinds.
		for (String text : new String[]{"(2 + 3", "2 + 3)", "[2 + 3)"})
		{	try
			{	new MathExpression(text);
				fail("no exception for " + text);
			}
			catch (ComputationException e)
			{	// expected
			}
		}
	}

	@Test
	public void testUndefinedResultFollowsTheSettings() throws ComputationException
	{
		MathExpression expr = new MathExpression("sqrt(-1)");

		// By default an undefined result such as sqrt(-1) comes back as NaN.
		assertTrue(Double.isNaN(expr.evaluate()));
		expr.setExceptionOnUndefined(true);
		try
		{	expr.evaluate();
			fail("no exception for an undefined result");
		}
		catch (ComputationException e)
		{	// expected
		}
		// With tolerate set as well, NaN is returned again even though exception-on-undefined is
		// still on.
		expr.setTolerateUndefined(true);
		assertTrue(Double.isNaN(expr.evaluate()));
	}
}
