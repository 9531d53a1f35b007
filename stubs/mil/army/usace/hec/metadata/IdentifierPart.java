package mil.army.usace.hec.metadata;

import java.io.Serializable;

/**
 * Stand-in for the time-series and metadata library: the text of one part of a dotted time series
 * identifier; the text may not hold the "." separator.
 */
abstract class IdentifierPart implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String _text;

	IdentifierPart(String text, boolean mayBeEmpty) throws DataSetIllegalArgumentException {
		if (text == null || text.contains(".") || (!mayBeEmpty && text.isEmpty())) {
			throw new DataSetIllegalArgumentException("Invalid " + getClass().getSimpleName() + ": " + text);
		}
		_text = text;
	}

	String text() {
		return _text;
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && ((IdentifierPart) obj)._text.equals(_text);
	}

	@Override
	public int hashCode() {
		return _text.hashCode();
	}

	@Override
	public String toString() {
		return _text;
	}
}
