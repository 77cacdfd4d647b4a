/*
 * Parses a receiver's @GNSS text replies into the shared state. handleText strips the checksum,
 * checks the header and takes the key and value from a successful GET or SET reply. setValue then
 * routes that key into gpsInfo, satelliteInfo or stateInfo and marks the state dirty. Each later
 * reply for a key overwrites the earlier value. DEVICE.RTK.TXDATA and RXDATA are judged by the
 * mode already read, so DEVICE.SYS_MODE needs to arrive first. Some keys also raise support flags,
 * which the is...Supported methods report.
 */
package com.bratania.device.data;

import com.bratania.base.NumberParser;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.DeviceState;
import com.bratania.device.config.LevelMode;
import com.bratania.device.config.ReceiverMode;

/**
 * Receiver state of the GEO, S321 and M5 receivers (type 0): reads their "@GNSS,GET,<KEY>,OK,<value>"
 * and "@GNSS,SET,<KEY>,<value>,OK" replies into gpsInfo, satelliteInfo and stateInfo.
 */
class DefaultReceiverState extends ReceiverState
{
	private String lastText = "";
	/**
	 * All four flags start false. setValue only ever sets lbandSupported, fixedLifeSupported and
	 * wifiTtsSupported to true, while twoGSupported follows the latest NETWORK.INFO.MODEL reply.
	 */
	private boolean lbandSupported = false;
	private boolean fixedLifeSupported = false;
	private boolean twoGSupported = false;
	private boolean wifiTtsSupported = false;

	@Override
	public int getType()
	{
		return 0;
	}

	/**
	 * 0 gives the last reply line handled.
	 */
	@Override
	public String getText(final int whichText)
	{
		// Any index other than 0 gives an empty string.
		return whichText == 0 ? lastText : "";
	}

	@Override
	public void handleText(final String text)
	{
		String line = text.trim();
		// Everything from the first '*' on is dropped before splitting, which removes the
		// checksum.
		int star = line.indexOf('*');
		if (star >= 0)
			line = line.substring(0, star);
		// The -1 limit keeps trailing empty fields, so "@GNSS,GET,NETWORK.APN,OK," still has five
		// fields and sets an empty value.
		String[] f = line.split(",", -1);
		// endsWith lets text before the header through, so "$@GNSS,..." is accepted. A line with
		// fewer than four fields or any other first field is ignored and leaves lastText as it
		// was.
		if (f.length < 4 || !f[0].endsWith("@GNSS"))
			return;
		lastText = text;
		if (f[1].equals("GET") && f[3].equals("OK"))
		{
			// Fields from index 4 on are joined back with commas, so
			// "@GNSS,GET,DEVICE.WIFI.SCANLIST,OK,a,b" gives the value "a,b"; a GET with only four
			// fields gives an empty value.
			StringBuilder value = new StringBuilder(f.length > 4 ? f[4] : "");
			for (int i = 5; i < f.length; i++)
				value.append(',').append(f[i]);
			setValue(f[2], value.toString());
		}
		else if (f[1].equals("SET") && f.length > 4 && f[4].equals("OK"))
		{
			// A SET counts only when field 4 is OK, and its value is the single field 3.
			setValue(f[2], f[3]);
		}
	}

	@Override
	public boolean handleBytes(final int count, final byte[] buffer)
	{
		// Every byte block is declined; this state reads only text replies.
		return false;
	}

