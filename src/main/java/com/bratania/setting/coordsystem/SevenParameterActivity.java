/*
 * Edits a seven-parameter datum transformation. When the intent's UseRtem1021_1027 flag is true
 * the values come from the RTCM converter, and otherwise from the coordinate-system manager.
 * onCreate picks the source object, and populateFields converts the stored values into display
 * units and wires the buttons. saveParameters reverses each conversion, writes the values into the
 * manager's seven-parameter object, routes the result to the manager or the converter, and
 * finishes. setFieldsEnabled sets the editing fields' enabled state, and it starts from the
 * converter's use-input flag.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;

import java.util.Locale;

public class SevenParameterActivity extends GeoBaseActivity implements View.OnClickListener{
	/**
	 * Source of the displayed values, chosen in onCreate; saving writes into the manager's object
	 * instead.
	 */
	private CoordinateSystem_SevenParameter   sevenParameter  = null;
	/**
	 * Non-null only in converter mode, and saveParameters uses it to decide where the result goes.
	 */
	private CRtcm31Convert rtcmConvert = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coor_sys_common_seven);
			
		if (getIntent().getBooleanExtra("UseRtem1021_1027", false))
		{
			setVisibilityById(R.id.linearLayout_UseInput, View.VISIBLE);
			ToggleButton mTogUseInput = (ToggleButton) findViewById(R.id.mTogUseInputBtn);
			mTogUseInput.setOnCheckedChangeListener(new SevenParameterCheckedListener(this));
			
			rtcmConvert = CoordinateSystemManager.getInstance().getRtcmConverter();
			// setChecked does not notify the listener when the state is unchanged, so the fields
			// are also enabled explicitly on the next line.
			mTogUseInput.setChecked(rtcmConvert.isUseInputSevenPar());
			setFieldsEnabled(rtcmConvert.isUseInputSevenPar());
			sevenParameter = rtcmConvert.getSevenPar();
		}
		else
		{
			rtcmConvert = null;
			sevenParameter = CoordinateSystemManager.getInstance().getSevenPar();
		}
		
		populateFields();
	}
	
	void setFieldsEnabled(boolean enabled) {
		super.setEnabledById(R.id.mTogBtn, enabled);
		
		super.setEnabledById(R.id.geo_spinner_mode, enabled);  
		super.setEnabledById(R.id.et_SevenParameter_DX, enabled);

		super.setEnabledById(R.id.et_SevenParameter_DY, enabled); 
		super.setEnabledById(R.id.et_SevenParameter_DZ, enabled);  
		super.setEnabledById(R.id.et_SevenParameter_RX, enabled); 
		super.setEnabledById(R.id.et_SevenParameter_RY, enabled);
		super.setEnabledById(R.id.et_SevenParameter_RZ, enabled);
		super.setEnabledById(R.id.et_SevenParameter_K, enabled);	
		
	}
	private void populateFields() {
		// button OnClick
		findViewById(R.id.btn_l).setOnClickListener(this);
		findViewById(R.id.btn_r).setOnClickListener(this);
		
		GeoDropDownSpinner spinnerMode = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_mode);
		spinnerMode.addItem(getString(R.string.spinner_item_7parameter_mode_bursa));
		spinnerMode.addItem(getString(R.string.spinner_item_7parameter_mode_bursa_arithmetic));
		spinnerMode.addItem(getString(R.string.spinner_item_7parameter_mode_helmert));
		
		super.setToggleCheckedById(R.id.mTogBtn, sevenParameter.getBUse());
		
		int nMode = sevenParameter.getNMode();
		spinnerMode.selectByValue(nMode);
		// Translation signs are inverted for mode 2 when the flag is set
		double factor = 1;
		// With the flag set, mode-2 translations are shown negated, so a stored DX of 5 appears as
		// -5. Saving negates again, so the values round-trip.
		if(LicenseManager.invertHelmertTranslation && nMode == 2) {
			factor = -1;
		}
		
		// Shifts go through NumberParser.toDisplay, rotations are multiplied by 3600 and the scale
		// by one million. The fixed Chinese locale keeps the number format independent of the
		// device locale.
		super.setTextById(R.id.et_SevenParameter_DX, StringFormatter.formatLocale(Locale.CHINESE, "%.10f",  NumberParser.toDisplay(sevenParameter.getDdX()*factor)));
		super.setTextById(R.id.et_SevenParameter_DY, StringFormatter.formatLocale(Locale.CHINESE, "%.10f",  NumberParser.toDisplay(sevenParameter.getDdY()*factor)));
		super.setTextById(R.id.et_SevenParameter_DZ, StringFormatter.formatLocale(Locale.CHINESE, "%.10f",  NumberParser.toDisplay(sevenParameter.getDdZ()*factor)));	
		super.setTextById(R.id.et_SevenParameter_RX, StringFormatter.formatLocale(Locale.CHINESE, "%.10f",  sevenParameter.getDRX()* 3600));	
		super.setTextById(R.id.et_SevenParameter_RY, StringFormatter.formatLocale(Locale.CHINESE, "%.10f",  sevenParameter.getDRY()* 3600));	
		super.setTextById(R.id.et_SevenParameter_RZ, StringFormatter.formatLocale(Locale.CHINESE, "%.10f",  sevenParameter.getDRZ()* 3600));	
		super.setTextById(R.id.et_SevenParameter_K, StringFormatter.formatLocale(Locale.CHINESE, "%.13f",  sevenParameter.getDK() * 1000000));
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_l:
			saveParameters();
			break;
		// Cancel closes without setting a result, so nothing is written.
		case R.id.btn_r:
			this.finish();
			break;
		}
	}
	
	private void saveParameters() {
		
		// Values are always written into the manager's seven-parameter object, even in converter
		// mode where they were read from the converter.
		CoordinateSystem_SevenParameter sevenPar = CoordinateSystemManager.getInstance().getSevenPar();
		sevenPar.setBUse(isToggleCheckedById(R.id.mTogBtn)); 
		int nMode = ((GeoDropDownSpinner) this.findViewById(R.id.geo_spinner_mode)).getSelectedValue();
		sevenPar.setNMode(nMode); 
		double factor = 1;
		if(LicenseManager.invertHelmertTranslation && nMode == 2) {
			factor = -1;
		}
		sevenPar.setDdX(NumberParser.parseValue(getTextById(R.id.et_SevenParameter_DX))*factor);
		sevenPar.setDdY(NumberParser.parseValue(getTextById(R.id.et_SevenParameter_DY))*factor);
        sevenPar.setDdZ(NumberParser.parseValue(getTextById(R.id.et_SevenParameter_DZ))*factor);
        // Each step inverts populateFields, so a typed rotation of 3.6 saves as 0.001 and a scale
        // of 2.5 as 0.0000025. Shifts are read with parseValue, while rotations and scale use
        // parseDouble.
        sevenPar.setDRX(NumberParser.parseDouble(getTextById(R.id.et_SevenParameter_RX))/3600);
        sevenPar.setDRY(NumberParser.parseDouble(getTextById(R.id.et_SevenParameter_RY))/3600);
        sevenPar.setDRZ(NumberParser.parseDouble(getTextById(R.id.et_SevenParameter_RZ))/3600);
        sevenPar.setDK(NumberParser.parseDouble(getTextById(R.id.et_SevenParameter_K))/1000000); 
        // Read in both modes but used only in converter mode, where the toggle is visible.
        boolean bUseInput = isToggleCheckedById(R.id.mTogUseInputBtn); 
        
		if(rtcmConvert==null )
        	CoordinateSystemManager.getInstance().setSevenPar(sevenPar);
        else {
        	// The converter receives the use-input flag along with the values, and the manager
        	// then persists its settings.
        	rtcmConvert.setSevenPar(bUseInput, sevenPar);
			CoordinateSystemManager.getInstance().saveParametersToSettings();
        }
		Intent intent = new Intent();
		// Result code 10 is returned only on this save path, and cancel leaves the default result.
		setResult(10, intent); 
        this.finish();
	}

	
	
}
