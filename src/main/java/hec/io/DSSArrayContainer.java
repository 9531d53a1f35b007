/*
 * Public arrays hold the record's data, and private fields with plain getters and setters hold its
 * text. The constructor takes only the file name and the pathname from a DSSIdentifier and leaves
 * everything else unset.
 */
package hec.io;

/**
 * Carries the times (DSS minutes) and values of a DSS time-series record as read, with its units,
 * type and vertical datum.
 */
public class DSSArrayContainer extends DataContainer
{
	/**
	 * numberRead is a count kept on its own; nothing here ties it to the lengths of the arrays.
	 */
	public int numberRead;
	public int[] timeArray;
	public double[] dataArray;
	private String _units;
	private String _type;
	private String _verticalDatumInfo;
	private String _currentVerticalDatum;

	public DSSArrayContainer(DSSIdentifier dssId)
	{
		// fileName and fullName are fields inherited from DataContainer.
		fileName = dssId.getFileName();
		fullName = dssId.getDSSPath();
	}

	public void setUnits(String units)
	{
		_units = units;
	}

	public String getUnits()
	{
		return _units;
	}

	public void setType(String type)
	{
		_type = type;
	}

	public String getType()
	{
		return _type;
	}

	/** Sets the vertical datum information, as XML text. */
	public void setVerticalDatumInfo(String verticalDatumInfo)
	{
		_verticalDatumInfo = verticalDatumInfo;
	}

	public String getVerticalDatumInfo()
	{
		return _verticalDatumInfo;
	}

	public void setCurrentVerticalDatum(String currentVerticalDatum)
	{
		_currentVerticalDatum = currentVerticalDatum;
	}

	public String getCurrentVerticalDatum()
	{
		return _currentVerticalDatum;
	}
}
