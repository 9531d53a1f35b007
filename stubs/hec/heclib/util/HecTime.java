/*
 * Stand-in for hec.heclib.util.HecTime of the DSS library, written from its callers in this
 * project: a date and time held as DSS minutes, the minutes since 31 Dec 1899 00:00, so that
 * 01Jan1900 00:00 is 1440 (day 1 of the base year). A new HecTime is undefined.
 */
package hec.heclib.util;

import java.io.Serializable;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * date ignores its style argument and always gives the style 104 form, unlike the library's
 * HecTime, whose styles give different date forms. set(String) reports a failed parse only by
 * leaving the time undefined. Unless showTimeAsBeginningOfDay(true) is set, midnight shows as 2400
 * of the day before.
 */
public class HecTime implements Serializable
{
	private static final int UNDEFINED = Integer.MIN_VALUE;
	private static final LocalDateTime BASE = LocalDateTime.of(1899, 12, 31, 0, 0);
	private static final long BASE_DAY = BASE.toLocalDate().toEpochDay();
	/** DSS minutes of 1 Jan 1970 00:00. */
	private static final long EPOCH = -BASE_DAY * 1440;
	private static final String MONTHS = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC";
	/** A date "ddMMM[yyyy]"; without a year it falls in the base year 1900. */
	private static final String DATE = "(\\d{1,2})([A-Za-z]{3})(\\d{4})?";
	/** A time of day "hhmm" or "hh:mm"; 2400 is the end of the day. */
	private static final String TIME = "(\\d{1,2}):?(\\d{2})";
	private static final Pattern DATE_TIME = Pattern.compile(DATE + "(?:[\\s,:]+" + TIME + ")?");

	private int _minutes = UNDEFINED;
	/** Minutes that add(1) moves on; see setTimeIncrement. */
	private int _increment = 1;
	/** Midnight shows as 0000 of the new day when true, as 2400 of the day before when false. */
	private boolean _beginningOfDay = false;

	public HecTime()
	{
	}

	public HecTime(HecTime time)
	{
		set(time);
	}

	/** Sets a date and optional time such as "01Jan2000 0600", "01JAN2000:06:00" or "15Mar"; undefined when it does not parse. */
	public void set(String dateTime)
	{
		Matcher m = DATE_TIME.matcher(dateTime == null ? "" : dateTime.trim());
		int day = m.matches() ? julian(m) : UNDEFINED;
		_minutes = day == UNDEFINED ? UNDEFINED : day * 1440 + (m.group(4) == null ? 0 : minutes(m.group(4), m.group(5)));
	}

	public void set(int minutes)
	{
		_minutes = minutes;
	}

	public void set(HecTime time)
	{
		_minutes = time._minutes;
	}

