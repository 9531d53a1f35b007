/*
 * Unchecked and with no message or cause, so callers are not forced to catch it.
 */
package hec.lang;

/**
 * Thrown when an object a call is meant for no longer exists, such as a client's callback.
 */
public class NoSuchObjectException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
}
