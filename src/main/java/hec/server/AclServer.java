/*
 * AclServerProxy passes allowsUnsecuredCmd each called method's name, and true skips the list
 * check.
 */
package hec.server;

/**
 * A server whose calls pass an access control list, read from the file it names.
 * AclServerProxy asks it which commands need no access check.
 */
public interface AclServer
{
	public String getAclFileName();

	public boolean allowsUnsecuredCmd(String cmd);
}
