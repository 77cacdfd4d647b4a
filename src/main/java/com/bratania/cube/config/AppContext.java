package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.LicenseManager;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * App-wide settings of the system settings screen (unit, time zone, solution type, L-band region,
 * backlight, map, sensor mode, mileage format, voice prompts and the hot keys), held in one shared
 * instance and stored as XML in AppContext.cfg under the app config directory. A hot key of -1 is
 * not bound.
 */
public class AppContext {
	private static AppContext instance;
	/** Each setting by its tag in the file; a setting not in the map has its default. */
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public static AppContext getInstance() {
		if (instance == null)
			instance = new AppContext();
		return instance;
	}

	public void reset() {
		values.clear();
		NumberParser.setDisplayUnit(getUnit());
	}

	private int getInt(String tag, int defValue) {
		String value = values.get(tag);
		return value == null || value.isEmpty() ? defValue : NumberParser.parseInt(value);
	}

	private void setValue(String tag, Object value) {
		values.put(tag, String.valueOf(value));
	}

	/** 0 metre, any other value feet (the order of R.array.UnitType). */
	public int getUnit() { return getInt("Unit", 0); }
	public void setUnit(int unit) { setValue("Unit", unit); NumberParser.setDisplayUnit(unit); }
	public int getUnitType() { return getUnit(); }
	public int getDistanceUnit() { return getUnit(); }

	/** Hours from UTC as text, without a plus sign, e.g. "8" or "-3.5". */
	public String getTimeZone() { return values.containsKey("TimeZone") ? values.get("TimeZone") : "0"; }
	public void setTimeZone(String timeZone) { setValue("TimeZone", timeZone); }
	public String getTimeZoneText() { return getTimeZone(); }

	/** Solution type of the parser: 0 normal, 1 strict, 2 extra safe. */
	public int getSolutionType() { return getInt("SolutionType", 0); }
	public void setSolutionType(int type) { setValue("SolutionType", type); }
	public int getArithmeticType() { return getSolutionType(); }

	/** L-band region: 0 EURO, 1 APAC, 2 AMERICAS. */
	public int getAtlasZone() { return getInt("AtlasZone", 0); }
	public void setAtlasZone(int zone) { setValue("AtlasZone", zone); }
	public int getRegion() { return getAtlasZone(); }

	public int getBackLight() { return getInt("BackLight", 0); }
	public void setBackLight(int backLight) { setValue("BackLight", backLight); }

	/** 1 shows the Google map under the survey view, 0 a plain background. */
	public int getMapMode() { return getInt("MapMode", 0); }
	public void setMapMode(int mode) { setValue("MapMode", mode); }
	public int getGoogleMaps() { return getMapMode(); }
	public void setGoogleMaps(int googleMaps) { setMapMode(googleMaps); }

	public SensorMode getSensorMode() { return SensorMode.values()[getInt("SensorMode", SensorMode.smDisabled.ordinal())]; }
	public void setSensorMode(SensorMode mode) { setValue("SensorMode", mode.ordinal()); }

	public MileageType getMileageType() { return MileageType.fromCode(getInt("MileageType", 0)); }
	public void setMileageType(MileageType type) { setValue("MileageType", type.getCode()); }
	public MileageType getMileageFormatter() { return getMileageType(); }
	public AppContext getSettings() { return this; }
	public String formatMileage(double mileage) { return getMileageType().format(mileage); }

	public int getSurveyVoiceFlag() { return getInt("SurveyVoice", 1); }
	public int getCadVoiceFlag() { return getInt("CadVoice", 1); }

