/*
 * Holds the file name, the record pathname and a string map of supplemental information shared by
 * every container subclass. The vertical datum methods store a datum in that map as two entries
 * and read it back. insertVerticalDatum and extractVerticalDatum must therefore agree on the keys
 * and on the base64 encoding.
 */
package hec.io;

import hec.util.TextUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import mil.army.usace.hec.metadata.VerticalDatumContainer;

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

	/**
	 * Returns the live map, not a copy, so changes made through it change this container.
	 */
	public HashMap<String, String> getSupplementalInfo()
	{
		return supplementalInfo;
	}

	/**
	 * Stores a vertical datum in the supplemental info: its information compressed as base64 text
	 * under "verticalDatumInfo", its current datum under "verticalDatum".
	 *
	 * @throws IOException if the information cannot be compressed
	 */
	public void insertVerticalDatum(VerticalDatumContainer verticalDatumContainer) throws IOException
	{
		supplementalInfo.put("verticalDatumInfo", TextUtil.compress(verticalDatumContainer.getVerticalDatumInfo(), "base64"));
		// A null current datum leaves any earlier verticalDatum entry in place rather than
		// removing it.
		if (verticalDatumContainer.getCurrentVerticalDatum() != null)
		{
			supplementalInfo.put("verticalDatum", verticalDatumContainer.getCurrentVerticalDatum());
		}
	}

	/**
	 * @return the vertical datum stored in the supplemental info, or null if there is none
	 * @throws IOException if the stored information is not compressed text
	 */
	public VerticalDatumContainer extractVerticalDatum() throws IOException
	{
		String info = supplementalInfo.get("verticalDatumInfo");
		// The current datum may be absent, in which case the container is built with null for it.
		return info == null ? null
			: new VerticalDatumContainer(TextUtil.uncompress(info, "base64"), supplementalInfo.get("verticalDatum"));
	}
}
