/*
 * Base for builders, one per receiver family, that turn configuration objects into lists of
 * command entries. One shared builder is kept in a static field: GnssCommandBuilder until
 * setDeviceType picks another. getCommandType tells which family a builder serves. Any list a
 * subclass does not override comes back null, so callers need a null check before using it.
 */
package com.bratania.device.data;

import com.bratania.device.DeviceType;
import com.bratania.device.config.AccountCredentials;
import com.bratania.device.config.BaseConfig;
import com.bratania.device.config.CommandContext;
import com.bratania.device.config.CommunicationConfig;
import com.bratania.device.config.CorrectionSourceConfig;
import com.bratania.device.config.RadioConfig;
import com.bratania.device.config.ReceiverConfig;
import com.bratania.device.config.RtkConfig;
import com.bratania.device.config.ServerEndpoint;
import com.bratania.device.config.UploadConfig;

import java.util.ArrayList;

public abstract  class CommandProtocol
{
	private static CommandProtocol instance;

	 /**
	  * The first call creates a GnssCommandBuilder. After setDeviceType, this returns whatever
	  * builder that switch stored.
	  */
	 public static CommandProtocol getInstance()
	{
		if (instance == null)
		{
			instance = new GnssCommandBuilder();
		}
		return instance;

	}
	/**
	 * setDeviceType compares this value to decide whether the current builder can stay.
	 */
	public abstract CommandType getCommandType();
	protected ArrayList commandTypes = new ArrayList<CommandEntry>();
	/**
	 * Empty in the base class; subclasses may override it.
	 */
	public void setFormat(int format)
	{
	}
	// Command lists a receiver family does not have stay null unless its builder overrides them.
	public ArrayList buildNameCommands(String name) { return null; }
	public ArrayList buildNtripCommands(final ServerEndpoint config) { return null; }
	public ArrayList buildNtripAccountCommands(final ServerEndpoint link, final AccountCredentials account) { return null; }
	public ArrayList buildRoverModeCommands(final RtkConfig rtkconfig,final CommunicationConfig commuConfig, final CommandContext context) { return null; }
	public ArrayList buildBaseModeCommands(final BaseConfig baseConfig, final RtkConfig rtkConfig, final CommunicationConfig commuConfig, final CommandContext context) { return null; }
	public ArrayList buildStaticModeCommands(final ReceiverConfig flags, final CommandContext context) { return null; }
	public ArrayList buildRadioCommands(final RadioConfig radio, final boolean write) { return null; }
	public ArrayList buildNetworkCommands(final CorrectionSourceConfig source, final boolean write, final boolean getMountList) { return null; }
	public ArrayList buildDataLinkCommands(final CommunicationConfig commuConfig, final boolean write, final boolean start) { return null; }
	public ArrayList buildRegisterCommands(String IMEI) { return null; }
	public ArrayList buildAuthCommands(String code) { return null; }
	public ArrayList buildSensorCommands(String code, boolean write) { return null; }
	public ArrayList buildSbasCommands(boolean rover) { return null; }
	public ArrayList buildGetAllCommands(boolean getHWSWInfo) { return null; }
	public ArrayList buildRemoteCommands(final boolean getRemoteParameter, final UploadConfig uploadConfig) { return null; }
	public ArrayList buildStringCommands(final boolean write, final String model) { return null; }
	public ArrayList buildWifiCommands(final boolean write, final String wifiList, final String wifiPW, final String wifiSSID) { return null; }
	
	public ArrayList buildWifiScanCommands(final boolean isGetSSID, final String modeName) { return null; }
	public ArrayList buildWifiModeCommands(final boolean isGetSSID, final String modeName) { return null; }
	/**
	 * This overloads the three-argument buildDataLinkCommands with only a start flag, and each
	 * overload is overridden separately.
	 */
	public ArrayList buildDataLinkCommands(final boolean start) { return null; }
	public ArrayList buildInitCommands(final boolean getStaticState, final boolean getStartupState, final boolean getSolutionState) { return null; }
	public ArrayList getStatusList() { return null; }
	public ArrayList buildPowerCommands(final boolean isVoltageVal ) { return null; }
	public ArrayList getAlarmList() { return null; }
	public ArrayList buildQueryCommands(final boolean isVoltageVal ) { return null; }
	
	/**
	 * Each builder must implement both switches, because this class gives no default.
	 */
	public abstract void setActive(final boolean isActive);
	
	public abstract void setEnabled(final boolean isEnabled);
	
	// 按设备类型切换命令实例，类型相同时保留原实例
	public void setDeviceType(DeviceType deviceType)
	{
		// Although this is an instance method, it replaces the static instance, so a builder
		// reference fetched earlier keeps the old family; call getInstance again afterwards.
		switch(deviceType)
		{
		// GEO and S321 share the GEO builder, which is kept if the current one already reports
		// TYPE_COMMAND_GEO.
		case TYPE_RTK_GEO:
		case TYPE_RTK_S321:
			if (instance == null || instance.getCommandType() != CommandType.TYPE_COMMAND_GEO)
			{
				instance = new GnssCommandBuilder();			
			}
			break;
		
		case TYPE_M5_GEO:
			if (instance == null || instance.getCommandType() != CommandType.TYPE_COMMAND_GEO_M5)
			{
				instance = new GeoM5CommandBuilder();			
			}
			break;
		
		// For example, switching from TYPE_RTK_SOUTH to TYPE_RTK_SOUTH_HEX finds
		// TYPE_COMMAND_SOUTH_SIC, which differs, so a new SouthHexCommands replaces it.
		case TYPE_RTK_SOUTH:
			if(instance == null || instance.getCommandType() != CommandType.TYPE_COMMAND_SOUTH_SIC)
			{
				instance= new SouthSicCommands();
			}
			break;
			
		case TYPE_RTK_SOUTH_HEX:
			if(instance == null || instance.getCommandType() != CommandType.TYPE_COMMAND_SOUTH_HEX)
			{
				instance = new SouthHexCommands();
			}
			break;
			
		case TYPE_RTK_FOIF_A30:
			if (instance == null || instance.getCommandType() != CommandType.TYPE_COMMAND_FOIF)
			{
				instance = new RoadStakeBase();			
			}
			break;
			
		// Any other device type always builds a fresh GnssCommandBuilder, dropping the current one
		// even when it is already that class.
		default:
			instance = new GnssCommandBuilder();		
			break;
		}
	}
}
