/*
 * Lets the user pick one of three radio presets, edit eight channel frequencies, and turn them
 * into device commands. initViews orders the preset labels by LicenseManager.appId and hooks the
 * spinner to onItemSelected, which writes a preset's eight values into the channel fields through
 * setChannelFrequencies. Pressing OK runs applySettings, which reads those fields back into a
 * RadioConfig and asks CommandProtocol for a command list. It then stores the list in the shared
 * CommandManager and hands over to CommandSendActivity. The text fields are the only link between
 * selection and sending, so whatever the user types over the defaults is what gets sent.
 */
package com.bratania.tools;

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
import com.bratania.cube.R;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.config.RadioConfig;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;

import java.util.ArrayList;

/**
 * 
 * 电台频率设置界面
 */
public class ToolsRadioDefaultActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	// 控件
	private Spinner modeSpinner;
	/**
	 * Preset labels in spinner order; onItemSelected and applySettings switch on the position, not
	 * on the label text.
	 */
	private String[] modeNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_radio_default_settings);
		initViews();
	}

	// 初始化界面控件
	private void initViews() {
		// 按钮事件监听器
		Button okButton = (Button) findViewById(R.id.btn_ok);
		if (okButton != null) {
			okButton.setOnClickListener(this);
		}
		Button backButton = (Button) findViewById(R.id.btn_back);
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}
		
		// 初始化模式选择
		AppId appId = LicenseManager.appId;
		// APP_ID_ESURVEY and APP_ID_ESURVEY_ZT swap the first two labels, and onItemSelected swaps
		// its first two frequency tables the same way, so a given label always brings up the same
		// table whatever its position.
		switch (appId) {
		case APP_ID_ESURVEY:
		case APP_ID_ESURVEY_ZT:
			modeNames = new String[] { "UniStrong", "Northwind", "South" };
			break;
		default:
			modeNames = new String[] { "Northwind", "UniStrong", "South" };
			break;
		}
		modeSpinner = (Spinner) findViewById(R.id.spinner_RTK_Mode);
		modeSpinner.setAdapter(new ModeSpinnerAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, modeNames));
		if (modeSpinner != null) {
			modeSpinner.setOnItemSelectedListener(this);
		}
		// Starting at position 0 lets the selection listener fill the channel fields with that
		// entry's defaults, so the screen does not open with empty channels.
		modeSpinner.setSelection(0);
	}

	// 按钮点击回调函数
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_ok:
			// 应用设置
			applySettings();
			break;

		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	// 应用设置
	private void applySettings() {
		RadioConfig lRadioConfig = new RadioConfig();
		// satelliteCount goes by position alone: positions 0 and 1 give 3 and position 2 gives 4,
		// so the label swap in initViews does not change it; any other position keeps whatever
		// RadioConfig starts with.
		if (modeSpinner.getSelectedItemPosition() == 0 || modeSpinner.getSelectedItemPosition() == 1) {
			// 前两项
			lRadioConfig.satelliteCount = 3;
		} else if (modeSpinner.getSelectedItemPosition() == 2) {
			// South
			lRadioConfig.satelliteCount = 4;
		}

		// 信道
		lRadioConfig.frequencies[0] = NumberParser.parseDouble(getTextById(R.id.editText_Channel1));
		lRadioConfig.frequencies[1] = NumberParser.parseDouble(getTextById(R.id.editText_Channel2));
		lRadioConfig.frequencies[2] = NumberParser.parseDouble(getTextById(R.id.editText_Channel3));
		lRadioConfig.frequencies[3] = NumberParser.parseDouble(getTextById(R.id.editText_Channel4));
		lRadioConfig.frequencies[4] = NumberParser.parseDouble(getTextById(R.id.editText_Channel5));
		lRadioConfig.frequencies[5] = NumberParser.parseDouble(getTextById(R.id.editText_Channel6));
		lRadioConfig.frequencies[6] = NumberParser.parseDouble(getTextById(R.id.editText_Channel7));
		lRadioConfig.frequencies[7] = NumberParser.parseDouble(getTextById(R.id.editText_Channel8));

		// The eight fields map one-to-one onto frequencies[0] to [7]. If buildRadioCommands returns
		// null, nothing is queued and this screen stays open.
		ArrayList lCommandList = CommandProtocol.getInstance().buildRadioCommands(lRadioConfig, true);
		if (lCommandList != null) {
			CommandManager.getInstance().setCommandQueue(lCommandList);
			// 转到发送界面
			Intent lIntent = new Intent();
			lIntent.setClass(this, CommandSendActivity.class);
			startActivity(lIntent);
			// Finishing after startActivity drops this screen from the back stack, so leaving the
			// send screen does not return here.
			this.finish();
		}
	}

	// 模式选择点击回调函数
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A boxed Double array lets setChannelFrequencies append each value to an empty string;
		// the three cases cover the three spinner entries.
		Double[] lFreq = new Double[8];
		switch (position) {
		case 0:
			// With APP_ID_ESURVEY or APP_ID_ESURVEY_ZT, position 0 gets the 441.0–448.0 table;
			// other app IDs get the 438.125 table here, and case 1 mirrors this.
			if (LicenseManager.appId == AppId.APP_ID_ESURVEY || LicenseManager.appId == AppId.APP_ID_ESURVEY_ZT) {
				lFreq[0] = 441.0;
				lFreq[1] = 442.0;
				lFreq[2] = 443.0;
				lFreq[3] = 444.0;
				lFreq[4] = 445.0;
				lFreq[5] = 446.0;
				lFreq[6] = 447.0;
				lFreq[7] = 448.0;
			} else {
				lFreq[0] = 438.125;
				lFreq[1] = 440.125;
				lFreq[2] = 441.125;
				lFreq[3] = 442.125;
				lFreq[4] = 443.125;
				lFreq[5] = 444.125;
				lFreq[6] = 446.125;
				lFreq[7] = 447.125;
			}
			break;

		case 1:
			if (LicenseManager.appId == AppId.APP_ID_ESURVEY || LicenseManager.appId == AppId.APP_ID_ESURVEY_ZT) {
				lFreq[0] = 438.125;
				lFreq[1] = 440.125;
				lFreq[2] = 441.125;
				lFreq[3] = 442.125;
				lFreq[4] = 443.125;
				lFreq[5] = 444.125;
				lFreq[6] = 446.125;
				lFreq[7] = 447.125;
			} else {
				lFreq[0] = 441.0;
				lFreq[1] = 442.0;
				lFreq[2] = 443.0;
				lFreq[3] = 444.0;
				lFreq[4] = 445.0;
				lFreq[5] = 446.0;
				lFreq[6] = 447.0;
				lFreq[7] = 448.0;
			}
			break;

		case 2:
			// 南方默认信道
			lFreq[0] = 463.125;
			lFreq[1] = 464.125;
			lFreq[2] = 465.125;
			lFreq[3] = 466.125;
			lFreq[4] = 463.625;
			lFreq[5] = 464.625;
			lFreq[6] = 465.625;
			lFreq[7] = 466.625;
			break;

		}
		setChannelFrequencies(lFreq);
	}

	// 更新频率
	private void setChannelFrequencies(Double[] frequencies) {
		// Concatenating with "" uses Double.toString, so 441.0 shows as "441.0" and 438.125 as
		// "438.125"; applySettings later parses these strings back with NumberParser.parseDouble.
		setTextById(R.id.editText_Channel1, frequencies[0] + "");
		setTextById(R.id.editText_Channel2, frequencies[1] + "");
		setTextById(R.id.editText_Channel3, frequencies[2] + "");
		setTextById(R.id.editText_Channel4, frequencies[3] + "");
		setTextById(R.id.editText_Channel5, frequencies[4] + "");
		setTextById(R.id.editText_Channel6, frequencies[5] + "");
		setTextById(R.id.editText_Channel7, frequencies[6] + "");
		setTextById(R.id.editText_Channel8, frequencies[7] + "");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
