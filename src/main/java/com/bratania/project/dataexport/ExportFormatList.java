/*
 * Holds an ordered list of export format settings and persists the user-defined ones to an XML
 * file. Built-in formats are added by a subclass in initFormats, while formats read by
 * loadFromFile or added through addFormat get an id above FormatType_CUSTOM. replaceFormat and
 * removeFormat refuse ids below that value, so only these formats can change. saveToFile writes
 * just these formats back, and loadFromFile turns the file back into formats, undoing the
 * separator and extension changes that saving makes.
 */
package com.bratania.project.dataexport;

import android.util.Xml;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.cube.export.ExportFormatSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ExportFormatList
{
	/**
	 * List order matters: addFormat reads the id of the last entry, and saveToFile writes formats
	 * in this order.
	 */
	protected ArrayList<ExportFormatSettings> formats;

	public ExportFormatList()
	{
		formats = new ArrayList<ExportFormatSettings>();
	}

	public int getCount()
	{
		return formats.size();
	}

	public ExportFormatSettings getFormat(int index)
	{
		return formats.get(index);
	}

	/**
	 * Linear search that returns the first entry with a matching id, or null when none matches.
	 */
	public ExportFormatSettings findFormatById(int id)
	{
		for (int i = 0; i < formats.size(); i++)
		{
			if (formats.get(i).id == id)
				return formats.get(i);
		}
		return null;
	}

	public void addFormat(ExportFormatSettings format)
	{
		// A new id is one more than the last entry's id if that entry is already custom; otherwise
		// it is CUSTOM + 1. For example, if the last entry has id CUSTOM + 3, the new format gets
		// CUSTOM + 4. If that last entry is removed, the next add reuses CUSTOM + 3, and a removed
		// middle id is never reused.
		if (formats.size() > 0
				&& formats.get(formats.size() - 1).id >= FormatType.FormatType_CUSTOM
						.getValue())
		{
			format.id = formats.get(formats.size() - 1).id + 1;
		} else
		{
			format.id = FormatType.FormatType_CUSTOM.getValue() + 1;
		}
		formats.add(format);
	}

	public boolean replaceFormat(int formatId, ExportFormatSettings newFormat)
	{
		int id = formatId;
		// Ids below FormatType_CUSTOM belong to built-in formats, which cannot be replaced. The
		// caller's id is copied onto newFormat, so the slot keeps its id.
		if (id < FormatType.FormatType_CUSTOM.getValue())
			return false;

		for (int i = 0; i < formats.size(); i++)
		{
			if (formats.get(i).id == id)
			{
				newFormat.id = id;
				formats.set(i, newFormat);
				return true;
			}
		}
		return false;
	}

	public boolean removeFormat(int formatId)
	{
		int id = formatId;
		// Built-in formats are protected the same way as in replaceFormat, so removal works only
		// for custom ids.
		if (id < FormatType.FormatType_CUSTOM.getValue())
			return false;

		for (int i = 0; i < formats.size(); i++)
		{
			if (formats.get(i).id == id)
			{
				formats.remove(i);
				return true;
			}
		}
		return false;
	}

	public boolean loadFromFile(String fileName)
	{
		File f = new File(fileName);
		if (!f.exists())
			return false;

		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		try
		{
			// 获得file的输入流
			is = new FileInputStream(f);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		if (is == null)
			return false;
		try
		{
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();
			// Holds the most recent text event, which each closing field tag then takes as its
			// value. An element with no text therefore picks up whatever text was read before it.
			String strText = "";
			ExportFormatSettings newFormat = new ExportFormatSettings();

			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
				case XmlPullParser.START_TAG:
				{
					String name = parser.getName();
					if (name.equals("EXPORT_FILE_FORMAT"))
					{
						newFormat = new ExportFormatSettings();
					}
				}
					break;
				case XmlPullParser.TEXT:
					strText = parser.getText();
					break;
				case XmlPullParser.END_TAG:
				{
					String name = parser.getName();
					if (name.equals("EXPORT_FILE_FORMAT"))
					{
						// The file stores no ids, so each loaded format is numbered afresh by
						// addFormat in file order.
						addFormat(newFormat);
						newFormat = null;
					} else if (name.equals("TableName"))
					{
						newFormat.name = strText;
					} else if (name.equals("DefineFormatIndexList"))
					{
						newFormat.definition = strText;
					} else if (name.equals("ListSeparator"))
					{
						// Reverses saveToFile, which writes a single space separator as the word
						// "Space".
						if (strText.equals("Space"))
							strText = " ";
						newFormat.separator = strText;
					} else if (name.equals("AngleFormat"))
					{
						newFormat.angleFormat = NumberParser.toInt(strText);
					} else if (name.equals("ExtendName"))
					{
						// Dots are stripped because saveToFile writes the extension with a leading
						// dot, for example ".csv" is loaded back as "csv".
						newFormat.extension = strText.replace(".", "");
					} else if (name.equals("WriteHead"))
					{
						newFormat.writeHeader = (NumberParser.toInt(strText) > 0);
					}
				}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		try
		{
			is.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// True only means the file existed and could be opened; parser exceptions are printed but
		// do not change the result.
		return true;
	}

	public void saveToFile(String strPath)
	{
		Document doc = DocumentHelper.createDocument();
		Element eleHead = doc.addElement("HEAD");
		// Layout is HEAD > DefineFileFormat, containing a Ver element followed by one
		// EXPORT_FILE_FORMAT per custom format, which is the structure loadFromFile reads.
		Element eleRoot = eleHead.addElement("DefineFileFormat");
		eleRoot.addElement("Ver").addText("1.0.1.1");

		// 只保存自定义格式
		for (int i = 0; i < formats.size(); i++)
		{
			ExportFormatSettings format = formats.get(i);
			// Built-in formats are rebuilt by initFormats on each start, so only custom ids are
			// written.
			if (format.id >= FormatType.FormatType_CUSTOM.getValue())
			{
				Element eleFormat = eleRoot.addElement("EXPORT_FILE_FORMAT");
				eleFormat.addElement("TableName").setText(format.name);
				eleFormat.addElement("DefineFormatIndexList").setText(format.definition);
				String separator = format.separator;
				if (separator.equals(" "))
					separator = "Space";
				eleFormat.addElement("ListSeparator").setText(separator);
				eleFormat.addElement("AngleFormat").setText(format.angleFormat + "");
				eleFormat.addElement("ExtendName").setText("." + format.extension);
				eleFormat.addElement("WriteHead").setText(format.writeHeader ? "1" : "0");
			}
		}
		try
		{
			FileWriter is = new FileWriter(strPath);
			OutputFormat opf = OutputFormat.createPrettyPrint();
			XMLWriter writer = new XMLWriter(System.out, opf);
			writer.setWriter(is);
			writer.write(doc);
			writer.close();
		} catch (IOException e)
		{
			// If writing fails, the method returns without calling scanMediaFile.
			return;
		}
		LicenseManager.scanMediaFile(strPath, false);
	}

	protected abstract void initFormats();
	
	public abstract void saveConfig();
}
