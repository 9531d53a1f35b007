/*
 * Stand-in for the outside rma.swing library: shared Insets values.
 */
package rma.swing;

import java.awt.Insets;

public class RmaInsets
{
	/** top 5, left 5, bottom 0, right 5 */
	public static final Insets INSETS5505 = new Insets(5, 5, 0, 5);
}
