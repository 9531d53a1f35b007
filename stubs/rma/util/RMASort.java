/*
 * Stand-in for rma.util.RMASort, the sorting helpers of the maker's utility library: only the
 * member this project calls, written from its caller.
 */
package rma.util;

import java.util.Arrays;
import java.util.Comparator;

public class RMASort
{
	/** Sorts keys ascending and moves items[i] along with keys[i]. */
	public static void quickSort(double[] keys, Object[] items)
	{
		Integer[] order = new Integer[keys.length];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		Arrays.sort(order, Comparator.comparingDouble(i -> keys[i]));
		double[] keysCopy = keys.clone();
		Object[] itemsCopy = items.clone();
		for (int i = 0; i < order.length; i++)
		{
			keys[i] = keysCopy[order[i]];
			items[i] = itemsCopy[order[i]];
		}
	}
}
