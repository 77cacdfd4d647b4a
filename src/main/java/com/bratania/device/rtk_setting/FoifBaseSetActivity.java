/*
 * Base-station setup screen that edits a device configuration, forced into base mode, and on OK
 * turns it into receiver commands. onCreate takes the session's device configuration and rebuilds
 * its communication settings from the receiver state's current ones. It then binds views, fills
 * both spinners and shows the stored values. The shared field baseCoord holds the base position
 * with antenna height removed, and BaseCoordinateSetActivity can replace it through
 * onActivityResult. OK runs validateAndSave and then saveAndOpenCommand, which queues the built
 * commands, saves the session, replaces the receiver state's configuration and hands over to
 * CommandSendActivity.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;

import com.pellatec.coordconvert.BLHCoord;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.BaseMode;
import com.bratania.device.config.CommunicationConfig;
import com.bratania.device.config.CorrectionFormat;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.LocationManager2;

import java.util.ArrayList;

/**
 * 基站基本设置
 */
public class FoifBaseSetActivity extends GeoBaseActivity implements
		OnClickListener, OnItemSelectedListener, OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private RadioButton rbSingle;
	private RadioButton rbRepeat;

	private Spinner spRtcm;
	private Spinner spLInk;

	/**
	 * Configuration edited by this screen, taken from AppSession in onCreate; saveAndOpenCommand
	 * stores it back and copies it into ReceiverState.
	 */
	DeviceConfig settings = null;
	/**
	 * Base position without antenna height; validateAndSave adds the height back in repeat mode.
	 */
	BLHCoord baseCoord = new BLHCoord();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.south_base_set);
		
		settings = AppSession.getInstance().getDeviceConfig();
		settings.mode = ReceiverMode.Base;
		// The link settings are rebuilt from the receiver's live communication config, not from
		// the session's own.
		settings.communicationConfig = new CommunicationConfig(
				ReceiverState.getInstance().gpsInfo.communicationConfig);
		// Must run before initSpinnerAdapters, which sets adapters on the spRtcm and spLInk fields
		// assigned here.
		bindViews();
		
		initSpinnerAdapters();
		
		baseCoord.setDLatitude(settings.baseConfig.position.getDLatitude());
		baseCoord.setDLongitude(settings.baseConfig.position.getDLongitude());
		// Antenna height is subtracted for display and editing, e.g. stored altitude 105.3 with
		// height 1.8 gives 103.5.
		baseCoord.setDAltitude(settings.baseConfig.position.getDAltitude()
				- AppSession.getInstance().getAntennaConfig().getHeight());		

		// Runs after the adapters are set, so the positions chosen in showSettings exist.
		showSettings();
	}

	private void initSpinnerAdapters() {
		ArrayAdapter protocolAdapter;
		ArrayAdapter<CharSequence> linkAapter;
		// With no receiver-supplied station list, a fixed resource list is used; selectDiffPattern
		// indexes it by fixed positions, and otherwise searches the supplied labels.
		if (ReceiverState.getInstance().gpsInfo.baseConfig.stationList == null) {
			protocolAdapter = ArrayAdapter.createFromResource(this,
					R.array.diff_pattern_foif,
					android.R.layout.simple_spinner_item);
		} else {
			protocolAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					ReceiverState.getInstance().gpsInfo.baseConfig.stationList);
		}
		// Positions 0, 1 and 2 of this list stand for Network, UHF and ExtendSerialPort in
		// showSettings, onItemSelected and validateAndSave.
		linkAapter = ArrayAdapter.createFromResource(this,
				R.array.data_link_south_base,
				android.R.layout.simple_spinner_item);
		
		protocolAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spRtcm.setAdapter(protocolAdapter);

		linkAapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLInk.setAdapter(linkAapter);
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
		
		Button button1 = (Button)findViewById(R.id.button1);
		if(button1 != null)
		{
			button1.setOnClickListener(this);
		}
		
		Button button2 = (Button)findViewById(R.id.button2);
		if(button2 != null)
		{
			button2.setOnClickListener(this);
		}
		
		Button set = (Button)findViewById(R.id.btn_set);
		if(set != null)
		{
			set.setOnClickListener(this);
		}
		
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup1);
		if(radioGroup!=null)
		{
			radioGroup.setOnCheckedChangeListener(this);
		}
		rbSingle = (RadioButton) findViewById(R.id.radioButton1);
		rbRepeat = (RadioButton) findViewById(R.id.radioButton2);
		spRtcm = (Spinner) findViewById(R.id.spinner2);
		spLInk = (Spinner) findViewById(R.id.spinner1);		
		if(spLInk!=null)
		{
			spLInk.setOnItemSelectedListener(this);
		}		
	}

	private void showSettings() {
		// Any link type other than the three listed falls back to position 1 (UHF).
		if (settings.communicationConfig.type == DataLinkType.Network) {
			spLInk.setSelection(0);
		} else if (settings.communicationConfig.type == DataLinkType.UHF) {
			spLInk.setSelection(1);
		} else if (settings.communicationConfig.type == DataLinkType.ExtendSerialPort) {
			spLInk.setSelection(2);
		} else {
			spLInk.setSelection(1);
		}

		setTextById(R.id.edittext4, "" + settings.rtkConfig.interval);
		selectDiffPattern();
		setTextById(R.id.edittext1, settings.baseConfig.stationId);
		setTextById(R.id.edittext2, "" + settings.baseConfig.pdopLimit);

		// radioGroup.check also fires onCheckedChanged, which sets the receiver-state mode and
		// greys or blackens the two buttons.
		if (settings.baseConfig.mode == BaseMode.Single) {
			radioGroup.check(rbSingle.getId());	
			rbSingle.setChecked(true);
			
			setClickableById(R.id.button1, false);
			setClickableById(R.id.button2, false);
		} else {
			radioGroup.check(rbRepeat.getId());	
			rbRepeat.setChecked(true);
			
			setClickableById(R.id.button1, true);
			setClickableById(R.id.button2, true);
		}
	}

	private void selectDiffPattern() {
		if (ReceiverState.getInstance().gpsInfo.baseConfig.stationList == null) {
			// Fixed positions in the resource list: both RTCM_RTK and RTCM_RTD select 0, RTCM3 and
			// RTCM32 both select 1; formats without a case leave the spinner where it is.
			switch (settings.rtkConfig.format) {
			case RTCM3:
				spRtcm.setSelection(1);
				break;
			case CMR:
				spRtcm.setSelection(2);
				break;
			case RTCM_RTK:
				spRtcm.setSelection(0);
				break;
			case RTCM_RTD:
				spRtcm.setSelection(0);
				break;
			case RTCM32:
				spRtcm.setSelection(1);
				break;
			case sCMRx:
				spRtcm.setSelection(3);
				break;
			}
		} else {
			// find the index of RTK format
			int index = findDiffPatternIndex();
			spRtcm.setSelection(index);
		}
	}

	/**
	 * Parses each station label and returns the first index whose format equals the configured
	 * one, or 0 when none does; e.g. labels {"CMR", "RTCM3"} with format RTCM3 give 1.
	 */
	private int findDiffPatternIndex() {
		int r = 0;
		for (r = 0; r < ReceiverState.getInstance().gpsInfo.baseConfig.stationList.length; r++) {
			String s = ReceiverState.getInstance().gpsInfo.baseConfig.stationList[r];
			CorrectionFormat f = parseDiffType(s);
			if (f == settings.rtkConfig.format) {
				break;
			}
		}
		if (r >= ReceiverState.getInstance().gpsInfo.baseConfig.stationList.length) {
			r = 0;
		}
		return r;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's tag decides the mode: "tag1" is single, "tag2" repeat. Only the
		// receiver state is updated here; validateAndSave sets the edited settings' mode from the
		// buttons.
		RadioButton radioButton = (RadioButton)findViewById(group.getCheckedRadioButtonId());
		String value = (String) radioButton.getTag();

		if (value.equals("tag1")) {
			ReceiverState.getInstance().gpsInfo.baseConfig.mode = BaseMode.Single;
			
			setClickableById(R.id.button1, false);
			setClickableById(R.id.button2, false);
			setTextColorById(R.id.button1, Color.GRAY);
			setTextColorById(R.id.button2, Color.GRAY);
						
		} else if (value.equals("tag2")){
			ReceiverState.getInstance().gpsInfo.baseConfig.mode = BaseMode.Repeat;			
			
			setClickableById(R.id.button1, true);
			setClickableById(R.id.button2, true);
			setTextColorById(R.id.button1, Color.BLACK);
			setTextColorById(R.id.button2, Color.BLACK);
		}
			
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// The button label comes from the same array as the spinner entries, so pos indexes both.
		String[] rs = getResources()
				.getStringArray(R.array.data_link_south_base);
		setTextById(R.id.btn_set, rs[pos]);
		// Positions outside 0 to 2 leave the link type unchanged.
		switch (pos) {
		case 0:
			settings.communicationConfig.type = DataLinkType.Network;
			setClickableById(R.id.btn_set, true);
			break;
		case 1:
			settings.communicationConfig.type = DataLinkType.UHF;
			setClickableById(R.id.btn_set, true);
			break;
		case 2:
			settings.communicationConfig.type = DataLinkType.ExtendSerialPort;
			setClickableById(R.id.btn_set, true);
			break;
		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			if (validateAndSave()) {
				saveAndOpenCommand();
			}
			break;
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.button1:
			// Passes the height-free base coordinate; request code 2 is the one onActivityResult
			// accepts.
			Intent intentPlaneCoord = new Intent();
			intentPlaneCoord.setClass(FoifBaseSetActivity.this, BaseCoordinateSetActivity.class);
			intentPlaneCoord.putExtra("point_B", baseCoord.getDLatitude());
			intentPlaneCoord.putExtra("point_L", baseCoord.getDLongitude());
			intentPlaneCoord.putExtra("point_H", baseCoord.getDAltitude());
			startActivityForResult(intentPlaneCoord, 2);
			break;
		case R.id.button2:
			Intent intentAntenna = new Intent();
			intentAntenna.setClass(FoifBaseSetActivity.this, SetBaseAntennaActivity.class);
			startActivity(intentAntenna);
			break;
		case R.id.btn_set:
			openLinkSettings();
			break;
		}
	}

	private void openLinkSettings() {
		Intent intent = null;
		
		// Link types without a case open nothing, because intent stays null.
		switch (settings.communicationConfig.type) {
		case Network:
			intent = new Intent();
			intent.setClass(this, SouthBaseNetworkSetActivity.class);
			break;
		case UHF:
			intent = new Intent();
			intent.setClass(this, FoifRadioSetActivity.class);
			break;
			
		case ExtendSerialPort:
			intent = new Intent();
			intent.setClass(this, ExternalRadioSetActivity.class);
			break;			
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void showMessage(String msg) {
		// The dialog cannot be dismissed by back or outside touch, only through its positive
		// button.
		new AlertDialog.Builder(FoifBaseSetActivity.this)
				.setCancelable(false)
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt)
				.setMessage(msg)
				.setPositiveButton(R.string.button_ok,
						new FoifBaseDismissListener(FoifBaseSetActivity.this))
				.show();
	}

	private boolean validateAndSave() {
		// PDOP must lie in [0, 99.9]; e.g. 100 is rejected and nothing is written.
		double pdop = NumberParser.parseDouble(getTextById(R.id.edittext2));
		if (pdop > 99.9 || pdop < 0) {
			showMessage(getString(R.string.prompt_podp_limit));
			return false;
		}
		String selectId = getTextById(R.id.edittext1);
		// The raw text is kept for stationId, and the parsed number is used only for the range
		// check below.
		int id = NumberParser.parseInt(selectId);
		// The format is parsed from the spinner label text, or kept when nothing is selected. A
		// label that parseDiffType does not recognise becomes NONE, which no base-ID range check
		// covers.
		Object selectedPattern = spRtcm.getSelectedItem();
		CorrectionFormat diffFormat = selectedPattern == null ? settings.rtkConfig.format
				: parseDiffType(selectedPattern.toString());
		// check base id range
		if ((diffFormat == CorrectionFormat.CMR && (id < 0 || id > 31))
				|| (diffFormat == CorrectionFormat.RTCM_RTK && (id < 0 || id > 1023))
				|| (diffFormat == CorrectionFormat.RTCM_RTD && (id < 0 || id > 1023))
				|| (diffFormat == CorrectionFormat.RTCM3 && (id < 0 || id > 4095))
				|| (diffFormat == CorrectionFormat.RTCM32 && (id < 0 || id > 4095))) {
			showMessage(LicenseManager
					.getLocalizedString(R.string.string_base_id_over_limit)
					+ "\r\n\r\n"
					+ LicenseManager
							.getLocalizedString(R.string.string_base_id_range)
					+ "\r\n    RTCM23: 0-1023"
					+ "\r\n    RTCM3: 0-4095"
					+ "\r\n    RTCM3.2: 0-4095"
					+ "\r\n    CMR:0-31"
					+ "\r\n");
			return false;
		}
		// Format, interval, station ID and PDOP are written before the mode checks, so they stay
		// written even if the single-mode check below returns false.
		settings.rtkConfig.format = diffFormat;
		settings.rtkConfig.interval = NumberParser
				.parseInt(getTextById(R.id.edittext4));
		settings.baseConfig.stationId = String.valueOf(selectId);
		settings.baseConfig.pdopLimit = pdop;

		// Single mode takes the receiver's current fix as the base position and fails with a toast
		// when no valid fix exists.
		if (rbSingle.isChecked()) {
			settings.baseConfig.mode = BaseMode.Single;
			// coordinate
			if (!LocationManager2.getInstance().isValid()) {
				showToastResourceWithGravity(R.string.toast_check_connection,
						Gravity.CENTER);
				return false;
			}
			settings.baseConfig.position.setDLongitude(LocationManager2
					.getInstance().getLongitude());
			settings.baseConfig.position.setDLatitude(LocationManager2
					.getInstance().getLatitude());
			settings.baseConfig.position.setDAltitude(LocationManager2
					.getInstance().getAltitude());
		} else if (rbRepeat.isChecked()) {
			settings.baseConfig.mode = BaseMode.Repeat;
			
			settings.baseConfig.position.setDLongitude(baseCoord.getDLongitude());
			settings.baseConfig.position.setDLatitude(baseCoord.getDLatitude());
			// Adds the antenna height back, undoing the subtraction made in onCreate.
			settings.baseConfig.position.setDAltitude(baseCoord.getDAltitude()+ AppSession.getInstance().getAntennaConfig().getHeight());
		}

		// The link type is read from the spinner again, with the same position mapping and UHF
		// fallback as showSettings.
		if(spLInk.getSelectedItemPosition() == 0)
		{
			settings.communicationConfig.type = DataLinkType.Network;
		}else if(spLInk.getSelectedItemPosition() == 1)
		{
			settings.communicationConfig.type = DataLinkType.UHF;
		}else if(spLInk.getSelectedItemPosition() == 2)
		{
			settings.communicationConfig.type = DataLinkType.ExtendSerialPort;
		}else
		{
			settings.communicationConfig.type = DataLinkType.UHF;
		}		
		return true;
	}

	private CorrectionFormat parseDiffType(String type) {
		// Matching ignores case, e.g. "rtcm3.x" gives RTCM3; any unrecognised label stays NONE.
		CorrectionFormat f = CorrectionFormat.NONE;
		if (type.equalsIgnoreCase("RTCM30") || type.equalsIgnoreCase("RTCM3")
				|| type.equalsIgnoreCase("RTCM3.x")) {
			f = CorrectionFormat.RTCM3;
		} else if (type.equalsIgnoreCase("CMR")) {
			f = CorrectionFormat.CMR;
		} else if (type.equalsIgnoreCase("RTCA")) {
			f = CorrectionFormat.RTCA;
		} else if (type.equalsIgnoreCase("RTCM(RTK)")
				|| type.equalsIgnoreCase("RTCM2")
				|| type.equalsIgnoreCase("RTCM2.x")) {
			f = CorrectionFormat.RTCM_RTK;
		} else if (type.equalsIgnoreCase("RTCM(RTD)")
				|| type.equalsIgnoreCase("DGPS")) {
			f = CorrectionFormat.RTCM_RTD;
		} else if (type.equalsIgnoreCase("NOVATELX")) {
			f = CorrectionFormat.NOVATELX;
		} else if (type.equalsIgnoreCase("RTCM32")) {
			f = CorrectionFormat.RTCM32;
		} else if (type.equalsIgnoreCase("sCMRx")) {
			f = CorrectionFormat.sCMRx;
		} else if (type.equalsIgnoreCase("ROX")) {
			f = CorrectionFormat.ROX;
		} else if (type.equalsIgnoreCase("CMR+")
				|| type.equalsIgnoreCase("CMRPLUS")) {
			f = CorrectionFormat.CMRPlus;
		}
		return f;
	}

	/**
	 * 保存RTK参数到配置，打开命令发送窗口
	 */
	private void saveAndOpenCommand() {
		// Commands come from the edited settings; a null result leaves the command queue as it
		// was.
		ArrayList cmds = CommandProtocol.getInstance().buildBaseModeCommands(
				this.settings.baseConfig, this.settings.rtkConfig,
				this.settings.communicationConfig, this.settings.logConfig);
		if (cmds != null) {
			CommandManager.getInstance().setCommandQueue(cmds);
		}
		// Order: persist the session, replace the receiver state's configuration with one built
		// from settings, then open the sender and close this screen.
		AppSession.getInstance().setDeviceConfig(this.settings);
		AppSession.getInstance().save();
		ReceiverState.getInstance().gpsInfo = new DeviceConfig(this.settings);
		Intent intent = new Intent();
		intent.setClass(FoifBaseSetActivity.this, CommandSendActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only resultCode 10 for request 2 updates baseCoord; a missing extra defaults to 0.0.
		if(data==null)
		{
			return;
		}	
		
		if(resultCode == 10)
		{
			switch (requestCode)
			{
			case 2:
				baseCoord.setDLatitude(data.getDoubleExtra("point_B", 0.0));
				baseCoord.setDLongitude(data.getDoubleExtra("point_L", 0.0));
				baseCoord.setDAltitude(data.getDoubleExtra("point_H", 0.0));
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
}
