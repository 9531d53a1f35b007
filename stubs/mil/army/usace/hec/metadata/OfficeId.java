package mil.army.usace.hec.metadata;

import java.io.Serializable;

/**
 * Stand-in for the time-series and metadata library: the office that owns a series; the empty
 * string means none.
 */
public final class OfficeId implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _officeId;

	public OfficeId(String officeId) throws DataSetIllegalArgumentException {
		if (officeId == null || !officeId.matches("\\w*")) {
			throw new DataSetIllegalArgumentException("Invalid office id: " + officeId);
		}
		_officeId = officeId;
	}

	public String getOfficeId() {
		return _officeId;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof OfficeId && ((OfficeId) obj)._officeId.equals(_officeId);
	}

	@Override
	public int hashCode() {
		return _officeId.hashCode();
	}

	@Override
	public String toString() {
		return _officeId;
	}
}
