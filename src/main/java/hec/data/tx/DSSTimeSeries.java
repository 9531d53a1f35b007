/*
 * Adds a static helper to the inherited translator: getDSSType takes the description's metadata
 * time series identifier and lets DSSTimeSeriesUtil pick the record type.
 */
package hec.data.tx;

/**
 * Reads and writes DSS time-series records as TIME SERIES data sets, with the translator's
 * read and write methods.
 */
public class DSSTimeSeries extends DSSTimeSeriesTranslator {

	public DSSTimeSeries() {
		super();
	}

	/**
	 * @param description a data set description
	 * @return the DSS record type of the description's parameter type, such as "INST-VAL"
	 */
	public static String getDSSType(DescriptionTx description) {
		return DSSTimeSeriesUtil.getDSSType(description.getTimeSeriesIdentifierMetaData());
	}
}
