/*
 * Asks for a mileage and offset to stake out next on the current road. In normal mode the data
 * source is the RoadStakeoutManager instance. The mileage field starts at the manager's current
 * mileage, and the offset field is disabled in transect mode. OK runs checkMileage, which
 * range-checks the input and, for a double mileage, first asks front or back. stakeoutAtMileage
 * then re-checks the range, calls changeStakeMode and finishes. With the "CheckTheResult" extra
 * set, the source is RoadStakeBase and OK simply closes.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.TemplateSelectDialog;
import com.bratania.base.TemplateSelectListener;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.survey.activity_road.RoadStakeBase;
import com.bratania.survey.activity_road.RoadStakeoutManager;

import java.util.ArrayList;
import java.util.Locale;

public class StakeoutRoadAddPegActivity extends GeoBaseActivity 
										implements View.OnClickListener,
										TemplateSelectListener
{
	/**
	 * Chosen in onCreate and used only for the range label; checkMileage and stakeoutAtMileage
	 * read the manager instance directly.
	 */
	RoadStakeBase roadSource = null;
	TextWatcher textWatcher = new PegCoordinateTextWatcher(this);
	
	/**
	 * True when opened to check a result; OK then only closes, and the fields are not pre-filled.
	 */
	boolean checkResult = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		
		setContentView(R.layout.stakeout_roadpeg_setting);
				
		Intent intent = this.getIntent();	
		this.checkResult = intent.getBooleanExtra("CheckTheResult", false);
		
		// 检校结果
		if(this.checkResult)
		{
			this.setTextById(R.id.header_text_view, this.getString(R.string.title_road_check_the_result));
			this.roadSource = RoadStakeBase.getInstance();
		}
		else
		{
			this.roadSource = RoadStakeoutManager.getStakeoutInstance();
		}
		
		double startmile = NumberParser.toDisplayValue(roadSource.GetStartMileage());
		double endmile = NumberParser.toDisplayValue(roadSource.getEndMileage());

		TextView rangtext = (TextView)this.findViewById(R.id.textView_LiChengfanwei);
		// The range label shows display values through a format resource string, formatted with
		// Locale.CHINESE.
		rangtext.setText(StringFormatter.formatLocale(Locale.CHINESE, getResources().getString(R.string.prompt_now_stakeout_peg_range), startmile,endmile));
		
		findViewById(R.id.button_Cannel).setOnClickListener(this);
		findViewById(R.id.button_OK).setOnClickListener(this);
		
		EditText_new edit_mileage = (EditText_new)findViewById(R.id.editText_LiCheng);
		EditText_new edit_offset = (EditText_new)findViewById(R.id.editText_PianJu);
		edit_mileage.addTextChangedListener(this.textWatcher);
		edit_offset.addTextChangedListener(this.textWatcher);
		
		// In check mode the fields are left as laid out, and neither the offset field's enabled
		// state nor the pre-filled text is set.
		if(!this.checkResult)
		{
			if(RoadStakeoutManager.getStakeoutInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT)
			{
				// Transect mode disables offset entry. In that case the offset field is cleared
				// below and parsed from empty text in stakeoutAtMileage.
				edit_offset.setEnabled(false);
			}
			else
			{
				edit_offset.setEnabled(true);
			}
					
			double beginmile =  RoadStakeoutManager.getStakeoutInstance().getMileage();
			edit_mileage.setText(""+NumberParser.toDisplayValue(beginmile));
			// Both setText calls happen after the text watcher is attached, so they also reach the
			// watcher.
			edit_offset.setText("");
		}
		
	}

	@Override
	public void onClick(View v) 
	{	
		if(R.id.button_OK == v.getId())
		{
			if(this.checkResult)
			{
				this.finish();
			}
			else
			{
				this.checkMileage();
			}			
		}
		else if(R.id.button_Cannel == v.getId())
		{
			this.finish();
		}	
	}
	
	private void checkMileage()
	{
		EditText edit_mileage = (EditText)findViewById(R.id.editText_LiCheng);
		double mileage = NumberParser.parseDisplayValue(edit_mileage.getText().toString());	

		RoadStakeoutManager roadStakeoutSource = RoadStakeoutManager.getStakeoutInstance();
		double startmile = roadStakeoutSource.GetStartMileage();
		double endmile = roadStakeoutSource.getEndMileage();
							
		// 判断里程是否超出范围			
		if( (mileage - startmile) < -1e-6 || (mileage - endmile) > 1e-6)
		{
			this.showToastResourceWithGravity(R.string.toast_mileage_out_of_range, Gravity.CENTER);				
			return;
		}
		
		// For a double mileage the stakeout is deferred: the dialog's answer in onItemSelected
		// sets the broken-chain flag and then calls stakeoutAtMileage.
		if(RoadStakeoutManager.getStakeoutInstance().isDoubleMileage(mileage))
		{			
			ArrayList<String> items = new ArrayList<String>();
			items.add(this.getString(R.string.string_stake_mileage_front));
			items.add(this.getString(R.string.string_stake_mileage_back));
			
			String title = LicenseManager.getLocalizedString(R.string.title_stake_mileage_is_double);
			TemplateSelectDialog newFragment = TemplateSelectDialog.newInstance(title, items, 2);
			newFragment.setListener(this);
			newFragment.show(this.getFragmentManager(), "Dialog");
			
			return;
		}		
		else
		{
			// Clears any flag left from an earlier double mileage before staking out at a normal
			// one.
			RoadStakeoutManager.getStakeoutInstance().setUseBrokenChainAfterMileage(false);
		}
		
		stakeoutAtMileage();
		
	}
	
	private void stakeoutAtMileage()
	{
		EditText edit_mileage = (EditText)findViewById(R.id.editText_LiCheng);
		EditText edit_offset = (EditText)findViewById(R.id.editText_PianJu);
		// Re-reads both fields because this method is also reached from onItemSelected, not only
		// from checkMileage.
		double mileage = NumberParser.parseDisplayValue(edit_mileage.getText().toString());	
		double offset = NumberParser.parseDisplayValue(edit_offset.getText().toString());
				
		RoadStakeoutManager roadStakeoutSource = RoadStakeoutManager.getStakeoutInstance();
		double startmile = roadStakeoutSource.GetStartMileage();
		double endmile = roadStakeoutSource.getEndMileage();
							
		// 判断里程是否超出范围			
		if( (mileage - startmile) < -1e-6 || (mileage - endmile) > 1e-6)
		{
			this.showToastResourceWithGravity(R.string.toast_mileage_out_of_range, Gravity.CENTER);				
			return;
		}				
		
		// Both modes pass the same arguments. Any other mode skips changeStakeMode, but the
		// activity still finishes.
		switch(roadStakeoutSource.GetStakeMode())
		{
		case ROAD_STAKE_TYPE_POINT:
			roadStakeoutSource.changeStakeMode(roadStakeoutSource.GetStakeMode(), mileage, 90.0, offset);
			break;
		case ROAD_STAKE_TYPE_TRANSECT:
			roadStakeoutSource.changeStakeMode(roadStakeoutSource.GetStakeMode(), mileage, 90.0, offset);
			break;
		}
		
		this.finish();
	}

	@Override
	public void onItemSelected(int requestcode, int select, ArrayList values) 
	{
		// Index 0 (front) clears the flag and index 1 (back) sets it before staking out. Any other
		// index does nothing and leaves the activity open.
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
		
		this.stakeoutAtMileage();
	}
}
