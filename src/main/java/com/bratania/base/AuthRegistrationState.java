/*
 * Outcomes that LicenseManager.getAuthState returns for registration data kept in preferences.
 */
package com.bratania.base;

public enum AuthRegistrationState {
	acrNotRegistered,
	acrTimedExpired,
	acrTimedRegistered,
	acrRegistered
}
