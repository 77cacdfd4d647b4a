/*
 * Base for parsers of receiver replies. Subclasses read text through handleText and binary frames
 * through handleBytes into the device, satellite, state and alarm objects and into the status
 * flags that the getters expose. One shared instance is kept statically, and setDeviceType
 * replaces it when its getType code differs from what the device type needs. Status codes map to
 * localized text.
 */
package com.bratania.device.data;

import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.device.DeviceType;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.SatelliteInfo;
import com.bratania.device.config.SolutionStatus;
import com.bratania.device.config.StateInfo;

public abstract class ReceiverState
{
	private static ReceiverState instance;

	public static ReceiverState getInstance()
	{
		if (instance == null)
		{
			// Only this path and the FOIF branch of setDeviceType call reset on a fresh instance.
			instance = new DefaultReceiverState();
			instance.reset();
		}
		return instance;
	}

	// 按设备类型切换解析实例，类型相同时保留原实例
    public void setDeviceType(DeviceType deviceType)
	{
		// This replaces the static instance, so references obtained earlier keep the old parser.
		// The getType codes checked are 0 for DefaultReceiverState, 2 for ChannelSelectListener
		// and 7 for FoifReceiverState.
		switch (deviceType)
		{
			
   			case TYPE_RTK_GEO:
   			case TYPE_RTK_S321:
			{
				if (instance == null || instance.getType() != 0)
				{
				     instance = new DefaultReceiverState();
				}
				break;
			}   		
			case TYPE_M5_GEO:
			{
				if (instance == null || instance.getType() != 0)
				{
					instance = new DefaultReceiverState();
				}
				break;
			}
			case TYPE_RTK_SOUTH:
			case TYPE_RTK_SOUTH_HEX:
			{
				if (instance == null || instance.getType() != 2)
				{
					instance = new ChannelSelectListener();
				}
				break;
			}
			case TYPE_RTK_FOIF_A30:
			{
				if (instance == null || instance.getType() != 7)
				{
					instance = new FoifReceiverState();			
					instance.reset();
				}
				break;
			}
			// Any other type always gets a fresh DefaultReceiverState, without reset.
			default:
				instance= new DefaultReceiverState();
				break;
		}
	}
	public DeviceConfig gpsInfo = new DeviceConfig();

	public SatelliteInfo satelliteInfo = new SatelliteInfo();

	public StateInfo stateInfo = new StateInfo();

	public SolutionStatus alarmInfo = new SolutionStatus();

	protected boolean connected = false;

	protected boolean busy = false;
    protected boolean paused = false;
	protected boolean locked = false;
	protected boolean dirty = false;

	protected boolean flagJ = false;
	protected boolean flagK = false;
	protected boolean flagL = false;

	public abstract int getType();
	
	public abstract String getText(final int whichText);

	public abstract void handleText(final String text);

	public abstract boolean handleBytes(final int type, final byte[] buffer);

	public void reset()
	{
		// Clears the flags and replaces the device, satellite and state objects; paused and
		// alarmInfo keep their values.
		connected = false;
		busy = false;
		locked = false;
		dirty = false;
		flagL = false;
		flagK = false;
		flagJ = false;
		gpsInfo = new DeviceConfig();
		satelliteInfo = new SatelliteInfo();
		stateInfo = new StateInfo();
	}

	public boolean isConnected()
	{
		return connected;
	}

	public boolean isBusy()
	{
		return busy;
	}

	public boolean isPaused()
	{
		return paused;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public boolean isFlagJ()
	{
		return flagJ;
	}

	public boolean isFlagK()
	{
		return flagK;
	}

	public boolean isFlagL()
	{
		return flagL;
	}

	// Receiver abilities learnt from its replies; a receiver state that reads none says no.
	public boolean isLbandSupported()
	{
		return false;
	}

	public boolean isFixedLifeSupported()
	{
		return false;
	}

	public boolean isTwoGSupported()
	{
		return false;
	}

	public boolean isWifiTtsSupported()
	{
		return false;
	}

	public boolean isHttpSupported()
	{
		return false;
	}

	public boolean isPinghangSupported()
	{
		return false;
	}

	public boolean isSmsSupported()
	{
		return false;
	}

	public boolean isHemisphereRadio()
	{
		// Reports flagK, so it follows whatever the subclass stores there.
		return flagK;
	}

	/**
	 * Text of a receiver status code (600-605 RTK states); "" for a code without one.
	 */
	public String getCodeDescription(int code)
	{
		// For example, 604 returns the rover-single text, while 600 and any code outside 601 to
		// 605 return "".
		switch (code)
		{
			case 601:
				return LicenseManager.getLocalizedString(R.string.SYS_BASE_PENDING);
			case 602:
				return LicenseManager.getLocalizedString(R.string.SYS_BASE_TANSMIT);
			case 603:
				return LicenseManager.getLocalizedString(R.string.SYS_BASE_STOP);
			case 604:
				return LicenseManager.getLocalizedString(R.string.SYS_ROVER_SINGLE);
			case 605:
				return LicenseManager.getLocalizedString(R.string.SYS_ROVER_FIX);
			default:
				return "";
		}
	}

	protected boolean hasText(final String string)
	{
		// True only for a non-null, non-empty string.
		return string != null && !string.isEmpty();
	}

	//取出字符串中的一些值
	protected String splitField(String inputString, int field, String splitTag)
	{
		if (inputString == null)
			return null;

		// Trims first, then splits on splitTag as a regex, so a bar needs "\\|". ("a,b", 2, ",")
		// returns null because only fields 0 and 1 exist.
		String GPRMC_info = inputString.trim();
		String[] paragraphData = GPRMC_info.split(splitTag);

		if (paragraphData.length <= field)
			return null;

		return paragraphData[field];
	}
}
