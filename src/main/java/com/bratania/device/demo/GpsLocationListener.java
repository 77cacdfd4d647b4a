package com.bratania.device.demo;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Reacts only to the provider being enabled or disabled. Location fixes are ignored, and data
 * arrives through GpsNmeaListener.
 */
class GpsLocationListener implements LocationListener {
	final InternalGpsConnector owner;

	GpsLocationListener(InternalGpsConnector owner) {
		this.owner = owner;
	}

	// Provider被disable时被调用
	@Override
	public void onProviderDisabled(String provider) {
		// owner.listener may be unset. onClosed fires only if GPS now reports disabled.
		if (!owner.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& owner.listener != null) {
			owner.listener.onClosed();
		}
	}

	// 当Provider被enable时调用
	@Override
	public void onProviderEnabled(String provider) {
		// Sends onOpenResult(true) again each time GPS is re-enabled; owner.listener may be unset.
		if (owner.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& owner.listener != null) {
			owner.listener.onOpenResult(true);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(Location location) {

	}
}
