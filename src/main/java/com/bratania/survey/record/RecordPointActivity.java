/*
 * Runs the Android screen shown while a survey point is being collected, with the shared
 * PointRecordBase singleton holding the point name, code, record mode, store mode and collected
 * points. onCreate reads the intent flags and fills the name, code and antenna-height inputs. It
 * then builds one pager fragment chosen by work mode and sets the header and OK button for the
 * record mode. PointRecordEvent and CoordEvent handlers then refresh currentPoint, controlCoord
 * and the fragments. The OK button, confirm keys and report dialog lead to confirmRecord and
 * finishWithResult, which either return coordinates to the caller (GPS mode) or end the record.
 */
package com.bratania.survey.record;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.RecordConfig;
import com.bratania.device.config.MeasureHeightBase;
import com.bratania.device.config.MeasureType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.event.CoordEvent;
import com.bratania.device.event.PointRecordEvent;
import com.bratania.device.location.LocationManager2;
import com.bratania.photoandsketch.PhotoSketchLauncher;
import com.bratania.photoandsketch.PhotoSketchRequest;
import com.bratania.project.CodeLibraryManager;
import com.bratania.project.ProjectEntry;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.WorkModeManager;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.pager.RecordPagerAdapter;
import com.bratania.survey.pager.RecordPointBaseFragment;
import com.bratania.survey.pager.RoadPointStakeoutFragment;
import com.bratania.survey.pager.RoadwayStakeoutFragment;
import com.bratania.survey.pager.StakeoutElevationFragment;
import com.bratania.survey.pager.StakeoutInfoFragment;
import com.bratania.survey.pager.StakeoutPointFragment;
import com.bratania.survey.pager.StakeoutRoadLineFragment;
import com.bratania.survey.pager.SurveyRecordFragment;
import com.bratania.survey.stakeout.ExistingLineStakeout;
import com.bratania.survey.stakeout.LineStakeoutController;

import java.util.ArrayList;
import java.util.Locale;

public class RecordPointActivity extends GeoBaseFragmentActivity implements View.OnClickListener {
	/**
	 * Null when the layout has no code spinner. When mileage display is on, updateMileage
	 * overwrites its text with the mileage string.
	 */
	GeoEditDropdownSpinner codeSpinner; 
	
	protected int layoutResId = R.layout.activity_recordpoint;  
	/**
	 * Filled by loadMeasureTypes. applyAntennaHeight looks up the spinner's selected value here
	 * and casts the entry to an Integer code for MeasureType.fromCode.
	 */
	protected ArrayList heightValues;
	private GeoDropDownSpinner heightSpinner;

	/**
	 * Seeded from AntennaConfig in initInputViews; supplies the spinner labels, the preselected
	 * index and the list in heightValues.
	 */
	MeasureHeightBase heightSetting = new MeasureHeightBase();
	
	// 选项卡界面的成员变量
	private RecordPagerAdapter pagerAdapter = null;
	private ViewPager viewPager = null;
	/**
	 * Applied as the current page in initPager; nothing in this class changes it from 0.
	 */
	private int pagerPosition = 0;
	
	// GPS测量点模式的变量
	private boolean gpsMode = false;
	/**
	 * From the "WGS84Coord" extra. In GPS mode it makes the result carry raw latitude, longitude
	 * and altitude instead of the projected BLH.
	 */
	private boolean wgs84Coord = false; 
	/**
	 * While false, the OK button acts as a start button: onClick applies the antenna height, calls
	 * onSurveyStop and only then sets this to true.
	 */
	private boolean recordReady = true; // 对于房角点、斜距和测距仪模式，需要先启动测量才能记录数据
	
	MileageType mileageFormatter = AppContext.getInstance().getMileageType();

	// 防止多次触发返回操作
	boolean finishing = false;
	/**
	 * Latest point: set by PointRecordEvent, or filled lazily from the last recorded point or
	 * LocationManager2 when a result or photo needs it.
	 */
	RecordPoint currentPoint = null; 			
	
