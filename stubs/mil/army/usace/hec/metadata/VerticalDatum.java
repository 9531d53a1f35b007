package mil.army.usace.hec.metadata;

/**
 * Stand-in for the time-series and metadata library: data that carries a vertical datum.
 */
public interface VerticalDatum {
	VerticalDatumContainer getVerticalDatumContainer();
}
