package com.bratania.cube.config;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Reads the start of a text file, e.g. for an import preview. */
public class TextFileReader {

	/** The first maxLines lines of the file joined with separator; "" when it cannot be read. */
	public static String readFirstLines(String fileName, String separator, int maxLines) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			String line;
			for (int i = 0; i < maxLines && (line = reader.readLine()) != null; i++)
				text.append(i == 0 ? "" : separator).append(line);
			reader.close();
		} catch (IOException e) {
			return "";
		}
		return text.toString();
	}
}
