/*
 * Sets the receiver up as a rover: data link type, differential age, antenna height and measure
 * type. onCreate takes the session's device config, marks it Rover, gives it a communication
 * config built from the live receiver state and fills the views. Data link and measure type map to
 * fixed spinner positions. On OK the views are read back, antenna settings saved and rover
 * commands queued. The config is then stored in the session and receiver state before
 * CommandSendActivity opens. The set button opens the settings page for the chosen data link.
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
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppSession;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.config.CommunicationConfig;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.MeasureHeightBase;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.ReceiverMode;

import java.util.ArrayList;
import java.util.Locale;

public class SouthRoverSetActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{
	
	private Spinner planetSpinner;
	private Spinner dataLinkSpinner;
	EditText_new heightEdit;
	EditText_new extraEdit;
	
	// 临时变量
	DeviceConfig roverConfig = null;
	/**
	 * Holds the height and measure type being edited; it feeds the corrected height display and is
	 * copied to AntennaConfig on save.
	 */
	MeasureHeightBase roverParams = new MeasureHeightBase();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.south_rover_set);
		initViews();
		setupSpinners();

        // For this app id the measure type is fixed to Pole and its controls are hidden.
        if (LicenseManager.appId== AppId.APP_ID_HEMISPHERE) {
            AntennaConfig.getInstance().setMeasureType(MeasureType.Pole);
            setVisibilityById(R.id.Line_MeasureType, View.GONE);
            setVisibilityById(R.id.MeasureType, View.GONE);
        }

		roverConfig = AppSession.getInstance().getDeviceConfig();
		roverConfig.mode = ReceiverMode.Rover;
		// Starts from the receiver's current communication settings rather than the session's.
		roverConfig.communicationConfig = new CommunicationConfig(ReceiverState.getInstance().gpsInfo.communicationConfig);
		loadSettings();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        roverConfig = null;
    }

	/**
	 * Positions matter: the measure type spinner uses MeasureType codes as positions, and the data
	 * link spinner uses 0 to 3 for Network, UHF, ExtendSerialPort and ExtendSource.
	 */
	private void setupSpinners() {

        // 量高方式
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.planets, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		planetSpinner.setAdapter(adapter);
        
        // 数据链类型 
		ArrayAdapter<CharSequence> dataLinkAdapter = ArrayAdapter.createFromResource(this,
                R.array.data_link_south, android.R.layout.simple_spinner_item);
		dataLinkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dataLinkSpinner.setAdapter(dataLinkAdapter);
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

		Button btnSet = (Button) findViewById(R.id.btn_set);
		if (btnSet != null) {
			btnSet.setOnClickListener(this);
		}
		
		dataLinkSpinner = (Spinner) findViewById(R.id.spinner1);
		if (dataLinkSpinner != null){
			dataLinkSpinner.setOnItemSelectedListener(this);
		}

		planetSpinner = (Spinner) findViewById(R.id.spinner_2);
		if (planetSpinner != null) {
			planetSpinner.setOnItemSelectedListener(this);
		}
		
        heightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
        extraEdit = (EditText_new) findViewById(R.id.edittext7);  
        // SouthRoverHeightWatcher is given this activity to react to typed heights.
        heightEdit.addTextChangedListener(new SouthRoverHeightWatcher(this));
	}

	/**
	 * Any data link type other than the four listed selects UHF (position 1). Heights are
	 * converted to display units and rounded before showing, and the extra field shows the
	 * corrected height for the measure type.
	 */
	private void loadSettings() {

		//设置数据链选择
		if (roverConfig.communicationConfig.type == DataLinkType.Network)
		{
			dataLinkSpinner.setSelection(0);
		}
		else if (roverConfig.communicationConfig.type == DataLinkType.UHF)
		{
			dataLinkSpinner.setSelection(1);
		}
		else if (roverConfig.communicationConfig.type == DataLinkType.ExtendSerialPort)
		{
			dataLinkSpinner.setSelection(2);
		}
		else if (roverConfig.communicationConfig.type == DataLinkType.ExtendSource) {
			dataLinkSpinner.setSelection(3);
		}
		else {
			dataLinkSpinner.setSelection(1);
		}
		
		// 差分龄期设置
		setTextById(R.id.edittext4, String.valueOf(roverConfig.rtkConfig.interval));

        // 设置天线高
        roverParams.setHeight(AntennaConfig.getInstance().getHeight());
        roverParams.setMeasureType(AntennaConfig.getInstance().getMeasureType());
        planetSpinner.setSelection(roverParams.getMeasureType().getCode());
        
        double height = NumberParser.round(NumberParser.toDisplayUnit(roverParams.getHeight()));
        heightEdit.setText(String.valueOf(height));  
        double extraHeight = NumberParser.round(NumberParser.toDisplayUnit(roverParams.getCorrectedHeight()));
	    extraEdit.setText(String.valueOf(extraHeight));
	}
	
	/**
	 * Android also calls this for the selections made in loadSettings. For the data link spinner,
	 * the set button takes the chosen label and is clickable except at position 2, which has no
	 * settings page. For the measure type spinner, the new type updates roverParams and the
	 * corrected height is shown with three decimals.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// 数据链配置
		if (parent.getId() == R.id.spinner1) {
			String[] dataLinkType = getResources().getStringArray(R.array.data_link_south);
			setTextById(R.id.btn_set, dataLinkType[position]);

			switch (position) {
			case 0: {
				setClickableById(R.id.btn_set, true);
				break;
			}
			case 1: {
				setClickableById(R.id.btn_set, true);
				break;
			}
			case 2: {
				setClickableById(R.id.btn_set, false);
				break;
			}
			case 3: {
                setClickableById(R.id.btn_set, true);
			    break;
			}
			default:
				break;
			}
		}

        // 天线高
		if(parent.getId() == R.id.spinner_2){
			roverParams.setMeasureType(MeasureType.fromCode(planetSpinner.getSelectedItemPosition()));
            double h = NumberParser.round(NumberParser.toDisplayUnit(roverParams.getCorrectedHeight()));
	        // Locale.CHINESE gives a dot as the decimal separator, as String.valueOf does in
	        // loadSettings.
	        extraEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", h));
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set:
			openSettingPage();
			break;
		case R.id.button_OK:
			// saveSettings must run first, so the commands are built from the chosen data link and
			// interval.
			saveSettings();
			//生成保存相关的命令，并下发
			applyAndOpenCommand();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		default:
			break;
		}
	}

    // 保存配置
    private void saveSettings() {
        // The position-to-type mapping below mirrors loadSettings; any other position leaves the
        // type as loaded.
        roverConfig.mode = ReceiverMode.Rover;
        roverConfig.rtkConfig.interval = NumberParser.parseInt(getTextById(R.id.edittext4));

        // 设置天线高
        AntennaConfig.getInstance().setMeasureType(roverParams.getMeasureType());
        AntennaConfig.getInstance().setHeight(roverParams.getHeight());
        // Antenna settings are persisted here, before any command is sent.
        AntennaConfig.getInstance().saveConfig();

        //数据链类型设置
        if(dataLinkSpinner.getSelectedItemPosition()==0) {
            roverConfig.communicationConfig.type = DataLinkType.Network;
        }
        else if(dataLinkSpinner.getSelectedItemPosition()==1){
            roverConfig.communicationConfig.type = DataLinkType.UHF;
        }
        else if(dataLinkSpinner.getSelectedItemPosition()==2){
            roverConfig.communicationConfig.type = DataLinkType.ExtendSerialPort;
        }
        else if(dataLinkSpinner.getSelectedItemPosition()==3){
            roverConfig.communicationConfig.type = DataLinkType.ExtendSource;
        }
    }

	/**
	 * 生成保存相关的命令，并下发
	 * */
	private void applyAndOpenCommand() {
		// 生成下发命令
		ArrayList commandList = CommandProtocol.getInstance().buildRoverModeCommands(roverConfig.rtkConfig,
		        roverConfig.communicationConfig, roverConfig.logConfig);
		// A null command list skips queuing, but the config is still stored and the send page
		// still opens.
		if (commandList != null) {
			CommandManager.getInstance().setCommandQueue(commandList);
		}
		
        // 保存设置到运行时变量
        AppSession.getInstance().setDeviceConfig(roverConfig);
        // Saved before gpsInfo is replaced; gpsInfo gets its own DeviceConfig built from
        // roverConfig, so the receiver state shows the new settings at once.
        AppSession.getInstance().save();
        // 立即更新数据
        ReceiverState.getInstance().gpsInfo = new DeviceConfig(roverConfig);

        // 打开命令下发界面
        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
		finish();
	}

	// 打开相应的配置界面
	private void openSettingPage() {
		// Position 2 leaves intent null, so nothing opens, matching the unclickable button.
		Intent intent = null;
		switch (dataLinkSpinner.getSelectedItemPosition()) {
		case 0: {
			intent = new Intent();
            intent.setClass(this, SouthNetworkSetActivity.class);
			break;
		}
		case 1: {
			intent = new Intent();
			intent.setClass(this, SouthRadioSetActivity.class);
			break;
		}
		case 2: {
			break;
		}
		case 3: {
            intent = new Intent();
            intent.setClass(this, DaraLink_BlueTooth_Activity.class);
            break;
        }
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
