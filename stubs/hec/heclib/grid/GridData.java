/*
 * Stand-in for the DSS library's grid values (hec.heclib.grid.GridData): one float per cell,
 * row by row from the lower-left cell; the missing value is -Float.MAX_VALUE.
 */
package hec.heclib.grid;

import java.io.Serializable;

/**
 * When no value is defined, updateStatistics leaves the minimum, maximum and mean at MISSING.
 */
public class GridData implements Serializable {
	public static final float MISSING = -Float.MAX_VALUE;
	GridInfo info = new GridInfo();
	float[] data = new float[0];

	public GridData() {
	}

	public GridData(float[] data, GridInfo info) {
		this.data = data;
		this.info = info;
	}

	public GridInfo getGridInfo() {
		return info;
	}

	public float[] getData() {
		return data;
	}

	/** Sets the header's minimum, maximum and mean of the values that are not missing. */
	public void updateStatistics() {
		float min = MISSING;
		float max = MISSING;
		double sum = 0;
		int count = 0;
		for (float value : data) {
			if (value != MISSING) {
				min = count == 0 ? value : Math.min(min, value);
				max = count == 0 ? value : Math.max(max, value);
				sum += value;
				count++;
			}
		}
		info.minDataValue = min;
		info.maxDataValue = max;
		info.meanValue = count == 0 ? MISSING : (float) (sum / count);
	}
}