	/**
	 * Replaced by each CoordEvent; in control-point mode it is swapped into currentPoint only
	 * while the fragments display it.
	 */
	xyhCoord controlCoord = new xyhCoord(); //设备返回的控制点坐标
	private ProjectEntry codeLibrary;  //测量用编码库
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initInputViews must run before the switch below because it creates heightSpinner, and
		// initPager must run before the fragment loop because it creates pagerAdapter.
		setContentView(layoutResId);
		
		Intent intent = getIntent();
 	   	gpsMode = intent.getBooleanExtra("GetGpsPoint", false);
 	   	wgs84Coord =getIntent().getBooleanExtra("WGS84Coord", false);
 	   	// Read before initInputViews because initCodeSpinner fills the code spinner from this
 	   	// library.
 	   	codeLibrary = CodeLibraryManager.getInstance().getUsedLibrary();

		initInputViews();
		
		initPager(); 
		
		switch(PointRecordBase.getInstance().getRecordMode()){
		case POINT_RECORD_MODE_CONTINUUM: //自动点
			setTextById(R.id.header_text_view, getString(R.string.string_auto_point));  
			break;
		case POINT_RECORD_MODE_LANDFORM: //地形点
			setTextById(R.id.header_text_view, getString(R.string.string_topo_point));  
			break;			
		case POINT_RECORD_MODE_CONTROL: //控制点
			setTextById(R.id.header_text_view, getString(R.string.string_control_point));  
			break;
		case POINT_RECORD_MODE_QUICK: //快速测量点
			setTextById(R.id.header_text_view, getString(R.string.string_quick_point));
			break;
		case POINT_RECORD_MODE_TILT: 
		case POINT_RECORD_MODE_HOUSE_CORNER:
			{
				PointRecordBase base = PointRecordBase.getInstance();
				if(base != null)
				{
					if(base.getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER){
						setTextById(R.id.header_text_view, getString(R.string.string_house_corner_point));  //房角点
					} else {
						setTextById(R.id.header_text_view, getString(R.string.string_tilt_point));  //斜距点
					}

					// Without a current point the button reads "start" and the return skips
					// titles, mileage and updateOkButton, so the first OK press starts measuring
					// instead of recording.
					if(!base.hasCurrentPoint()){
						((Button)findViewById(R.id.button_OK)).setText(R.string.button_start);
						recordReady = false;
						return;
					} else {
						//天线高禁用掉
						setEnabledById(R.id.editText_height, false); 
						if (heightSpinner != null)
							heightSpinner.setEnabled(false);
					}
				}else
				{
					setEnabledById(R.id.editText_height, false);
					//天线高禁用掉
					if (heightSpinner != null)
						heightSpinner.setEnabled(false);
					
					return;
				}
			}
			break;
		case POINT_RECORD_MODE_STOP_AND_GO:
			setTextById(R.id.header_text_view, getString(R.string.string_stop_and_go_point));
			break;
		// Rangefinder mode always opens in the not-ready state with height inputs locked, and
		// returns before any fragment is filled.
		case POINT_RECORD_MODE_LAICA_OFFSET: //测距仪模式 
			setTextById(R.id.header_text_view, getString(R.string.string_diastimeter_collect_point)); 
			((Button)findViewById(R.id.button_OK)).setText(R.string.button_start);
			setEnabledById(R.id.editText_height, false);
			//天线高禁用掉
			if (heightSpinner != null)
				heightSpinner.setEnabled(false);
			recordReady = false;

			return;
    	default:
    		break;
		}
		
        String title = getString(R.string.string_collecting); 
        // With no store mode, the title shows progress as collected/required; for example 3 of 5
        // gives "<3/5> " plus the collected text. Tilt mode is fixed at "<1/1>".
        if(StoreRecordMode.STORERECORD_MODE_NULL == PointRecordBase.getInstance().getStoreMode())
        {
        	title = "<" +
        			PointRecordBase.getInstance().getPointCount() +
        			"/" +
        			PointRecordBase.getInstance().getRequiredCount() +
        			"> "  + getString(R.string.string_collected);
	    	if(PointRecordBase.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_TILT){
	    		title = "<1/1> "  + getString(R.string.string_collected);
	    	}
        }
        
