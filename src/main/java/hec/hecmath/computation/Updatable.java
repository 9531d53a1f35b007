/*
 * The source side of change notices; Value implements it with a set of listeners.
 */
package hec.hecmath.computation;

/**
 * An object whose data can change and which tells its registered listeners when it does.
 */
public interface Updatable
{
	public void registerListener(UpdatableListener listener);

	public void unregisterListener(UpdatableListener listener);

	public void notifyListeners();
}
