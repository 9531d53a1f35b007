/*
 * Owns one HecTime that callers set through getHecTime; the reference itself never changes.
 */
package hec.model;

import hec.heclib.util.HecTime;

/**
 * A step of a simulation run, at the date and time its HecTime holds.
 */
public class RunTimeStep
{
	private final HecTime _hecTime = new HecTime();

	public HecTime getHecTime()
	{
		return _hecTime;
	}
}
