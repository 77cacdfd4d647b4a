/*
 * Shows and edits the height fitting parameters: coefficients A0 to A5, origin X0 and Y0, and a
 * use flag. The UseRtem1021_1027 intent extra picks the source at start, either the manager's RTCM
 * converter with a use-input toggle that gates the fields, or CoordinateSystemManager directly.
 * populateFields formats the values for display; saveHeightFittingPar parses them back, hands them
 * to the source chosen at start and returns result code 10.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;

import java.util.Locale;

public class HeightFittingParameterActivity extends GeoBaseActivity  implements View.OnClickListener{
	CoordinateSystem_HeightFittingParameter heightFittingPar = null;
	/**
	 * Non-null only in RTCM mode; saveHeightFittingPar tests it to pick where the values go.
	 */
	CRtcm31Convert convertHelper = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_hightfit);
		boolean isUseRtem1021_1027CoorSys = getIntent().getBooleanExtra("UseRtem1021_1027", false);
		if (isUseRtem1021_1027CoorSys) {
			setVisibilityById(R.id.linearLayout_UseInput,View.VISIBLE);
			ToggleButton togBtn = (ToggleButton)findViewById(R.id.mTogUseInputBtn);
			togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setFieldsEnabled(isChecked);
				}
			});
			convertHelper = CoordinateSystemManager.getInstance().getRtcmConverter();
			togBtn.setChecked(convertHelper.isUseInputHeightFittingPar());
			// Called directly because setChecked fires the listener only when the state actually
			// changes.
			setFieldsEnabled(convertHelper.isUseInputHeightFittingPar());
			heightFittingPar = convertHelper.getHeightFittingPar();
		}
		else
		{
			convertHelper = null;
			heightFittingPar = CoordinateSystemManager.getInstance().getHeightFittingPar();
		}
		populateFields();
	}

	void setFieldsEnabled(boolean enabled)
	{
		// The use switch and every value field follow the use-input toggle, so with it off none of
		// them can be edited.
		setEnabledById(R.id.mTogBtn, enabled);
		setEnabledById(R.id.et_HeightFittingParameter_A0, enabled);
		setEnabledById(R.id.et_HeightFittingParameter_A1, enabled);
		setEnabledById(R.id.et_HeightFittingParameter_A2, enabled);
		setEnabledById(R.id.et_HeightFittingParameter_A3, enabled);
		setEnabledById(R.id.et_HeightFittingParameter_A4, enabled);
		setEnabledById(R.id.et_HeightFittingParameter_A5, enabled);
		setEnabledById(R.id.et_HeightFittingParameter_X0, enabled);
		setEnabledById(R.id.et_HeightFittingParameter_Y0, enabled);
	}
	/**
	 * 填充控件数据
	 */
	private void populateFields()
	{
		Button leftButton = (Button)findViewById(R.id.btn_l);
		leftButton.setOnClickListener(this);
		Button rightButton = (Button)findViewById(R.id.btn_r);
		rightButton.setOnClickListener(this);
		
		setToggleCheckedById(R.id.mTogBtn, heightFittingPar.getBUse());
		// Decimal places rise with coefficient order (six for A0, ten for A1 and A2, fourteen for
		// A3 to A5); 0.00000000001 prints as all zeros with ten places but as 0.00001000000000
		// with fourteen.
		setTextById(R.id.et_HeightFittingParameter_A0, StringFormatter.formatLocale(Locale.CHINESE,"%.6f", heightFittingPar.getA0()));
		setTextById(R.id.et_HeightFittingParameter_A1, StringFormatter.formatLocale(Locale.CHINESE,"%.10f", heightFittingPar.getA1()));
		setTextById(R.id.et_HeightFittingParameter_A2, StringFormatter.formatLocale(Locale.CHINESE,"%.10f", heightFittingPar.getA2()));
		setTextById(R.id.et_HeightFittingParameter_A3, StringFormatter.formatLocale(Locale.CHINESE,"%.14f", heightFittingPar.getA3()));
		setTextById(R.id.et_HeightFittingParameter_A4, StringFormatter.formatLocale(Locale.CHINESE,"%.14f", heightFittingPar.getA4()));
		setTextById(R.id.et_HeightFittingParameter_A5, StringFormatter.formatLocale(Locale.CHINESE,"%.14f", heightFittingPar.getA5()));
		// Only X0 and Y0 pass through toDisplayUnit; the coefficients are shown as stored, and the
		// save mirrors this with parseFromDisplayUnit versus parseDouble.
		setTextById(R.id.et_HeightFittingParameter_X0, StringFormatter.formatLocale(Locale.CHINESE,"%.6f", NumberParser.toDisplayUnit(heightFittingPar.getX0())));
		setTextById(R.id.et_HeightFittingParameter_Y0, StringFormatter.formatLocale(Locale.CHINESE,"%.6f", NumberParser.toDisplayUnit(heightFittingPar.getY0())));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_l:
			//保存高程拟合参数
			saveHeightFittingPar();
			break;
		case R.id.btn_r:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void saveHeightFittingPar()
	{
		// A new object takes every field from the screen, so neither the manager's nor the
		// converter's stored object is changed before it is set.
		CoordinateSystem_HeightFittingParameter heightFittingPar = new CoordinateSystem_HeightFittingParameter();
		heightFittingPar.setBUse(isToggleCheckedById(R.id.mTogBtn));
		heightFittingPar.setA0(NumberParser.parseDouble(getTextById(R.id.et_HeightFittingParameter_A0)));
		heightFittingPar.setA1(NumberParser.parseDouble(getTextById(R.id.et_HeightFittingParameter_A1)));
		heightFittingPar.setA2(NumberParser.parseDouble(getTextById(R.id.et_HeightFittingParameter_A2)));
		heightFittingPar.setA3(NumberParser.parseDouble(getTextById(R.id.et_HeightFittingParameter_A3)));
		heightFittingPar.setA4(NumberParser.parseDouble(getTextById(R.id.et_HeightFittingParameter_A4)));
		heightFittingPar.setA5(NumberParser.parseDouble(getTextById(R.id.et_HeightFittingParameter_A5)));
		heightFittingPar.setX0(NumberParser.parseFromDisplayUnit(getTextById(R.id.et_HeightFittingParameter_X0)));
		heightFittingPar.setY0(NumberParser.parseFromDisplayUnit(getTextById(R.id.et_HeightFittingParameter_Y0)));
		// Read in both modes but used only when the converter is present.
		boolean useInput = isToggleCheckedById(R.id.mTogUseInputBtn);
		if (convertHelper == null)
		{
			CoordinateSystemManager.getInstance().setHeightFittingPar(heightFittingPar);
		}
		else
		{
			convertHelper.setHeightFittingPar(useInput, heightFittingPar);
			// The converter branch writes the settings explicitly; the manager branch calls only
			// setHeightFittingPar.
			CoordinateSystemManager.getInstance().saveParametersToSettings();
		}

		Intent intent = new Intent();
		// Result code 10 signals a save; the right button closes with no result set.
		setResult(10, intent);
		finish();
	}
}
