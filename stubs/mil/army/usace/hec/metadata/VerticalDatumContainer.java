package mil.army.usace.hec.metadata;

import java.io.Serializable;

/**
 * Stand-in for the time-series and metadata library: the vertical datum information of a series,
 * carried as a whole from a record to the series built from it.
 */
public class VerticalDatumContainer implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String _verticalDatumInfo;
	private final String _currentVerticalDatum;

	/**
	 * @param verticalDatumInfo the datum information, as XML text
	 * @param currentVerticalDatum the datum the values are in, or null for the native one
	 */
	public VerticalDatumContainer(String verticalDatumInfo, String currentVerticalDatum) {
		_verticalDatumInfo = verticalDatumInfo;
		_currentVerticalDatum = currentVerticalDatum;
	}

	public String getVerticalDatumInfo() {
		return _verticalDatumInfo;
	}

	public String getCurrentVerticalDatum() {
		return _currentVerticalDatum;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof VerticalDatumContainer
				&& java.util.Objects.equals(_verticalDatumInfo, ((VerticalDatumContainer) obj)._verticalDatumInfo)
				&& java.util.Objects.equals(_currentVerticalDatum, ((VerticalDatumContainer) obj)._currentVerticalDatum);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(_verticalDatumInfo, _currentVerticalDatum);
	}
}
