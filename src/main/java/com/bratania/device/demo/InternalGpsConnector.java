/*
 * Exposes the phone's own GPS as a data source. Once location permission is granted and the GPS
 * provider is enabled, open requests location updates and adds an NMEA listener, so sentences
 * reach the data listener through GpsNmeaListener. GpsLocationListener turns provider enable and
 * disable events into open and close reports, and close unregisters both listeners.
 */
package com.bratania.device.demo;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;

import com.bratania.base.LicenseManager;
import com.bratania.base.LocationPermissionState;
import com.bratania.device.data.ConnectionType;

public class InternalGpsConnector extends DeviceBase {
	LocationManager locationManager = null;
	LocationListener locationListener = new GpsLocationListener(this);
	GpsStatus.NmeaListener nmeaListener = new GpsNmeaListener(this);

	@Override
	public ConnectionType getType() {
		return ConnectionType.INTERNALGPS;
	}

	@Override
	public void open() {
		// 权限控制
		if (LicenseManager.checkLocationPermission(true) != LocationPermissionState.cprGranted)
			return;
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// 设置监听器，也就是设置更新的条件
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
					locationListener);
			if (listener != null)
				listener.onOpenResult(true);
			locationManager.addNmeaListener(nmeaListener);
		}
		else {
			if (listener != null)
				listener.onOpenResult(false);
		}
	}

	@Override
	public void close() {
		// Listeners are removed whether or not the provider is still enabled, and onClosed is
		// sent either way.
		locationManager.removeNmeaListener(nmeaListener);
		locationManager.removeUpdates(locationListener);
		if (listener != null)
			listener.onClosed();
	}

	public InternalGpsConnector(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public boolean write(int count, byte[] data) {
		// Writing and configuring are not supported; both return false.
		return false;
	}

	@Override
	public boolean configure(String parameters) {
		return false;
	}

	@Override
	public DeviceBase self() {
		return null;
	}
}
