/*
 * Holds the script text as set, along with an argument list that callers add to directly.
 */
package hec.script;

import java.util.Vector;

/**
 * A Jython script: its text and its "name=value" arguments.
 */
public class JPythonScript implements Script
{
	private String _script;
	/**
	 * getArgs returns this same vector every time, never a copy.
	 */
	private final Vector<String> _args = new Vector<>();

	public JPythonScript()
	{
	}

	@Override
	public String getScript()
	{
		return _script;
	}

	@Override
	public void setScript(String script)
	{
		_script = script;
	}

	@Override
	public Vector getArgs()
	{
		return _args;
	}
}
