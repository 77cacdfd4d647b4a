/*
 * Editor for the ellipsoid of the current coordinate system. With UseRtem1021_1027 set, it edits
 * the RTCM converter's destination ellipsoid and shows a toggle for using typed values; otherwise
 * it edits the manager's ellipsoid parameter. The spinner lists the repository's ellipsoids plus a
 * trailing custom entry. Confirm writes a new parameter object and returns result code 10 so that
 * the caller redraws its icons.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CRtcm31Convert;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;

public class EllipsoidActivity extends GeoBaseActivity implements View.OnClickListener {

	private GeoDropDownSpinner 	nameSpinner 	= null;	
	private Button              confirmButton;
    private Button              cancelButton;
    
    EditText                    axisEditText;
    EditText                    flatRateEditText;
    
    EllipsoidRepository			ellipsoidList = new EllipsoidRepository();
    
    CoordinateSystem_EllipsoidParameter ellipsoid = null;
    
    /**
     * Null outside RTCM mode; onClick uses that null to choose where the confirmed ellipsoid is
     * stored.
     */
    private CRtcm31Convert		rtcmConverter = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.coor_sys_common_ellipsoid);
		
		if(getIntent().getBooleanExtra("UseRtem1021_1027", false)) {
			setVisibilityById(R.id.linearLayout_UseInput, View.VISIBLE);
			ToggleButton tog = (ToggleButton) findViewById(R.id.mTogUseInputBtn);
			tog.setOnCheckedChangeListener(new EllipsoidCheckedListener(this));
			
			rtcmConverter = CoordinateSystemManager.getInstance().getRtcmConverter();
			// Both the toggle and the field state start from the converter's current use-input
			// setting.
			tog.setChecked(rtcmConverter.isUseInputDestEllipsoid());
			setInputMode(rtcmConverter.isUseInputDestEllipsoid());
			
			ellipsoid = rtcmConverter.getDestinationEllipsoid();
		} else {
			rtcmConverter = null;
			ellipsoid = CoordinateSystemManager.getInstance().getEllipsoidPar();
		}
		
		initViews();
	}
    
    /**
     * With useInput true, the list-name row shows and the axis and flattening fields are enabled.
     * With false, the text-name row shows and both fields are disabled.
     */
    void setInputMode(boolean useInput){
    	
    	setVisibilityById(R.id.linearLayout_ListName, useInput ? View.VISIBLE : View.GONE);
		setVisibilityById(R.id.linearLayout_TextName, !useInput ? View.VISIBLE : View.GONE);  
		
		setEnabledById(R.id.et_EllipsoidParameter_Axis, useInput);
		setEnabledById(R.id.et_EllipsoidParameter_ReciprocalofFlatRate, useInput);
    }
	
	//初始化窗体
	private void initViews() {
		
		confirmButton = (Button) findViewById(R.id.btn_l);
        cancelButton = (Button) findViewById(R.id.btn_r);
        axisEditText = (EditText) findViewById(R.id.et_EllipsoidParameter_Axis);
        flatRateEditText = (EditText) findViewById(R.id.et_EllipsoidParameter_ReciprocalofFlatRate);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        
        nameSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_EllipsoidName);
        
        ellipsoidList.loadEllipsoids();
        
        for(int i = 0; i < ellipsoidList.getCount(); i++) {
			nameSpinner.addItem(ellipsoidList.getEllipsoid(i).name);
		}
        nameSpinner.addItem(getString(R.string.activity_rover_network_set_cors_custom));
        nameSpinner.setSelectListener(new EllipsoidItemSelectListener(this));
        
        if(ellipsoid != null) {
        	
        	String szName = ellipsoid.getStrName();
        	setTextById(R.id.et_EllipsoidParameter_DistName, szName);
        	
        	int index;
        	int count = ellipsoidList.getCount();
        	double da = ellipsoid.getDa();
        	double df = ellipsoid.getDf();
        	// an index equal to count selects the trailing custom entry
        	for(index = 0; index < count; index++) {
				Ellipsoid model = ellipsoidList.getEllipsoid(index);
				
				if(!szName.equals(model.name)) {
					continue;
				}
				
				// An entry matches only when the name is equal, the semi-major axis is within 1e-4
				// and the inverse flattening is within 1e-9. A same-named entry with a different
				// flattening is passed over. With no match, index ends at count, which is the
				// custom item.
				if(Math.abs(model.semiMajorAxis - da) < 1e-4 && Math.abs(model.inverseFlattening - df) < 1e-9) {
					break;
				}
			}
        	nameSpinner.selectByValue(index);
        	
        	// The axis is held in base units and shown through toDisplayLength, and onClick
        	// converts it back with parseLength. The flattening is shown and parsed as a plain
        	// number.
        	axisEditText.setText(String.valueOf(NumberParser.toDisplayLength(ellipsoid.getDa())));
        	flatRateEditText.setText(String.valueOf(ellipsoid.getDf()));
        	
        }else {
            // Without a stored ellipsoid, the default spinner selection depends on the language
            // setting.
            if (LicenseManager.isDefaultLanguage()) {
            	nameSpinner.selectByValue(0);
            } else {
            	nameSpinner.selectByValue(3);
            }
        }
	}
	

	@Override
	public void onClick(View v) {
		if (v  == cancelButton){
            finish();
		} else if (v == confirmButton) {

			CoordinateSystem_EllipsoidParameter ellParam = new CoordinateSystem_EllipsoidParameter();
			ellParam.setStrName(nameSpinner.getSelectedText());
			ellParam.setDa(NumberParser.parseLength(axisEditText.getText().toString()));
			ellParam.setDf(NumberParser.parseDouble(flatRateEditText.getText().toString()));
			
			// Read in both modes but used only by the RTCM branch.
			boolean useInputValues = isToggleCheckedById(R.id.mTogUseInputBtn);
			
            //存储参数
            if (rtcmConverter == null) {
            	CoordinateSystemManager.getInstance().setEllipsoidPar(ellParam);	
            } else {
            	rtcmConverter.setDestEllipsoid(useInputValues, ellParam);
            	// The RTCM branch writes the change to settings right away.
            	CoordinateSystemManager.getInstance().saveParametersToSettings();
            }
            
            // Result code 10 makes the caller redraw its icons. Cancel finishes without a result,
            // which the caller ignores.
            setResult(10, new Intent());
            finish();
		}
	}

}
