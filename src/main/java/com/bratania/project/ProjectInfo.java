/*
 * Holds a project's descriptive and option fields in memory and stores them as an XML file with
 * root WORK and sections HEAD, WorkOption and DataOption. saveProjectInfo writes every field and
 * replaces any existing file. loadProjectInfo reads the file back, matching each element by its
 * tag name alone, so the section an element sits in does not matter. Loading assigns into this
 * object's existing fields, and only coordinateSystemParEncrypt is reset first. The constructor
 * sets every string to empty and the coordinate system type to SYSTEM_TYPE_LOCAL.
 */
package com.bratania.project;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.cube.config.XmlTagWriter;

/*  
 *  工程信息  
*/

public class ProjectInfo 
{
	/**
	 * Values are kept as the raw text of their elements; version, zone, arithmeticType,
	 * stakeoutPlaySound, mode, modeSub and dictionaryFileName are set only by loadProjectInfo
	 * within this class and written by saveProjectInfo.
	 */
	private String								version;
	private String								name;
    private String								operator;
    private String								instrument;
    private String								remark;
    private String								createDateTime;
    private String								zone;
    private String								arithmeticType;
    private String                              stakeoutPlaySound;
    /**
     * Stored as 1 or 0; on load only exactly 1 gives true.
     */
    private boolean								coordinateSystemParEncrypt;
    /**
     * Saved under UseCoordSystemType as its getValue number and restored through fromValue.
     */
    private CoordinateSystemType 				coordinateSystemType;
    private String								rtcmInputEllipsoid;
    private String								rtcmInputProjectPar;
    private String								rtcmInputSevenPar;
    private String								rtcmInputFourPar;
    private String								rtcmInputHeightFitting;
    private String								rtcmInputVerticalPar;
    private String								rtcmInputCorrectPar;
    private String								rtcmInputGeoidPar;
    private String								dataFileName;
    private String								mode;
    private String								modeSub;
    private String								dictionaryFileName;
    
    public ProjectInfo()
    {
    	version = "";
    	name = "";
    	operator = "";
    	instrument = "";
    	remark = "";
    	createDateTime = "";
    	zone = "";
    	arithmeticType = "";
    	stakeoutPlaySound = "";
    	coordinateSystemParEncrypt = false;
    	coordinateSystemType = CoordinateSystemType.SYSTEM_TYPE_LOCAL;
    	rtcmInputEllipsoid = "";
    	rtcmInputProjectPar = "";
    	rtcmInputSevenPar = "";
    	rtcmInputFourPar = "";
    	rtcmInputHeightFitting = "";
    	rtcmInputVerticalPar = "";
    	rtcmInputCorrectPar = "";
    	rtcmInputGeoidPar = "";
    	dataFileName = "";
    	mode = "";
    	modeSub = "";
    	dictionaryFileName = "";
    }
    
    public String getName()
    {
    	return name;
    }
    
    public void setName(String name)
    {
    	this.name = name;
    }
    
    public String getOperator()
    {
    	return operator;
    }
    
    public void setOperator(String operator)
    {
    	this.operator = operator;
    }
    
    public String getInstrument()
    {
    	return instrument;
    }
    
    public void setInstrument(String instrument)
    {
    	this.instrument = instrument;
    }
    
    public String getRemark()
    {
    	return remark;
    }
    
    public void setRemark(String remark)
    {
    	this.remark = remark;
    }
    
    public String getCreateDateTime()
    {
    	return createDateTime;
    }
    
    public void setCreateDateTime(String createDateTime)
    {
    	this.createDateTime = createDateTime;
    }
    
    public boolean isCoordinateSystemParEncrypt()
    {
    	return coordinateSystemParEncrypt;
    }
    
    public void setCoordinateSystemParEncrypt(boolean encrypt)
    {
    	this.coordinateSystemParEncrypt = encrypt;
    }
    
    public CoordinateSystemType getCoordinateSystemType()
    {
    	return coordinateSystemType;
    }
    
    public void setCoordinateSystemType(CoordinateSystemType coordinateSystemType)
    {
    	this.coordinateSystemType = coordinateSystemType;
    }
    
    public String getRtcmInputEllipsoid()
    {
    	return rtcmInputEllipsoid;
    }
    
