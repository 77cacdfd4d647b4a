/*
 * Lists designed slope cross sections from the RoadStakeBase store, filtered by side and by cut or
 * fill, and lets the user add, edit or delete them. selectedSlopes is a working copy of the
 * store's slopes, while filteredSlopes holds the slopes for the current spinner choice and feeds
 * the base list through getCount and loadChildren. Adding and editing happen in
 * EditSlopeDataActivity, and onActivityResult then rebuilds the working copy from the store. The
 * back button writes the working copy back into the store, button4 drops it, and both close with
 * result code 10.
 */
package com.bratania.survey.activity_road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;

import java.util.ArrayList;
import java.util.Locale;

public class DesignSlopeDataActivity extends CommonListActivity implements View.OnClickListener {
	
	/**
	 * Working copy of every non-null slope in the store, filled in initViews and again after each
	 * child activity returns; saveAndFinish replaces the store's slopes with it.
	 */
	private ArrayList selectedSlopes = new ArrayList();
	/**
	 * Slopes for the spinner's current choice; null when the selected value is outside 0 to 3,
	 * which getCount turns into an empty list.
	 */
	private ArrayList filteredSlopes = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Both layout fields are assigned before super.onCreate so they are already set during
		// that call.
		itemLayoutRes = R.layout.road_slope_design_head;
		layoutRes = R.layout.road_slope_design_activity;
		super.onCreate(savedInstanceState);

