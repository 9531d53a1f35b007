/*
 * Stand-in for the DSS library's grid header (hec.heclib.grid.GridInfo). A grid's cells are
 * squares of cellSize in its projection's coordinates; cell (i, j) covers
 * [i * cellSize, (i + 1) * cellSize) x [j * cellSize, (j + 1) * cellSize), and the grid holds the
 * cells from (lowerLeftCellX, lowerLeftCellY) on.
 */
package hec.heclib.grid;

import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;

import java.io.Serializable;

/**
 * projection gives null here; HrapInfo and AlbersInfo override it with the strings that
 * HrapConvertTable passes to proj4j.
 */
public class GridInfo implements Serializable {
	/** Data types: 0 PER-AVER, 1 PER-CUM, 2 INST-VAL, 3 INST-CUM, 4 FREQ. */
	int dataType;
	String dataUnits = "";
	int lowerLeftCellX;
	int lowerLeftCellY;
	int numberOfCellsX;
	int numberOfCellsY;
	float cellSize = 1;
	float minDataValue;
	float maxDataValue;
	float meanValue;

	public GridInfo() {
	}

	/** Sets where the grid lies and its size, in cells. */
	public void setCellInfo(int lowerLeftCellX, int lowerLeftCellY, int numberOfCellsX, int numberOfCellsY, float cellSize) {
		this.lowerLeftCellX = lowerLeftCellX;
		this.lowerLeftCellY = lowerLeftCellY;
		this.numberOfCellsX = numberOfCellsX;
		this.numberOfCellsY = numberOfCellsY;
		this.cellSize = cellSize;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setDataUnits(String dataUnits) {
		this.dataUnits = dataUnits;
	}

	public int getDataType() {
		return dataType;
	}

	public String getDataUnits() {
		return dataUnits;
	}

	public float getMinDataValue() {
		return minDataValue;
	}

	public float getMaxDataValue() {
		return maxDataValue;
	}

	public float getMeanValue() {
		return meanValue;
	}

	/** @return the proj4 definition of the grid's coordinates, or null if they have none */
	String projection() {
		return null;
	}

	/** Sets the time to the start of a grid pathname (its D part). */
	public static void getStartTimeFromPath(String pathname, HecTime time) {
		time.set(new DSSPathname(pathname).dPart());
	}

	/** Sets the time to the end of a grid pathname (its E part). */
	public static void getEndTimeFromPath(String pathname, HecTime time) {
		time.set(new DSSPathname(pathname).ePart());
	}
}
