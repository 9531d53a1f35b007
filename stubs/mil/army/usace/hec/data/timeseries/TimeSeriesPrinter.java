package mil.army.usace.hec.data.timeseries;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import mil.army.usace.hec.metadata.constants.NumericalConstants;

/**
 * Stand-in for the time-series and metadata library: prints a series' values or statistics as a
 * table on standard output, in UTC and with three decimals unless told otherwise.
 */
public class TimeSeriesPrinter {
	private static final String DEFAULT_PATTERN = "0.000";
	private final TimeSeries _timeSeries;
	private final PrintStream _out = System.out;

	public TimeSeriesPrinter(TimeSeries timeSeries) {
		_timeSeries = timeSeries;
	}

	public void tabulateValues() {
		tabulateValues(TimeZone.getTimeZone("UTC"));
	}

	public void tabulateValues(TimeZone timeZone) {
		tabulateValues(timeZone, DEFAULT_PATTERN);
	}

	public void tabulateValues(TimeZone timeZone, String numberFormatPattern) {
		_out.println(_timeSeries);
		long[] times = _timeSeries.getTimes();
		double[] values = _timeSeries.getValues();
		for (int i = 0; i < values.length; i++) {
			final int index = i;
			String quality = _timeSeries.getQuality().map(q -> "  " + q.getQualitySymbols(new long[] {times[index]})
					.firstEntry().getValue()).orElse("");
			_out.println(time(times[i], timeZone) + "  " + value(values[i], numberFormatPattern) + quality);
		}
	}

	public void tabulateStatistics() {
		tabulateStatistics(TimeZone.getTimeZone("UTC"));
	}

	public void tabulateStatistics(TimeZone timeZone) {
		tabulateStatistics(timeZone, DEFAULT_PATTERN);
	}

	public void tabulateStatistics(TimeZone timeZone, String numberFormatPattern) {
		TimeSeriesStatistics statistics = _timeSeries.getTimeSeriesStatistics();
		_out.println(_timeSeries);
		_out.println("Values okay:        " + statistics.getNumberValuesOkay());
		_out.println("Values missing:     " + statistics.getNumberValuesMissing());
		_out.println("Values rejected:    " + statistics.getNumberValuesReject());
		_out.println("Values questioned:  " + statistics.getNumberValuesQuestion());
		_out.println("Values protected:   " + statistics.getNumberValuesProtected());
		_out.println("Maximum:            " + value(statistics.getMaxValue(), numberFormatPattern) + " at "
				+ time(statistics.getMaxValueTime(), timeZone));
		_out.println("Minimum:            " + value(statistics.getMinValue(), numberFormatPattern) + " at "
				+ time(statistics.getMinValueTime(), timeZone));
		_out.println("Average:            " + value(statistics.getAveValue(), numberFormatPattern));
	}

	private static String time(long time, TimeZone timeZone) {
		if (time == Long.MIN_VALUE) {
			return "-";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		format.setTimeZone(timeZone);
		return format.format(new Date(time));
	}

	private static String value(double value, String numberFormatPattern) {
		return value == NumericalConstants.MISSING_VALUE ? "missing" : new DecimalFormat(numberFormatPattern).format(value);
	}
}
