/*
 * Names the variable that holds the install directory and reads its value.
 */
package hec.lang;

/**
 * Where the application is installed. The home is read from the system property named by the
 * home variable, else from the environment variable of that name.
 */
public class ApplicationProperties
{
	private static final String APP_HOME_VARIABLE = "CWMS_HOME";

	/**
	 * @return the name of the variable that holds the application home
	 */
	public static String getAppHomeVariable()
	{
		return APP_HOME_VARIABLE;
	}

	/**
	 * @return the application home directory, or null when it is not set
	 */
	public static String getAppHome()
	{
		// The environment value is only the default, so a system property of the same name always
		// wins; the result is null when neither is set.
		return System.getProperty(APP_HOME_VARIABLE, System.getenv(APP_HOME_VARIABLE));
	}
}
