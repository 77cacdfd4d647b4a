package com.bratania.software.license;

import android.app.Activity;

import com.bratania.base.AuthRegistrationState;
import com.bratania.base.LicenseManager;

/**
 * Asked first by every screen, the start and registration screens included. It only reads the
 * registration: it neither grants nor writes one, and it turns no screen away, since
 * SplashActivity leads an unregistered app through the EULA to the registration screen.
 */
public class LicenseChecker {

	/** True when the app is registered, for good or for a time that has not run out. */
	public static boolean checkLicense(Activity activity) {
		AuthRegistrationState state = LicenseManager.getAuthState(activity, null);
		return state == AuthRegistrationState.acrRegistered || state == AuthRegistrationState.acrTimedRegistered;
	}

	public static boolean check(Activity activity) {
		return checkLicense(activity);
	}
}
