package com.bratania.device.data;

import com.bratania.cube.config.DeviceManager;
import com.bratania.cube.config.RadioManager;
import com.bratania.device.cors.NtripClient;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.demo.ConnectState;

/**
 * DevicePollTask is a runnable task launched by {@link DeviceDataManager} for some
 * cyclical actions. It reschedules itself every second.
 *
 */
class DevicePollTask implements Runnable
{
	/**
	 * Constructor.
	 * 
	 * @param mgr The parent DeviceDataManager.
	 */
	DevicePollTask( DeviceDataManager mgr )
	{
		device = mgr;
		powerCheckCountdown = 30;
		sourceCountdown = 10;
	}

	@Override
	public void run()
	{
		// Status check
		
		powerCheckCountdown--;
		// The counter is decremented before this test, so starting from 30 the power query and
		// failed-connection cleanup run on every 31st run, about every 31 seconds.
		if( powerCheckCountdown < 0 )
		{
			// Power level
			if ( DeviceManager.getInstance().getDeviceType().isGeoRtk() )
				device.sendCommand( "GET,DEVICE.POWER_LEVEL\r\n" );
			else if ( DeviceManager.getInstance().getDeviceType().isFoifA30() )
				device.sendCommand( "5E 05 FA 00 A1" );
			
			// Drop a failed connection that is still marked busy.
			if ( device.connectState == ConnectState.FAIL && device.busy && device.connector != null )
				device.disconnect();
			
			powerCheckCountdown = 30;
		}
		
		// NTRIP auto-reconnect handling for a rover on an extended data source.
		if ( DataLinkType.ExtendSource == ReceiverState.getInstance().gpsInfo.communicationConfig.type
				&& ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover )
		{
			// Update auto-reconnect status according to radio and NTRIP connection state.
			if ( !RadioManager.getInstance().isRadioConnected() && !NtripClient.getInstance().isConnected() )
				NtripClient.getInstance().setAutoReconnect( false );
			else if ( RadioManager.getInstance().isRadioConnected() && NtripClient.getInstance().isConnected() )
				NtripClient.getInstance().setAutoReconnect( true );
			
			// Periodically retry the connection while radio is up and NTRIP is down.
			if ( NtripClient.getInstance().getAutoReconnect()
					&& RadioManager.getInstance().isRadioConnected()
					&& !NtripClient.getInstance().isConnected() )
			{
				// This countdown only ticks while auto-reconnect is on, the radio is up and NTRIP
				// is down. Starting from 10, the first raw connection attempt comes on the 11th
				// such run.
				sourceCountdown--;
				if ( sourceCountdown < 0 )
				{
					sourceCountdown = NtripClient.getInstance().getVersion();
					NtripClient.getInstance().startRawConnection();
				}
			}
		}
		else
		{
			// Set to 0 rather than below it, so the retry block further down, which needs a
			// negative countdown, does not fire outside the rover case.
			sourceCountdown = 0;
			// Never auto reconnect.
			NtripClient.getInstance().setAutoReconnect( false );
			if ( NtripClient.getInstance().isConnected() && !device.autoParse )
				NtripClient.getInstance().disconnect();
		}
		
		{	// Retry the connection once the countdown expired, unless in static mode.
			if ( sourceCountdown < 0 && DataLinkType.ExtendSource == ReceiverState.getInstance().gpsInfo.communicationConfig.type
					&& ReceiverState.getInstance().gpsInfo.mode !=
							ReceiverMode.Static )
			{
				if ( RadioManager.getInstance().isRadioConnected()
						&& !NtripClient.getInstance().isConnected()
						&& NtripClient.getInstance().getAutoReconnect() )
				{
					NtripClient.getInstance().startRawConnection();
				}
				sourceCountdown = 10;
			}
		}
		
		if ( device.getConnectType() == ConnectionType.WIFI )
		{
			// While a connection is busy and Wi-Fi is switched off, Wi-Fi is turned back on and
			// the connection is paused.
			if ( device.isBusy() && !device.wifiManager.isWifiEnabled() )
			{
				device.wifiManager.setWifiEnabled( true );
				device.pauseConnection();
			}
		}
		
		// Each run posts itself again one second later on the UI handler, so the task keeps
		// repeating until its callback is removed from that handler. All counters below count
		// these one-second runs.
		device.uiHandler.postDelayed( this, 1000 );
	}
	
	/** The DeviceDataManager this object working for */
	final DeviceDataManager device;
	
	/** Count down value for checking device status. */
	int powerCheckCountdown;
	
	/** Countdown value for calling Ntrip connection interface. */
	int sourceCountdown;
}
