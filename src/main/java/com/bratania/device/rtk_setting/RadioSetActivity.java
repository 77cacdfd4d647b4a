/*
 * Edits the radio settings taken from AppSession's device config: the channel with its frequency,
 * the protocol and the power level. onCreate wraps the session's radio config in a new RadioConfig
 * and initViews fills the power spinner once, while loadRadioSettings refills the channel and
 * protocol spinners on every resume. OK runs saveSettings, which maps spinner positions and
 * protocol names back into radioConfig, stores it in the session and finishes; Cancel finishes
 * without storing. Many choices depend on LicenseManager.appId, ReceiverState.isFlagK and the
 * radio module model string.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.AppId;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.device.config.ReceiverProfile;
import com.bratania.tools.ToolsRadioDefaultActivity;

public class RadioSetActivity extends GeoBaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private Spinner channelSpinner;
	private EditText_new channelEdit;
	private Spinner protocolSpinner;
	private Spinner powerSpinner;// 功率
	private ArrayAdapter protocolAdapter;
	/**
	 * Working config that the spinners are read from and written to; it reaches the session only
	 * in saveSettings.
	 */
	com.bratania.device.config.RadioConfig radioConfig = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radio_set);
		radioConfig = new com.bratania.device.config.RadioConfig(com.bratania.cube.config.AppSession.getInstance()
				.getDeviceConfig().communicationConfig.radio);
		initViews();
		

		// Without the WorkModeBase extra the power, line and notice rows are hidden and the power
		// spinner is disabled, but saveSettings still reads its position.
		boolean flagBase = getIntent().getBooleanExtra("WorkModeBase", false);
		if (!flagBase) {
			setVisibilityById(R.id.LinearLayout_Power, View.GONE);
			setVisibilityById(R.id.LinearLayout_Line, View.GONE);
			setVisibilityById(R.id.LinearLayout_Notice, View.GONE);
			powerSpinner.setEnabled(false);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the defaults screen rebuilds the channel and
		// protocol spinners from radioConfig; the power spinner is set only once, in initViews.
		loadRadioSettings();
	}

	/**
	 * 加载电台设置
	 */
	private void loadRadioSettings() {
		// The FIOFPAD app id uses the 16-channel array; every other id uses the standard one.
		ArrayAdapter<CharSequence> channelAdapter = ArrayAdapter.createFromResource(
				this, LicenseManager.appId == AppId.APP_ID_FIOFPAD ? R.array.radio_channel_16
						: R.array.radio_channel, android.R.layout.simple_spinner_item);
		channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		channelSpinner.setAdapter(channelAdapter);
		// elevationMask holds the channel, 1-based normally and 0-based for FIOFPAD: elevationMask
		// 3 gives spinner index 2, or 3 under FIOFPAD. Any index outside frequencies falls back to
		// 0.
		int channelIndex = radioConfig.elevationMask - 1;
		if (LicenseManager.appId == AppId.APP_ID_FIOFPAD)
			channelIndex = radioConfig.elevationMask;
		if (channelIndex < 0 || channelIndex >= radioConfig.frequencies.length)
			channelIndex = 0;
		channelSpinner.setSelection(channelIndex);
		channelEdit.setText(String.valueOf(radioConfig.frequencies[channelIndex]));

		// When enabled, the protocol list comes from radioConfig.key, a "|"-separated list of
		// numeric codes. Each code becomes a display name, and an unknown code becomes an empty
		// entry. selectedIndex is the position of the code equal to satelliteCount and stays 0 if
		// none matches; key "0|21" with satelliteCount 21 builds two names and selects index 1.
		if (radioConfig.enabled) {
			// split takes a regular expression, so the pipe has to be escaped.
			String parts[] = radioConfig.key.split("\\|");
			String protocolNames[] = new String[parts.length];
			int selectedIndex = 0;
			for (int i = 0; i < parts.length; i++) {
				// These names must equal the strings compared in saveSettings, which turns the
				// chosen name back into its code.
				int n = NumberParser.parseInt(parts[i]);
				switch (n) {
				case 21:
					protocolNames[i] = "SATEL-8FSK";
					break;
				case 22:
					protocolNames[i] = "SATEL-16FSK";
					break;
				case 0:
					protocolNames[i] = "SATEL";
					break;
				case 1:
					protocolNames[i] = "PCC-EOT(4FSK)";
					break;
				case 3:
					protocolNames[i] = "TrimTalk 450S(T)";
					break;
				case 5:
					protocolNames[i] = "TrimTalk 450S(P)";
					break;
				case 6:
					protocolNames[i] = "HiTarget 9600";
					break;
				case 7:
					protocolNames[i] = "HiTarget 19200";
					break;
				case 2:
					protocolNames[i] = "PCC-EOT";
					break;
				case 4:
					protocolNames[i] = "South 9600";
					break;
				case 8:
					protocolNames[i] = "TrimMask II";
					break;
				case 9:
					protocolNames[i] = "TrimMask III";
					break;
				case 10:
					protocolNames[i] = "SOUTH 19200";
					break;
				case 11:
					protocolNames[i] = "TrimTalk1";
					break;
				case 12:
					protocolNames[i] = "PC5";
					break;
				case 13:
					protocolNames[i] = "GETALK";
					break;
				case 14:
					protocolNames[i] = "GEMARK";
					break;
				default:
					protocolNames[i] = "";
					break;

				}
				if (n == radioConfig.satelliteCount)
					selectedIndex = i;
			}
			protocolAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, protocolNames);
			protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			protocolSpinner.setAdapter(protocolAdapter);
			protocolSpinner.setSelection(selectedIndex);
			protocolSpinner.setEnabled(true);
		} else {
			// Otherwise a fixed string array is chosen by the first substring found in the radio
			// module model, tested in order. Each branch maps satelliteCount to a spinner
			// position; in this first branch 8 goes to position 5 and unlisted values go to 3.
			if (com.bratania.device.data.ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("XDL")) {
				protocolAdapter = ArrayAdapter.createFromResource(this,
						R.array.XDL_protocal, android.R.layout.simple_spinner_item);
				protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				protocolSpinner.setAdapter(protocolAdapter);
				switch (radioConfig.satelliteCount) {
				case 0:
					protocolSpinner.setSelection(0);
					break;
				case 1:
					protocolSpinner.setSelection(1);
					break;
				case 2:
					protocolSpinner.setSelection(2);
					break;
				case 3:
					protocolSpinner.setSelection(3);
					break;
				case 4:
					protocolSpinner.setSelection(4);
					break;
				case 8:
					protocolSpinner.setSelection(5);
					break;
				default:
					protocolSpinner.setSelection(3);
					break;
				}
				protocolSpinner.setEnabled(true);
			} else if (com.bratania.device.data.ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("SATEL")) {
				protocolAdapter = ArrayAdapter.createFromResource(this,
						R.array.SATEL_protocal, android.R.layout.simple_spinner_item);
				protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				protocolSpinner.setAdapter(protocolAdapter);
				switch (radioConfig.satelliteCount) {
				case 0:
					protocolSpinner.setSelection(0);
					break;
				case 1:
					protocolSpinner.setSelection(1);
					break;
				case 2:
					protocolSpinner.setSelection(2);
					break;
				case 3:
					protocolSpinner.setSelection(3);
					break;
				default:
					protocolSpinner.setSelection(3);
					break;
				}
				protocolSpinner.setEnabled(true);

			} else if (com.bratania.device.data.ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("U1002")) {

				protocolAdapter = ArrayAdapter.createFromResource(this,
						R.array.U1002_protocal, android.R.layout.simple_spinner_item);
				protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				protocolSpinner.setAdapter(protocolAdapter);
				switch (radioConfig.satelliteCount) {
				case 6:
					protocolSpinner.setSelection(0);
					break;
				case 7:
					protocolSpinner.setSelection(1);
					break;

				default:
					protocolSpinner.setSelection(0);
					break;
				}
				protocolSpinner.setEnabled(true);

			} else if (com.bratania.device.data.ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("DU1003D")) {
				protocolAdapter = ArrayAdapter.createFromResource(this,
						R.array.DU1003D_protocal, android.R.layout.simple_spinner_item);
				protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				protocolSpinner.setAdapter(protocolAdapter);
				switch (radioConfig.satelliteCount) {
				case 3:
					protocolSpinner.setSelection(0);
					break;
				case 4:
					protocolSpinner.setSelection(1);
					break;

				default:
					protocolSpinner.setSelection(0);
					break;
				}
				protocolSpinner.setEnabled(true);

			} else if (com.bratania.device.data.ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("DU1006D")
					|| com.bratania.device.data.ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("DU5001D")) {

				protocolAdapter = ArrayAdapter.createFromResource(this,
						R.array.DU1006D_protocal, android.R.layout.simple_spinner_item);
				protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				protocolSpinner.setAdapter(protocolAdapter);
				// This switch has no default, so other satelliteCount values leave the selection
				// unchanged.
				switch (radioConfig.satelliteCount) {
				case 2:
					protocolSpinner.setSelection(0);
					break;
				case 3:
					protocolSpinner.setSelection(1);
					break;
				case 4:
					protocolSpinner.setSelection(2);
					break;
				case 9:
					protocolSpinner.setSelection(3);
					break;
				case 10:
					protocolSpinner.setSelection(4);
					break;

				}
				protocolSpinner.setEnabled(true);

			} else if (com.bratania.device.data.ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("U101")
					|| com.bratania.device.data.ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("U113")) {
				protocolAdapter = ArrayAdapter.createFromResource(this,
						R.array.U101_protocal, android.R.layout.simple_spinner_item);
				protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				protocolSpinner.setAdapter(protocolAdapter);
				// Values other than 3 and 9 leave the selection unchanged.
				switch (radioConfig.satelliteCount) {
				case 3:
					protocolSpinner.setSelection(0);
					break;
				case 9:
					protocolSpinner.setSelection(1);
					break;

				default:
					break;
				}
				protocolSpinner.setEnabled(true);
			} else {
				// No model matched, so the spinner is disabled and no adapter is set here;
				// saveSettings still reads its selected item.
				protocolSpinner.setEnabled(false);
			}
		}

	}

	private void initViews() {

		// Under either of these two app ids the Default and Line buttons are hidden.
		if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE
				|| LicenseManager.appId == AppId.APP_ID_FIOFPAD) {
			setVisibilityById(R.id.button_Default, View.GONE);
			setVisibilityById(R.id.button_Line, View.GONE);
		}
		// 确认设置

		Button okbutton = (Button) findViewById(R.id.button_OK);
		// Each button is null-checked before use; the spinners found below are not.
		if (okbutton != null)
			okbutton.setOnClickListener(this);

		// 还原默认参数
		Button defaultbutton = (Button) findViewById(R.id.button_Default);
		if (defaultbutton != null)
			defaultbutton.setOnClickListener(this);

		// 返回
		Button cannelbutton = (Button) findViewById(R.id.button_Cannel);
		if (cannelbutton != null)
			cannelbutton.setOnClickListener(this);

		channelSpinner = (Spinner) findViewById(R.id.spinner1);
		channelSpinner.setOnItemSelectedListener(this);
		channelEdit = (EditText_new) findViewById(R.id.edittext_Channel);
		protocolSpinner = (Spinner) findViewById(R.id.spinner3);// 调制解调
		powerSpinner = (Spinner) findViewById(R.id.spinner_power);// 功率

		// Under one app id, or when ReceiverState reports isFlagK, power has four levels and each
		// matching rate picks positions 0 to 3; otherwise only Low and High map to 0 and 1. Any
		// other rate leaves the selection unchanged.
		if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE
				|| com.bratania.device.data.ReceiverState.getInstance().isFlagK()) {
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
					this, R.array.radio_power_hemisphere,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			powerSpinner.setAdapter(adapter);
			if (radioConfig.rate == ReceiverProfile.Hemisphere_100)
				powerSpinner.setSelection(0);
			else if (radioConfig.rate == ReceiverProfile.Hemisphere_200)
				powerSpinner.setSelection(1);
			else if (radioConfig.rate == ReceiverProfile.Hemisphere_500)
				powerSpinner.setSelection(2);
			else if (radioConfig.rate == ReceiverProfile.Hemisphere_1000)
				powerSpinner.setSelection(3);
		} else {
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
					this, R.array.radio_power, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			powerSpinner.setAdapter(adapter);
			if (radioConfig.rate == ReceiverProfile.Low)
				powerSpinner.setSelection(0);
			else if (radioConfig.rate == ReceiverProfile.High)
				powerSpinner.setSelection(1);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			// Stores the settings in the session before closing the screen.
			saveSettings();
			finish();
			break;
		case R.id.button_Default:
			// On return from this screen, onResume reloads the channel and protocol spinners.
			Intent intent = new Intent(this, ToolsRadioDefaultActivity.class);
			startActivity(intent);
			break;
		case R.id.button_Cannel:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Turns a power spinner position into radioConfig.rate. Positions 0 and 1 first set Low or
	 * High, then swap in the four-level value when its condition holds; positions 2 and 3 change
	 * rate only under that condition, so otherwise rate keeps its earlier value.
	 */
	private void applyPowerLevel(int level) {
		switch (level) {
		case 0:
			radioConfig.rate = ReceiverProfile.Low;
			if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE)
				radioConfig.rate = ReceiverProfile.Hemisphere_100;
			break;
		case 1:
			radioConfig.rate = ReceiverProfile.High;
			if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE
					|| com.bratania.device.data.ReceiverState.getInstance().isFlagK())
				radioConfig.rate = ReceiverProfile.Hemisphere_200;
			break;
		case 2:
			if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE
					|| com.bratania.device.data.ReceiverState.getInstance().isFlagK())
				radioConfig.rate = ReceiverProfile.Hemisphere_500;
			break;
		case 3:
			if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE
					|| com.bratania.device.data.ReceiverState.getInstance().isFlagK())
				radioConfig.rate = ReceiverProfile.Hemisphere_1000;
			break;
		}
	}

	private void saveSettings() {
		// getSelectedItemPosition gives -1 when nothing is selected; no case matches, so rate is
		// left unchanged.
		int pos = powerSpinner.getSelectedItemPosition();
		applyPowerLevel(pos);

		// save protocol
		String protocolStr = "";
		// A null selection leaves the empty string, which falls to the final else below.
		if (protocolSpinner.getSelectedItem() != null)
			protocolStr = protocolSpinner.getSelectedItem().toString();

		// Reverses the code-to-name mapping in loadRadioSettings, matching names
		// case-insensitively; any other text, including the empty string, stores 3.
		if (protocolStr.equalsIgnoreCase("SATEL"))
			radioConfig.satelliteCount = 0;
		else if (protocolStr.equalsIgnoreCase("PCC-EOT(4FSK)"))
			radioConfig.satelliteCount = 1;
		else if (protocolStr.equalsIgnoreCase("PCC-EOT"))
			radioConfig.satelliteCount = 2;
		else if (protocolStr.equalsIgnoreCase("TrimTalk 450S(T)"))
			radioConfig.satelliteCount = 3;
		else if (protocolStr.equalsIgnoreCase("South 9600"))
			radioConfig.satelliteCount = 4;
		else if (protocolStr.equalsIgnoreCase("TrimTalk 450S(P)"))
			radioConfig.satelliteCount = 5;
		else if (protocolStr.equalsIgnoreCase("HiTarget 9600"))
			radioConfig.satelliteCount = 6;
		else if (protocolStr.equalsIgnoreCase("HiTarget 19200"))
			radioConfig.satelliteCount = 7;
		else if (protocolStr.equalsIgnoreCase("TrimMask II"))
			radioConfig.satelliteCount = 8;
		else if (protocolStr.equalsIgnoreCase("TrimMask III"))
			radioConfig.satelliteCount = 9;
		else if (protocolStr.equalsIgnoreCase("SOUTH 19200"))
			radioConfig.satelliteCount = 10;
		else if (protocolStr.equalsIgnoreCase("TrimTalk1"))
			radioConfig.satelliteCount = 11;
		else if (protocolStr.equalsIgnoreCase("PC5"))
			radioConfig.satelliteCount = 12;
		else if (protocolStr.equalsIgnoreCase("GETALK"))
			radioConfig.satelliteCount = 13;
		else if (protocolStr.equalsIgnoreCase("GEMARK"))
			radioConfig.satelliteCount = 14;
		else if (protocolStr.equalsIgnoreCase("SATEL-8FSK"))
			radioConfig.satelliteCount = 21;
		else if (protocolStr.equalsIgnoreCase("SATEL-16FSK"))
			radioConfig.satelliteCount = 22;
		else
			radioConfig.satelliteCount = 3;

		// Reverses the channel mapping from loadRadioSettings: position 2 stores 3, or 2 under
		// FIOFPAD.
		int selectedChannel = channelSpinner.getSelectedItemPosition();
		if (LicenseManager.appId == AppId.APP_ID_FIOFPAD)
			radioConfig.elevationMask = selectedChannel;
		else
			radioConfig.elevationMask = selectedChannel + 1;
		// The frequency typed in the edit box overwrites the entry for the selected channel.
		radioConfig.frequencies[selectedChannel] = NumberParser.parseDouble(channelEdit
				.getText().toString());

		// Replaces the session's radio config with this object.
		com.bratania.cube.config.AppSession.getInstance().getDeviceConfig().communicationConfig.radio = radioConfig;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The channel position whose frequency may be typed: 7 by default, 8 for FIOFPAD, and -1
		// for the other special app id, which no position can match.
		int manualInputChannel = 7;
		if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE)
			manualInputChannel = -1;
		else if (LicenseManager.appId == AppId.APP_ID_FIOFPAD)
			manualInputChannel = 8;

		// Each valid selection refreshes the edit box from frequencies. Only the manual channel
		// becomes editable and takes focus; every other channel makes the box non-focusable.
		if (position >= 0 && position < radioConfig.frequencies.length) {
			channelEdit.setText(String.valueOf(radioConfig.frequencies[position]));
			if (position == manualInputChannel) // 手动输入
			{
				channelEdit.setFocusableInTouchMode(true);
				channelEdit.requestFocus();
			} else {
				channelEdit.setFocusable(false);
			}
		}
	}

}
