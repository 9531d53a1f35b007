/*
 * Returns the Java user.name property, the account this program runs under, whoever the caller is.
 */
package hec.lang;

/**
 * The id of the user on whose behalf the current call runs. Nothing passes a caller's id
 * along with a call, so this is the user that runs this program.
 */
public class UserId
{
	public static String getUserId()
	{
		return System.getProperty("user.name");
	}
}