		// Fragments receive the last point and title only when a last point exists; otherwise they
		// keep their defaults.
		for(int i=0; i<pagerAdapter.getCount(); ++i){
			RecordPointBaseFragment fragment = pagerAdapter.getFragment(i);
			RecordPoint record = PointRecordBase.getInstance().getLastPoint();
			if(record != null){
				fragment.setRecord(record);
				fragment.setTitle(title);
			}
		}
        	        
		// Display mode 1 puts the mileage of the last point into the code spinner text.
		if(RecordConfig.getInstance().getRecordDisplayMode() == 1 && PointRecordBase.getInstance().getLastPoint() != null){
			//里程算法
			updateMileage(PointRecordBase.getInstance().getLastPoint());
		}
		// Replaces the "stop" label that initInputViews set, giving "OK" when no store mode is
		// active.
		updateOkButton();
	}
	
	private void initInputViews()
	{
		// Must come first so the spinner exists when the station name is written into it.
		initCodeSpinner();
		setTextById(R.id.editText_name, PointRecordBase.getInstance().getPointName());
		if (codeSpinner != null)
		{
			codeSpinner.setText(PointRecordBase.getInstance().getStationName());
		}

		// A point index of 1 is what onDestroy stores when the code text had focus, so focus
		// returns to the code field; any other value focuses the name field.
		if (PointRecordBase.getInstance().getPointIndex() != 1)
		{
			requestFocusById(R.id.editText_name);
		} //判断光标放置的位置
		else {
			GeoEditDropdownSpinner spinner = (GeoEditDropdownSpinner)findViewById(R.id.spinner_select_code);
			if(spinner!=null){
				spinner.requestTextFocus();
			}
		}
		
   		{  //获取天线高设置
			// Copies the stored antenna measure type and height; the field shows the height passed
			// through NumberParser.round.
			heightSetting.setMeasureType(AntennaConfig.getInstance().getMeasureType());
			heightSetting.setHeight(AntennaConfig.getInstance().getHeight());
   			((EditText)findViewById(R.id.editText_height)).setText(""+NumberParser.round(heightSetting.getHeight()));
		}
		
		Button btn = (Button)findViewById(R.id.button_OK);
		btn.setOnClickListener(this);
		// Default label; onCreate later changes it to "start" or hands it to updateOkButton.
		btn.setText(R.string.button_stop);		
		btn = (Button)findViewById(R.id.button_Cancel);
		btn.setOnClickListener(this);
		
		heightValues = heightSetting.loadMeasureTypes();  
		
		// 加载动态下拉控建
		String[] heightComboLabels = heightSetting.getMeasureTypeLabels();
		// The stored selection is applied with selectByValue after the labels are added, so the
		// added items must already be in place.
		int index = heightSetting.getSelectedIndex();
		heightSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_point_height);
		if (heightSpinner != null) {
			for (int i = 0; i < heightComboLabels.length; i++) {
				heightSpinner.addItem(heightComboLabels[i]);
			}
			heightSpinner.selectByValue(index);
		}
		
		//照片和草图
		Button photoBtn = (Button)findViewById(R.id.btn_PhotoAndSketch);
		if(photoBtn!=null){
			// Below license version 4 the photo button is hidden; openPhotoAndSketch repeats the
			// check for the other paths that reach it.
			if(LicenseManager.isVersionBelow(4)){
				photoBtn.setVisibility(View.GONE);
			}else {
				photoBtn.setOnClickListener(this);
			}
		}
	}

	private void initCodeSpinner(){
		codeSpinner =  (GeoEditDropdownSpinner) findViewById(R.id.spinner_select_code); 
 	   	if(codeSpinner == null)//不一定有
 	   		return;
		// With no library, or one with no files, the user gets a toast and the spinner keeps no
		// items and no select listener.
		if(codeLibrary == null || codeLibrary.files.size() == 0){
			showToastResourceWithGravity(R.string.toast_not_used_code_library, Gravity.CENTER);
			return;
		} //判断编码库
		
 	   	int codeLibCount = codeLibrary.files.size(); 
 	   	
 	   	String [] codePaths = new String[codeLibCount];
 	   	
 	   	// Names are shown in the spinner while codePaths keeps the matching path at the same index
 	   	// for the select listener.
 	   	for( int i=0; i<codeLibCount; ++i){  
 	   		codeSpinner.addItem(codeLibrary.files.get(i).name);
 	   		codePaths[i] = codeLibrary.files.get(i).path;
 	   	}
 	   	
 	   	codeSpinner.setSelectListener(new RecordPointItemClickListener(this, codePaths));
 	   	codeSpinner.setHighlightSelected(true);
	}

 	/**
 	 * No store mode means a single confirm ends the record, so the button reads "OK"; any other
 	 * store mode reads "stop".
 	 */
 	public void updateOkButton() {
		Button btn = (Button) findViewById(R.id.button_OK);
		if (StoreRecordMode.STORERECORD_MODE_NULL == PointRecordBase
				.getInstance().getStoreMode()) {
			btn.setText(R.string.button_ok);
		} else {
			btn.setText(R.string.button_stop);
		}
 	}	
	
	public void initPager(){
		viewPager = (ViewPager) findViewById(R.id.myViewPager1);		
		
		ArrayList<RecordPointBaseFragment> fragments = new ArrayList<RecordPointBaseFragment>();
		
		// Each case adds exactly one fragment. For road stakeout with a stake mode other than the
		// five listed, the list stays empty, so loops over the adapter do nothing.
		switch(WorkModeManager.getInstance().getWorkMode())
		{
		case WORK_MODE_TRIANGLE:
			StakeoutElevationFragment elevationFragment = new StakeoutElevationFragment();
			fragments.add(elevationFragment);
			break;
		case WORK_MODE_STAKEOUT_LINE:
		case WORK_MODE_ELECTRIC_SURVEY:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
			StakeoutInfoFragment infoFragment = new StakeoutInfoFragment();
			fragments.add(infoFragment);
			break;
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			StakeoutRoadLineFragment resultExistingLineFragment = new StakeoutRoadLineFragment();
			fragments.add(resultExistingLineFragment);
			break;
		case WORK_MODE_STAKEOUT_POINT:
		case WORK_MODE_STAKEOUT_CURVE:
		case WORK_MODE_STAKEOUT_GEOLOGYLINE:
		case WORK_MODE_ELECTRIC_TOWER:
			StakeoutPointFragment pointFragment = new StakeoutPointFragment();
			fragments.add(pointFragment);
			break;
		case WORK_MODE_STAKEOUT_ROAD:
			if(eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT == RoadStakeoutManager.getStakeoutInstance().GetStakeMode() || eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == RoadStakeoutManager.getStakeoutInstance().GetStakeMode()){
				StakeoutRoadLineFragment resultRoadLineFragment = new StakeoutRoadLineFragment();
				fragments.add(resultRoadLineFragment);
			} else if(eRoadStakeMode.ROAD_STAKE_TYPE_WAY == RoadStakeoutManager.getStakeoutInstance().GetStakeMode() || eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION == RoadStakeoutManager.getStakeoutInstance().GetStakeMode()){
				RoadwayStakeoutFragment roadwayFragment = new RoadwayStakeoutFragment();
				fragments.add(roadwayFragment);
			} else if(eRoadStakeMode.ROAD_STAKE_TYPE_POINT == RoadStakeoutManager.getStakeoutInstance().GetStakeMode()){
				RoadPointStakeoutFragment roadPointFragment = new RoadPointStakeoutFragment();
				fragments.add(roadPointFragment);
			}
			break;
		default:
			SurveyRecordFragment StationFragment = new SurveyRecordFragment();
			fragments.add(StationFragment);
			break;
		}	
		
		
		pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager(), fragments);
		// Clears views left by an earlier call before the new adapter is attached.
		viewPager.removeAllViews();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(pagerPosition);	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 处理测量模式快捷键
		// Each configured shortcut key confirms only in its own record mode. Because these are
		// else-if branches, a configured key that matches but in another mode goes to super, even
		// if it also equals 220 or 142.
		if (AppContext.getInstance().getLandformPointKey() == keyCode) { 
			if (PointRecordBase.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_LANDFORM) {
				confirmRecord(); 
				return true;
			}
		} else if (AppContext.getInstance().getContinuumPointKey() == keyCode) { 
			//判断测量模式，连续测量模式
			if (PointRecordBase.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_CONTINUUM) {
				confirmRecord();
				return true;
			}
		} else if (AppContext.getInstance().getControlPointKey() == keyCode) { 
			if (PointRecordBase.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_CONTROL) {
				confirmRecord();
				return true;
			}
		} else if (keyCode == 220 || keyCode == 142) { 
			confirmRecord();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_OK:
			// If the height is rejected the screen stays not ready, so the user can correct the
			// value and press again.
			if(!recordReady){
				if (!applyAntennaHeight()){
					return;
				}
				PointRecordBase.getInstance().onSurveyStop();
				updateOkButton();
				recordReady = true;
			} else {
				confirmRecord();
			}
			break;
		case R.id.button_Cancel:
			this.finish();
			break;
		case R.id.btn_PhotoAndSketch:
			openPhotoAndSketch();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void finish() {	
		// Runs on cancel, back and every other call to finish(); confirmRecord and
		// finishWithResult call super.finish() directly and skip these steps.
		if(PointRecordMode.POINT_RECORD_MODE_CONTINUUM != PointRecordBase.getInstance().getRecordMode()){
			PointRecordBase.getInstance().onStationChanged();
		}
		if(PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO == PointRecordBase.getInstance().getRecordMode() &&
				PointRecordBase.getInstance().hasCurrentPoint()){
			// In stop-and-go mode with a point in progress, the device is told to cancel the
			// pending marker.
			DeviceDataManager.getInstance().sendCommand("SET,DEVICE.RECORD.MARKER_CANCEL\r\n");			
		}		
	    super.finish();  
	}
	
	/**
	 * @return false 天线高无效
	 */
	protected boolean applyAntennaHeight() {
		EditText ed = (EditText) findViewById(R.id.editText_height);

		// Reads the typed height.
		double cur_value = NumberParser.parseDouble(ed.getText().toString());

		MeasureType measureType = null;
		// With no height spinner, index 0 of heightValues is used.
		int spValue = (Integer)heightValues.get( heightSpinner == null ? 0 :heightSpinner.getSelectedValue());
		measureType = MeasureType.fromCode(spValue);
		// The type and height are saved on every call, before the range check. A 0.05 entry in
		// tilt mode is therefore stored, shown a toast, and returns false.
		AntennaConfig.getInstance().setMeasureType(measureType);
		AntennaConfig.getInstance().setHeight(cur_value);
		AntennaConfig.getInstance().saveConfig();

		if (PointRecordBase.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER
				|| PointRecordBase.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_TILT) {
			if (cur_value < 0.1) {
				showToastResource(R.string.toast_antenna_value_error);
				return false;
			}
			// After a valid height in house-corner or tilt mode the inputs are locked, matching
			// the state onCreate sets once a point exists.
			ed.setEnabled(false);
			if (heightSpinner != null)
				heightSpinner.setEnabled(false);
		}
		return true;
	}
	
	private void confirmRecord(){			
		// In continue-start store mode, confirming only signals a station change and the screen
		// stays open.
		if(StoreRecordMode.STORERECORD_MODE_CONTINUE_START == PointRecordBase.getInstance().getStoreMode()){			
			PointRecordBase.getInstance().onStationChanged();
			return;
		}
		
		// Without a point and outside GPS mode, the screen closes through super.finish with no
		// result and no finish() side effects.
		if(!PointRecordBase.getInstance().hasCurrentPoint() && !gpsMode){			
			super.finish();
			return;
		}
		// Name and station are stored on PointRecordBase before validation, so they persist even
		// if the checks below fail.
		PointRecordBase.getInstance().setPointName(getTextById(R.id.editText_name));
		String stationName = "";
		if(codeSpinner != null){
			stationName = codeSpinner.getText();
		}
		PointRecordBase.getInstance().setStationName(stationName);
		
		// GPS mode allows an empty name; finishWithResult then builds one from the point's time.
		if(!gpsMode && PointRecordBase.getInstance().getPointName().isEmpty()){
			showToastResource(R.string.toast_point_name_null);
			return;
		}

		if (!applyAntennaHeight()){
			return;
		}
		
		// A non-empty title from PointRecordBase goes through the report dialog first; otherwise
		// the screen finishes directly.
		String title = PointRecordBase.getInstance().getTitle();
		if(!title.isEmpty()){
			showReportDialog(title);
		} else {
			finishWithResult();
		}			
		
	}
	
	@SuppressWarnings("deprecation")
	void finishWithResult(){
		if(finishing){
			return;
		}else {
			finishing = true;
		}
		if(gpsMode){
			// Fallback order: the point from the last event, then the last recorded point, then a
			// record built from LocationManager2.
			if(currentPoint == null){
				currentPoint = PointRecordBase.getInstance().getLastPoint();
			}
			if(currentPoint == null)
				currentPoint = LocationManager2.getInstance().buildRecord();
			
			// Example: corrected height 1.8 and recorded height 1.5 give 0.3, so a recorded Dh of
			// 100.3 is returned as 100.0.
			double  AntennaheightValue =  AntennaConfig.getInstance().getCorrectedHeight() - currentPoint.getAntennaHeight();//当前天线高与记录天线高之差		
			String pointName = PointRecordBase.getInstance().getPointName();
			if(pointName.isEmpty()){
				// Name format: "GPS_", the year, then zero-padded two-digit month, day, hour,
				// minute and second with no separators except one underscore.
				pointName = StringFormatter.formatLocale(Locale.CHINESE, "GPS_%d%02d%02d_%02d%02d%02d", 
						currentPoint.getTime().getYear(),currentPoint.getTime().getMonth(),currentPoint.getTime().getDay(),
						currentPoint.getTime().getHour(),currentPoint.getTime().getMinute(),currentPoint.getTime().getSecond());
			}
			Intent intent = new Intent();
			intent.putExtra("point_name", pointName);
			// N carries Dx and E carries Dy of the point's xyh coordinate.
			intent.putExtra("point_N", currentPoint.getXyh().getDx());
			intent.putExtra("point_E", currentPoint.getXyh().getDy());
			intent.putExtra("point_Z", currentPoint.getXyh().getDh() - AntennaheightValue);
			if(wgs84Coord){
				intent.putExtra("point_B", currentPoint.getRawBlh().getDLatitude()); 
				intent.putExtra("point_L", currentPoint.getRawBlh().getDLongitude());
				// The raw WGS84 altitude has the whole corrected antenna height removed, not the
				// difference used for projected heights.
				intent.putExtra("point_H", currentPoint.getRawBlh().getDAltitude()  - AntennaConfig.getInstance().getCorrectedHeight());
			} else {
				intent.putExtra("point_B", currentPoint.getBlh().getDLatitude());
				intent.putExtra("point_L", currentPoint.getBlh().getDLongitude());
				intent.putExtra("point_H", currentPoint.getBlh().getDAltitude()  - AntennaheightValue);
			}
			
			// Result code 10 with the extras above is what the calling screen receives.
			setResult(10, intent);


		}  
		else {
			// Outside GPS mode no result is set; PointRecordBase ends the record itself.
			PointRecordBase.getInstance().onRecordEnd();
		}
	    // Calls the parent directly, skipping the station-change and marker-cancel steps in this
	    // class's finish().
	    super.finish();  
	}
	
	//***************************记录事件的处理******************************//
	
	public void onEventMainThread(PointRecordEvent ev)  
	{  
		if(ev == null)
			return;
		
		// Tilt mode ignores all record events, as the existing comment notes.
		if(PointRecordBase.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_TILT){
			//斜距测量独立显示
			return;
		}
		
		// Type 3 rebuilds the point from LocationManager2 in GPS mode, otherwise only shows the
		// event message; fragments are not updated.
		if(ev.getType() == 3){
			if(gpsMode){
				currentPoint = LocationManager2.getInstance().buildRecord();
			} else {
				Toast.makeText(this, ev.getMessage(), Toast.LENGTH_SHORT).show();
			}	
			updateOkButton();
			return;
		}
		
		for(int i=0; i<pagerAdapter.getCount(); ++i){
			RecordPointBaseFragment fragment = pagerAdapter.getFragment(i);
			// Every fragment gets the event's point, with the event message as its title.
			currentPoint = ev.getPoint();
		    // In control mode, except for type 2 events, fragments are shown the device's control
		    // coordinate. The point's own xyh is put back afterwards so results keep the measured
		    // value.
		    if(ev.getType() != 2 
		    		&& PointRecordBase.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_CONTROL)
		    {
		    	//显示设备返回的控制点坐标
		    	xyhCoord xyh = currentPoint.getXyh();
		    	currentPoint.setXyh(controlCoord);
		    	fragment.setRecord(currentPoint);
		    	currentPoint.setXyh(xyh);
		    }else{
		    	fragment.setRecord(currentPoint);
		    }
		    fragment.setTitle(ev.getMessage());
		}
		
		// Type 2 refreshes the button label; in house-corner mode it also shows RMS, HDOP and VDOP
		// to three decimals.
		if(ev.getType() == 2){
			updateOkButton();
			if(PointRecordBase.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER){
				AlertDialog.Builder  dialog = new AlertDialog.Builder(this);
				dialog.setTitle(R.string.dialog_prompt);				 
				dialog.setMessage(StringFormatter.formatLocale(Locale.CHINESE, getString(R.string.string_gps_control_point_mean_square_error)+":%.3f\r\nHDOP:%.3f\r\nVDOP:%.3f", 
						currentPoint.getRms(), currentPoint.getHdop(), currentPoint.getVdop()));
				dialog.setPositiveButton(R.string.button_ok, null);
				dialog.create().show();
			}
		}
		
    	if(RecordConfig.getInstance().getRecordDisplayMode() == 1 && currentPoint != null){
			//里程算法
			updateMileage(currentPoint);
		}		
	}
	
	/**
	 * Each supported work mode passes the point's x, y and h to its stakeout engine and formats
	 * the rounded mileage. Point stakeout always shows "0", other modes show an empty string, and
	 * a null result also leaves it empty.
	 */
	public void updateMileage(RecordPoint record){
		String mileage = "";
		switch(WorkModeManager.getInstance().getWorkMode())
		{
		case WORK_MODE_STAKEOUT_POINT:
			mileage = "0"; 
			break;
		case WORK_MODE_ELECTRIC_SURVEY:
		case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
		case WORK_MODE_ELECTRIC_TOWER:
			//电力线路
			tagStakeResult result = ElectricLineStakeout.getInstance().calculateStake(
					record.getXyh().getDx(), 
					record.getXyh().getDy(), 
					record.getXyh().getDh());
			if(result != null){
				double md = result.getMileage();
				//四舍五入
				md = NumberParser.round(md);
				mileage = mileageFormatter.format(md);
			}
			break;
		case WORK_MODE_STAKEOUT_LINE:
			tagStakeResult lineResult = LineStakeoutController.getInstance().stakeAt(
					record.getXyh().getDx(), 
					record.getXyh().getDy(), 
					record.getXyh().getDh());
			if(lineResult != null){
				double md = lineResult.getMileage();
				//四舍五入
				md = NumberParser.round(md);
				mileage = mileageFormatter.format(md);
			}
			break;	
		case WORK_MODE_STAKEOUT_ROAD:
			tagStakeResult roadStakeResult = RoadStakeoutManager.getStakeoutInstance(). stake(
					record.getXyh().getDx(), 
					record.getXyh().getDy(), 
					record.getXyh().getDh());
			if(roadStakeResult != null){
				double md = roadStakeResult.getMileage();
				//四舍五入
				md = NumberParser.round(md);
				mileage = mileageFormatter.format(md);
			}
			break;	
		case WORK_MODE_STAKEOUT_EXISTINGLINE:
			tagStakeResult existingLineResult = ExistingLineStakeout.getInstance().calculateStake(
					record.getXyh().getDx(), 
					record.getXyh().getDy(), 
					record.getXyh().getDh());
			if(existingLineResult != null){
				double md = existingLineResult.getMileage();
				//四舍五入
				md = NumberParser.round(md);
				mileage = mileageFormatter.format(md);
			}
			break;
		default:
			break;
		}
		
		// The mileage replaces whatever code text the user had typed.
		if(codeSpinner != null) {
			codeSpinner.setText(mileage);
		}
	}
	
    public void onEventMainThread(CoordEvent ev)  //设备返回的坐标
    {
    	if(ev == null)
    		return;
    	// Only the newest coordinate is kept; it is read in control-point mode by the record event
    	// handler.
    	controlCoord = ev.getCoord();
    }

	//***************************记录事件的处理******************************//
    private void showReportDialog(String name){
		// The message places the report name between two resource strings. OK hands the name to
		// ReportDialogClickListener, and cancel uses DismissAndFinishListener.
		AlertDialog.Builder  dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.dialog_prompt);				 
		dialog.setMessage(getString(R.string.dialog_message_control_point_report_left) + name + "," +
				getString(R.string.dialog_message_control_point_report_right));
		dialog.setPositiveButton(R.string.button_ok, new ReportDialogClickListener(this, name));
		dialog.setNegativeButton(R.string.button_cancel, new DismissAndFinishListener(this));
		dialog.create().show();
	}
    
    //**********************************拍照和草图*********************************//

    @Override
    protected void onDestroy() {
        
		// Stores 1 only when the code text has focus, otherwise 0, so initInputViews can restore
		// focus the next time the screen opens.
		GeoEditDropdownSpinner spinner = (GeoEditDropdownSpinner)findViewById(R.id.spinner_select_code);
		if(spinner == null || !spinner.isTextFocused() ) { 
			PointRecordBase.getInstance().setPointIndex(0);
		} else { 
			PointRecordBase.getInstance().setPointIndex(1);
		}
        
        super.onDestroy();
    }
    
    //*************************拍照*********************************//
    private void openPhotoAndSketch()
	{   	
    	if(LicenseManager.isVersionBelow(4)){
    		showToastResource(R.string.toast_command_not_available_in_this_version);
    		return;
    	}
    	
    	// The typed point name is required and becomes the photo path; the code text becomes the
    	// photo name.
    	String photoPath = getTextById(R.id.editText_name);
    	if(photoPath.isEmpty())
    	{
    		showToastResource(R.string.toast_enterpointname);
    		return ;
    	}
    	
    	//构建记录
    	if(currentPoint == null){
			// Uses the same fallback order as finishWithResult, so a photo can be taken before any
			// record event arrives.
			currentPoint = PointRecordBase.getInstance().getLastPoint();
			if(currentPoint == null)
				currentPoint = LocationManager2.getInstance().buildRecord();
		}
    	
    	double  AntennaheightValue =  AntennaConfig.getInstance().getCorrectedHeight() - currentPoint.getAntennaHeight();//当前天线高与记录天线高之差
    	
    	String code = ""; 
    	if (codeSpinner != null)
    	{
    		code = codeSpinner.getText(); //得到编码文本
    	}
    	
    	double x = currentPoint.getXyh().getDx();
    	double y = currentPoint.getXyh().getDy();
    	// The height has the same antenna difference removed as the GPS result's Z value.
    	double h = currentPoint.getXyh().getDh() - AntennaheightValue; 
    	
    	// The request gets y (easting) as offsetX, x (northing) as offsetY and the corrected
    	// height as zoom.
    	double offsetX = y;
    	double offsetY = x; 
    	double zoom = h;
    	
    	PhotoSketchRequest request = PhotoSketchRequest.create();
    	request.activity = this;
    	request.photoPath = photoPath;
    	request.photoName = code;
    	request.offsetX = offsetX;
    	request.offsetY = offsetY;
    	request.zoom = zoom;
    	PhotoSketchLauncher.launchPhotoSketch(request);    	
    }
}
