/*
 * Lets the user view and edit stakeout-line settings kept in the StakeoutLineConfig singleton, and
 * also the electric survey type in ElectricConfig when the work mode is electric survey. onCreate
 * loads the stored values into three text fields and a track spinner, passing each distance
 * through NumberParser.toDisplayUnit. onClick routes each button: the picker icons open
 * single-choice dialogs that preselect the option nearest to the field's current text, the
 * defaults button refills the fields, and the save button validates, converts with
 * fromDisplayUnit, writes the config, calls save() and closes. Nothing reaches the config until
 * the save button is pressed.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.config.ElectricConfig;
import com.bratania.cube.config.StakeoutLineConfig;
import com.bratania.survey.SurveyInformationShowActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;

import java.util.ArrayList;

public class SettingStakeoutLineActivity extends GeoBaseActivity implements
		View.OnClickListener {

	/**
	 * Option lists for the picker dialogs, loaded from string-array resources in onCreate; every
	 * entry is parsed as a number, because each dialog compares entries numerically with the field
	 * text.
	 */
	String[] sizeOptions; // 图标尺寸
	String[] mileageOptions; // 里程间隔
	String[] warningRangeOptions; // 提示范围

	/**
	 * These fields hold text in display units; saveSettings parses them and applies
	 * fromDisplayUnit before storing.
	 */
	EditText sizeEdit;
	EditText mileageEdit; // 里程间隔
	EditText warningRangeEdit; // 提示范围

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangyang_line_set);

		// 电法添加测量方式
		if (WorkMode.WORK_MODE_ELECTRIC_SURVEY == WorkModeManager.getInstance()
				.getWorkMode()) {
			// The title is replaced and the survey-type row is shown only in electric survey mode;
			// in other modes the row keeps its layout visibility and saveSettings skips the type.
			setTextById(R.id.TextView_Title,
					getString(R.string.string_electric_survey_setting));
			setVisibilityById(R.id.linearLayout_SurveyType, View.VISIBLE);

			Spinner spinnerType = (Spinner) findViewById(R.id.spinner_SurveyType);
			ArrayList<String> listType = new ArrayList<String>();
			listType.add(getString(R.string.string_electric_survey_type_dh));
			listType.add(getString(R.string.string_electric_survey_type_sw));
			ArrayAdapter<String> adapterType = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, listType);
			adapterType
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerType.setAdapter(adapterType);
			// The spinner position is the stored survey type itself, so the order in which the two
			// strings are added (first is position 0) must match the values ElectricConfig uses;
			// saveSettings stores the selected position directly.
			spinnerType.setSelection(ElectricConfig.getInstance().getSurveyType());
		}

		sizeOptions = getResources().getStringArray(R.array.Setting_size);
		mileageOptions = getResources().getStringArray(R.array.Mileage_show);
		warningRangeOptions = getResources().getStringArray(R.array.Setting_size);

		// Track spinner position: 1 when the track is shown, 0 otherwise; saveSettings maps
		// position 1 back to true and any other position to false.
		int kind = 0;
		boolean isShowTrack = StakeoutLineConfig.getInstance().isShowTrack();

		if (isShowTrack)
			kind = 1;
		else
			kind = 0;

		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_survey_information_show))
				.setOnClickListener(this);
		((Button) findViewById(R.id.btn_Default_Settings))
				.setOnClickListener(this);
		sizeEdit = (EditText) findViewById(R.id.edittext_show_size);
		mileageEdit = (EditText) findViewById(R.id.edittext_show_Mileage);
		warningRangeEdit = (EditText) findViewById(R.id.edittext_show_Warning_Range);

		Spinner spinnerGJ = (Spinner) findViewById(R.id.spinner_Show_GuiJi);

		((ImageView) findViewById(R.id.btn_select_show_size))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.btn_select_show_Mileage))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.btn_select_show_Warning_Range))
				.setOnClickListener(this);

		ArrayAdapter<CharSequence> adapterGJ = ArrayAdapter
				.createFromResource(this, R.array.Setting_guiji,
						android.R.layout.simple_spinner_item);
		adapterGJ.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGJ.setAdapter(adapterGJ);
		spinnerGJ.setSelection(kind);

		// Stored distances pass through toDisplayUnit before being shown, so the text fields
		// always hold display units.
		double warningRange = NumberParser.toDisplayUnit(StakeoutLineConfig.getInstance()
				.getMileagePromptRange());
		warningRangeEdit.setText(String.valueOf(warningRange));
		String strMileageStep;
		// A step of zero or below is not converted. The field gets the first entry of the mileage
		// list instead.
		if (StakeoutLineConfig.getInstance().getMileagePromptStep() <= 0)
			mileageEdit.setText(mileageOptions[0]);
		else {
			strMileageStep = String.valueOf(NumberParser
					.toDisplayUnit(StakeoutLineConfig.getInstance()
							.getMileagePromptStep()));
			mileageEdit.setText(strMileageStep);
		}
		// The size field shows and saves the config's prompt range: saveSettings writes it back
		// with setPromptRange.
		double size = NumberParser.toDisplayUnit(StakeoutLineConfig.getInstance()
				.getPromptRange());
		sizeEdit.setText(String.valueOf(size));
	}

	@Override
	public void onClick(View v) {
		// Cancel closes without writing anything; the survey-info button opens another screen and
		// keeps this one open underneath.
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
		case R.id.btn_select_show_Mileage:
			showMileageDialog();
			break;
		case R.id.btn_select_show_Warning_Range:
			showWarningRangeDialog();
			break;
		default:
			break;
		}
	}

	// 恢复出厂设置
	private void restoreDefaults() {
		// Defaults are fixed values (1.0 size, 50.0 mileage step, 5.0 warning range) converted to
		// display units, and the track spinner goes to position 1, meaning shown. Nothing is
		// stored until save, and the survey-type spinner is left as it is.
		setTextById(R.id.edittext_show_size, "" + NumberParser.toDisplayUnit(1.0));
		setTextById(R.id.edittext_show_Mileage, "" + NumberParser.toDisplayUnit(50.0));
		setTextById(R.id.edittext_show_Warning_Range, "" + NumberParser.toDisplayUnit(5.0));
		Spinner spinnerGJ = (Spinner) findViewById(R.id.spinner_Show_GuiJi);
		spinnerGJ.setSelection(1);

	}

	/**
	 * Preselects the first option whose parsed value lies within 0.01 of the parsed field text;
	 * for example, field text "5.0" would match an entry "5". If no entry matches, index stays 0
	 * and the first option is checked.
	 */
	private void showWarningRangeDialog() {
		double inputValue = NumberParser.parseDouble(warningRangeEdit.getText()
				.toString());
		int index = 0;
		for (int i = 0; i < warningRangeOptions.length; i++) {
			double value = NumberParser.parseDouble(warningRangeOptions[i]);
			if (Math.abs(value - inputValue) < 0.01) {
				index = i;
				break;
			}
		}
		// How a selection is applied is left to WarningRangeItemClickListener, which receives this
		// activity.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setSingleChoiceItems(warningRangeOptions, index,
						new WarningRangeItemClickListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		dialog.show();
		// The window is sized after show(): full display width and a fixed height of 800 pixels.
		dialog.getWindow().setLayout(display.getWidth(), 800);
	}

	/**
	 * Uses the same 0.01 match rule against the mileage list; a selection is handled by
	 * StakeoutLineItemClickListener.
	 */
	private void showMileageDialog() {
		double inputValue = NumberParser.parseDouble(mileageEdit.getText().toString());
		int index = 0;
		for (int i = 0; i < mileageOptions.length; i++) {
			double value = NumberParser.parseDouble(mileageOptions[i]);
			if (Math.abs(value - inputValue) < 0.01) {
				index = i;
				break;
			}
		}

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setSingleChoiceItems(mileageOptions, index,
						new StakeoutLineItemClickListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		dialog.show();
		dialog.getWindow().setLayout(display.getWidth(), 800);
	}

	/**
	 * Uses the same 0.01 match rule against the size list; a selection is handled by
	 * StakeoutLineModeClickListener.
	 */
	private void showSizeDialog() {

		double inputValue = NumberParser.parseDouble(sizeEdit.getText().toString());
		int index = 0;
		for (int i = 0; i < sizeOptions.length; i++) {
			double value = NumberParser.parseDouble(sizeOptions[i]);
			if (Math.abs(value - inputValue) < 0.01) {
				index = i;
				break;
			}
		}

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setSingleChoiceItems(sizeOptions, index,
						new StakeoutLineModeClickListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		dialog.show();
		dialog.getWindow().setLayout(display.getWidth(), 800);
	}

	// 保存设置
	private void saveSettings() {
		// 提示范围
		String sizeStr = sizeEdit.getText().toString();
		// The three fields are checked in order (size, mileage, warning range). The first empty
		// one shows its own toast and returns, so nothing is stored and the screen stays open.
		if (sizeStr.isEmpty() || sizeStr.equalsIgnoreCase("")
				|| sizeStr == null) {
			showToastResourceWithGravity(R.string.toast_input_range_prompt, Gravity.CENTER);
			return;
		}

		// 里程间隔
		String mileageStr = mileageEdit.getText().toString();
		if (mileageStr.isEmpty() || mileageStr.equalsIgnoreCase("")
				|| mileageStr == null) {
			showToastResourceWithGravity(R.string.toast_input_mileage_prompt, Gravity.CENTER);
			return;
		}

		// 偏离提示
		String warningRangeStr = warningRangeEdit.getText().toString();
		if (warningRangeStr.isEmpty() || warningRangeStr.equalsIgnoreCase("")
				|| warningRangeStr == null) {
			showToastResourceWithGravity(R.string.toast_input_warning_prompt, Gravity.CENTER);
			return;
		}

		// No range check is applied here. A step of zero or below is stored as is, and on the next
		// onCreate the mileage field then shows the first list entry.
		double size = NumberParser.fromDisplayUnit(NumberParser.parseDouble(sizeEdit.getText()
				.toString()));
		double mileage = NumberParser.fromDisplayUnit(NumberParser.parseDouble(mileageEdit.getText()
				.toString()));
		double warningRange = NumberParser.fromDisplayUnit(NumberParser.parseDouble(warningRangeEdit
				.getText().toString()));
		Spinner spinnerGJ = (Spinner) findViewById(R.id.spinner_Show_GuiJi);

		// All three setters run before the single save() call below, so a failed validation above
		// leaves every value unchanged.
		StakeoutLineConfig.getInstance().setPromptRange(size);
		StakeoutLineConfig.getInstance().setMileagePromptStep(mileage);
		StakeoutLineConfig.getInstance().setMileagePromptRange(warningRange);

		// Only spinner position 1 turns the track on, matching the mapping in onCreate.
		boolean isShowGuiJi = spinnerGJ.getSelectedItemPosition() == 1 ? true
				: false;
		StakeoutLineConfig.getInstance().setShowTrack(isShowGuiJi);
		StakeoutLineConfig.getInstance().save();

		// 电法
		Spinner spinnerType = (Spinner) findViewById(R.id.spinner_SurveyType);
		// The survey-type spinner is looked up again and read only in electric survey mode; the
		// null check covers a layout without that view.
		if (spinnerType != null && WorkMode.WORK_MODE_ELECTRIC_SURVEY == WorkModeManager
				.getInstance().getWorkMode()) {
			int type = spinnerType.getSelectedItemPosition();
			ElectricConfig.getInstance().setSurveyType(type);
		}

		// The screen closes only on this path; every validation failure returns earlier and keeps
		// it open.
		finish();
	}

}
