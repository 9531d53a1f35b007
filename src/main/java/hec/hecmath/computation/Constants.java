package hec.hecmath.computation;

/**
 * Marks the types of the computation package. It holds no constants of its own; the
 * notations an expression can be written in are listed by {@link Notation}.
 */
public interface Constants
{
}
