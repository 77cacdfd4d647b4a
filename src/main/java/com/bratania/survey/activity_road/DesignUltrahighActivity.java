/*
 * Edits the slope curve of each left and right road section held in RoadStakeBase, in the same way
 * the widening screen edits width curves. initViews copies each section's slopeCurve into a
 * MileageCurve in groups, left sections first, and each spinner entry's value equals that group's
 * index. Point values are shown multiplied by 100 both in the list and in the edit dialog. button4
 * passes every group to applySuperHigh and closes, the back button drops the copies, and both
 * close with result code 10.
 */
package com.bratania.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class DesignUltrahighActivity extends CommonListActivity implements View.OnClickListener, DropDownSelectListener {

	/**
	 * Its values index groups directly; set up and filled in initViews.
	 */
	GeoDropDownSpinner typeSpinner;
	View dialogView;
	/**
	 * Copies of the store's slope curves, left sections first, then right; edits made here reach
	 * the store only through saveAll.
	 */
	ArrayList<MileageCurve> groups = new ArrayList<MileageCurve>();
	MileageType formatter = AppContext.getInstance().getMileageType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		itemLayoutRes = R.layout.head_road_ultraheight;
		layoutRes = R.layout.road_ultrahigh_activity_main;
		super.onCreate(savedInstanceState);
		
		initViews();
		refreshList();
	}

	private void initViews(){
		
		Button buttonBack = (Button) findViewById(R.id.button_back);
		if(buttonBack!=null){
			buttonBack.setOnClickListener(this);
		}
		
		Button button1=(Button) findViewById(R.id.button1);
		if(button1!=null){
			button1.setOnClickListener(this);
		}
		
		Button button2=(Button) findViewById(R.id.button2);
		if(button2!=null){
			button2.setOnClickListener(this);
		}
		
		Button button3=(Button) findViewById(R.id.button3);
		if(button3!=null){
			button3.setOnClickListener(this);
		}
		
		Button button4=(Button) findViewById(R.id.button4);
		if(button4!=null){
			button4.setOnClickListener(this);
		}
		
		typeSpinner = (GeoDropDownSpinner) findViewById(R.id.spinner_type);
		typeSpinner.clear();
		typeSpinner.setSelectListener(this);
		
		for(int i = 0; i < RoadStakeBase.getInstance().getLeftSectionCount(); i++){
			MileageCurve group = new MileageCurve();
			group.name = RoadStakeBase.getInstance().getLeftSection(i).name;
			// side 0 marks the left side and 1 the right. sectionIndex is the section's index within
			// its side.
			group.side = 0;
			group.sectionIndex = i;
			group.points.addAll(RoadStakeBase.getInstance().getLeftSection(i).slopeCurve);
			groups.add(group);
			
			String leftName = group.name + "-" + getString(R.string.left);
			typeSpinner.addItem(leftName, i);
		}
		
		for(int i = 0; i < RoadStakeBase.getInstance().getRightSectionCount(); i++){
			MileageCurve group = new MileageCurve();
			group.name = RoadStakeBase.getInstance().getRightSection(i).name;
			group.side = 1;
			group.sectionIndex = i;
			group.points.addAll(RoadStakeBase.getInstance().getRightSection(i).slopeCurve);
			groups.add(group);
			
			String leftName = group.name + "-" + getString(R.string.right);
			// Right sections get values after all left ones: with 2 left sections, right section 0
			// has value 2, matching its index in groups.
			typeSpinner.addItem(leftName, RoadStakeBase.getInstance().getLeftSectionCount() + i);
		}
		
		// Value 0 is the first left section, or the first right section when there are no left
		// ones.
		typeSpinner.selectByValue(0);
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.button1: 
			openAddDialog();
			break;
		case R.id.button2: 
			openEditDialog();
			break;
		case R.id.button3: 
			confirmDelete();
			break;
		case R.id.button4:
			saveAll();
			break;
		case R.id.button_back: 
			discardAndFinish();
			break;
		}
	}
	
	private void openAddDialog(){
		
		showSectionDialog(-1);
	}
	
	private void openEditDialog(){
		
		// A negative position means no row is selected, so no dialog opens.
		if(getSelectedPosition()<0)
		{
			showToastResource(R.string.toast_select_item_edit);
			return;
		}
		
		showSectionDialog(getSelectedPosition());
	}
	
	private void showSectionDialog(int position){
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		dialogView = inflater.inflate(R.layout.layout_ultra_add, null);   
		
		EditText staName=(EditText) dialogView.findViewById(R.id.editText1);
		EditText width=(EditText) dialogView.findViewById(R.id.editText2);
		
		Spinner curveType=(Spinner) dialogView.findViewById(R.id.spinner_type);
		// Only two curve names are offered, at indexes 0 and 1, matching curveType values 0 and 1.
		String[] curves = {
				getString(R.string.string_ultra_model_linear),
				getString(R.string.string_ultra_model_Parabola3)
				};
		UltrahighAdapter adapter = new UltrahighAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, curves);
    	curveType.setAdapter(adapter);
		
		curveType.setSelection(0);
		
		if(position>=0){
			MileageCurve curve = groups.get(typeSpinner.getSelectedValue());
			CurvePoint point = curve.points.get(position);
			
			staName.setText(""+NumberParser.convert(point.mileage));
			// The value is shown times 100: a stored 0.5 appears as 50.0.
			width.setText(""+point.value*100.0);
			// The spinner has only two entries, so a stored type of 2 or more starts the dialog at
			// linear instead.
			if(point.curveType<2){
				curveType.setSelection(point.curveType);
			}
			else{
				curveType.setSelection(0);
			}
		}
		
		dialogBuilder.setIcon(R.drawable.menu_icon_3_pressed);
		dialogBuilder.setTitle(R.string.title_road_ultrahigh);
		dialogBuilder.setView(dialogView);
		// Not cancellable, so only the OK or Cancel button closes the dialog.
		dialogBuilder.setCancelable(false);
		// The OK listener gets the position: -1 adds a point, a row index edits that point.
		dialogBuilder.setPositiveButton(R.string.button_ok, new UltrahighAddListener(this, position));
		dialogBuilder.setNegativeButton(R.string.button_cancel, new UltrahighOkListener(this));
		
		AlertDialog mDialog = dialogBuilder.create();
		mDialog.show(); 
	}
	
	private void saveAll()
	{
		for(int i = 0; i < groups.size(); i++){
			MileageCurve group = groups.get(i);
			// Each group's side and sectionIndex identify the section that applySuperHigh
			// receives.
			RoadStakeBase.getInstance().applySuperHigh(group);
		}
		
		groups.clear();
		this.finish();
	}

	private void discardAndFinish() {
		
		groups.clear();
		this.finish();
	}
	
	protected void setDialogShowing(boolean shown, DialogInterface dialog) {
		
		try {
		    // Sets the private mShowing field declared on the dialog's superclass by reflection;
		    // any failure is printed and otherwise ignored.
		    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
		    field.setAccessible(true);
		    field.set(dialog, shown);  
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	@Override
	protected void refreshData() {
		
		// Only the points of the selected group are emptied; other groups keep theirs.
		MileageCurve group = groups.get(typeSpinner.getSelectedValue());
		if(group.points!=null){
			group.points.clear();
		}
		
		refreshList();
	}

	@Override
	protected void deleteItem(int position) {
		
		MileageCurve group = groups.get(typeSpinner.getSelectedValue());
		if(group.points!=null){
			// The row index is used directly as the index into the selected group's points.
			group.points.remove(position);
		}
		
		refreshList();
	}

	@Override
	protected ArrayList loadItems(View view) {

		ArrayList list = new ArrayList();
		list.add(view.findViewById(R.id.textView_Index));
		list.add(view.findViewById(R.id.textView_Mileage));
        list.add(view.findViewById(R.id.textView_slope));
        list.add(view.findViewById(R.id.textView_mode));
		return list;
	}

	@Override
	protected int getCount() {

		// With no spinner items there is no group to index, so the list shows nothing.
		if(typeSpinner==null||typeSpinner.getItemCount()<=0){
			return 0;
		}
		int groupIndex = typeSpinner.getSelectedValue();
		
		MileageCurve curve = groups.get(groupIndex);
		if(curve.points==null){
			return 0;
		}
		
		return curve.points.size();
	}

	@Override
	protected ArrayList loadChildren(int position) {

		ArrayList list = new ArrayList();
		
		if(typeSpinner==null||typeSpinner.getItemCount()<=0){
			return list;
		}
		
		MileageCurve curve = groups.get(typeSpinner.getSelectedValue());
		if(curve.points==null){
			return list;
		}
		
		CurvePoint point = curve.points.get(position);
		// The index column shows the zero-based position.
		list.add("" + position);
		list.add(this.formatter.format(NumberParser.convert(point.mileage)));
		
		// Same scaling by 100 as the dialog, with no fixed decimals: 0.5 shows as 50.0.
		list.add("" + point.value*100.0);
		list.add(getModelName(point.curveType));
		
		return list;

	}

	private String getModelName(int type) {
		
		String result="";
		
		// Type 2 still gets a name here although the dialog cannot choose it; other unknown types
		// give an empty string.
		switch(type){
		case 0:
			result = getString(R.string.string_ultra_model_linear);
			break;
		case 1:
			result = getString(R.string.string_ultra_model_Parabola3);
			break;
		case 2:
			result = getString(R.string.string_ultra_model_Parabola4);
			break;
		}
		
		return result;
	}

	@Override
	public void finish() {

		// Result code 10 with an empty intent is returned on every close, saved or discarded.
		this.setResult(10, new Intent());
		super.finish();
	}

	@Override
	public void onDropDownSelected(View view, String item, int value) {
		
		// A new spinner choice switches to another group, so the list is rebuilt for it.
		refreshList();
	}
}
