/*
 * Results of LicenseManager.checkLocationPermission: denied, granted, or awaiting the user's
 * answer.
 */
package com.bratania.base;

public enum LocationPermissionState {
	cprDenied,
	cprGranted,
	cprWaitingUserPermission
}
