/*
 * Settings screen for a receiver's network correction source (protocol type, server, mountpoint,
 * login, APN, auto reconnect, fix mode) and its radio (channel, frequency, protocol, rate).
 * onCreate binds the views, builds working CorrectionSourceConfig and RadioConfig objects from the
 * session's device config, and fills the widgets from them. The server and operator dropdowns hold
 * stored entries keyed by list index plus a custom item keyed -2; picking an entry fills and locks
 * the matching fields. OK writes every widget back into the working objects and puts them into the
 * session config, while Cancel leaves the session untouched.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratania.base.AppId;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.config.CorrectionSourceConfig;
import com.bratania.device.config.CorrectionSourceType;
import com.bratania.device.config.RadioConfig;
import com.bratania.device.config.ReceiverProfile;
import com.bratania.device.data.ReceiverState;

import java.util.List;

public class DualSetActivity_G99 extends GeoBaseActivity implements View.OnClickListener, DropDownSelectListener {
	
	private EditText_new apnNameEdit;
	private EditText_new apnUserEdit;
	private EditText_new apnPasswordEdit;
	
	/**
	 * Holds the stored server entries for the current service type plus the custom item;
	 * reassigned on each loadNameSpinner call and left null if the layout has no such view.
	 */
	private GeoDropDownSpinner nameSpinner;
	private GeoDropDownSpinner operatorSpinner;
	
	private EditText_new rateEdit;
	RadioButton ntripRadio;
	RadioButton customRadio;
	RadioButton zhdRadio;
	RadioButton huaceRadio;
	RadioButton checkedRadio;
	private EditText ipEdit;
	private EditText portEdit;
	private EditText_new basePointEdit;
	EditText_new basePasswordEdit;
	TextView mountpointLabel;
	TextView passwordLabel;
	
	private ToggleButton autoToggle; 
	
	
	private RadioGroup radioGroup;
	private RadioButton lowRadio;
	private RadioButton highRadio;
	
	
	private Spinner passSpinner;
	private AdapterView.OnItemSelectedListener itemSelectedListener;
	private Spinner typeSpinner;
	EditText_new channelEdit;
	/**
	 * Adapter for typeSpinner, built in initProtocolSpinners either from radioConfig.key codes or
	 * from a module-specific array; its item texts are what saveSettings turns back into codes.
	 */
	private ArrayAdapter protocolAdapter;
	
	CompoundButton.OnCheckedChangeListener checkListener;
	
	/**
	 * Working correction settings that the load and save steps read and change; they reach the
	 * session only in saveSettings.
	 */
	CorrectionSourceConfig ntripConfig = null;
	/**
	 * Working radio settings, handled the same way as ntripConfig.
	 */
	RadioConfig radioConfig = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daul_set_g99);
		
		// Must run first, because initProtocolSpinners and loadBaseSettings write into the views
		// found here.
		bindViews();
		
		ntripConfig = new CorrectionSourceConfig(AppSession.getInstance().getDeviceConfig().communicationConfig.correction);
		radioConfig = new RadioConfig(AppSession.getInstance().getDeviceConfig().communicationConfig.radio);
		
		// radioGroup, lowRadio and highRadio are only assigned inside initProtocolSpinners, so the
		// base-mode block below has to come after this call.
		initProtocolSpinners();
		
		loadBaseSettings();
		
		// Without the extra, or outside base mode, the rate choice is shown but disabled;
		// saveSettings still reads it and writes the rate back unchanged.
		boolean baseMode = getIntent().getBooleanExtra("WorkModeBase", false);
		if(baseMode){
			radioGroup.setEnabled(true);
			lowRadio.setEnabled(true);
			highRadio.setEnabled(true);
		}else {

			radioGroup.setEnabled(false);
			lowRadio.setEnabled(false);
			highRadio.setEnabled(false);
		}
		

	}
	
	/**
	 * Coming back from the IP or operator management screens, the stored lists may have changed,
	 * so both spinners are rebuilt and reselected. IP and port keep the text typed in the fields.
	 * The APN fields are refilled from ntripConfig.credentials, after the typed ones are kept there.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// The list is rebuilt before loadIpPort, which selects an item in it by value.
		loadNameSpinner();
		// Feeds the current field text back in, so a host and port that now match a stored entry
		// get selected and locked.
		loadIpPort(ipEdit.getText().toString(), NumberParser.parseInt(portEdit.getText().toString()));
		ntripConfig.credentials.apnName = getTextById(R.id.edittext_APN_Name);
		ntripConfig.credentials.user = getTextById(R.id.edittext_APN_User);
		ntripConfig.credentials.password = getTextById(R.id.edittext_APN_Password);
		loadOperatorList();
	}

	private void loadBaseSettings() {
		//网络传输分组
		if(ntripConfig.type == CorrectionSourceType.Ntrip) {
			ntripRadio.setChecked(true);
			mountpointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		}else if(ntripConfig.type == CorrectionSourceType.Custom) {
			customRadio.setChecked(true);
			mountpointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		}else if(ntripConfig.type == CorrectionSourceType.ZHD){
			zhdRadio.setChecked(true);
			mountpointLabel.setText(R.string.textview_group_number);
			passwordLabel.setText(R.string.textview_sub_group_number);
		}
		else if(ntripConfig.type == CorrectionSourceType.Huace){
			huaceRadio.setChecked(true);
			mountpointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		}
		else {
			ntripRadio.setChecked(true);
			mountpointLabel.setText(R.string.textview_base_mountpoint);
			passwordLabel.setText(R.string.textview_password);
		}
		
		
		//是否自动重连
		if (ntripConfig.autoReconnect) {
			autoToggle.setChecked(true);
		}
		else {
			autoToggle.setChecked(false);
		}
		
		//固定模式
		String rateText = String.valueOf(ntripConfig.fixMode);
		rateEdit.setText(rateText);
		
		loadOperatorList();
		// This runs after a radio has been checked above, because loadIpPort looks up the stored
		// server through getServiceType, which reads ntripRadio.
		loadIpPort(ntripConfig.server.address.host, ntripConfig.server.address.port );
		
		//挂载点
		if(ntripConfig.type == CorrectionSourceType.ZHD) {
			basePointEdit.setText(ntripConfig.server.mountPoint);
			
			
			basePasswordEdit.setText(ntripConfig.server.auth.groupNumber);
			basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else {
			String mountPoint = ReceiverState.getInstance().satelliteInfo.mountPoint;
			basePointEdit.setText(mountPoint);
			
			//密码可多种字符
			basePasswordEdit.setText(ntripConfig.server.auth.password);
			basePasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}



	/**
	 * Rebuilds the operator list, shows the stored APN values, and selects the stored entry they
	 * match, locking the fields. With no match (-1) it selects the custom item and unlocks them.
	 * indexOf must return a position in getAll(), because that is the value each item carries.
	 */
	private void loadOperatorList() {
		loadOperatorSpinner();
		
		//apn设置
		String apnName = ntripConfig.credentials.apnName;
		String apnUser = ntripConfig.credentials.user;
		String apnPassword =  ntripConfig.credentials.password;
		
		apnNameEdit.setText(apnName);
		apnUserEdit.setText(apnUser);
		apnPasswordEdit.setText(apnPassword);
		
		//判断apn是否在已知列表中
		int selId = ApnConfigManager.getInstance().indexOf(apnName, apnUser, apnPassword);
		if(selId != -1) {
			operatorSpinner.selectByValue(selId);
			setApnFieldsEnabled(false);
		}
		else {
			operatorSpinner.selectByValue(-2);
			setApnFieldsEnabled(true);
		}
	}

	/**
	 * Only focusability is toggled, so locked fields still show their text but cannot be focused
	 * to type into.
	 */
	private void setApnFieldsEnabled(boolean enabled)
	{
		apnUserEdit.setFocusable(enabled);
		apnUserEdit.setFocusableInTouchMode(enabled);
		
		apnNameEdit.setFocusable(enabled);
		apnNameEdit.setFocusableInTouchMode(enabled);
		
		apnPasswordEdit.setFocusable(enabled);
		apnPasswordEdit.setFocusableInTouchMode(enabled);
	}
	
	private void loadOperatorSpinner() {
		operatorSpinner = (GeoDropDownSpinner)findViewById(R.id.activity_dual_set_g99_geo_spinner_operator);
		if(operatorSpinner != null) {
			operatorSpinner.clear();
			
			List<ApnEntry> list = ApnConfigManager.getInstance().getAll();
			// Each item's value is its index in getAll(). onDropDownSelected passes that value back to
			// get(), so the list must not be reordered between filling and selection.
			for(int i = 0; i < list.size(); i++) {
				ApnEntry entry = list.get(i);
				
				operatorSpinner.addItem(StringFormatter.format("%s: %s", entry.operator, entry.name), i);
			}
			// The custom item uses -2, which differs from every index (0 or more) and from the -1
			// that indexOf returns for no match.
			operatorSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);	
			operatorSpinner.setSelectListener(this);
		}
	}

	private void loadNameSpinner() {
		nameSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_name);
		if(nameSpinner != null) {
			nameSpinner.clear();
			
			// The entries come from the store for the current service type, so the list depends on
			// which protocol radio is checked when this runs.
			String type = getServiceType();
			
			List<ServerEntry> list = CorsConfigManager.getInstance().getEntries(type);
			for(int i = 0; i < list.size(); i++) {
				ServerEntry entry = list.get(i);
				
				nameSpinner.addItem(StringFormatter.format("%s: %s", entry.name, entry.ip), i);
			}
			nameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom), -2);	
			nameSpinner.setSelectListener(this);
		}
	}
	
	/**
	 * Shows the host and port, then selects and locks the stored entry with the same service type,
	 * host and port. Otherwise it selects the custom item and unlocks both fields. The port is
	 * written with String concatenation, so 2101 becomes "2101".
	 */
	private void loadIpPort(String ip, int port){
		ipEdit.setText(ip);
		portEdit.setText(port+"");
		
		String type = getServiceType();
		int selId = CorsConfigManager.getInstance().indexOf(type, ip, port);
		if(selId != -1) {
			if (nameSpinner != null) nameSpinner.selectByValue(selId); 
			setIpFieldsEnabled(false);
		}
		else {
			if (nameSpinner != null) nameSpinner.selectByValue(-2);
			setIpFieldsEnabled(true);
		}
	}

	private void setIpFieldsEnabled(boolean enabled)
	{
		ipEdit.setFocusable(enabled);
		ipEdit.setFocusableInTouchMode(enabled);
		
		portEdit.setFocusable(enabled);
		portEdit.setFocusableInTouchMode(enabled);
	}
	private void bindViews() {
		Button okButton = (Button)findViewById(R.id.button_OK);
		if(okButton != null) okButton.setOnClickListener(this);
		 
		Button cancleButton = (Button)findViewById(R.id.button_Cannel);
		if(cancleButton != null) cancleButton.setOnClickListener(this);
		
		View operatorManageButton = findViewById(R.id.image_button_operator_manage);
		operatorManageButton.setOnClickListener(this);
		
		ntripRadio = (RadioButton)findViewById(R.id.radioButton_Ntrip);
		customRadio = (RadioButton)findViewById(R.id.radioButton_Custom);
		zhdRadio = (RadioButton)findViewById(R.id.radioButton_ZHD);
		huaceRadio = (RadioButton)findViewById(R.id.radioButton_HuaCe);
		
		View ipManageButton = findViewById(R.id.image_button_ip_manage);
		ipManageButton.setOnClickListener(this);
		
		
		// Called here, once ntripRadio is bound, because the spinner's contents depend on
		// getServiceType reading that radio.
		loadNameSpinner();
		mountpointLabel = (TextView)findViewById(R.id.Base_Mountpoint);
		passwordLabel  = (TextView)findViewById(R.id.Base_Password);
		
		autoToggle = (ToggleButton)findViewById(R.id.mTogBtn_Aoto);
		rateEdit = (EditText_new)findViewById(R.id.edittext3);
		
		
		apnNameEdit = (EditText_new)findViewById(R.id.edittext_APN_Name);
		apnUserEdit = (EditText_new)findViewById(R.id.edittext_APN_User);
		apnPasswordEdit = (EditText_new)findViewById(R.id.edittext_APN_Password);
		
		basePointEdit = (EditText_new)findViewById(R.id.edittext_BaseMountPoint);
		basePasswordEdit = (EditText_new)findViewById(R.id.edittext_BasePassword);
		ipEdit = (EditText)findViewById(R.id.edittext_IP);
		portEdit = (EditText)findViewById(R.id.edittext_Port);
		
		// All four protocol radios share one ProtocolCheckedListener instance.
		checkListener = new ProtocolCheckedListener(this);
		ntripRadio.setOnCheckedChangeListener(checkListener);
		customRadio.setOnCheckedChangeListener(checkListener);
		zhdRadio.setOnCheckedChangeListener(checkListener);
		huaceRadio.setOnCheckedChangeListener(checkListener);


	}
	
	private boolean initProtocolSpinners() {
		passSpinner = (Spinner)findViewById(R.id.spinner_pass);
		channelEdit = (EditText_new)findViewById(R.id.edittext_Channel);
		typeSpinner = (Spinner)findViewById(R.id.spinner_type);
		
		// Pass Spinner Populate
		ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.radio_channel,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		passSpinner.setAdapter(adapter);
		
		//应用保存的通道索引
		int index = radioConfig.elevationMask - 1;
		if (LicenseManager.appId == AppId.APP_ID_FIOFPAD) {
			index = radioConfig.elevationMask;
		}
		if(index < 0 || index >= radioConfig.frequencies.length) index = 0;
		passSpinner.setSelection(index);
		
		//应用保存的频率
		channelEdit.setText(String.valueOf(radioConfig.frequencies[index]));
		
		itemSelectedListener = new SpinnerItemListener(this);
		passSpinner.setOnItemSelectedListener(itemSelectedListener);
		
		//电台
		if(radioConfig.enabled) {
			String[] keys = radioConfig.key.split("\\|");
			
			
			String[] protoConfigs = new String[keys.length];
			
			int sel = 0;
			for(int i = 0; i < keys.length; i++) {
				int key = NumberParser.parseInt(keys[i]);
				switch (key) {
				case 0:
				    protoConfigs[i] = "SATEL";
				    break;
				case 1:
				    protoConfigs[i] = "PCC-4FSK";
				    break;
				case 2:
				    protoConfigs[i] = "PCC-EOT";
				    break;
				case 3:
				    protoConfigs[i] = "TrimTalk 450S(T)";
				    break;
				case 4:
				    protoConfigs[i] = "South 9600";
				    break;
				case 5:
				    protoConfigs[i] = "TrimTalk 450S(P)";
				    break;
				case 6:
				    protoConfigs[i] = "HiTarget 9600";
	              break;
				case 7:
				    protoConfigs[i] = "HiTarget 19200";
					break;
				case 8:
				    protoConfigs[i] = "TrimMask II";
				    break;
				case 9:
				    protoConfigs[i] = "TrimMask III";
				    break;
				case 10:
				    protoConfigs[i] = "SOUTH 19200";
					break;
				default:
				    protoConfigs[i] = "TrimTalk 450S(T)";
				    break;
				}
				
				if(key == radioConfig.satelliteCount) {
					sel = i;
				}
			}
			
			protocolAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, protoConfigs);
			protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			typeSpinner.setAdapter(protocolAdapter);
			typeSpinner.setSelection(sel);
			typeSpinner.setEnabled(true);
		}
		else {
			// Otherwise the protocol list is chosen by substring of the radio module model, and
			// the first match in this chain wins. Each switch turns the stored code into a
			// position in that module's array. For XDL, codes 0 to 4 map to the same positions,
			// code 8 maps to 5, and anything else maps to 3.
			if(ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("XDL")) {
				protocolAdapter = ArrayAdapter.createFromResource(this, R.array.XDL_protocal, android.R.layout.simple_spinner_item);
				protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				typeSpinner.setAdapter(protocolAdapter);
				
				switch(radioConfig.satelliteCount) {
				case 0:
					typeSpinner.setSelection(0);
					break;
				case 1:
					typeSpinner.setSelection(1);
					break;
				case 2:
					typeSpinner.setSelection(2);
					break;
				case 3:
					typeSpinner.setSelection(3);
					break;
				case 4:
					typeSpinner.setSelection(4);
					break;
				case 8:
					typeSpinner.setSelection(5);
					break;
				default:
					typeSpinner.setSelection(3);
					break;
				}
				typeSpinner.setEnabled(true);
			}
			else if(ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("SATEL")) {
				protocolAdapter = ArrayAdapter.createFromResource(this, R.array.SATEL_protocal, android.R.layout.simple_spinner_item);
				protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				typeSpinner.setAdapter(protocolAdapter);
				
				switch(radioConfig.satelliteCount) {
				case 0:
					typeSpinner.setSelection(0);
					break;
				case 1:
					typeSpinner.setSelection(1);
					break;
				case 2:
					typeSpinner.setSelection(2);
					break;
				case 3:
					typeSpinner.setSelection(3);
					break;
				default:
					typeSpinner.setSelection(3);
					break;
				}
				
				typeSpinner.setEnabled(true);
			}else if(ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("U1002")){
				protocolAdapter = ArrayAdapter.createFromResource(this, R.array.U1002_protocal, android.R.layout.simple_spinner_item);
				protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				typeSpinner.setAdapter(protocolAdapter);
				
				switch(radioConfig.satelliteCount) {
				case 6:
					typeSpinner.setSelection(0);
					break;
				case 7:
					typeSpinner.setSelection(1);
					break;
				default:
					typeSpinner.setSelection(0);
					break;
				}
				
				typeSpinner.setEnabled(true);
			}else if(ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("DU1003D")){
				protocolAdapter = ArrayAdapter.createFromResource(this, R.array.DU1003D_protocal, android.R.layout.simple_spinner_item);
				protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				typeSpinner.setAdapter(protocolAdapter);
				
				switch(radioConfig.satelliteCount) {
				case 3:
					typeSpinner.setSelection(0);
					break;
				case 4:
					typeSpinner.setSelection(1);
					break;
				default:
					typeSpinner.setSelection(0);
					break;
				}
				
				typeSpinner.setEnabled(true);
			}else if(ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("DU1006D")||ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("DU5001D")){
				protocolAdapter = ArrayAdapter.createFromResource(this, R.array.DU1006D_protocal, android.R.layout.simple_spinner_item);
				protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				typeSpinner.setAdapter(protocolAdapter);
				
				switch(radioConfig.satelliteCount) {
				case 2:
					typeSpinner.setSelection(0);
					break;
				case 3:
					typeSpinner.setSelection(1);
					break;
				case 4:
					typeSpinner.setSelection(2);
					break;
				case 9:
					typeSpinner.setSelection(3);
					break;
				case 10:
					typeSpinner.setSelection(4);
					break;
				// An unlisted code leaves the spinner at whatever position setAdapter gave it; the
				// U101/U113 branch below does the same.
				default:
					break;
				}
				
				typeSpinner.setEnabled(true);
			}else if(ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("U101")||
					ReceiverState.getInstance().satelliteInfo.radioModule.model.contains("U113")){
				protocolAdapter = ArrayAdapter.createFromResource(this, R.array.U101_protocal, android.R.layout.simple_spinner_item);
				protocolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				typeSpinner.setAdapter(protocolAdapter);
				
				switch(radioConfig.satelliteCount) {
				case 3:
					typeSpinner.setSelection(0);
					break;
				case 9:
					typeSpinner.setSelection(1);
					break;
				default:
					break;
				}
				
				typeSpinner.setEnabled(true);
			}
			else {
				// A model matching none of the names disables the spinner without setting an
				// adapter here; saveSettings then keeps the stored code if nothing is selected.
				typeSpinner.setEnabled(false);
			}
		}
		
		// Low Radio Group
		radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
		lowRadio = (RadioButton)findViewById(R.id.low);
		highRadio = (RadioButton)findViewById(R.id.high);
		// Any rate other than High is shown as low.
		if(radioConfig.rate == ReceiverProfile.High) {
			radioGroup.check(highRadio.getId());
		}
		else {
			radioGroup.check(lowRadio.getId());
		}
		
		return true;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.button_OK:
			saveSettings();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		// Passes the same service type used to build the server list, so the management screen
		// works on that list; onRestart rebuilds it on return.
		case R.id.image_button_ip_manage: {
			String type = getServiceType();
			
			Intent intent = new Intent(DualSetActivity_G99.this, ServerIPManageActivity.class);
			intent.putExtra("ELEMENTTYPE", type);
			startActivity(intent);
		}
			break;
		case R.id.image_button_operator_manage:
			startActivity(new Intent(DualSetActivity_G99.this, OperatorManageActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads every widget into the working objects, then publishes them to the session and closes.
	 * Cancel skips all of this.
	 */
	private void saveSettings() {
		ntripConfig.credentials.apnName = apnNameEdit.getText().toString();
		ntripConfig.credentials.user = apnUserEdit.getText().toString();
		ntripConfig.credentials.password = apnPasswordEdit.getText().toString();
		
		if(autoToggle.isChecked()) {
			ntripConfig.autoReconnect = true;
		}
		else {
			ntripConfig.autoReconnect = false;
		}
		
		int mode = NumberParser.parseInt(rateEdit.getText().toString());
		ntripConfig.fixMode = mode;
		
		// Ntrip, Custom and the fallback branch write the mountpoint text to both mountPoint and
		// groupNumber. ZHD writes the second field to groupNumber and leaves password as it was.
		// Huace writes password and leaves groupNumber as it was.
		if(ntripRadio.isChecked()) {
			ntripConfig.type = CorrectionSourceType.Ntrip;
			ntripConfig.server.address.host = ipEdit.getText().toString();
			ntripConfig.server.address.port = NumberParser.parseInt( portEdit.getText().toString());
			
			ntripConfig.server.mountPoint = basePointEdit.getText().toString();
			ntripConfig.server.auth.groupNumber = basePointEdit.getText().toString();
			ntripConfig.server.auth.password = basePasswordEdit.getText().toString();
		}
		else if(customRadio.isChecked()) {
			ntripConfig.type = CorrectionSourceType.Custom;
			ntripConfig.server.address.host = ipEdit.getText().toString();
			ntripConfig.server.address.port = NumberParser.parseInt( portEdit.getText().toString());
			
			ntripConfig.server.mountPoint = basePointEdit.getText().toString();
			ntripConfig.server.auth.groupNumber = basePointEdit.getText().toString();
			ntripConfig.server.auth.password = basePasswordEdit.getText().toString();
		}else if(zhdRadio.isChecked()) {
			ntripConfig.type = CorrectionSourceType.ZHD;
			ntripConfig.server.address.host = ipEdit.getText().toString();
			ntripConfig.server.address.port = NumberParser.parseInt( portEdit.getText().toString());
			
			ntripConfig.server.mountPoint = basePointEdit.getText().toString();
			ntripConfig.server.auth.groupNumber = basePasswordEdit.getText().toString();
		}
		else if(huaceRadio.isChecked()) {
			ntripConfig.type = CorrectionSourceType.Huace;
			ntripConfig.server.address.host = ipEdit.getText().toString();
			ntripConfig.server.address.port = NumberParser.parseInt( portEdit.getText().toString());
			
			ntripConfig.server.mountPoint = basePointEdit.getText().toString();
			ntripConfig.server.auth.password = basePasswordEdit.getText().toString();
		}
		else
		{
			ntripConfig.type = CorrectionSourceType.Ntrip;

			ntripConfig.type = CorrectionSourceType.Ntrip;
			ntripConfig.server.address.host = ipEdit.getText().toString();
			ntripConfig.server.address.port = NumberParser.parseInt( portEdit.getText().toString());
			
			ntripConfig.server.mountPoint = basePointEdit.getText().toString();
			ntripConfig.server.auth.groupNumber = basePointEdit.getText().toString();
			ntripConfig.server.auth.password = basePasswordEdit.getText().toString();
		}
		
		if(highRadio.isChecked()) {
			radioConfig.rate = ReceiverProfile.High;
		}
		else {
			radioConfig.rate = ReceiverProfile.Low;
		}
		
		// The text-to-code mapping must stay in step with the names produced in
		// initProtocolSpinners, its own list and the protocol arrays alike.
		Object selectedType = typeSpinner.getSelectedItem();
		String protocolName = selectedType == null ? "" : selectedType.toString();
		// "PCC-EOT(4FSK)" maps to 1 alongside "PCC-4FSK". Text matching none of these, including
		// the empty string from a spinner with no selection, leaves satelliteCount as loaded.
		if(protocolName.equalsIgnoreCase("SATEL")) {
			radioConfig.satelliteCount = 0;
		}
		else if(protocolName.equalsIgnoreCase("PCC-4FSK") || protocolName.equalsIgnoreCase("PCC-EOT(4FSK)")) {
			radioConfig.satelliteCount = 1;
		}
		else if(protocolName.equalsIgnoreCase("PCC-EOT")) {
			radioConfig.satelliteCount = 2;
		}
		else if(protocolName.equalsIgnoreCase("TrimTalk 450S(T)")) {
			radioConfig.satelliteCount = 3;
		}
		else if(protocolName.equalsIgnoreCase("South 9600")) {
			radioConfig.satelliteCount = 4;
		}
		else if(protocolName.equalsIgnoreCase("TrimTalk 450S(P)")) {
			radioConfig.satelliteCount = 5;
		}
		else if(protocolName.equalsIgnoreCase("HiTarget 9600")) {
			radioConfig.satelliteCount = 6;
		}
		else if(protocolName.equalsIgnoreCase("HiTarget 19200")) {
			radioConfig.satelliteCount = 7;
		}
		else if(protocolName.equalsIgnoreCase("TrimMask II")) {
			radioConfig.satelliteCount = 8;
		}
		else if(protocolName.equalsIgnoreCase("TrimMask III")) {
			radioConfig.satelliteCount = 9;
		}
		else if(protocolName.equalsIgnoreCase("SOUTH 19200")) {
			radioConfig.satelliteCount = 10;
		}
		
		// The channel comes from the selected item's label, not its position. For example, label
		// "2" stores a mask of 3 (2 under FIOFPAD) and writes the edited frequency to
		// frequencies[2], so every label must be a valid index into frequencies.
		int  channel= NumberParser.parseInt(passSpinner.getSelectedItem().toString());
		if (LicenseManager.appId == AppId.APP_ID_FIOFPAD)
			radioConfig.elevationMask = channel ;
		else
			radioConfig.elevationMask = channel + 1;
		radioConfig.frequencies[channel] = NumberParser.parseValue(channelEdit.getText().toString());
		
		// The only place the session config is changed; both edited objects replace the session's
		// entries as a whole.
		AppSession.getInstance().getDeviceConfig().communicationConfig.correction = ntripConfig;
		AppSession.getInstance().getDeviceConfig().communicationConfig.radio = radioConfig;
			
		finish();
	}

	/**
	 * The two anchor checks are independent: the operator spinner fills the APN fields and the
	 * name spinner fills host and port. A value of -2 only unlocks the fields and keeps whatever
	 * text they hold; any other value is an index into the list the spinner was filled from, and
	 * the fields are locked.
	 */
	@Override
	public void onDropDownSelected(View theAnchor, String theText, int value) {
		
		if(theAnchor.getId() == R.id.activity_dual_set_g99_geo_spinner_operator) {
			if(value != -2) {
				ApnEntry entry = ApnConfigManager.getInstance().getItem(value);
				apnNameEdit.setText(entry.name);
				apnUserEdit.setText(entry.user);
				apnPasswordEdit.setText(entry.password);
				setApnFieldsEnabled(false);
			}
			else {
				setApnFieldsEnabled(true);
			}
		}
		
		if(theAnchor.getId() == R.id.geo_spinner_name) {
			if(value == -2) {
				setIpFieldsEnabled(true);
			}
			else {
				CorsConfigManager mgr = CorsConfigManager.getInstance();
				ServerEntry entry = mgr.get(value); 
				ipEdit.setText(entry.ip);
				portEdit.setText(entry.port + "");
				setIpFieldsEnabled(false);
			}
		}
	}

	/**
	 * Only the Ntrip protocol uses the "NTRIP" server list; Custom, ZHD and Huace all share
	 * "TCPIP".
	 */
	private String getServiceType()
	{
		String type = "NTRIP";
		if (ntripRadio.isChecked()) {
			type = "NTRIP";
		} else {
			type = "TCPIP";
		}
		return type;
	}
}
