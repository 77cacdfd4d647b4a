/*
 * Shows a drawn preview of the current road design, with a drop-down that switches between
 * flat-curve, vertical-curve and cross-section views. onCreate closes at once when RoadStakeBase
 * has no design type; otherwise it recalculates with offset 0 and builds the views. Entries 1 and
 * 2 are offered only when RoadStakeBase has the matching sections, and each selection passes its
 * pos and the parsed mileage text to the preview.
 */
package com.bratania.survey.road;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.survey.DrawRoadDesignView;
import com.bratania.survey.activity_road.RoadStakeBase;

import java.util.Locale;

public class RoadDesignMapActivity extends GeoBaseActivity implements View.OnClickListener,DropDownSelectListener{

	GeoDropDownSpinner mapTypeSpinner = null;
	DrawRoadDesignView previewView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_design_mapview);
		// A null design type closes the screen; the return keeps the calculation and view setup
		// from running.
		if(RoadStakeBase.getInstance().getDesignType() == null){
			finish();
			return;
		}
		// The design is recalculated with offset 0 before the views read from RoadStakeBase.
		RoadStakeBase.getInstance().SetOffset(0.0);
		RoadStakeBase.getInstance().calculateDesign();
		initViews();
	}
	
	private void initViews() {
		previewView = (DrawRoadDesignView)findViewById(R.id.preview);
		mapTypeSpinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_map_type);			
		// Start mileage is shown with two decimals; this text is what onDropDownSelected later
		// parses for the preview.
		setTextById(R.id.editText_Mieagle, StringFormatter.formatLocale(Locale.CHINESE, "%.2f", RoadStakeBase.getInstance().GetStartMileage()));
		mapTypeSpinner.addItem(getString(R.string.title_road_flat_curve), 0);
		// The view-type row is made visible only when a second entry is added, so a
		// flat-curve-only road keeps the layout's own visibility.
		if(RoadStakeBase.getInstance().GetVtcSectionCount()>0){
			setVisibilityById(R.id.linearLayout_MapViewType, View.VISIBLE);
			mapTypeSpinner.addItem(getString(R.string.title_road_vertical_curve), 1);
		}		
		if(RoadStakeBase.getInstance().getRightSectionCount()>0||
			RoadStakeBase.getInstance().getLeftSectionCount()>0||
			RoadStakeBase.getInstance().getSlopeCount()>0){
			setVisibilityById(R.id.linearLayout_MapViewType, View.VISIBLE);
			mapTypeSpinner.addItem(getString(R.string.title_road_cross_section_change), 2);
		}
		// selectByValue(0) runs after setSelectListener, so the listener is in place for that
		// first selection.
		previewView.setModeAndScale(0,0.0);
		mapTypeSpinner.setSelectListener(this);
		mapTypeSpinner.selectByValue(0);
		EditText eText = (EditText)findViewById(R.id.editText_Mieagle);
		eText.addTextChangedListener(new MileageTextWatcher(this));
		Button button = (Button)findViewById(R.id.btn_back);
		button.setOnClickListener(this);	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				finish();
			break;
		}
	}

	/**
	 * The mileage box is parsed on every selection. Only pos 2 shows the mileage row; pos 0 or 1
	 * hides it.
	 */
	@Override
	public void onDropDownSelected(View v, String item, int pos) {
		previewView.setModeAndScale(pos, NumberParser.parseDouble(getTextById(R.id.editText_Mieagle)));
		setVisibilityById(R.id.linearLayout_Mieagle, pos==2?View.VISIBLE:View.GONE);
	}
}
