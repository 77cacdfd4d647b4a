/*
 * Lets the user keep a working list of road element items, set a start point, add, edit or delete
 * elements, and run the element design calculation in RoadStakeBase, then open the node list or
 * just close. onCreate copies RoadStakeBase's elements into elementItems, and only the back button
 * writes them back. As long as RoadStakeBase holds no element, adding opens the start-point screen
 * instead of the element editor. Request codes 1 to 3 tell start-point, add and edit results apart
 * when they return 12. Request 4 brings back an export path; the stored export settings are then
 * applied, the design is recalculated and the stake file is written.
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
import com.pellatec.roadlib.tagElementItem;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.survey.activity_road.RoadStakeBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Edits the element list of the current road. The list is copied out of RoadStakeBase on creation
 * and written back only by the back button.
 */
public class RoadDesignElementActivity extends GeoBaseActivity implements View.OnClickListener{
	private ListView elementList;
	/**
	 * Working copy of RoadStakeBase's element items. saveElementsAndExit writes it back in this
	 * order.
	 */
	private ArrayList elementItems;
	/**
	 * Built in onCreate from the activity and a row layout. Its selected position feeds edit,
	 * delete and the Position extra; negative means no selection.
	 */
	ElementAdapter adapter;
	/**
	 * Latest export dialog content, kept in a field so it stays reachable after showExportDialog
	 * returns.
	 */
	View dialogView;	
    /**
     * Export choices: a spinner index for eMakeType.swigToEnum, a mileage step and an offset. They
     * reach RoadStakeBase only in the request-4 branch of onActivityResult.
     */
    int makeTypeIndex = 0;
    double mileageInterval = 100.0;
    double offset = 0.0;
    RelativeLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews has to come before setAdapter below, because elementList is null until
        // initViews finds it.
        this.setContentView(R.layout.point_road_xianyuan_way);
        initViews();
        setTextById(R.id.editText4,RoadStakeBase.getInstance().getRoadName());
        // A new tagElementItem is allocated per index for GetElementItem to fill, so the entries
        // are separate objects; a count of 0 leaves the list empty.
        elementItems=new ArrayList();
        for(int i = 0;i<RoadStakeBase.getInstance().GetElementCount();i++){
        	tagElementItem item = new tagElementItem();
        	RoadStakeBase.getInstance().GetElementItem(i, item);
        	elementItems.add(item);
        }  
        adapter = new ElementAdapter(this,this,R.layout.six_item);
        elementList.setAdapter(adapter);
        refreshList();
    }
    
    /**
     * Hooks the nine buttons that onClick handles, including button_StartPoint, which the
     * intersect screen lacks.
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
		button = (Button)findViewById(R.id.button_StartPoint);
		button.setOnClickListener(this);		
		button = (Button)findViewById(R.id.btn_help);
		button.setOnClickListener(this);
		button = (Button)findViewById(R.id.button5);
		button.setOnClickListener(this);
		button = (Button)findViewById(R.id.button6);
		button.setOnClickListener(this);
		
		// The title bar is made focusable and clickable so it takes touches; it and the list each
		// get their own ElementTouchListener.
		titleLayout = (RelativeLayout)findViewById(R.id.title);
		titleLayout.setFocusable(true);
        titleLayout.setClickable(true);
        titleLayout.setOnTouchListener(new ElementTouchListener(this));
		
		elementList = (ListView)this.findViewById(R.id.listView3);
        elementList.setOnTouchListener(new ElementTouchListener(this));
        elementList.setOnItemClickListener(new ElementItemClickListener(this));
    }

	/**
	 * Only asks the adapter to redraw; elementItems is not reloaded from RoadStakeBase.
	 */
	public void refreshList(){
		adapter.notifyDataSetChanged();
	}
    @Override
	public void onClick(View view) {
		// button_StartPoint opens the start-point screen directly, whatever the element count;
		// addItem goes there only when the count is 0.
		switch(view.getId()){
		case R.id.btn_back:	//返回
			saveElementsAndExit();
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
		case R.id.button_StartPoint:	
			pickStartPoint();
			break;			
		default:
			break;
		}		
	}

	/**
	 * Rebuilds the dialog on each call and prefills the spinner and both boxes from the stored
	 * export fields.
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
		ElementNameAdapter makeTypeAdapter = 
				new ElementNameAdapter(this,this, android.R.layout.simple_spinner_dropdown_item, item);
		spinner.setAdapter(makeTypeAdapter);	
		spinner.setSelection(makeTypeIndex);	
		
    	EditText interval = (EditText)dialogView.findViewById(R.id.editText1);
    	EditText offsetText = (EditText)dialogView.findViewById(R.id.editText2);  
    	// Values go through NumberParser.toDisplayValue and are printed with three decimals under
    	// a fixed locale, independent of the device locale.
    	interval.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(mileageInterval)));
    	offsetText.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(offset)));
    	
    	builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.road_export_data);
		builder.setView(dialogView); 
    	// Not cancelable, so only the two buttons close the dialog.
    	builder.setCancelable(false);		
    	builder.setPositiveButton(R.string.button_ok, 		
    			new ImportClickListener(this));
    	builder.setNegativeButton(R.string.button_cancel, 
	    			new ConfirmClickListener(this)); 
		builder.create().show(); 
	}

	/**
	 * Writes the private mShowing flag of the dialog's direct superclass by reflection; on any
	 * failure the exception is printed and nothing else happens.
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
		builder.setMessage(R.string.Prompt_help_element);		
		builder.setPositiveButton(R.string.button_ok,
				new DismissClickListener(this));
		builder.show();
	}

	/**
	 * Clearing first makes the saved list replace RoadStakeBase's elements rather than extend
	 * them, keeping the working order.
	 */
	private void saveElementsAndExit(){
		RoadStakeBase.getInstance().ElementClear();
        for(int i=0;i<elementItems.size();i++){
        	RoadStakeBase.getInstance().AddElementItem((tagElementItem)elementItems.get(i));
        }	
        finish();
	}

	/**
	 * Unlike the intersect screen, there is no element-count check; only a non-SUCCEED result
	 * stops it. The offset is zeroed because an export leaves its own offset in RoadStakeBase.
	 */
	private void calculateAndShowNodes(){		
		RoadStakeBase.getInstance().SetOffset(0.0);
		if(eStakeErrorType.SUCCEED!=RoadStakeBase.getInstance().DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT)){
			showToastResourceWithGravity(R.string.toast_line_calculate_error,Gravity.CENTER);
			return;
		}
		RoadStakeBase.getInstance().setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
		Intent intent = new Intent();
		intent.setClass(this, RoadNodeListActivity.class);		
		startActivity(intent);
		finish(); //启动新活动后关闭此活动
	}

	/**
	 * Same calculation as calculateAndShowNodes, but it closes without opening the node list; a
	 * failed calculation keeps the screen open.
	 */
	private void calculateAndFinish(){
		RoadStakeBase.getInstance().SetOffset(0.0);
		if(eStakeErrorType.SUCCEED!=RoadStakeBase.getInstance().DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT)){
			showToastResourceWithGravity(R.string.toast_line_calculate_error,Gravity.CENTER);
			return;
		}	
		RoadStakeBase.getInstance().setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
		finish();
	}

	/**
	 * Request code 3 makes a result of 12 refresh the list without touching the selection.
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
		intent.setClass(this, EditElementActivity.class);
		startActivityForResult(intent,3);
	}
	/**
	 * Request code 2 is the only one whose result of 12 clears the selection.
	 */
	private void addItem(){
		// While RoadStakeBase has no elements, the start-point screen opens instead of the element
		// editor.
		if(RoadStakeBase.getInstance().GetElementCount()==0){
			showToastResource(R.string.toast_input_start_coordinate_parameter);
			pickStartPoint();
			return;
		}
		// No selection is required; a negative pos is sent in Position unchanged.
		int pos = adapter.getSelectedPosition();
		Intent intent = new Intent();
		intent.putExtra("EditMode", false);
		intent.putExtra("Position", pos);		
		intent.setClass(this, EditElementActivity.class);
		startActivityForResult(intent,2);
	} 	
	/**
	 * Request code 1; when it returns 12 the list is only refreshed.
	 */
	private void pickStartPoint(){
		Intent intent = new Intent();
		intent.setClass(this, EditElementStartPointActivity.class);
		startActivityForResult(intent, 1);		
	}
	
	/**
	 * Any close reports result 10 with an empty Intent, including after a save or a calculation.
	 */
	@Override
	public void finish(){
    	Intent intent = new Intent();
		setResult(10,intent);
    	super.finish();
	}

	/**
	 * The position is fixed when the dialog is built and passed to DeleteElementClickListener;
	 * Cancel goes to NoopClickListener.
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
				new DeleteElementClickListener(this, pos));
		builder.setNegativeButton(R.string.button_cancel,
			new NoopClickListener(this));
		builder.create().show();
	}
    
    /**
     * Handles only the four code pairs below; any other result, such as a canceled editor, changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	if(resultCode == 12 && requestCode == 1){
    		refreshList();
    	}else if(resultCode == 12 && requestCode ==2){
    		// Clearing the selection after an add means the next edit or delete needs a new pick.
    		adapter.setSelectedPosition(-1);
    		refreshList();
    	}else if(resultCode == 12 && requestCode ==3){
    		refreshList();
    	}else if(resultCode == 2 && requestCode ==4){
			String filePath = data.getStringExtra("RootPath");
			// Without a path the export stops before any RoadStakeBase setting changes.
			if(filePath==null) return;
			// These settings must be applied before DesignCalculate. The offset stays in
			// RoadStakeBase afterwards.
			RoadStakeBase.getInstance().SetMakeType(eMakeType.swigToEnum(makeTypeIndex));
			RoadStakeBase.getInstance().SetMileageInterval(mileageInterval);
			RoadStakeBase.getInstance().SetOffset(offset);
			if(eStakeErrorType.SUCCEED!=RoadStakeBase.getInstance().DesignCalculate(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT)){
				showToastResourceWithGravity(R.string.toast_line_calculate_error,Gravity.CENTER);
				return;
			}
			// The file is written only after a successful calculation, and the boolean result
			// picks the toast.
			if(RoadStakeBase.getInstance().exportStakeFile(filePath))
				showToastResourceWithGravity(R.string.toast_file_export_successed,Gravity.CENTER);
			else
				showToastResourceWithGravity(R.string.toast_export_failed,Gravity.CENTER);
    	}
    }
}
