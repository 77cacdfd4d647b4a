/*
 * Edits a correction parameter, an on/off flag plus dx, dy and dh offsets, and saves it back where
 * it came from. The boolean extra "UseRtem1021_1027" picks the source: the RTCM converter's
 * correction, with an extra toggle that enables the inputs, or the coordinate system manager's
 * correction. populateFields loads the chosen parameter into the views; saveAndFinish builds a new
 * parameter from the views and writes it to the same source, returning result code 10.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;

import java.util.Locale;

public class CorrectParameterActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * correctPar is what the fields show at start; a null rtcmConvert marks the general mode that
	 * saveAndFinish checks.
	 */
	CoordinateSystem_CorrectParameter correctPar         = null;
	CRtcm31Convert                    rtcmConvert        = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_correct);

		Intent intent = getIntent();
		Boolean useRtemBase = intent.getBooleanExtra("UseRtem1021_1027", false);
		
		if(useRtemBase) 
		{
			/*若是为rtem特有功能需要赋值，否则使用一般赋值*/
			setVisibilityById(R.id.linearLayout_UseInput,LinearLayout.VISIBLE);
			
			ToggleButton tb = (ToggleButton)findViewById(R.id.mTogUseInputBtn);
			tb.setOnCheckedChangeListener(new CorrectCheckedListener(this));
			
			rtcmConvert = CoordinateSystemManager.getInstance().getRtcmConverter();
			
			// Toggle state and input enablement both start from the converter's stored use-input
			// flag.
			tb.setChecked(rtcmConvert.isUseInputCorrectPar());
			setInputsEnabled(rtcmConvert.isUseInputCorrectPar());
			
			correctPar = rtcmConvert.getCorrectPar(); 	/*载入矫正系统，rtem特有*/
		} 
		else 
		{
			rtcmConvert = null;
			correctPar    = CoordinateSystemManager.getInstance().getCorrectPar(); 	/*载入转换系统*/
		}
		
		// Runs after either branch has set correctPar, which populateFields reads.
		populateFields();
	}
	
	/**
	 * Enables or disables the use toggle and the three offset fields together.
	 */
	void setInputsEnabled(boolean enabled)
	{
		/*根据是否使用键盘输入来设置界面是否可用*/
		setEnabledById(R.id.mTogBtn,enabled);
		setEnabledById(R.id.et_CorrectParameter_dx,enabled);
		setEnabledById(R.id.et_CorrectParameter_dy,enabled);
		setEnabledById(R.id.et_CorrectParameter_dh,enabled);
	}
	
	private void populateFields() {
		Button button_l = (Button) findViewById(R.id.btn_l);
		button_l.setOnClickListener(this);
		
		Button button_r = (Button) findViewById(R.id.btn_r);
		button_r.setOnClickListener(this);
		
		setToggleCheckedById(R.id.mTogBtn, correctPar.getBUse());
		
		// Each offset shows six decimals of its display value, formatted with the Chinese locale.
		setTextById(R.id.et_CorrectParameter_dx,StringFormatter.formatLocale(Locale.CHINESE, "%.6f", NumberParser.toDisplayValue(correctPar.getDdx())));
		setTextById(R.id.et_CorrectParameter_dy,StringFormatter.formatLocale(Locale.CHINESE, "%.6f", NumberParser.toDisplayValue(correctPar.getDdy())));
		setTextById(R.id.et_CorrectParameter_dh,StringFormatter.formatLocale(Locale.CHINESE, "%.6f", NumberParser.toDisplayValue(correctPar.getDdh())));
	}

	public void onClick(View view)
	{
		switch (view.getId()) {
		case R.id.btn_l:
			// 保存
			saveAndFinish();
			break;
			
		case R.id.btn_r:
			finish();
			break;
		}
	}

	private void saveAndFinish() 
	{
		// A fresh parameter is built from the views, not an edit of correctPar.
		CoordinateSystem_CorrectParameter parameter = new CoordinateSystem_CorrectParameter();
		
		parameter.setBUse(isToggleCheckedById(R.id.mTogBtn));
		parameter.setDdx(NumberParser.parseDouble(getTextById(R.id.et_CorrectParameter_dx)));
		parameter.setDdy(NumberParser.parseDouble(getTextById(R.id.et_CorrectParameter_dy)));
		parameter.setDdh(NumberParser.parseDouble(getTextById(R.id.et_CorrectParameter_dh)));
		// Read in both modes but used only when rtcmConvert is set.
		boolean useInput = isToggleCheckedById(R.id.mTogUseInputBtn);
		
		// The RTCM branch also calls saveParametersToSettings; the general branch only hands the
		// parameter to the manager.
		if (rtcmConvert == null) 
		{
			CoordinateSystemManager.getInstance().setCorrectPar(parameter);
		} 
		else 
		{
			rtcmConvert.setCorrectPar(useInput, parameter);
			CoordinateSystemManager.getInstance().saveParametersToSettings();
		}

		// Cancel finishes without setting a result here; only a save returns code 10.
		setResult(10, new Intent());
		finish();
	}
}
