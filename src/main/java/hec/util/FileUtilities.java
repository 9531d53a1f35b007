/*
 * Recurses depth-first in listFiles order, which is unspecified. Directories themselves are never
 * added, and one that can't be listed adds nothing.
 */
package hec.util;

import java.io.File;
import java.util.Vector;

/**
 * File system helpers.
 */
public class FileUtilities
{
	/**
	 * Every file under a directory, looking into its subdirectories.
	 *
	 * @param dir the directory
	 * @return the files, empty when dir is not a directory
	 */
	public static Vector<File> listAllFiles(File dir)
	{
		Vector<File> files = new Vector<File>();
		File[] children = dir.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				if (child.isDirectory())
				{
					files.addAll(listAllFiles(child));
				}
				else
				{
					files.add(child);
				}
			}
		}
		return files;
	}
}
