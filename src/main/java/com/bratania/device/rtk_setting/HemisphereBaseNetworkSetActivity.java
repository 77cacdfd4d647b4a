/*
 * Edits the receiver's correction-source settings: connection type, server host and port, APN
 * credentials, auto-reconnect, fix mode and mount-point credentials. onCreate builds deviceConfig
 * from the session's correction config, and loadSettings fills the views from it; after that, the
 * radios, spinners and manage screens change only the views. saveSettings copies every view back
 * into deviceConfig and assigns it to the session. Both spinners list stored entries by index plus
 * a custom item valued -2; picking a stored entry fills and locks its fields, while values that
 * match no entry select custom and stay editable. Server entries are looked up under "NTRIP" or
 * "TCPIP", depending on the NTRIP radio.
 */
package com.bratania.device.rtk_setting;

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

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.config.CorrectionSourceConfig;
import com.bratania.device.config.CorrectionSourceType;
import com.bratania.device.data.ReceiverState;

import java.util.List;

//网络

/** 端口设置 */
public class HemisphereBaseNetworkSetActivity extends GeoBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, DropDownSelectListener {

    /**
     * The radio choice maps to deviceConfig.type in both loadSettings and saveSettings: NTRIP to
     * Ntrip, TCP to PPP, and custom to TCPServer.
     */
    private RadioButton ntripRadio;
    private RadioButton tcpRadio;
    private RadioButton customRadio;
    private ToggleButton autoToggle;

    private EditText_new apnNameEdit;
    private EditText_new apnUserEdit;
    private EditText_new apnPasswordEdit;
    private EditText ipEdit;
    private EditText portEdit;

    private GeoDropDownSpinner nameSpinner;
    private GeoDropDownSpinner operatorSpinner;

