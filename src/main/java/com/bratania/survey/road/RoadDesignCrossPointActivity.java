/*
 * Lets the user keep a working list of road intersect items, add or change one in an editor,
 * delete one after confirmation, and run the intersect design calculation in RoadStakeBase, then
 * either open the node list or just close. onCreate fills intersectItems from RoadStakeBase, and
 * the editor, delete and item-click listeners are all given the activity. refreshList redraws the
 * list after their results come back. The export dialog keeps make type, interval and offset in
 * fields; when a file path returns under request code 4, onActivityResult applies them to
 * RoadStakeBase, recalculates and writes the stake file. Each close path in this code goes through
 * finish, which reports result code 10.
 */
package com.bratania.survey.road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagIntersectItem;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.survey.activity_road.RoadStakeBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Edits the intersect list of the current road. The list is copied out of RoadStakeBase on creation
 * and written back only by the back button.
 */
public class RoadDesignCrossPointActivity extends GeoBaseActivity implements View.OnClickListener{
	private ListView intersectList;
	/**
	 * Working copy of RoadStakeBase's intersect items. saveIntersectsAndExit writes it back in this
	 * order.
	 */
	private ArrayList intersectItems;
	/**
	 * Built in onCreate from the activity and a row layout, not from intersectItems. Its selected
	 * position drives edit, delete and the Position extra; a negative value means nothing is
	 * selected, and it is set to -1 after an add.
	 */
	IntersectAdapter adapter;
	/**
	 * Content of the latest export dialog, kept in a field so it stays reachable from the activity
	 * after showExportDialog returns; each new dialog replaces it.
	 */
	View dialogView;	
    /**
     * Export settings. They prefill the export dialog and are applied to RoadStakeBase only when an
     * export path comes back. 0 and 1 are the two spinner entries passed to eMakeType.swigToEnum.
     */
    int makeTypeIndex = 0;
    /**
     * Defaults shown in the export dialog's interval and offset boxes; they live only in this
     * activity instance.
     */
    double mileageInterval = 100.0;
    double offset = 0.0;
    RelativeLayout titleLayout;
   	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews has to run before setAdapter below, because intersectList is null until
        // initViews looks it up.
        this.setContentView(R.layout.point_road_cross_way);
        initViews();
        setTextById(R.id.editText3,RoadStakeBase.getInstance().getRoadName());
        // Each pass allocates a new tagIntersectItem for GetIntersectItem to fill, so every list
        // entry is its own object. A count of 0 leaves the list empty.
        intersectItems = new ArrayList();
        for(int i = 0;i<RoadStakeBase.getInstance().GetIntersectCount();i++){
        	tagIntersectItem item = new tagIntersectItem();
        	RoadStakeBase.getInstance().GetIntersectItem(i, item);
        	intersectItems.add(item);
        }
        adapter = new IntersectAdapter(this,this,R.layout.eight_item);
        intersectList.setAdapter(adapter);
        refreshList();
    }

    /**
     * Registers this activity as click listener for the eight buttons that onClick dispatches on;
     * findViewById returns null for an id the layout lacks, which would throw here.
     */
    private void initViews(){
    	Button button = (Button)findViewById(R.id.button1);
		button.setOnClickListener(this);
		button = (Button)findViewById(R.id.button2);
		button.setOnClickListener(this);
		button = (Button)findViewById(R.id.button3);
		button.setOnClickListener(this);
		button = (Button)findViewById(R.id.button4);
		button.setOnClickListener(this);
		button = (Button)findViewById(R.id.btn_back);
		button.setOnClickListener(this);
		button = (Button)findViewById(R.id.btn_help);
		button.setOnClickListener(this);
		button = (Button)findViewById(R.id.button5);
		button.setOnClickListener(this);
		button = (Button)findViewById(R.id.button6);
		button.setOnClickListener(this);
		
		// The title bar is made focusable and clickable so it takes touches; it and the list each
		// get their own CrossPointTouchListener instance.
		titleLayout = (RelativeLayout)findViewById(R.id.title);
		titleLayout.setFocusable(true);
        titleLayout.setClickable(true);
        titleLayout.setOnTouchListener(new CrossPointTouchListener(this));
		
		
		intersectList = (ListView)this.findViewById(R.id.listView2);
        intersectList.setOnTouchListener(new CrossPointTouchListener(this));
        intersectList.setOnItemClickListener(new CrossPointItemClickListener(this));
    }

	/**
	 * Only tells the adapter to redraw; it does not reload intersectItems from RoadStakeBase.
	 */
	public void refreshList(){
		adapter.notifyDataSetChanged();
	}
    @Override
	public void onClick(View view) {
		switch(view.getId()){
		// Back is the only path that copies the working list into RoadStakeBase.
		case R.id.btn_back:	//返回
			saveIntersectsAndExit();
			break;
		case R.id.btn_help://显示帮助信息
			showHelpDialog();
			break;
		case R.id.button1://新增
			addItem();
			break;
		case R.id.button2://修改
			editItem();
			break;
		case R.id.button3://删除
			confirmDelete();
			break;
		case R.id.button4://开始放样	
			calculateAndShowNodes();
			break;
		case R.id.button5://导出数据
			showExportDialog();
			break;
		case R.id.button6://计算
			calculateAndFinish();
			break;
		default:
			break;
		}		
	}

	/**
	 * Builds a new dialog and view on every call and prefills them from makeTypeIndex,
	 * mileageInterval and offset, so the last chosen export settings reappear.
	 */
	private void showExportDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	LayoutInflater factory = LayoutInflater.from(this);
    	dialogView = factory.inflate(R.layout.flat_curve_export_data, null);
    	
    	Spinner spinner = (Spinner)dialogView.findViewById(R.id.spinner_type);
		String[] item = new String[]{
				getString(R.string.make_type_integral_mark),
				getString(R.string.make_type_integral_space)				
				};		
		CrossPointAdapter makeTypeAdapter = 
				new CrossPointAdapter(this,this, android.R.layout.simple_spinner_dropdown_item, item);
		spinner.setAdapter(makeTypeAdapter);	
		spinner.setSelection(makeTypeIndex);	
		
    	EditText interval = (EditText)dialogView.findViewById(R.id.editText1);
    	EditText offsetText = (EditText)dialogView.findViewById(R.id.editText2);  
    	// Both values go through NumberParser.toDisplayValue and are printed with three decimals
    	// under a fixed locale, so the separator does not follow the device locale.
    	interval.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(mileageInterval)));
    	offsetText.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(offset)));
    	
    	builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.road_export_data);
		builder.setView(dialogView); 
    	// Not cancelable, so the dialog closes only through its OK or Cancel button.
    	builder.setCancelable(false);		
    	builder.setPositiveButton(R.string.button_ok, 		
    			new CrossPointFileSelectListener(this));
    	builder.setNegativeButton(R.string.button_cancel, 
    			new CrossPointOkListener(this)); 
		builder.create().show(); 
	}

	/**
	 * Uses reflection to write the private mShowing flag declared in the dialog's direct
	 * superclass; if the field is absent or cannot be set, the exception is printed and the dialog
	 * is left as it was.
	 */
	protected void setDialogShowing(boolean bShow, DialogInterface dialog) {
		try {
		Field field = dialog.getClass().getSuperclass()
		.getDeclaredField("mShowing");
		field.setAccessible(true);
		field.set(dialog, bShow);
		} catch (Exception ex) {
		ex.printStackTrace();
		}
	}
	
	private void showHelpDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.menu_icon_3_pressed);		
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(R.string.Prompt_help_intersection);		
		builder.setPositiveButton(R.string.button_ok,
				new CrossPointCancelListener(this));
		builder.show();
	}
	
	/**
	 * Clears RoadStakeBase first, so the working list replaces the stored intersects instead of
	 * being appended; an empty working list leaves RoadStakeBase with none.
	 */
	private void saveIntersectsAndExit(){
		RoadStakeBase.getInstance().IntersectClear();
        for(int i=0;i<intersectItems.size();i++){
        	RoadStakeBase.getInstance().AddIntersectItem((tagIntersectItem)intersectItems.get(i));
        }
        finish();
	}
	
	/**
	 * Request code 2 makes onActivityResult refresh the list while keeping the current selection
	 * when the editor returns 11.
	 */
	private void editItem(){
		int pos = adapter.getSelectedPosition();
		if(pos < 0){
			showToastResource(R.string.toast_select_item_edit);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("EditMode", true);
		intent.putExtra("Position", pos);		
		intent.setClass(this, EditCrossPointActivity.class);
		startActivityForResult(intent,2);
	}
	
	/**
	 * Unlike editItem, no selection is needed here: a negative pos is sent unchanged in Position.
	 * Request code 1 makes onActivityResult clear the selection when the editor returns 11.
	 */
	private void addItem(){		
		int pos = adapter.getSelectedPosition();
		Intent intent = new Intent();
		intent.putExtra("EditMode", false);
		intent.putExtra("Position", pos);		
		intent.setClass(this, EditCrossPointActivity.class);
		startActivityForResult(intent,1);
	}

	/**
	 * intersectItems is not copied into RoadStakeBase here, so the calculation sees only what
	 * RoadStakeBase already holds. On success the design type is stored before
	 * RoadNodeListActivity opens; that screen reads it to decide whether to show its Switch
	 * button.
	 */
	private void calculateAndShowNodes(){
		// The count is read from RoadStakeBase, not from the working copy.
		if(RoadStakeBase.getInstance().GetIntersectCount()<=0){
			showToastResourceWithGravity(R.string.toast_intersection_element_zero,Gravity.CENTER);
			return;
		}			
		// Resets the offset to 0, because an earlier export may have left its own offset in
		// RoadStakeBase.
		RoadStakeBase.getInstance().SetOffset(0.0);
		if(eStakeErrorType.SUCCEED!=RoadStakeBase.getInstance().DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT)){
			showToastResourceWithGravity(R.string.toast_line_calculate_error,Gravity.CENTER);
			return;
		}
		RoadStakeBase.getInstance().setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT);
		Intent intent = new Intent();
		intent.setClass(this, RoadNodeListActivity.class);		
		startActivity(intent);
		finish(); //启动新活动后关闭此活动
	}
	
	/**
	 * Same checks and calculation as calculateAndShowNodes, but it closes without opening the node
	 * list; on either failure the screen stays open.
	 */
	private void calculateAndFinish(){
		if(RoadStakeBase.getInstance().GetIntersectCount()<=0){
			showToastResourceWithGravity(R.string.toast_intersection_element_zero,Gravity.CENTER);
			return;
		}	
		RoadStakeBase.getInstance().SetOffset(0.0);
		if(eStakeErrorType.SUCCEED!=RoadStakeBase.getInstance().DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT)){
			showToastResourceWithGravity(R.string.toast_line_calculate_error,Gravity.CENTER);
			return;
		}	
		RoadStakeBase.getInstance().setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT);
		finish();
	}
	
	/**
	 * Every close, whether after a save or a calculation, reports result 10 with an empty Intent.
	 */
	@Override
	public void finish(){
    	Intent intent = new Intent();
		setResult(10,intent);
    	super.finish();
	}

	/**
	 * The selected position is captured when the dialog is built and handed to
	 * CrossPointDeleteListener. Cancel passes a null listener, which only dismisses the dialog.
	 */
	private void confirmDelete(){
		int pos = adapter.getSelectedPosition();
		if(pos < 0){
			showToastResource(R.string.toast_select_item_delete);
			return;
		}		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(R.string.dialog_message_delete_coor_point);
		builder.setPositiveButton(R.string.button_ok,
				new CrossPointDeleteListener(this, pos));
		builder.setNegativeButton(R.string.button_cancel, null);
		builder.create().show();
	}
    
    /**
     * Dispatches on both codes. Request 1 or 2 with result 11 comes from the editor; request 4
     * with result 2 carries the export path in RootPath. Any other pair is ignored. Example: with
     * makeTypeIndex 1, interval 50.0 and offset 2.0, RoadStakeBase gets swigToEnum(1), 50.0 and
     * 2.0, then recalculates and exports.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	// After an add the selection drops to -1, so a later edit or delete needs a fresh pick.
    	if(resultCode == 11 && requestCode == 1){
    		adapter.setSelectedPosition(-1);
    		refreshList();
    	}else if(resultCode == 11 && requestCode ==2){
    		refreshList();
    	}else if(resultCode == 2 && requestCode ==4){	
			String filePath = data.getStringExtra("RootPath");
			// A missing path ends the export before any RoadStakeBase setting changes.
			if(filePath==null) return;
			// Make type, interval and offset must be set before DesignCalculate, because the
			// calculation uses them. The offset stays in RoadStakeBase afterwards.
			RoadStakeBase.getInstance().SetMakeType(eMakeType.swigToEnum(makeTypeIndex));
			RoadStakeBase.getInstance().SetMileageInterval(mileageInterval);
			RoadStakeBase.getInstance().SetOffset(offset);
			if(eStakeErrorType.SUCCEED!=RoadStakeBase.getInstance().DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT)){
				showToastResourceWithGravity(R.string.toast_line_calculate_error,Gravity.CENTER);
				return;
			}	
			// The export runs only after a successful calculation, and its boolean result picks
			// which toast is shown.
			if(RoadStakeBase.getInstance().exportStakeFile(filePath))
				showToastResourceWithGravity(R.string.toast_file_export_successed,Gravity.CENTER);
			else
				showToastResourceWithGravity(R.string.toast_export_failed,Gravity.CENTER);
    	}
    }
}
