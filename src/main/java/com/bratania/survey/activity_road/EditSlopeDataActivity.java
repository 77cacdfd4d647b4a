/*
 * Edits one slope group, a SegmentGroup of SegmentItems, in one of four slope lists of
 * RoadStakeBase. The intent extra Type chooses the list: 0 left cut, 1 left fill, 2 right cut, 3
 * right fill. In edit mode the group at Position is taken from that list; in add mode a new group
 * is built with its closed and kind flags derived from the type. Items are shown by the
 * CommonListActivity base and edited in a dialog whose spinner switches the field labels. OK
 * stores the offset and puts the group into the list, and every exit through this class's finish
 * sorts that list and returns result 10.
 */
package com.bratania.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.R;

import java.util.ArrayList;
import java.util.Locale;

public class EditSlopeDataActivity extends CommonListActivity implements View.OnClickListener, 
AdapterView.OnItemSelectedListener
{
	/**
	 * Read from the intent in onCreate; the defaults are false and -1.
	 */
	private boolean editMode = false;
	private int position = -1;
	private ArrayList slopeList = null;
	
	/**
	 * Set in onCreate before super.onCreate; getCount and the other list callbacks read its items.
	 */
	SegmentGroup slopeGroup = null;
	Spinner typeSpinner;
	/**
	 * Kept so onItemSelected can relabel the boxes of the dialog that is currently open.
	 */
	View dialogView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		itemLayoutRes = R.layout.road_slope_edit_item_head;
		layoutRes = R.layout.road_slope_edit_item_activity;
		
		Intent intent = this.getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);
		
		int type = intent.getIntExtra("Type", -1);
		
		if (type == 0)
		{
			this.slopeList = RoadStakeBase.getInstance().getLeftCutSlopes();
		}
		else if (type == 1)
		{
			this.slopeList = RoadStakeBase.getInstance().getLeftFillSlopes();
		}
		else if (type == 2)
		{
			this.slopeList = RoadStakeBase.getInstance().getRightCutSlopes();
		}
		else if (type == 3)
		{
			this.slopeList = RoadStakeBase.getInstance().getRightFillSlopes();
		}
		else
		{
			this.slopeList = null;
		}
		
		// With no list there is nothing to edit. super.finish is called directly so that this
		// class's finish, which sorts slopeList and sets a result, is skipped.
		if (this.slopeList == null)
		{
			super.finish();
			return;
		}
		else
		{
			if (editMode)
			{
				// If position is not below the list size, slopeGroup stays null and the screen
				// closes.
				if (position < this.slopeList.size())
				{
					// The group is taken by reference from slopeList, so item changes made here
					// alter that same object.
					this.slopeGroup = (SegmentGroup)this.slopeList.get(position);
				}
				
				if (slopeGroup == null)
				{
					super.finish();
					return;
				}
			}
			else
			{
				this.slopeGroup = new SegmentGroup();
				
				// Right-side types get closed true and fill types get kind 1; for example, type 3
				// gives closed true and kind 1, and type 0 gives false and 0.
				this.slopeGroup.closed = ((type == 2 || type == 3) ? true : false);
				this.slopeGroup.kind = ((type == 1 || type == 3) ? 1 : 0);
			}
		}
		
		// Called only once slopeGroup is set, because the list callbacks read slopeGroup.items.
		super.onCreate(savedInstanceState);
		initViews();
		
		this.refreshList();
	}
	
	private void initViews()
	{
		Button button = (Button)this.findViewById(R.id.btn_back);
		
		// Each button is wired only if the layout contains it.
		if (button != null)
		{
			button.setOnClickListener(this);
		}
		
		button = (Button)this.findViewById(R.id.button1);
		
		if (button != null)
		{
			button.setOnClickListener(this);
		}
		
		button = (Button)this.findViewById(R.id.button2);
		
		if (button != null)
		{
			button.setOnClickListener(this);
		}
		
		button = (Button)this.findViewById(R.id.button3);
		
		if (button != null)
		{
			button.setOnClickListener(this);
		}
		
		button = (Button)this.findViewById(R.id.button4);
		
		if (button != null)
		{
			button.setOnClickListener(this);
		}
		
		if (editMode)
		{
			setTextById(R.id.TextView_Title, this.getString(R.string.title_road_slope_edit));
			// In edit mode the mileage box is prefilled with the group's offset, converted to a
			// display value.
			setTextById(R.id.editText_Mileage, "" + NumberParser.toDisplayValue(this.slopeGroup.offset));
		}
		else
		{
			setTextById(R.id.TextView_Title, this.getString(R.string.title_road_slope_add));
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				cancel();
				break;
				
			case R.id.button1:
				showAddDialog();
				break;
				
			case R.id.button2:
				editSelected();
				break;
				
    		case R.id.button3:
    			confirmDelete();
    			break;
    			
    		case R.id.button4:
    			saveAndFinish();
    			break;
		}
	}
	
	private void editSelected()
	{
		if (this.getSelectedPosition() < 0)
		{
			showToastResource(R.string.toast_select_item_edit);
			return;
		}
		else
		{
			showElementDialog(getSelectedPosition());
		}
	}
	
	private void showAddDialog()
	{
		showElementDialog(-1);
	}
	
	/**
	 * An elementIndex of -1 means a new item; otherwise it indexes slopeGroup.items.
	 */
	private void showElementDialog(int elementIndex)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	LayoutInflater inflater = LayoutInflater.from(this);
    	this.dialogView = inflater.inflate(R.layout.road_slope_edit_item_add, null);
    	
    	typeSpinner = (Spinner)this.dialogView.findViewById(R.id.spinner_type);
    	
    	// The order matters: the spinner index is used as item.kind, with 0 for slope and 1 for
    	// platform.
    	String[] typeList = new String[]{
    			this.getString(R.string.string_road_slope_element_slope),
    			this.getString(R.string.string_road_slope_element_platform),
    	};
    	
    	EditSlopeDataAdapter adapter = new EditSlopeDataAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, typeList);
    	typeSpinner.setAdapter(adapter);
    	typeSpinner.setSelection(0);
    	typeSpinner.setOnItemSelectedListener(this);
    	
    	EditText value1Edit = (EditText)this.dialogView.findViewById(R.id.editText2);
    	EditText value2Edit = (EditText)this.dialogView.findViewById(R.id.editText3);
    	
    	if (elementIndex >= 0)
    	{
    		SegmentItem item = this.slopeGroup.items.get(elementIndex);
    		
    		// Selecting the item's kind also moves the spinner to the matching entry.
    		typeSpinner.setSelection(item.kind);
    		
    		if (item.kind == 0)
    		{
    	    	value1Edit.setText("" + NumberParser.toDisplayValue(item.value));
    	    	// A slope shows its value converted for display and its raw ratio.
    	    	value2Edit.setText("" + item.ratio);
    		}
    		else
    		{
    	    	value1Edit.setText("" + NumberParser.toDisplayValue(item.baseLength));
    	    	// A platform shows its base length and its ratio multiplied by 100, so 0.02 is
    	    	// shown as 2.0.
    	    	value2Edit.setText("" + (item.ratio * 100.0));
    		}
    	}
    	else
    	{
    		// 添加斜坡的项时，如果前一个是斜坡，则自动将后一个设置成平台
    		if (this.slopeGroup.items.size() > 0)
    		{
    			// Only the last item is checked; if the list is empty or the last item is a
    			// platform, the spinner stays on slope.
    			SegmentItem item = this.slopeGroup.items.get(this.slopeGroup.items.size() - 1);
    			
    			if (item.kind == 0)
    			{
            		typeSpinner.setSelection(1);
    			}
    		}
    	}
    	
    	builder.setIcon(R.drawable.menu_icon_3_pressed);
    	builder.setTitle(R.string.string_road_slope_element_slope);
		builder.setView(dialogView);
		builder.setCancelable(false);
		// The save listener receives elementIndex, so -1 tells it to add and any other value tells
		// it which item to replace.
		builder.setPositiveButton(R.string.button_ok, new EditSlopeDataSaveListener(this, elementIndex));
		builder.setNegativeButton(R.string.button_cancel, new EditSlopeDataCloseListener(this));
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
    // 控制弹出窗口本身是否关闭
    protected void setDialogShowing(boolean shown, DialogInterface dialog)
    {
    	try
    	{
    		// Writes the private mShowing field on the superclass of the dialog's runtime class;
    		// any exception is only printed.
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
    
    private void saveAndFinish()
    {
    	// Reads the offset back from the mileage box with parseDisplayValue, the reverse of the
    	// toDisplayValue used to prefill it.
    	slopeGroup.offset = NumberParser.parseDisplayValue(getTextById(R.id.editText_Mileage));
    	
    	if (this.editMode)
    	{
    		// Edit mode replaces the entry at the original position; add mode appends the new
    		// group.
    		this.slopeList.set(this.position, this.slopeGroup);
    	}
    	else
    	{
    		this.slopeList.add(this.slopeGroup);
    	}
    	
		this.finish();
    }
    
    private void cancel()
    {
    	if (this.editMode)
    	{
    		// In edit mode the group taken at start is written back to its own slot; in add mode
    		// the new group is dropped.
    		this.slopeList.set(this.position, this.slopeGroup);
    	}
    	
    	this.finish();
    }
    
	@Override
	public void finish()
	{
		// Sorting runs on every exit through this method, cancel included.
		RoadStakeBase.getInstance().sortSlopes(this.slopeList);
		
		Intent intent = new Intent();
		this.setResult(10, intent);
		
		super.finish();
	}

	@Override
	protected ArrayList loadItems(View head) 
	{
		// Four header columns; their order matches the values built in loadChildren.
		ArrayList views = new ArrayList();
		
		views.add(((TextView)head.findViewById(R.id.serial_Number)));
		views.add(((TextView)head.findViewById(R.id.textView_Type)));
		views.add(((TextView)head.findViewById(R.id.textView_Height)));
		views.add(((TextView)head.findViewById(R.id.textView_SlopeRatio)));
		
		return views;
	}
	
	@Override
	protected int getCount() 
	{
		return this.slopeGroup.items.size();
	}

	@Override
	protected void refreshData() 
	{
		this.slopeGroup.items.clear();
		refreshList();
	}

	@Override
	protected void deleteItem(int position) 
	{
		this.slopeGroup.items.remove(position);
		refreshList();
	}

	@Override
	protected ArrayList loadChildren(int position) 
	{
		SegmentItem item = this.slopeGroup.items.get(position);
		ArrayList values = new ArrayList();
		
		values.add(String.valueOf(position + 1));
		
		// An item whose kind is neither 0 nor 1 gets only its serial number.
		if (item.kind == 0)
		{
			values.add(this.getString(R.string.string_road_slope_element_slope));
			values.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", (NumberParser.toDisplayValue(item.value))));
			values.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", (item.ratio)));
		}
		else if (item.kind == 1)
		{
			values.add(this.getString(R.string.string_road_slope_element_platform));
			values.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", (NumberParser.toDisplayValue(item.baseLength))));
			values.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", (item.ratio * 100.0)));
		}
		
		return values;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,	long id) 
	{
		// Here position is the spinner index, not the list field of the same name.
		switch (position)
		{
		case 0:
			((TextView)this.dialogView.findViewById(R.id.textView2)).setText(R.string.textview_road_slope_elevation);
			((TextView)this.dialogView.findViewById(R.id.textView3)).setText(R.string.textview_road_slope_ratio);
			break;
			
		case 1:
			((TextView)this.dialogView.findViewById(R.id.textView2)).setText(R.string.textview_road_cross_section_width);
			((TextView)this.dialogView.findViewById(R.id.textView3)).setText(R.string.textview_road_cross_section_slope);
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) 
	{
	}
}
