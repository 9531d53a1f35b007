/*
 * Holds a paired-data record as public fields with no checks; numberOrdinates and numberCurves
 * give the counts, and labelsUsed says whether labels holds curve names.
 */
package hec.io;

/**
 * A paired-data record: x ordinates and one or more curves of y ordinates, indexed
 * yOrdinates[curve][ordinate], with parameters, units, types and optional curve labels.
 */
public class PairedDataContainer extends DataContainer
{
	public int numberOrdinates;
	public int numberCurves;
	public double[] xOrdinates;
	public double[][] yOrdinates;
	public String xparameter;
	public String yparameter;
	public String xunits;
	public String yunits;
	public String xtype;
	public String ytype;
	public String[] labels;
	public boolean labelsUsed;
}
