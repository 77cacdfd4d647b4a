/*
 * Lets the user set the receiver up as an RTK rover. onCreate builds a DeviceConfig from
 * ReceiverState's gpsInfo and forces Rover mode. It stores that config in AppSession and reads it
 * back, then loadSettings fills the widgets from it and from AntennaConfig. Picking a data-link
 * entry relabels btn_set, which opens the matching link setup screen, and picking a measure type
 * recomputes the shown antenna correction. OK copies the widgets back through saveSettings, then
 * saveAndSend queues rover commands, saves the session, refreshes ReceiverState and opens
 * CommandSendActivity.
 */
package com.bratania.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppSession;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.MeasureHeightBase;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ReceiverState;

import java.util.ArrayList;
import java.util.Locale;

public class FoifRoverSetActivity extends GeoBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private Spinner dataLinkSpinner; // 数据链方式
	private Spinner planetSpinner; // 星历
	EditText_new valueEdit; // 改正数
	DeviceConfig settings = null;
	/**
	 * Holds the pole-height measure type and height. loadSettings seeds it from AntennaConfig and
	 * the spinner handler changes its type. It is written back to AntennaConfig only in
	 * saveSettings, so Cancel leaves AntennaConfig untouched.
	 */
	MeasureHeightBase coordinates = new MeasureHeightBase(); // 杆高
	EditText_new measuringHeightEdit; // 杆高输入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.south_rover_set);
		
		// 绑定界面控制
		bindViews();

		// 设置下拉菜单项数据源
		setupSpinnerAdapters();

		// 创建还是获取设置
		settings = new DeviceConfig(ReceiverState.getInstance().gpsInfo);
		settings.mode = ReceiverMode.Rover;
		// The config is registered in the session and then read back, so every later edit goes to
		// the object getDeviceConfig returns.
		AppSession.getInstance().setDeviceConfig(settings);
		settings = AppSession.getInstance().getDeviceConfig();

		// 显示初始设置
		loadSettings();
	}
	
	private void setupSpinnerAdapters() {
		// 星历
		ArrayAdapter<CharSequence> planetAdapter = ArrayAdapter.createFromResource(
				this, R.array.planets, android.R.layout.simple_spinner_item);
		planetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		planetSpinner.setAdapter(planetAdapter);

		// 数据链
		ArrayAdapter<CharSequence> dataLinkAdapter = ArrayAdapter.createFromResource(
				this, R.array.data_link_south, android.R.layout.simple_spinner_item);
		dataLinkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dataLinkSpinner.setAdapter(dataLinkAdapter);
	}

	private void bindViews() {
		// The buttons and spinners are null-checked, but the two height edits below are not, so
		// the layout must contain them.
		Button button_ok = (Button) findViewById(R.id.button_OK);
		if (button_ok != null) {
			button_ok.setOnClickListener(this);
		}

		Button button_cannel = (Button) findViewById(R.id.button_Cannel);
		if (button_cannel != null) {
			button_cannel.setOnClickListener(this);
		}
		
		Button btn_set = (Button) findViewById(R.id.btn_set);
		if (btn_set != null) {
			btn_set.setOnClickListener(this);
		}
		
		dataLinkSpinner = (Spinner) findViewById(R.id.spinner1);
		if (dataLinkSpinner != null) {
			dataLinkSpinner.setOnItemSelectedListener(this);
		}
		
		planetSpinner = (Spinner) findViewById(R.id.spinner_2);
		if (planetSpinner != null) {
			planetSpinner.setOnItemSelectedListener(this);
		}
		
		measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
		valueEdit = (EditText_new) findViewById(R.id.edittext7);

		measuringHeightEdit.addTextChangedListener(new BaseCoordinateWatcher(this));
	}
	

	/**
	 * Spinner positions map 0 Network, 1 UHF, 2 ExtendSerialPort, 3 ExtendSource. This order must
	 * match R.array.data_link_south, saveSettings and openRadioSetActivity. Any other link type
	 * falls back to position 1.
	 */
	private void loadSettings() {
		// 设置数据链模式
		if (settings.communicationConfig.type == DataLinkType.Network) {
			dataLinkSpinner.setSelection(0);
		} else if (settings.communicationConfig.type == DataLinkType.UHF) {
			dataLinkSpinner.setSelection(1);
		} else if (settings.communicationConfig.type == DataLinkType.ExtendSerialPort) {
			dataLinkSpinner.setSelection(2);
		} else if (settings.communicationConfig.type == DataLinkType.ExtendSource) {
			dataLinkSpinner.setSelection(3);
		} else {
			dataLinkSpinner.setSelection(1);
		}
		// 截至角
		setTextById(R.id.edittext4, String.valueOf(settings.rtkConfig.interval));
		// 杆高
		coordinates.setMeasureType(AntennaConfig.getInstance()
				.getMeasureType());
		coordinates.setHeight(AntennaConfig.getInstance().getHeight());
		// 测量类型
		planetSpinner.setSelection(coordinates.getMeasureType().getCode());
		// 杆高数值
		double height = NumberParser.round(NumberParser.toDisplayUnit(coordinates.getHeight()));
		measuringHeightEdit.setText(String.valueOf(height));
		// 天线改正
		double correct = NumberParser.round(NumberParser.toDisplayUnit(coordinates.getCorrectedHeight()));
		valueEdit.setText(String.valueOf(correct));
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Indexes the same array the adapter was built from, so the button text names the link
		// that btn_set will configure.
		if (parent.getId() == R.id.spinner1) {
			String[] strArray = getResources().getStringArray(R.array.data_link_south);
			String buttonsetStringString = strArray[position];
			setTextById(R.id.btn_set, buttonsetStringString);
			setClickableById(R.id.btn_set, true);
		} else if (parent.getId() == R.id.spinner_2) {
			// 杆高类型
			coordinates
					.setMeasureType(MeasureType
							.fromCode(planetSpinner.getSelectedItemPosition()));

			// 更新天线改正
			double correct = NumberParser
					.round(NumberParser.toDisplayUnit(coordinates.getCorrectedHeight()));
			// Here the correction is formatted to three decimals with the Chinese locale, whereas
			// loadSettings uses plain String.valueOf.
			valueEdit.setText(StringFormatter.formatLocale(Locale.CHINESE,
					"%.3f", correct));
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
	
	@Override
	public void onClick(View v) {
		// saveSettings must run before saveAndSend, because the commands are built from the
		// settings it updates.
		switch (v.getId()) {
		case R.id.button_OK:
			saveSettings();
			saveAndSend();
			break;
		case R.id.button_Cannel:
			finish();
			break;
		case R.id.btn_set:
			openRadioSetActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * AntennaConfig is saved to storage here, before the commands are built. A data-link position
	 * outside 0 to 3 leaves the previous link type unchanged.
	 */
	private void saveSettings() {
		// 模式
		settings.mode = ReceiverMode.Rover;
		// 截至角
		settings.rtkConfig.interval = NumberParser
				.parseInt(getTextById(R.id.edittext4));
		// 保存测量类型和杆高
		AntennaConfig.getInstance().setMeasureType(coordinates.getMeasureType());
		AntennaConfig.getInstance().setHeight(coordinates.getHeight());
		AntennaConfig.getInstance().saveConfig();

		// 设置数据链模式、参数
		if (dataLinkSpinner.getSelectedItemPosition() == 0) {
			// 互联网
			settings.communicationConfig.type = DataLinkType.Network;
		} else if (dataLinkSpinner.getSelectedItemPosition() == 1) {
			// 内置电台
			settings.communicationConfig.type = DataLinkType.UHF;
		} else if (dataLinkSpinner.getSelectedItemPosition() == 2) {
			// 外置电台
			settings.communicationConfig.type = DataLinkType.ExtendSerialPort;
		} else if (dataLinkSpinner.getSelectedItemPosition() == 3) {
			// 蓝牙
			settings.communicationConfig.type = DataLinkType.ExtendSource;
		}
	}

	/**
	 * If buildRoverModeCommands returns null, the existing command queue is kept. The settings are
	 * still saved and the send screen still opens.
	 */
	private void saveAndSend() {
		// 更新设置命令列表
		ArrayList cmdList = CommandProtocol.getInstance()
				.buildRoverModeCommands(settings.rtkConfig,
						settings.communicationConfig, settings.logConfig);
		if (cmdList != null) {
			CommandManager.getInstance().setCommandQueue(cmdList);
		}
		// 保存设置
		AppSession.getInstance().setDeviceConfig(settings);
		AppSession.getInstance().saveSession();
		// 设置当前状态
		ReceiverState.getInstance().gpsInfo = new DeviceConfig(settings);
		// 跳转到输出/发送命令窗口
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);
		startActivity(intent);
		// Closing this screen means the user does not come back to it from the send screen.
		finish();
	}
	
	/**
	 * Opens the setup screen for the link currently selected in the spinner, using the same
	 * position order as saveSettings. Positions outside 0 to 3 start nothing.
	 */
	private void openRadioSetActivity() {
		Intent intent = null;
		switch (dataLinkSpinner.getSelectedItemPosition()) {
		case 0:
			intent = new Intent();
			intent.setClass(this, SouthNetworkSetActivity.class);
			break;
		case 1:
			intent = new Intent();
			intent.setClass(this, FoifRadioSetActivity.class);
			break;
		case 2:
			intent = new Intent();
			intent.setClass(this, ExternalRadioSetActivity.class);
			break;
		case 3:
			intent = new Intent();
			intent.setClass(this, DaraLink_BlueTooth_Activity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
