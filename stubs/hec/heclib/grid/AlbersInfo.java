/*
 * Stand-in for the DSS library's Albers grid header (hec.heclib.grid.AlbersInfo). A new one is on
 * the Standard Hydrologic Grid: Albers equal-area over the conterminous US (standard parallels
 * 29.5 and 45.5 N, origin 23 N 96 W, NAD83) with 2000 m cells.
 */
package hec.heclib.grid;

/**
 * Only cellSize and the projection differ from the base header; setCellInfo sets where the grid
 * lies.
 */
public class AlbersInfo extends GridInfo {
	public AlbersInfo() {
		cellSize = 2000;
	}

	@Override
	String projection() {
		return "+proj=aea +lat_1=29.5 +lat_2=45.5 +lat_0=23 +lon_0=-96 +x_0=0 +y_0=0 +ellps=GRS80 +towgs84=0,0,0 +units=m";
	}
}
