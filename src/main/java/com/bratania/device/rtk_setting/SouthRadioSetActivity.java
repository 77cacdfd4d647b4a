/*
 * Lets the user pick the radio channel. onCreate builds a working RadioConfig from the session,
 * and setupChannelSpinner shows its 1-based channel in a 0-based spinner. OK writes the choice
 * back to the session before closing, while Cancel closes without writing.
 */
package com.bratania.device.rtk_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.config.RadioConfig;

public class SouthRadioSetActivity extends GeoBaseActivity implements View.OnClickListener{
	
	private Spinner channelSpinner = null;

	// 临时变量
	RadioConfig radioConfig = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.south_radio_set);
		radioConfig = new RadioConfig(AppSession.getInstance().getDeviceConfig().communicationConfig.radio);
		initViews();
		setupChannelSpinner();
	}

	private void initViews() {
		Button okButton = (Button) findViewById(R.id.button_OK);
		if (okButton != null) {
			okButton.setOnClickListener(this);
		}
		Button cannelButton = (Button) findViewById(R.id.button_Cannel);
		if (cannelButton != null) {
			cannelButton.setOnClickListener(this);
		}
		channelSpinner = (Spinner) findViewById(R.id.spinner1);
	}

	private void setupChannelSpinner() {
		
		ArrayAdapter<CharSequence> adapter;
		adapter = ArrayAdapter.createFromResource(this, R.array.radio_channel,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		channelSpinner.setAdapter(adapter);
		
		// The channel is kept 1-based in elevationMask. For example, 3 selects position 2, while 0
		// or a value above frequencies.length falls back to position 0.
		int channelIndex = radioConfig.elevationMask - 1;
		if (channelIndex < 0 || channelIndex >= radioConfig.frequencies.length)
		{
			channelIndex = 0;
		}
		channelSpinner.setSelection(channelIndex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			saveChannel();
			finish();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void saveChannel()
	{
		// Inverse of setupChannelSpinner: position 2 stores 3.
		radioConfig.elevationMask = channelSpinner.getSelectedItemPosition() + 1;
		AppSession.getInstance().getDeviceConfig().communicationConfig.radio = radioConfig;
	}
}
