/*
 * Holds one set of correction values (height, distance difference, angle difference and raw angle
 * difference) in a shared OffsetParams, and persists them as LaicaCorrectPar.cfg in the project
 * config directory. setCorrectData copies new values into that object and saves straight away.
 * loadConfig fills the same object from the file. getCorrectData hands out the live object, so
 * changes made through it are seen by every caller but reach disk only on the next saveConfig.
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
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SettingsManager
{
	private static SettingsManager instance = null;
	/**
	 * Created once and never replaced; setCorrectData and loadConfig write into it, so a reference
	 * returned by getCorrectData stays current.
	 */
	private OffsetParams correctData = new OffsetParams();

	public static SettingsManager getInstance()
	{
		if (instance == null)
			instance = new SettingsManager();

		return instance;
	}

	/**
	 * Copies field by field rather than keeping cData, so the caller's object stays separate from
	 * the shared one.
	 */
	public void setCorrectData(OffsetParams cData)
	{
		correctData.height = cData.height;
		correctData.diffDist = cData.diffDist;
		correctData.diffAngle = cData.diffAngle;
		correctData.rawDiffAngle = cData.rawDiffAngle;
		saveConfig();
	}

	public OffsetParams getCorrectData()
	{
		return correctData;
	}

	public boolean loadConfig()
	{
		String filename;
		int event;
		String flag = "";
		String text = "";
		InputStream inputStream = null;
		XmlPullParser pullParser;

		filename = ProjectManager.getInstance().getConfigDir() + "/LaicaCorrectPar.cfg";

		File file = new File(filename);
		if (!file.exists())
			return false;

		pullParser = Xml.newPullParser();

		try
		{
			inputStream = new FileInputStream(file);

		} catch (FileNotFoundException exceptFile) {
			exceptFile.printStackTrace();
		}

		// Opening the file failed after the existence check; report false and leave the values as
		// they were.
		if (inputStream == null)
			return false;

		try
		{
			pullParser.setInput(inputStream, "UTF-8");
			event = pullParser.getEventType(); // 获得事件类型
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					flag = pullParser.getName();
					if (flag.endsWith("OriginalPoint"))
					{}
					if (flag.endsWith("CurrectPoint"))
					{}
					break;

				case XmlPullParser.END_TAG:
					break;

				case XmlPullParser.TEXT:
					if (!pullParser.getText().equals("\n"))
						text = pullParser.getText();

					// Empty text is skipped, so an empty element keeps the value already in
					// correctData.
					if (text != null && !text.equals(""))
					{
						if (flag.equals("CorrectHeight"))
						{
							correctData.height = NumberParser.toDouble(text);
						} else if (flag.equals("CorrectDiffDist")) {
							correctData.diffDist = NumberParser.toDouble(text);
						} else if (flag.equals("CorrectDiffAngle")) {
							correctData.diffAngle = NumberParser.toDouble(text);
						} else if (flag.equals("CorrectRawDiffAngle")) {
							correctData.rawDiffAngle = NumberParser.toDouble(text);
						}
					}
					break;
				}
				event = pullParser.next(); // 进入下一个元素并触发相应事件
			}
		} catch (XmlPullParserException exception) {
			exception.printStackTrace();
		} catch (IOException exception) {
			exception.printStackTrace();
		}

		try
		{
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returns true whenever the file was opened, even if parsing stopped on an exception;
		// values read before the error stay applied.
		return true;
	}

	/**
	 * Returns false when an IOException stops the write, otherwise true.
	 */
	public boolean saveConfig()
	{
		String filename = ProjectManager.getInstance().getConfigDir() + "/LaicaCorrectPar.cfg";
		File file = new File(filename);

		if (file.exists())
		{
			file.delete();
		}

		// Runs before any write, so the directory exists when createNewFile is called inside the
		// try.
		file.getParentFile().mkdirs();

		FileWriter fw = null;
		try {
			file.createNewFile();

			XmlSerializer serializer = Xml.newSerializer();
			XmlTagWriter writer = new XmlTagWriter(serializer);
			fw = new FileWriter(file);
			serializer.setOutput(fw);

			writer.startDocument("UTF-8");
			writer.startTag("HEAD");
			writer.startTag("LaicaCorrectConfig");
			writer.writeElement("Ver", "1.0.1.1");
			writer.startTag("CorrectParameter");

			writer.writeElement("CorrectHeight", String.valueOf(correctData.height));
			writer.writeElement("CorrectDiffDist", String.valueOf(correctData.diffDist));
			writer.writeElement("CorrectDiffAngle", String.valueOf(correctData.diffAngle));
			writer.writeElement("CorrectRawDiffAngle", String.valueOf(correctData.rawDiffAngle));

			writer.endTag("CorrectParameter");

			writer.endTag("LaicaCorrectConfig");
			writer.endTag("HEAD");
			serializer.endDocument();

			// 写入到文件
			serializer.flush();
			fw.close();
			LicenseManager.scanMediaFile(file.getPath(), false);
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the writer is closed here, because the close on the success path was
			// skipped and there is no finally block.
			if (fw != null)
			{
				try
				{
					fw.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
			}
			return false;
		}

		return true;
	}
}
