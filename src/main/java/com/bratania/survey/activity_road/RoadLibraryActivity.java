/*
 * Screen listing the road library from RoadLibraryManager and routing each button to a road
 * workflow: creating or importing a design, editing the selected entry in the editor matching its
 * file suffix, deleting it, or choosing a stakeout type. The chosen stakeout type opens the file
 * in RoadStakeoutManager and computes the design, then either sets the stake mode at once or first
 * opens a settings or bridge line screen, whose result code 30 comes back through onActivityResult
 * to finish the setup. Request code 3 serves both the file picker and point stakeout settings; the
 * result code tells them apart.
 */
package com.bratania.survey.activity_road;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.base.LicenseManager;
import com.bratania.base.TemplateSelectDialog;
import com.bratania.base.TemplateSelectListener;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.road.BridgeLineLibraryManageActivity;
import com.bratania.survey.road.RoadDesignCrossPointActivity;
import com.bratania.survey.road.RoadDesignElementActivity;
import com.bratania.survey.road.RoadStakeoutSettingActivity;

import java.io.File;
import java.util.ArrayList;

public class RoadLibraryActivity extends CommonListActivity implements View.OnClickListener,TemplateSelectListener {
	/**
	 * Taken from the RoadLibraryFlag extra, default -1; when it is 0, each completed stakeout
	 * setup also starts MainSurveyActivity in road stakeout work mode before finishing, otherwise
	 * the screen just finishes.
	 */
	private int launchFlag = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The inherited layout fields are set before super.onCreate, ahead of the base list
		// activity's own setup.
		itemLayoutRes = R.layout.point_road_filetitle;
		layoutRes = R.layout.point_road_activity_main;
		super.onCreate(savedInstanceState);
		