		initViews();
		refreshList();
		
	}

	private void initViews() {
		
		Button btnback=(Button) findViewById(R.id.btn_back);
		if(btnback!=null){
			btnback.setOnClickListener(this);
		}
		
		Button button1 = (Button) findViewById(R.id.button1);
		if (button1!=null){
			button1.setOnClickListener(this);
		}
		
		Button button2 = (Button) findViewById(R.id.button2);
		if (button2!=null){
			button2.setOnClickListener(this);
		}
		
		Button button3 = (Button) findViewById(R.id.button3);
		if (button3!=null){
			button3.setOnClickListener(this);
		}
		
		Button button4 = (Button) findViewById(R.id.button4);
		if (button4!=null){
			button4.setOnClickListener(this);
		}
		
		GeoDropDownSpinner types = (GeoDropDownSpinner) findViewById(R.id.spinner_type);
		// Items are added in the order left cut, left fill, right cut, right fill, matching cases
		// 0 to 3 in refreshList.
		types.addItem(StringFormatter.formatLocale(Locale.CHINESE, "%s-%s", getString(R.string.left), getString(R.string.string_road_slope_excavation)));
		types.addItem(StringFormatter.formatLocale(Locale.CHINESE, "%s-%s", getString(R.string.left), getString(R.string.string_road_slope_fill)));
		types.addItem(StringFormatter.formatLocale(Locale.CHINESE, "%s-%s", getString(R.string.right), getString(R.string.string_road_slope_excavation)));
		types.addItem(StringFormatter.formatLocale(Locale.CHINESE, "%s-%s", getString(R.string.right), getString(R.string.string_road_slope_fill)));
		types.setSelectListener(new SlopeDataChangeListener(this));
		types.selectByValue(0);
		
		// Null entries are skipped, so the copy can hold fewer items than getSlopeCount reports.
		for(int i = 0; i < RoadStakeBase.getInstance().getSlopeCount(); i++)
		{
			SegmentGroup slopes = RoadStakeBase.getInstance().getSlopeAt(i);
			if(slopes!=null){
				selectedSlopes.add(slopes);
			}
		}
		
	}

	@Override
	public void refreshList() {
		
		GeoDropDownSpinner types = (GeoDropDownSpinner) findViewById(R.id.spinner_type);
		if(types.getSelectedValue()==0){
			filteredSlopes = RoadStakeBase.getInstance().getLeftCutSlopes();
		}
		else if(types.getSelectedValue()==1){
			filteredSlopes = RoadStakeBase.getInstance().getLeftFillSlopes();
		}
		else if(types.getSelectedValue()==2){
			filteredSlopes = RoadStakeBase.getInstance().getRightCutSlopes();
		}
		else if(types.getSelectedValue()==3){
			filteredSlopes = RoadStakeBase.getInstance().getRightFillSlopes();
		}
		else{
			filteredSlopes = null;
		}
		
		// The filtered list is chosen first so the base refresh counts and draws from the new
		// list.
		super.refreshList();
	}
	
	@Override
	public void onClick(View view){
		switch(view.getId()){
		case R.id.button1:
			openAddSlope();
			break;
		case R.id.button2:
			openEditSlope();
			break;
		case R.id.button3:
			confirmDelete();
			break;
		case R.id.button4:
			discardAndFinish();
			break;
		case R.id.btn_back:
			saveAndFinish();
			break;
		}
	}
	
	private void discardAndFinish() {
		
		selectedSlopes.clear();
		finish();
	}


	private void openAddSlope()
	{
		Intent intent = new Intent();
		intent.putExtra("EditMode", false);
		// Position -1 with request code 1 asks for a new slope; Type passes the current spinner
		// value.
		intent.putExtra("Position", -1);
		GeoDropDownSpinner view = (GeoDropDownSpinner) findViewById(R.id.spinner_type);
		intent.putExtra("Type", view.getSelectedValue());
		intent.setClass(this, EditSlopeDataActivity.class);
		startActivityForResult(intent, 1);	
	}
	
	private void openEditSlope()
	{
		// The selected position indexes filteredSlopes, the list on screen, not selectedSlopes.
		int id = getSelectedPosition();
		if(id<0){
			this.showToastResource(R.string.toast_select_item_edit);
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("EditMode", true);
		intent.putExtra("Position", id);
		GeoDropDownSpinner view = (GeoDropDownSpinner) findViewById(R.id.spinner_type);
		intent.putExtra("Type", view.getSelectedValue());
		intent.setClass(this, EditSlopeDataActivity.class);
		startActivityForResult(intent, 2);
	}
	
	private void saveAndFinish() {

		// The store is emptied and refilled from the working copy in its order, so deletions made
		// here reach the store only on this path.
		RoadStakeBase.getInstance().clearSlopes();
		for(int i = 0; i < selectedSlopes.size(); i++){
			RoadStakeBase.getInstance().addSlopeCrossSection((SegmentGroup) selectedSlopes.get(i));
		}
		this.finish();
	}

	@Override
	public void finish() {
		
		// Result code 10 with an empty intent is set on every close, whether the slopes were saved
		// or discarded.
		this.setResult(10, new Intent());
		super.finish();
	}


	@Override
	protected ArrayList loadItems(View view) {
		ArrayList list = new ArrayList();
        // These three views are filled, in order, with the three strings loadChildren returns.
        list.add(view.findViewById(R.id.serial_Number));
        list.add(view.findViewById(R.id.textView_Mileage));
        list.add(view.findViewById(R.id.textView_Level));
	    return list;
	}

	@Override
	protected int getCount() {
		if(filteredSlopes==null){
			return 0;
		}
		return filteredSlopes.size();
	}

	@Override
	protected void refreshData() {
		if(filteredSlopes!=null){
			// Empties the list object currently held, then refreshList fetches the list for the
			// spinner choice again.
			filteredSlopes.clear();
		}
		refreshList();
	}

	@Override
	protected void deleteItem(int position) {
		if(filteredSlopes!=null){
			// The slope is removed from the working copy by equals before its index is dropped
			// from the filtered list, so both lists lose the same entry.
			selectedSlopes.remove(filteredSlopes.get(position));
			filteredSlopes.remove(position);
		}
		refreshList();
	}

	@Override
	protected ArrayList loadChildren(int position) {
		
		ArrayList list = new ArrayList();
		if (filteredSlopes==null){
			return list;
		}
		SegmentGroup group = (SegmentGroup) filteredSlopes.get(position);

		if(group==null){
			return list;
		}
		
        // The serial number is one-based: position 0 shows 1. The mileage column shows the group's
        // offset, and the last column its count of fixed items.
        list.add(String.valueOf(position + 1));
		list.add(AppContext.getInstance().getMileageType().format(NumberParser.convert(group.offset)));
        list.add(String.valueOf(group.countFixedItems()));
        
        return list;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// The edit screen changes the store itself, so the snapshot is taken again for every request
		// and result code, including a cancelled edit.
		selectedSlopes.clear();
		for(int i = 0; i < RoadStakeBase.getInstance().getSlopeCount(); i++)
		{
			SegmentGroup slopes = RoadStakeBase.getInstance().getSlopeAt(i);
			if(slopes!=null){
				selectedSlopes.add(slopes);
			}
		}
		refreshList();
    }
	
}
