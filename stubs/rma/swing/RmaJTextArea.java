/*
 * Stand-in for the outside rma.swing library: the text area used in message panels.
 */
package rma.swing;

import javax.swing.JTextArea;

public class RmaJTextArea extends JTextArea
{
	public RmaJTextArea()
	{
		super();
	}
}
