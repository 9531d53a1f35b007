package mil.army.usace.hec.metadata;

import java.io.Serializable;

/**
 * Stand-in for the time-series and metadata library: the vertical datum information of a series,
 * carried as a whole from a record to the series built from it.
 */
public class VerticalDatumContainer implements Serializable {
	private static final long serialVersionUID = 1L;
}
