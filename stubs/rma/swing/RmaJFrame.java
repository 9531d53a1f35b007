/*
 * Stand-in for the outside rma.swing library: the application frame and the lookup of the
 * window on top.
 */
package rma.swing;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JFrame;

public class RmaJFrame extends JFrame
{
	/**
	 * The active window, else the first visible frame, else null.
	 */
	public static Window getTopWindow()
	{
		Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if( active != null )
		{
			return active;
		}
		for( Frame frame : Frame.getFrames() )
		{
			if( frame.isVisible() )
			{
				return frame;
			}
		}
		return null;
	}
}
