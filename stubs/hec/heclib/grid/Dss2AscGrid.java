/*
 * Stand-in for the DSS library's grid exporter to an ARC ASCII grid (hec.heclib.grid.Dss2AscGrid),
 * reading the grid record from the pure-Java record store.
 */
package hec.heclib.grid;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * dump finds the grid through GriddedData and writes the header lines, then the rows from the top
 * row down, because the values run from the lower-left cell. Missing values are written as -9999,
 * and each corner is its lower-left cell index times the cell size.
 */
public class Dss2AscGrid {
	private final String _outputFile;
	private final DSSIdentifier _dssId;
	private final HecTime _startTime;
	private final HecTime _endTime;
	private int _status = -1;

	/**
	 * @param startTime the grid's start, or null or undefined to keep the pathname's D part
	 * @param endTime the grid's end, or null or undefined for an instantaneous grid
	 * @param gridTypeName the caller's name of the grid type, which the stored header already gives
	 */
	public Dss2AscGrid(String outputFile, DSSIdentifier dssId, HecTime startTime, HecTime endTime, String gridTypeName) {
		_outputFile = outputFile;
		_dssId = dssId;
		_startTime = startTime;
		_endTime = endTime;
	}

	/** Writes the grid; the status tells whether it worked. */
	public void dump() {
		GriddedData griddedData = new GriddedData();
		griddedData.setDSSFileName(_dssId.getFileName());
		griddedData.setPathname(_dssId.getDSSPath());
		if (_startTime != null && _startTime.isDefined()) {
			if (_endTime != null && _endTime.isDefined()) {
				griddedData.setGriddedTimeWindow(_startTime, _endTime);
			} else {
				griddedData.setGridTime(_startTime);
			}
		}
		GridData grid = new GridData();
		int[] status = new int[1];
		GridInfo info = griddedData.retrieveGriddedData(true, grid, status);
		if (info == null) {
			_status = -1;
			return;
		}
		try (PrintWriter out = new PrintWriter(_outputFile)) {
			out.println("ncols " + info.numberOfCellsX);
			out.println("nrows " + info.numberOfCellsY);
			out.println("xllcorner " + info.lowerLeftCellX * (double) info.cellSize);
			out.println("yllcorner " + info.lowerLeftCellY * (double) info.cellSize);
			out.println("cellsize " + info.cellSize);
			out.println("NODATA_value -9999");
			for (int row = info.numberOfCellsY - 1; row >= 0; row--) {
				StringBuilder line = new StringBuilder();
				for (int column = 0; column < info.numberOfCellsX; column++) {
					float value = grid.data[row * info.numberOfCellsX + column];
					line.append(column == 0 ? "" : " ").append(value == GridData.MISSING ? "-9999" : Float.toString(value));
				}
				out.println(line);
			}
			_status = out.checkError() ? -2 : 0;
		} catch (IOException e) {
			_status = -2;
		}
	}

	/** @return 0 once the grid is written, -1 if there is no such grid, -2 if the file cannot be written */
	public int getStatus() {
		return _status;
	}
}
