/*
 * Lets the user edit the receiver's correction-source link (correction type, caster server, mount
 * point, GPRS APN or WiFi network) and its serial output baud rate. onCreate binds the views,
 * builds rtkSettings from the session's correction config and fills the form from it; radio,
 * dropdown and click callbacks then change the form. OK writes the form into rtkSettings and
 * stores it and the baud rate back in AppSession before finishing. The server and operator
 * dropdowns list stored entries valued by list position plus a custom item valued -2; picking a
 * stored entry locks the matching text fields, and picking custom unlocks them. A WiFi scan queues
 * commands through CommandManager and shows a dialog that the StringArrayEvent handler dismisses
 * after refilling the SSID list.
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
import android.widget.ImageView;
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

/**
 * Handles the OK, Cancel, scan and manage clicks, the four correction-type radios and both
 * dropdowns itself; the GPRS/WiFi radios go to radioListener instead.
 */
public class DualSetActivity extends GeoEventBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DropDownSelectListener {

	/**
	 * Set in onCheckedChanged to the radio that fired, and used only there to read its label.
	 */
	private RadioButton selectedRadio;
	private RadioButton ntripRadio, customRadio, zhdRadio, huaceRadio;
	private RadioButton wifiRadio, gprsRadio;
	/**
	 * Built in onCreate from the session's correction config and edited as the form is saved; it
	 * reaches the session only in saveSettings, so Cancel leaves the session untouched.
	 */
	CorrectionSourceConfig rtkSettings = null;
	/**
	 * Holds the serial output baud rate as text; saveSettings parses it back to an int.
	 */
	EditText outputPortEdit;

	private EditText_new apnNameEdit, apnUserEdit, apnPasswordEdit;
	private EditText_new intervalEdit;
	private EditText_new baseMountPointEdit, basePasswordEdit;
	private ToggleButton autoToggle;
	private EditText ipEdit, portEdit;
	private TextView baseMountPointLabel, passwordLabel;
	private GeoEditDropdownSpinner wifiSsidSpinner = null;
	private GeoDropDownSpinner operatorSpinner, nameSpinner;
	private Dialog wifiScanDialog = null;
	/**
	 * Filled from R.array.OutRadio_Baud in initViews.
	 */
	String[] baudRates;
	
	/**
	 * The GPRS and WiFi radios report to this listener, built around this activity, rather than to
	 * onCheckedChanged, which serves only the four correction-type radios.
	 */
	CompoundButton.OnCheckedChangeListener radioListener = new ConnectionTypeChangeListener(this);

	/**
	 * ==========================================================================
	 * 
	 * onCreate event, sets up the view controls and fills them from the
	 * current correction source settings.
	 * 
	 * @param savedInstanceState
	 *            : Bundle.
	 **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.daul_set);
		// initViews must run first, because every later step writes into the fields it binds.
		initViews();		
		setupSelectButton();
		
		// rtkSettings has to exist before loadMountSettings and updateNetworkSelection, which read
		// it.
		rtkSettings = new CorrectionSourceConfig(AppSession.getInstance().getDeviceConfig().communicationConfig.correction);
		int outputBaudRate = AppSession.getInstance().getDeviceConfig().communicationConfig.serial.baudRate;
		outputPortEdit.setText(String.valueOf(outputBaudRate));
				
		loadMountSettings();
		updateNetworkSelection();

	}

	@Override
    protected void onRestart() {
        // Coming back from the operator or server manage screens, whose lists may have changed. IP
        // and port are taken from the fields, so typed values are kept. The typed APN fields are
        // kept in rtkSettings before they are refilled, so unsaved APN edits survive too.
        super.onRestart();

        //reload server list and APN settings
        loadServerSpinner();
        // Rebuilds the server list and reselects the entry matching the typed IP and port, or
        // custom if none matches.
        showServerAddress(ipEdit.getText().toString(), NumberParser.parseInt(portEdit.getText().toString()));
        // loadApnSettings refills the APN fields from rtkSettings.credentials, so the typed values
        // must be stored there before the call.
        rtkSettings.credentials.apnName = getTextById(R.id.edittext_APN_Name);
        rtkSettings.credentials.user = getTextById(R.id.edittext_APN_User);
        rtkSettings.credentials.password = getTextById(R.id.edittext_APN_Password);
        loadApnSettings();
    }

	/**
	 * Checks the WiFi radio when host is "WIFI" and GPRS otherwise, then disables the options
	 * absent from rtkSettings.username. For example, "GPRS" disables WiFi, "GPRS|WIFI" keeps both,
	 * and an empty username disables WiFi only. Both host and username must be non-null, since
	 * equals and indexOf are called on them.
	 */
	private void updateNetworkSelection() {
		String host = rtkSettings.host;
		
		if (host.equals("WIFI")) {
			wifiRadio.setChecked(true);
			
		} else if (host.equals("WIFI")) {
			gprsRadio.setChecked(true);
			
		} else {
			gprsRadio.setChecked(true);
		}
		
		loadWifiList();
		if (rtkSettings.username.equals("")){
			wifiRadio.setEnabled(false);
		}else{
			if(rtkSettings.username.indexOf("GPRS") < 0){
				gprsRadio.setEnabled(false);
			}
			if(rtkSettings.username.indexOf("WIFI") < 0){
				wifiRadio.setEnabled(false);
			}
		}
		
	}
	
