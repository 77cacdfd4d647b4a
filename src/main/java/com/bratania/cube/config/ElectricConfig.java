/*
 * Keeps the electric-survey settings in one shared instance: point names, point type, survey
 * index, the before and after selections, a line file name and a survey type. It stores them as
 * Electric.cfg in the project config directory returned by getConfigDir. saveConfig writes every
 * persisted field as a flat list of elements under ElectricSurvey. loadConfig first resets the
 * point fields to their defaults and then overwrites whichever elements the file contains. Both
 * methods report failure by returning false instead of throwing, and the enabled flag exists only
 * in memory.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ElectricConfig
{
	private static ElectricConfig instance = null;
	/**
	 * Not written by saveConfig or read by loadConfig, so a new instance always starts with false.
	 */
	boolean enabled = false;

	private int surveyType = 0;
	private String ptJName = "J0";
	private String ptZName = "Z0";
	private String ptFName = "0";
	/**
	 * Default 2 is also what resetDefaults restores; it is saved and loaded as a decimal number.
	 */
	private int ptType = 2;
	private int surveyPtIndex = 0;
	/**
	 * Persisted by saveConfig and loadConfig, but left alone by resetDefaults and exposed by no
	 * getter or setter.
	 */
	private int selectPegType = 0;

	private String ptAfterSel = "";
	private String ptBeforSel = "";

	private String electricLineFileName = "";

	public static ElectricConfig getInstance()
	{
		if (instance == null)
			instance = new ElectricConfig();

		return instance;
	}

	public int getSurveyType()
	{
		return surveyType;
	}

	public void setSurveyType(int surveyType)
	{
		this.surveyType = surveyType;
	}

	public void setEnabled(boolean bl)
	{
		enabled = bl;
	}

	public boolean getEnabled()
	{
		return enabled;
	}

	public String getPtJName()
	{
		return ptJName;
	}

	public void setPtJName(String ptJName)
	{
		this.ptJName = ptJName;
	}

	public String getPtZName()
	{
		return ptZName;
	}

	public void setPtZName(String ptZName)
	{
		this.ptZName = ptZName;
	}

	public String getPtFName()
	{
		return ptFName;
	}

	public void setPtFName(String ptFName)
	{
		this.ptFName = ptFName;
	}

	public int getPtType()
	{
		return ptType;
	}

	public void setPtType(int ptType)
	{
		this.ptType = ptType;
	}

	public int getSurveyPtIndex()
	{
		return surveyPtIndex;
	}

	public void setSurveyPtIndex(int surveyPtIndex)
	{
		this.surveyPtIndex = surveyPtIndex;
	}

	public String getPtAfterSel()
	{
		return ptAfterSel;
	}

	public void setPtAfterSel(String ptAfterSel)
	{
		this.ptAfterSel = ptAfterSel;
	}

	public String getPtBeforSel()
	{
		return ptBeforSel;
	}

	public void setPtBeforSel(String ptBeforSel)
	{
		this.ptBeforSel = ptBeforSel;
	}

	/**
	 * Restores seven fields to their initial values. surveyType, selectPegType and
	 * electricLineFileName keep whatever they held, so a file lacking those elements leaves them
	 * unchanged.
	 */
	private void resetDefaults()
	{
		ptJName = "J0";
		ptZName = "Z0";
		ptFName = "0";
		ptType = 2;
		surveyPtIndex = 0;

		ptAfterSel = "";
		ptBeforSel = "";
	}

	public boolean saveConfig()
	{
		File file = null;
		FileWriter fw = null;

		try
		{
			// A null result from FileHelper.createFile makes the save report false without writing
			// anything.
			file = FileHelper.createFile(ProjectManager.getInstance().getConfigDir() + "/Electric.cfg");

			if (file == null)
			{
				return false;
			}

			XmlSerializer serializer = Xml.newSerializer();
			XmlTagWriter writer = new XmlTagWriter(serializer);

			fw = new FileWriter(file);
			serializer.setOutput(fw);
			writer.startDocument("UTF-8");
			writer.startTag("HEAD");
			writer.startTag("ElectricSurvey");
			writer.writeElement("Ver", "1.0.1.1");
			// Integers are written with String.valueOf, e.g. ptType 2 becomes "2", and loadConfig
			// reads them back with NumberParser.toInt.
			writer.writeElement("SurveyType", String.valueOf(surveyType));
			writer.writeElement("PtJName", ptJName);
			writer.writeElement("PtZName", ptZName);
			writer.writeElement("PtFName", ptFName);
			writer.writeElement("PtType", String.valueOf(ptType));
			writer.writeElement("SurveyPtIndex", String.valueOf(surveyPtIndex));
			writer.writeElement("SelectPegType", String.valueOf(selectPegType));
			writer.writeElement("PtAfterSel", ptAfterSel);
			writer.writeElement("PtBeforSel", ptBeforSel);
			writer.writeElement("ElectricLineFileName", electricLineFileName);
			writer.endTag("ElectricSurvey");
			writer.endTag("HEAD");

			serializer.endDocument();

			// 写入到文件
			serializer.flush();
			fw.close();

			// Reached only after the document was flushed and the writer closed without an
			// IOException.
			LicenseManager.scanMediaFile(file.getPath(), false);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileHelper.closeQuietly(fw);
		}

		// Reached only after a caught IOException; success returns true inside the try.
		return false;
	}

	public boolean loadConfig()
	{
		String filename = ProjectManager.getInstance().getConfigDir() + "/Electric.cfg";

		XmlPullParser pullParser;
		pullParser = Xml.newPullParser();

		File file = new File(filename);
		FileInputStream fis = null;
		try {
			// Reset before the existence check, so even a missing file leaves the point fields at
			// their defaults while the method returns false.
			resetDefaults();

			if (!file.exists()) {
				return false;
			}

			fis = new FileInputStream(file);

			int event;
			String flag = "";
			String text = "";

			pullParser.setInput(fis, "UTF-8");
			event = pullParser.getEventType(); // 获得事件类型
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					flag = pullParser.getName();
					break;

				case XmlPullParser.END_TAG:
					// Clearing the name makes text between a closing tag and the next opening tag,
					// such as indentation, match no branch and leave every field untouched.
					flag = "";
					break;

				case XmlPullParser.TEXT:
					if (!pullParser.getText().equals("\n"))
						text = pullParser.getText();
					if (!pullParser.getText().equals("\n"))
						text = pullParser.getText();

					if (flag.equals("SurveyType"))
					{
						int value = 0;
						value = NumberParser.toInt(text);
						surveyType = value;
					} else if (flag.equals("PtJName")) {
						ptJName = text;
					} else if (flag.equals("PtZName")) {
						ptZName = text;
					} else if (flag.equals("PtFName")) {
						ptFName = text;
					} else if (flag.equals("PtType")) {
						ptType = NumberParser.toInt(text);
					} else if (flag.equals("SurveyPtIndex")) {
						surveyPtIndex = NumberParser.toInt(text);
					} else if (flag.equals("SelectPegType")) {
						selectPegType = NumberParser.toInt(text);
					} else if (flag.equals("PtAfterSel")) {
						ptAfterSel = text;
					} else if (flag.equals("PtBeforSel")) {
						ptBeforSel = text;
					} else if (flag.equals("ElectricLineFileName")) {
						electricLineFileName = text;
					}

					break;
				}
				event = pullParser.next(); // 进入下一个元素并触发相应事件
			}
			fis.close();
			// True only after the whole document was parsed. A parse or I/O error falls through to
			// false, and fields assigned before the error stay changed.
			return true;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileHelper.closeQuietly(fis);
		}

		return false;
	}
}
