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

/**
 * One shared builder. setDeviceType can replace it, so fetch it through getInstance after a device
 * change instead of keeping a reference.
 */
public abstract  class CommandProtocol
{
	private static CommandProtocol instance;

	 public static CommandProtocol getInstance()
	{
		if (instance == null)
		{
			// Before any setDeviceType call, the default builder is GnssCommandBuilder.
			instance = new GnssCommandBuilder();
		}
		return instance;

	}
	public abstract CommandType getCommandType();
	protected ArrayList commandTypes = new ArrayList<CommandEntry>();
	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void setFormat(int format)
	{
	}
	public abstract ArrayList buildNameCommands(String name);
	public abstract ArrayList buildLinkCommands(final ServerEndpoint config);
	public abstract ArrayList buildConnectCommands(final ServerEndpoint link, final AccountCredentials account);
	public abstract ArrayList buildStopCommands(final RtkConfig rtkconfig,final CommunicationConfig commuConfig, final CommandContext context);
	public abstract ArrayList buildStartBaseCommands(final BaseConfig baseConfig, final RtkConfig rtkConfig, final CommunicationConfig commuConfig, final CommandContext context);
	public abstract ArrayList buildOutputCommands(final ReceiverConfig flags, final CommandContext context);
	public abstract ArrayList buildRadioStubCommands(final RadioConfig radio, final boolean write);
	public abstract ArrayList buildCorsCommands(final CorrectionSourceConfig source, final boolean write, final boolean getMountList);
	public abstract ArrayList buildDataLinkCommands(final CommunicationConfig commuConfig, final boolean write, final boolean start);
	public abstract ArrayList buildRegisterCommands(String IMEI);
	public abstract ArrayList buildTextCommands(String code, boolean write);
	public abstract ArrayList buildGetAllCommands(boolean getHWSWInfo);
	public abstract ArrayList buildRemoteCommands(final boolean getRemoteParameter, final UploadConfig uploadConfig);
	public abstract ArrayList buildStringCommands(final boolean write, final String model);
	public abstract ArrayList buildWifiCommands(final boolean write, final String wifiList, final String wifiPW, final String wifiSSID);
	
	public abstract ArrayList buildWifiModeCommands(final boolean isGetSSID, final String modeName);
	public abstract ArrayList buildDataLinkCommands(final boolean start);
	public abstract ArrayList buildInitCommands(final boolean getStaticState, final boolean getStartupState, final boolean getSolutionState);
	public abstract ArrayList getStatusList();
	public abstract ArrayList buildPowerCommands(final boolean isVoltageVal );
	public abstract ArrayList getAlarmList();
	public abstract ArrayList buildQueryCommands(final boolean isVoltageVal );
	
	public abstract void setActive(final boolean isActive);
	
	public abstract void setEnabled(final boolean isEnabled);
	
	// 按设备类型切换命令实例，类型相同时保留原实例
	public void setDeviceType(DeviceType deviceType)
	{
		switch(deviceType)
		{
		// Both types use the GEO builder, so switching between them keeps the current instance and
		// its state.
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
				instance = new FoifCommandBuilder();			
			}
			break;
			
		// Unlisted device types always get a new GnssCommandBuilder, even when the current one
		// already is one.
		default:
			instance = new GnssCommandBuilder();		
			break;
		}
	}
}
