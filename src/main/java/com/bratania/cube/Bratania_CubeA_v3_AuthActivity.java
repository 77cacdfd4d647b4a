package com.bratania.cube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.software.register.StxSoftDeployAuthRequest;

/**
 * Registration screen: the user's data go to the licence server through StxSoftDeployAuthRequest.
 * Only the server's success saves the registration and returns RESULT_OK; a refusal is shown and
 * the screen stays, and Cancel returns RESULT_CANCELED.
 */
public class Bratania_CubeA_v3_AuthActivity extends GeoBaseActivity implements View.OnClickListener {
	private static final int registerRequestCode = 1;
	private static final String[] keys = { "PC", "SERIAL", "NAME", "SURNAME", "COMPANY", "ADDRESS1",
			"ADDRESS2", "COUNTRY", "EMAIL", "PHONE" };
	private static final int[] fieldIds = { R.id.editTextPC, R.id.editTextSerial, R.id.editTextName,
			R.id.editTextSurname, R.id.editTextCompany, R.id.editTextAddress1, R.id.editTextAddress2,
			R.id.editTextCountry, R.id.editTextEmail, R.id.editTextPhone };
	private String[] values;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		findViewById(R.id.btnRegister).setOnClickListener(this);
		findViewById(R.id.btnCancelAuth).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnRegister) {
			values = new String[keys.length];
			for (int i = 0; i < keys.length; i++)
				values[i] = getTextById(fieldIds[i]);
			setTextById(R.id.textViewAuthStatus, getString(R.string.auth_registering));
			// The request reads its keys and values under its blanked extra names, which here
			// are one and the same extra.
			Intent intent = new Intent(this, StxSoftDeployAuthRequest.class);
			intent.putExtra("", keys);
			intent.putExtra("", values);
			startActivityForResult(intent, registerRequestCode);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != registerRequestCode)
			return;
		if (resultCode == RESULT_OK) {
			LicenseManager.saveRegistration(this, keys, values, "");
			setResult(RESULT_OK);
			finish();
		} else {
			setTextById(R.id.textViewAuthStatus, getString(R.string.auth_refused));
		}
	}
}
