/*
 * Edits stakeout-point settings in the StakeoutPointConfig singleton: prompt range (shown as
 * size), record range, track display, info display mode and the name toggle. onCreate fills the
 * fields and spinners from the config, converting distances with NumberParser.toDisplayUnit.
 * onClick routes the buttons to save, cancel, an info screen, a defaults restore and a size picker
 * dialog. saveSettings requires both text fields, writes every value, calls save() once and
 * closes.
 */
package com.bratania.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.config.StakeoutPointConfig;
import com.bratania.survey.SurveyInformationShowActivity;

/*
 * 放样点的Activity
 */
public class SettingStakeoutPointActivity extends GeoBaseActivity implements
		View.OnClickListener {
	/**
	 * Size picker options, loaded in onCreate; showSizeDialog iterates this array, so it must run
	 * after onCreate.
	 */
	String[] sizeOptions = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangyang_point_set);

		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_survey_information_show))
				.setOnClickListener(this);
		((Button) findViewById(R.id.btn_Default_Settings))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.btn_select_show_size))
				.setOnClickListener(this);
		sizeOptions = getResources().getStringArray(R.array.Setting_size);
		Spinner spinnerGJ = (Spinner) findViewById(R.id.spinner_showguiji);
		Spinner sp_msg_s = (Spinner) findViewById(R.id.spinner_showmessage);

		ArrayAdapter<CharSequence> adapterGJ = ArrayAdapter
				.createFromResource(this, R.array.Setting_guiji,
						android.R.layout.simple_spinner_item);
		adapterGJ
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGJ.setAdapter(adapterGJ);

		ArrayAdapter<CharSequence> adapterMsg = ArrayAdapter
				.createFromResource(this, R.array.Setting_show,
						android.R.layout.simple_spinner_item);
		adapterMsg
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_msg_s.setAdapter(adapterMsg);

		// Both range fields show config values in display units; saveSettings applies
		// fromDisplayUnit to the text before storing.
		setTextById(R.id.edittext_show_size,
				"" + NumberParser.toDisplayUnit(StakeoutPointConfig.getInstance().getPromptRange()));
		setTextById(R.id.EditText_Record_Range,
				"" + NumberParser.toDisplayUnit(StakeoutPointConfig.getInstance().getStakeoutRecordRange()));

		// Track spinner position 1 means the track is shown. The info spinner position is the
		// stored int itself, so the Setting_show array order must match the values setShowInfo
		// stores.
		spinnerGJ.setSelection(StakeoutPointConfig.getInstance().isShowTrack() ? 1 : 0);
		sp_msg_s.setSelection(StakeoutPointConfig.getInstance().getShowInfo());

		setToggleCheckedById(R.id.mTogBtn_Name, StakeoutPointConfig.getInstance().isSettingName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			saveSettings();
			break;
		case R.id.button2:
			finish();
			break;
		case R.id.btn_survey_information_show:
			startActivity(new Intent(this, SurveyInformationShowActivity.class));
			break;
		case R.id.btn_Default_Settings:
			restoreDefaults();
			break;
		case R.id.btn_select_show_size:
			showSizeDialog();
			break;
		default:
			break;
		}
	}

	// 恢复出厂设置
	private void restoreDefaults() {
		// Resets only the size field and both spinners, each to position 1; the record range field
		// and the name toggle keep their values, and nothing is stored until save.
		Spinner spinnerGJ = (Spinner) findViewById(R.id.spinner_showguiji);
		Spinner sp_msg_s = (Spinner) findViewById(R.id.spinner_showmessage);

		setTextById(R.id.edittext_show_size, "" + NumberParser.toDisplayUnit(1.0));
		spinnerGJ.setSelection(1);
		sp_msg_s.setSelection(1);
	}

	private void showSizeDialog() {
		// Preselects the first size option whose parsed value lies within 0.01 of the field text;
		// with no match, the first option is checked.
		double inputValue = NumberParser.parseDouble(getTextById(R.id.edittext_show_size));
		int index = 0;
		for (int i = 0; i < sizeOptions.length; i++) {
			double value = NumberParser.parseDouble(sizeOptions[i]);
			if (Math.abs(value - inputValue) < 0.01) {
				index = i;
				break;
			}
		}

		// How a chosen size is applied is left to StakeoutPointSizeClickListener, which receives
		// this activity.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setSingleChoiceItems(sizeOptions, index,
						new StakeoutPointSizeClickListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		dialog.show();
		dialog.getWindow().setLayout(display.getWidth(), 800);
	}

	// 保存设置
	private void saveSettings() {
		// 提示范围
		String sizeStr = getTextById(R.id.edittext_show_size);
		// Both range fields are required; an empty record range shows the same toast as an empty
		// size field, and nothing is written.
		if (sizeStr == null || sizeStr.isEmpty()) {
			showToastResourceWithGravity(R.string.toast_input_range_prompt, Gravity.CENTER);
			return;
		}

		// 输入范围提示
		String InputRange = getTextById(R.id.EditText_Record_Range);
		if (InputRange == null || InputRange.isEmpty()) {
			showToastResourceWithGravity(R.string.toast_input_range_prompt, Gravity.CENTER);
			return;
		}

		// Setters run only after both checks pass, so a failed check leaves the name toggle and
		// all other values unchanged.
		StakeoutPointConfig.getInstance().setSettingName(isToggleCheckedById(R.id.mTogBtn_Name));

		// 图标尺寸
		double size = NumberParser.fromDisplayUnit(NumberParser.parseDouble(sizeStr));
		StakeoutPointConfig.getInstance().setPromptRange(size);

		Spinner spinnerGJ = (Spinner) findViewById(R.id.spinner_showguiji);
		// Only position 1 turns the track on, matching the selection made in onCreate.
		boolean isShowTrack = spinnerGJ.getSelectedItemPosition() == 1 ? true
				: false;
		StakeoutPointConfig.getInstance().setShowTrack(isShowTrack);

		Spinner sp_msg_s = (Spinner) findViewById(R.id.spinner_showmessage);
		StakeoutPointConfig.getInstance().setShowInfo(
				sp_msg_s.getSelectedItemPosition());

		// 输入范围提示
		double Record_Range = NumberParser.fromDisplayUnit(NumberParser.parseDouble(InputRange));
		StakeoutPointConfig.getInstance().setStakeoutRecordRange(Record_Range);

		// save() is called once, after every setter, and then the screen closes.
		StakeoutPointConfig.getInstance().save();
		finish();
	}
}
