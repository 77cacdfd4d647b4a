/*
 * Lets the user edit the vertical curve sections of the road held in the RoadStakeBase singleton,
 * working on a local copy. At start each section is copied into `sections`, which the
 * CommonListActivity base shows through getCount, loadItems and loadChildren. The add and edit
 * dialogs store their three input boxes in activity fields, where the listener objects built with
 * this activity can reach them. OK clears the store and refills it from the local list; back
 * empties the local list, leaving the store as it was. Both paths end in finish, which sets result
 * code 10.
 */
package com.bratania.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatec.roadlib.tagVtcSectionItem;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;

import java.util.ArrayList;
import java.util.Locale;

public class DesignVerticalCurveActivity extends CommonListActivity implements View.OnClickListener
{
    EditText mileageEdit;
    EditText elevationEdit;
    EditText radiusEdit;

    /**
     * Raw list of tagVtcSectionItem objects, the working copy; changes reach RoadStakeBase only in
     * saveAndFinish.
     */
    ArrayList sections = new ArrayList();

    /**
     * Read once when the activity is built; it formats only the mileage column.
     */
    MileageType formatter = AppContext.getInstance().getMileageType();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate, so they are already set while the base class runs its
        // own creation.
        itemLayoutRes = R.layout.edit_vertical_curve_head;
        layoutRes = R.layout.activity_edit_vertical_curve;

        super.onCreate(savedInstanceState);

