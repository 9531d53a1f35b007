/*
 * Stand-in for the outside rma.util.logging library: marks the DSS file manager's log messages.
 */
package rma.util.logging.marking;

public interface DSSFileManagerLoggingMarker
{
}
