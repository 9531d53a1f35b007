package hec.appInterface;

/**
 * The workspace the host application has open.
 */
public interface Workspace
{
	/**
	 * @return the directory of the workspace
	 */
	String getWorkspacePath();
}
