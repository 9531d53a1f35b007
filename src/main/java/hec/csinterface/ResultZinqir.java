/*
 * Immutable serializable pair held in public final fields, so the result crosses RMI as plain
 * data.
 */
package hec.csinterface;

import java.io.Serializable;

/**
 * The answer of a remote zinqir inquiry about a DSS file: the parameter's text and number.
 */
public class ResultZinqir implements Serializable
{
	public final String alpha;
	public final int number;

	public ResultZinqir(String alpha, int number)
	{
		this.alpha = alpha;
		this.number = number;
	}
}
