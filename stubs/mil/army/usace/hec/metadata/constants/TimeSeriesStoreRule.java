package mil.army.usace.hec.metadata.constants;

/**
 * Stand-in for the time-series and metadata library: how combined values treat the values already
 * stored at the same times. Times that hold no value yet always take the new value.
 */
public enum TimeSeriesStoreRule {
	/** Every stored value is replaced. */
	REPLACE_ALL(0),
	/** Stored values are kept, even missing ones. */
	DO_NOT_REPLACE(1),
	/** Only missing stored values are replaced. */
	REPLACE_MISSING_VALUES_ONLY(2);

	private final int _ruleConstant;

	TimeSeriesStoreRule(int ruleConstant) {
		_ruleConstant = ruleConstant;
	}

	public int getRuleConstant() {
		return _ruleConstant;
	}
}
