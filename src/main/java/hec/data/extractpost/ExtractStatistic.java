/*
 * Serializable pair of counts that start at 0; each setter replaces its count rather than adding
 * to it.
 */
package hec.data.extractpost;

import java.io.Serializable;

/**
 * The counts of a data set stored: the values written and how many of them were missing.
 */
public class ExtractStatistic implements Serializable
{
	private int _numberWrittenValues;
	private int _numberMissingValues;

	public void setNumberWrittenValues(int numberWrittenValues)
	{
		_numberWrittenValues = numberWrittenValues;
	}

	public void setNumberMissingValues(int numberMissingValues)
	{
		_numberMissingValues = numberMissingValues;
	}
}
