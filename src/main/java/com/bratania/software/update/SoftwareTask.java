package com.bratania.software.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bratania.base.LicenseManager;
import com.bratania.base.StringTokens;
import com.bratania.cube.R;
import com.bratania.cube.UpdInfoActivity;
import com.bratania.software.cube.Version;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Asks the update server for the newest version of a platform (a JSON version document) and
 * compares it with the installed version. A newer one is announced in a dialog that leads to the
 * update information; "up to date" and a failed request are shown only when the result was asked
 * for and the task is not silent.
 */
public class SoftwareTask extends AsyncTask<Boolean, Void, Version> {
	/** Address of the update server's version document (this machine's stand-in by default). */
	public static String updateServerUrl = "http://127.0.0.1:8766/version";
	/** The newest version the server reported in this process, or null. */
	public static Version latestVersion = null;

	private final Activity activity;
	private final String platform;
	private final boolean silent;
	private boolean showResult = false;

	public SoftwareTask(Activity activity, String platform, boolean silent) {
		this.activity = activity;
		this.platform = platform;
		this.silent = silent;
	}

	public void checkForUpdate(boolean showResult) {
		execute(showResult);
	}

	@Override
	protected Version doInBackground(Boolean... params) {
		showResult = params.length > 0 && params[0];
		try {
			URL url = new URL(updateServerUrl + "?platform=" + URLEncoder.encode(platform, "utf-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try {
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
				Version version;
				try {
					version = new Gson().fromJson(reader, Version.class);
				} finally {
					reader.close();
				}
				return version;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Version version) {
		if (version != null)
			latestVersion = version;
		boolean report = showResult && !silent;
		if (version == null) {
			if (report)
				Toast.makeText(activity, R.string.update_check_failed, Toast.LENGTH_SHORT).show();
		} else if (isNewer(version, installedVersion())) {
			new AlertDialog.Builder(activity)
					.setMessage(activity.getString(R.string.update_available, format(version)))
					.setPositiveButton(R.string.update_info, (dialog, which) ->
							activity.startActivity(new Intent(activity, UpdInfoActivity.class)))
					.setNegativeButton(android.R.string.ok, null)
					.show();
		} else if (report) {
			Toast.makeText(activity, R.string.update_up_to_date, Toast.LENGTH_SHORT).show();
		}
	}

	/** LicenseManager.version, "major.minor[.minorminor].yyyymmdd". */
	public static Version installedVersion() {
		Version version = new Version();
		StringTokens tokens = new StringTokens();
		int count = tokens.split(LicenseManager.version, "\\.");
		version.major = tokens.getInt(0);
		version.minorA = tokens.getInt(1);
		version.minorMinor = count == 3 ? 0 : tokens.getInt(2);
		int date = tokens.getInt(count == 3 ? 2 : 3);
		version.year = date / 10000;
		version.month = date / 100 % 100;
		version.day = date % 100;
		return version;
	}

	/** Compares number, then date. */
	public static boolean isNewer(Version a, Version b) {
		int[] x = { a.major, a.minorA, a.minorMinor, a.year, a.month, a.day };
		int[] y = { b.major, b.minorA, b.minorMinor, b.year, b.month, b.day };
		for (int i = 0; i < x.length; i++) {
			if (x[i] != y[i])
				return x[i] > y[i];
		}
		return false;
	}

	public static String format(Version v) {
		return String.format(Locale.ENGLISH, "%s %d.%d%s (%04d-%02d-%02d)", v.name, v.major, v.minorA,
				v.minorMinor != 0 ? "." + v.minorMinor : "", v.year, v.month, v.day);
	}
}
