/*
 * The listener side; Value keeps its sources, so the call without an argument can drop them all.
 */
package hec.hecmath.computation;

/**
 * An object which listens to Updatable objects and is told when their data changes.
 */
public interface UpdatableListener
{
	public void registerAsListener(Updatable u);

	public void unregisterAsListener(Updatable u);

	public void unregisterAsListener();

	public void dataUpdated(Updatable u);
}
