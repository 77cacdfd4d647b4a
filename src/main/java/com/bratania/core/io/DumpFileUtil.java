package com.bratania.core.io;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.bratania.base.LineBuffer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Small file helpers: text files read and written line by line (a path starting with
 * "file:///android_asset/" reads the app's assets), file name pieces, directory listing and the
 * media-scanner notice that makes a written file visible over USB.
 */
public final class DumpFileUtil {

	private static final String ASSET_PREFIX = "file:///android_asset/";

	private static InputStream open(Context context, String path) throws IOException {
		if (path.startsWith(ASSET_PREFIX)) {
			return context.getAssets().open(path.substring(ASSET_PREFIX.length()));
		}
		return new FileInputStream(path);
	}

	public static boolean exists(Context context, String path) {
		if (!path.startsWith(ASSET_PREFIX)) {
			return new File(path).exists();
		}
		try {
			open(context, path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The lines of a text file in the given charset (null: UTF-8), without the lines that start
	 * with comment ('\0': none). A missing file gives an empty list.
	 */
	public static ArrayList readLines(Context context, String path, char comment, String charset) {
		ArrayList lines = new ArrayList();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(open(context, path),
				charset == null ? "UTF-8" : charset))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (comment == '\0' || !line.startsWith(String.valueOf(comment))) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			// unreadable file: the lines read so far
		}
		return lines;
	}

	/** The same lines as readLines, in a LineBuffer to be read with nextLine. */
	public static LineBuffer readFile(Context context, String path, char comment, String charset) {
		LineBuffer buffer = new LineBuffer();
		for (Object line : readLines(context, path, comment, charset)) {
			byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
			buffer.write(bytes, bytes.length);
		}
		return buffer;
	}

	/** Writes each item as a line ("\r\n") in the given charset (null: UTF-8). */
	public static boolean writeLines(Context context, List lines, String path, String charset) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), charset == null ? "UTF-8" : charset)) {
			for (Object line : lines) {
				writer.write(line + "\r\n");
			}
		} catch (IOException e) {
			return false;
		}
		notifyFileChanged(context, path);
		return true;
	}

	/** Asks the media scanner to index the file, so it shows over USB at once. */
	public static void notifyFileChanged(Context context, String path) {
		if (context != null) {
			MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
		}
	}

	/** Creates the folder that holds path and makes the file known to the media scanner. */
	public static void prepareDirectory(Context context, String path) {
		File parent = new File(path).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		notifyFileChanged(context, path);
	}

	/** Files in dir (and its subfolders when recursive) whose names end with one of exts. */
	public static List listFiles(String dir, List exts, boolean recursive) {
		List result = new ArrayList();
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return result;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (recursive) {
					result.addAll(listFiles(file.getPath(), exts, true));
				}
				continue;
			}
			String name = file.getName().toLowerCase(Locale.ENGLISH);
			for (Object ext : exts) {
				if (name.endsWith(((String) ext).toLowerCase(Locale.ENGLISH))) {
					result.add(file);
					break;
				}
			}
		}
		return result;
	}

	/** The extension of a file path ("a/img.JPG" gives "JPG", or ".JPG" withDot); "" if none. */
	public static String getExtension(String path, boolean withDot) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		return name.substring(withDot ? dot : dot + 1);
	}

	/** path with its extension replaced by extension ("a/img.jpg", "jgw" gives "a/img.jgw"). */
	public static String buildFileName(String path, String extension) {
		int slash = path.lastIndexOf('/');
		int dot = path.lastIndexOf('.');
		String base = dot > slash ? path.substring(0, dot) : path;
		return base + "." + extension;
	}

	public static File buildFile(File file, String extension) {
		return new File(buildFileName(file.getPath(), extension));
	}

	/** The file name of a path without folder and extension, other than letters, digits, '-' and '_' as '_'. */
	public static String toSafeLabel(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return name.replaceAll("[^\\p{L}\\p{N}_-]", "_");
	}
}
