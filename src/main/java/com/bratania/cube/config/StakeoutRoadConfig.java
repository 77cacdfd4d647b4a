/*
 * Holds road stakeout settings in one shared instance and stores them as XML in Stakeout_Road.cfg
 * under the project config directory. load calls reset, then walks the parser events and writes
 * values straight into the fields by leaf tag name. save rebuilds the file under
 * HEAD/Stakeout_RoadConfig through XmlTagWriter and passes its path to
 * LicenseManager.scanMediaFile. promptRange has a getter but no setter here, and showTrack has
 * neither, so apart from reset they change only through load.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class StakeoutRoadConfig {
	
	private double promptRange = 1.0;
	/**
	 * Read from and written to the file but not exposed by any accessor in this class.
	 */
	private boolean showTrack = false;
	private int showInfo = 1;
	private double mileagePromptStep = 50.0;
	private double mileagePromptRange = 2.0;
	
	private static StakeoutRoadConfig instance;
	
    /**
     * Created on the first call and shared afterwards, so a setting changed by one caller is seen
     * by all.
     */
    public static StakeoutRoadConfig getInstance(){
    	if (instance == null)
    		instance = new StakeoutRoadConfig();
    	return instance;
    }
    
    public void reset() {
    	promptRange = 1.0;
    	showTrack = false;
    	showInfo = 1;
    	mileagePromptStep = 50.0;
    	mileagePromptRange = 2.0;
    }
    
    public double getPromptRange() {
    	return promptRange;
    }
    
    public int getShowInfo() {
    	return showInfo;
    }
    
    public void setShowInfo(int showInfo) {
    	this.showInfo = showInfo;
    }
    
    public double getMileagePromptStep() {
    	return mileagePromptStep;
    }
    
    public void setMileagePromptStep(double mileagePromptStep) {
    	this.mileagePromptStep = mileagePromptStep;
    }
    
    public double getMileagePromptRange() {
    	return mileagePromptRange;
    }
    
    public void setMileagePromptRange(double mileagePromptRange) {
    	this.mileagePromptRange = mileagePromptRange;
    }
    
    public boolean load() {
    	// Runs before the existence check, so every field is back at its default even when the
    	// file is missing.
    	reset();
		String fileName = ProjectManager.getInstance().getConfigDir() + "/Stakeout_Road.cfg";
		
		File file = new File(fileName);
		// Returns false with the defaults from reset in place.
		if (!file.exists())
			return false;
		
		XmlPullParser parser = Xml.newPullParser();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fis == null)
			return false;
		try {
			parser.setInput(fis, "UTF-8");
			int event = parser.getEventType();
			String value = "", tag = "";
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event){
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The name is kept until the next start tag and end tags do not clear it, so
					// text after a closing tag is matched against the last opened element.
					tag = parser.getName();
					break;
				case XmlPullParser.TEXT:
					// A text node that is exactly a newline keeps the previous value, so the last
					// element's value is applied again rather than a newline being parsed.
					if (!parser.getText().equals("\n")) {
						value = parser.getText();
					}
					if (tag.equals("PromptRange"))
						promptRange = NumberParser.parseDouble(value);
					else if (tag.equals("ShowTrack"))
						showTrack = NumberParser.parseInt(value) == 1;
					else if (tag.equals("ShowInfo"))
						showInfo = NumberParser.parseInt(value);
					else if (tag.equals("MileagePromptStep"))
						mileagePromptStep = NumberParser.parseDouble(value);
					else if (tag.equals("MileagePromptRang"))
						mileagePromptRange = NumberParser.parseDouble(value);      
				// The TEXT case falls through to here, and this break ends the switch.
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also reached after parse errors, which are only printed; the method returns true with
		// the fields read before the error.
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
    }
    
    /**
     * Deletes and recreates the file. Returns false if an IOException occurs while writing. The
     * old file is deleted first, so a failed write leaves it missing or partial.
     */
    public boolean save() {
		String fileName = ProjectManager.getInstance().getConfigDir() + "/Stakeout_Road.cfg";
		File file = new File(fileName);
		if (file.exists())
			file.delete();
		// Creates the config directory when needed so the writer can open the file.
		file.getParentFile().mkdirs();
		// Declared before the try so the catch block can close it; it stays null if createNewFile
		// or an earlier step throws.
		FileWriter fw = null;
		try {
			file.createNewFile();
		
			XmlSerializer serializer = Xml.newSerializer();
			XmlTagWriter tagWriter = new XmlTagWriter(serializer);
			fw = new FileWriter(file);
			serializer.setOutput(fw);
			tagWriter.startDocument("UTF-8");
			tagWriter.startTag("HEAD");
				tagWriter.startTag("Stakeout_RoadConfig");
					tagWriter.writeElement("Ver", "1.0.1.1");
					tagWriter.writeElement("PromptRange", String.valueOf(promptRange));
					// Booleans are stored as 1 or 0 so that load can read them with parseInt.
					tagWriter.writeElement("ShowTrack", showTrack ? "1" : "0");
					tagWriter.writeElement("ShowInfo", String.valueOf(showInfo));
					tagWriter.writeElement("MileagePromptStep", String.valueOf(mileagePromptStep));
					tagWriter.writeElement("MileagePromptRang", String.valueOf(mileagePromptRange));
				tagWriter.endTag("Stakeout_RoadConfig");
			tagWriter.endTag("HEAD");
			serializer.endDocument();
			serializer.flush();
			fw.close();
			
			LicenseManager.scanMediaFile(file.getPath(), false);
		} catch (IOException e) {
			e.printStackTrace();
			// fw is null if the failure came before the writer was opened; otherwise it is closed
			// before false is returned.
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			return false;
		}
		
		return true;
    }
}
