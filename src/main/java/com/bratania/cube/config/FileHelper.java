package com.bratania.cube.config;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** Creates a config file afresh before it is rewritten, and closes its streams. */
class FileHelper {
	/**
	 * Deletes the file if it exists, creates its folders and an empty file; null when it cannot
	 * be created.
	 */
	static File createFile(String fileName) {
		File file = new File(fileName);
		if (file.exists())
			file.delete();
		file.getParentFile().mkdirs();
		try {
			if (file.createNewFile())
				return file;
		} catch (IOException e) {
		}
		return null;
	}

	/** Closes c if it is not null; an error in closing is printed. */
	static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
