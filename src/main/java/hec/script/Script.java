/*
 * Pairs a script's text, read and replaced as a whole, with its argument list.
 */
package hec.script;

import java.util.Vector;

/**
 * A script that the ScriptEngine compiles or runs.
 */
public interface Script
{
	/**
	 * @return the text of the script
	 */
	String getScript();

	void setScript(String script);

	/**
	 * @return the arguments, each a "name=value" line; add to it to pass more
	 */
	Vector getArgs();
}