    public void setRtcmInputEllipsoid(String rtcmInputEllipsoid)
    {
    	this.rtcmInputEllipsoid = rtcmInputEllipsoid;
    }
    
    public String getRtcmInputProjectPar()
    {
    	return rtcmInputProjectPar;
    }
    
    public void setRtcmInputProjectPar(String rtcmInputProjectPar)
    {
    	this.rtcmInputProjectPar = rtcmInputProjectPar;
    }
    
    public String getRtcmInputSevenPar()
    {
    	return rtcmInputSevenPar;
    }
    
    public void setRtcmInputSevenPar(String rtcmInputSevenPar)
    {
    	this.rtcmInputSevenPar = rtcmInputSevenPar;
    }
    
    public String getRtcmInputFourPar()
    {
    	return rtcmInputFourPar;
    }
    
    public void setRtcmInputFourPar(String rtcmInputFourPar)
    {
    	this.rtcmInputFourPar = rtcmInputFourPar;
    }
    
    public String getRtcmInputHeightFitting()
    {
    	return rtcmInputHeightFitting;
    }
    
    public void setRtcmInputHeightFitting(String rtcmInputHeightFitting)
    {
    	this.rtcmInputHeightFitting = rtcmInputHeightFitting;
    }
    
    public String getRtcmInputVerticalPar()
    {
    	return rtcmInputVerticalPar;
    }
    
    public void setRtcmInputVerticalPar(String rtcmInputVerticalPar)
    {
    	this.rtcmInputVerticalPar = rtcmInputVerticalPar;
    }
    
    public String getRtcmInputCorrectPar()
    {
    	return rtcmInputCorrectPar;
    }
    
    public void setRtcmInputCorrectPar(String rtcmInputCorrectPar)
    {
    	this.rtcmInputCorrectPar = rtcmInputCorrectPar;
    }
    
    public String getRtcmInputGeoidPar()
    {
    	return rtcmInputGeoidPar;
    }
    
    public void setRtcmInputGeoidPar(String rtcmInputGeoidPar)
    {
    	this.rtcmInputGeoidPar = rtcmInputGeoidPar;
    }
    
    public String getDataFileName()
    {
    	return dataFileName;
    }
    
    public void setDataFileName(String fileName)
    {
    	dataFileName = fileName;
    }
    
