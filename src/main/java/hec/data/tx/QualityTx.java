/*
 * Wraps one Quality object and hands out its flags either as that object or as the bytes of one
 * entry.
 */
package hec.data.tx;

import java.io.Serializable;
import java.nio.ByteBuffer;

import mil.army.usace.hec.data.timeseries.Quality;

/**
 * Quality flags of a DataSetTx, wrapping the metadata quality.
 */
public class QualityTx implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Quality _quality;

	public QualityTx(Quality quality) {
		_quality = quality;
	}

	public Quality getQualityMetaData() {
		return _quality;
	}

	/**
	 * @return the four bytes, most significant first, of the quality integer at the index
	 */
	public byte[] getElementAt(int index) {
		// ByteBuffer writes the int big-endian, so a quality integer of 5 gives the bytes 0, 0, 0,
		// 5.
		return ByteBuffer.allocate(4).putInt(_quality.getIntegerAt(index)).array();
	}
}
