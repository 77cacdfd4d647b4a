package com.bratania.cube.config;

import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.MeasureHeightBase;
import com.bratania.device.data.ReceiverState;
import com.bratania.project.ProjectManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The receiver session: the work-mode configuration the settings screens build (one DeviceConfig),
 * the correction relay settings, the base antenna and the last Bluetooth data-link device. The
 * shared instance is stored as JSON in AppSession.cfg under the app config directory; a named
 * configuration is the same document in a ".set" file there, which a fresh session reads back.
 */
public class AppSession {
	private static AppSession instance;

	private DeviceConfig deviceConfig = new DeviceConfig();
	private RadioManager radioManager = new RadioManager();
	private MeasureHeightBase baseAntenna = new MeasureHeightBase();
	private String bluetoothAddress = "";
	private String bluetoothName = "";
	private String bluetoothPin = "0000";
	private transient boolean configLoaded = false;

	public static AppSession getInstance() {
		if (instance == null)
			instance = new AppSession();
		return instance;
	}

	public DeviceConfig getDeviceConfig() { return deviceConfig; }
	public void setDeviceConfig(DeviceConfig config) { deviceConfig = config; }
	public DeviceConfig getCurrentConfig() { return deviceConfig; }
	public void setCurrentConfig(DeviceConfig config) { deviceConfig = config; }
	public DeviceConfig getConfig() { return deviceConfig; }
	public void setConfig(DeviceConfig config) { deviceConfig = config; }
	public DeviceConfig getReceiverConfig() { return deviceConfig; }
	public DeviceConfig getDeviceSettings() { return deviceConfig; }

	public RadioManager getRadioManager() { return radioManager; }
	public void setRadioManager(RadioManager manager) { radioManager = manager; }

	/** The base station's antenna: measure type and height. */
	public MeasureHeightBase getAntennaSettings() { return baseAntenna; }
	public void setAntennaSettings(MeasureHeightBase antenna) { baseAntenna = antenna; }
	public MeasureHeightBase getBaseMeasureHeight() { return baseAntenna; }
	public MeasureHeightBase getMeasureHeight() { return baseAntenna; }
	public MeasureHeightBase getAntennaInfo() { return baseAntenna; }
	public MeasureHeightBase getAntennaConfig() { return baseAntenna; }
	public MeasureHeightBase getReceiver() { return baseAntenna; }
	public void setBaseAntenna(MeasureHeightBase antenna) { baseAntenna = antenna; }
	public void setAntennaParams(MeasureHeightBase antenna) { baseAntenna = antenna; }

	public String getBluetoothDeviceAddress() { return bluetoothAddress; }
	public String getLastAddress() { return bluetoothAddress; }
	public String getLastName() { return bluetoothName; }

	public void saveBluetoothDevice(String address, String pin) {
		bluetoothAddress = address;
		bluetoothPin = pin;
		save();
	}

	/** True once a configuration was read from a file or applied. */
	public boolean isConfigLoaded() { return configLoaded; }

	/** The configuration becomes the receiver's state and is kept for the next connection. */
	public void applyConfig() {
		ReceiverState.getInstance().gpsInfo = new DeviceConfig(deviceConfig);
		configLoaded = true;
		save();
	}

	public void reset() {
		deviceConfig = new DeviceConfig();
		radioManager = new RadioManager();
		baseAntenna = new MeasureHeightBase();
		bluetoothAddress = "";
		bluetoothName = "";
		bluetoothPin = "0000";
		configLoaded = false;
	}

	private static String getSessionFile() {
		return ProjectManager.getInstance().getAppConfigDir() + "/AppSession.cfg";
	}

	public boolean load() {
		return loadFromFile(getSessionFile());
	}

	/** Resets, then reads the session from the file; false when there is none or it is unreadable. */
	public boolean loadFromFile(String fileName) {
		reset();
		File file = new File(fileName);
		if (!file.exists())
			return false;
		try {
			AppSession saved;
			try (FileReader reader = new FileReader(file)) {
				saved = new Gson().fromJson(reader, AppSession.class);
			}
			if (saved == null || saved.deviceConfig == null)
				return false;
			deviceConfig = saved.deviceConfig;
			if (saved.radioManager != null)
				radioManager = saved.radioManager;
			if (saved.baseAntenna != null)
				baseAntenna = saved.baseAntenna;
			bluetoothAddress = saved.bluetoothAddress;
			bluetoothName = saved.bluetoothName;
			bluetoothPin = saved.bluetoothPin;
			configLoaded = true;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void setFilePath(String fileName) {
		loadFromFile(fileName);
	}

	public boolean saveToFile(String fileName) {
		File file = FileHelper.createFile(fileName);
		if (file == null)
			return false;
		try {
			try (FileWriter writer = new FileWriter(file)) {
				new Gson().toJson(this, writer);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean saveSetFile(String fileName) { return saveToFile(fileName); }
	public boolean saveConfigToFile(String fileName) { return saveToFile(fileName); }

	public boolean save() { return saveToFile(getSessionFile()); }
	public boolean saveSession() { return save(); }
	public boolean saveConfig() { return save(); }
	public boolean persistConfig() { return save(); }
}
