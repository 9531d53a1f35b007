/*
 * Static getters for the host frame and workspace; both always return null, so every caller must
 * cope with null.
 */
package hec.appInterface;

import java.awt.Frame;

/**
 * The parts the host application hands in: its main frame and its open workspace.
 * No host application runs in this program, so both are null.
 */
public class AppDaddy
{
	public static Frame getFrame()
	{
		return null;
	}

	public static Workspace getWorkspace()
	{
		return null;
	}
}
