/*
 * Shows and edits a CoordinateSystem_FourParameter: shifts Cx and Cy, angle Ca, K, an origin and a
 * use flag. The UseRtem1021_1027 intent extra picks the source: when true, values come from the
 * manager's RTCM converter and a use-input toggle enables or disables the fields; otherwise they
 * come from CoordinateSystemManager. populateFields formats each value for display, and
 * saveFourParameter parses the same fields back, stores them on the side chosen at start and
 * returns result code 10.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;

import java.util.Locale;

public class FourParameterActivity extends GeoBaseActivity  implements View.OnClickListener{
	CoordinateSystem_FourParameter fourParameter = null;
    /**
     * Non-null only in RTCM mode; saveFourParameter tests it to decide where the edited values go.
     */
    private CRtcm31Convert convertHelper = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_four);		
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
			// setChecked fires the listener only when the state changes, so the next line applies
			// the stored flag even when it equals the toggle's current state.
			togBtn.setChecked(convertHelper.isUseInputFourPar());
			setFieldsEnabled(convertHelper.isUseInputFourPar());
			fourParameter = convertHelper.getFourPar();
		}
		else
		{
			convertHelper = null;
			fourParameter = CoordinateSystemManager.getInstance().getFourPar();
		}
		populateFields();
	}
	
	void setFieldsEnabled(boolean enabled)
	{
		// The use switch is locked together with the values whenever the use-input toggle is off.
		setEnabledById(R.id.mTogBtn, enabled);
		setEnabledById(R.id.et_FourParameter_Cx, enabled);
		setEnabledById(R.id.et_FourParameter_Cy, enabled);
		setEnabledById(R.id.et_FourParameter_Ca, enabled);
		setEnabledById(R.id.et_FourParameter_K, enabled);
		setEnabledById(R.id.et_FourParameter_CF_Orgx, enabled);
		setEnabledById(R.id.et_FourParameter_CF_Orgy, enabled);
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
		
		setToggleCheckedById(R.id.mTogBtn, fourParameter.getBUse());
		// Distances go through toDisplayUnit with six decimals, the angle through AngleConverter
		// with six, and K is printed raw with sixteen; saveFourParameter reverses each with the
		// matching parser, so changing one side needs the same change on the other.
		setTextById(R.id.et_FourParameter_Cx, StringFormatter.formatLocale(Locale.CHINESE,"%.6f", NumberParser.toDisplayUnit(fourParameter.getDCx())));
		setTextById(R.id.et_FourParameter_Cy, StringFormatter.formatLocale(Locale.CHINESE,"%.6f", NumberParser.toDisplayUnit(fourParameter.getDCy())));
		setTextById(R.id.et_FourParameter_Ca,  AngleConverter.formatAngle(fourParameter.getDCa(),0, 6));
		setTextById(R.id.et_FourParameter_K, StringFormatter.formatLocale(Locale.CHINESE,"%.16f",fourParameter.getDCk()));
		setTextById(R.id.et_FourParameter_CF_Orgx, StringFormatter.formatLocale(Locale.CHINESE,"%.6f",NumberParser.toDisplayUnit(fourParameter.getDOrgx())));
		setTextById(R.id.et_FourParameter_CF_Orgy, StringFormatter.formatLocale(Locale.CHINESE,"%.6f",NumberParser.toDisplayUnit(fourParameter.getDOrgy())));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_l:
			//保存四参数
			saveFourParameter();
			break;
		case R.id.btn_r:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void saveFourParameter()
	{
		// Fields are written into the object the manager's getFourPar returns, which is then
		// handed on below according to the mode.
		CoordinateSystem_FourParameter parameter = CoordinateSystemManager.getInstance().getFourPar();
		parameter.setBUse(isToggleCheckedById(R.id.mTogBtn));
		parameter.setDCx(NumberParser.parseFromDisplayUnit(getTextById(R.id.et_FourParameter_Cx)));
		parameter.setDCy(NumberParser.parseFromDisplayUnit(getTextById(R.id.et_FourParameter_Cy)));
		parameter.setDCa(AngleConverter.parseAngle(getTextById(R.id.et_FourParameter_Ca),0));
		parameter.setDCk(NumberParser.parseDouble(getTextById(R.id.et_FourParameter_K)));
		parameter.setDOrgx(NumberParser.parseFromDisplayUnit(getTextById(R.id.et_FourParameter_CF_Orgx)));
		parameter.setDOrgy(NumberParser.parseFromDisplayUnit(getTextById(R.id.et_FourParameter_CF_Orgy)));
		// Read in both modes but used only by the converter branch.
		boolean useInput = isToggleCheckedById(R.id.mTogUseInputBtn);
		if (convertHelper == null) {
			CoordinateSystemManager.getInstance().setFourPar(parameter);
		}
		else
		{
			convertHelper.setFourPar(useInput, parameter);
			// The converter branch persists the settings here; the other branch calls only
			// setFourPar.
			CoordinateSystemManager.getInstance().saveParametersToSettings();
		}

		Intent intent = new Intent();
		// Result code 10 tells the caller the values were saved; the right button closes without
		// setting a result.
		setResult(10, intent);
		finish();
	}
}
