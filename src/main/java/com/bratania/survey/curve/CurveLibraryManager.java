/*
 * Keeps the project's curve library as a lazily created singleton list of CurveItem and moves it
 * to and from a comma-separated text file in the project's data directory. loadDefault replaces
 * the list with the default file's contents, importFile appends a file's curves to what is already
 * held, and save rewrites the default file from the list in order. The index-based accessors
 * ignore out-of-range indexes instead of throwing.
 */
package com.bratania.survey.curve;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.project.ProjectManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The curve library of the project, kept in Data/CurveLibrary.SC, one curve per line:
 * type,subType,name,mileage,mileageType,radius,length,offsetAngle,offsetAngleType,centerType,
 * start N,E,H,end N,E,H,ref N,E,H,refMode,refAzimuth,startMileage,totalLength.
 */
public class CurveLibraryManager {
	private static CurveLibraryManager instance = null;
	/**
	 * List order is file order, and it is the index space used by getItem, updateItem and
	 * removeItem.
	 */
	private final ArrayList<CurveItem> items = new ArrayList<CurveItem>();

	public static CurveLibraryManager getInstance() {
		if (instance == null)
			instance = new CurveLibraryManager();
		return instance;
	}

	public int getCount() {
		return items.size();
	}

	public CurveItem getItem(int index) {
		// An index outside 0..size-1, such as -1 or getCount(), gives null rather than an
		// exception.
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public void addItem(CurveItem item) {
		items.add(item);
	}

	public void updateItem(int index, CurveItem item) {
		if (index >= 0 && index < items.size())
			items.set(index, item);
	}

	public void removeItem(int index) {
		if (index >= 0 && index < items.size())
			items.remove(index);
	}

	public void clear() {
		items.clear();
	}

	private static String defaultPath() {
		return ProjectManager.getInstance().getDataDir() + "/CurveLibrary.SC";
	}

	public void loadDefault() {
		// The list is cleared first so the default file replaces the curves instead of adding to
		// them; if the file is missing the list stays empty.
		items.clear();
		importFile(defaultPath());
	}

	public boolean save() {
		// FileWriter truncates the default file, and try-with-resources closes it on both success
		// and IOException.
		try (FileWriter writer = new FileWriter(defaultPath())) {
			for (CurveItem c : items) {
				// Each curve is one line of 23 fields, with coordinates at 4 decimals and both
				// angles at 8. The name goes out raw through %s, so a name containing commas
				// yields extra fields that importFile rejoins.
				writer.write(StringFormatter.formatLocale(Locale.CHINESE,
						"%d,%d,%s,%.4f,%d,%.4f,%.4f,%.8f,%d,%d,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%d,%.8f,%.4f,%.4f\r\n",
						c.type, c.subType, c.name, c.mileage, c.mileageType, c.radius, c.length, c.offsetAngle,
						c.offsetAngleType, c.centerType, c.startPoint.coord.getDx(), c.startPoint.coord.getDy(),
						c.startPoint.coord.getDh(), c.endPoint.coord.getDx(), c.endPoint.coord.getDy(), c.endPoint.coord.getDh(),
						c.refPoint.coord.getDx(), c.refPoint.coord.getDy(), c.refPoint.coord.getDh(), c.refMode, c.refAzimuth,
						c.startMileage, c.totalLength));
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Adds the curves of a library file; a name that held commas is rejoined, and lines of fewer than 23 fields are skipped. */
	public boolean importFile(String path) {
		// A missing file returns false and leaves the list untouched.
		if (!new File(path).exists())
			return false;
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// String.split drops trailing empty strings, so an empty line gives one field and
				// is skipped below.
				String[] f = line.split(",");
				// More than 23 fields can only come from commas inside the name, which sits at
				// index 2.
				if (f.length > 23)
					f = joinName(f);
				if (f.length < 23)
					continue;
				CurveItem c = new CurveItem();
				c.type = NumberParser.parseInt(f[0]);
				c.subType = NumberParser.parseInt(f[1]);
				c.name = f[2];
				c.mileage = NumberParser.parseDouble(f[3]);
				c.mileageType = NumberParser.parseInt(f[4]);
				c.radius = NumberParser.parseDouble(f[5]);
				c.length = NumberParser.parseDouble(f[6]);
				c.offsetAngle = NumberParser.parseDouble(f[7]);
				c.offsetAngleType = NumberParser.parseInt(f[8]);
				c.centerType = NumberParser.parseInt(f[9]);
				c.startPoint.coord.setDx(NumberParser.parseDouble(f[10]));
				c.startPoint.coord.setDy(NumberParser.parseDouble(f[11]));
				c.startPoint.coord.setDh(NumberParser.parseDouble(f[12]));
				c.endPoint.coord.setDx(NumberParser.parseDouble(f[13]));
				c.endPoint.coord.setDy(NumberParser.parseDouble(f[14]));
				c.endPoint.coord.setDh(NumberParser.parseDouble(f[15]));
				c.refPoint.coord.setDx(NumberParser.parseDouble(f[16]));
				c.refPoint.coord.setDy(NumberParser.parseDouble(f[17]));
				c.refPoint.coord.setDh(NumberParser.parseDouble(f[18]));
				c.refMode = NumberParser.parseInt(f[19]);
				c.refAzimuth = NumberParser.parseDouble(f[20]);
				c.startMileage = NumberParser.parseDouble(f[21]);
				c.totalLength = NumberParser.parseDouble(f[22]);
				// Curves are appended after any already held, so importing twice duplicates them.
				items.add(c);
			}
			// Returns true even when some lines were skipped as too short.
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Rejoins a name that held commas; the fields after the name are always 20. */
	private static String[] joinName(String[] f) {
		// For example, the name "A,B" splits into 24 fields, so extra is 1, g[2] becomes "A,B",
		// and fields 4..23 move to 3..22.
		int extra = f.length - 23;
		String[] g = new String[23];
		g[0] = f[0];
		g[1] = f[1];
		StringBuilder name = new StringBuilder(f[2]);
		for (int i = 1; i <= extra; i++)
			name.append(',').append(f[2 + i]);
		g[2] = name.toString();
		// Copies the last 20 fields, counted from the end of the line.
		System.arraycopy(f, 3 + extra, g, 3, 20);
		return g;
	}
}
