/*
 * Selects the output form in toNotation; MathOperation throws for UNKNOWN.
 */
package hec.hecmath.computation;

/**
 * The notations in which a mathematical expression can be written. UNKNOWN stands for a
 * notation that has not been determined yet.
 */
public enum Notation
{
	UNKNOWN, S_EXPR, PREFIX, POSTFIX, INFIX
}
