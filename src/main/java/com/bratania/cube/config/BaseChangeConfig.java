/*
 * Keeps one shared set of base-change correction offsets (latitude, longitude, altitude and x, y,
 * h) together with an original and a current reference point, and stores them as XML in
 * BaseChangeCorrectPar.cfg under the project's config directory. setCorrection and
 * setOriginalPoint change the in-memory state and then rewrite the file through saveConfig, while
 * loadConfig replaces the offsets and fills the two points from the file. Tag names, including
 * "CurrectPoint", must match between saveConfig and loadConfig for values to survive a round trip.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.project.ProjectManager;
import com.bratania.survey.record.PointRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class BaseChangeConfig {

	/**
	 * getCorrection hands out this instance itself. setCorrection copies into it, so earlier
	 * references see the new values, while resetCorrection and loadConfig replace it, leaving
	 * earlier references with the old ones.
	 */
	private CorrectionOffset correction = new CorrectionOffset(); // correction offsets
	private PointRecord originalPoint = new PointRecord();
	private PointRecord currentPoint = new PointRecord();
	
	// Singleton instance
	private static BaseChangeConfig mBaseChangePara = null;
	
	public static BaseChangeConfig getInstance() {
		if (mBaseChangePara == null)
			mBaseChangePara = new BaseChangeConfig();
		return mBaseChangePara;
	}
	
	public void resetCorrection() {
		correction = new CorrectionOffset();
	}
	
	/**
	 * Copies all six offset fields from c rather than keeping c, then persists them; the caller
	 * keeps ownership of c.
	 */
	public void setCorrection(CorrectionOffset c) {
		correction.dLatitude = c.dLatitude;
		correction.dLongitude = c.dLongitude;
		correction.dAltitude = c.dAltitude;
		correction.dx = c.dx;
		correction.dy = c.dy;
		correction.dh = c.dh;
		
		saveConfig();
	}
	
	public CorrectionOffset getCorrection() { return correction; }
	
	/**
	 * Stores O itself, not a copy, and clears only the three geodetic offsets, leaving dx, dy and
	 * dh unchanged; the return value is saveConfig's result.
	 */
	public boolean setOriginalPoint(PointRecord O, PointRecord C) {
		originalPoint = O;
		correction.dLatitude = 0;
		correction.dLongitude = 0;
		correction.dAltitude = 0;
		return saveConfig();
	}
	
	public PointRecord getOriginalPoint() { return originalPoint; }
	public PointRecord getCurrentPoint() { return currentPoint; }
	
	// Reads the base change correction settings
	public boolean loadConfig() {

		String strPath = ProjectManager.getInstance().getConfigDir() + "/BaseChangeCorrectPar.cfg";
		
		// Only the offsets are reset; the two points are filled in place, so any point field
		// missing from the file keeps its earlier value.
		correction = new CorrectionOffset();
		
		File file = new File(strPath);
		// Returns false with the offsets already zeroed when the file does not exist.
		if (!file.exists())
			return false;
		
		XmlPullParser parser = Xml.newPullParser();

		InputStream in = null;
		try {
			in = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		if (in == null)
			return false;
		
		try {
			parser.setInput(in, "UTF-8");
			int eventType = parser.getEventType();
			String tagName = "";
			String point = "";
			String value = "";
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					// Remembers which point block is open. The child tags below go to
					// originalPoint only when this is exactly "OriginalPoint", and to currentPoint
					// otherwise, including before any point tag has been seen.
					if (tagName.endsWith("OriginalPoint") || tagName.endsWith("CurrectPoint"))
						point = tagName;
					break;
				case XmlPullParser.TEXT:
					// A lone newline keeps the previous value. With tagName still naming the last
					// start tag, the newline after a closing tag reassigns the same value rather
					// than parsing "\n".
					if (!parser.getText().equals("\n")) {
						value = parser.getText();
					}
					// Skips empty text, which also covers the initial "" before any real text has
					// been read.
					if (value==null || value.equals(""))
						break;
					// Point fields such as Name go to the open point block, while the offset tags
					// further down are matched by name alone, whatever block was last opened.
					if (tagName.equals("Name")) {
						if (point.equals("OriginalPoint"))
							originalPoint.name = value;
						else
							currentPoint.name = value;
					}
					else if (tagName.equals("Latitude")) {
						if (point.equals("OriginalPoint"))
							originalPoint.blh.setDLatitude(NumberParser.parseDouble(value));
						else
							currentPoint.blh.setDLatitude(NumberParser.parseDouble(value));
					}
					else if (tagName.equals("Longitude")) {
						if (point.equals("OriginalPoint"))
							originalPoint.blh.setDLongitude(NumberParser.parseDouble(value));
						else
							currentPoint.blh.setDLongitude(NumberParser.parseDouble(value));
					}
					else if (tagName.equals("Altitude")) {
						if (point.equals("OriginalPoint"))
							originalPoint.blh.setDAltitude(NumberParser.parseDouble(value));
						else
							currentPoint.blh.setDAltitude(NumberParser.parseDouble(value));
					}
					else if (tagName.equals("North")) {
						if (point.equals("OriginalPoint"))
							originalPoint.xyh.setDx(NumberParser.parseDouble(value));
						else
							currentPoint.xyh.setDx(NumberParser.parseDouble(value));
					}
					else if (tagName.equals("East")) {
						if (point.equals("OriginalPoint"))
							originalPoint.xyh.setDy(NumberParser.parseDouble(value));
						else
							currentPoint.xyh.setDy(NumberParser.parseDouble(value));
					}
					else if (tagName.equals("Height")) {
						if (point.equals("OriginalPoint"))
							originalPoint.xyh.setDh(NumberParser.parseDouble(value));
						else
							currentPoint.xyh.setDh(NumberParser.parseDouble(value));
					}
					else if (tagName.equals("PointType")) {
						if (point.equals("OriginalPoint"))
							originalPoint.pointType = NumberParser.parseInt(value);
						else
							currentPoint.pointType = NumberParser.parseInt(value);
					}
					else if (tagName.equals("CoordinateType")) {
						if (point.equals("OriginalPoint"))
							originalPoint.coordinateType = NumberParser.parseInt(value);
						else
							currentPoint.coordinateType = NumberParser.parseInt(value);
					}
					else if (tagName.equals("GPSID")) {
						if (point.equals("OriginalPoint"))
							originalPoint.gpsId = value;
						else
							currentPoint.gpsId = value;
					}
					else if (tagName.equals("DLatitude"))
						correction.dLatitude = NumberParser.parseDouble(value);
					else if (tagName.equals("DLongitude"))
						correction.dLongitude = NumberParser.parseDouble(value);
					else if (tagName.equals("DAltitude"))
						correction.dAltitude = NumberParser.parseDouble(value);
					else if (tagName.equals("Dx"))
						correction.dx = NumberParser.parseDouble(value);
					else if (tagName.equals("Dy"))
						correction.dy = NumberParser.parseDouble(value);
					else if (tagName.equals("Dh"))
						correction.dh = NumberParser.parseDouble(value);
					
					break;
				}
				
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Returns true even after a parse or I/O error; fields read before the error are kept.
		return true;
	}
	
	// Saves the base change correction settings
	public boolean saveConfig() {
		
		String strPath = ProjectManager.getInstance().getConfigDir() + "/BaseChangeCorrectPar.cfg";
		
		File file = new File(strPath);
    	// The file is rebuilt from scratch rather than edited, so every field is rewritten on each
    	// save.
    	if (file.exists())
    		file.delete();
    	file.getParentFile().mkdirs();
		
		try {
			file.createNewFile();
			LicenseManager.scanMediaFile(file.getPath(), false);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		
		XmlSerializer s = Xml.newSerializer();
		XmlTagWriter w = new XmlTagWriter(s);
		FileWriter fw = null;
		try {
			fw = new FileWriter(file);
			s.setOutput(fw);
			
			w.startDocument("UTF-8");
			// Nesting is HEAD, BaseChangeConfig, then CorrectParameter and CorrectCoordinate;
			// loadConfig ignores the enclosing tags and keys only on the leaf names.
			w.startTag("HEAD");
			w.startTag("BaseChangeConfig");
			w.writeElement("Ver", "1.0.1.1");	
			
			// correction parameters
			w.startTag("CorrectParameter");
			w.writeElement("DLatitude", String.valueOf(correction.dLatitude));
			w.writeElement("DLongitude", String.valueOf(correction.dLongitude));
			w.writeElement("DAltitude", String.valueOf(correction.dAltitude));
			w.writeElement("Dx", String.valueOf(correction.dx));
			w.writeElement("Dy", String.valueOf(correction.dy));
			w.writeElement("Dh", String.valueOf(correction.dh));
			w.endTag("CorrectParameter");
			
			// reference points
			w.startTag("CorrectCoordinate");
			w.startTag("OriginalPoint");
			w.writeElement("Name", originalPoint.name);
			w.writeElement("Latitude", String.valueOf(originalPoint.blh.getDLatitude()));
			w.writeElement("Longitude", String.valueOf(originalPoint.blh.getDLongitude()));
			w.writeElement("Altitude", String.valueOf(originalPoint.blh.getDAltitude()));
			w.writeElement("North", String.valueOf(originalPoint.xyh.getDx()));
			w.writeElement("East", String.valueOf(originalPoint.xyh.getDy()));
			w.writeElement("Height", String.valueOf(originalPoint.xyh.getDh()));
			w.writeElement("PointType", String.valueOf(originalPoint.pointType));
			w.writeElement("CoordinateType", String.valueOf(originalPoint.coordinateType));
			// String.valueOf writes a null gpsId as the text "null", which loadConfig then reads
			// back as that four-letter string.
			w.writeElement("GPSID", String.valueOf(originalPoint.gpsId));
			w.endTag("OriginalPoint");
			// loadConfig recognises this block only by the suffix "CurrectPoint". If the tag name
			// changed here alone, point would still read "OriginalPoint", and the current point's
			// values would overwrite the original point on load.
			w.startTag("CurrectPoint");
			w.writeElement("Name", currentPoint.name);
			w.writeElement("Latitude", String.valueOf(currentPoint.blh.getDLatitude()));
			w.writeElement("Longitude", String.valueOf(currentPoint.blh.getDLongitude()));
			w.writeElement("Altitude", String.valueOf(currentPoint.blh.getDAltitude()));
			w.writeElement("North", String.valueOf(currentPoint.xyh.getDx()));
			w.writeElement("East", String.valueOf(currentPoint.xyh.getDy()));
			w.writeElement("Height", String.valueOf(currentPoint.xyh.getDh()));
			w.writeElement("PointType", String.valueOf(currentPoint.pointType));
			w.writeElement("CoordinateType", String.valueOf(currentPoint.coordinateType));
			w.writeElement("GPSID", String.valueOf(currentPoint.gpsId));
			w.endTag("CurrectPoint");
			w.endTag("CorrectCoordinate");
			
			w.endTag("BaseChangeConfig");
			w.endTag("HEAD");
			
			// finish writing
			s.endDocument();
			s.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			FileHelper.closeQuietly(fw);
		}
		
		return true;
	}
	
}
