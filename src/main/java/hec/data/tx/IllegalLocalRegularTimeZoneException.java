package hec.data.tx;

/**
 * A local regular time zone that cannot be used.
 */
public class IllegalLocalRegularTimeZoneException extends hec.data.DataSetException {
	public IllegalLocalRegularTimeZoneException(String message) {
		super(message);
	}
}
