/*
 * Its fields are package-private, so only hec.model code can set or read them.
 */
package hec.model;

/**
 * One "date [time], value" entry of a seasonal text: the month, day and minute of the day of its
 * date, and its value.
 */
public class SeasonValuePair
{
	String timeString;
	int month;
	int day;
	int hecMin;
	double value;
}
