/*
 * Stand-in for the outside rma.util.logging library: marks the scripting log messages.
 */
package rma.util.logging.marking;

public interface ScriptingLoggingMarker
{
}
