package mil.army.usace.hec.metadata;

/**
 * Stand-in for the time-series and metadata library: anything that names a parameter, such as
 * "Flow" or "Flow-Out".
 */
public interface IParameter {
	String getParameter();
}
