/*
 * Holds the id and session key as public mutable fields, so it can be sent and filled without
 * accessors.
 */
package hec.lang;

import java.io.Serializable;

/**
 * A logged-in user as the login server hands it out: the user id and the session key
 * the login server gave that user.
 */
public class UserIdKey implements Serializable
{
	public String userId;
	public long key;
}
