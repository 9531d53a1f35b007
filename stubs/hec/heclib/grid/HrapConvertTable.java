/*
 * Stand-in for the DSS library's HRAP to SHG converter (hec.heclib.grid.HrapConvertTable). It
 * reprojects with proj4j: each cell of the Standard Hydrologic Grid that the HRAP grid covers
 * takes the value of the HRAP cell under its center (nearest-neighbour resampling).
 */
package hec.heclib.grid;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * The SHG bounds come from the HRAP grid's edge corners after they are transformed. Each SHG cell
 * center is then transformed back to find the HRAP cell under it, and cells outside the HRAP grid
 * become MISSING. The SHG header and values passed in are overwritten in place.
 */
public class HrapConvertTable {

	/** @param progress the caller's progress display, which the caller itself keeps up to date */
	public HrapConvertTable(Object progress) {
	}

	/** @return a transform from one grid's coordinates to the other's, through latitude and longitude on each grid's own datum */
	private static CoordinateTransform[] transforms(GridInfo from, GridInfo to) {
		CRSFactory crs = new CRSFactory();
		CoordinateTransformFactory factory = new CoordinateTransformFactory();
		CoordinateReferenceSystem source = crs.createFromParameters("from", from.projection());
		CoordinateReferenceSystem target = crs.createFromParameters("to", to.projection());
		return new CoordinateTransform[] {factory.createTransform(source, source.createGeographic()),
				factory.createTransform(target.createGeographic(), target)};
	}

	private static ProjCoordinate transform(CoordinateTransform[] steps, double x, double y) {
		ProjCoordinate point = steps[0].transform(new ProjCoordinate(x, y), new ProjCoordinate());
		return steps[1].transform(point, new ProjCoordinate());
	}

	/**
	 * Converts an HRAP grid to the SHG grid that covers it, with the input's data type and units.
	 * @return 0, or -1 if the input has no cells or no values
	 */
	public int convertHrapToShg(HrapInfo hrapInfo, GridData hrapData, AlbersInfo shgInfo, GridData shgData, String site) {
		int nx = hrapInfo.numberOfCellsX;
		int ny = hrapInfo.numberOfCellsY;
		if (nx <= 0 || ny <= 0 || hrapData.data.length < nx * ny) {
			return -1;
		}
		CoordinateTransform[] toShg = transforms(hrapInfo, shgInfo);
		CoordinateTransform[] toHrap = transforms(shgInfo, hrapInfo);
		double size = hrapInfo.cellSize;
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		// The edges of the HRAP grid, sampled at each cell corner, bound the SHG cells it covers.
		for (int i = 0; i <= nx; i++) {
			for (int j = 0; j <= ny; j += (i == 0 || i == nx) ? 1 : ny) {
				ProjCoordinate p = transform(toShg, (hrapInfo.lowerLeftCellX + i) * size, (hrapInfo.lowerLeftCellY + j) * size);
				minX = Math.min(minX, p.x);
				minY = Math.min(minY, p.y);
				maxX = Math.max(maxX, p.x);
				maxY = Math.max(maxY, p.y);
			}
		}
		float cell = shgInfo.cellSize;
		int left = (int) Math.floor(minX / cell);
		int bottom = (int) Math.floor(minY / cell);
		int columns = (int) Math.ceil(maxX / cell) - left;
		int rows = (int) Math.ceil(maxY / cell) - bottom;
		float[] values = new float[columns * rows];
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				ProjCoordinate p = transform(toHrap, (left + column + 0.5) * cell, (bottom + row + 0.5) * cell);
				int i = (int) Math.floor(p.x / size) - hrapInfo.lowerLeftCellX;
				int j = (int) Math.floor(p.y / size) - hrapInfo.lowerLeftCellY;
				values[row * columns + column] = i >= 0 && i < nx && j >= 0 && j < ny ? hrapData.data[j * nx + i] : GridData.MISSING;
			}
		}
		shgInfo.setCellInfo(left, bottom, columns, rows, cell);
		shgInfo.setDataType(hrapInfo.dataType);
		shgInfo.setDataUnits(hrapInfo.dataUnits);
		shgData.info = shgInfo;
		shgData.data = values;
		shgData.updateStatistics();
		return 0;
	}
}
