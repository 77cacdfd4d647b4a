/*
 * Edits the stakeout settings held by the shared RoadStakeoutManager instance: start mileage, peg
 * interval, transect length, make type, peg offset and auto-select. onCreate decodes the mode from
 * the "RoadStakeoutMode" extra, shows the rows for transect or point mode, finishes at once for
 * any other mode, and fills the fields from the manager. On OK, saveSettings validates the input
 * and writes it back to the manager. It then either finishes with result code 30 carrying the mode
 * or, for a double mileage, opens a front/back dialog. The answer arrives in onItemSelected, which
 * sets the broken-chain flag and finishes the same way.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.TemplateSelectDialog;
import com.bratania.base.TemplateSelectListener;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.survey.activity_road.RoadStakeoutManager;

import java.util.ArrayList;
import java.util.Locale;

public class RoadStakeoutSettingActivity extends GeoBaseActivity 
									implements View.OnClickListener, 
									CompoundButton.OnCheckedChangeListener,
									TemplateSelectListener
{		
    /**
     * The two radio buttons show the stored make type; saveSettings reads them back to choose the
     * type it writes.
     */
    protected RadioButton integralMarkRadio;
    protected RadioButton integralSpaceRadio;
    protected EditText mileageEdit;
    protected EditText intervalEdit;
    protected EditText pointEdit;

    /**
     * Decoded once in onCreate; it decides which rows are visible, which checks saveSettings
     * applies and what is returned to the caller.
     */
    public eRoadStakeMode stakeMode;
    
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.stakeout_road_setting_point);

		Intent intent = this.getIntent();
		int stake_mode = intent.getIntExtra("RoadStakeoutMode", 0);		
		stakeMode = eRoadStakeMode.swigToEnum(stake_mode);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		mileageEdit = (EditText_new)findViewById(R.id.editText1);
		intervalEdit = (EditText_new)findViewById(R.id.editText_JianGe);
		EditText rangEdit = (EditText)findViewById(R.id.editText_fanwei);
	
		pointEdit = (EditText_new)findViewById(R.id.editText_FaXian);
		integralMarkRadio = (RadioButton)findViewById(R.id.radio0);
		integralSpaceRadio = (RadioButton)findViewById(R.id.radio1);
		LinearLayout faxianLayout = (LinearLayout)findViewById(R.id.LinearLayout_FaXian);
		LinearLayout lastLayout = (LinearLayout)findViewById(R.id.LinearLayout_Last);
		
		MileageType mileageType = AppContext.getInstance().getMileageType();
		RoadStakeoutManager roadStakeoutSource = RoadStakeoutManager.getStakeoutInstance();

		double startmile = roadStakeoutSource.GetStartMileage();
		double endmile = roadStakeoutSource.getEndMileage();
		double beginmile = roadStakeoutSource.getMileage();
		eMakeType eType = roadStakeoutSource.GetMakeType();
		double markInterval = roadStakeoutSource.getTransectLength();
		double pegOffset = roadStakeoutSource.getPegOffset();
		// Builds the read-only range label from display values formatted by the current mileage
		// type, in the form " start ~ end".
		String rangText = StringFormatter.formatLocale(Locale.CHINESE, " %s ~ %s", mileageType.format(NumberParser.toDisplayValue(startmile)), mileageType.format(NumberParser.toDisplayValue(endmile)));
		// Any begin mileage below the start, or less than 1e-6 above it, snaps to the start.
		// Example: start 100, begin 99.5 gives a difference of -0.5, which is below 1e-6, so the
		// field shows 100.
		if((beginmile - startmile) < 1e-6)
			beginmile = startmile;
				
		// Transect mode shows the transect-length and last rows and the auto-select toggle, and
		// hides both offset rows.
		if(RoadStakeoutSettingActivity.this.stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT)
		{			
			faxianLayout.setVisibility(View.VISIBLE);
			lastLayout.setVisibility(View.VISIBLE);
			
			pointEdit.setText(String.valueOf(NumberParser.toDisplayValue(markInterval)));
			
			this.setVisibilityById(R.id.linearLayout_AutoSelected, View.VISIBLE);
			this.setVisibilityById(R.id.linearLayout_Offset, View.GONE);
			this.setVisibilityById(R.id.linearLayout_OffsetLine, View.GONE);
			
			ToggleButton autoSelect = (ToggleButton)this.findViewById(R.id.mTogBtn_AutoSelected);
			// The listener is registered before setChecked, so a stored true value fires
			// onCheckedChanged and hides the mileage row. A false value causes no change, and the
			// row keeps its layout visibility.
			autoSelect.setOnCheckedChangeListener(this);
			autoSelect.setChecked(roadStakeoutSource.isAutoSelect());
			
		}
		else if (RoadStakeoutSettingActivity.this.stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_POINT)
		{

			// Point mode shows the offset rows and makes the transect rows INVISIBLE, so they keep
			// their space in the layout.
			this.setVisibilityById(R.id.linearLayout_Offset, View.VISIBLE);
			this.setVisibilityById(R.id.linearLayout_OffsetLine, View.VISIBLE);
			
			faxianLayout.setVisibility(View.INVISIBLE);
			lastLayout.setVisibility(View.INVISIBLE);
			
			// pointEdit is filled in point mode too, because saveSettings always parses it and
			// rejects it when it is empty.
			pointEdit.setText(String.valueOf(NumberParser.toDisplayValue(markInterval)));
			
			this.setTextById(R.id.editTextOffset, String.valueOf(NumberParser.toDisplayValue(pegOffset)));

		}
		else
		{
			// The return skips the field filling below, which assumes one of the two handled
			// modes.
			this.finish();
			return;				
		}	
		
		mileageEdit.setText(String.valueOf(NumberParser.toDisplayValue(beginmile)));
		intervalEdit.setText(String.valueOf(NumberParser.toDisplayValue(roadStakeoutSource.getPegInterval())));
		rangEdit.setText(rangText);
				
		// If the make type is neither value, both radios keep their layout defaults.
		if(eType == eMakeType.MAKE_TYPE_INTEGRAL_MARK)
		{
			integralMarkRadio.setChecked(true);
			integralSpaceRadio.setChecked(false);
		}
		else if(eType == eMakeType.MAKE_TYPE_INTEGRAL_SPACE)
		{
			integralMarkRadio.setChecked(false);
			integralSpaceRadio.setChecked(true);
		}

	}
		
	@Override
	public void onClick(View v) 
	{
		if(R.id.btn_ok == v.getId())
		{
			this.saveSettings();
		}
		else if(R.id.btn_cancel == v.getId())
		{
			RoadStakeoutSettingActivity.this.finish();
		}
		
	}
	
	private void saveSettings()
	{
		// Rejects the save when any of the three fields is empty; the transect-length field is
		// required even in point mode. The offset field is not checked here.
		if ( (mileageEdit.getText().toString() == null) || 
			 (intervalEdit.getText().toString() == null)||
			 (pointEdit.getText().toString() == null) ||
			 mileageEdit.getText().toString().isEmpty() ||
			 intervalEdit.getText().toString().isEmpty() ||
			 pointEdit.getText().toString().isEmpty() || 
			 (mileageEdit.getText().toString().equalsIgnoreCase("")) ||
			 (intervalEdit.getText().toString().equalsIgnoreCase("")) ||
			 (pointEdit.getText().toString().equalsIgnoreCase("")) )
		{
			this.showToastResource(R.string.toast_input_can_not_none);
			return;
		}
		
		// All three values are parsed from display form, mirroring the toDisplayValue calls used
		// to fill the fields.
		double mileage = NumberParser.parseDisplayValue(mileageEdit.getText().toString());		
		double interval = NumberParser.parseDisplayValue(intervalEdit.getText().toString());		
		double pointlength = NumberParser.parseDisplayValue(pointEdit.getText().toString());
		
		// INTEGRAL_MARK is the fallback when neither radio is checked.
		eMakeType mtype = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		if(integralMarkRadio.isChecked())
			mtype = eMakeType.MAKE_TYPE_INTEGRAL_MARK;
		else if(integralSpaceRadio.isChecked())
			mtype = eMakeType.MAKE_TYPE_INTEGRAL_SPACE;
		
		RoadStakeoutManager roadStakeoutSource = RoadStakeoutManager.getStakeoutInstance();
		
		boolean isAutoSelected = false;
		// In transect mode the length must be at least 0.1. The auto-select choice is stored in
		// the manager here, before the later checks, so it is kept even when a later check rejects
		// the save.
		if(RoadStakeoutSettingActivity.this.stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT)
		{
			if(pointlength < 0.1)
			{
				this.showToastResourceWithGravity(R.string.toast_normal_length_more_than_0, Gravity.CENTER);
				return;
			}					
			ToggleButton autoSelect = (ToggleButton)this.findViewById(R.id.mTogBtn_AutoSelected);
			isAutoSelected = autoSelect.isChecked();
			roadStakeoutSource.setAutoSelect(isAutoSelected);
		}
		
		// With auto-select on, the mileage is not range-checked; its row is hidden in that case.
		// Otherwise 1e-6 of slack is allowed: for start 0 and end 1000, 1000.0000005 passes and
		// 1000.01 is rejected.
		if(!isAutoSelected)
		{
			double startmile = roadStakeoutSource.GetStartMileage();
			double endmile = roadStakeoutSource.getEndMileage();
								
			// 判断里程是否超出范围			
			if( (mileage - startmile) < -1e-6 || (mileage - endmile) > 1e-6)
			{
				this.showToastResourceWithGravity(R.string.toast_mileage_out_of_range, Gravity.CENTER);				
				return;
			}		
		}

		// The peg interval must be at least 0.1 in both modes, e.g. 0.05 is rejected.
		if(interval < 0.1)
		{
			this.showToastResourceWithGravity(R.string.toast_stake_peg_Interval_more_than_0, Gravity.CENTER);
			return;
		}
		
		if(RoadStakeoutSettingActivity.this.stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_POINT)
		{
			// The offset is read only in point mode, and it is parsed without an empty check.
			double offset = NumberParser.parseDisplayValue(this.getTextById(R.id.editTextOffset));
			
			roadStakeoutSource.setPegOffset(offset);			
		}

		// The values are written before the double-mileage question, so they stay in the manager
		// even if the dialog closes without a valid choice.
		roadStakeoutSource.setMileage(mileage);
		roadStakeoutSource.SetMakeType(mtype);
		roadStakeoutSource.setPegInterval(interval);
		roadStakeoutSource.setTransectLength(pointlength);
		
		// Here the activity only finishes after the user picks front or back in onItemSelected.
		if(RoadStakeoutManager.getStakeoutInstance().isDoubleMileage(mileage))
		{			
			ArrayList<String> items = new ArrayList<String>();
			items.add(this.getString(R.string.string_stake_mileage_front));
			items.add(this.getString(R.string.string_stake_mileage_back));
			
			String title = LicenseManager.getLocalizedString(R.string.title_stake_mileage_is_double);
			TemplateSelectDialog newFragment = TemplateSelectDialog.newInstance(title, items, 2);
			newFragment.setListener(this);
			// Returning here leaves the result unset; onItemSelected sets it after the user picks.
			newFragment.show(this.getFragmentManager(), "Dialog");
			return;
		}
		else
		{
			// Clears the flag so that a front/back choice from an earlier double mileage does not
			// carry over to this one.
			RoadStakeoutManager.getStakeoutInstance().setUseBrokenChainAfterMileage(false);
		}

		Intent data = new Intent();
		data.putExtra("RoadStakeoutMode", RoadStakeoutSettingActivity.this.stakeMode.swigValue());		
		// Result code 30 plus the mode value tell the caller that settings were saved for this
		// mode.
		this.setResult(30, data);
		
		this.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Turning auto-select on hides the mileage row, matching saveSettings skipping the range
		// check in that case.
		if(isChecked)
		{
			this.setVisibilityById(R.id.linearLayout_Mieagle, View.GONE);
		}
		else
		{
			this.setVisibilityById(R.id.linearLayout_Mieagle, View.VISIBLE);
		}
		
	}

	@Override
	public void onItemSelected(int requestcode, int select, ArrayList values) 
	{
		// Index 0 (front) clears the flag and index 1 (back) sets it. Any other index returns
		// without setting a result or finishing.
		switch(select)
		{
		case 0:
			RoadStakeoutManager.getStakeoutInstance().setUseBrokenChainAfterMileage(false);
			break;
		case 1:
			RoadStakeoutManager.getStakeoutInstance().setUseBrokenChainAfterMileage(true);
			break;
		default:
			return;
		}		
		
		Intent data = new Intent();
		data.putExtra("RoadStakeoutMode", RoadStakeoutSettingActivity.this.stakeMode.swigValue());		
		this.setResult(30, data);
		
		this.finish();		
	}

}
