package com.bratania.cube.config;

import com.bratania.base.NumberParser;
import com.bratania.project.ProjectManager;
import com.pellatec.coordconvert.xyhCoord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Scale and centre of the survey drawing when the survey screen closed, stored in View.cfg in
 * the project config directory, so the drawing opens where it was left.
 */
public class CubeCoordManager {
	private static CubeCoordManager instance;
	private double scale = 1.0;
	private xyhCoord center = new xyhCoord();

	public static CubeCoordManager getInstance() {
		if (instance == null)
			instance = new CubeCoordManager();
		return instance;
	}

	public double getScale() { return scale; }
	public xyhCoord getCenter() { return center; }
	public void update(double scale) { this.scale = scale; }

	public void update(xyhCoord center) {
		this.center = new xyhCoord();
		this.center.setDx(center.getDx());
		this.center.setDy(center.getDy());
		this.center.setDh(center.getDh());
	}

	private static File getFile() {
		return new File(ProjectManager.getInstance().getConfigDir() + "/View.cfg");
	}

	/** Reads the saved view; without a file the view is unset (scale 1, centre 0,0). */
	public boolean load() {
		scale = 1.0;
		center = new xyhCoord();
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(getFile())) {
			props.load(in);
		} catch (IOException e) {
			return false;
		}
		scale = NumberParser.parseDouble(props.getProperty("Scale", "1"));
		center.setDx(NumberParser.parseDouble(props.getProperty("CenterX", "0")));
		center.setDy(NumberParser.parseDouble(props.getProperty("CenterY", "0")));
		return true;
	}

	public boolean save() {
		Properties props = new Properties();
		props.setProperty("Scale", String.valueOf(scale));
		props.setProperty("CenterX", String.valueOf(center.getDx()));
		props.setProperty("CenterY", String.valueOf(center.getDy()));
		File file = getFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
