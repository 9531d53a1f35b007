/*
 * Stand-in for the outside rma.util.logging library: marks the log messages of the grid utilities.
 */
package rma.util.logging.marking;

public interface GridUtilLoggingMarker
{
}
