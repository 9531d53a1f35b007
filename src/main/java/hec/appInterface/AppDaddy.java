package hec.appInterface;

import java.awt.Frame;

/**
 * Holds the parts the host application hands in: its main frame and its open workspace.
 * Either is null while no host application has set it.
 */
public class AppDaddy
{
	private static Frame _frame;
	private static Workspace _workspace;

	public static Frame getFrame()
	{
		return _frame;
	}

	public static void setFrame(Frame frame)
	{
		_frame = frame;
	}

	public static Workspace getWorkspace()
	{
		return _workspace;
	}

	public static void setWorkspace(Workspace workspace)
	{
		_workspace = workspace;
	}
}
