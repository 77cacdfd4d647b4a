package com.bratania.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/** Folder and file helpers for the project and storage screens. */
public final class FileUtils {

	/** Creates the folder and its parents; true when it exists afterwards. */
	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean ensureDir(String path) {
		return createDirectory(path);
	}

	public static boolean pathExists(String path) {
		return path != null && !path.isEmpty() && new File(path).exists();
	}

	/** True when path names a folder (created first when create is set). */
	public static boolean checkPath(String path, boolean create) {
		if (path == null || path.isEmpty()) {
			return false;
		}
		return create ? createDirectory(path) : new File(path).isDirectory();
	}

	/** Copies a file; false when the source cannot be read or the copy not written. */
	public static boolean copyFile(String source, String target) {
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/** Names of the files in dir with the extension ext (any case), sorted; null without dir. */
	public static String[] listFilesByExtension(String dir, String ext) {
		return listFilesExcluding(dir, ext, null);
	}

	/** As listFilesByExtension, without the file named excluded. */
	public static String[] listFilesExcluding(String dir, String ext, String excluded) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return null;
		}
		String suffix = "." + ext.toLowerCase(Locale.ENGLISH);
		ArrayList<String> names = new ArrayList<>();
		for (File file : files) {
			String name = file.getName();
			if (file.isFile() && name.toLowerCase(Locale.ENGLISH).endsWith(suffix) && !name.equals(excluded)) {
				names.add(name);
			}
		}
		java.util.Collections.sort(names);
		return names.toArray(new String[0]);
	}
}
