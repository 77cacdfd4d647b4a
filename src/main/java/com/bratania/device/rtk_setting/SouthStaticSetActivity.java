/*
 * Edits static-survey settings in the session's current device configuration and, on OK, sends
 * them to the receiver. onCreate binds the buttons and spinners, takes the current config, sets
 * its mode to Static and calls fillViews to show its receiver values. The method spinner's
 * listener refreshes the phase-centre correction as the user picks a method. OK runs collectInput,
 * which checks PDOP and writes the screen back into the config. saveAndOpenCommand then queues the
 * static-mode commands, stores and persists the config, refreshes ReceiverState's gpsInfo and
 * opens the command sender.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

// 静态参数设置窗口
public class SouthStaticSetActivity extends GeoBaseActivity implements View.OnClickListener, OnItemSelectedListener
{
	/**
	 * Labels ending in "s" are seconds per sample and those ending in "HZ" are samples per second.
	 * collectInput parses the selected label into a millisecond timeout, and fillViews rebuilds
	 * label text from that timeout to find its index, so any new label must survive that round
	 * trip.
	 */
	private static String[] intervalLabels = { "60s", "30s", "15s", "10s", "5s", "2s", "1HZ", "2HZ", "5HZ", "10HZ", "20HZ", "50HZ" };
	
	DeviceConfig config = null;
	private Spinner intervalSpinner;
	private Spinner methodSpinner;
	EditText_new measuringHeightEdit;
	
	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		setContentView(R.layout.south_static_set);
		
		bindViews();
		initSpinners();
		
		config = AppSession.getInstance().getCurrentConfig();	//配置
		// The mode is set before anything is shown, so the config that saveAndOpenCommand stores
		// and persists carries Static whatever mode it held before.
		config.mode = ReceiverMode.Static;
		
		if (LicenseManager.appId == AppId.APP_ID_HEMISPHERE)
		{
			setVisibilityById(R.id.Line_MeasureType, View.GONE);
			setVisibilityById(R.id.MeasureType, View.GONE);
			
			// The method is fixed before fillViews runs, so the hidden method spinner is
			// positioned on this value too.
			config.receiverConfig.antenna.setMethod(4);
		}
		
		fillViews();	//显示
	}
	
	private void bindViews()
	{
		Button okButton = (Button) findViewById(R.id.button_OK);
		if (okButton != null)
		{
			okButton.setOnClickListener(this);
		}
		
		Button cancelButton = (Button) findViewById(R.id.button_Cannel);	//取消设置
		if (cancelButton != null)
		{
			cancelButton.setOnClickListener(this);
		}
		
		// 测量高度
		measuringHeightEdit = (EditText_new) findViewById(R.id.editText_Measuringheight);
		// Unlike the buttons, this view is used without a null check, so the layout must contain
		// this field.
		measuringHeightEdit.addTextChangedListener(new SouthStaticHeightWatcher(this));
	}
	
	private void initSpinners()
	{
		intervalSpinner = (Spinner) findViewById(R.id.spinner_Collection_interval);
		methodSpinner = (Spinner) findViewById(R.id.spinner_2);
		
		String[] items = getResources().getStringArray(R.array.meassure_method);
		
		// Spinner positions are used directly as antenna method numbers (setMethod(position),
		// setSelection(getMethod())), so the meassure_method array order must match those numbers.
		methodSpinner.setAdapter(new SouthStaticListAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, items));
		
		intervalSpinner.setAdapter(new SouthStaticNameAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, intervalLabels));
		// Only the method spinner reacts to changes; the interval spinner's choice is read only
		// when OK is pressed.
		methodSpinner.setOnItemSelectedListener(this);
	}
	
	private void showPodpLimitDialog()
	{
		new AlertDialog.Builder(this).setCancelable(false).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt).setMessage(getString(R.string.prompt_podp_limit)).setPositiveButton(R.string.button_ok, new SouthStaticDismissClickListener(this)).show();
	}
	
	// 转换解算需要的参数
	private boolean collectInput()
	{
		double pdopValue = NumberParser.parseDouble(getTextById(R.id.editText_PDOP));
		// PDOP must lie between 0 and 99.9 inclusive. Outside that range the prompt is shown and
		// false is returned before any config field is changed, so OK then does nothing more.
		if ((pdopValue > 99.9) || (pdopValue < 0))
		{
			showPodpLimitDialog();
			return false;
		}
		
		config.receiverConfig.radioId = getTextById(R.id.editText_PointName);
		config.receiverConfig.sigmaLimit = pdopValue;
		config.receiverConfig.updateRate = NumberParser.parseInt(getTextById(R.id.editText_Static_Angle));		//高度截至角
		// Example with "10HZ": "HZ" is at index 2, "10" parses to 10, and the timeout is 1000 / 10
		// = 100 ms. With "60s": it upper-cases to "60S", "S" is at index 2, and "60" gives 60 *
		// 1000 = 60000 ms.
		if (intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("HZ") != -1)
		{
			int fps = NumberParser.parseInt(intervalSpinner.getSelectedItem().toString().substring(0, intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("HZ")));
			config.receiverConfig.timeout = 1000 / fps;
		}
		else
		{
			int unitStart = intervalSpinner.getSelectedItem().toString().toUpperCase().indexOf("S");
			int timeout = NumberParser.parseInt(intervalSpinner.getSelectedItem().toString().substring(0, unitStart));
			config.receiverConfig.timeout = timeout * 1000;
		}
		
		return true;
	}
	
	private void fillViews()
	{
		setTextById(R.id.editText_PointName, config.receiverConfig.radioId);	//采样点名称
		setTextById(R.id.editText_PDOP, String.valueOf(config.receiverConfig.sigmaLimit));	//PDOP
		
		// 高度截止角
		setTextById(R.id.editText_Static_Angle, String.valueOf(config.receiverConfig.updateRate));
		
		// 静态采样间隔
		String samplingRate = null;
		// This is the inverse of collectInput. 100 ms gives 1000 / 100 = "10HZ", exactly 1000 ms
		// gives "1HZ", and 2000 ms gives 2000 / 1000 = "2s".
		if (config.receiverConfig.timeout <= 1000)
		{
			samplingRate = String.valueOf(1000 / config.receiverConfig.timeout) + "HZ";	//1HZ
		}
		else
		{
			samplingRate = String.valueOf(config.receiverConfig.timeout / 1000) + "s";	//2s
		}
		
		int index = 0;
		// The search ignores case. If no label matches, for example 3000 ms giving "3s", the
		// spinner keeps its current selection, and that interval is what a later OK would save.
		while ((index < intervalLabels.length) && !intervalLabels[index].equalsIgnoreCase(samplingRate))
		{
			index++;
		}
		if (index < intervalLabels.length)
		{
			intervalSpinner.setSelection(index);
		}
		
		methodSpinner.setSelection(config.receiverConfig.antenna.getMethod());
		
		//天线高度
		double displayHeight = NumberParser.roundValue(NumberParser.toDisplayUnit(config.receiverConfig.antenna.getHeight()));
		setTextById(R.id.editText_Measuringheight, String.valueOf(displayHeight));
		
		// 相位中心改正
		double phaseCorrection = NumberParser.roundValue(NumberParser.toDisplayUnit(config.receiverConfig.antenna.getAntennaHeight()));
		// onItemSelected uses the same rounding and 11-decimal Chinese-locale format, so the field
		// looks the same whichever of the two last updated it.
		setTextById(R.id.edittext7, String.valueOf(StringFormatter.formatLocale(Locale.CHINESE, "%.11f", phaseCorrection)));
	}
	
	// 天线高度测量方式
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// getAntennaHeight is read after setMethod, so the displayed correction follows the newly
		// chosen method.
		config.receiverConfig.antenna.setMethod(position);
		double phaseCorrection = NumberParser.roundValue(NumberParser.toDisplayUnit(config.receiverConfig.antenna.getAntennaHeight()));
		setTextById(R.id.edittext7, StringFormatter.formatLocale(Locale.CHINESE, "%.11f", phaseCorrection));
	}
	
	@Override
	public void onNothingSelected(AdapterView parent)
	{
	}
	
	@Override
	public void onClick(View source)
	{
		switch (source.getId())
		{
			case R.id.button_OK:
			{
				// Commands are built and the window closes only when collectInput accepts the
				// PDOP; otherwise the screen stays open behind the prompt.
				if (collectInput())
				{
					saveAndOpenCommand();
				}
			}
			break;
			case R.id.button_Cannel:
			{
				finish();
			}
			break;
		}
	}
	
	private void saveAndOpenCommand()
	{
		// A null queue leaves CommandManager's queue untouched, but the config is still saved and
		// the sender window still opens.
		ArrayList queue = CommandProtocol.getInstance().buildStaticModeCommands(config.receiverConfig, config.logConfig); //config生成的命令
		if (queue != null)
		{
			CommandManager.getInstance().setCommandQueue(queue);
		}
		
		AppSession.getInstance().setCurrentConfig(config);	//保存配置
		AppSession.getInstance().persistConfig();
		// gpsInfo receives its own DeviceConfig object built from config, not the same reference
		// held by the session.
		ReceiverState.getInstance().gpsInfo = new DeviceConfig(config);
		
		Intent intent = new Intent();
		intent.setClass(this, CommandSendActivity.class);	//打开命令发送窗口
		startActivity(intent);
		
		// Finishing after starting the sender means that going back from the sender skips this
		// screen.
		finish();
	}
}
