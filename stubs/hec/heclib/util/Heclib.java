/*
 * Stand-in for the DSS library's low-level routines (hec.heclib.util.Heclib): the settings that
 * zset gives and zquery reads back, kept for the whole process.
 */
package hec.heclib.util;

import java.util.HashMap;
import java.util.Map;

public class Heclib {
	private static final Map<String, Object[]> SETTINGS = new HashMap<>();

	/** Keeps a setting: a parameter name with a text and a number value. */
	public static synchronized void zset(String parameter, String alpha, int number) {
		// Unlike the library's native zset, no DSS code sees this setting.
		SETTINGS.put(parameter.trim().toUpperCase(), new Object[] {alpha, number});
	}

	/** Reads a setting back; an unknown one gives "" and 0. */
	public static synchronized void zquery(String parameter, stringContainer alpha, int[] number) {
		Object[] setting = SETTINGS.getOrDefault(parameter.trim().toUpperCase(), new Object[] {"", 0});
		alpha.string = (String) setting[0];
		number[0] = (Integer) setting[1];
	}
}