	public int getLandformPointKey() { return getInt("LandformPointKey", -1); }
	public void setLandformPointKey(int key) { setValue("LandformPointKey", key); }
	public int getTopoPointKey() { return getLandformPointKey(); }
	public int getLandformKeyCode() { return getLandformPointKey(); }
	public int getControlPointKey() { return getInt("ControlPointKey", -1); }
	public void setControlPointKey(int key) { setValue("ControlPointKey", key); }
	public int getControlKeyCode() { return getControlPointKey(); }
	public int getQuickPointKey() { return getInt("QuickPointKey", -1); }
	public void setQuickPointKey(int key) { setValue("QuickPointKey", key); }
	public int getContinuumPointKey() { return getInt("ContinuumPointKey", -1); }
	public void setContinuumPointKey(int key) { setValue("ContinuumPointKey", key); }
	public int getContinuumKeyCode() { return getContinuumPointKey(); }
	public int getHouseCornerPointKey() { return getInt("HouseCornerPointKey", -1); }
	public void setHouseCornerPointKey(int key) { setValue("HouseCornerPointKey", key); }
	public int getTiltPointKey() { return getInt("TiltPointKey", -1); }
	public void setTiltPointKey(int key) { setValue("TiltPointKey", key); }
	public int getFarthestPointKey() { return getInt("FarthestPointKey", -1); }
	public void setFarthestPointKey(int key) { setValue("FarthestPointKey", key); }
	public int getLatestPointKey() { return getInt("LatestPointKey", -1); }
	public void setLatestPointKey(int key) { setValue("LatestPointKey", key); }
	/** The last point key also selects the previous stakeout point. */
	public int getLastPointKey() { return getInt("LastPointKey", -1); }
	public void setLastPointKey(int key) { setValue("LastPointKey", key); }
	public int getStakeLeftKey() { return getLastPointKey(); }
	/** The next point key also selects the next stakeout point. */
	public int getNextPointKey() { return getInt("NextPointKey", -1); }
	public void setNextPointKey(int key) { setValue("NextPointKey", key); }
	public int getStakeRightKey() { return getNextPointKey(); }
	/** The survey point key records: a point, a tilt point, or a stakeout result. */
	public int getSurveyPointKey() { return getInt("SurveyPointKey", -1); }
	public void setSurveyPointKey(int key) { setValue("SurveyPointKey", key); }
	public int getRecordKeyCode() { return getSurveyPointKey(); }
	public int getStakeSaveKey() { return getSurveyPointKey(); }
	public int getStakeClearKey() { return getInt("StakeClearKey", -1); }
	public int getDataViewKey() { return getInt("DataViewKey", -1); }

	private String getFileName() {
		return ProjectManager.getInstance().getAppConfigDir() + "/AppContext.cfg";
	}

	/**
	 * Resets to defaults, then reads every element of the file back by its tag. Returns false when
	 * the file is absent or cannot be read.
	 */
	public boolean load() {
		reset();
		File file = new File(getFileName());
		if (!file.exists())
			return false;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(fis, "UTF-8");
			String tag = "";
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG)
					tag = parser.getName();
				else if (event == XmlPullParser.END_TAG)
					tag = "";
				else if (event == XmlPullParser.TEXT && !tag.isEmpty())
					values.put(tag, parser.getText());
				event = parser.next();
			}
			fis.close();
			NumberParser.setDisplayUnit(getUnit());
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

	/** Rewrites the file with every setting that was set or read; the others keep their defaults. */
	public boolean save() {
		File file = FileHelper.createFile(getFileName());
		if (file == null)
			return false;
		FileWriter fw = null;
		try {
			XmlSerializer serializer = Xml.newSerializer();
			XmlTagWriter writer = new XmlTagWriter(serializer);
			fw = new FileWriter(file);
			serializer.setOutput(fw);
			writer.startDocument("UTF-8");
			writer.startTag("HEAD");
			writer.startTag("AppContext");
			for (Map.Entry<String, String> entry : values.entrySet())
				writer.writeElement(entry.getKey(), entry.getValue());
			writer.endTag("AppContext");
			writer.endTag("HEAD");
			serializer.endDocument();
			serializer.flush();
			fw.close();
			LicenseManager.scanMediaFile(file.getPath(), false);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileHelper.closeQuietly(fw);
		}
		return false;
	}

	public boolean saveSettings() {
		return save();
	}
}
