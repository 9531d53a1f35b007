/*
 * Stand-in for the outside rma.util.logging library: marks the manager loading log messages.
 */
package rma.util.logging.marking;

public interface ManagerLoadingLoggingMarker
{
}
