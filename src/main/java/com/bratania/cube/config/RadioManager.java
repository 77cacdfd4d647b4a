package com.bratania.cube.config;

import com.bratania.device.cors.ConnectMode;
import com.bratania.project.ProjectManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Correction source that the phone relays to the receiver over the Bluetooth data link
 * (ExtendSource): server, port, mount point, credentials, connect mode, automatic connection,
 * raw correction recording and a forced GGA position. Held in one shared instance and stored
 * as JSON in RadioManager.cfg under the app config directory; a session keeps a copy of it.
 */
public class RadioManager {
	private static RadioManager instance;

	private boolean auto = false;
	private int connectMode = ConnectMode.CORS_CONNECT_MODE_NTRIP.getCode();
	private String ip = "";
	private int port = 0;
	private String user = "";
	private String password = "";
	private String mount = "";
	private boolean recDiff = false;
	private boolean forceGga = false;
	private double lat = 0;
	private double lon = 0;
	private String baseAntenna = "NONE";
	private transient boolean radioConnected = false;

	public static RadioManager getInstance() {
		if (instance == null)
			instance = new RadioManager();
		return instance;
	}

	public RadioManager copy() {
		RadioManager copy = new RadioManager();
		copy.copyFrom(this);
		return copy;
	}

	public void copyFrom(RadioManager src) {
		auto = src.auto;
		connectMode = src.connectMode;
		ip = src.ip;
		port = src.port;
		user = src.user;
		password = src.password;
		mount = src.mount;
		recDiff = src.recDiff;
		forceGga = src.forceGga;
		lat = src.lat;
		lon = src.lon;
		baseAntenna = src.baseAntenna;
	}

	public void reset() {
		copyFrom(new RadioManager());
	}

	private static String getFileName() {
		return ProjectManager.getInstance().getAppConfigDir() + "/RadioManager.cfg";
	}

	/** Resets, then reads the file when there is one. */
	public boolean load() {
		reset();
		File file = new File(getFileName());
		if (!file.exists())
			return false;
		try (FileReader reader = new FileReader(file)) {
			RadioManager saved = new Gson().fromJson(reader, RadioManager.class);
			if (saved == null)
				return false;
			copyFrom(saved);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean reload() {
		return load();
	}

	public boolean save() {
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

	/** The relay was started (Start on the phone-internet data-link screen) and not stopped since. */
	public boolean isRadioConnected() { return radioConnected; }
	public void setRadioConnected(boolean connected) { radioConnected = connected; }

	public boolean isAuto() { return auto; }
	public void setAuto(boolean auto) { this.auto = auto; }
	public ConnectMode getConnectMode() { return ConnectMode.fromCode(connectMode); }
	public void setConnectMode(ConnectMode mode) { connectMode = mode.getCode(); }
	public ConnectMode getDataListener() { return getConnectMode(); }
	public String getIp() { return ip; }
	public void setIp(String ip) { this.ip = ip; }
	public String getHost() { return ip; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getMount() { return mount; }
	public void setMount(String mount) { this.mount = mount; }
	public String getMountPoint() { return mount; }
	public boolean isRecDiff() { return recDiff; }
	public void setRecDiff(boolean recDiff) { this.recDiff = recDiff; }
	public boolean isForceGga() { return forceGga; }
	public void setForceGga(boolean forceGga) { this.forceGga = forceGga; }
	public double getLat() { return lat; }
	public void setLat(double lat) { this.lat = lat; }
	public double getLon() { return lon; }
	public void setLon(double lon) { this.lon = lon; }
	public String getBaseAntenna() { return baseAntenna; }
}
