/*
 * Stand-in for the DSS library's HRAP grid header (hec.heclib.grid.HrapInfo). HRAP is the polar
 * stereographic grid of the National Weather Service: true at 60 N, 105 W vertical, on a sphere of
 * radius 6371.2 km, with cells of 4762.5 m at 60 N counted from the pole at HRAP (401, 1601).
 */
package hec.heclib.grid;

/**
 * Only cellSize and the projection differ from the base header.
 */
public class HrapInfo extends GridInfo {
	public HrapInfo() {
		cellSize = 4762.5f;
	}

	@Override
	String projection() {
		return "+proj=stere +lat_0=90 +lat_ts=60 +lon_0=-105 +x_0=1909762.5 +y_0=7624762.5 +a=6371200 +b=6371200 +units=m";
	}
}
