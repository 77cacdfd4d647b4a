/*
 * Keeps four display settings in one shared instance and stores them as a small XML file,
 * DisplayConfig.cfg, in the project's app config directory. load first restores the defaults and
 * then picks values out by leaf tag name, so it does not check the HEAD/View_Config/Display
 * nesting that save writes. save writes the fields through XmlTagWriter in a fixed tree and then
 * passes the file path to LicenseManager.scanMediaFile. Values changed through the setters are
 * kept only in memory until save is called, and load replaces them.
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

public class DisplayConfig {
	
	private int content = 0;
	private int type = 0;
	private String code = "";
	/**
	 * Defaults here must match reset, which load calls before reading, so tags missing from the
	 * file fall back to these values.
	 */
	private int lastPtCount = 100;
	
	private static DisplayConfig instance;
	
    /**
     * Created on the first call; every caller then shares the same instance, so a value set or
     * loaded anywhere is seen everywhere.
     */
    public static DisplayConfig getInstance(){
    	if (instance == null)
    		instance = new DisplayConfig();
    	return instance;
    }
    
    public void reset() {
    	content = 0;
    	type = 0;
    	code = "";
    	lastPtCount = 100;
    }
    
    public void setContent(int content) {
    	this.content = content;
    }
    
    public void setType(int type) {
    	this.type = type;
    }
    
    public void setCode(String code) {
    	this.code = code;
    }
    
    public void setLastPtCount(int lastPtCount) {
    	this.lastPtCount = lastPtCount;
    }
    
    public int getContent() {
    	return content;
    }
    
    public int getType() {
    	return type;
    }
    
    public String getCode() {
    	return code;
    }
    
    public int getLastPtCount() {
    	return lastPtCount;
    }
    
    public boolean load() {
    	// Runs before the existence check, so a missing file still returns false with every field
    	// at its default.
    	reset();
		String fileName = ProjectManager.getInstance().getAppConfigDir() + "/DisplayConfig.cfg";
		
		File file = new File(fileName);
		if (!file.exists())
			return false;
		
		XmlPullParser parser = Xml.newPullParser();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// If the stream could not be opened, the fields keep their defaults and false is returned.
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
					// text after a closing tag is still matched against the last opened element.
					tag = parser.getName();
					break;
				case XmlPullParser.TEXT:
					// A text node that is exactly a newline keeps the previous value, so a newline
					// after a closing Type tag reapplies the same number instead of parsing the
					// newline.
					if (!parser.getText().equals("\n")) {
						value = parser.getText();
					}
					if (tag.equals("Content"))
						setContent(NumberParser.parseInt(value));
					else if (tag.equals("Type"))
						setType(NumberParser.parseInt(value));
					else if (tag.equals("Code"))
						setCode(value);
					else if (tag.equals("LastPtCount"))
						setLastPtCount(NumberParser.parseInt(value));      
				// The TEXT case has no break and falls into this one, whose break ends the switch.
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
		// Parse errors are only printed; fields read before the error stay set, and the method
		// still returns true after closing the stream.
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
    }
    
    public boolean save() {
		String fileName = ProjectManager.getInstance().getAppConfigDir() + "/DisplayConfig.cfg";
		File file = new File(fileName);
		if (file.exists())
			file.delete();
		// Creates the config directory when it is absent so that FileWriter can open the file.
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		
			XmlSerializer serializer = Xml.newSerializer();
			XmlTagWriter tagWriter = new XmlTagWriter(serializer);
			FileWriter fw = new FileWriter(file);
			serializer.setOutput(fw);
			tagWriter.startDocument("UTF-8");
			tagWriter.startTag("HEAD");
				tagWriter.startTag("View_Config");
					// Ver is written into the file but load never reads it.
					tagWriter.writeElement("Ver", "1.0.1.1");
					tagWriter.startTag("Display");
						tagWriter.writeElement("Content", String.valueOf(getContent()));
						tagWriter.writeElement("Type", String.valueOf(getType()));
						tagWriter.writeElement("Code", getCode());
						tagWriter.writeElement("LastPtCount", String.valueOf(getLastPtCount()));
					tagWriter.endTag("Display");
				tagWriter.endTag("View_Config");
			tagWriter.endTag("HEAD");
			// endDocument and flush push the serializer's output into the writer before fw is
			// closed.
			serializer.endDocument();
			serializer.flush();
			fw.close();
			
			LicenseManager.scanMediaFile(file.getPath(), false);
		} catch (IOException e) {
		}
		
		return true;
    }
}
