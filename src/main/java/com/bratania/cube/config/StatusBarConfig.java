/*
 * Keeps fourteen CodeList objects, one for each group of work modes, and persists them all as one
 * XML file in the app config directory. getModeHandler picks the list for a WorkMode. For road and
 * electric tower work it also checks the current state of RoadStakeoutManager or
 * ElectricStakeoutManager, so the same mode can yield different lists over time. saveConfig writes
 * each list as its toCsv string under its own element name, and loadConfig passes each element's
 * text to the matching list's parseItems. Adding a list means extending getModeHandler, saveConfig
 * and loadConfig together.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.base.LicenseManager;
import com.bratania.project.ProjectManager;
import com.bratania.survey.WorkMode;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.codes.CodeList;
import com.bratania.survey.codes.CurveStakeCodeList;
import com.bratania.survey.codes.DefaultCodeList;
import com.bratania.survey.codes.ElectricSurveyCodeList;
import com.bratania.survey.codes.ElectricTowerLineCodeList;
import com.bratania.survey.codes.ElectricTowerPointCodeList;
import com.bratania.survey.codes.ExistingLineStakeCodeList;
import com.bratania.survey.codes.GeologyLineStakeCodeList;
import com.bratania.survey.codes.HeightStakeCodeList;
import com.bratania.survey.codes.LineStakeCodeList;
import com.bratania.survey.codes.PointStakeCodeList;
import com.bratania.survey.codes.PointSurveyCodeList;
import com.bratania.survey.codes.RoadLineStakeCodeList;
import com.bratania.survey.codes.RoadPointStakeCodeList;
import com.bratania.survey.codes.RoadStakeCodeList;
import com.bratania.survey.electric.ElectricStakeoutManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class StatusBarConfig
{
	private static StatusBarConfig instance = null;
	/**
	 * Each list is created here once and the field is never reassigned; loadConfig updates it
	 * through parseItems, so a handler obtained from getModeHandler is the same object that
	 * loading and saving use.
	 */
	private PointSurveyCodeList pointSurveyMode = new PointSurveyCodeList();
	private PointStakeCodeList pointStakeMode = new PointStakeCodeList();
	private LineStakeCodeList lineStakeMode = new LineStakeCodeList();
	private ExistingLineStakeCodeList existingLineStakeMode = new ExistingLineStakeCodeList();
	private GeologyLineStakeCodeList geologyLineStakeMode = new GeologyLineStakeCodeList();
	private RoadStakeCodeList roadStakeMode = new RoadStakeCodeList();
	private RoadPointStakeCodeList roadPointStakeMode = new RoadPointStakeCodeList();
	private RoadLineStakeCodeList roadLineStakeMode = new RoadLineStakeCodeList();
	private DefaultCodeList roadConstructStakeMode = new DefaultCodeList();
	private HeightStakeCodeList heightStakeMode = new HeightStakeCodeList();
	private ElectricSurveyCodeList electricSurveyMode = new ElectricSurveyCodeList();
	private ElectricTowerLineCodeList electricTowerLineMode = new ElectricTowerLineCodeList();
	private ElectricTowerPointCodeList electricTowerPointMode = new ElectricTowerPointCodeList();
	private CurveStakeCodeList curveStakeMode = new CurveStakeCodeList();

	public static StatusBarConfig getInstance()
	{
		if (instance == null)
		{
			instance = new StatusBarConfig();
		}

		return instance;
	}

	/**
	 * Returns the live list, not a copy, so edits made through it are what the next saveConfig
	 * writes.
	 */
	public CodeList getModeHandler(WorkMode mode)
	{
		CodeList cd;

		switch (mode)
		{
		case WORK_MODE_SURVEY:
			cd = pointSurveyMode;
			break;
		case WORK_MODE_TRIANGLE:
			cd = heightStakeMode;
			break;
		case WORK_MODE_STAKEOUT_POINT:
		// Both point stakeout modes share one list, so changing the items for one changes them for
		// the other.
		case WORK_MODE_STAKEOUT_PEG_POINT:
			cd = pointStakeMode;
			break;
		case WORK_MODE_STAKEOUT_LINE:
			cd = lineStakeMode;
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			cd = existingLineStakeMode;
			break;
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
			cd = geologyLineStakeMode;
			break;
		case WORK_MODE_STAKEOUT_ROAD:
			// Asks RoadStakeoutManager for its current stake mode on each comparison. POINT
			// selects the road point list, CONSTRUCTION the construction list, TRANSECT and
			// SKEW_BRIDGE both the road line list, and any other mode the general road list.
			if (RoadStakeoutManager.getStakeoutInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_POINT)
				cd = roadPointStakeMode;
			else if (RoadStakeoutManager.getStakeoutInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION)
				cd = roadConstructStakeMode;
			else if (RoadStakeoutManager.getStakeoutInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT
					|| RoadStakeoutManager.getStakeoutInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE)
				cd = roadLineStakeMode;
			else
				cd = roadStakeMode;
			break;
		case WORK_MODE_STAKEOUT_CURVE:
			cd = curveStakeMode;
			break;
		case WORK_MODE_ELECTRIC_SURVEY:
		// Electric survey and its line stakeout mode share one list.
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
			cd = electricSurveyMode;
			break;
		case WORK_MODE_ELECTRIC_TOWER:
			// Tower work switches lists on the stakeout manager's map mode, so the result changes
			// when that mode is toggled.
			if (ElectricStakeoutManager.getInstance().isMapMode())
				cd = electricTowerLineMode;
			else
				cd = electricTowerPointMode;
			break;
		default:
			// Any mode not listed above falls back to the point survey list, so the method never
			// returns null.
			cd = pointSurveyMode;
			break;
		}

		return cd;
	}

	public boolean saveConfig()
	{
		File file = null;
		FileWriter fw = null;

		try
		{
			// A null from FileHelper.createFile ends the save with false before anything is
			// written.
			file = FileHelper.createFile(ProjectManager.getInstance().getAppConfigDir() + "/StatusBarDispaly.cfg");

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
			writer.startTag("StatusBarDispaly");
			writer.writeElement("Ver", "1.0.1.1");

			// Each list is stored as its toCsv string, and loadConfig hands the same text back to
			// parseItems, so those two formats must stay in step.
			writer.writeElement("PointSurveyDisplayString", pointSurveyMode.toCsv());
			writer.writeElement("PointStakeDisplayString", pointStakeMode.toCsv());
			writer.writeElement("LineStakeDisplayString", lineStakeMode.toCsv());
			// Saved order differs from the field order, which is harmless because loadConfig
			// matches elements by name.
			writer.writeElement("GeologyLineStakeDisplayString", geologyLineStakeMode.toCsv());
			writer.writeElement("ExistingLineStakeDisplayString", existingLineStakeMode.toCsv());
			writer.writeElement("RoadStakeDisplayString", roadStakeMode.toCsv());
			writer.writeElement("RoadPointStakeDisplayString", roadPointStakeMode.toCsv());
			writer.writeElement("RoadLineStakeDisplayString", roadLineStakeMode.toCsv());
			writer.writeElement("RoadConstructStakeDisplayString", roadConstructStakeMode.toCsv());
			writer.writeElement("HeightStakeDisplayString", heightStakeMode.toCsv());
			writer.writeElement("ElectricSurveyDisplayString", electricSurveyMode.toCsv());
			writer.writeElement("ElectricTowerPointDisplayString", electricTowerPointMode.toCsv());
			writer.writeElement("ElectricTowerLineDisplayString", electricTowerLineMode.toCsv());
			writer.writeElement("CurveStakeDisplayString", curveStakeMode.toCsv());

			writer.endTag("StatusBarDispaly");
			writer.endTag("HEAD");

			serializer.endDocument();

			// 写入到文件
			serializer.flush();
			fw.close();

			// Reached only after the flush and close succeeded.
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
		String filename = ProjectManager.getInstance().getAppConfigDir() + "/StatusBarDispaly.cfg";

		XmlPullParser pullParser;
		pullParser = Xml.newPullParser();

		File file = new File(filename);
		FileInputStream fis = null;
		try {
			if (!file.exists()) {
				// A missing file leaves every list as it was and reports false.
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
					// The most recent element name decides which list the following text is given
					// to.
					flag = pullParser.getName();
					break;

				case XmlPullParser.END_TAG:
					break;

				case XmlPullParser.TEXT:
					if (!pullParser.getText().equals("\n"))
						text = pullParser.getText();
					if (!pullParser.getText().equals("\n"))
						text = pullParser.getText();

					// Elements with no matching name, such as Ver or the root tags, are ignored.
					if (flag.equals("PointSurveyDisplayString"))
					{
						pointSurveyMode.parseItems(text);
					} else if (flag.equals("PointStakeDisplayString")) {
						pointStakeMode.parseItems(text);
					} else if (flag.equals("LineStakeDisplayString")) {
						lineStakeMode.parseItems(text);
					} else if (flag.equals("GeologyLineStakeDisplayString")) {
						geologyLineStakeMode.parseItems(text);
					} else if (flag.equals("ExistingLineStakeDisplayString")) {
						existingLineStakeMode.parseItems(text);
					} else if (flag.equals("RoadStakeDisplayString")) {
						roadStakeMode.parseItems(text);
					} else if (flag.equals("RoadPointStakeDisplayString")) {
						roadPointStakeMode.parseItems(text);
					} else if (flag.equals("RoadLineStakeDisplayString")) {
						roadLineStakeMode.parseItems(text);
					} else if (flag.equals("RoadConstructStakeDisplayString")) {
						roadConstructStakeMode.parseItems(text);
					} else if (flag.equals("HeightStakeDisplayString")) {
						heightStakeMode.parseItems(text);
					} else if (flag.equals("ElectricSurveyDisplayString")) {
						electricSurveyMode.parseItems(text);
					} else if (flag.equals("ElectricTowerPointDisplayString")) {
						electricTowerPointMode.parseItems(text);
					} else if (flag.equals("ElectricTowerLineDisplayString")) {
						electricTowerLineMode.parseItems(text);
					} else if (flag.equals("CurveStakeDisplayString")) {
						curveStakeMode.parseItems(text);
					}

					break;
				}
				event = pullParser.next(); // 进入下一个元素并触发相应事件
			}
			fis.close();
			// True only once the whole document was read; a parse or I/O error returns false, and
			// any lists already parsed keep their new contents.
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