	/**
	 * Splits the stored '|'-separated SSID list (escaped because split takes a regex) and adds
	 * each non-empty name. For example, "A||B" adds A and B. It then shows the stored SSID and
	 * WiFi password.
	 */
	private void loadWifiList() {
		wifiSsidSpinner.clear();
		
		String[] ssids = rtkSettings.proxy.ssidList.split("\\|");
		if (ssids == null) {
			return;
		}
		
		String currentSsid = rtkSettings.proxy.ssid;
		for (int i = 0; i < ssids.length; i++) {
			if (ssids[i].length() > 0) {
				wifiSsidSpinner.addItem(ssids[i]);
			}
		}
		
		wifiSsidSpinner.setText(currentSsid);
		setTextById(R.id.editText_WIFI_Password, rtkSettings.proxy.password);
	}

	/**
	 * ===================================================================== ===
	 * ==
	 *  
	 * Populate the correction type, mount point and server views from the
	 * settings.
	 *   
	 **/
	private void loadMountSettings() {
		// RadioButton
		if (rtkSettings.type == CorrectionSourceType.Ntrip) {
			// Each branch checks its radio and sets the two field labels; only ZHD relabels them
			// as group and sub-group number. A type not listed here falls back to the Ntrip radio.
			ntripRadio.setChecked(true);
			baseMountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		} else if (rtkSettings.type == CorrectionSourceType.Custom) {
			customRadio.setChecked(true);
			baseMountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		} else if (rtkSettings.type == CorrectionSourceType.ZHD) {
			zhdRadio.setChecked(true);
			baseMountPointLabel.setText(R.string.textview_group_number);
			passwordLabel.setText(R.string.textview_sub_group_number);
		} else if (rtkSettings.type == CorrectionSourceType.Huace) {
			huaceRadio.setChecked(true);
			baseMountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		} else {
			ntripRadio.setChecked(true);
			baseMountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		}
		
		autoToggle.setChecked(rtkSettings.autoReconnect);
		// The interval field shows fixMode; saveSettings parses the field back into fixMode.
		String interval = String.valueOf(rtkSettings.fixMode);
		intervalEdit.setText(interval);

        loadApnSettings();
        // Runs after the type radio is checked, so the server list is built for the matching type,
        // NTRIP or TCPIP.
        showServerAddress(rtkSettings.server.address.host, rtkSettings.server.address.port);
				
		// For ZHD the mount point field shows server.mountPoint and the second field shows
		// groupNumber as plain text. Other types take the mount point from ReceiverState's
		// satelliteInfo.name and mask the password.
		if (rtkSettings.type == CorrectionSourceType.ZHD) {
            baseMountPointEdit.setText(rtkSettings.server.mountPoint);
            basePasswordEdit.setText(rtkSettings.server.auth.groupNumber);
            basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			
		} else {
			String stormNetCaster = ReceiverState.getInstance().satelliteInfo.name;
			baseMountPointEdit.setText(stormNetCaster);
			basePasswordEdit.setText(rtkSettings.server.auth.password);
			basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);					
		}
		
	}

	/**
	 * Fills IP and port, rebuilds the server list for the selected type, and looks up the (type,
	 * address, port) triple. For example, with NTRIP checked and the address matching the third
	 * NTRIP entry, index 2 is selected and the fields lock; with no match (-1), custom (-2) is
	 * selected and the fields unlock.
	 */
	private void showServerAddress(String address, int port) {
        ipEdit.setText(address);
        portEdit.setText("" + port);

        // The list is rebuilt on every call because its contents depend on which type radio is
        // checked at that moment.
        loadServerSpinner();
        String connectionType = getSelectedServerType();
        int serverIndex = CorsConfigManager.getInstance().indexOf(connectionType, address, port);
        if (serverIndex != -1) {
			if (nameSpinner != null) {				
				nameSpinner.selectByValue(serverIndex);
			}
			setServerFieldsEditable(false);
			
		} else {
			// select custom
			if (nameSpinner != null) {
				nameSpinner.selectByValue(-2);
			}
            setServerFieldsEditable(true);
        }
    }

    /**
     * Both focus flags are set, because clearing only setFocusable would still let a touch focus
     * the field; clearing both keeps a stored entry's values from being typed over.
     */
    private void setServerFieldsEditable(boolean flag) {
        ipEdit.setFocusable(flag);
        ipEdit.setFocusableInTouchMode(flag);
        portEdit.setFocusable(flag);
        portEdit.setFocusableInTouchMode(flag);
    }

    /**
     * Rebuilds the operator list, shows the stored APN name, user and password, and selects the
     * operator whose triple matches. With no match, custom is selected and the fields stay
     * editable.
     */
    private void loadApnSettings() {
		// populate operator
        loadOperatorSpinner();

        // get existing settings
        String apnName = rtkSettings.credentials.apnName;
        String apnUser = rtkSettings.credentials.user;
        String apnPassword = rtkSettings.credentials.password;
        apnNameEdit.setText(apnName);
        apnUserEdit.setText(apnUser);
        apnPasswordEdit.setText(apnPassword);

        int apnIndex = ApnConfigManager.getInstance().indexOf(apnName, apnUser, apnPassword);
        if (apnIndex != -1) {
			operatorSpinner.selectByValue(apnIndex);
			setApnFieldsEditable(false);
			
		} else {
			// select custom
			operatorSpinner.selectByValue(-2);
            setApnFieldsEditable(true);
        }
    }

    private void setApnFieldsEditable(boolean flag) {
        apnUserEdit.setFocusable(flag);
        apnUserEdit.setFocusableInTouchMode(flag);
        apnNameEdit.setFocusable(flag);
        apnNameEdit.setFocusableInTouchMode(flag);
        apnPasswordEdit.setFocusable(flag);
        apnPasswordEdit.setFocusableInTouchMode(flag);
    }

    /**
     * Looks up the view and clears it on every call, so the calls from onCreate and onRestart do
     * not duplicate items; custom is added last with value -2.
     */
    private void loadOperatorSpinner() {
		operatorSpinner = (GeoDropDownSpinner) findViewById(R.id.activity_dual_set_geo_spinner_operator);
    	if (operatorSpinner != null) {
    		operatorSpinner.clear();

    		List<ApnEntry> entries = ApnConfigManager.getInstance().getAll();
    		for (int i=0; i<entries.size(); i++) {
    			ApnEntry station = entries.get(i);
    			// Each item value is its position in getAll(). getItem in onDropDownSelected is given
    			// this position back.
    			operatorSpinner.addItem(StringFormatter.format("%s: %s", station.country, station.operator), i);
    		}
    		operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
    		operatorSpinner.setSelectListener(this);
    	}    				
	}


	private void setupSelectButton(){
		ImageView selectButton = (ImageView) findViewById(R.id.btn_select3);
		
		// Clicks on btn_select3 go to a ChoiceDialogClickListener built around this activity.
		selectButton.setOnClickListener(new ChoiceDialogClickListener(this));
	}
	
	/**
	 * ===================================================================== ===
	 * ==
	 * 
	 * find the view, set listener
	 * 
	 **/
	private void initViews() {
		baudRates = getResources().getStringArray(R.array.OutRadio_Baud);

		// These three buttons are null-checked, but the two manage buttons below are dereferenced
		// directly and must exist in the layout.
		Button button = (Button) findViewById(R.id.button_OK);
		if (button != null) {
			button.setOnClickListener(this);
		}

		button = (Button) findViewById(R.id.button_Cannel);
		if (button != null) {
			button.setOnClickListener(this);
		}

		Button nButton = (Button) findViewById(R.id.button_getwifiList);
		if (nButton != null) {
			nButton.setOnClickListener(this);
		}

        findViewById(R.id.image_button_operator_manage).setOnClickListener(this);

		ntripRadio = (RadioButton) findViewById(R.id.radioButton_Ntrip);
		customRadio = (RadioButton) findViewById(R.id.radioButton_Custom);
		zhdRadio = (RadioButton) findViewById(R.id.radioButton_ZHD);
		huaceRadio = (RadioButton) findViewById(R.id.radioButton_HuaCe);

        findViewById(R.id.image_button_ip_manage).setOnClickListener(this);
        // No type radio is checked yet, so getSelectedServerType returns "TCPIP" and the list
        // holds TCPIP entries until showServerAddress rebuilds it.
        loadServerSpinner();
        baseMountPointLabel = (TextView) findViewById(R.id.Base_Mountpoint);
		passwordLabel = (TextView) findViewById(R.id.Base_Password);
		autoToggle = (ToggleButton) findViewById(R.id.mTogBtn_Aoto);
		intervalEdit = (EditText_new) findViewById(R.id.edittext3);
		
		apnNameEdit = (EditText_new) findViewById(R.id.edittext_APN_Name);
		apnUserEdit = (EditText_new) findViewById(R.id.edittext_APN_User);
		apnPasswordEdit = (EditText_new) findViewById(R.id.edittext_APN_Password);

		baseMountPointEdit = (EditText_new) findViewById(R.id.edittext_BaseMountPoint);
		basePasswordEdit = (EditText_new) findViewById(R.id.edittext_BasePassword);
		ipEdit = (EditText) findViewById(R.id.edittext_IP);
		portEdit = (EditText) findViewById(R.id.edittext_Port);

		// The four type radios report to onCheckedChanged; the two network radios below use
		// radioListener.
		ntripRadio.setOnCheckedChangeListener(this);
		customRadio.setOnCheckedChangeListener(this);
		zhdRadio.setOnCheckedChangeListener(this);
		huaceRadio.setOnCheckedChangeListener(this);
		
		outputPortEdit = (EditText) findViewById(R.id.edittext_OutPutPort);
		
		gprsRadio = (RadioButton) findViewById(R.id.radioButton_GPRS);
		wifiRadio = (RadioButton) findViewById(R.id.radioButton_WIFI);
		gprsRadio.setOnCheckedChangeListener(radioListener);
		wifiRadio.setOnCheckedChangeListener(radioListener);
		wifiSsidSpinner = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_wifi_ssid);
    	
	}

    private void loadServerSpinner() {
        nameSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_name);
        if (nameSpinner != null) {
            nameSpinner.clear();

            String connectionType = getSelectedServerType();
            List<ServerEntry> entries = CorsConfigManager.getInstance().getEntries(connectionType);
            for (int i=0; i<entries.size(); i++) {
                ServerEntry entry = entries.get(i);
                nameSpinner.addItem(StringFormatter.format("%s: %s", entry.name, entry.ip), i);
            }
            nameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);
            nameSpinner.setSelectListener(this);
        }
    }

	/**
	 * ===================================================================== ===
	 * ==
	 * 
	 * Ntrip Custom ZHD HuaCe 4 selects one
	 * 
	 **/
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Branches on the radio's label, compared case-insensitively with NTRIP, Custom, ZHD and
		// HUACE; a label that matches none of these skips straight to the server refresh.
		selectedRadio = (RadioButton) findViewById(buttonView.getId());
		String buttonName = (String) selectedRadio.getText();
		
		
		if (buttonName.equalsIgnoreCase("NTRIP")) {
			// When the button became checked, the other three radios are unchecked by hand. Each
			// one that changes fires this method again with isChecked false, and that call writes
			// its own labels. The labels and input type are set after those calls, so the newly
			// checked button's values win. For example, clicking ZHD while NTRIP is checked
			// briefly applies NTRIP's labels, and ZHD's then overwrite them.
			if (ntripRadio.isChecked()) {
				
				ntripRadio.setChecked(true);
				customRadio.setChecked(false);
				zhdRadio.setChecked(false);
				huaceRadio.setChecked(false);
			}else{
				ntripRadio.setChecked(false);
			}
			baseMountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);

			basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (buttonName.equalsIgnoreCase("Custom")) {
			if (customRadio.isChecked()) {
								
				ntripRadio.setChecked(false);
				customRadio.setChecked(true);
				zhdRadio.setChecked(false);
				huaceRadio.setChecked(false);
			}else{
				customRadio.setChecked(false);
			}
			baseMountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);

			basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (buttonName.equalsIgnoreCase("ZHD")) {
			if (zhdRadio.isChecked()) {
								
				ntripRadio.setChecked(false);
				customRadio.setChecked(false);
				zhdRadio.setChecked(true);
				huaceRadio.setChecked(false);
			}else{
				zhdRadio.setChecked(false);
			}
			baseMountPointLabel.setText(R.string.textview_group_number);
			passwordLabel.setText(R.string.textview_sub_group_number);

			basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (buttonName.equalsIgnoreCase("HUACE")) {
			
			if (huaceRadio.isChecked()) {
								
				ntripRadio.setChecked(false);
				customRadio.setChecked(false);
				zhdRadio.setChecked(false);
				huaceRadio.setChecked(true);
			}else{
				huaceRadio.setChecked(false);
			}
			baseMountPointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);

			basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// Only the call for the newly checked radio refreshes the server list. Switching between
		// NTRIP and another type swaps the list between NTRIP and TCPIP entries, and the current
		// IP and port are matched again.
		if (isChecked) {
			showServerAddress(ipEdit.getText().toString(), NumberParser.parseInt(portEdit.getText().toString()));
		}
	}

	/**
	 * When GPRS is checked, unchecks WiFi and shows the APN panel in place of the WiFi panel.
	 */
	final void onGprsChecked() {
		if (gprsRadio.isChecked()) {
			wifiRadio.setChecked(false);
			
			setVisibilityById(R.id.linearLayout_Network_APN, View.VISIBLE);
			setVisibilityById(R.id.linearLayout_Network_WIFI, View.GONE);
		}else{
			gprsRadio.setChecked(false);
		}
	}
	
	/**
	 * Mirror of onGprsChecked: it shows the WiFi panel, hides the APN panel and unchecks GPRS.
	 */
	final void onWifiChecked() {
		if (wifiRadio.isChecked()) {			
			setVisibilityById(R.id.linearLayout_Network_APN, View.GONE);
			setVisibilityById(R.id.linearLayout_Network_WIFI, View.VISIBLE);
			
			gprsRadio.setChecked(false);
		}else{
			wifiRadio.setChecked(false);
		}
	}
	
	/**
	 * ===================================================================== ===
	 * ==
	 * 
	 * Handle clicking on the buttons.
	 * 
	 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			saveSettings();
			break;

		case R.id.button_Cannel:
			// Finishes without assigning rtkSettings to the session, discarding edits.
			finish();
			break;

		case R.id.image_button_operator_manage:
        	// On return, onRestart reloads the operator and server lists that this screen may have
        	// changed.
        	Intent intent = new Intent(this, OperatorManageActivity.class);
        	startActivity(intent);
        	break;

		case R.id.image_button_ip_manage:
			// Passes the type the server list currently shows ("NTRIP" or "TCPIP") under
			// ELEMENTTYPE.
			String tag = getSelectedServerType();
			intent = new Intent(this, ServerIPManageActivity.class);
			intent.putExtra("ELEMENTTYPE", tag);
			startActivity(intent);
			break;

		case R.id.button_getwifiList:
			scanWifi();			
			break;

		default:
			break;
		}
	}
	
	/**
	 * ===================================================================== ===
	 * ==
	 * 
	 * The button click processed OK, save the operating setting changes made by
	 * the user.
	 *      Network
	 *      Mount
	 *      Auto
	 *      Interval
	 *      output baud rate
	 **/
	private void saveSettings() {
		// Only the chosen network's fields are written; the other network's values in rtkSettings
		// stay as loaded.
		if (wifiRadio.isChecked()){
			rtkSettings.host = "WIFI";
			// Any proxy mode other than CLIENT or CLIENTAP is replaced with CLIENT.
			if(!"CLIENT".equals(rtkSettings.proxy.mode) && !"CLIENTAP".equals(rtkSettings.proxy.mode))
				rtkSettings.proxy.mode = "CLIENT";
			
			rtkSettings.proxy.ssid = wifiSsidSpinner.getText();
			if (rtkSettings.proxy.ssid == null){
				rtkSettings.proxy.ssid = "";
			}
			rtkSettings.proxy.password = getTextById(R.id.editText_WIFI_Password);
			
		}else {
			rtkSettings.host = "GPRS";
						
			rtkSettings.credentials.apnName = apnNameEdit.getText().toString();
			rtkSettings.credentials.user = apnUserEdit.getText().toString();
			rtkSettings.credentials.password = apnPasswordEdit.getText().toString();
		}
		
		rtkSettings.autoReconnect = autoToggle.isChecked();
		// fixMode comes from the interval field, the same field loadMountSettings filled from it.
		rtkSettings.fixMode = NumberParser.parseInt(intervalEdit.getText().toString());

		// Every type stores host, port and mount point from the fields. Ntrip and Custom also
		// store the password and ZHD stores groupNumber, while Huace stores neither, so its saved
		// password is left as loaded. With no type radio checked, the settings are saved as Ntrip.
		if (ntripRadio.isChecked()) {
			rtkSettings.type = CorrectionSourceType.Ntrip;
            rtkSettings.server.address.host = ipEdit.getText().toString();
            rtkSettings.server.address.port = NumberParser.parseInt(portEdit.getText().toString());
            rtkSettings.server.mountPoint = baseMountPointEdit.getText().toString();
			rtkSettings.server.auth.password = basePasswordEdit.getText().toString();
			
		} else if (customRadio.isChecked()) {
			rtkSettings.type = CorrectionSourceType.Custom;
            rtkSettings.server.address.host = ipEdit.getText().toString();
            rtkSettings.server.address.port = NumberParser.parseInt(portEdit.getText().toString());
            rtkSettings.server.mountPoint = baseMountPointEdit.getText().toString();
			rtkSettings.server.auth.password = basePasswordEdit.getText().toString();
			
		} else if (zhdRadio.isChecked()) {
			rtkSettings.type = CorrectionSourceType.ZHD;
            rtkSettings.server.address.host = ipEdit.getText().toString();
            rtkSettings.server.address.port = NumberParser.parseInt(portEdit.getText().toString());
            rtkSettings.server.mountPoint = baseMountPointEdit.getText().toString();
            rtkSettings.server.auth.groupNumber = basePasswordEdit.getText().toString();

		} else if (huaceRadio.isChecked()) {
			rtkSettings.type = CorrectionSourceType.Huace;
            rtkSettings.server.address.host = ipEdit.getText().toString();
            rtkSettings.server.address.port = NumberParser.parseInt(portEdit.getText().toString());
            rtkSettings.server.mountPoint = baseMountPointEdit.getText().toString();

		} else {
			rtkSettings.type = CorrectionSourceType.Ntrip;
			rtkSettings.type = CorrectionSourceType.Ntrip;
            rtkSettings.server.address.host = ipEdit.getText().toString();
            rtkSettings.server.address.port = NumberParser.parseInt(portEdit.getText().toString());
            rtkSettings.server.mountPoint = baseMountPointEdit.getText().toString();
            rtkSettings.server.auth.password = basePasswordEdit.getText().toString();
		}


		// set correction source
        AppSession.getInstance().getDeviceConfig().communicationConfig.correction = rtkSettings;

        int outputBaudRate = NumberParser.parseInt(outputPortEdit.getText().toString());
		AppSession.getInstance().getDeviceConfig().communicationConfig.serial.baudRate = outputBaudRate;

		finish();
	}


	/**
	 * ===================================================================== ===
	 * ==
	 * 
     * This event is fired when spinner selects item.
     *
	 * update edit text with
     * selected spinner item text value.
	 * 
	 **/
	@Override
	public void onDropDownSelected(View view, String text, int value) {
        // Handles both dropdowns by view id. An operator item value is its position in getAll, so
        // getItem returns that entry, whose APN name, user and password fill the fields and lock
        // them. Custom (-2) only unlocks the fields and keeps what is typed.
        if (view.getId() == R.id.activity_dual_set_geo_spinner_operator) {
            if (value != -2) {
                // Set operator
                ApnEntry entry = ApnConfigManager.getInstance().getItem(value);
                apnNameEdit.setText(entry.name);
                apnUserEdit.setText(entry.user);
                apnPasswordEdit.setText(entry.password);
                setApnFieldsEditable(false);
            } else {
                // set custom
                setApnFieldsEditable(true);
            }
        }

        if (view.getId() == R.id.geo_spinner_name) {
            // Custom unlocks IP and port. Any other value is passed to CorsConfigManager.get, and
            // the returned entry's IP and port fill the fields and lock them.
            if (value == -2) {
                // set custom
                setServerFieldsEditable(true);

            } else {
                // Set name
                ServerEntry entry = CorsConfigManager.getInstance().get(value);
                ipEdit.setText(entry.ip);
                portEdit.setText("" + entry.port);
                setServerFieldsEditable(false);
            }
        }
	}
		
	
	//Send the wifi scan commands and show a progress dialog.
	private void scanWifi(){	
		
		// Builds the scan commands for the stored proxy mode, or CLIENT when none is set. A null
		// command list sends nothing and shows no dialog.
		ArrayList cmdList;
		if(rtkSettings.proxy.mode != null)
			cmdList = CommandProtocol.getInstance().buildWifiScanCommands(true, rtkSettings.proxy.mode);
		else			
			cmdList = CommandProtocol.getInstance().buildWifiScanCommands(true, "CLIENT");
		
		if (cmdList == null) {
			return;
		}
		
		// The commands go to CommandManager and sending starts before the progress dialog appears.
		CommandManager.getInstance().setCommandQueue(cmdList);
		CommandManager.getInstance().startSending();
		
		wifiScanDialog = new Dialog(this,R.style.new_circle_progress);
		// Outside touches do not close the dialog; it stays until onEventMainThread receives
		// results.
		wifiScanDialog.setCanceledOnTouchOutside(false);
		wifiScanDialog.setContentView(R.layout.loyout_wifiscearch);		
		wifiScanDialog.show();
		
		
	}

	/**
	 * Receives scan results as a StringArrayEvent. A null event or null values leave the list and
	 * the dialog as they are. Otherwise the SSID list is replaced with the non-empty names, and
	 * the dialog is dismissed and cleared.
	 */
	public void onEventMainThread(StringArrayEvent event) {

		if (event == null || event.getValues() == null)
			return;

		wifiSsidSpinner.clear();
		String currentSsid = rtkSettings.proxy.ssid;

		String[] ssids = event.getValues();
		for (int i = 0; i < ssids.length; i++) {
			if (ssids[i].length() > 0) {
				wifiSsidSpinner.addItem(ssids[i]);
			}
		}

		if (wifiScanDialog != null) {
			wifiScanDialog.dismiss();
		}
		wifiScanDialog = null;
	}

	/**
	 * Returns "NTRIP" only when the Ntrip radio is checked, and "TCPIP" for Custom, ZHD, Huace or
	 * no selection. This is the key for the server list, its index lookup and the server manage
	 * screen.
	 */
	private String getSelectedServerType() {
        return ntripRadio.isChecked() ? "NTRIP" : "TCPIP";
    }
}
