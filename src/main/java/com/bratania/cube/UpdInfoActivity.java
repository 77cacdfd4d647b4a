/*
 * Builds one status text in onCreate from the shared static SoftwareTask.latestVersion, which is
 * null until an update report exists, and shows it; the back button closes the screen.
 */
package com.bratania.cube;

import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.software.update.SoftwareTask;

/**
 * Information about updates: the installed version and the newest one the update server
 * reported, if any.
 */
public class UpdInfoActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upd_info);
		findViewById(R.id.btn_back).setOnClickListener(this);

		String text = getString(R.string.update_installed, LicenseManager.version);
		if (SoftwareTask.latestVersion == null) {
			text += "\n" + getString(R.string.update_no_info);
		} else {
			text += "\n" + getString(R.string.update_latest, SoftwareTask.format(SoftwareTask.latestVersion));
			// Newer or up to date comes from SoftwareTask.isNewer against installedVersion(), not
			// from the LicenseManager.version string shown on the first line.
			text += "\n" + getString(SoftwareTask.isNewer(SoftwareTask.latestVersion, SoftwareTask.installedVersion())
					? R.string.update_newer : R.string.update_up_to_date);
		}
		setTextById(R.id.textView_updInfo, text);
	}

	@Override
	public void onClick(View v) {
		// Only btn_back has this listener, so every click here closes the screen.
		finish();
	}
}
