/*
 * Lets the user configure static logging mode. onCreate takes the session DeviceConfig itself, not
 * a new one, and sets Static mode. For the Hemisphere app id it hides the measure-type controls
 * and fixes the antenna method to 4, then loadSettings fills the fields. Picking a measure method
 * updates the antenna method and the shown correction. OK runs processSaveData, which checks the
 * PDOP and writes the fields into receiverConfig; only if that succeeds does saveAndSend queue
 * static commands, save the session, refresh ReceiverState and open CommandSendActivity.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.AppId;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ReceiverState;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 静态模式设置界面<br>
 *
 */
public class FoifStaticSetActivity extends GeoBaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Entries ending in "s" are seconds and entries ending in "HZ" are rates. loadSettings finds
	 * an entry by rebuilding this exact text from receiverConfig.timeout, so 200 ms becomes "5HZ" and 1000
	 * ms becomes "1HZ".
	 */
	private static String[] collectionIntervals = new String[] { "60s", "30s",
			"15s", "10s", "5s", "2s", "1HZ", "2HZ", "5HZ", "10HZ", "20HZ",
			"50HZ" };

	/**
	 * Its entries come from collectionIntervals and are read back only when saving.
	 */
	private Spinner intervalSpinner; // 采集间隔
	private Spinner methodSpinner; // 测量方式
	EditText_new measuringHeightEdit;

	DeviceConfig settings = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.south_static_set);

		// 绑定界面控制
		bindViews();

		// 设置下拉菜单项数据源
		setupSpinners();

		// 获取前次设置
		settings = AppSession.getInstance().getDeviceConfig();
		// Mode is set on the session object straight away, so it applies even if the user later
		// cancels.
		settings.mode = ReceiverMode.Static;

		// 隐藏测量类型相关控件
		if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE) {
			setVisibilityById(R.id.Line_MeasureType, View.GONE);
			setVisibilityById(R.id.MeasureType, View.GONE);
			// Method 4 is later shown through loadSettings as spinner position 4 while the spinner
			// itself is hidden.
			settings.receiverConfig.antenna.setMethod(4);
		}
		// 显示初始设置
		loadSettings();
	}

	private void bindViews() {
		Button button_ok = (Button) findViewById(R.id.button_OK);
		if (button_ok != null) {
			button_ok.setOnClickListener(this);
		}

		Button button_cannel = (Button) findViewById(R.id.button_Cannel);
		if (button_cannel != null) {
			button_cannel.setOnClickListener(this);
		}

		measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);

		measuringHeightEdit
				.addTextChangedListener(new StaticCoordinateWatcher(this));
	}

	private void setupSpinners() {
		intervalSpinner = (Spinner) findViewById(R.id.spinner_Collection_interval);
		methodSpinner = (Spinner) findViewById(R.id.spinner_2);

		// A spinner position is used directly as the antenna method code in onItemSelected and
		// loadSettings, so this array's order must match those codes.
		String[] method = getResources().getStringArray(R.array.meassure_method);
		FoifStaticMethodAdapter methodAdapter = new FoifStaticMethodAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item, method);

		methodSpinner.setAdapter(methodAdapter);

		FoifStaticAdapter adapter = new FoifStaticAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item, collectionIntervals);

		intervalSpinner.setAdapter(adapter);
		// Only the method spinner reacts to selection; the interval spinner is read just in
		// processSaveData.
		methodSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * The dialog's only button does nothing, and because processSaveData returns false the user
	 * stays on this screen to correct the value.
	 */
	private void showPdopLimitDialog() {
		new AlertDialog.Builder(this).setCancelable(false)
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt)
				.setMessage(getString(R.string.prompt_podp_limit))
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface,
									int i) {
							}
						}).show();
	}

	/**
	 * PDOP is accepted from 0 to 99.9 inclusive, so 100 or −1 is rejected. receiverConfig members
	 * are reused here: radioId holds the point name, sigmaLimit the PDOP and updateRate the static
	 * elevation angle.
	 */
	private boolean processSaveData() {
		double PDOP = NumberParser
				.parseDouble(getTextById(R.id.editText_PDOP));
		if (PDOP > 99.9 || PDOP < 0) {
			showPdopLimitDialog();
			return false;
		} else {
			// 命名方式
			settings.receiverConfig.radioId = getTextById(R.id.editText_PointName);

			// 采集精度
			settings.receiverConfig.sigmaLimit = PDOP;

			// 静态仰角
			settings.receiverConfig.updateRate = NumberParser.parseInt(getTextById(R.id.editText_Static_Angle));
			
			// 数据采集间时间隔,单位毫秒
			if (intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("HZ") != -1) {
				// 频率,单位HZ
				int rate = NumberParser.parseInt(intervalSpinner
						.getSelectedItem()
						.toString()
						.substring(
								0,
								intervalSpinner.getSelectedItem().toString()
										.toUpperCase().indexOf("HZ")));
				// The number before "HZ" is taken as a rate and turned into a period in
				// milliseconds. For example, "20HZ" gives 20 and 1000 / 20 = 50 ms.
				settings.receiverConfig.timeout = 1000 / rate;
			} else {
				// 时间间隔
				String t = intervalSpinner
						.getSelectedItem()
						.toString()
						.substring(
								0,
								intervalSpinner.getSelectedItem().toString()
										.toUpperCase().indexOf("S"));
				// The index is found on the upper-cased text but applied to the original text,
				// which has the same length. For example, "15s" gives "15" and 15 * 1000 = 15000
				// ms.
				settings.receiverConfig.timeout = NumberParser.parseInt(t) * 1000;
			}
			return true;
		}
	}

	private void loadSettings() {
		// 命名方式

		setTextById(R.id.editText_PointName,
				settings.receiverConfig.radioId);

		// 采集精度
		setTextById(R.id.editText_PDOP,
				String.valueOf(settings.receiverConfig.sigmaLimit));

		// 静态仰角
		setTextById(R.id.editText_Static_Angle,
				String.valueOf(settings.receiverConfig.updateRate));

		// 数据采集间隔
		String freq;
		// receiverConfig.timeout must be positive here, because zero would throw ArithmeticException.
		// Values up to 1000 are shown as a rate and larger ones as seconds.
		if (settings.receiverConfig.timeout <= 1000)
			freq = String.valueOf(1000 / settings.receiverConfig.timeout) + "HZ";
		else
			freq = String.valueOf(settings.receiverConfig.timeout / 1000) + "s";
		// Linear search for the rebuilt label. A timeout with no matching entry, such as 300 ms
		// giving "3HZ", leaves the spinner on its default position.
		int i = 0;
		for (i = 0; i < collectionIntervals.length
				&& !collectionIntervals[i].equalsIgnoreCase(freq); i++)
			;
		if (i < collectionIntervals.length) {
			intervalSpinner.setSelection(i);
		}

		// 测量类型spinner
		methodSpinner.setSelection(settings.receiverConfig.antenna.getMethod());

		setTextById(R.id.editText_Measuringheight,
				String.valueOf(NumberParser.round(NumberParser.toDisplayUnit(
						settings.receiverConfig.antenna.getHeight()))));

		// The correction is shown with eleven decimals in the Chinese locale, the same format
		// onItemSelected uses.
		double correct = NumberParser.round(NumberParser.toDisplayUnit(settings.receiverConfig.antenna.getAntennaHeight()));
		setTextById(R.id.edittext7, String.valueOf(StringFormatter.formatLocale(
				Locale.CHINESE, "%.11f", correct)));
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// The selected position is stored as the method before the correction is recomputed, so
		// getAntennaHeight reflects the new choice.
		settings.receiverConfig.antenna.setMethod(position);
		double correct = NumberParser.round(NumberParser.toDisplayUnit(settings.receiverConfig.antenna
				.getAntennaHeight()));
		setTextById(R.id.edittext7, StringFormatter.formatLocale(Locale.CHINESE,
				"%.11f", correct));
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onClick(View v) {
		boolean result = false;
		switch (v.getId()) {
		case R.id.button_OK:
			// Nothing is saved or sent when validation fails.
			result = processSaveData();
			if (result) {
				saveAndSend();
			}
			break;
		case R.id.button_Cannel:
			finish();

			break;
		default:
			break;
		}
	}

	/**
	 * As on the rover screen, a null command list keeps the old queue while the settings are still
	 * saved and the send screen opens.
	 */
	private void saveAndSend() {
		// 更新设置命令列表
		ArrayList cmdList = CommandProtocol.getInstance()
				.buildStaticModeCommands(settings.receiverConfig, settings.logConfig);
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
		intent.setClass(FoifStaticSetActivity.this,
				CommandSendActivity.class);
		startActivity(intent);
		finish();
	}
}