	private void setValue(String key, String value)
	{
		// Every accepted reply marks the state dirty, even one whose key matches no branch below;
		// for example GPS.DOP.HDOP is stored as GNSS.DOP.HDOP.
		dirty = true;
		// The GPS.* keys of older firmware carry the same values as GNSS.*.
		if (key.startsWith("GPS."))
			key = "GNSS." + key.substring(4);
		if (key.equals("DEVICE.SYS_MODE"))
		{
			// Any other mode text leaves gpsInfo.mode unchanged.
			if (value.equals("BASE"))
				gpsInfo.mode = ReceiverMode.Base;
			else if (value.equals("STATIC"))
				gpsInfo.mode = ReceiverMode.Static;
			else if (value.equals("ROVER"))
				gpsInfo.mode = ReceiverMode.Rover;
		}
		else if (key.equals("DEVICE.CUR_DATALINK"))
			gpsInfo.communicationConfig.type = dataLink(value);
		else if (key.equals("DEVICE.RTK.STATUS"))
		{
			// The text is stored first, so it is kept even when the parse or fromCode below
			// throws.
			satelliteInfo.solution = value;
			try {
				satelliteInfo.baseState = DeviceState.fromCode(NumberParser.parseInt(value));
			} catch (IllegalArgumentException e) {
				// other status codes leave the base state as it was
			}
		}
		else if (key.equals("DEVICE.RECORD.POINTNAME"))
			gpsInfo.receiverConfig.radioId = value;
		else if (key.equals("DEVICE.RECORD.PDOP_THRESHOLD"))
			gpsInfo.receiverConfig.sigmaLimit = NumberParser.parseDouble(value);
		else if (key.equals("DEVICE.RECORD.CUTANGLE"))
			gpsInfo.receiverConfig.updateRate = NumberParser.parseInt(value);
		else if (key.equals("DEVICE.RECORD.AUTO_REC"))
			gpsInfo.receiverConfig.enabled = value.equals("YES");
		else if (key.equals("DEVICE.RECORD.STATUS"))
		{
			gpsInfo.recordStatus.statusText = value;
			gpsInfo.recordStatus.statusCode = NumberParser.parseInt(value);
			// a receiver that reports its record status records stop-and-go markers
			gpsInfo.capability.stopAndGoEnabled = true;
		}
		else if (key.equals("DEVICE.INFO.SERIAL"))
			satelliteInfo.name = satelliteInfo.detail.receiverSerial = value;
		else if (key.equals("DEVICE.INFO.MODEL"))
			satelliteInfo.model = satelliteInfo.detail.receiverModel = value;
		else if (key.equals("DEVICE.INFO.FIRMWARE_VER"))
			satelliteInfo.detail.firmwareVersion = value;
		else if (key.equals("DEVICE.EXPIRE_DATE"))
			satelliteInfo.expireDate = value;
		else if (key.equals("DEVICE.POWER_LEVEL"))
			satelliteInfo.batteryLevel = value;
		else if (key.equals("DEVICE.STATUS"))
			satelliteInfo.status = value;
		else if (key.equals("DEVICE.ENABLE_WIFI"))
		{
			// Any DEVICE.ENABLE_WIFI reply marks WiFi/TTS support. Only the exact text YES turns
			// WiFi on, so "yes" or "1" leave it off.
			satelliteInfo.wifiEnabled = value.equals("YES");
			wifiTtsSupported = true;
		}
		else if (key.equals("DEVICE.WIFI.MODE"))
			satelliteInfo.wifi.mode = value;
		else if (key.equals("DEVICE.WIFI.SSID"))
			satelliteInfo.wifi.ssid = value;
		else if (key.equals("DEVICE.WIFI.PASS"))
			satelliteInfo.wifi.password = value;
		else if (key.equals("DEVICE.WIFI.AVAILABLE_MODE"))
			satelliteInfo.wifi.supportedModes = value;
		else if (key.equals("DEVICE.WIFI.SCANLIST"))
			satelliteInfo.wifi.ssidList = value;
		else if (key.equals("DEVICE.ENABLE_TTS"))
			satelliteInfo.ttsEnabled = value.equals("YES");
		else if (key.equals("DEVICE.ANT_HEIGHT"))
			satelliteInfo.antHeight = satelliteInfo.detail.antennaHeight = value;
		// The antenna geometry comes in tenths of a millimetre.
		else if (key.equals("ANTENNA.R"))
			satelliteInfo.antenna.slantRadius = NumberParser.parseDouble(value) / 10000.0;
		else if (key.equals("ANTENNA.H"))
			satelliteInfo.antenna.heightOffset = NumberParser.parseDouble(value) / 10000.0;
		else if (key.equals("ANTENNA.HL1"))
			satelliteInfo.antenna.baseHeight = NumberParser.parseDouble(value) / 10000.0;
		else if (key.equals("ANTENNA.TYPE"))
		{
			// The antenna type is written to three places: antType, the detail copy and the
			// antenna label.
			satelliteInfo.antType = satelliteInfo.detail.antennaType = value;
			satelliteInfo.antenna.label = value;
		}
		else if (key.equals("DEVICE.RTK.TXDATA") && gpsInfo.mode == ReceiverMode.Base)
			satelliteInfo.baseFlow = value;
		else if (key.equals("DEVICE.RTK.RXDATA") && gpsInfo.mode != ReceiverMode.Base)
			satelliteInfo.baseFlow = value;
		else if (key.equals("GNSS.BASE.AVAILABLE_DIFF_TYPE"))
			gpsInfo.baseConfig.stationList = value.split("\\|");
		else if (key.equals("GNSS.BASE.SITE_ID"))
			gpsInfo.baseConfig.stationId = value;
		else if (key.equals("GNSS.BASE.PDOP_THRESHOLD"))
			gpsInfo.baseConfig.pdopLimit = NumberParser.parseDouble(value);
		else if (key.equals("GNSS.BASE.AUTO_BASE"))
			gpsInfo.baseConfig.enabled = value.equals("YES");
		else if (key.equals("GNSS.INFO.MODEL"))
			satelliteInfo.hostModel = value;
		else if (key.equals("GNSS.INFO.SERIAL"))
			satelliteInfo.deviceId = value;
		else if (key.equals("GNSS.DOP.HDOP"))
			satelliteInfo.hdop = value;
		else if (key.equals("GNSS.DOP.VDOP"))
			satelliteInfo.vdop = value;
		else if (key.equals("GNSS.SATELITES.ALL"))
			satelliteInfo.gages = value;
		else if (key.equals("GNSS.POSITION.TYPE"))
			stateInfo.solutionType = NumberParser.parseInt(value);
		else if (key.equals("GNSS.REFSTATION.ID"))
			satelliteInfo.stationId = NumberParser.parseInt(value);
		else if (key.equals("GNSS.REFSTATION.AGE"))
			satelliteInfo.diffAge = value;
		else if (key.equals("GNSS.RTKTIMEOUT"))
		{
			satelliteInfo.diffTime = value;
			// A GNSS.RTKTIMEOUT reply marks fixed-life support, whatever its value.
			fixedLifeSupported = true;
		}
		else if (key.equals("GNSS.GALILEO"))
			flagL = true;
		else if (key.equals("DISK.TOTALSPACE"))
			satelliteInfo.memory.storage = value;
		else if (key.equals("DISK.FREESPACE"))
			satelliteInfo.memory.remain = value;
		else if (key.equals("NETWORK.INFO.IMEI"))
			satelliteInfo.imei = value;
		else if (key.equals("NETWORK.SIGNAL_LEVEL"))
			satelliteInfo.networkInfo.signalLevel = value;
		else if (key.equals("NETWORK.INFO.MODEL"))
			twoGSupported = !value.isEmpty();
		else if (key.equals("NETWORK.MODE"))
			satelliteInfo.netWork = value;
		else if (key.equals("NETWORK.ADDR"))
			satelliteInfo.ip = gpsInfo.communicationConfig.correction.server.address.host = value;
		else if (key.equals("NETWORK.PORT"))
		{
			satelliteInfo.port = value;
			// The port text is kept for display and is also parsed into the correction server
			// address.
			gpsInfo.communicationConfig.correction.server.address.port = NumberParser.parseInt(value);
		}
		else if (key.equals("NETWORK.STATUS"))
			satelliteInfo.caster = value;
		else if (key.equals("NETWORK.MOUNTPOINT"))
			satelliteInfo.mountPoint = gpsInfo.communicationConfig.correction.server.mountPoint = value;
		else if (key.equals("NETWORK.UPLOADGGA"))
			gpsInfo.communicationConfig.correction.ggaInterval = NumberParser.parseInt(value);
		else if (key.equals("NETWORK.LOCAL_IP"))
			gpsInfo.communicationConfig.correction.localIp = value;
		else if (key.equals("NETWORK.BASE_NUMBER"))
			gpsInfo.communicationConfig.correction.baseNumber = value;
		else if (key.equals("NETWORK.APN"))
			gpsInfo.communicationConfig.correction.credentials.apnName = value;
		else if (key.equals("RADIO.INFO.MODEL"))
			satelliteInfo.radioModule.model = value;
		else if (key.equals("SENSOR.INFO.MODEL"))
			satelliteInfo.levelMode = value.isEmpty() ? LevelMode.None : LevelMode.Incline;
		else if (key.startsWith("LBAND."))
		{
			// Any LBAND.* key marks L-band support, including keys with no field below.
			lbandSupported = true;
			if (key.equals("LBAND.SATID"))
				satelliteInfo.pointNum = value;
			else if (key.equals("LBAND.FREQ"))
				satelliteInfo.beam = value;
			else if (key.equals("LBAND.BAUD"))
				satelliteInfo.lands = value;
			else if (key.equals("LBAND.TYPE"))
				satelliteInfo.beamNum = value;
		}
	}

