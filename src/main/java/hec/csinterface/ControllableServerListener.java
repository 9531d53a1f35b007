/*
 * A single-method listener; implementations receive each ControllableServerEvent through
 * fireEvent.
 */
package hec.csinterface;

import java.util.EventListener;

/**
 * Told of a ControllableServer's pause, resume and shutdown.
 */
public interface ControllableServerListener extends EventListener
{
	public void fireEvent(ControllableServerEvent event);
}