	/** Takes the calendar's wall-clock time in its own zone, truncated to the minute. */
	public void set(Calendar cal)
	{
		set(LocalDateTime.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
			cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
	}

	/** Takes epoch milliseconds as the wall-clock time offsetMinutes east of UTC. */
	public void setTimeInMillis(long millis, int offsetMinutes)
	{
		_minutes = (int) (EPOCH + Math.floorDiv(millis, 60000L) + offsetMinutes);
	}

	/** The stored wall-clock time read as UTC. */
	public long getTimeInMillis()
	{
		return (_minutes - EPOCH) * 60000L;
	}

	/** The stored wall-clock time read in the calendar's zone. */
	public long getTimeInMillis(Calendar cal)
	{
		LocalDateTime t = dateTime();
		Calendar c = (Calendar) cal.clone();
		c.clear();
		c.set(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth(), t.getHour(), t.getMinute(), 0);
		return c.getTimeInMillis();
	}

	/** The stored wall-clock time taken as offsetMinutes east of UTC. */
	public Date getJavaDate(int offsetMinutes)
	{
		return new Date(getTimeInMillis() - offsetMinutes * 60000L);
	}

	/** DSS minutes: julian day * 1440 + minutes of the day. */
	public int value()
	{
		return _minutes;
	}

	public boolean isDefined()
	{
		return _minutes != UNDEFINED;
	}

	public boolean isDateDefined()
	{
		return _minutes != UNDEFINED;
	}

	public int dayOfYear()
	{
		return dateTime().getDayOfYear();
	}

	public int minutesSinceMidnight()
	{
		return Math.floorMod(_minutes, 1440);
	}

	/** Moves by count intervals; 43200 and 525600 minutes are calendar months and years. */
	public void increment(int count, int intervalMinutes)
	{
		LocalDateTime t = dateTime();
		if (intervalMinutes == 525600) set(t.plusYears(count));
		else if (intervalMinutes == 43200) set(t.plusMonths(count));
		else _minutes += count * intervalMinutes;
	}

	/** The unit of add: 1 = minutes, 2 = hours. */
	public void setTimeIncrement(int unit)
	{
		_increment = unit == 2 ? 60 : 1;
	}

	public void add(int count)
	{
		_minutes += count * _increment;
	}

	public boolean lessThan(HecTime time)
	{
		return _minutes < time._minutes;
	}

	public boolean greaterThan(HecTime time)
	{
		return _minutes > time._minutes;
	}

	public boolean lessThanEqualTo(HecTime time)
	{
		return _minutes <= time._minutes;
	}

	public void showTimeAsBeginningOfDay(boolean beginning)
	{
		_beginningOfDay = beginning;
	}

	/** The date as "ddMMMyyyy" in upper case, the form of style 104, the only one used. */
	public String date(int style)
	{
		// For 2400 the date is taken one minute back, so 01JAN2000 00:00 shows as 31DEC1999 with
		// the time 24:00.
		LocalDateTime t = dateTime().minusMinutes(endOfDay() ? 1 : 0);
		return String.format("%02d%s%04d", t.getDayOfMonth(), MONTHS.substring(t.getMonthValue() * 3 - 3, t.getMonthValue() * 3), t.getYear());
	}

	/** The time of day as "HH:mm". */
	public String time()
	{
		int m = endOfDay() ? 1440 : minutesSinceMidnight();
		return String.format("%02d:%02d", m / 60, m % 60);
	}

	public String toString()
	{
		return isDefined() ? date(104) + " " + time() : "";
	}

	/** Sets julian[0] to the days since 31 Dec 1899 of a date "ddMMM[yyyy]". */
	public static void datjul(String date, int[] julian)
	{
		Matcher m = Pattern.compile(DATE).matcher(date == null ? "" : date.trim());
		julian[0] = m.matches() ? julian(m) : UNDEFINED;
	}

	/** Fills year, month and day of a julian day. */
	public static void jliymd(int julian, int[] ymd)
	{
		LocalDate d = LocalDate.ofEpochDay(BASE_DAY + julian);
		ymd[0] = d.getYear();
		ymd[1] = d.getMonthValue();
		ymd[2] = d.getDayOfMonth();
	}

	/** Minutes of the day of "hhmm" or "hh:mm". */
	public static int ihm2m_2(String hhmm)
	{
		Matcher m = Pattern.compile(TIME).matcher(hhmm == null ? "" : hhmm.trim());
		return m.matches() ? minutes(m.group(1), m.group(2)) : UNDEFINED;
	}

	private boolean endOfDay()
	{
		return !_beginningOfDay && minutesSinceMidnight() == 0;
	}

	private LocalDateTime dateTime()
	{
		return BASE.plusMinutes(_minutes);
	}

	private void set(LocalDateTime t)
	{
		_minutes = (int) ChronoUnit.MINUTES.between(BASE, t);
	}

	private static int minutes(String hours, String minutes)
	{
		return Integer.parseInt(hours) * 60 + Integer.parseInt(minutes);
	}

	private static int julian(Matcher m)
	{
		int month = MONTHS.indexOf(m.group(2).toUpperCase());
		try {
			LocalDate d = LocalDate.of(m.group(3) == null ? 1900 : Integer.parseInt(m.group(3)), month / 3 + 1, Integer.parseInt(m.group(1)));
			return month < 0 || month % 3 != 0 ? UNDEFINED : (int) (d.toEpochDay() - BASE_DAY);
		} catch (DateTimeException e) {
			return UNDEFINED;
		}
	}
}
