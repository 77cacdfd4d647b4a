/*
 * Radio parameter screen that edits a RadioConfig built from the session's communication radio
 * settings. onCreate hides rows by radio module model: PDL shows only the channel row, other
 * models hide it, and HX or rover mode also hides power. loadValues runs on every resume,
 * rebuilding the channel adapter and, for SATEL or HX, the coding list. OK passes through
 * saveSettings, which writes the spinner and text values into the working config and assigns it to
 * the session's communication config.
 */
package com.bratania.device.rtk_setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.config.RadioConfig;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.config.ReceiverProfile;
import com.bratania.device.data.RadioType;
import com.bratania.device.data.ReceiverState;

/**
 * 电台参数设置
 */
public class FoifRadioSetActivity extends GeoBaseActivity implements
		OnClickListener {
	/**
	 * Working config; it reaches the session only when OK is pressed.
	 */
	RadioConfig radio = null;
	private Spinner powerSpinner;
	private Spinner channelSpinner;
	private EditText_new channelFreqEdit;
	private Spinner codingSpinner;
	private ArrayAdapter codingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foif_radio_set);
		radio = new RadioConfig(AppSession.getInstance().getDeviceConfig().communicationConfig.radio);

		bindViews();

		// Model names are compared ignoring case.
		if (ReceiverState.getInstance().satelliteInfo.radioModule.model.equalsIgnoreCase("PDL"))
		{
			setVisibilityById(R.id.LinearLayout_Frequency, View.GONE);
			setVisibilityById(R.id.division_line1, View.GONE);
			setVisibilityById(R.id.LinearLayout_Protocol, View.GONE);
			setVisibilityById(R.id.division_line2, View.GONE);
			setVisibilityById(R.id.LinearLayout_Power, View.GONE);
			setVisibilityById(R.id.division_line3, View.GONE);
		}else
		{
			setVisibilityById(R.id.LinearLayout_Channel,View.GONE);
			setVisibilityById(R.id.division_line0, View.GONE);
			
			if(ReceiverState.getInstance().satelliteInfo.radioModule.model.equalsIgnoreCase("HX"))
			{
				setVisibilityById(R.id.LinearLayout_Power, View.GONE);
				setVisibilityById(R.id.division_line3, View.GONE);
			}
		}
		
		// In rover mode the power row is hidden whatever the model.
		if(ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover)
		{
			setVisibilityById(R.id.LinearLayout_Power, View.GONE);
			setVisibilityById(R.id.division_line3, View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化
		loadValues();
	}

	private void bindViews() {
		Button ok = (Button) findViewById(R.id.button_OK);
		if (ok != null) {
			ok.setOnClickListener(this);
		}

		Button cannel = (Button) findViewById(R.id.button_Cannel);
		if (cannel != null) {
			cannel.setOnClickListener(this);
		}
		
		channelSpinner =(Spinner)findViewById(R.id.spinner1);
		channelFreqEdit =(EditText_new)findViewById(R.id.edittext_Channel);
		codingSpinner = (Spinner) findViewById(R.id.spinner3);
		powerSpinner = (Spinner) findViewById(R.id.spinner_power);

		// The power adapter is set once here, while loadValues sets only its selection.
		ArrayAdapter<CharSequence>powerAdapter = ArrayAdapter.createFromResource(this,
				R.array.radio_power_foif_satel,
				android.R.layout.simple_spinner_item);		
		powerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		powerSpinner.setAdapter(powerAdapter);	
	}

	private void loadValues() {
		ArrayAdapter<CharSequence>channelAdapter = ArrayAdapter.createFromResource(this,
				R.array.radio_channel,
				android.R.layout.simple_spinner_item);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		channelSpinner.setAdapter(channelAdapter);
		// elevationMask is treated as a one-based channel number; e.g. 3 selects position 2 and
		// shows frequencies[2], and values out of range fall back to position 0.
		int selectId = radio.elevationMask - 1;
		if(selectId <0 || selectId>=radio.frequencies.length)
		{
			selectId = 0;
		}
		channelSpinner.setSelection(selectId);
		channelFreqEdit.setText(String.valueOf(radio.frequencies[selectId]));
		
		// Coding positions 0 to 3 match the RadioType values that saveProtocol writes; a stored
		// value matching none selects 0.
		if (ReceiverState.getInstance().satelliteInfo.radioModule.model.equalsIgnoreCase("SATEL") || ReceiverState.getInstance().satelliteInfo.radioModule.model.equalsIgnoreCase("HX"))
		{
			String[] s_coding = new String[4];
			s_coding[0] = "3AS";
			s_coding[1] = "4FSK";
			s_coding[2] = "GMSK";
			s_coding[3] = "TrimTalk450sP";
			int codeSelect = 0;		
			if (radio.satelliteCount == RadioType.SATEL.getValue()) {
				codeSelect = 0;
			} else if (radio.satelliteCount == RadioType.PCC_4FSK.getValue()) {
				codeSelect = 1;
			} else if (radio.satelliteCount == RadioType.PCC_GMSK.getValue()) {
				codeSelect = 2;
			} else if (radio.satelliteCount == RadioType.TRIMTALK_450SP.getValue()) {
				codeSelect = 3;
			}			
			codingAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, s_coding);
			codingAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			codingSpinner.setAdapter(codingAdapter);
			codingSpinner.setSelection(codeSelect);
			codingSpinner.setEnabled(true);
			
			if(!ReceiverState.getInstance().satelliteInfo.radioModule.model.equalsIgnoreCase("HX"))
			{
				// Rates other than the two listed leave the power spinner at its current position.
				if(radio.rate == ReceiverProfile.FOIF_1250)
				{
					powerSpinner.setSelection(0);
				}else if(radio.rate == ReceiverProfile.FOIF_2500)
				{
					powerSpinner.setSelection(1);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			saveSettings();
			finish();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		}
	}
	
	/*
	 * save parameter
	 */
	private void saveSettings() {
		// Power is written back only for SATEL modules.
		if (ReceiverState.getInstance().satelliteInfo.radioModule.model.equalsIgnoreCase("SATEL")) {
			savePowerLevel(powerSpinner.getSelectedItemPosition());
		}
		saveProtocol(codingSpinner.getSelectedItemPosition());
		// The spinner position is turned back into a one-based number; the edited frequency always
		// goes into frequencies[0], whatever channel is selected.
		radio.elevationMask = channelSpinner.getSelectedItemPosition()+1;
		radio.frequencies[0] = NumberParser.parseDouble(channelFreqEdit.getText().toString());		
		AppSession.getInstance().getDeviceConfig().communicationConfig.radio = radio;
	}

	private void savePowerLevel(int powerIndex) {

		// Indices other than 0 and 1 leave the rate unchanged.
		switch (powerIndex) {
		case 0:
			radio.rate = ReceiverProfile.FOIF_1250;
			break;
		case 1:
			radio.rate = ReceiverProfile.FOIF_2500;
			break;
		}		
	}

	private void saveProtocol(int codingid) {
		// Positions outside 0 to 3 leave the stored value unchanged.
		switch (codingid) {

		case 0:
			radio.satelliteCount = RadioType.SATEL.getValue();
			break;
		case 1:
			radio.satelliteCount = RadioType.PCC_4FSK.getValue();
			break;
		case 2:
			radio.satelliteCount = RadioType.PCC_GMSK.getValue();
			break;
		case 3:
			radio.satelliteCount = RadioType.TRIMTALK_450SP.getValue();
			break;
		}
	}
}
