/*
 * Immutable serializable pair held in public final fields, so the result crosses RMI as plain
 * data.
 */
package hec.csinterface;

import java.io.Serializable;

/**
 * The answer of a remote zquery inquiry about a DSS library setting: its text and number.
 */
public class ResultZquery implements Serializable
{
	public final String alpha;
	public final int number;

	public ResultZquery(String alpha, int number)
	{
		this.alpha = alpha;
		this.number = number;
	}
}