    /**
     * Built in onCreate from the session's correction config. loadSettings reads it, onRestart and
     * saveSettings write view values into it, and saveSettings assigns it back to the session's
     * correction config.
     */
    private CorrectionSourceConfig deviceConfig = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hemisphere_base_network_set);

		bindViews();

		deviceConfig = new CorrectionSourceConfig(AppSession.getInstance().getDeviceConfig().communicationConfig.correction);
		loadSettings();
	}
	
	/**
	 * Returning from the operator or server-list screens may have changed the stored entries, so
	 * both spinners are rebuilt. The server is re-matched against whatever the IP and port fields
	 * hold now. The APN fields are refilled from deviceConfig, after the typed ones are kept there.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();

		loadNameSpinner();
		setServerFields(ipEdit.getText().toString(), NumberParser.parseInt(portEdit.getText().toString()));
		deviceConfig.credentials.apnName = getTextById(R.id.edittext_APN_Name);
		deviceConfig.credentials.user = getTextById(R.id.edittext_APN_User);
		deviceConfig.credentials.password = getTextById(R.id.edittext_APN_Password);
		loadApnSettings();
	}
	
	private void bindViews()
	{
		Button button = (Button) findViewById(R.id.button_OK);
		if (button != null)
			button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button_Cannel);
		if (button != null)
			button.setOnClickListener(this);

		tcpRadio = (RadioButton) findViewById(R.id.radioButton_Tcp);
		if (tcpRadio != null)
			tcpRadio.setOnCheckedChangeListener(this);

		ntripRadio = (RadioButton) findViewById(R.id.radioButton_Ntrip);
		if (ntripRadio != null)
			ntripRadio.setOnCheckedChangeListener(this);

		customRadio = (RadioButton) findViewById(R.id.radioButton_Custom);
		if (customRadio != null)
			customRadio.setOnCheckedChangeListener(this);

		findViewById(R.id.image_button_operator_manage).setOnClickListener(this);
		findViewById(R.id.image_button_ip_manage).setOnClickListener(this);

		// No radio is checked yet, so getProtocolName gives "TCPIP" here. Because the radio
		// listeners are attached above, the setChecked calls in loadSettings run onCheckedChanged
		// whenever they change a radio's state.
		loadNameSpinner();

		ipEdit = (EditText) findViewById(R.id.edittext_IP);
		portEdit = (EditText) findViewById(R.id.edittext_Port);

		apnNameEdit = (EditText_new)findViewById(R.id.edittext_APN_Name);
		apnUserEdit = (EditText_new)findViewById(R.id.edittext_APN_User);
		apnPasswordEdit = (EditText_new)findViewById(R.id.edittext_APN_Password);

        autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);
	}

	/**
	 * Item values 0..n-1 are indexes into the CorsConfigManager list for the current protocol, and
	 * setServerFields and onDropDownSelected rely on that. The trailing item with value -2 is the custom
	 * entry.
	 */
	private void loadNameSpinner()
	{
		nameSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_name);
		if (nameSpinner != null)
		{
			// Clearing first lets this run again on protocol change and in onRestart without
			// duplicating items.
			nameSpinner.clear();

			String protocolName = getProtocolName();
			List<ServerEntry> entries = CorsConfigManager.getInstance().getEntries(protocolName);
			for (int i = 0; i < entries.size(); ++i) 
			{
				ServerEntry entry = entries.get(i);
				nameSpinner.addItem(StringFormatter.format("%s: %s", entry.name, entry.ip), i);
			}

			nameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);

			nameSpinner.setSelectListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so only the newly checked button reconfigures the rows.
		if (!isChecked)
			return;

		switch (buttonView.getId()) 
		{
		case R.id.radioButton_Ntrip:
			setVisibilityById(R.id.linearlayout_server_name, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_name_divider, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_ip, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_ip_divider, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Mountpoint, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Password, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Password_Line, View.VISIBLE);

			// Rebuilds the server list for the protocol just chosen and re-matches the current IP
			// and port against it. A host carried over from the other protocol falls back to the
			// custom item if that list has no matching entry.
			applyServerSettings();

			break;
		case R.id.radioButton_Tcp:
			setVisibilityById(R.id.linearlayout_server_name, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_name_divider, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_ip, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_ip_divider, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Mountpoint, View.GONE);
			setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.GONE);
			setVisibilityById(R.id.LinearLayout_Password, View.GONE);
			setVisibilityById(R.id.LinearLayout_Password_Line, View.GONE);

			applyServerSettings();

			break;
		case R.id.radioButton_Custom:
			setVisibilityById(R.id.linearlayout_server_name, View.GONE);
			setVisibilityById(R.id.linearlayout_server_name_divider, View.GONE);
			setVisibilityById(R.id.linearlayout_server_ip, View.GONE);
			setVisibilityById(R.id.linearlayout_server_ip_divider, View.GONE);
			// Custom hides the name and IP rows and always makes the port editable; the server
			// spinner is not rebuilt on this branch.
			portEdit.setFocusable(true);
			portEdit.setFocusableInTouchMode(true);
			setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Mountpoint, View.GONE);
			setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.GONE);
			setVisibilityById(R.id.LinearLayout_Password, View.GONE);
			setVisibilityById(R.id.LinearLayout_Password_Line, View.GONE);

			break;
		}
	}

	private void applyServerSettings() 
	{
		// Order matters: the spinner must hold the new protocol's items before setServerFields
		// selects one by index.
		loadNameSpinner();
		setServerFields(ipEdit.getText().toString(),
				NumberParser.parseInt(portEdit.getText().toString()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.button_OK:
			saveSettings();
			break;
		case R.id.image_button_operator_manage:
			startActivity(new Intent(this, OperatorManageActivity.class));
			break;
		case R.id.image_button_ip_manage:

			String protocolName = getProtocolName();

			Intent intent = new Intent(this, ServerIPManageActivity.class);
			// The manage screen receives "NTRIP" or "TCPIP" under the "ELEMENTTYPE" extra;
			// onRestart rebuilds the spinner when the user comes back.
			intent.putExtra("ELEMENTTYPE", protocolName);
			startActivity(intent);

			break;
		}
	}

	private void loadSettings()
	{
		// loadServerSettings
		setServerFields(deviceConfig.server.address.host,
				deviceConfig.server.address.port);

		// The fields are already written before any radio is checked, so the setChecked below can
		// re-run the match for the chosen protocol from those same values. Any type other than PPP
		// or TCPServer, including Ntrip, checks the NTRIP radio, and saveSettings maps that radio
		// back to Ntrip.
		if (deviceConfig.type == CorrectionSourceType.Ntrip) 
		{
			ntripRadio.setChecked(true);

			setVisibilityById(R.id.linearlayout_server_name, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_name_divider, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_ip, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_ip_divider, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Mountpoint, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Password, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Password_Line, View.VISIBLE);

			setTextById(R.id.Base_Mountpoint, getString(R.string.textview_base_mountpoint));
			setTextById(R.id.Base_Password, getString(R.string.textview_password));

		} else if (deviceConfig.type == CorrectionSourceType.PPP) {
			tcpRadio.setChecked(true);

			setVisibilityById(R.id.linearlayout_server_name, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_name_divider, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_ip, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_ip_divider, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Mountpoint, View.GONE);
			setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.GONE);
			setVisibilityById(R.id.LinearLayout_Password, View.GONE);
			setVisibilityById(R.id.LinearLayout_Password_Line, View.GONE);

		} else if (deviceConfig.type == CorrectionSourceType.TCPServer) {
			customRadio.setChecked(true);

			setVisibilityById(R.id.linearlayout_server_name, View.GONE);
			setVisibilityById(R.id.linearlayout_server_name_divider, View.GONE);
			setVisibilityById(R.id.linearlayout_server_ip, View.GONE);
			setVisibilityById(R.id.linearlayout_server_ip_divider, View.GONE);
			portEdit.setFocusable(true);
			portEdit.setFocusableInTouchMode(true);
			setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Mountpoint, View.GONE);
			setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.GONE);
			setVisibilityById(R.id.LinearLayout_Password, View.GONE);
			setVisibilityById(R.id.LinearLayout_Password_Line, View.GONE);

		} else {
			ntripRadio.setChecked(true);

			setVisibilityById(R.id.linearlayout_server_name, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_name_divider, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_ip, View.VISIBLE);
			setVisibilityById(R.id.linearlayout_server_ip_divider, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Port_Line, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Mountpoint, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Mountpoint_Line, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Password, View.VISIBLE);
			setVisibilityById(R.id.LinearLayout_Password_Line, View.VISIBLE);

			setTextById(R.id.Base_Mountpoint, getString(R.string.textview_base_mountpoint));
			setTextById(R.id.Base_Password, getString(R.string.textview_password));

		}

		autoToggle.setChecked(deviceConfig.autoReconnect);

        // fixMode is shown as decimal text and parsed back with NumberParser.parseInt on save.
        setTextById(R.id.edittext3, String.valueOf(deviceConfig.fixMode));

		// loadApnSettings
		loadApnSettings();

		// loadCredentialSettings
		setTextById(R.id.edittext_BaseMountPoint, ReceiverState.getInstance().satelliteInfo.name);
		// The mount-point field above is filled from the receiver's satelliteInfo.name, not from
		// deviceConfig. The password comes from deviceConfig and is masked by the password input
		// type. saveSettings writes both fields into deviceConfig.server.
		TextView edit = (TextView) findViewById(R.id.edittext_BasePassword);
		edit.setText(deviceConfig.server.auth.password);
		edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	/**
	 * Writes host and port into the fields, then looks for a stored entry of the current protocol
	 * with both values; the port is shown as decimal text, so 0 shows "0". If indexOf returns 2,
	 * for example, the spinner selects value 2 and the fields lock; -1 selects the custom item and
	 * unlocks them.
	 */
	private void setServerFields(String name, int port) {
		ipEdit.setText(name);
		portEdit.setText("" + port);

		String protocolName = getProtocolName();
		int index = CorsConfigManager.getInstance().indexOf(protocolName, name, port);
		if (index != -1) {
			if (nameSpinner != null)
				nameSpinner.selectByValue(index);

			setServerFieldsEnabled(false);
		} else {
			if (nameSpinner != null)
				nameSpinner.selectByValue(-2);

			setServerFieldsEnabled(true);
		}
	}

	/**
	 * Applies the same matching as setServerFields to the APN triple. The three credentials fill
	 * the edits; an exact name, user and password match in ApnConfigManager selects that operator
	 * and locks the fields, otherwise custom is selected and they stay editable. operatorSpinner
	 * is used here without a null check, so the layout must contain that spinner.
	 */
	private void loadApnSettings() {
		loadOperatorSpinner();

		String apnName = deviceConfig.credentials.apnName;
		String apnUser = deviceConfig.credentials.user;
		String apnPassword = deviceConfig.credentials.password;
		apnNameEdit.setText(apnName);
		apnUserEdit.setText(apnUser);
		apnPasswordEdit.setText(apnPassword);

		int index = ApnConfigManager.getInstance().indexOf(apnName, apnUser,
				apnPassword);
		if (index != -1) {
			operatorSpinner.selectByValue(index);
			setApnFieldsEnabled(false);
		} else {
			operatorSpinner.selectByValue(-2);
			setApnFieldsEnabled(true);
		}
	}

	/**
	 * Item values 0..n-1 are positions in ApnConfigManager.getAll(), which onDropDownSelected
	 * passes to getItem; labels read "operator: name".
	 */
	private void loadOperatorSpinner()
	{
		operatorSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_hemisphere_base_network_set_geo_spinner_operator);
		if (operatorSpinner != null) {
			operatorSpinner.clear();

			List<ApnEntry> entries = ApnConfigManager.getInstance().getAll();
			for (int i = 0; i < entries.size(); ++i) {
				ApnEntry entry = entries.get(i);
				operatorSpinner.addItem(StringFormatter.format("%s: %s", entry.operator, entry.name), i);
			}

			operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);

			operatorSpinner.setSelectListener(this);
		}
	}

	/**
	 * Reads every view back into deviceConfig, then assigns it as the session's correction config
	 * and finishes; Cancel finishes without that assignment.
	 */
	private void saveSettings()
	{
		// SaveApnSettings
		deviceConfig.credentials.apnName = getTextById(R.id.edittext_APN_Name);
		deviceConfig.credentials.user = getTextById(R.id.edittext_APN_User);
		deviceConfig.credentials.password = getTextById(R.id.edittext_APN_Password);

		// saveFixSettings
		deviceConfig.autoReconnect = autoToggle.isChecked();

        deviceConfig.fixMode = NumberParser.parseInt(getTextById(R.id.edittext3));

		// serverSettings
		if (ntripRadio.isChecked())
			deviceConfig.type = CorrectionSourceType.Ntrip;
		else if (tcpRadio.isChecked())
			deviceConfig.type = CorrectionSourceType.PPP;
		else if (customRadio.isChecked())
			deviceConfig.type = CorrectionSourceType.TCPServer;
		else
			deviceConfig.type = CorrectionSourceType.Ntrip;

		// Host and port come from the text fields, whether a spinner pick filled them or they were
		// typed, so a stored entry is saved by value, not by index.
		deviceConfig.server.address.host = getTextById(R.id.edittext_IP);
		deviceConfig.server.address.port = NumberParser.parseInt(getTextById(R.id.edittext_Port));

		// SaveCredentialSettings
		deviceConfig.server.mountPoint = getTextById(R.id.edittext_BaseMountPoint);
		deviceConfig.server.auth.password = getTextById(R.id.edittext_BasePassword);

		// ActivityBack
		AppSession.getInstance().getDeviceConfig().communicationConfig.correction = deviceConfig;
		finish();
	}

	@Override
	public void onDropDownSelected(View view, String selectedText, int selectedValue) {
		// Both spinners report here, and the view id tells them apart. A stored operator pick
		// copies its name, user and password into the edits and locks them; choosing custom only
		// unlocks them and keeps the current text.
		if (view.getId() == R.id.activity_hemisphere_base_network_set_geo_spinner_operator) {
			if (selectedValue != -2) {
				ApnEntry entry = ApnConfigManager.getInstance().getItem(selectedValue);
				apnNameEdit.setText(entry.name);
				apnUserEdit.setText(entry.user);
				apnPasswordEdit.setText(entry.password);

				setApnFieldsEnabled(false);
			} else
				setApnFieldsEnabled(true);
		}

		if (view.getId() == R.id.geo_spinner_name) {
			if (selectedValue == -2) {
				setServerFieldsEnabled(true);
			} else {
				// A stored server pick is looked up with CorsConfigManager.get(selectedValue) and
				// its ip and port are copied into the fields; choosing custom only unlocks them.
				ServerEntry entry = CorsConfigManager.getInstance().get(
						selectedValue);
				ipEdit.setText(entry.ip);
				portEdit.setText("" + entry.port);

				setServerFieldsEnabled(false);
			}
		}
	}

	/**
	 * Locks and unlocks through focusability, so the edits cannot be focused for typing while
	 * locked.
	 */
	private void setApnFieldsEnabled(boolean isEnabled) {
		apnUserEdit.setFocusable(isEnabled);
		apnUserEdit.setFocusableInTouchMode(isEnabled);
		apnNameEdit.setFocusable(isEnabled);
		apnNameEdit.setFocusableInTouchMode(isEnabled);
		apnPasswordEdit.setFocusable(isEnabled);
		apnPasswordEdit.setFocusableInTouchMode(isEnabled);
	}

	private void setServerFieldsEnabled(boolean isEnabled) {
		ipEdit.setFocusable(isEnabled);
		ipEdit.setFocusableInTouchMode(isEnabled);
		portEdit.setFocusable(isEnabled);
		portEdit.setFocusableInTouchMode(isEnabled);
	}

	/**
	 * Only the NTRIP radio gives "NTRIP"; TCP, custom and no selection all give "TCPIP". This key
	 * picks the CorsConfigManager list and is passed to the server-list screen.
	 */
	private String getProtocolName() {
		String protocolName;
		if (ntripRadio.isChecked()) {
			protocolName = "NTRIP";
		} else {
			protocolName = "TCPIP";
		}

		return protocolName;
	}
	
	
}
