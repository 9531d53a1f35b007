/*
 * Stand-in for the outside rma.util.logging library: marks the file locking log messages.
 */
package rma.util.logging.marking;

public interface FileLockingLoggingMarker
{
}