    /**
     * Returns false when the file is missing, cannot be opened, or fails to parse or read; fields
     * assigned before a parse error keep their new values.
     */
    public boolean loadProjectInfo(String filePath)
    {
    	// Reset up front because the loop sets it only when a CoordinateSystemParEncrypt element
    	// with text is read; no other field is reset, so absent or empty elements keep earlier
    	// values.
    	coordinateSystemParEncrypt = false;
    	
    	File file = new File(filePath);
        if(!file.exists())
        {
            return false;
        }
        
        XmlPullParser xpp = Xml.newPullParser();
	    FileInputStream fis = null;
	    try 
	    {
	    	fis = new FileInputStream(file);
		} 
	    catch (FileNotFoundException e) 
	    {
	    	e.printStackTrace();
		}
	    
	    // fis is null only when opening failed, which was printed above.
	    if(null == fis)
	    {
	    	return false;
	    }

        try 
        {
        	xpp.setInput(fis, "UTF-8");

			// 触发第一个事件
	        int eventType;
			String tag = "";
			String szValueText = "";
			String szKeyName = "";
			// Dotted path of open elements, such as WORK.HEAD.Name, used only for the log output
			// below.
			String szCurrentPath = "";
			String szTemp = "";

				// Parsing begins at START_DOCUMENT, which needs no action.
				eventType = xpp.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					switch (eventType) 
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						{
							tag = xpp.getName();
							// The root WORK starts the path without a dot; every other tag is
							// appended as a dot plus the tag.
							szKeyName = tag;
							if (!szKeyName.equals("WORK"))
								szKeyName = "." + szKeyName;
							szCurrentPath += szKeyName;
							break;
						}
					case XmlPullParser.END_TAG:
						{
							szKeyName = xpp.getName();
							if (!szKeyName.equals("WORK"))
								szKeyName = "." + szKeyName;
							// The logged value is the last text seen, which for a parent element
							// is the whitespace before its end tag; only empty and single-newline
							// text is filtered out.
							if (szValueText != null
									&& !szValueText.equals("")
									&& !szValueText.equals("\n"))
								Log.i("Path_GSW",
										szCurrentPath + "  :   " + szValueText);
							// Dropping the closing element's dotted name shortens the path, so
							// WORK.HEAD.Name becomes WORK.HEAD.
							szCurrentPath = szCurrentPath.replace(szKeyName, "");
							szKeyName = "";
							// Clearing tag means whitespace text after a closing tag matches no
							// field below and cannot overwrite the value just read.
							tag = "";
							break;
						}
					case XmlPullParser.TEXT:
						{
							// Values are taken at the TEXT event under the most recent start tag;
							// an element with no text produces no TEXT, so its field is left
							// unchanged.
							szValueText = xpp.getText();
							
							// Strips the current key from the path and re-appends it after the
							// field match below, which leaves a path holding one occurrence of
							// that key as it was.
							szTemp = szCurrentPath.replace(szKeyName, "");
							if (tag.equalsIgnoreCase("HEAD")) 
								Log.i("TAG", tag);

							// Each tag name maps to one field; tags not listed, such as HEAD or
							// WorkOption, are ignored.
							if (tag.equals("Ver")) 
							{
								version = szValueText;
							}						
							else if (tag.equals("Name")) 
							{
								name = szValueText;
							}							
							else if (tag.equals("Operator")) 
							{
								operator = szValueText;
							}							
							else if (tag.equals("Instrument")) 
							{
								instrument = szValueText;
							}							
							else if (tag.equals("Remark")) 
							{
								remark = szValueText;
							}							
							else if (tag.equals("CreateDateTime")) 
							{
								createDateTime = szValueText;
							}			
							else if (tag.equals("Zone")) 
							{
								zone = szValueText;
							}			
							else if (tag.equals("ArithmeticType")) 
							{
								arithmeticType = szValueText;
							}			
							else if (tag.equals("StakeoutPlaySound")) 
							{
								stakeoutPlaySound = szValueText;
							}			
							else if (tag.equals("CoordinateSystemParEncrypt")) 
							{
								// Any number other than 1, such as 0, 2 or -1, clears the flag.
								coordinateSystemParEncrypt = ( 1 == NumberParser.parseInt(szValueText) ) ? true : false;
							}
							else if (tag.equals("UseRtcm1021_1027")) 
							{
								// This element is only read, never written by saveProjectInfo: a
								// positive value selects SYSTEM_TYPE_RTCM, and a
								// UseCoordSystemType element later in the file overrides it.
								if(NumberParser.parseInt(szValueText) > 0)
								{
									coordinateSystemType = CoordinateSystemType.SYSTEM_TYPE_RTCM;
								}								
							}
							else if (tag.equals("UseCoordSystemType")) 
							{
								// Maps the number written by saveProjectInfo back to a type,
								// replacing whatever UseRtcm1021_1027 set if that element came
								// earlier.
								coordinateSystemType = CoordinateSystemType.fromValue(NumberParser.parseInt(szValueText));							
							}
							else if (tag.equals("RtcmInputEllipsoid")) 
							{
								rtcmInputEllipsoid = szValueText;
							}			
							else if (tag.equals("RtcmInputProjectPar")) 
							{
								rtcmInputProjectPar = szValueText;
							}			
							else if (tag.equals("RtcmInputSevenPar")) 
							{
								rtcmInputSevenPar = szValueText;
							}			
							else if (tag.equals("RtcmInputFourPar")) 
							{
								rtcmInputFourPar = szValueText;
							}			
							else if (tag.equals("RtcmInputHeightFitting")) 
							{
								rtcmInputHeightFitting = szValueText;
							}			
							else if (tag.equals("RtcmInputVerticalPar")) 
							{
								rtcmInputVerticalPar = szValueText;
							}			
							else if (tag.equals("RtcmInputCorrectPar")) 
							{
								rtcmInputCorrectPar = szValueText;
							}			
							else if (tag.equals("RtcmInputGeoidPar")) 
							{
								rtcmInputGeoidPar = szValueText;
							}			
							else if (tag.equals("DataFileName")) 
							{
								dataFileName = szValueText;
							}			
							else if (tag.equals("Mode")) 
							{
								mode = szValueText;
							}			
							else if (tag.equals("Mode_Sub")) 
							{
								modeSub = szValueText;
							}
							else if (tag.equals("DictionaryFileName")) 
							{
								dictionaryFileName = szValueText;
							}
							szCurrentPath = szTemp + szKeyName;
							break;
						}
					}
					eventType = xpp.next();
				}
		} 
        catch (XmlPullParserException e) 
        {
			e.printStackTrace();
			return false;
		} 
        catch (IOException e) 
		{
			e.printStackTrace();
			return false;
		}
        
        try 
        {
			// A failure to close is only printed, and the load still counts as successful.
			fis.close();
		} 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
        
        return true;
    }
    
    /**
     * Replaces any existing file and writes every field, with empty fields as elements that have
     * no text, which loadProjectInfo then skips. Returns false only on an IOException.
     */
    public boolean saveProjectInfo(String filePath)
    {
    	File file = new File(filePath);
        // 如果工程文件已经存在，删除该文件
        if (file.exists()) 
        {
            file.delete();
        }
        
        try
        {
        	file.createNewFile();
        	// 文件已经创建
        	XmlSerializer xs = Xml.newSerializer();

        	XmlTagWriter xtw = new XmlTagWriter(xs);
        	FileWriter fw = new FileWriter(file);

        	xs.setOutput(fw);

        	xtw.startDocument("UTF-8");
        	// Element names written here must equal the tag strings tested in loadProjectInfo,
        	// which ignores the section nesting.
        	xtw.startTag("WORK");

        	xtw.startTag("HEAD");
        		xtw.writeElement("Ver", 						version);
        		xtw.writeElement("Name", 						name);
        		xtw.writeElement("Operator", 					operator);
        		xtw.writeElement("Instrument", 				instrument);
        		xtw.writeElement("Remark", 					remark);
        		xtw.writeElement("CreateDateTime", 			createDateTime);
        	xtw.endTag("HEAD");
        	
        	xtw.startTag("WorkOption");
	        	xtw.writeElement("Zone", 								zone);
		        xtw.writeElement("ArithmeticType", 					arithmeticType);
	        	xtw.writeElement("StakeoutPlaySound", 					stakeoutPlaySound);
	        	// Written as 1 or 0 to match the exact-1 test on load.
	        	xtw.writeElement("CoordinateSystemParEncrypt", 		coordinateSystemParEncrypt ? "1" : "0");
	        	// Only UseCoordSystemType is written here; UseRtcm1021_1027 is never produced by
	        	// this method.
	        	xtw.writeElement("UseCoordSystemType",					    String.valueOf(coordinateSystemType.getValue()));
	        	xtw.writeElement("RtcmInputEllipsoid", 				    rtcmInputEllipsoid);
	        	xtw.writeElement("RtcmInputProjectPar", 				    rtcmInputProjectPar);
	        	xtw.writeElement("RtcmInputSevenPar", 					    rtcmInputSevenPar);
	        	xtw.writeElement("RtcmInputFourPar", 					    rtcmInputFourPar);
	        	xtw.writeElement("RtcmInputHeightFitting",				    rtcmInputHeightFitting);
	        	xtw.writeElement("RtcmInputVerticalPar", 				    rtcmInputVerticalPar);
	        	xtw.writeElement("RtcmInputCorrectPar", 				    rtcmInputCorrectPar);
	        	xtw.writeElement("RtcmInputGeoidPar", 					    rtcmInputGeoidPar);
        	xtw.endTag("WorkOption");
        	
        	xtw.startTag("DataOption");
	        	xtw.writeElement("DataFileName", 							dataFileName);
	        	xtw.writeElement("Mode", 									mode);
	        	xtw.writeElement("Mode_Sub", 								modeSub);
	        	xtw.writeElement("DictionaryFileName", 					dictionaryFileName);
        	xtw.endTag("DataOption");

        	xtw.endTag("WORK");

        	xs.endDocument();
        	xs.flush();

        	fw.close();
        	
        	// The media scan runs only after a successful write; an IOException returns false
        	// before reaching it.
        	LicenseManager.scanMediaFile(file.getPath(), false);
        }
        catch(IOException e)
        {
        	return false;
        }
        
        return true;
    }
}
