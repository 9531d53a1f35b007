package mil.army.usace.hec.data.timeseries;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.function.IntFunction;

/**
 * Stand-in for the time-series and metadata library: one quality integer per value. Bit 0 marks a
 * screened value, bits 2, 3 and 4 a missing, questionable and rejected one, and bit 31 a protected
 * one.
 */
public class Quality implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int SCREENED = 1;
	public static final int MISSING = 4;
	public static final int QUESTION = 8;
	public static final int REJECT = 16;
	public static final int PROTECTED = 1 << 31;

	private final int[] _integers;

	public Quality(int size) {
		_integers = new int[size];
	}

	/**
	 * @param integers quality integers, copied
	 */
	public Quality(int[] integers) {
		_integers = integers.clone();
	}

	public int getSize() {
		return _integers.length;
	}

	/**
	 * @return a copy of the quality integers
	 */
	public int[] getIntegers() {
		return _integers.clone();
	}

	public int getIntegerAt(int index) {
		return _integers[index];
	}

	public void setIntegerAt(int qualityInt, int index) {
		_integers[index] = qualityInt;
	}

	/**
	 * @return true when the value is neither missing nor rejected
	 */
	public boolean isOkay(int index) {
		return (_integers[index] & (MISSING | REJECT)) == 0;
	}

	public boolean isMissing(int index) {
		return (_integers[index] & MISSING) != 0;
	}

	public boolean isProtected(int index) {
		return (_integers[index] & PROTECTED) != 0;
	}

	public boolean isReject(int index) {
		return (_integers[index] & REJECT) != 0;
	}

	public boolean isNotReject(int index) {
		return !isReject(index);
	}

	public boolean isQuestion(int index) {
		return (_integers[index] & QUESTION) != 0;
	}

	public boolean isNotQuestion(int index) {
		return !isQuestion(index);
	}

	public boolean isScreened(int index) {
		return (_integers[index] & SCREENED) != 0;
	}

	public boolean isNotScreened(int index) {
		return !isScreened(index);
	}

	/**
	 * @return per time, "M" missing, "R" rejected, "Q" questionable, "O" screened okay or "U"
	 *         unscreened, followed by "P" when protected
	 */
	public NavigableMap<Date, String> getQualitySymbols(long[] times) {
		return toMap(times, i -> (isMissing(i) ? "M" : isReject(i) ? "R" : isQuestion(i) ? "Q" : isScreened(i) ? "O" : "U")
				+ (isProtected(i) ? "P" : ""));
	}

	public NavigableMap<Date, Integer> getQualityIntegers(long[] times) {
		return toMap(times, i -> _integers[i]);
	}

	private <V> NavigableMap<Date, V> toMap(long[] times, IntFunction<V> value) {
		NavigableMap<Date, V> map = new TreeMap<>();
		for (int i = 0; i < times.length && i < _integers.length; i++) {
			map.put(new Date(times[i]), value.apply(i));
		}
		return map;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Quality && Arrays.equals(((Quality) obj)._integers, _integers);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(_integers);
	}
}
