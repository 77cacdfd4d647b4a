/*
 * Keeps one shared antenna height setting (measurement type, height and slant length from
 * MeasureHeightBase) and stores it as XML in AntennaConfig.cfg under the project's config
 * directory. loadConfig first restores the defaults and then overwrites only the height and mode
 * it finds in the file, so a missing file or tag leaves the defaults in place. saveConfig rewrites
 * the whole file from the current fields and adds the corrected height.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.device.config.MeasureHeightBase;
import com.bratania.device.config.MeasureType;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** 
 *  Antenna height settings
 **/
public class AntennaConfig extends MeasureHeightBase{
	
	// Singleton instance
	private static AntennaConfig mAntenna = null;
	
	/**
	 * Created on the first call; every later call returns that same object, so loaded values are
	 * shared by all callers.
	 */
	public static AntennaConfig getInstance() {
		if (mAntenna == null)
			mAntenna = new AntennaConfig();
		return mAntenna;
	}
	
	// Restores the default settings
	public void resetDefaults() {
		measureType = MeasureType.Upright;
		height = 0;
		slantLength = 0;
	}
	
	// Reads the antenna height settings
	public boolean loadConfig() {
		
		// Resetting first means that a missing file, an unreadable file or a file without some tag
		// still leaves defined values rather than leftovers from an earlier load.
		resetDefaults();
		
		String strPath = ProjectManager.getInstance().getConfigDir() + "/AntennaConfig.cfg";
		
		File file = new File(strPath);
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
			String value = "";
			while(eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tagName = parser.getName();
					break;
				case XmlPullParser.TEXT:
					// A lone newline keeps the previous value. Because tagName still holds the
					// last start tag, the newline after </MeasureHeight> reassigns the same height
					// instead of parsing "\n" as a number.
					if (!parser.getText().equals("\n")) {
						value = parser.getText();
					}
					if (tagName.equals("MeasureHeight"))
						height = NumberParser.parseDouble(value);
					else if (tagName.equals("Mode"))
						measureType = MeasureType.fromCode(NumberParser.parseInt(value));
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
		
		// Reached even after a parse or I/O error, so true means only that the file existed and
		// could be opened; values read before the error are kept.
		return true;
	}
	
	// Saves the antenna height settings
	public boolean saveConfig() {
		
		String strPath = ProjectManager.getInstance().getConfigDir() + "/AntennaConfig.cfg";
		
		File file = new File(strPath);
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
			w.startTag("HEAD");
			w.startTag("View_Config");
			w.writeElement("Ver", "1.0.1.1");	
			
			w.startTag("Antenna");
			w.writeElement("MeasureHeight", String.valueOf(height));
			w.writeElement("Mode", String.valueOf(measureType.getCode()));
			// AntennaHeight is computed by getCorrectedHeight() at save time and is not read back
			// by loadConfig.
			w.writeElement("AntennaHeight", String.valueOf(getCorrectedHeight()));			
			w.endTag("Antenna");
			
			w.endTag("View_Config");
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