	private static DataLinkType dataLink(String value)
	{
		// Matches the data link text exactly and case-sensitively, so "EXT" gives ExtendSerialPort
		// and "BLUE" gives ExtendSource; unknown or lower-case text gives None.
		if (value.equals("NETWORK"))
			return DataLinkType.Network;
		if (value.equals("UHF"))
			return DataLinkType.UHF;
		if (value.equals("EXT"))
			return DataLinkType.ExtendSerialPort;
		if (value.equals("BLUE"))
			return DataLinkType.ExtendSource;
		if (value.equals("DUAL"))
			return DataLinkType.DUAL;
		if (value.equals("LBAND"))
			return DataLinkType.L_Band;
		return DataLinkType.None;
	}

	@Override
	public boolean isLbandSupported()
	{
		// Stays false until an LBAND.* reply arrives.
		return lbandSupported;
	}

	@Override
	public boolean isFixedLifeSupported()
	{
		// True from the first GNSS.RTKTIMEOUT reply on.
		return fixedLifeSupported;
	}

	@Override
	public boolean isTwoGSupported()
	{
		// Follows the latest NETWORK.INFO.MODEL reply: an empty model clears it.
		return twoGSupported;
	}

	@Override
	public boolean isWifiTtsSupported()
	{
		// True from the first DEVICE.ENABLE_WIFI reply on.
		return wifiTtsSupported;
	}
}
