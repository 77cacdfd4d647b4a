/*
 * Keeps one shared set of coordinate-conversion options, inherited from
 * CoordinateSystem_ConvertCalculateParameter, and stores them as XML in Convert.cfg under the
 * project's config directory. loadConfig restores the defaults, then walks the XML while tracking
 * the dotted path of open tags, so that only leaves under HEAD.ConvertConfig and
 * HEAD.ConvertConfig.Option are applied. saveConfig writes the same layout back, including the
 * version string last read.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.pellatec.coordconvert.CoordinateSystem_ConvertCalculateParameter;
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

/**
 * 坐标转换设置
 **/
public class ConvertConfig extends CoordinateSystem_ConvertCalculateParameter {

	// 单例模式
	private static ConvertConfig mConvertOption = null;
	
	/**
	 * Version text from the last loaded file, written back unchanged on save; it stays "0" until a
	 * file with a Ver tag is loaded.
	 */
	private String version = "0";
	
	// 获得静态对象
	public static ConvertConfig getInstance() {
		// The new instance gets the same defaults as resetDefaults: height fitting mode 3 and
		// horizontal and vertical limits of 0.1.
		if (mConvertOption == null) {
			mConvertOption = new ConvertConfig();
			mConvertOption.setNHeightFittingMode(3);
			mConvertOption.setDLimitH(0.1);
			mConvertOption.setDLimitV(0.1);
		}
		return mConvertOption;
	}

	// 恢复默认设置（如果需要）
	public void resetDefaults() {
		setNHeightFittingMode(3);
		setDLimitH(0.1);
		setDLimitV(0.1);
	}

	// 读取坐标转换
	public boolean loadConfig() {

		resetDefaults();

		String strPath = ProjectManager.getInstance().getConfigDir() + "/Convert.cfg";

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

		// Set to false on a parse or I/O error, so the result reports a failed read as well as a
		// missing file.
		boolean bOk = true;

		try {
			parser.setInput(in, "UTF-8");
			int eventType = parser.getEventType();
			String precursory = "";
			String tagName = parser.getName();
			String subsequent = "";
			String value = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// precursory holds the path of open tags, e.g. HEAD, then HEAD.ConvertConfig,
					// then HEAD.ConvertConfig.Option.LimitH; subsequent keeps the last segment
					// with its leading dot.
					tagName = parser.getName();
					if (tagName.equals("HEAD"))
						subsequent = tagName;
					else
						subsequent = "." + tagName;

					precursory += subsequent;
					break;
				case XmlPullParser.END_TAG:
					String endTagName = parser.getName();
					if (!endTagName.equals("HEAD"))
						endTagName = "." + endTagName;

					// The segment is removed only when the last text seen is non-empty and not a
					// lone newline. After a leaf such as LimitH with text 0.1 that holds, so the
					// path returns to HEAD.ConvertConfig.Option.
					if (value != null && !value.equals("") && !value.equals("\n")) {
						precursory = precursory.replace(endTagName, "");
					}
					tagName = "";
					subsequent = "";
					break;
				case XmlPullParser.TEXT:
					value = parser.getText();

					// Removing the current segment gives the parent path: for
					// HEAD.ConvertConfig.Option.LimitV with subsequent .LimitV, father is
					// HEAD.ConvertConfig.Option, which selects the option branch.
					String father = precursory.replace(subsequent, "");

					if (father.equals("HEAD.ConvertConfig")) {
						if (tagName.equals("Ver"))
							this.version = value;
					} else if (father.equals("HEAD.ConvertConfig.Option")) {
						if (tagName.equals("ConvertMode"))
							setNConvertMode(NumberParser.parseInt(value));
						else if (tagName.equals("HeightFittingMode")) 
							setNHeightFittingMode(NumberParser.parseInt(value));
						else if (tagName.equals("Mode_SevenPar")) 
							setNMode_SevenPar(NumberParser.parseInt(value));
						else if (tagName.equals("Mode_FourPar")) 
							setNMode_FourPar(NumberParser.parseInt(value));
						else if (tagName.equals("LimitH")) 
							setDLimitH(NumberParser.parseDouble(value));
						else if (tagName.equals("LimitV")) 
							setDLimitV(NumberParser.parseDouble(value));
					}

					// Puts the segment back so the matching END_TAG can strip it; after an END_TAG
					// subsequent is empty, and the path is left as it is.
					precursory = father + subsequent;
					break;
				}

				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			bOk = false;
		} catch (IOException e) {
			e.printStackTrace();
			bOk = false;
		}

		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bOk;
	}
	
	// 保存坐标转换
	public boolean saveConfig() {

		String strPath = ProjectManager.getInstance().getConfigDir() + "/Convert.cfg";

		File file = new File(strPath);
		if (file.exists())
			file.delete();
		file.getParentFile().mkdirs();

		try {
			file.createNewFile();

			// 准备XML写入
			XmlSerializer s = Xml.newSerializer();
			XmlTagWriter w = new XmlTagWriter(s);
			FileWriter fw = null;
			try {
				fw = new FileWriter(file);
				s.setOutput(fw);

				w.startDocument("UTF-8");
				w.startTag("HEAD");
				w.startTag("ConvertConfig");
				w.writeElement("Ver", this.version);

				w.startTag("Option");

				w.writeElement("ConvertMode", "" + getNConvertMode());
				w.writeElement("HeightFittingMode", "" + getNHeightFittingMode());
				w.writeElement("Mode_FourPar", "" + getNMode_FourPar());
				w.writeElement("Mode_SevenPar", "" + getNMode_SevenPar());
				w.writeElement("LimitH", "" + getDLimitH());
				w.writeElement("LimitV", "" + getDLimitV());
				w.endTag("Option");

				w.endTag("ConvertConfig");
				w.endTag("HEAD");

				s.endDocument();
				s.flush();
				fw.close();

				// Called only after the file has been fully written and closed.
				LicenseManager.scanMediaFile(file.getPath(), false);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				FileHelper.closeQuietly(fw);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}

		return true;
	}
}
