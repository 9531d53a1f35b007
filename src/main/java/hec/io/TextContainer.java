/*
 * Holds a text record's contents in one public field next to the inherited file name and pathname.
 */
package hec.io;

/**
 * Carries the text of a DSS text record.
 */
public class TextContainer extends DataContainer
{
	public String text;

	public TextContainer()
	{
	}
}
