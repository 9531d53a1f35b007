/*
 * Holds a paired-data record in the shape the reader fills: public fields with no checks, plus the
 * file name and pathname copied from a DSSIdentifier.
 */
package hec.io;

import hec.heclib.util.doubleArrayContainer;

import java.util.Vector;

/**
 * Carries a DSS paired-data record as read: the x ordinates, one double[] per y curve, the
 * number of ordinates read, the types, units and curve labels.
 */
public class DSSPairedDataContainer extends DataContainer
{
	public doubleArrayContainer xdata;
	public Vector ydata;
	public int numberRead;
	public String xtype;
	public String ytype;
	public String xunits;
	public String yunits;
	public Vector labels;

	/**
	 * Only the location is copied; every data field stays null or 0 until the reader fills it.
	 */
	public DSSPairedDataContainer(DSSIdentifier dssId)
	{
		fileName = dssId.getFileName();
		fullName = dssId.getDSSPath();
	}
}
