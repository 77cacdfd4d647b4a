/*
 * Edits road stakeout settings split across two stores. StakeoutRoadConfig holds the info display
 * mode, mileage step and warning range. RoadStakeoutManager holds the mileage bound, and through
 * its stakeout instance the assist-line offset and road thickness. onCreate loads the option
 * lists, binds views through bindViews, fills the fields in display units and shows the
 * mileage-bound row only in ROAD_STAKE_TYPE_WAY mode. saveSettings checks two fields, writes both
 * stores, calls StakeoutRoadConfig.save() and saveConfig() on the stakeout instance, then closes.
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

import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.StakeoutRoadConfig;
import com.bratania.survey.SurveyInformationShowActivity;
import com.bratania.survey.activity_road.RoadStakeoutManager;

import java.util.Locale;

public class SettingStakeoutRoadActivity extends GeoBaseActivity implements
		View.OnClickListener {

	String[] sizeOptions; // 图标尺寸
	String[] mileageOptions; // 里程间隔
	String[] warningRangeOptions; // 提示范围

	EditText mileageEdit; // 里程间隔
	EditText warningRangeEdit; // 提示范围
	/**
	 * Mileage bound limits in display units; saveSettings converts them and passes them with the
	 * checkbox state to SetMileageBound.
	 */
	private EditText mileageMinEdit;
	private EditText mileageMaxEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangyang_road_set);

		sizeOptions = getResources().getStringArray(R.array.Setting_size);
		mileageOptions = getResources().getStringArray(R.array.Mileage_show);
		warningRangeOptions = getResources().getStringArray(R.array.Setting_size);

		// Must run before the fields are filled below, because it assigns the EditText fields they
		// write into.
		bindViews();

		double warningRange = NumberParser.toDisplayUnit(StakeoutRoadConfig.getInstance()
				.getMileagePromptRange());
		warningRangeEdit.setText(String.valueOf(warningRange));
		String strMileageStep;
		// A step of zero or below is not converted. The field gets the first entry of the mileage
		// list instead.
		if (StakeoutRoadConfig.getInstance().getMileagePromptStep() <= 0)
			mileageEdit.setText(mileageOptions[0]);
		else {
			strMileageStep = String.valueOf(NumberParser
					.toDisplayUnit(StakeoutRoadConfig.getInstance()
							.getMileagePromptStep()));
			mileageEdit.setText(strMileageStep);
		}

		// GetMileageBound fills these one-element arrays as out-parameters and returns whether the
		// bound is enabled; that flag sets the checkbox.
		double[] mileageMin=new double[1];
		double[] mileageMax=new double[1];
		boolean isUsed = RoadStakeoutManager.getInstance().GetMileageBound(mileageMin, mileageMax);
		double minValue = NumberParser.toDisplayUnit(mileageMin[0]);
		mileageMinEdit.setText(String.valueOf(minValue));
		double maxValue = NumberParser.toDisplayUnit(mileageMax[0]);
		mileageMaxEdit.setText(String.valueOf(maxValue));
		setCheckBoxCheckedById(R.id.checkBox_UsedMileageBound, isUsed);
		// The bound row is visible only in ROAD_STAKE_TYPE_WAY mode. In other modes it is hidden,
		// yet saveSettings still reads and stores its values.
		if (RoadStakeoutManager.getInstance().GetStakeMode() != eRoadStakeMode.ROAD_STAKE_TYPE_WAY) {
			setVisibilityById(R.id.LinearLayout_MileageBound, View.GONE);
		} else {
			setVisibilityById(R.id.LinearLayout_MileageBound, View.VISIBLE);
		}

		// Offset and thickness are formatted with %.2f, so a stored value is shown rounded to two
		// decimals. For example, 1.234 would show as 1.23, and saving without editing writes back
		// the rounded value.
		double off = NumberParser.toDisplayUnit(RoadStakeoutManager.getStakeoutInstance().getAssistLineOffset());
		setTextById(R.id.editText_AssistLine, StringFormatter.formatLocale(Locale.CHINESE,"%.2f",off));

		double thickness = NumberParser.toDisplayUnit(RoadStakeoutManager.getStakeoutInstance().getRoadThickness());
		setTextById(R.id.editText_RoadThickness, StringFormatter.formatLocale(Locale.CHINESE,"%.2f",thickness));
	}

	/**
	 * Wires the buttons, assigns the EditText fields and fills the show-message spinner from the
	 * Setting_show array, preselecting the stored position.
	 */
	private void bindViews() {
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_survey_information_show))
				.setOnClickListener(this);
		((Button) findViewById(R.id.btn_Default_Settings))
				.setOnClickListener(this);

		mileageEdit = (EditText) findViewById(R.id.edittext_show_Mileage);
		warningRangeEdit = (EditText) findViewById(R.id.edittext_show_Warning_Range);
		mileageMinEdit = (EditText) findViewById(R.id.edittext_MileageMin);
		mileageMaxEdit = (EditText) findViewById(R.id.edittext_MileageMax);

		((ImageView) findViewById(R.id.btn_select_show_Mileage))
				.setOnClickListener(this);
		((ImageView) findViewById(R.id.btn_select_show_Warning_Range))
				.setOnClickListener(this);

		// Despite its name, this variable holds the show-message spinner, which receives
		// adapterMsg below.
		Spinner spinnerGJ = (Spinner) findViewById(R.id.spinner_showmessage);

		ArrayAdapter.createFromResource(this, R.array.Setting_guiji,
				android.R.layout.simple_spinner_item)
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<CharSequence> adapterMsg = ArrayAdapter
				.createFromResource(this, R.array.Setting_show,
						android.R.layout.simple_spinner_item);
		adapterMsg
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGJ.setAdapter(adapterMsg);
		// The spinner position is the stored show-info int itself; saveSettings writes the
		// selected position back unchanged.
		spinnerGJ.setSelection(StakeoutRoadConfig.getInstance().getShowInfo());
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
		// Refills the fields with defaults: mileage step 50.0 and warning range 5.0 in display
		// units, offset and thickness zero, bound unchecked with min and max "0", and the info
		// spinner at position 1. Nothing is written until save.
		setTextById(R.id.edittext_show_Mileage, "" + NumberParser.toDisplayUnit(50.0));
		setTextById(R.id.edittext_show_Warning_Range, "" + NumberParser.toDisplayUnit(5.0));
		setTextById(R.id.editText_AssistLine, "" + NumberParser.toDisplayUnit(0.0));
		setTextById(R.id.editText_RoadThickness, "" + NumberParser.toDisplayUnit(0.0));
		setCheckBoxCheckedById(R.id.checkBox_UsedMileageBound, false);
		setTextById(R.id.edittext_MileageMin, "0");
		setTextById(R.id.edittext_MileageMax, "0");
		Spinner spinnerGJ = (Spinner) findViewById(R.id.spinner_showmessage);
		spinnerGJ.setSelection(1);
	}

	/**
	 * Preselects the first option within 0.01 of the field text, or the first option if none
	 * matches; a selection is handled by StakeoutRoadItemClickListener.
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
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setSingleChoiceItems(warningRangeOptions, index,
						new StakeoutRoadItemClickListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		dialog.show();
		dialog.getWindow().setLayout(display.getWidth(), 800);
	}

	/**
	 * Same 0.01 match rule against the mileage list; a selection is handled by
	 * StakeoutRoadSecondItemClickListener.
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
						new StakeoutRoadSecondItemClickListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		dialog.show();
		dialog.getWindow().setLayout(display.getWidth(), 800);
	}

	// 保存设置
	private void saveSettings() {
		// 里程间隔
		String mileageStr = mileageEdit.getText().toString();
		// Only the mileage step and warning range are checked for emptiness. The bound, offset and
		// thickness texts are parsed without a check, so for empty text they store whatever
		// NumberParser.parseDouble returns.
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

		double mileage = NumberParser.fromDisplayUnit(NumberParser.parseDouble(mileageEdit.getText()
				.toString()));
		double warningRange = NumberParser.fromDisplayUnit(NumberParser
				.parseDouble(warningRangeEdit.getText().toString()));

		Spinner sp_msg_s = (Spinner) findViewById(R.id.spinner_showmessage);
		// The show-info position, mileage step and warning range go into StakeoutRoadConfig; the
		// values below go to RoadStakeoutManager.
		StakeoutRoadConfig.getInstance().setShowInfo(
				sp_msg_s.getSelectedItemPosition());
		StakeoutRoadConfig.getInstance().setMileagePromptStep(mileage);
		StakeoutRoadConfig.getInstance().setMileagePromptRange(warningRange);

		boolean isMileageUsed = isCheckBoxCheckedById(R.id.checkBox_UsedMileageBound);
		double min = NumberParser.fromDisplayUnit(NumberParser.parseDouble(mileageMinEdit.getText()
				.toString()));
		double max = NumberParser.fromDisplayUnit(NumberParser.parseDouble(mileageMaxEdit.getText()
				.toString()));
		// The limits are passed even when the checkbox is unchecked; SetMileageBound receives the
		// flag alongside them.
		RoadStakeoutManager.getInstance().SetMileageBound(isMileageUsed, min, max);

		double off = NumberParser.fromDisplayUnit(NumberParser.parseDouble(getTextById(R.id.editText_AssistLine)));
		RoadStakeoutManager.getStakeoutInstance().setAssistLineOffset(off);

		double thickness = NumberParser.fromDisplayUnit(NumberParser.parseDouble(getTextById(R.id.editText_RoadThickness)));
		RoadStakeoutManager.getStakeoutInstance().setRoadThickness(thickness);

		// Each store is saved separately, the config first and then the stakeout instance, before
		// the screen closes.
		StakeoutRoadConfig.getInstance().save();
		RoadStakeoutManager.getStakeoutInstance().saveConfig();
		finish();
	}

}
