package mil.army.usace.hec.metadata;

import java.io.Serializable;

/**
 * Stand-in for the time-series and metadata library: units of the catalogue in UnitUtil, or the
 * undefined units "n/a".
 */
public final class Units implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _units;

	public Units(String units) throws DataSetIllegalArgumentException {
		if (!UnitUtil.isKnown(units)) {
			throw new DataSetIllegalArgumentException("Unknown units: " + units);
		}
		_units = units;
	}

	public boolean isSetToUndefined() {
		return UnitUtil.UNDEFINED.equals(_units);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Units && ((Units) obj)._units.equals(_units);
	}

	@Override
	public int hashCode() {
		return _units.hashCode();
	}

	@Override
	public String toString() {
		return _units;
	}
}
