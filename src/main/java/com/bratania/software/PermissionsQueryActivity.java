package com.bratania.software;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks Android for the permissions the program needs (location for the receiver position,
 * storage for the projects). Finishes with RESULT_OK when all are granted, otherwise with
 * RESULT_CANCELED.
 */
public class PermissionsQueryActivity extends Activity {
	private static final String[] PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };
	private static final int requestCode = 1;

	/** True when every permission is granted (always below Android M). */
	public static boolean hasPermissions(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;
		for (String permission : PERMISSIONS) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (hasPermissions(this)) {
			setResult(RESULT_OK);
			finish();
		} else {
			requestPermissions(PERMISSIONS, requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(code, permissions, grantResults);
		setResult(hasPermissions(this) ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
