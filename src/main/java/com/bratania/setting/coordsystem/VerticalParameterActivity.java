/*
 * Edits the vertical balancing parameters: height shift, north and east slopes, and origin. When
 * the intent's UseRtem1021_1027 flag is true the values come from the RTCM converter, and
 * otherwise from the coordinate-system manager. onCreate selects the source and sets the toggle
 * state. populateFields fills six-decimal fields and wires the buttons, and saveParameters writes
 * the values back and finishes.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;

import java.util.Locale;

public class VerticalParameterActivity extends GeoBaseActivity implements View.OnClickListener{

	/**
	 * Used only as the read source, because saving writes into the manager's vertical parameter
	 * object.
	 */
	CoordinateSystem_VerticalBalancingParameter  verticalParameter = null;
	CRtcm31Convert  rtcmConvert = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_vertical);
				
		if (getIntent().getBooleanExtra("UseRtem1021_1027", false))
		{
			setVisibilityById(R.id.linearLayout_UseInput, View.VISIBLE);
			ToggleButton mTogUseInput = (ToggleButton) findViewById(R.id.mTogUseInputBtn);
			mTogUseInput.setOnCheckedChangeListener(new VerticalCheckedListener(this));
			
			rtcmConvert = CoordinateSystemManager.getInstance().getRtcmConverter();
			mTogUseInput.setChecked(rtcmConvert.isUseInputVerticalBalancingPar());
			// Called directly because setChecked notifies the listener only when the state
			// actually changes.
			setFieldsEnabled(rtcmConvert.isUseInputVerticalBalancingPar());
			verticalParameter = rtcmConvert.getVerticalBalancingPar();
		}
		else
		{
			rtcmConvert = null;
			verticalParameter = CoordinateSystemManager.getInstance().getVerPar();
		}
		
		populateFields();
	}
	
	void setFieldsEnabled(boolean enabled)
	{
		super.setEnabledById(R.id.mTogBtn, enabled);
		super.setEnabledById(R.id.et_VerticalParameter_DH, enabled);
		super.setEnabledById(R.id.et_VerticalParameter_NorthSlope, enabled);
		super.setEnabledById(R.id.et_VerticalParameter_EastSlope, enabled);
		super.setEnabledById(R.id.et_CF_Orgx, enabled);
		super.setEnabledById(R.id.et_CF_Orgy, enabled);
	}

	private void populateFields() {
		// button OnClick
		findViewById(R.id.btn_l).setOnClickListener(this);
		findViewById(R.id.btn_r).setOnClickListener(this);

		super.setToggleCheckedById(R.id.mTogBtn, verticalParameter.getBUse());
		
		// The height shift and origin pass through NumberParser.toDisplay, while the slopes are
		// shown as stored. Locale.CHINESE pins the number format.
		super.setTextById(R.id.et_VerticalParameter_DH, StringFormatter.formatLocale(Locale.CHINESE, "%.6f",  NumberParser.toDisplay(verticalParameter.getDdH())));	
		super.setTextById(R.id.et_VerticalParameter_NorthSlope, StringFormatter.formatLocale(Locale.CHINESE, "%.6f",  verticalParameter.getDNorthSlope()));	
		super.setTextById(R.id.et_VerticalParameter_EastSlope, StringFormatter.formatLocale(Locale.CHINESE, "%.6f",  verticalParameter.getDEastSlope()));	
		
		super.setTextById(R.id.et_CF_Orgx, StringFormatter.formatLocale(Locale.CHINESE, "%.6f",  NumberParser.toDisplay(verticalParameter.getDOrgx())));	
		super.setTextById(R.id.et_CF_Orgy, StringFormatter.formatLocale(Locale.CHINESE, "%.6f",  NumberParser.toDisplay(verticalParameter.getDOrgy())));	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_l:
			saveParameters();
			break;
		// Cancel finishes without setting a result or writing anything.
		case R.id.btn_r:
			this.finish();
			break;
		}
	}

	private void saveParameters() {
		// Writes go into the manager's object in both modes, and in converter mode that object is
		// then handed to the converter.
		CoordinateSystem_VerticalBalancingParameter  verPar  = CoordinateSystemManager.getInstance().getVerPar();
		verPar.setBUse( isToggleCheckedById(R.id.mTogBtn)); 
		// The height shift and origin are read with parseValue, as they were shown with toDisplay,
		// and the slopes use plain parseDouble.
		verPar.setDdH(NumberParser.parseValue(getTextById(R.id.et_VerticalParameter_DH)));
		verPar.setDNorthSlope(NumberParser.parseDouble(getTextById(R.id.et_VerticalParameter_NorthSlope)));
		verPar.setDEastSlope(NumberParser.parseDouble(getTextById(R.id.et_VerticalParameter_EastSlope)));
		verPar.setDOrgx(NumberParser.parseValue(getTextById(R.id.et_CF_Orgx)));
		verPar.setDOrgy(NumberParser.parseValue(getTextById(R.id.et_CF_Orgy)));
		// The use-input toggle is visible only in converter mode, so its state matters only there.
		boolean bUseInput = isToggleCheckedById(R.id.mTogUseInputBtn); 
		
		if(rtcmConvert==null )
            CoordinateSystemManager.getInstance().setVerPar(verPar);
        else {
        	rtcmConvert.setVerticalBalancingPar(bUseInput, verPar);
			// After the converter is updated, the manager persists its settings, while the
			// manager-only path relies on setVerPar alone.
			CoordinateSystemManager.getInstance().saveParametersToSettings();
        }		

		Intent intent = new Intent();
		// Result code 10 is set only on this save path.
		setResult(10, intent); 
        this.finish();
	}

}
