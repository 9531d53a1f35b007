package hec.io;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Base of the data containers that carry a DSS record between a file and its users: the file,
 * the record's pathname and its supplemental information (key, value text such as
 * "verticalDatumInfo").
 */
public class DataContainer implements Serializable
{
	public String fileName;
	public String fullName;
	public HashMap<String, String> supplementalInfo = new HashMap<String, String>();
}
