/*
 * Holds the connection settings for a receiver and a second device in one shared instance, and
 * stores them as XML in configure_GPS.cfg in the app config directory. Callers read and change the
 * fields through the getters and setters. loadConfig overwrites the fields from the file, and
 * saveConfig writes their current values back. Both methods use the same element names and the
 * reader finds each element by name, so element order in the file does not matter. Setters never
 * save on their own; a change is persisted only by an explicit saveConfig call.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.device.DeviceType;
import com.bratania.device.data.ConnectionType;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DeviceManager
{
	/**
	 * Created on the first getInstance call and returned to every later caller, so all code reads
	 * and edits the same settings object.
	 */
	private static DeviceManager instance = null;

	public static DeviceManager getInstance()
	{
		if (instance == null)
		{
			instance = new DeviceManager();
		}

		return instance;
	}

	/**
	 * Despite its name this holds the connection type, exposed through getConnectType and
	 * setConnectType; getDeviceType returns rtkType instead.
	 */
	private ConnectionType deviceType = ConnectionType.BLUETOOTH;
	private DeviceType rtkType = DeviceType.TYPE_RTK_GEO;
	private String bluetoothName = "";
	private String bluetoothAddress = "";
	private String wifiName = "";
	// Address of the receiver's WiFi access point; a test points it at this machine.
	private String wifiHost = "192.168.10.1";
	private String laicaDeviceName = "";
	private String laicaDeviceAddress = "";
	private String comName = "";
	/**
	 * Written to the file as a decimal string, e.g. 115200 becomes "115200", and read back with
	 * NumberParser.toInt.
	 */
	private int comBaud = 115200;

	public DeviceType getDeviceType()
	{
		return rtkType;
	}

	public void setDeviceType(DeviceType rtkType)
	{
		this.rtkType = rtkType;
	}

	public ConnectionType getConnectType()
	{
		return deviceType;
	}

	public void setConnectType(ConnectionType deviceType)
	{
		this.deviceType = deviceType;
	}

	public String getBluetoothName()
	{
		return bluetoothName;
	}

	public void setBluetoothName(String bluetoothName)
	{
		this.bluetoothName = bluetoothName;
	}

	public void setComName(String comName)
	{
		this.comName = comName;
	}

	public void setComBaud(int baud)
	{
		this.comBaud = baud;
	}

	public String getComName()
	{
		return comName;
	}

	public int getComBaud()
	{
		return this.comBaud;
	}

	public String getBluetoothAddress()
	{
		return bluetoothAddress;
	}

	public void setBluetoothAddress(String bluetoothAddress)
	{
		this.bluetoothAddress = bluetoothAddress;
	}

	public String getWifiName()
	{
		return wifiName;
	}

	public void setWifiName(String mac)
	{
		wifiName = mac;
	}

	public String getWifiHost()
	{
		return wifiHost;
	}

	public void setWifiHost(String host)
	{
		wifiHost = host;
	}

	public String getLaicaDeviceName()
	{
		return laicaDeviceName;
	}

	public void setLaicaDeviceName(String laicaDeviceName)
	{
		this.laicaDeviceName = laicaDeviceName;
	}

	public String getLaicaDeviceAddress()
	{
		return laicaDeviceAddress;
	}

	public void setLaicaDeviceAddress(String laicaDeviceAddress)
	{
		this.laicaDeviceAddress = laicaDeviceAddress;
	}

	public void loadConfig()
	{

		// Same path string as in saveConfig, so the two must change together.
		File filename = new File(ProjectManager.getInstance().getAppConfigDir() + "/configure_GPS.cfg");
		FileInputStream input = null;

		// With no file, every field keeps its current value (at first the defaults above) and no
		// error is reported.
		if (!filename.exists())
		{
			return;
		}

		XmlPullParser pullParser;
		pullParser = Xml.newPullParser();

		try
		{
			int event;
			String flag = "";
			String text = "";

			input = new FileInputStream(filename);

			pullParser.setInput(input, "UTF-8");
			event = pullParser.getEventType(); // 获得事件类型
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					// Remember the most recent element name; the TEXT branch uses it to decide
					// which field the following text belongs to.
					flag = pullParser.getName();
					break;

				case XmlPullParser.END_TAG:
					break;

				case XmlPullParser.TEXT:
					if (!pullParser.getText().equals("\n"))
						text = pullParser.getText();

					if (flag.equals("flag"))
					{
						// The number stored from getCode in saveConfig is turned back into the
						// enum through ConnectionType.fromCode.
						deviceType = ConnectionType.fromCode(NumberParser.toInt(text));
					}
					else if (flag.equals("RTKflag"))
					{
						rtkType = DeviceType.fromCode(NumberParser.toInt(text));
					}
					else if (flag.equals("Bluetooth_name"))
					{
						bluetoothName = text;
					}
					else if (flag.equals("Bluetooth_address"))
					{
						bluetoothAddress = text;
					}
					else if (flag.equals("Wifi_name"))
					{
						wifiName = text;
					}
					else if (flag.equals("Wifi_host"))
					{
						wifiHost = text;
					}
					else if (flag.equals("LaicaDeviceName"))
						laicaDeviceName = text;
					else if (flag.equals("LaicaDeviceAddress"))
						laicaDeviceAddress = text;
					else if (flag.equals("ComName"))
						comName = text;
					else if (flag.equals("ComBaud"))
						comBaud = NumberParser.toInt(text);

					break;
				}
				event = pullParser.next(); // 进入下一个元素并触发相应事件
			}

			input.close();

		}
		catch (XmlPullParserException e)
		{
			// Parse and I/O errors are only printed, so fields assigned before the error keep
			// their new values and the rest keep their old ones.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, including after the explicit close on success; closing an
			// already closed stream has no effect.
			FileHelper.closeQuietly(input);
		}
	}

	public void saveConfig()
	{
		File file = new File(ProjectManager.getInstance().getAppConfigDir() + "/configure_GPS.cfg");
		FileWriter fw = null;
		try
		{
			if (file.exists())
			{

				file.delete();
			}

			// Creates the config directory when it is missing, so createNewFile has somewhere to
			// put the file.
			file.getParentFile().mkdirs();

			file.createNewFile();

			XmlSerializer serializer = Xml.newSerializer();
			XmlTagWriter writer = new XmlTagWriter(serializer);
			fw = new FileWriter(file);

			serializer.setOutput(fw);

			writer.startDocument("UTF-8");
			writer.startTag("HEAD");
			writer.startTag("View_Config");
			// Version marker; loadConfig has no branch for Ver, so it is ignored on read.
			writer.writeElement("Ver", "1.0.1.1");

			writer.startTag("GPSParameter");
			// Enums are stored as their numeric codes, and the reader matches elements by name, so
			// RTKflag coming before flag is harmless.
			writer.writeElement("RTKflag", "" + rtkType.getCode());
			writer.writeElement("flag", "" + deviceType.getCode());
			writer.writeElement("Bluetooth_name", bluetoothName);
			writer.writeElement("Bluetooth_address", bluetoothAddress);
			writer.writeElement("Wifi_name", wifiName);
			writer.writeElement("Wifi_host", wifiHost);
			writer.endTag("GPSParameter");

			writer.startTag("Diastimeter");
			writer.writeElement("LaicaDeviceName", laicaDeviceName);
			writer.writeElement("LaicaDeviceAddress", laicaDeviceAddress);
			writer.writeElement("ComName", comName);
			writer.writeElement("ComBaud", "" + comBaud);
			writer.endTag("Diastimeter");

			writer.endTag("View_Config");
			writer.endTag("HEAD");
			serializer.endDocument();

			// 写入到文件
			serializer.flush();
			fw.close();

			// Reached only when every write and the close succeeded, since any exception jumps
			// past it.
			LicenseManager.scanMediaFile(file.getPath(), false);
		}
		catch (Exception e)
		{

			// Any exception is printed and swallowed; saveConfig returns void, so callers cannot
			// tell a failed save from a successful one.
			e.printStackTrace();
		}
		finally
		{
			FileHelper.closeQuietly(fw);
		}

	}
}
