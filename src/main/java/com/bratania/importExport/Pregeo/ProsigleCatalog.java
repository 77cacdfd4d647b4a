/*
 * Loads a two-column, comma-separated asset into sorted "second|first" strings and answers
 * case-insensitive lookups from the second column to the first. init builds the single instance.
 * Because deferLoad starts true, loading waits until the first lookup or listKeys call. A failed
 * load shows a toast and is tried again on the next call. The entry list and the loaded flag are
 * static, so every instance shares them.
 */
package com.bratania.importExport.Pregeo;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public final class ProsigleCatalog
{
	static ProsigleCatalog instance;
	static boolean deferLoad = true;
	static boolean loaded    = false;

	private ProsigleCatalog(Context context) {
		if (! deferLoad)
			loadEntries(context);
	}
	
	public static void init(Context context) {
		instance = new ProsigleCatalog(context);
	}
	
	public static ProsigleCatalog getInstance() {
		return instance;
	}

	private static ArrayList<String> entries = null;

	private void loadEntries(Context context)
	{
		if (loaded)
			return;
		
		String error = "";
		entries = new ArrayList<String>();
		
		try {
			BufferedReader reader = new BufferedReader(
				new InputStreamReader(context.getAssets().open("Pregeo_Prosigle.bin"), "Cp1252"));
				
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] temp = line.split(",");
				// Lines that do not split into exactly two parts are skipped; "A,B" is stored as
				// "B|A".
				if (temp.length == 2)
					entries.add(temp[1] + "|" + temp[0]);
			}
		
			reader.close();
			// Sorting the whole "second|first" strings orders the keys for listKeys.
			Collections.sort(entries);
		}
		catch (IOException ioe) {
			error = ioe.toString();
		}

		if ( ! error.isEmpty())
			Toast.makeText(context, "Could not load Pregeo_Prosigle.bin\r\n" + error, Toast.LENGTH_SHORT).show();
		else
			loaded = true;
	}
	
	public String lookup(Context context, String code)
	{
		if ( ! loaded) {
			loadEntries(context);
			if ( ! loaded)
				return "";
		}

		String[] temp;
		// split takes a regular expression, and a bare "|" would match the empty string, so the
		// separator is quoted.
		String matcher = Pattern.quote("|"); // avoid surprises here
		
		// Linear scan in which the first matching key wins; an unknown code gives "".
		for (String entry : entries) {
			temp = entry.split(matcher);
			if ((temp.length == 2) && (temp[0].compareToIgnoreCase(code) == 0))
				return temp[1];
		}
		
		return "";
	}
	
	public ArrayList listKeys(Context context)
	{
		ArrayList res = new ArrayList();
		
		if ( ! loaded) {
			loadEntries(context);
			if ( ! loaded)
				return res;
		}

		String[] temp;
		String matcher = Pattern.quote("|"); // avoid surprises here
		
		// Returns the second-column values in sorted order, or an empty list if loading fails.
		for (String entry : entries) {
			temp = entry.split(matcher);
			if (temp.length == 2)
				res.add(temp[0]);
		}
		
		return res;
	}
}