		launchFlag = getIntent().getIntExtra("RoadLibraryFlag", -1);
		initViews();
		refreshList();
	}
	
	private void initViews() {
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		findViewById(R.id.button5).setOnClickListener(this);
		findViewById(R.id.button6).setOnClickListener(this);
	    findViewById(R.id.button_back).setOnClickListener(this);
	}
	
	/**
	 * Returns the row's number, name and path views in the same order as the strings built by
	 * loadChildren.
	 */
	@Override
	protected ArrayList loadItems(View v) {
		ArrayList views = new ArrayList<View>();
		views.add(v.findViewById(R.id.line_number));
		views.add(v.findViewById(R.id.line_name));
		views.add(v.findViewById(R.id.filepath));
		return views;
	}

	@Override
	protected int getCount() {
		return RoadLibraryManager.getInstance().getCount();
	}

	@Override
	protected ArrayList loadChildren(int pos) {
		RoadLibraryItem item = RoadLibraryManager.getInstance().getItem(pos);	
		ArrayList<String> list = new ArrayList<String>();
		// Row numbers are 1-based, so position 0 shows 1.
		list.add(String.valueOf(pos + 1));
		list.add(item.name);
		// A path starting with '@' and longer than four characters is shown with the '@' replaced
		// by the project directory, so '@/a.rec' shows as that directory followed by '/a.rec'.
		if( item.filePath.length() > 4 && item.filePath.charAt(0) == '@' ) {
			list.add(ProjectManager.getInstance().getProjectDir() + item.filePath.substring(1));
		}else {
			list.add(item.filePath);
		}
		return list;
	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected void deleteItem(int position) {
		// removeItem also deletes the entry's own file; the library file is then rewritten from
		// the remaining items so the removal persists.
		RoadLibraryManager.getInstance().removeItem(position);
		refreshList();
		// 重写一下用户方案库文件
		RoadLibraryManager.getInstance().rewriteLibrary();
	}
	
	// 单击事件响应
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Starts a new design: RoadStakeBase is reset before RoadDesignActivity opens with
			// request 0.
			Intent intent = new Intent();
			intent.setClass(this, RoadDesignActivity.class);
			RoadStakeBase.getInstance().reset();
			startActivityForResult(intent, 0);
			break;
		case R.id.button2:
			openFileSelector();
			break;
		case R.id.button3:
			editSelectedItem();
			break;
		case R.id.button4:
			// Deleting needs a selected row within range; otherwise a centred toast asks for one.
			if(getSelectedPosition() < 0 || getSelectedPosition() >= getCount())
			{
				Toast toast = Toast.makeText(this, R.string.toast_select_item_delete, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			confirmDelete();
			break;
		case R.id.button5:
			showStakeTypeDialog();
			break;
		case R.id.button6:
            // Clears any active stakeout before closing, while the back button closes without
            // touching it.
            RoadStakeoutManager.getStakeoutInstance().resetStakeout();
			finish();
			break;
		case R.id.button_back:
			finish();
			break;
		}
	}
	/**
	 * Offers the five stakeout types for the selected entry; the reply arrives in onItemSelected
	 * through the TemplateSelectListener this activity implements.
	 */
	private void showStakeTypeDialog(){
		if(getSelectedPosition() < 0)
	    {
	    	showToastResource(R.string.toast_road_select_please);
	        return;
	    }
	    if( getSelectedPosition() < 0 || getSelectedPosition() >= getCount() )
	    {
	    	showToastResource(R.string.toast_road_select_please);
	    	return;
	    }
	    ArrayList itemList = new ArrayList<String>();
	    itemList.add( getString(R.string.string_array_item_roadway));
	    itemList.add( getString(R.string.string_array_item_road_by_point) );
	    itemList.add( getString(R.string.string_array_item_measure_cross_section) );
	    itemList.add( getString(R.string.string_array_item_road_construction_stakeout) );
	    itemList.add( getString(R.string.string_array_item_road_bridge_line_stakeout) );

	    // Dialog id 2 is the id onItemSelected checks. The order of itemList fixes the pos values
	    // 0 to 4 handled there.
	    TemplateSelectDialog selectDialog = TemplateSelectDialog.newInstance(LicenseManager.getLocalizedString(R.string.string_data_type), itemList, 2);
	    selectDialog.setListener(this);
	    selectDialog.show(getFragmentManager(), "Dialog");

	}
	/**
	 * Chooses the editor by a case-sensitive path suffix: RP opens the cross point editor and LE
	 * the element editor, both with EditMode true and the row position, and rec opens the general
	 * design screen; any other suffix, such as RE or IP from the file picker, does nothing.
	 */
	private void editSelectedItem(){
		int pos = getSelectedPosition();
		if(pos < 0 || pos >= getCount())
		{
			showToastResource(R.string.toast_select_item_edit);
			return;
		}
		
		RoadLibraryItem item = RoadLibraryManager.getInstance().getItem(pos);
		Intent intent;
		// The reset happens before any loader runs, so it also applies when the load then fails.
		RoadStakeBase.getInstance().reset();
		if(item.filePath.endsWith("RP")){
			boolean success = RoadStakeBase.getInstance().loadIntersectFile(item.filePath);
			if(!success)
			{
			    showToastResource(R.string.toast_file_format_error);
				return;
			}
			intent = new Intent();
			intent.setClass(this, RoadDesignCrossPointActivity.class);
			intent.putExtra("EditMode", true);
			intent.putExtra("Position", getSelectedPosition());
			startActivityForResult(intent, 0);
		}else if(item.filePath.endsWith("LE")){
			boolean success = RoadStakeBase.getInstance().loadElementFile(item.filePath);
			if(!success)
			{
			    showToastResource(R.string.toast_file_format_error);
				return;
			}
			intent = new Intent();
			intent.setClass(this, RoadDesignElementActivity.class);
			intent.putExtra("EditMode", true);
			intent.putExtra("Position", getSelectedPosition());
			startActivityForResult(intent, 0);
		}else if( item.filePath.endsWith("rec") ) {
			// The road name is set before loadRoadXml and stays set even if the load fails.
			RoadStakeBase.getInstance().setRoadName(item.name);
			boolean success = RoadStakeBase.getInstance().loadRoadXml(item.filePath);
			if(!success)
			{
			    showToastResource(R.string.toast_file_format_error);
				return;
			}
			intent = new Intent();
			intent.setClass(this, RoadDesignActivity.class);
			intent.putExtra("Position", getSelectedPosition());
			startActivityForResult(intent, 0);
		}

	}
	/**
	 * Lets the user pick an input file under the app input directory, filtered to the listed
	 * patterns, with request 3; onActivityResult treats request 3 with result code 2 as this pick.
	 */
	private void openFileSelector(){
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> extList = new ArrayList<String>();
		extList.add("*.RE");
		extList.add("*.LE");
		extList.add("*.RP");
		extList.add("*.IP");
		extList.add("*.rec");
		intent.putExtra("RootPath", ProjectManager.getInstance().getAppInputDir());
		intent.putStringArrayListExtra("FileFormatList", extList);
		startActivityForResult(intent, 3);
	}
	/**
	 * pos follows the order of itemList in showStakeTypeDialog: 0 roadway, 1 by point, 2 cross
	 * section, 3 construction, 4 bridge line.
	 */
	@Override
	public void onItemSelected(int id, int pos, ArrayList param) {
		if(id == 2){
			String fileName = RoadLibraryManager.getInstance().getItem(getSelectedPosition()).filePath;
			 // Unlike loadChildren, the '@' prefix is expanded here without the length check.
			 if( fileName.charAt(0) == '@' ) {
				 fileName = ProjectManager.getInstance().getProjectDir() + fileName.substring(1);
			 }
		     File file = new File(fileName);
		     // A missing file removes the entry from the list and opens nothing.
		     if(!file.exists()){
				showToastResource(R.string.toast_file_select_not_exist);
		    	RoadLibraryManager.getInstance().removeItem(getSelectedPosition());
		    	refreshList();
		    	return;
		     }
	         boolean success = RoadStakeoutManager.getStakeoutInstance().openRoadFile(fileName);
			 if(!success)
			 {
			    showToastResource(R.string.toast_file_format_error);
				return;
			 }
			 // A null design type stops here with the not-flat-curve toast, before any stake mode
			 // changes.
			 if(RoadStakeoutManager.getStakeoutInstance().getDesignType() == null){
			    showToastResource(R.string.toast_road_not_flat_curve);
			 	return;
			 }
			 //设置里程间隔
			 if(pos == 0){
				// The roadway choice uses the fixed interval 10000000000 and every other choice
				// -1; choices 1 and 2 set the peg interval later, when their settings screen
				// returns.
				RoadStakeoutManager.getStakeoutInstance().SetMileageInterval(10000000000d);
			 }else{
			 	RoadStakeoutManager.getStakeoutInstance().SetMileageInterval(-1d);
			 }
			 //设置偏距
			 RoadStakeoutManager.getStakeoutInstance().SetOffset(0d);
			 // The design is computed for every choice, including those that recompute after their
			 // settings screen returns.
			 RoadStakeoutManager.getStakeoutInstance().calculateDesign();
			Intent test;
			Intent intent;
			switch(pos){
				case 0:
					RoadLibraryItem item = RoadLibraryManager.getInstance().getItem(getSelectedPosition());
					RoadStakeoutManager.getStakeoutInstance().setRoadName(item.name);
					// Roadway stakeout sets the mode at mileage 0 with the 90 and 0 arguments and
					// needs no further screen.
					RoadStakeoutManager.getStakeoutInstance().changeStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_WAY,0d,90d,0d);
					if (launchFlag == 0) {
						test = new Intent(this,MainSurveyActivity.class);
						test.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
						startActivity(test);
					}
					finish();
					break;
				case 1:
					intent = new Intent();
					intent.setClass(this, RoadStakeoutSettingActivity.class);
					// Point and cross section settings get the stake mode's swig value and use
					// requests 3 and 4, so their result 30 can be told apart in onActivityResult.
					intent.putExtra("RoadStakeoutMode", eRoadStakeMode.ROAD_STAKE_TYPE_POINT.swigValue());
					startActivityForResult(intent, 3);
					break;
				case 2:
					intent = new Intent();
					intent.setClass(this, RoadStakeoutSettingActivity.class);
					intent.putExtra("RoadStakeoutMode", eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.swigValue());
					startActivityForResult(intent, 4);
					break;
				case 3:
					RoadStakeoutManager.getStakeoutInstance().changeStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION, 0d, 0d, 0d);
					if (launchFlag == 0) {
						test = new Intent(this,MainSurveyActivity.class);
						test.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
						startActivity(test);
					}
					finish();
					break;
				case 4:
					intent = new Intent();
					intent.setClass(this, BridgeLineLibraryManageActivity.class);
					// The bridge line library returns with request 5, whose result 30 only closes
					// this screen.
					startActivityForResult(intent, 5);
					break;
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{		
		// Result code 20 refreshes the list whatever the request was.
		if( resultCode == 20 )
		{
			refreshList();
		}else if( resultCode == 2 )
		{
			if( requestCode == 3 )
			{
				String filename = data.getStringExtra("RootPath");
				if( filename == null )
					return;
				boolean success = RoadStakeBase.getInstance().openRoadFile(filename);
				 if(success)
				 {
					// Only the base name becomes the road name: '/in/Main.rec' gives shortname
					// 'Main.rec' and road name 'Main'.
					int pos = filename.indexOf('.');
					String extname = filename.substring(pos);
					extname = extname.toUpperCase();
					String shortname = filename.substring(filename.lastIndexOf('/') + 1);
					String purename = shortname.substring(0, shortname.indexOf('.'));
					RoadStakeBase.getInstance().setRoadName(purename);
					//跳转到道路设计界面
					Intent intent = new Intent();
					intent.setClass(this, RoadDesignActivity.class);
					// The imported design opens with request 1, which this method handles only
					// through result 20.
					startActivityForResult(intent,1);
				 }else {
				 	showToastResource(R.string.toast_file_format_error);
				}
			}
		}else if(resultCode == 30){
			Intent test;
			if(requestCode == 3){
				// Point stakeout reads the peg interval and offset back from RoadStakeoutManager,
				// recomputes the design with them, and starts at the computed mileage with that
				// offset.
				double interval = RoadStakeoutManager.getStakeoutInstance().getPegInterval();
				RoadStakeoutManager.getStakeoutInstance().SetMileageInterval(interval);
				double offset = RoadStakeoutManager.getStakeoutInstance().getPegOffset();
				RoadStakeoutManager.getStakeoutInstance().SetOffset(offset);
			 	RoadStakeoutManager.getStakeoutInstance().calculateDesign();
				double mileage = RoadStakeoutManager.getStakeoutInstance().getMileage();
				RoadStakeoutManager.getStakeoutInstance().changeStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_POINT,mileage, 90d,offset);
				if (launchFlag == 0) {
					test = new Intent(this,MainSurveyActivity.class);
					test.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
					startActivity(test);
				}
				finish();
			}else if(requestCode == 4){
				double interval = RoadStakeoutManager.getStakeoutInstance().getPegInterval();
				RoadStakeoutManager.getStakeoutInstance().SetMileageInterval(interval);
				// Cross section stakeout uses the peg interval but a zero offset, both for the
				// calculation and for the stake mode.
				RoadStakeoutManager.getStakeoutInstance().SetOffset(0d);
			 	RoadStakeoutManager.getStakeoutInstance().calculateDesign();
				double mileage = RoadStakeoutManager.getStakeoutInstance().getMileage();
				RoadStakeoutManager.getStakeoutInstance().changeStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT,mileage, 90d,0d);
				if (launchFlag == 0) {
					test = new Intent(this,MainSurveyActivity.class);
					test.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
					startActivity(test);
				}
				finish();
			}else if(requestCode == 5) {
				if (launchFlag == 0) {
					test = new Intent(this, MainSurveyActivity.class);
					test.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
					startActivity(test);
				}
				finish();
			}
		}

	}
}