        initViews();
        // Runs after initViews, so the first list drawn already holds the copied sections.
        refreshList();
    }

	/**
	 * 初始化Views
	 */
	private void initViews() 
	{
		setClickListenerById(R.id.button_Add, this); 
		setClickListenerById(R.id.button_Edit, this); 
		setClickListenerById(R.id.button_Delete, this); 
		setClickListenerById(R.id.button_OK, this); 
		setClickListenerById(R.id.button_back, this);
		
		setTextById(R.id.editText_Name, RoadStakeBase.getInstance().getRoadName());
		
		// Each index is read into a fresh item, so every list entry is a separate object filled by
		// GetVtcSectionItem.
		for (int i=0; i<RoadStakeBase.getInstance().GetVtcSectionCount(); ++i)
		{
			tagVtcSectionItem vtcItem = new tagVtcSectionItem();
			RoadStakeBase.getInstance().GetVtcSectionItem(i, vtcItem);
			
			this.sections.add(vtcItem);
		}
	}
	
    // 按钮点击事件
    @Override
    public void onClick(View v)
    {
    	switch(v.getId())
    	{
    		case R.id.button_back:
    			cancel();
    			break;
    			
    		case R.id.button_Add:
    			showAddDialog();
    			break;
    			
    		case R.id.button_Edit:
    			showEditDialog();
    			break;
    			
    		case R.id.button_Delete:
    			confirmDelete();
                break;
                
    		case R.id.button_OK:
    			saveAndFinish();
    			break;
    	}
    }
    
    private void saveAndFinish()
    {
    	// Clearing first and then adding in list order leaves the store equal to the local list;
    	// an empty list leaves the store empty.
    	RoadStakeBase.getInstance().VtcSectionClear();
    	
    	for (int i=0; i<sections.size(); ++i)
    	{
    		tagVtcSectionItem section = (tagVtcSectionItem)sections.get(i);
    		
    		RoadStakeBase.getInstance().AddVtcSectionItem(section);
    	}
    	
    	finish();
    }
    
    private void showAddDialog()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	LayoutInflater inflater = LayoutInflater.from(this);
    	View dialogView = inflater.inflate(R.layout.vertical_curve_item_add, null);
		   
    	// These fields are overwritten each time a dialog opens, so only the newest dialog's boxes
    	// are reachable.
    	mileageEdit = (EditText)dialogView.findViewById(R.id.editText1);
    	elevationEdit = (EditText)dialogView.findViewById(R.id.editText2);
    	radiusEdit = (EditText)dialogView.findViewById(R.id.editText3);
    	
    	builder.setIcon(R.drawable.menu_icon_3_pressed);
    	builder.setTitle(R.string.dialog_title_add_vertical_curve);
		builder.setView(dialogView);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_ok, new VerticalCurveAddListener(this));
		builder.setNegativeButton(R.string.button_cancel, new VerticalCurveOkListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
    }
    
    private void showEditDialog()
    {
    	int position = getSelectedPosition();
    	
    	// A negative position means no row is selected; the user gets a toast and no dialog opens.
    	if (getSelectedPosition() < 0)
    	{
    		showToastResource(R.string.toast_select_item_edit);
    		return;
    	}
    	
    	tagVtcSectionItem section = (tagVtcSectionItem)sections.get(position);
		   
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	LayoutInflater inflater = LayoutInflater.from(this);
    	View dialogView = inflater.inflate(R.layout.vertical_curve_item_add, null);
		   
    	mileageEdit = (EditText)dialogView.findViewById(R.id.editText1);
    	elevationEdit = (EditText)dialogView.findViewById(R.id.editText2);
    	radiusEdit = (EditText)dialogView.findViewById(R.id.editText3);

    	// Prefills the boxes with display values; the leading "" turns each number into text.
    	mileageEdit.setText("" + NumberParser.toDisplayValue(section.getMileage()));
    	elevationEdit.setText("" + NumberParser.toDisplayValue(section.getElevation()));
    	radiusEdit.setText("" + NumberParser.toDisplayValue(section.getRadius()));
    	
    	builder.setIcon(R.drawable.menu_icon_3_pressed);
    	builder.setTitle(R.string.dialog_title_road_broken_chain);
		builder.setView(dialogView);
		builder.setCancelable(false);
		// The listener receives the selected position, so the result is written back to that same
		// entry.
		builder.setPositiveButton(R.string.button_ok, new VerticalCurveEditListener(this, position));
		builder.setNegativeButton(R.string.button_cancel, new VerticalCurveDismissListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
    }
    
    private void cancel()
    {
    	// Only the local copy is dropped; the store is left untouched because only saveAndFinish
    	// writes to it.
    	sections.clear();
    	finish();
    }
    
    // 控制弹出窗口本身是否关闭
    protected void setDialogShowing(boolean shown, DialogInterface dialog)
    {
    	try
    	{
    		// Reflection writes the private mShowing field declared on the superclass of the
    		// dialog's runtime class; any failure, such as that field not existing, is only
    		// printed and the dialog is left as it was.
    		Class superclass = dialog.getClass().getSuperclass();
    		java.lang.reflect.Field field = superclass.getDeclaredField("mShowing");
    		
    		field.setAccessible(true);
    		field.set(dialog, shown);
    	}
    	catch (Exception e) 
    	{
    		e.printStackTrace();
		}
    }
    
	@Override
	public void finish()
	{
		Intent intent = new Intent();
		// Every exit path returns result code 10 with an empty intent.
		this.setResult(10, intent);
		
		super.finish();
	}

	@Override
	protected ArrayList loadItems(View head) 
	{
		// Seven header columns; their order must match the seven values built in loadChildren.
		ArrayList views = new ArrayList();
		
		views.add(((TextView)head.findViewById(R.id.serial_Number)));
		views.add(((TextView)head.findViewById(R.id.textView_Mileage)));
		views.add(((TextView)head.findViewById(R.id.textView_Height)));
		views.add(((TextView ) head.findViewById(R.id.textView_Radius)));
		views.add(((TextView) head.findViewById(R.id.textView_Ratio1)));
		views.add(((TextView) head.findViewById(R.id.textView_Ratio2)));
		views.add(((TextView)head.findViewById(R.id.textView_Tlength)));

		return views;
	}
	
	@Override
	protected int getCount() 
	{
		return sections.size();
	}

	@Override
	protected ArrayList loadChildren(int position) 
	{
		tagVtcSectionItem section = (tagVtcSectionItem)sections.get(position);
		ArrayList values = new ArrayList();
		
		// Serial numbers start at 1, so position 0 shows "1".
		values.add(position + 1 + "");
		values.add(formatter.format(NumberParser.toDisplayValue(section.getMileage())));
		// Three decimals with a dot separator, so 12.3456 becomes "12.346".
		values.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", (NumberParser.toDisplayValue(section.getElevation()))));
		values.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", (NumberParser.toDisplayValue(section.getRadius()))));
		// The slope ratios are multiplied by 100, so a ratio of 0.025 is shown as "2.500".
		values.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", (section.getSlopeRatio1() * 100.0)));
		values.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", (section.getSlopeRatio2() * 100.0)));
		values.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(section.getTLength())));
		
		return values;
	}

	@Override
	protected void refreshData() 
	{
		// Only the local list is emptied; the store changes only if OK is pressed later.
		sections.clear();
		refreshList();
	}

	@Override
	protected void deleteItem(int position) 
	{
		// Later rows shift down one place, and the serial numbers are rebuilt on refresh.
		sections.remove(position);
		refreshList();
	}
}
