/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package hec.lang;

/**
 * Thrown when data cannot be exported as asked, such as a missing output file or input record.
 */
public class ExportException extends Exception
{
	public ExportException(String message)
	{
		super(message);
	}
}
