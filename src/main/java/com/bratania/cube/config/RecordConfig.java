/*
 * Settings live in the fields of one shared object. load resets every field to its default and
 * then overlays what the JSON file holds. save rewrites the file from the whole object through
 * Gson, and each setter replaces its value and saves at once. Getters hand out the live
 * PointConfig, so a change made on it stays in memory until some later save writes the object.
 */
package com.bratania.cube.config;

import com.bratania.project.ProjectManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Record settings of the project: the limits of each record mode (topo, tilt, control, quick,
 * continuous, house corner, stop-and-go), the record interval, the code type and the point
 * naming. Held in one shared instance and stored as JSON in RecordConfig.cfg in the project
 * config directory; each setter saves.
 */
public class RecordConfig {
	private static RecordConfig instance;

	/**
	 * Each record mode has its own PointConfig, starting from the PointConfig defaults
	 * (recordCount 1, groupCount 1, pointsPerGroup 1).
	 */
	private PointConfig topoPointConfig = new PointConfig();
	private PointConfig tiltPointConfig = new PointConfig();
	private PointConfig controlConfig = new PointConfig();
	private PointConfig fastPointConfig = new PointConfig();
	private PointConfig continuousConfig = new PointConfig();
	private PointConfig housePointConfig = new PointConfig();
	private PointConfig pointConfig = new PointConfig();
	private int recordInterval = 1;
	private int codeType = 0;
	/** 0 and 1 increment the last name, 2 names by mileage. */
	private int nameMode = 0;
	private int incrementValue = 1;
	private int recordDisplayMode = 0;

	public static RecordConfig getInstance() {
		if (instance == null)
			instance = new RecordConfig();
		return instance;
	}

	/**
	 * Every field takes the value of a fresh instance, so a PointConfig a caller still holds is no
	 * longer part of this object after the call.
	 */
	public void reset() {
		copyFrom(new RecordConfig());
	}

	/**
	 * References are copied, not contents, so this object and src share the same PointConfig
	 * objects afterwards; the callers here pass a fresh or just-parsed instance that is then
	 * dropped.
	 */
	private void copyFrom(RecordConfig src) {
		topoPointConfig = src.topoPointConfig;
		tiltPointConfig = src.tiltPointConfig;
		controlConfig = src.controlConfig;
		fastPointConfig = src.fastPointConfig;
		continuousConfig = src.continuousConfig;
		housePointConfig = src.housePointConfig;
		pointConfig = src.pointConfig;
		recordInterval = src.recordInterval;
		codeType = src.codeType;
		nameMode = src.nameMode;
		incrementValue = src.incrementValue;
		recordDisplayMode = src.recordDisplayMode;
	}

	private static String getFileName() {
		return ProjectManager.getInstance().getConfigDir() + "/RecordConfig.cfg";
	}

	/** Resets, then reads the file when there is one. */
	public boolean load() {
		// Resetting first means that a missing, empty or unreadable file leaves the defaults in
		// place rather than the earlier settings.
		reset();
		File file = new File(getFileName());
		if (!file.exists())
			return false;
		try (FileReader reader = new FileReader(file)) {
			// Gson builds the object through the no-argument constructor, so a key missing from
			// the file keeps its field's default value.
			RecordConfig saved = new Gson().fromJson(reader, RecordConfig.class);
			if (saved == null)
				return false;
			copyFrom(saved);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Back to the default settings (the record screen's "use default settings"), saved. */
	public boolean refresh() {
		reset();
		return save();
	}

	public boolean save() {
		// createFile deletes the old file before this one is written, so if writing fails the
		// earlier settings are no longer on disk.
		File file = FileHelper.createFile(getFileName());
		if (file == null)
			return false;
		try (FileWriter writer = new FileWriter(file)) {
			new Gson().toJson(this, writer);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public PointConfig getTopoPointConfig() { return topoPointConfig; }
	public void setTopoPointConfig(PointConfig config) { topoPointConfig = config; save(); }
	public PointConfig getTiltPointConfig() { return tiltPointConfig; }
	public void setTiltPointConfig(PointConfig config) { tiltPointConfig = config; save(); }
	public PointConfig getControlConfig() { return controlConfig; }
	public void setControlConfig(PointConfig config) { controlConfig = config; save(); }
	public PointConfig getFastPointConfig() { return fastPointConfig; }
	public void setFastPointConfig(PointConfig config) { fastPointConfig = config; save(); }
	public PointConfig getContinuousConfig() { return continuousConfig; }
	public void setContinuousConfig(PointConfig config) { continuousConfig = config; save(); }
	public PointConfig getHousePointConfig() { return housePointConfig; }
	public void setHousePointConfig(PointConfig config) { housePointConfig = config; save(); }
	/** Stop-and-go limits. */
	public PointConfig getPointConfig() { return pointConfig; }
	public void savePointConfig(PointConfig config) { pointConfig = config; save(); }

	public int getRecordInterval() { return recordInterval; }
	public int getCodeType() { return codeType; }
	/**
	 * Both values are set before a single save writes them together.
	 */
	public void setRecordSettings(int interval, int codeType) {
		recordInterval = interval;
		this.codeType = codeType;
		save();
	}

	public int getNameMode() { return nameMode; }
	public int getIncrementValue() { return incrementValue; }
	public int getRecordDisplayMode() { return recordDisplayMode; }
}
