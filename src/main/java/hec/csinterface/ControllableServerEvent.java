/*
 * A serializable event value whose type is fixed at construction. The delay is set separately and
 * stays 0 until setDelay is called, so events other than shutdowns carry 0.
 */
package hec.csinterface;

import java.io.Serializable;

/**
 * What a ControllableServer tells its listeners: it paused, resumed or is shutting down
 * (with the delay in seconds before it does).
 */
public class ControllableServerEvent implements Serializable
{
	public enum EventType
	{
		PAUSE, RESUME, SHUTDOWN_INITIATED, SHUTTING_DOWN
	}

	private final EventType _type;
	/**
	 * Seconds; not final because it is set after construction.
	 */
	private int _delay;

	public ControllableServerEvent(EventType type)
	{
		_type = type;
	}

	public EventType getType()
	{
		return _type;
	}

	public void setDelay(int seconds)
	{
		_delay = seconds;
	}

	public int getDelay()
	{
		return _delay;
	}
}
