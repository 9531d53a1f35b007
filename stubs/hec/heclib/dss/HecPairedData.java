/*
 * Stand-in for the DSS library's paired-data class (hec.heclib.dss.HecPairedData), over the
 * pure-Java record store (RecordStore), not the DSS file format. The y curves travel as a Vector
 * of double[].
 */
package hec.heclib.dss;

import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.doubleArrayContainer;
import hec.io.PairedDataContainer;

import java.util.Arrays;
import java.util.Vector;

public class HecPairedData extends HecDataManager {
	private RecordStore.Record _record = new RecordStore.Record();
	private boolean _storeDoubles;

	public HecPairedData() {
	}

	/** @return whether the pathname holds paired data */
	public boolean checkRead() {
		RecordStore.Record record = find(pathname());
		return record != null && record.type == RecordStore.PAIRED_DATA;
	}

	/** Without doubles, values are stored at float precision. */
	public void setStoreDoubles(boolean storeDoubles) {
		_storeDoubles = storeDoubles;
	}

	public void setXType(String type) { _record.xType = type; }
	public void setYType(String type) { _record.yType = type; }
	public void setXUnits(String units) { _record.xUnits = units; }
	public void setYUnits(String units) { _record.yUnits = units; }
	public String typeX() { return _record.xType; }
	public String typeY() { return _record.yType; }
	public String unitsX() { return _record.xUnits; }
	public String unitsY() { return _record.yUnits; }

	/** Sets the label of a single curve. */
	public void setLabel(String label) {
		_record.labels = new Vector<>(Arrays.asList(label));
	}

	public void setLabels(Vector labels) {
		_record.labels = labels == null ? new Vector() : new Vector(labels);
	}

	public Vector labels() {
		return new Vector(_record.labels);
	}

	/**
	 * Reads the x ordinates and one double[] per curve.
	 * @return the number of ordinates, or -1 if there is no paired data
	 */
	public int read(doubleArrayContainer xOrdinates, Vector yCurves) {
		if (!checkRead()) {
			return -1;
		}
		_record = find(pathname());
		xOrdinates.set(_record.xOrdinates);
		yCurves.addAll(Arrays.asList(_record.yOrdinates));
		return _record.xOrdinates.length;
	}

	/** @return 0, or -1 if there is no paired data */
	public int read(PairedDataContainer container) {
		doubleArrayContainer x = new doubleArrayContainer();
		if (read(x, new Vector()) < 0) {
			return -1;
		}
		container.fileName = _dssFileName;
		container.fullName = pathname();
		container.xOrdinates = x.array;
		container.yOrdinates = _record.yOrdinates;
		container.numberOrdinates = x.length;
		container.numberCurves = _record.yOrdinates.length;
		container.xtype = _record.xType;
		container.ytype = _record.yType;
		container.xunits = _record.xUnits;
		container.yunits = _record.yUnits;
		DSSPathname path = new DSSPathname(pathname());
		String[] parameters = path.cPart().split("-", 2);
		container.xparameter = parameters[0];
		container.yparameter = parameters.length > 1 ? parameters[1] : "";
		container.labels = (String[]) _record.labels.toArray(new String[0]);
		container.labelsUsed = !_record.labels.isEmpty();
		return 0;
	}

	/** Writes a container to its own file and pathname. */
	public int write(PairedDataContainer container) {
		if (container.fileName != null) {
			setDSSFileName(container.fileName);
		}
		setPathname(container.fullName);
		setXType(container.xtype);
		setYType(container.ytype);
		setXUnits(container.xunits);
		setYUnits(container.yunits);
		setLabels(container.labelsUsed && container.labels != null ? new Vector<>(Arrays.asList(container.labels)) : null);
		return write(container.xOrdinates, container.yOrdinates, container.numberOrdinates, container.numberCurves, true);
	}

	public int write(double[] xOrdinates, Vector yCurves, int numberOrdinates, boolean writeToDisk) {
		return write(xOrdinates, (double[][]) yCurves.toArray(new double[0][]), numberOrdinates, yCurves.size(), writeToDisk);
	}

	public int write(HecDoubleArray xOrdinates, Vector yCurves, boolean writeToDisk) {
		double[] x = xOrdinates.toArray();
		return write(x, yCurves, x.length, writeToDisk);
	}

	public int write(double[] xOrdinates, double[] yOrdinates, int numberOrdinates, boolean writeToDisk) {
		return write(xOrdinates, new double[][] {yOrdinates}, numberOrdinates, 1, writeToDisk);
	}

	public int write(HecDoubleArray xOrdinates, HecDoubleArray yOrdinates, boolean writeToDisk) {
		double[] x = xOrdinates.toArray();
		return write(x, yOrdinates.toArray(), x.length, writeToDisk);
	}

	/**
	 * Writes the first numberOrdinates values of x and of each of the first numberCurves curves.
	 * @param writeToDisk unused: the store always writes through to its file
	 * @return 0, or -1 if the write failed
	 */
	public int write(double[] xOrdinates, double[][] yOrdinates, int numberOrdinates, int numberCurves,
			boolean writeToDisk) {
		RecordStore store = store();
		if (store == null) {
			return -1;
		}
		RecordStore.Record record = RecordStore.copy(_record);
		record.pathname = pathname();
		record.type = RecordStore.PAIRED_DATA;
		record.xOrdinates = precision(Arrays.copyOf(xOrdinates, numberOrdinates));
		record.yOrdinates = new double[numberCurves][];
		for (int i = 0; i < numberCurves; i++) {
			record.yOrdinates[i] = precision(Arrays.copyOf(yOrdinates[i], numberOrdinates));
		}
		return store.put(record) ? 0 : -1;
	}

	private double[] precision(double[] values) {
		for (int i = 0; !_storeDoubles && i < values.length; i++) {
			values[i] = (float) values[i];
		}
		return values;
	}
}
