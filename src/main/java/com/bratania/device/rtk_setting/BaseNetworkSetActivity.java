/*
 * Edits the base receiver's correction network settings: the link type (GPRS with APN credentials,
 * or WIFI with SSID and password), the correction service type (Ntrip, Custom, ZHD, Huace), and
 * the server address, mount point and password. onCreate builds baseConfig from the session's
 * correction config, fills the operator and server-name spinners, then loads baseConfig into the
 * views. Radio and spinner callbacks change only views. saveSettings writes the views back into
 * baseConfig and assigns it to the session config, and only the OK button calls it. onRestart
 * refreshes the lists after the operator or server manage screens, and a WIFI scan sends receiver
 * commands whose answer arrives as a StringArrayEvent.
 */
package com.bratania.device.rtk_setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.config.CorrectionSourceConfig;
import com.bratania.device.config.CorrectionSourceType;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.StringArrayEvent;

import java.util.ArrayList;
import java.util.List;

public class BaseNetworkSetActivity extends GeoEventBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,DropDownSelectListener {

	private EditText_new mEditTextAPN_Name;
	private EditText_new mEditTextAPN_User;
	private EditText_new mEditTextAPN_Password;
	private ToggleButton mTogBtnAuto;
	private EditText_new mEditTextInterval;
	private GeoDropDownSpinner mSpinnerOperator;
	private EditText_new mEditTextMountPoint;
	private EditText_new mEditTextPassword;
	private GeoDropDownSpinner mNameSpinner;
	private EditText mEditTextIP;
	private EditText mEditTextPort;
	private TextView mBaseMountpoint;
	private TextView mBasePassword;
	private GeoEditDropdownSpinner wifiSearchSpinner = null;
	/**
	 * Working config for this screen, built in onCreate. It is assigned back to the session only
	 * in saveSettings, so Cancel leaves the session pointing at its earlier object.
	 */
	CorrectionSourceConfig baseConfig = null;
	private RadioButton RadioButton_Ntrip;
	private RadioButton RadioButton_Custom;
	private RadioButton RadioButton_ZHD;
	private RadioButton RadioButton_HuaCe;
	private RadioButton checkedRadioButton;
	private RadioButton RadioButton_GPRS;
	private RadioButton RadioButton_WIFI;
	/**
	 * The GPRS and WIFI radios use this separate listener, so onCheckedChanged only ever sees the
	 * four service-type radios.
	 */
	CompoundButton.OnCheckedChangeListener modeListener = new NetworkModeListener(this);
	private Dialog Dialog_wifi_scearch = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_network_set);
		initViews();
		// The order of these calls matters. initViews must bind the radios first.
		// updateServiceType must check a service radio before fillNameSpinner, because
		// getConnectionMode reads the Ntrip radio to choose the server list. Both spinners must be
		// filled before loadSettings, which selects items by index.
		baseConfig = new CorrectionSourceConfig(AppSession.getInstance().getCurrentConfig().communicationConfig.correction);
		mSpinnerOperator = (GeoDropDownSpinner) findViewById(R.id.activity_base_network_set_geo_spinner_operator);
		mNameSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_name);
		fillOperatorSpinner();
		updateServiceType();
		fillNameSpinner();
		loadSettings();
		updateNetworkMode();
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The server and operator lists may have been edited in ServerIPManageActivity or
		// OperatorManageActivity. So the name spinner is rebuilt and matched against the IP/port
		// still in the fields, and the APN texts are copied into baseConfig so
		// updateOperatorSelection can re-match them against the possibly changed operator list.
		fillNameSpinner();
		setServerInfo(mEditTextIP.getText().toString(), NumberParser.parsePort(mEditTextPort
				.getText().toString()));
		baseConfig.credentials.apnName = getTextById(R.id.edittext_APN_Name);
		baseConfig.credentials.user = getTextById(R.id.edittext_APN_User);
		baseConfig.credentials.password = getTextById(R.id.edittext_APN_Password);
		updateOperatorSelection();
	}
	private void updateNetworkMode(){
		// Only the exact value "WIFI" selects the WIFI radio; "GPRS" and every other value select
		// GPRS.
		if (baseConfig.host.equals("WIFI")) {
			RadioButton_WIFI.setChecked(true);
		} else {
			if (baseConfig.host.equals("GPRS")) {
				RadioButton_GPRS.setChecked(true);
			}else {
				RadioButton_GPRS.setChecked(true);
			}
		}
		updateWifiSsids();
		// baseConfig.username is read here as the list of link types the receiver offers. An empty
		// value hides the mode chooser. The chooser is shown only when both GPRS and WIFI appear,
		// e.g. "gprs,wifi" upper-cases to contain both. Each type found enables its radio, and
		// nothing here disables one.
		String networkModes = baseConfig.username;
		networkModes = networkModes.toUpperCase();
		if (networkModes.equals("")) {
			setVisibilityById(R.id.linearLayout_Network_Mode, View.GONE);

		}else {

			if (networkModes.contains("GPRS")&&networkModes.contains("WIFI")) {
				setVisibilityById(R.id.linearLayout_Network_Mode, View.VISIBLE);
			}else {
				setVisibilityById(R.id.linearLayout_Network_Mode, View.GONE);
			}
			if (networkModes.contains("GPRS")) {
				RadioButton_GPRS.setEnabled(true);
			}
			if (networkModes.contains("WIFI")) {
				RadioButton_WIFI.setEnabled(true);
			}
		}
		
	}
	private void updateServiceType() {
		// Only ZHD relabels the two fields as group number and sub-group number. Ntrip, Custom,
		// Huace and any unknown type keep the mount point and password labels, and an unknown type
		// checks the Ntrip radio.
		if (baseConfig.type == CorrectionSourceType.Ntrip) {
			RadioButton_Ntrip.setChecked(true);
			mBaseMountpoint.setText(R.string.textview_base_mountpoint);
			mBasePassword.setText(R.string.textview_password);
		} else if (baseConfig.type == CorrectionSourceType.Custom) {
			RadioButton_Custom.setChecked(true);
			mBaseMountpoint.setText(R.string.textview_base_mountpoint);
			mBasePassword.setText(R.string.textview_password);
		} else if (baseConfig.type == CorrectionSourceType.ZHD) {
			RadioButton_ZHD.setChecked(true);
			mBaseMountpoint.setText(R.string.textview_group_number);
			mBasePassword.setText(R.string.textview_sub_group_number);
		} else if (baseConfig.type == CorrectionSourceType.Huace) {
			RadioButton_HuaCe.setChecked(true);
			mBaseMountpoint.setText(R.string.textview_base_mountpoint);
			mBasePassword.setText(R.string.textview_password);
		}else {
			RadioButton_Ntrip.setChecked(true);
			mBaseMountpoint.setText(R.string.textview_base_mountpoint);
			mBasePassword.setText(R.string.textview_password);
		}
	}

	private void loadSettings() {
	
		// The 2G toggle is shown only when the receiver supports it. Otherwise it is forced off,
		// so saveSettings stores encrypted as false.
		if (ReceiverState.getInstance().isTwoGSupported()) {
			setVisibilityById(R.id.layout_Used_2G, View.VISIBLE);
			setToggleCheckedById(R.id.mTogBtn_2G, baseConfig.encrypted);
		} else {
			setVisibilityById(R.id.layout_Used_2G, View.GONE);
			setToggleCheckedById(R.id.mTogBtn_2G, false);
		}

		mTogBtnAuto.setChecked(baseConfig.autoReconnect);
		// fixMode is shown in the interval field and parsed back in saveSettings, with 5 as the
		// default when the text is not a number.
		String fixMode = String.valueOf(baseConfig.fixMode);
		mEditTextInterval.setText(fixMode);

		updateOperatorSelection();
		setServerInfo(baseConfig.server.address.host,
				baseConfig.server.address.port);
		// For ZHD the second field holds groupNumber in plain text. Other types show the password
		// masked, and take the mount point from ReceiverState's satelliteInfo rather than from
		// baseConfig.
		if (baseConfig.type == CorrectionSourceType.ZHD) {
			mEditTextMountPoint.setText(baseConfig.server.mountPoint);
			mEditTextPassword.setText(baseConfig.server.auth.groupNumber);
			mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			String mountPoint = ReceiverState.getInstance().satelliteInfo.mountPoint;
			mEditTextMountPoint.setText(mountPoint);
			mEditTextPassword.setText(baseConfig.server.auth.password);
			mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		
	}

	private void updateOperatorSelection() {
		String apnName = baseConfig.credentials.apnName;
		String apnUser = baseConfig.credentials.user;
		String apnPassword = baseConfig.credentials.password;
		mEditTextAPN_Name.setText(apnName);
		mEditTextAPN_User.setText(apnUser);
		mEditTextAPN_Password.setText(apnPassword);

		// If the stored APN triple matches a saved operator, that entry is selected and the fields
		// are locked. Otherwise the custom entry (-2) is selected and the fields stay editable.
		int operatorIndex = ApnConfigManager.getInstance().indexOf(apnName,
				apnUser, apnPassword);
		if (operatorIndex != -1) {
			mSpinnerOperator.selectByValue(operatorIndex);
			setApnEditable(false);
		} else {
			mSpinnerOperator.selectByValue(-2);
			setApnEditable(true);
		}
	}
	
	private void setServerInfo(String ip, int port) {
		mEditTextIP.setText(ip);
		mEditTextPort.setText("" + port);

		// The lookup uses the NTRIP or TCPIP server list picked by the current service radio, so a
		// given IP/port can match in one list and fall to the custom entry (-2) in the other.
		String selectedNtrip = getConnectionMode();
		int serverIndex = CorsConfigManager.getInstance().indexOf(
				selectedNtrip, ip, port);
		if (serverIndex != -1) {
			if (mNameSpinner != null)
				mNameSpinner.selectByValue(serverIndex);
			setServerEditable(false);
		} else {
			if (mNameSpinner != null)
				mNameSpinner.selectByValue(-2);
			setServerEditable(true);
		}
	}

	private void updateWifiSsids() {
		wifiSearchSpinner.clear();
		// ssidList is '|'-separated. Empty pieces are skipped, e.g. "A||B" gives the items A and
		// B. The saved SSID is then set as the editable text even if it is not among the items.
		String[] ssids = baseConfig.proxy.ssidList.split("\\|");
		if (ssids == null) {
			return;
		} else {
			String selectedSsid = baseConfig.proxy.ssid;
			int count = ssids.length;
			for (int i = 0; i < count; i++) {
				if (ssids[i].length()>0) {
					wifiSearchSpinner.addItem(ssids[i]);
				}
			}
			wifiSearchSpinner.setText(selectedSsid);
			setTextById(R.id.editText_WIFI_Password,
					baseConfig.proxy.password);
		}
	}

	/**
	 * Item values are indices into ApnConfigManager.getAll(). -2 is reserved for the custom entry,
	 * and onDropDownSelected relies on that to tell the two apart.
	 */
	private void fillOperatorSpinner() {
		if (mSpinnerOperator != null) {
			mSpinnerOperator.clear();
			List<ApnEntry> list = ApnConfigManager.getInstance().getAll();
			for (int i = 0; i < list.size(); i++) {
				ApnEntry oe = list.get(i);
				mSpinnerOperator.addItem(StringFormatter.format("%s: %s",
						oe.operator, oe.name), i);
			}
			mSpinnerOperator.addItem(
					getString(R.string.activity_rover_network_set_cors_custom),
					-2);
			// The spinner reports picks to onDropDownSelected, which tells this spinner apart from
			// the server-name spinner by view id.
			mSpinnerOperator.setSelectListener(this);
		}
	}

	/**
	 * Locking works by removing focusability, so the user cannot type into the fields while code
	 * can still set their text.
	 */
	private void setApnEditable(boolean enable) {
		mEditTextAPN_User.setFocusable(enable);
		mEditTextAPN_User.setFocusableInTouchMode(enable);

		mEditTextAPN_Name.setFocusable(enable);
		mEditTextAPN_Name.setFocusableInTouchMode(enable);

		mEditTextAPN_Password.setFocusable(enable);
		mEditTextAPN_Password.setFocusableInTouchMode(enable);
	}

	private void initViews() {
		Button buttonOK = (Button) findViewById(R.id.button_OK);
		if (buttonOK != null) {
			buttonOK.setOnClickListener(this);
		}
		Button buttonCancel = (Button) findViewById(R.id.button_Cannel);
		if (buttonCancel != null) {
			buttonCancel.setOnClickListener(this);
		}
		final Button buttonWifiList = (Button) findViewById(R.id.button_getwifiList);
		if (buttonWifiList != null) {
			buttonWifiList.setOnClickListener(this);
		}
		RadioButton_Ntrip = (RadioButton) findViewById(R.id.radioButton_Ntrip);
		RadioButton_Custom = (RadioButton) findViewById(R.id.radioButton_Custom);

		RadioButton_ZHD = (RadioButton) findViewById(R.id.radioButton_ZHD);
		RadioButton_HuaCe = (RadioButton) findViewById(R.id.radioButton_HuaCe);

		// These two icons are used without a null check, so the layout must contain them.
		findViewById(R.id.image_button_operator_manage)
				.setOnClickListener(this);
		findViewById(R.id.image_button_ip_manage).setOnClickListener(this);
		mBaseMountpoint = (TextView) findViewById(R.id.Base_Mountpoint);
		mBasePassword = (TextView) findViewById(R.id.Base_Password);
		mTogBtnAuto = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);

		mEditTextInterval = (EditText_new) findViewById(R.id.edittext3);
		mEditTextMountPoint = (EditText_new) findViewById(R.id.edittext_BaseMountPoint);
		mEditTextPassword = (EditText_new) findViewById(R.id.edittext_BasePassword);
		mEditTextIP = (EditText) findViewById(R.id.edittext_IP);
		mEditTextPort = (EditText) findViewById(R.id.edittext_Port);

		// These four radios share onCheckedChanged, which tells them apart by their label text.
		RadioButton_Ntrip.setOnCheckedChangeListener(this);
		RadioButton_Custom.setOnCheckedChangeListener(this);
		RadioButton_ZHD.setOnCheckedChangeListener(this);
		RadioButton_HuaCe.setOnCheckedChangeListener(this);

		mEditTextAPN_Name = (EditText_new) findViewById(R.id.edittext_APN_Name);
		mEditTextAPN_User = (EditText_new) findViewById(R.id.edittext_APN_User);
		mEditTextAPN_Password = (EditText_new) findViewById(R.id.edittext_APN_Password);

		RadioButton_GPRS = (RadioButton) findViewById(R.id.radioButton_GPRS);
		RadioButton_WIFI = (RadioButton) findViewById(R.id.radioButton_WIFI);
		RadioButton_GPRS.setOnCheckedChangeListener(modeListener);
		RadioButton_WIFI.setOnCheckedChangeListener(modeListener);

		wifiSearchSpinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_wifi_ssid);

	}

	/**
	 * Item values are indices into CorsConfigManager's entries for the current connection mode,
	 * and -2 marks the custom entry. onDropDownSelected relies on the -2 to switch the IP and port
	 * fields back to editable.
	 */
	private void fillNameSpinner() {
		if (mNameSpinner != null) {
			mNameSpinner.clear();
			String selectedNtrip = getConnectionMode();
			List<ServerEntry> list = CorsConfigManager.getInstance()
					.getEntries(selectedNtrip);
			for (int i = 0; i < list.size(); i++) {
				ServerEntry se = list.get(i);
				mNameSpinner.addItem(
						StringFormatter.format("%s: %s", se.name,
								se.ip), i);
			}
			mNameSpinner
					.addItem(
							getString(R.string.activity_rover_network_set_cors_custom),
							-2);
			mNameSpinner.setSelectListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The radio is identified by its label, so the labels must read NTRIP, Custom, ZHD or
		// HuaCe (case ignored); any other label is ignored. Exclusivity is enforced by hand: when
		// the changed radio becomes checked, the other three are cleared, and each of those
		// setChecked(false) calls re-enters this method with the radio unchecked, which only
		// clears it again.
		checkedRadioButton = (RadioButton) findViewById(buttonView.getId());
		String label = (String) checkedRadioButton.getText();
		if (label.equalsIgnoreCase("NTRIP")) {
			if (RadioButton_Ntrip.isChecked()) {
				RadioButton_Ntrip.setChecked(true);
				RadioButton_Custom.setChecked(false);
				RadioButton_ZHD.setChecked(false);
				RadioButton_HuaCe.setChecked(false);
			} else {
				RadioButton_Ntrip.setChecked(false);
			}
			mBaseMountpoint.setText(R.string.textview_base_mountpoint);
			mBasePassword.setText(R.string.textview_password);
			// The input type is switched together with the labels: masked for password types and
			// plain text for ZHD's sub-group number, matching loadSettings.
			mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (label.equalsIgnoreCase("Custom")) {
			if (RadioButton_Custom.isChecked()) {
				RadioButton_Ntrip.setChecked(false);
				RadioButton_Custom.setChecked(true);
				RadioButton_ZHD.setChecked(false);
				RadioButton_HuaCe.setChecked(false);
			} else {
				RadioButton_Custom.setChecked(false);
			}
			mBaseMountpoint.setText(R.string.textview_base_mountpoint);
			mBasePassword.setText(R.string.textview_password);
			mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		} else if (label.equalsIgnoreCase("ZHD")) {
			if (RadioButton_ZHD.isChecked()) {
				RadioButton_Ntrip.setChecked(false);
				RadioButton_Custom.setChecked(false);
				RadioButton_ZHD.setChecked(true);
				RadioButton_HuaCe.setChecked(false);
			} else {
				RadioButton_ZHD.setChecked(false);
			}
			mBaseMountpoint.setText(R.string.textview_group_number);
			mBasePassword.setText(R.string.textview_sub_group_number);
			mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT);

		} else if (label.equalsIgnoreCase("HUACE")) {
			if (RadioButton_HuaCe.isChecked()) {
				RadioButton_Ntrip.setChecked(false);
				RadioButton_Custom.setChecked(false);
				RadioButton_ZHD.setChecked(false);
				RadioButton_HuaCe.setChecked(true);
			} else {
				RadioButton_HuaCe.setChecked(false);
			}
			mBaseMountpoint.setText(R.string.textview_base_mountpoint);
			mBasePassword.setText(R.string.textview_password);
			mEditTextPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		}
	}

	/**
	 * Called through the listener set up as modeListener. Choosing GPRS shows the APN panel and
	 * hides the WIFI panel. Unchecking GPRS changes no panel, because the WIFI branch handles the
	 * switch.
	 */
	final void onGprsSelected() {
		if (RadioButton_GPRS.isChecked()) {
			RadioButton_WIFI.setChecked(false);
			setVisibilityById(R.id.linearLayout_Network_APN, View.VISIBLE);
			setVisibilityById(R.id.linearLayout_Network_WIFI, View.GONE);
		} else {
			RadioButton_GPRS.setChecked(false);
		}

	}

	/**
	 * Mirror of onGprsSelected: choosing WIFI shows the WIFI panel, hides the APN panel and clears
	 * GPRS.
	 */
	final void onWifiSelected() {
		if (RadioButton_WIFI.isChecked()) {
			setVisibilityById(R.id.linearLayout_Network_APN, View.GONE);
			setVisibilityById(R.id.linearLayout_Network_WIFI, View.VISIBLE);
			RadioButton_GPRS.setChecked(false);
		} else {
			RadioButton_WIFI.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			saveSettings();
			break;
		case R.id.button_Cannel:
			this.finish();
			break;
		case R.id.image_button_operator_manage:
			startActivity(new Intent(this, OperatorManageActivity.class));
			break;
		case R.id.image_button_ip_manage:
			String ntripstring = getConnectionMode();
			Intent intent = new Intent(BaseNetworkSetActivity.this,
					ServerIPManageActivity.class);
			intent.putExtra("ELEMENTTYPE", ntripstring);

			startActivity(intent);
			break;	
		case R.id.button_getwifiList:
			showWifiSearch();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the selected link's fields are written. With WIFI, the APN credentials in baseConfig
	 * stay as loaded, and with GPRS the WIFI proxy fields stay as loaded.
	 */
	private void saveSettings() {
		if (RadioButton_WIFI.isChecked()) {
			baseConfig.host = ("WIFI");
			// The proxy mode is kept only if it is CLIENT or CLIENTAP; any other value, including
			// null, becomes CLIENT.
			if (!("CLIENT".equals(baseConfig.proxy.mode))
					&& !("CLIENTAP".equals(baseConfig.proxy.mode))) {
				baseConfig.proxy.mode = "CLIENT";
			}
			baseConfig.proxy.ssid = wifiSearchSpinner.getText();
			if (baseConfig.proxy.ssid==null) {
				baseConfig.proxy.ssid = "";
			}
			baseConfig.proxy.password = getTextById(R.id.editText_WIFI_Password);
		}else {
			baseConfig.host = "GPRS";
			baseConfig.credentials.apnName = mEditTextAPN_Name.getText()
					.toString();
			baseConfig.credentials.user = mEditTextAPN_User.getText()
					.toString();
			baseConfig.credentials.password = mEditTextAPN_Password
					.getText().toString();

		}
		baseConfig.autoReconnect = mTogBtnAuto.isChecked();
		// Non-numeric interval text falls back to 5.
		baseConfig.fixMode = NumberParser.parseIntOrDefault(mEditTextInterval.getText()
				.toString(), 5);

		// Every branch writes the same IP, port and mount point fields. ZHD differs only in
		// storing the second field as groupNumber rather than password, and if no service radio is
		// checked the config falls back to Ntrip.
		if (RadioButton_Ntrip.isChecked()) {
			baseConfig.type = CorrectionSourceType.Ntrip;
			baseConfig.server.address.host = mEditTextIP.getText()
					.toString();
			baseConfig.server.address.port = NumberParser.parsePort(mEditTextPort
					.getText().toString());
			baseConfig.server.mountPoint = mEditTextMountPoint.getText()
					.toString();
			baseConfig.server.auth.password = mEditTextPassword.getText()
					.toString();
		} else if (RadioButton_Custom.isChecked()) {
			baseConfig.type = CorrectionSourceType.Custom;
			baseConfig.server.address.host = mEditTextIP.getText()
					.toString();
			baseConfig.server.address.port = NumberParser.parsePort(mEditTextPort
					.getText().toString());
			baseConfig.server.mountPoint = mEditTextMountPoint.getText()
					.toString();
			baseConfig.server.auth.password = mEditTextPassword.getText()
					.toString();

		} else if (RadioButton_ZHD.isChecked()) {
			baseConfig.type = CorrectionSourceType.ZHD;
			baseConfig.server.address.host = mEditTextIP.getText()
					.toString();
			baseConfig.server.address.port = NumberParser.parsePort(mEditTextPort
					.getText().toString());
			baseConfig.server.mountPoint = mEditTextMountPoint.getText()
					.toString();
			baseConfig.server.auth.groupNumber = mEditTextPassword.getText()
					.toString();

		} else if (RadioButton_HuaCe.isChecked()) {
			baseConfig.type = CorrectionSourceType.Huace;
			baseConfig.server.address.host = mEditTextIP.getText()
					.toString();
			baseConfig.server.address.port = NumberParser.parsePort(mEditTextPort
					.getText().toString());
			baseConfig.server.mountPoint = mEditTextMountPoint.getText()
					.toString();
			baseConfig.server.auth.password = mEditTextPassword.getText()
					.toString();
		}else {
			baseConfig.type = CorrectionSourceType.Ntrip;
			baseConfig.type = CorrectionSourceType.Ntrip;
			baseConfig.server.address.host = mEditTextIP.getText()
					.toString();
			baseConfig.server.address.port = NumberParser.parsePort(mEditTextPort
					.getText().toString());
			baseConfig.server.mountPoint = mEditTextMountPoint.getText()
					.toString();
			baseConfig.server.auth.password = mEditTextPassword.getText()
					.toString();
		}
		baseConfig.encrypted = isToggleCheckedById(R.id.mTogBtn_2G);
		// This assignment is the only point where the edits reach the session config.
		AppSession.getInstance().getCurrentConfig().communicationConfig.correction = baseConfig;
		finish();
	}

	@Override
	public void onDropDownSelected(View spinner, String text, int value) {
		if (spinner.getId() == R.id.activity_base_network_set_geo_spinner_operator) {
			if (value != -2) {
				// value is an index into ApnConfigManager.getAll(), matching how
				// fillOperatorSpinner numbered the items.
				ApnEntry oe = ApnConfigManager.getInstance().getItem(value);
				mEditTextAPN_Name.setText(oe.name);
				mEditTextAPN_User.setText(oe.user);
				mEditTextAPN_Password.setText(oe.password);
				setApnEditable(false);
			} else {
				setApnEditable(true);
			}
		}

		if (spinner.getId() == R.id.geo_spinner_name) {
			if (value == -2) {
				setServerEditable(true);
			} else {
				// value is the index that fillNameSpinner assigned; the chosen server's IP and
				// port fill the fields, which are then locked.
				ServerEntry se = CorsConfigManager.getInstance().get(value);
				mEditTextIP.setText(se.ip);
				mEditTextPort.setText("" + se.port);
				setServerEditable(false);
			}
		}
	}

	private void setServerEditable(boolean enable) {
		mEditTextIP.setFocusable(enable);
		mEditTextIP.setFocusableInTouchMode(enable);

		mEditTextPort.setFocusable(enable);
		mEditTextPort.setFocusableInTouchMode(enable);
	}

	private void showWifiSearch() {
		ArrayList<String> list;
		// The scan commands use the saved proxy mode, or CLIENT when none is set. When no command
		// list comes back, nothing is sent and no progress dialog appears.
		if (baseConfig.proxy.mode != null) {
			list = CommandProtocol.getInstance().buildWifiScanCommands(true,
					baseConfig.proxy.mode);
		} else {
			list = CommandProtocol.getInstance().buildWifiScanCommands(true,
					"CLIENT");
		}
		if (list == null)
			return;
		CommandManager.getInstance().setCommandQueue(list);
		CommandManager.getInstance().startSending();
		// The progress dialog stays up until onEventMainThread dismisses it when the scan result
		// arrives.
		Dialog_wifi_scearch = new Dialog(BaseNetworkSetActivity.this,
		R.style.new_circle_progress);
		Dialog_wifi_scearch.setCanceledOnTouchOutside(false);//如果为true，点击触摸外部，对话框将被取消。
		Dialog_wifi_scearch.setContentView(R.layout.loyout_wifiscearch);
		Dialog_wifi_scearch.show();
		
		
	}
	/**
	 * Replaces the SSID items with the scanned names and skips empty ones. The typed SSID text is
	 * left unchanged.
	 */
	public void onEventMainThread(StringArrayEvent event) {
		if (event == null || event.getValues() == null) {
			return;
		}
		wifiSearchSpinner.clear();
		String selectedSsid = baseConfig.proxy.ssid;
		String[] ssids = event.getValues();
		int count = ssids.length;
		for (int i = 0; i < count; i++) {
			if (ssids[i].length()>0) {
				wifiSearchSpinner.addItem(ssids[i]);
			}
		}
		if (Dialog_wifi_scearch != null) {
			Dialog_wifi_scearch.dismiss();
		}
		Dialog_wifi_scearch = null;
	}

	/**
	 * Only the Ntrip radio maps to NTRIP; Custom, ZHD and Huace all map to TCPIP. The result
	 * chooses the server list in CorsConfigManager and is passed as ELEMENTTYPE to the server
	 * manage screen.
	 */
	private String getConnectionMode() {
		String serverType = null;
		if (RadioButton_Ntrip.isChecked()) {
			serverType = "NTRIP";
		} else {
			serverType = "TCPIP";
		}
		return serverType;
	}

}
