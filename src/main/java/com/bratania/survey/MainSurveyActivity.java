/*
 * Runs the main survey screen. It picks a layout by screen size, sets up the shared
 * PointRecordBase recorder and a title popup of record modes for the work mode passed in the
 * launching intent, and can lay an optional Google map under the DrawPanelView. Each ResetEvent
 * feeds the current position to WorkModeManager and refreshes the receiver status bar: satellites,
 * RMS, solution text, differential age, battery and the user-chosen result slots. Clicks, touches
 * and hardware keys are sent to WorkModeManager, the recorder, the open ProjectDatabase entity or
 * the electric tools, and child activities report back through onActivityResult by request code.
 * onCreate must install a recorder before initButtons reads it, and sensors are registered only
 * between onResume and onPause.
 */
package com.bratania.survey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.roadlib.eRoadStakeMode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberUtil;
import com.bratania.base.StringUtil;
import com.bratania.cube.R;
import com.bratania.cube.SurveyTools;
import com.bratania.cube.entity.Entity;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.CubeCoordManager;
import com.bratania.cube.config.DeviceManager;
import com.bratania.cube.config.StatusBarConfig;
import com.bratania.cube.config.SensorMode;
import com.bratania.cube.config.ElectricConfig;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.device.DiffSetDialog;
import com.bratania.device.DeviceType;
import com.bratania.device.activity.DeviceConnectActivity;
import com.bratania.device.activity.GpsStateActivity;
import com.bratania.device.config.CommunicationConfig;
import com.bratania.device.config.LevelMode;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.ResetEvent;
import com.bratania.device.event.PoseEvent;
import com.bratania.device.location.CompassCalibration;
import com.bratania.device.location.LocationManager2;
import com.bratania.device.rtk_setting.BaseSetActivity;
import com.bratania.device.rtk_setting.DataLink_Set_Activity;
import com.bratania.device.rtk_setting.RoverSetActivity;
import com.bratania.device.rtk_setting.StaticSetActivity;
import com.bratania.draw.LayerManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.data.ProjectDataViewActivity;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.screen.ScreenMeasureTool;
import com.bratania.setting.SettingContinumConfigActivity;
import com.bratania.setting.SettingControlConfigActivity;
import com.bratania.setting.SettingFastpointConfigActivity;
import com.bratania.setting.SettingHousePointConfigActivity;
import com.bratania.setting.SettingLandFormConfigActivity;
import com.bratania.setting.SettingStopAndGoConfigActivity;
import com.bratania.software.screen.ScreenSize;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.curve.StakeoutRoadController;
import com.bratania.survey.codes.BarDisplayProvider;
import com.bratania.survey.electric.ElectricOffsetPointActivity;
import com.bratania.survey.electric.ElectricToolListener;
import com.bratania.survey.electric.ElectricSurveyTool;
import com.bratania.survey.electric.ElectricToolCalculateAngleBisectorActivity;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.record.ContinuumRecorder;
import com.bratania.survey.record.ControlPointRecordMode;
import com.bratania.survey.record.HouseCornerRecorder;
import com.bratania.survey.record.LaicaOffsetRecorder;
import com.bratania.survey.record.LandformRecorder;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.record.QuickRecordMode;
import com.bratania.survey.record.StopAndGoRecordMode;
import com.bratania.survey.record.TiltRecordMode;
import com.bratania.survey.stakeout.StakeNodeStakeout;
import com.bratania.survey.stakeout.LineStakeoutController;
import com.bratania.survey.stakeout.PointStakeoutManager;
import com.bratania.survey.stakeout.StakeoutPointManager;
import com.bratania.tiles.MercatorTileProvider;
import com.bratania.tiles.TileProviderFactory;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is also the listener for its own buttons and touches, for the map callback, for
 * ElectricSurveyTool results and for screen-picked survey points.
 */
public class MainSurveyActivity extends GeoBaseFragmentActivity implements View.OnClickListener, View.OnTouchListener,
		OnMapReadyCallback, ElectricToolListener, SurveyListener {
	/**
	 * Holds the status-bar item ids shown for the current work mode. updateResultVisibility
	 * replaces it and updateResultMessages reads it. It starts empty, so before the first onResume
	 * refresh every slot is written as "?:?".
	 */
	ArrayList<Integer> resultList = new ArrayList<Integer>();
	private TitlePopupWindow titlePopup;

	private GoogleMap googleMap = null;
	private View mapLayout = null;

	/**
	 * The drawing surface looked up in refreshMapState. Every redraw, zoom and mode toggle in this
	 * screen goes through it, and the Google map, when enabled, is handed to it.
	 */
	DrawPanelView drawPanel = null;
	/**
	 * Visibility flags for the left and right tool panels. onTouch flips a flag on ACTION_DOWN and
	 * applies it to the panel on ACTION_UP. Both start true to match the panels being made visible
	 * in initButtons.
	 */
	private boolean leftPanel = true;
	private boolean rightPanel = true;
	private MyProgressBar batteryBar = null;
	/**
	 * Set in onCreate when the compact layout is inflated. updateEntityButton branches on it when
	 * it sets the entity button icon.
	 */
	private boolean smallScreen = false;

	/**
	 * Does a linear scan of buttonIds by view id. onClick uses it as its final branch, so any
	 * acquisition button not matched earlier goes to handleAcquireClick.
	 */
	public final boolean isToolButton(View v) {
		for (int i = 0; i < buttonIds.length; i++) {
			if (v.getId() == buttonIds[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The entity-acquisition buttons. Click listeners are attached to them only when the license
	 * version is at least 4, so on older versions none of these reach onClick.
	 */
	private final int[] buttonIds = new int[]{R.id.btn_change_enttype,
			R.id.btn_acq_point, R.id.btn_acq_pline, R.id.btn_acq_parcel,
			R.id.btn_acq_square2p, R.id.btn_acq_rectable_sideplus3rd,
			R.id.btn_acq_rectable_centerplusmidpoints, R.id.btn_acq_arc3p,
			R.id.btn_acq_circle2p, R.id.btn_acq_circle3p, R.id.btn_entacqopts,
			R.id.btn_end_entacq};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout has to be chosen before any findViewById call below, because every later step
		// looks up views in it.
		super.onCreate(savedInstanceState);

		getWindowManager().getDefaultDisplay();
		// 如果不是800X480，切换布局
		if (!ScreenSize.isLarge()) {
			smallScreen = true;
			// The compact layout for screens that ScreenSize does not report as large. Views
			// missing from one layout are null-checked in several places below.
			setContentView(R.layout.activity_main_survey_640_480);
		} else {
			smallScreen = false;
			setContentView(R.layout.activity_main_survey);
		}

		// 显示标题
		ProjectManager pm = ProjectManager.getInstance();
		// The project title shows the project name and creation date in parentheses, as "(name -
		// date)".
		setTextById(R.id.title_project, StringUtil.format(Locale.CHINESE, "(%s - %s)", pm.getName(), pm.getCreateDateTime()));
		// This must follow setContentView, because refreshMapState looks up the draw panel and map
		// views in the inflated layout.
		refreshMapState();

		// 初始化工作模式
		int workModeId = getIntent().getIntExtra("SurveyWordModeId", 0);

		/*************************** 作业记录 **************************/
		if (workModeId == WorkMode.WORK_MODE_SURVEY.getValue()) {
			// In survey mode the existing recorder is kept across screen launches, so a running
			// record mode survives. It is replaced only when there is none, or when it is a
			// LandformRecorder whose recording flag is set.
			PointRecordBase rm = PointRecordBase.getInstance();
			LandformRecorder lm = null;
			if (rm instanceof LandformRecorder) {
				lm = (LandformRecorder) rm;
			}
			if (rm == null || (lm != null && lm.recording)) {
				PointRecordBase.setInstance(new LandformRecorder(this));
			} else {
				// A kept recorder is given this activity as its context, since it may have been
				// created by an earlier instance of the screen.
				rm.setContext(this);
			}

		} else {
			// Every non-survey work mode starts from a new LandformRecorder, whatever recorder was
			// active before.
			PointRecordBase.setInstance(new LandformRecorder(this));
		}
		if (workModeId == WorkMode.WORK_MODE_ELECTRIC_SURVEY.getValue()) {
			// Registration here pairs with the setListener(null) in onDestroy, which uses the same
			// intent check.
			ElectricSurveyTool.getInstance().setListener(this);
		}

		// initButtons calls updateRecordButtons, which reads the recorder's modes, so this must
		// run after the recorder is installed above.
		initButtons();// 初始化按钮

		// 初始化Title
		int w = ScreenUtil.getScreenWidth(MainSurveyActivity.this);
		ScreenUtil.initScreen(MainSurveyActivity.this);
		// The popup is two-thirds of the screen width; on a 480-pixel-wide screen that is 320
		// pixels. Its height wraps its content.
		titlePopup = new TitlePopupWindow(this, w * 2 / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (workModeId == WorkMode.WORK_MODE_SURVEY.getValue()) {
			// The numeric ids given to the entries are the same values openRecordSettings switches
			// on: 0 landform, 1 control, 2 quick, 3 continuum, 4 house corner, 5 offset, 6
			// stop-and-go, 7 tilt.
			titlePopup.addItem(new PointEntry(this,
					getString(R.string.string_topo_point),
					R.drawable.mm_title_btn_compose_normal, 0));
			titlePopup.addItem(new PointEntry(this,
					getString(R.string.string_control_point),
					R.drawable.mm_title_btn_compose_normal, 1));
			titlePopup.addItem(new PointEntry(this,
					getString(R.string.string_quick_point),
					R.drawable.mm_title_btn_compose_normal, 2));
			titlePopup.addItem(new PointEntry(this,
					getString(R.string.string_auto_point),
					R.drawable.mm_title_btn_compose_normal, 3));
			titlePopup.addItem(new PointEntry(this,
					getString(R.string.string_house_corner_point),
					R.drawable.mm_title_btn_compose_normal, 4));

			// The offset-measurement entry (id 5) is offered only for GeoRtk-class devices when
			// LicenseManager.enabled is set.
			if (DeviceManager.getInstance().getDeviceType().isGeoRtk()) {
				if (LicenseManager.enabled) {
					titlePopup.addItem(new PointEntry(this,
							getString(R.string.string_diastimeter_collect_point),
							R.drawable.mm_title_btn_compose_normal, 5));
				}
			}

			// Stop-and-go is offered only while the receiver is in rover mode, and the tilt entry
			// only when the receiver reports a level mode other than None.
			if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover) {
				titlePopup.addItem(new PointEntry(this,
						getString(R.string.string_stop_and_go_point),
						R.drawable.mm_title_btn_compose_normal, 6));
			}

			if (ReceiverState.getInstance().satelliteInfo.levelMode != LevelMode.None) {
				titlePopup.addItem(new PointEntry(this,
						getString(R.string.string_tilt_point),
						R.drawable.mm_title_btn_compose_normal, 7));
			}
		} else if (workModeId == WorkMode.WORK_MODE_ELECTRIC_TOWER.getValue()) {
			// The tower mode has just two entries. Id -1 falls to the default branch of
			// openRecordSettings, which installs a LandformRecorder and is the only id that turns
			// ElectricConfig on.
			titlePopup.addItem(new PointEntry(this,
					getString(R.string.string_topo_point),
					R.drawable.mm_title_btn_compose_normal, 0));				//采点模式
			titlePopup.addItem(new PointEntry(this,
					getString(R.string.string_tower_point),						//杆塔模式
					R.drawable.mm_title_btn_compose_normal, -1));
		  
		} else {
			// Every other work mode gets only the topo (0) and quick (2) entries.
			titlePopup.addItem(new PointEntry(this,
					getString(R.string.string_topo_point),
					R.drawable.mm_title_btn_compose_normal, 0));
			titlePopup.addItem(new PointEntry(this,
					getString(R.string.string_quick_point),
					R.drawable.mm_title_btn_compose_normal, 2));
		}
		titlePopup.setListener(new ItemSelectListener(MainSurveyActivity.this));
		// Preselects the popup entry that matches the recorder now installed. Record modes without
		// a case here, including landform, select entry 0.
		switch (PointRecordBase.getInstance().getRecordMode()) {
			case POINT_RECORD_MODE_CONTROL : {
				titlePopup.selectById(1);
				break;
			}
			case POINT_RECORD_MODE_QUICK : {
				titlePopup.selectById(2);
				break;
			}
			case POINT_RECORD_MODE_CONTINUUM : {
				titlePopup.selectById(3);
				break;
			}
			case POINT_RECORD_MODE_HOUSE_CORNER : {
				titlePopup.selectById(4);
				break;
			}
			case POINT_RECORD_MODE_STOP_AND_GO : {
				titlePopup.selectById(6);
				break;
			}
			case POINT_RECORD_MODE_TILT : {
				titlePopup.selectById(7);
				break;
			}
			default : {
				titlePopup.selectById(0);
				break;
			}
		}

		// 初始化工作模式
		WorkModeManager.getInstance().setWorkMode(
				WorkMode.fromValue(workModeId));
		// The work mode is set on WorkModeManager before updateTitle, because updateTitle reads it
		// back to pick the title and button set.
		WorkModeManager.getInstance().setContext(this);
		updateTitle(WorkModeManager.getInstance().getWorkMode());

		// 初始化传感器
		sensorManager = (SensorManager) this
				.getSystemService(Activity.SENSOR_SERVICE);
		// The sensors are only looked up here. Registration happens in onResume and unregistration
		// in onPause, so the listener receives nothing while the screen is paused.
		accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		listener = new OrientationSensorListener(this);

		// init tool panel
		setupDrawTools();
		setDrawToolsVisible(false, false);
	}

	private void initButtons() {
		// 电量
		batteryBar = (MyProgressBar) findViewById(R.id.progressBar_dianliang);
		// The maximum is 100, so the percentages that updateBatteryBar parses map directly to
		// progress.
		batteryBar.setMax(100);

		(findViewById(R.id.ShowMeasurebutton_left_imageBtn1)).setOnTouchListener(this);// 屏幕放大
		(findViewById(R.id.ShowMeasurebutton_left_imageBtn2)).setOnTouchListener(this);// 屏幕缩小
		(findViewById(R.id.ShowMeasurebutton_left_imageBtn4)).setOnClickListener(this);// 屏幕复原

		(findViewById(R.id.ImageButtonScreenRecordPoint))
				.setOnClickListener(this);// 屏幕记录

		(findViewById(R.id.ImageButtonShowMap)).setOnClickListener(this);// 显示地图
		// The map button icon reflects the stored map mode, where 1 means the map is on. The same
		// icon pair is swapped in onClick when the mode is toggled.
		ImageButton ibShowMap = (ImageButton) findViewById(R.id.ImageButtonShowMap);
		if (AppContext.getInstance().getMapMode() == 1) {
			ibShowMap.setImageResource(R.drawable.image_btn_open_map);
		} else {
			ibShowMap.setImageResource(R.drawable.image_btn_show_map);
		}

		// 左边工具栏
		ImageButton imagebtnleft = ((ImageButton) findViewById(R.id.imageButton_Leftshow));
		leftPanel = true;
		// Both panel buttons start with the same bitmap because both panels start visible. onTouch
		// later swaps each image on its own.
		Bitmap imgleft = LicenseManager
				.loadBitmap(this, R.drawable.button_down1);
		imagebtnleft.setImageDrawable(new BitmapDrawable(imgleft));
		// The panel buttons use a touch listener rather than a click listener, because onTouch
		// changes their image on press and toggles the panel on release.
		imagebtnleft.setOnTouchListener(this);

		// 右边工具栏
		ImageButton imagebtnright = ((ImageButton) findViewById(R.id.imageButton_Rightshow));
		rightPanel = true;
		imagebtnright.setImageDrawable(new BitmapDrawable(imgleft));
		imagebtnright.setOnTouchListener(this);

		(findViewById(R.id.ShowMeasurebutton_Right_imageBtn2))
				.setOnClickListener(this);// 打开记录
		(findViewById(R.id.ShowMeasurebutton_Right_imageBtn1))
				.setOnClickListener(this);// 打开功能

		(findViewById(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp))
				.setOnClickListener(this); // 放样保存
		(findViewById(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown))
				.setOnClickListener(this); // 放样放弃

		(findViewById(R.id.imageButton_StakeLeft)).setOnClickListener(this);// 上一个
		(findViewById(R.id.imageButton_StakeRight)).setOnClickListener(this);// 下一个
		(findViewById(R.id.imageButton_DataLink)).setOnClickListener(this);// 数据链
		(findViewById(R.id.imageButton_WorkMode)).setOnClickListener(this);// 工作模式
		(findViewById(R.id.imageButton_Sat)).setOnClickListener(this);// 卫星
		(findViewById(R.id.imageButton_Connected)).setOnClickListener(this);// 连接
		(findViewById(R.id.linearLayout_Connected)).setOnClickListener(this);// 连接

		(findViewById(R.id.imageButton_Peg)).setOnClickListener(this);// 加密桩

		(findViewById(R.id.ShowMeasurebutton_RightRecord))// 采点
				.setOnClickListener(this);

		(findViewById(R.id.button_stop)).setOnClickListener(this);// 持续测量->停止
		(findViewById(R.id.button_close)).setOnClickListener(this);// 持续测量->关闭

		(findViewById(R.id.activity_main_survey_text_electric_button_note))
				.setOnClickListener(this); // note 点击消除

		(findViewById(R.id.ShowMeasurebutton_left_Global)).setOnClickListener(this);// 全览
		(findViewById(R.id.ShowMeasurebutton_left_ScreenMeasure)).setOnClickListener(this);// 屏幕量测
		(findViewById(R.id.ShowMeasurebutton_left_ScreenChoose)).setOnClickListener(this);// 屏幕查询

		(findViewById(R.id.title_btn)).setOnClickListener(this);// popup 窗口
		(findViewById(R.id.btn_back)).setOnClickListener(this);// 关闭

		// 电力电塔功能
		(findViewById(R.id.Electric_button_dispersion)).setOnClickListener(this);
		(findViewById(R.id.Electric_button_offset_distance)).setOnClickListener(this);
		(findViewById(R.id.Electric_button_offset_angle_distance)).setOnClickListener(this);
		(findViewById(R.id.Electric_button_search_path_length)).setOnClickListener(this);
		(findViewById(R.id.Electric_button_inflexion)).setOnClickListener(this);
		(findViewById(R.id.Electric_button_line_offset_save)).setOnClickListener(this);

		// 差分信号
		ImageButton ibcenbenSingal = (ImageButton) findViewById(R.id.image_age_of_diff);
		// The differential-age button is not clickable. Only its visibility and image change,
		// driven by updateDiffSignal.
		ibcenbenSingal.setOnClickListener(this);
		ibcenbenSingal.setEnabled(false);

		// 更新按钮状态
		updateRecordButtons();

		// Both side panels are forced visible to match leftPanel and rightPanel being true. The
		// layout may not contain them, hence the null checks.
		View viewLeft = findViewById(R.id.ShowMeasurebutton_left);
		if (viewLeft != null) {
			viewLeft.setVisibility(View.VISIBLE);
		}
		View viewRight = findViewById(R.id.ShowMeasurebutton_Right);
		if (viewRight != null) {
			viewRight.setVisibility(View.VISIBLE);
		}

		
		// 地图模式 loc->sat
		ToggleButton mapModeButton = (ToggleButton) findViewById(R.id.mapmode_toggleButton);
		// A checked toggle means the normal map type. Below license version 4 the toggle is hidden
		// and never gets a listener.
		if (mapModeButton != null) {
			mapModeButton.setChecked(true);
			if (LicenseManager.isVersionAtLeast(4)) {
				mapModeButton.setOnClickListener(this);
			} else {
				mapModeButton.setVisibility(View.GONE);
			}
		}

		if (LicenseManager.isVersionAtLeast(4)) {
			for (int i = 0; i < buttonIds.length; i++) {
				View button = findViewById(buttonIds[i]);
				if (button != null) {
					button.setOnClickListener(this);
				}
			}
			// Passing true updates only the button text; the icon is left as it was.
			updateEntityButton(true);
		}
	}

	/**
	 * Called from onCreate, from onResume and after the map button toggles the mode. When the map
	 * is on, the draw panel is made transparent so the map fragment shows through, and googleMap
	 * may stay null until onMapReady arrives. When the map is off, the panel gets a white
	 * background and the map reference is dropped.
	 */
	private void refreshMapState() {
		drawPanel = (DrawPanelView) findViewById(R.id.view3d);

		boolean mapDisabled = false;
		if (isMapEnabled()) {
			showGoogleMap();
			drawPanel.setBackgroundColor(Color.TRANSPARENT);
			drawPanel.setMap(googleMap);
		} else {
			drawPanel.setBackgroundColor(Color.WHITE);
			googleMap = null;
			drawPanel.setMap(googleMap);
			mapDisabled = true;
		}

		// The mode toggle is hidden both when the map is off and on licenses below version 4,
		// whatever the map state.
		mapDisabled |= LicenseManager.isVersionBelow(4);
		ToggleButton mapModeButton = (ToggleButton) findViewById(R.id.mapmode_toggleButton);
		if (mapModeButton != null) {
			mapModeButton.setVisibility(mapDisabled ? View.GONE : View.VISIBLE);
		}

	}

	@Override
	public void onMapReady(GoogleMap map) {
		// The map is stored even when the mode has since been turned off, but it is attached to
		// the draw panel only if the map is still enabled when the async callback arrives.
		googleMap = map;
		if (isMapEnabled()) {
			drawPanel.setMap(googleMap);
			// In legacy mode the map gets the custom tile overlay as soon as it is ready.
			if (isLegacyMode()) {
				this.updateTileOverlay();
			}
		}
	}

	private boolean isMapEnabled() {
		return AppContext.getInstance().getMapMode() == 1;
	}

	private boolean isLegacyMode() {
		return LicenseManager.legacyMode;
	}

	/**
	 * This is synchronized on the activity and then on the map object, the same lock the map-type
	 * toggle in onClick takes. A null map, before onMapReady or with the map off, does nothing.
	 */
	private synchronized void updateTileOverlay() {
		if (googleMap != null) {
			synchronized(googleMap) {
				MercatorTileProvider provider = TileProviderFactory.create();
				googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
				// With the none map type only the custom tiles are drawn.
				googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
			}
		}
	}

	/**
	 * Replaces the shared recorder with a new one for the chosen popup entry, then opens that
	 * mode's settings screen. Entries 0 and 7 share the landform settings screen, with
	 * RecordConfigFlag 1 and 0. Entry 5 installs its recorder but opens no screen, and any unknown
	 * id, including -1, falls back to a LandformRecorder.
	 */
	final void openRecordSettings(int modeId) {
		Intent view = new Intent();
		Intent target = null;
		switch (modeId) {
			case 0 : {
				PointRecordBase.setInstance(new LandformRecorder(this));
				view.putExtra("RecordConfigFlag", 1);
				view.setClass(this, SettingLandFormConfigActivity.class);
				target = view;
				break;
			}
			case 1 : {
				PointRecordBase.setInstance(new ControlPointRecordMode(this));
				view.setClass(this, SettingControlConfigActivity.class);
				target = view;
				break;
			}
			case 2 : {
				PointRecordBase.setInstance(new QuickRecordMode(this));
				view.setClass(this, SettingFastpointConfigActivity.class);
				target = view;
				break;
			}
			case 3 : {
				PointRecordBase.setInstance(new ContinuumRecorder(this));
				view.setClass(this, SettingContinumConfigActivity.class);
				target = view;
				break;
			}
			case 4 : {
				PointRecordBase.setInstance(new HouseCornerRecorder(this));

				view.setClass(this, SettingHousePointConfigActivity.class);
				target = view;
				break;
			}
			case 5 : {
				PointRecordBase.setInstance(new LaicaOffsetRecorder(this));

				// No settings activity exists for this mode, so target stays null and nothing is
				// started.
				break;
			}
			case 6 : {
				PointRecordBase.setInstance(new StopAndGoRecordMode(this));
				view.setClass(this, SettingStopAndGoConfigActivity.class);
				target = view;
				break;
			}
			case 7 : {
				PointRecordBase.setInstance(new TiltRecordMode(this));
				view.putExtra("RecordConfigFlag", 0);
				view.setClass(this, SettingLandFormConfigActivity.class);
				target = view;
				break;
			}
			default : {
				PointRecordBase.setInstance(new LandformRecorder(this));
				break;
			}
		}

		// 杆塔模式（-1）时开启
		ElectricConfig.getInstance().setEnabled(modeId == -1);

		if (target != null) {
			startActivity(target);
		}
	}

	@Override
	protected void onDestroy() {
		// The current map scale and center are saved to CubeCoordManager before the activity goes
		// away, so the view can be restored on a later visit.
		MapProjector ins = MapProjector.getInstance();
		CubeCoordManager.getInstance().update(ins.getScale());
		CubeCoordManager.getInstance().update(ins.getCenter());
		CubeCoordManager.getInstance().save();
		// The launching intent is checked again so the listener is cleared only when onCreate set
		// it.
		if (getIntent().getIntExtra("SurveyWordModeId", 0) == WorkMode.WORK_MODE_ELECTRIC_SURVEY.getValue()) {
			ElectricSurveyTool.getInstance().setListener(null);
		}
		super.onDestroy();
	}

	private void showGoogleMap() {
		// The map container may be absent from the layout; in that case nothing is requested and
		// googleMap stays null. Otherwise getMapAsync leads to onMapReady on this activity.
		mapLayout = findViewById(R.id.layout_google_map);
		if (mapLayout != null) {
			mapLayout.setVisibility(View.VISIBLE);
			((MapFragment) getFragmentManager().findFragmentById(
					R.id.google_map)).getMapAsync(this);
		}
	}

	private void updateTitle(WorkMode mode) { //重新设置标题栏和按钮等
		// In peg-point mode the title comes from the work mode PointStakeoutManager stored before
		// peg mode was entered. For example, a peg added during line stakeout still shows the line
		// stakeout title, while the buttons below follow the peg-point mode.
		WorkMode titleMode = mode;
		if (WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == mode) {
			titleMode = PointStakeoutManager.getInstance().getWorkMode();
		}
		switch (titleMode) {
			// 测量
			case WORK_MODE_SURVEY : {
				setTextById(R.id.title,
						getString(R.string.title_point_measurement));
				break;
			}
			// 点放样
			case WORK_MODE_STAKEOUT_POINT : {
				setTextById(R.id.title,
						getString(R.string.title_point_stakeout));
				break;
			}
				// 线放样
			case WORK_MODE_STAKEOUT_LINE :
			// Electric line stakeout shares the plain line stakeout title.
			case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE : {   //线路放样
				setTextById(R.id.title, getString(R.string.title_line_stakeout));
				break;
			}
			case WORK_MODE_STAKEOUT_GEOLOGYLINE : {
				setTextById(R.id.title,getString(R.string.GeologyLine_Stakeout));
				break;
			}
			case WORK_MODE_STAKEOUT_EXISTINGLINE : {
				setTextById(R.id.title,getString(R.string.ExistingLine_Stakeout));
				break;
			}
			case WORK_MODE_STAKEOUT_ROAD : {
				setTextById( R.id.title, getString(R.string.title_road_stakeout));
				
				break;
			}
			// 高程传递
			case WORK_MODE_TRIANGLE : {
				setTextById(R.id.title,
						getString(R.string.title_elevation_control));
				break;
			}
			case WORK_MODE_STAKEOUT_CURVE : {
				setTextById(R.id.title, getString(R.string.Curve_Stakeout));
				break;
			}
			case WORK_MODE_ELECTRIC_SURVEY : { // 电力勘测
				setTextById(R.id.title, getString(R.string.string_function_electric_survey));
				break;
			}
			case WORK_MODE_ELECTRIC_TOWER : {
				setTextById(R.id.title, getString(R.string.string_function_electric_tower));
				break;
			}
			// Work modes without a case leave the title text unchanged.
			default : {
				break;
			}
		}

		// 控制按钮可见性
		setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.GONE); // 放样保存
		setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.GONE); // 放样放弃
		setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);// 打开记录
		setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);// 打开功能
		setVisibilityById(R.id.imageButton_Peg, View.GONE);
		setVisibilityById(R.id.electric_button_layout, View.GONE);
		setVisibilityById(R.id.id_surveyentities_layout, View.GONE);

		// 放样按钮
		setVisibilityById(R.id.imageButton_StakeLeft, View.GONE);
		setVisibilityById(R.id.imageButton_StakeRight, View.GONE);

		// 左边测量按钮
		setVisibilityById(R.id.ShowMeasurebutton_left_ScreenMeasure, View.VISIBLE);// 屏幕量距
		setVisibilityById(R.id.ShowMeasurebutton_left_ScreenChoose, View.VISIBLE);// 屏幕查询
		setVisibilityById(R.id.ImageButtonScreenRecordPoint, View.VISIBLE);// 屏幕记录

		// This switches on the real mode, not titleMode, so peg-point mode gets its own button
		// set.
		switch (mode) {
			case WORK_MODE_SURVEY :
				// 碎部点采集
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);// 打开记录
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);// 打开功能

				if (LicenseManager.isVersionAtLeast(4)) {
					// The entity-acquisition panel appears only in survey mode and only from
					// license version 4.
					setVisibilityById(R.id.id_surveyentities_layout, View.VISIBLE);
				}

				break;
			case WORK_MODE_STAKEOUT_POINT :
				// 点放样
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);// 放样保存
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);// 放样放弃

				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);// 打开记录
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);// 打开功能
				break;

			case WORK_MODE_STAKEOUT_LINE : 
			case WORK_MODE_STAKEOUT_GEOLOGYLINE : {		//线路测量放样
				// 隐藏屏幕测量按钮
				setVisibilityById(R.id.ShowMeasurebutton_left_ScreenMeasure, View.GONE);// 屏幕量距
				setVisibilityById(R.id.ShowMeasurebutton_left_ScreenChoose, View.GONE);// 屏幕查询
				setVisibilityById(R.id.ImageButtonScreenRecordPoint, View.GONE);// 屏幕记录

				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);// 打开记录
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);// 打开功能

				// Save, discard and peg buttons show only when the line stakeout works with nodes.
				if (LineStakeoutController.getInstance().isUseNodes()) {
					setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);// 放样保存
					setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);// 放样放弃
					setVisibilityById(R.id.imageButton_Peg, View.VISIBLE);// 放加密桩
				}
				break;
			}
			case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE :
			case WORK_MODE_STAKEOUT_PEG_POINT : {
				// 隐藏打开记录按钮
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn2, View.GONE);

				if (PointStakeoutManager.getInstance().hasCurrentNode()) {
					setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);// 放样保存
					setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);// 放样放弃
				}
				break;
			}
			case WORK_MODE_STAKEOUT_EXISTINGLINE :
			case WORK_MODE_STAKEOUT_CURVE : {
				// 隐藏屏幕测量按钮
				setVisibilityById(R.id.ShowMeasurebutton_left_ScreenMeasure, View.GONE);// 屏幕量距
				setVisibilityById(R.id.ShowMeasurebutton_left_ScreenChoose, View.GONE);// 屏幕查询
				setVisibilityById(R.id.ImageButtonScreenRecordPoint, View.GONE);// 屏幕记录

				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);// 放样保存
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);// 放样放弃

				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);// 打开记录
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);// 打开功能

				setVisibilityById(R.id.imageButton_Peg, View.VISIBLE);// 放加密桩
				break;
			}
			case WORK_MODE_ELECTRIC_SURVEY : { // 电力 勘测
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);// 放样保存
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);// 放样放弃

				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);// 打开记录
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);// 打开功能
				setVisibilityById(R.id.electric_button_layout, View.VISIBLE);
				break;
			}
			case WORK_MODE_ELECTRIC_TOWER: {
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);// 放样保存
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);// 放样放弃

				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);// 打开记录
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);// 打开功能
				// Entering tower mode resets the electric line stakeout selection to -1 each time
				// the title is refreshed, including every onResume.
				ElectricLineStakeout.getInstance().setCurrentIndex(-1);
				break;
			}
			case WORK_MODE_STAKEOUT_ROAD : {
				
				// Road stakeout shows save and discard for point and skew-bridge staking, and for
				// transect staking only when auto-select is off. The peg button is hidden only in
				// construction staking.
				if( eRoadStakeMode.ROAD_STAKE_TYPE_POINT == RoadStakeoutManager.getStakeoutInstance().GetStakeMode() ||					
					eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == RoadStakeoutManager.getStakeoutInstance().GetStakeMode())
				{
					setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);// 放样保存
					setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);// 放样放弃
				}
				
				if(eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT == RoadStakeoutManager.getStakeoutInstance().GetStakeMode())
			    {
					if(false == RoadStakeoutManager.getStakeoutInstance().isAutoSelect())
					{
						setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp, View.VISIBLE);// 放样保存
						setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown, View.VISIBLE);// 放样放弃
					}
			    }
				
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);// 打开记录
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);// 打开功能
				
				if( eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION != RoadStakeoutManager.getStakeoutInstance().GetStakeMode())
				{				
				  setVisibilityById(R.id.imageButton_Peg, View.VISIBLE);// 放加密桩
				}
				break;
			}
			case WORK_MODE_TRIANGLE : {
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn2, View.VISIBLE);// 打开记录
				setVisibilityById(R.id.ShowMeasurebutton_Right_imageBtn1, View.VISIBLE);// 打开功能

				break;
			}

			default : {
				break;
			}
		}
	}

	/**
	 * 更新连续模式按钮。
	 */
	final void updateRecordButtons() {
		// The continuous-record bar shows only for a continuum recorder that is started or paused.
		// The stop button's label names the action a press performs: a paused recorder shows
		// "start" and a running one shows "pause". Any other store mode hides the bar.
		PointRecordMode recorderMode = PointRecordBase.getInstance().getRecordMode();
		StoreRecordMode storeRecordMode = PointRecordBase.getInstance().getStoreMode();
		LinearLayout continuelinear = (LinearLayout) findViewById(R.id.contiune_show_layout);
		if (PointRecordMode.POINT_RECORD_MODE_CONTINUUM == recorderMode) {
			continuelinear.setVisibility(View.VISIBLE);
			if (StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE == storeRecordMode) {
				setButtonTextById(R.id.button_stop, R.string.button_start);
			} else if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == storeRecordMode) {
				setButtonTextById(R.id.button_stop, R.string.button_pause);
			} else {
				continuelinear.setVisibility(View.INVISIBLE);
			}
		} else {
			continuelinear.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 更新GPS状态
	 */
	private void updateGpsStatus() {
		// Reads everything from the shared LocationManager2 once per ResetEvent. The same call
		// also refreshes the battery, result slots, connection and data-link buttons and the
		// differential signal icon.
		LocationManager2 device = LocationManager2.getInstance();

		int lock = 0;
		int total = 0;
		GnssSateInfoList satelliteList = device.getSatInfoList();
		// The lock count is GPS plus the GLONASS and BeiDou counts when those are positive; for
		// example 8, 5 and 0 give 13. A null satellite list leaves both counts at 0.
		if (satelliteList != null) {
			lock += satelliteList.getGpsInLock();
			if (satelliteList.getGlonassInLock() > 0) {
				lock += satelliteList.getGlonassInLock();
			}
			if (satelliteList.getBdInLock() > 0) {
				lock += satelliteList.getBdInLock();
			}
			total = satelliteList.getSatInView();
		}

		setTextById( R.id.textView_LockNum, "" + lock);
		setTextById( R.id.textView_TrackNum, "" + total);

		String h = null;
		String v = null;
		// RMS values under 0.0001 are shown as "NA", so a receiver reporting 0 does not display a
		// misleading "0.000". Larger values are rounded and printed with three decimals.
		if (device.getHrms() < 0.0001) {
			h = "H: NA";
		} else {
			h = StringUtil.format(Locale.CHINESE, "H:%1$.3f",
					NumberUtil.roundValue(device.getHrms()));
		}

		if (device.getVrms() < 0.0001) {
			v = "V: NA";
		} else {
			v = StringUtil.format(Locale.CHINESE, "V:%1$.3f",
					NumberUtil.roundValue(device.getVrms()));
		}
		setTextById( R.id.textView_H, h);
		setTextById( R.id.textView_V, v);

		// When a tilt sensor is in use, textView_Diff_Age is taken by the pose text from the
		// PoseEvent handler. The differential age is then appended in brackets to the solution
		// text instead, as in "state[2]".
		if (AppContext.getInstance().getSensorMode() != SensorMode.smDisabled
				&& ReceiverState.getInstance().satelliteInfo.levelMode != LevelMode.None) {
			// show device status
			String state = device.getSolutionText();

			// prefix
			String[] tmp=getTextById(R.id.textView_State).split("\\[", -1);
			setTextById( R.id.textView_State, state+"["+String.valueOf(device.getAgeOfDiff())+"]");
			if (tmp.length > 0) {
				if (!tmp[0].equalsIgnoreCase(state)) {
					SurveyMessageManager.postTextMessage(ScFeature.scGNSSFix,
							state);

				}
			}
		} else {
			// Without a sensor the age goes to its own view after the localized age label, and the
			// state view holds the bare solution text.
			setTextById(
					R.id.textView_Diff_Age,
					getString(R.string.main_survey_title_age)
							+ String.valueOf(device.getAgeOfDiff()));
			// show device status
			String state = device.getSolutionText();

			// prefix
			String[] tmp=getTextById(R.id.textView_State).split("\\[", -1);
			setTextById( R.id.textView_State, state);
			if (tmp.length > 0) {
				if (!tmp[0].equalsIgnoreCase(state)) {
					SurveyMessageManager.postTextMessage(ScFeature.scGNSSFix,
							state);

				}
			}
		}

		updateBatteryBar();
		// show message results
		updateResultMessages();
		updateConnectionButton();

		updateDataLinkButton();
		
		updateDiffSignal(device.getAgeOfDiff(),device.getSolutionType());
	}

	/**
	 * The signal bars are recomputed only for ST_FIXEDPOS_FIX, ST_RTK_FIX or ST_FRTK_FIX; any
	 * other status returns early and leaves the button as it was.
	 */
	private void updateDiffSignal(int diffAgeValue, GnssSolutionStatus findStatus) {
		int diffAge = diffAgeValue;
		int num = 0;
		
		//fix解以外，差分信号失效
		if (findStatus != GnssSolutionStatus.ST_FIXEDPOS_FIX) {
			if (findStatus != GnssSolutionStatus.ST_RTK_FIX) {
				if (findStatus != GnssSolutionStatus.ST_FRTK_FIX) {
					return;
				}
			}
		}

		ImageButton signalButton = (ImageButton) findViewById(R.id.image_age_of_diff);

		if (diffAge == 0) {
			num = 0;
		} else {
			// 公式 num = （10-差分龄期）/2，四舍五入
			double dSign = 2.0;
			// The (10 − age)/2 value is rounded by adding 0.5 and truncating. Age 1 gives 5 bars,
			// age 4 gives 3.5 and so 3, age 9 gives 1, and age 10 or more gives 0 or less, which
			// hides the button like age 0.
			num = (int) (((10 - diffAge) / dSign) + 0.5);
		}

		if (num <= 0) {
			signalButton.setVisibility(View.INVISIBLE);
		} else {
			signalButton.setVisibility(View.VISIBLE);
		}

		if (num == 1) {
			signalButton.setImageResource(R.drawable.diff_singal_1);
		} else if (num == 2) {
			signalButton.setImageResource(R.drawable.diff_singal_2);
		} else if (num == 3) {
			signalButton.setImageResource(R.drawable.diff_singal_3);
		} else if (num == 4) {
			signalButton.setImageResource(R.drawable.diff_singal_4);
		} else if (num >= 5) {
			signalButton.setImageResource(R.drawable.diff_singal_5);
		}
	}

	private void updateDataLinkButton() {

		// The pressed data-link background is applied only for a rover whose base id and station
		// id equal these exact values, with an active communication link and a differential age of
		// at least 30. Nothing here sets the background back.
		if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover
				&& LocationManager2.getInstance().getNBaseId() == 4715
				&& ReceiverState.getInstance().satelliteInfo.stationId == 3000) {
			if (ReceiverState.getInstance().gpsInfo.communicationConfig.active) {
				int age = LocationManager2.getInstance().getAgeOfDiff();
				if (age >= 30) {
					ImageButton imageBtnData = ((ImageButton) findViewById(R.id.imageButton_DataLink));
					imageBtnData.setBackgroundResource(R.drawable.image_btn_fixedlife_press);
				}
			}
		}
	}

	private void updateResultMessages() {
		int index = 0;
		String resultMessage = null;

		// The index is incremented before setResultMessage, so slots are numbered from 1. For
		// three items, slots 1 to 3 get formatted values and slots 4 to 8 get "?:?"; items beyond
		// eight are dropped by setResultMessage.
		while (index < resultList.size()) {
			resultMessage = StringUtil.format(Locale.CHINESE, "%s", BarDisplayProvider.getInstance()
					.getDisplayValue(resultList.get(index)));
			index++;
			setResultMessage(index, resultMessage);
		}
		index = resultList.size();
		while (index < 8) {
			index++;
			setResultMessage(index, "?:?");
		}
	}

	/**
	 * Maps slot numbers 1 to 8 to their text views. Any other number is ignored.
	 */
	private void setResultMessage(int index, String resultMessage) {
		switch (index) {
			case 1 : {
				setTextById( R.id.textView_MessageShow_Result1,
						resultMessage);
				break;
			}
			case 2 : {
				setTextById( R.id.textView_MessageShow_Result2,
						resultMessage);
				break;
			}
			case 3 : {
				setTextById( R.id.textView_MessageShow_Result3,
						resultMessage);
				break;
			}
			case 4 : {
				setTextById( R.id.textView_MessageShow_Result4,
						resultMessage);
				break;
			}
			case 5 : {
				setTextById( R.id.textView_MessageShow_Result5,
						resultMessage);
				break;
			}
			case 6 : {
				setTextById( R.id.textView_MessageShow_Result6,
						resultMessage);
				break;
			}
			case 7 : {
				setTextById( R.id.textView_MessageShow_Result7,
						resultMessage);
				break;
			}
			case 8 : {
				setTextById( R.id.textView_MessageShow_Result8,
						resultMessage);
				break;
			}
			default : {
				break;
			}
		}
	}

	/*
	 * 设置测量结果，2,4,6,8
	 */
	private void updateResultVisibility() {		//显示子菜单  2,4,6,8个
		//依据当前的工作模式，获取显示的数据
		resultList = StatusBarConfig.getInstance().getModeHandler(WorkModeManager.getInstance().getWorkMode()).getVisibleItems();
		switch (resultList.size()) {
			case 0 : // 不显示
			{
				// 隐藏8个Result
				setVisibilityById(
						R.id.textView_MessageShow_Result1,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result2,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result3,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result4,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result5,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result6,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result7,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result8,
						View.GONE);
				break;
			}
			case 1 :
			case 2 : {

				setVisibilityById(
						R.id.textView_MessageShow_Result1,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result2,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result3,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result4,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result5,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result6,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result7,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result8,
						View.GONE);

				break;
			}
			case 3 :
			case 4 : {
				setVisibilityById(
						R.id.textView_MessageShow_Result1,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result2,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result3,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result4,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result5,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result6,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result7,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result8,
						View.GONE);

				break;
			}
			case 5 :
			case 6 : {
				setVisibilityById(
						R.id.textView_MessageShow_Result1,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result2,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result3,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result4,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result5,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result6,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result7,
						View.GONE);
				setVisibilityById(
						R.id.textView_MessageShow_Result8,
						View.GONE);

				break;
			}
			case 7 :
			case 8 : {
				setVisibilityById(
						R.id.textView_MessageShow_Result1,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result2,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result3,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result4,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result5,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result6,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result7,
						View.VISIBLE);
				setVisibilityById(
						R.id.textView_MessageShow_Result8,
						View.VISIBLE);

				break;
			}
			// A list longer than eight leaves the slot visibility as it was.
			default : {
				break;
			}
		}
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Ids are compared in an if/else chain. The acquisition buttons, which have no branch of
		// their own, are caught at the end by isToolButton.
		final int id = v.getId();
		if (R.id.ShowMeasurebutton_left_imageBtn4 == id) {// 屏幕复原
			drawPanel.moveToDevice();
		} else if (R.id.ShowMeasurebutton_Right_imageBtn2 == id) {// 打开记录
			WorkModeManager.getInstance().openLibrary(MainSurveyActivity.this);
		} else if (R.id.ShowMeasurebutton_Right_imageBtn1 == id) {// 打开功能
			WorkModeManager.getInstance().openSettings(MainSurveyActivity.this);
		} else if (R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp == id) {// 放样保存
			// The panel is redrawn only when the work mode reports that it saved or cleared
			// something; the same holds for peg navigation below.
			boolean bret = WorkModeManager.getInstance().saveRecord();
			if (bret) {
				drawPanel.invalidate();
			}
		} else if (R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown == id) {// 放样放弃
			boolean bret = WorkModeManager.getInstance().clearRecord();
			if (bret) {
				drawPanel.invalidate();
			}
		} else if (R.id.imageButton_StakeLeft == id) {// 上一个
			boolean bret = WorkModeManager.getInstance()
					.selectPreviousPeg();
			if (bret) {
				drawPanel.invalidate();
			}
		} else if (R.id.imageButton_StakeRight == id) {// 下一个
			boolean bret = WorkModeManager.getInstance().selectNextPeg();
			if (bret) {
				drawPanel.invalidate();
			}
		} else if (R.id.imageButton_Peg == id) {// 添加加密桩
			WorkModeManager.getInstance().openAddPeg(MainSurveyActivity.this);
		} else if (R.id.button_stop == id) {// 持续测量 停止/启动
			// One button both pauses and resumes continuous recording. The recorder method is
			// chosen by the current store mode, then updateRecordButtons flips the label.
			if (PointRecordBase.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_CONTINUE_START) {
				PointRecordBase.getInstance().onSolutionChanged();
			} else {
				PointRecordBase.getInstance().onSurveyStop();
			}
			updateRecordButtons();
		} else if (R.id.button_close == id) {// 持续测量 关闭
			PointRecordBase.getInstance().onStationChanged();
			updateRecordButtons();
		} else if (R.id.title_btn == id) { // popup
			if (titlePopup != null) {
				titlePopup.showAt(v);
			}
		} else if (R.id.btn_back == id) {
			// This goes through the overridden finish, which may only step out of a nested work
			// mode or ask about an active recording instead of closing.
			finish();
		} else if (R.id.ShowMeasurebutton_left_Global == id) {
			drawPanel.zoomToExtents();
		} else if (R.id.ShowMeasurebutton_left_ScreenMeasure == id) { // 量测
			// The measure button toggles: an active tool is reset to off, and an inactive one is
			// reset and then started, so each new measurement begins clean.
			if (ScreenMeasureTool.getInstance().isActive()) {
				ScreenMeasureTool.getInstance().reset();
				drawPanel.invalidate();
			} else {
				ScreenMeasureTool.getInstance().reset();
				ScreenMeasureTool.getInstance().start();
				drawPanel.invalidate();
			}

		} else if (R.id.ShowMeasurebutton_left_ScreenChoose == id) {
			// Screen query needs at least one open layer; without one the click does nothing and
			// the button image is left unchanged.
			if (LayerManager.getInstance().getLayerCount() <= 0) { // 说明没有打开图层
				return;
			}
			drawPanel.setSurveyMode(!drawPanel.isSurveyMode(), this);
			ImageButton ibch = (ImageButton) findViewById(R.id.ShowMeasurebutton_left_ScreenChoose);
			if (drawPanel.isSurveyMode()) {
				ibch.setImageResource(R.drawable.image_btn_screenquery_press);
			} else {
				ibch.setImageResource(R.drawable.image_btn_screenquery_not_press);
			}
		} else if (R.id.ShowMeasurebutton_RightRecord == id) { // 采点
			// Recording starts only when the recorder is idle and the device is connected. Index 0
			// keeps whatever recorder is installed.
			if (PointRecordBase.getInstance() != null
					&& PointRecordBase.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
				if (checkConnected()) {
					startRecord(0);
				}
			}
		} else if (R.id.imageButton_DataLink == id) { // 属于数据链
			Intent intent = new Intent();
			// GeoRtk devices open the data-link settings except in static mode. The M5 device puts
			// a CommunicationConfig built from the receiver's current one into the session device
			// config before opening its dialog, and other devices get a toast.
			if (DeviceManager.getInstance().getDeviceType().isGeoRtk()) {
				if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Static) {
					showToastResource(R.string.toast_static_not_allowed_to_set_datalink);
				} else {

					intent.setClass(this, DataLink_Set_Activity.class);
					startActivity(intent);
				}

			} else if (DeviceManager.getInstance().getDeviceType() == DeviceType.TYPE_M5_GEO) {

				CommunicationConfig commCfg = new CommunicationConfig(
						ReceiverState.getInstance().gpsInfo.communicationConfig);
				AppSession.getInstance().getDeviceConfig().communicationConfig = commCfg;

				showDeviceDialog();

			} else {
				showToastResource(R.string.toast_device_not_support);
			}

		} else if (R.id.imageButton_WorkMode == id) { // 工作模式设置
			if (DeviceManager.getInstance().getDeviceType().isGeoRtk()
					|| DeviceManager.getInstance().getDeviceType().isRtkSouth()) {
				Intent intent = new Intent();
				if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Static) {
					intent = new Intent(this, StaticSetActivity.class);
				} else if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Base) {
					intent = new Intent(this, BaseSetActivity.class);
				} else if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover) {
					intent = new Intent(this, RoverSetActivity.class);
				}
				// A receiver mode other than static, base or rover leaves the intent without a
				// component, and nothing is started.
				if (intent.getComponent() != null)
					startActivity(intent);
			} else {
				showToastResourceWithGravity(R.string.toast_device_not_support,
						Gravity.CENTER);
			}
		} else if (R.id.imageButton_Sat == id) { // 卫星状态
			Intent intent = new Intent();
			intent.setClass(this, GpsStateActivity.class);
			startActivity(intent);
		} else if (R.id.linearLayout_Connected == id
				|| R.id.imageButton_Connected == id) {

			Intent intent = new Intent();
			intent.setClass(this, DeviceConnectActivity.class);
			startActivity(intent);

		} else if (R.id.Electric_button_dispersion == id) {
			// The electric tool numbers its steps; only the dispersion step shows the note line,
			// which a later click clears through reset.
			ElectricSurveyTool.getInstance().setStep(0);
			setVisibilityById(
					R.id.activity_main_survey_text_electric_button_note,
					View.VISIBLE);

		} else if (R.id.Electric_button_offset_distance == id) {
			ElectricSurveyTool.getInstance().setStep(1);

		} else if (R.id.Electric_button_offset_angle_distance == id) {
			ElectricSurveyTool.getInstance().setStep(2);
		} else if (R.id.Electric_button_search_path_length == id) {
			ElectricSurveyTool.getInstance().setStep(3);
		} else if (R.id.Electric_button_inflexion == id) {
			Intent intent = new Intent();
			intent.setClass(MainSurveyActivity.this,
					ElectricToolCalculateAngleBisectorActivity.class);
			startActivity(intent);
		} else if (R.id.Electric_button_line_offset_save == id) {
			ElectricSurveyTool.getInstance().setStep(5);
		} else if (R.id.activity_main_survey_text_electric_button_note == id) {
			ElectricSurveyTool.getInstance().reset();
			setVisibilityById(
					R.id.activity_main_survey_text_electric_button_note,
					View.GONE);
		} else if (R.id.ImageButtonShowMap == id) {
			ImageButton ibShowMap = (ImageButton) findViewById(R.id.ImageButtonShowMap);
			// Map mode flips between 0 and 1, is saved to AppContext and applied at once by
			// refreshMapState, which shows or hides the map and its mode toggle.
			if (AppContext.getInstance().getMapMode() == 1) {
				AppContext.getInstance().setMapMode(0);
				ibShowMap.setImageResource(R.drawable.image_btn_show_map);
			} else {
				AppContext.getInstance().setMapMode(1);
				ibShowMap.setImageResource(R.drawable.image_btn_open_map);
			}
			AppContext.getInstance().save();
			refreshMapState();
		} else if (R.id.ImageButtonScreenRecordPoint == id) {
			ImageButton ibScreenRecord = (ImageButton) findViewById(R.id.ImageButtonScreenRecordPoint);
			// The screen-record button toggles the draw panel's stakeout mode and changes its own
			// image to match.
			drawPanel.setStakeoutMode(!drawPanel.isStakeoutMode(), this);
			if (drawPanel.isStakeoutMode()) {
				ibScreenRecord
						.setImageResource(R.drawable.image_btn_screen_record_open);
			} else {
				ibScreenRecord
						.setImageResource(R.drawable.image_btn_screen_record_point);
			}
		} else if (R.id.mapmode_toggleButton == id) {
			// The button starts checked, meaning the normal map. Unchecking selects the satellite
			// map.
			boolean toSatellite = !((ToggleButton)v).isChecked();
			// 地图尚未加载完成时 googleMap 为空
			if (isMapEnabled() && this.googleMap != null) {
				final GoogleMap map = this.googleMap;
				synchronized (map) {
					if (toSatellite) {
						googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					} else {
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				}
			}
			// The panel is redrawn even when the map is off or not yet loaded.
			drawPanel.invalidate();
		} else if (isToolButton(v)) {
			handleAcquireClick(v);
		}
	}

	/**
	 * Handles the acquisition buttons for the entity held open in ProjectDatabase. Shape buttons
	 * switch the cube mode after the open entity is resolved, while the type, options and end
	 * buttons (acqType −1) manage the open entity and the tools panel. Dialogs that need an answer
	 * take over the rest of the step, so procAcqCmd or doUpdate is cleared when one is shown.
	 */
	private void handleAcquireClick(View v) {
		ProjectDatabase ie = ProjectDatabase.getInstance();
		if (ie == null) {
			return;
		}

		int entType = -1;
		int acqType = -1;
		boolean procAcqCmd = true;
		// The pairs match the cases in updateEntityButton. acqType 1 is a point, 2 a line whose
		// entType picks pline, parcel, square or one of two rectangles, 3 a circle (entType 0 for
		// two-point, 1 for three-point), and 4 an arc.
		switch (v.getId()) {
			case R.id.btn_acq_point :
				entType = 0;
				acqType = 1;
				break;
			case R.id.btn_acq_pline :
				entType = 0;
				acqType = 2;
				break;
			case R.id.btn_acq_parcel :
				entType = 1;
				acqType = 2;
				break;
			case R.id.btn_acq_square2p : {
				entType = 2;
				acqType = 2;
				break;
			}
			case R.id.btn_acq_rectable_sideplus3rd : {
				entType = 3;
				acqType = 2;
				break;
			}
			case R.id.btn_acq_rectable_centerplusmidpoints : {
				entType = 4;
				acqType = 2;
				break;
			}
			case R.id.btn_acq_arc3p : {
				entType = 0;
				acqType = 4;
				break;
			}
			case R.id.btn_acq_circle2p : {
				entType = 0;
				acqType = 3;
				break;
			}
			case R.id.btn_acq_circle3p : {
				entType = 1;
				acqType = 3;
				break;
			}
		}

		boolean[] hasRecording = new boolean[1];
		// The one-element array is an out parameter; the database sets its first element when the
		// open entity is being recorded.
		Entity entity = ie.getOpenCubeRecord(hasRecording);
		if (acqType == -1) { // end
			final int rev = v.getId();
			if (rev != R.id.btn_change_enttype
					&& rev != R.id.btn_end_entacq) {
				// The options button opens SurveyTools for request 100, whose results
				// onActivityResult handles.
				if (rev == R.id.btn_entacqopts) {
					startActivityForResult(new Intent(getBaseContext(), SurveyTools.class), 100);
				}
			} else if (entity != null) {
				final int n = entity.getVertexCount();
				final int m = entity.getMaxVertices();
				entity.getMaxVertices();
				// An entity with some but not all vertices, such as 2 of 4, is unfinished. A
				// recording one gets the paused dialog, any other the discard dialog.
				if (n > 0 && n < m) { // not finished
					if (hasRecording[0]) {
						showPausedEntityDialog(rev, entity, false, -1, -1);
					} else {
						showUnfinishedEntityDialog(rev, entity, false, -1,
								-1);

					}
				} else {
					boolean covertType = rev == R.id.btn_change_enttype;
					boolean doUpdate = true;
					// 多义线未封闭则询问是否进行封闭
					if (n > 0) {
						final int atp = entity.getKind();
						// A kind 2 entity with more than two vertices that is not closed triggers
						// the close-line question. The flush and the tools panel are then left to
						// the dialog's listeners.
						if (atp == 2) { // 多义线
							if (n > 2 && !entity.isClosed()) {
								showCloseLineDialog(rev, entity, -1, -1);
								doUpdate = false;
								covertType = false;
							}
						}
					}

					if (doUpdate) {
						ie.flushCube();
					}

					if (covertType) {
						setDrawToolsVisible(true, false);
					}
				}
			} else {
				// With no open entity, the type button toggles the tools panel and the end button
				// hides it.
				if (rev == R.id.btn_change_enttype) {
					setDrawToolsVisible(true, true);
				} else {
					setDrawToolsVisible(false, false);
				}

			}
		} else {
			// A shape button always hides the tools panel first, then resolves the open entity
			// before switching mode.
			setDrawToolsVisible(false, false);

			if (entity != null) {
				final int n = entity.getVertexCount();
				final int m = entity.getMaxVertices();
				entity.getMaxVertices();
				if (n < m) {
					// An open entity with no vertices is finished at once, so the new shape
					// replaces it without asking.
					if (n == 0) { // discard
						ie.finishCubeRecord();
					} else { // unfinished
						showUnfinishedEntityDialog(-1, entity, n >= m, acqType,
								entType);
						procAcqCmd = false;
					}
				} else { // check curve line
					// 多义线未封闭则询问是否进行封闭
					final int atp = entity.getKind();

					// A complete open entity of kind 2 with more than two vertices that is not
					// closed also defers the mode switch to the close-line dialog.
					if (atp == 2) {
						if (n > 2 && !entity.isClosed()) {
							showCloseLineDialog(-1, entity, acqType, entType);
							procAcqCmd = false;
						}
					}
				}
			}
			if (procAcqCmd) {
				finishAcquire(acqType, entType);
			}
		}

		// Runs on every path, including early dialog paths, so the button reflects the state as it
		// is after this click.
		updateEntityButton(false);
	}

	/**
	 * Callers pass the acquisition type as the third argument and the entity type as the fourth,
	 * which the yes and no listeners receive together with the action id. The dialog cannot be
	 * dismissed without choosing a button.
	 */
	void showCloseLineDialog(int action, Entity et, int para,
			int acqType) {
		AlertDialog.Builder promt = new AlertDialog.Builder(this);
		promt.setTitle(R.string.dialog_prompt);
		promt.setMessage(R.string.dialog_message_askclosepline);// 多义线未封闭
		promt.setPositiveButton(R.string.dialog_message_btn_yes,
				new EnableTypeChangeListener(this, et, para, acqType, action));
		promt.setNegativeButton(R.string.dialog_message_btn_no,
				new DisableTypeChangeListener(this, et, para, acqType, action));
		promt.setNeutralButton(R.string.dialog_message_btn_cancel,
				new CloseDialogListener(this));
		promt.setCancelable(false);
		promt.show();

	}

	/**
	 * An acquisition type of −1 is ignored. Otherwise the database switches to the new mode and
	 * the entity button is refreshed.
	 */
	final void finishAcquire(int type, int desc) {
		if (type == -1) {
			return;
		}
		ProjectDatabase.getInstance().switchCubeMode(type, desc);
		updateEntityButton(false);
	}

	/**
	 * With bLink false the dialog only asks to discard the unfinished entity before changing type.
	 * With bLink true it offers commit, discard or cancel. Both forms are not cancelable, so one
	 * button must be chosen.
	 */
	final void showUnfinishedEntityDialog(final int action, Entity ett,
			boolean bLink, int acqType, int desc) {
		AlertDialog.Builder promt = new AlertDialog.Builder(this);
		promt.setTitle(R.string.dialog_prompt);
		if (!bLink) {
			promt.setMessage(R.string.dialog_message_askdiscardnotcompleteopenentity);
			promt.setPositiveButton(R.string.button_ok,
					new ChangeEntTypeListener(this, acqType, desc, action));
			promt.setNegativeButton(R.string.button_cancel,
					new EmptyClickListener(this));
		} else {

			promt.setMessage(R.string.dialog_message_askcommitordiscardopenentity);
			promt.setPositiveButton(
					R.string.dialog_message_btn_commit,
					new ConditionalRecordListener(this, ett, action, acqType,
							desc));
			promt.setNegativeButton(R.string.dialog_message_btn_discard,
					new SurveyConfirmListener(this, acqType, desc, action));
			promt.setNeutralButton(R.string.dialog_message_btn_cancel,
					new DismissDialogListener(this));
		}
		promt.setCancelable(false);
		promt.show();
	}

	/**
	 * 询问对话框，recording类型的实体
	 */
	private void showPausedEntityDialog(int action, Entity et, boolean bLink,
			int acqType, int desc) {
		AlertDialog.Builder promt = new AlertDialog.Builder(this);
		promt.setTitle(R.string.dialog_prompt);
		promt.setMessage(R.string.dialog_message_askcontinuepausedopenentity);
		promt.setPositiveButton(R.string.button_ok, new ProjectResetListener(
				this));
		promt.setNegativeButton(R.string.button_no,
				new SaveRecordListener(this, action, et, bLink, acqType, desc));
		promt.setNeutralButton(R.string.dialog_message_btn_cancel,
				new DismissDialogListener2(this));
		promt.setCancelable(false);
		promt.show();
	}

	private void showDeviceDialog() {
		
		// The dialog width is taken from the display of the activity LicenseManager reports as
		// main, not this one, and is set to its full width.
		Activity ma= LicenseManager.getMainActivity();
		DiffSetDialog builder = new DiffSetDialog(MainSurveyActivity.this);
		Point outSize = new Point();
		Display defaultDisplay = ma.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = builder.getWindow().getAttributes();
		defaultDisplay.getSize(outSize);
		params.width = outSize.x;
		builder.getWindow().setAttributes(params);
		// The setup calls come after the width is set, and the radio states are refreshed after
		// their listeners are attached and before the dialog is shown.
		builder.setTitleListeners();
		builder.setRadioListeners();
		builder.updateRadioStates();
		builder.setButtonListeners();
		builder.setCanceledOnTouchOutside(true);
		
		builder.getWindow().setGravity(Gravity.CENTER);
		builder.show();
		
	}

	/**
	 * Shows a toast and returns false unless DeviceDataManager reports ConnectState.SUCCESS.
	 */
	private boolean checkConnected() {
		ConnectState state = DeviceDataManager.getInstance()
				.getConnectState();

		boolean bRet = ConnectState.SUCCESS == state;
		if (!bRet) {
			showToastResource(R.string.toast_communication_not_connected);
		}

		return bRet;
	}

	@Override
	public void onPause() {
		// Unregistering here pairs with the two registrations in onResume, so the sensors do not
		// run while the screen is in the background.
		sensorManager.unregisterListener(listener);
		super.onPause();
	}

	@Override
	public void onResume() {
		// The map state is refreshed on every resume, since another screen may have changed the
		// stored map mode.
		refreshMapState();

		// Both readiness flags are cleared before re-registering, so readiness starts false for
		// the new registration.
		accelReady = false;
		magnetReady = false;
		sensorManager.registerListener(listener, accelerometer,
				SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(listener, magnetometer,
				SensorManager.SENSOR_DELAY_UI);
		super.onResume();
		// The title, result slots and buttons are refreshed after super.onResume, since a child
		// screen may have changed the work mode, status bar items or receiver state.
		updateTitle(WorkModeManager.getInstance().getWorkMode());
		updateResultVisibility();
		updateResultMessages();
		updateWorkModeButtons();
		updateConnectionButton();
	}

	/**
	 * 退出
	 */
	@Override
	public void finish() {
		// 如果有记录,需要停止，或者给予提示
		if (PointRecordBase.getInstance().getStoreMode() != StoreRecordMode.STORERECORD_MODE_NULL) {
			// While a recording is active, leaving asks first through the exit dialog.
			showExitDialog(true);
		} else {
			// exitWorkMode returning true means a nested work mode was left, for example peg-point
			// back to its previous mode; the screen stays and is refreshed. Only when no mode is
			// left to exit is the measure tool reset and the activity closed.
			if (WorkModeManager.getInstance().exitWorkMode()) {
				updateTitle(WorkModeManager.getInstance().getWorkMode());
				updateResultVisibility();
				updateResultMessages();
				drawPanel.invalidate();
			} else {
				ScreenMeasureTool.getInstance().reset();
				super.finish();
			}
		}
	}

	/**
	 * 提示退出对话框
	 */
	private void showExitDialog(boolean disconnect) {
		// OK stops the recording through StopRecordListener with the disconnect flag; Cancel does
		// nothing.
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_prompt)
				.setMessage(R.string.dialog_message_recording_auto_point)
				.setPositiveButton(R.string.button_ok,
						new StopRecordListener(this, disconnect))
				.setNegativeButton(R.string.button_cancel,
						new NoOpClickListener(this))
				.show();
	}

	/**
	 * 按钮按下动画效果
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The list of press-animated buttons is rebuilt on every touch event.
		ArrayList<Integer> buttonIDS = new ArrayList<Integer>();
		buttonIDS.add(R.id.imageButton_Leftshow);
		buttonIDS.add(R.id.imageButton_Rightshow);
		buttonIDS.add(R.id.ShowMeasurebutton_left_imageBtn1); // 屏幕放大
		buttonIDS.add(R.id.ShowMeasurebutton_left_imageBtn2); // 屏幕缩小
		buttonIDS.add(R.id.ShowMeasurebutton_left_imageBtn4); // 屏幕复原

		buttonIDS.add(R.id.ShowMeasurebutton_Right_imageBtn2); // 打开记录
		buttonIDS.add(R.id.ShowMeasurebutton_Right_imageBtn1); // 打开功能

		buttonIDS.add(R.id.ShowMeasurebutton_Right_imageBtn_StakeoutUp); // 放样保存
		buttonIDS.add(R.id.ShowMeasurebutton_Right_imageBtn_Stakeoutdown);// 放样放弃

		boolean eat = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 设置其他按钮可用
			for (int index = 0; index < buttonIDS.size(); index++) {
				if (buttonIDS.get(index) != v.getId()) {								
						View vv = findViewById(buttonIDS.get(index));
						if (vv != null) {
							vv.setEnabled(true);
						}
					
				}
			}
			if (R.id.imageButton_Leftshow == v.getId()) {
				leftPanel = !leftPanel;
				Bitmap imgleft = null;
				if (leftPanel) {
					imgleft = LicenseManager.loadBitmap(this, R.drawable.up_selected);
				} else {
					imgleft = LicenseManager.loadBitmap(this, R.drawable.down_selected);
				}
				((ImageButton) v).setImageDrawable(new BitmapDrawable(imgleft));
			} else if (R.id.imageButton_Rightshow == v.getId()) {
				rightPanel = !rightPanel;
				Bitmap imgleft = null;
				if (rightPanel) {
					imgleft = LicenseManager.loadBitmap(this, R.drawable.up_selected);
				} else {
					imgleft = LicenseManager.loadBitmap(this, R.drawable.down_selected);
				}
				((ImageButton) v).setImageDrawable(new BitmapDrawable(imgleft));
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			
			// 设置所有按钮可点击
			for (int index = 0; index < buttonIDS.size(); index++) {
				View vv = findViewById(buttonIDS.get(index));
				if (vv != null) {
					vv.setEnabled(true);
				}
			}
			if (R.id.ShowMeasurebutton_left_imageBtn1 == v.getId()) {
				// The zoom-in button calls zoomByHalf and the zoom-out button calls zoomByTwo;
				// these two buttons act only here, on release.
				drawPanel.zoomByHalf();
			} else if (R.id.ShowMeasurebutton_left_imageBtn2 == v.getId()) {
				drawPanel.zoomByTwo();
			} else if (R.id.imageButton_Leftshow == v.getId()) {
				Bitmap imgleft = null;
				if (leftPanel) {
					imgleft = LicenseManager.loadBitmap(this, R.drawable.button_down1);
				} else {
					imgleft = LicenseManager.loadBitmap(this, R.drawable.button_up1);
				}
				((ImageButton) v).setImageDrawable(new BitmapDrawable(imgleft));

				View view = findViewById(R.id.ShowMeasurebutton_left);
				if (view != null) {
					// The panel button image and the panel's visibility follow the flag flipped on
					// press, so one press and release shows or hides the panel.
					view.setVisibility(leftPanel ? View.VISIBLE : View.GONE);
				}

			} else if (R.id.imageButton_Rightshow == v.getId()) {
				Bitmap imgleft = null;
				if (rightPanel) {
					imgleft = LicenseManager.loadBitmap(this, R.drawable.button_down1);
				} else {
					imgleft = LicenseManager.loadBitmap(this, R.drawable.button_up1);
				}
				((ImageButton) v).setImageDrawable(new BitmapDrawable(imgleft));

				View view = findViewById(R.id.ShowMeasurebutton_Right);
				if (view != null) {
					view.setVisibility(rightPanel ? View.VISIBLE : View.GONE);
				}
			}
		}
		// Returning false leaves the event unconsumed, so the view's normal handling, including
		// any click listener, still runs.
		return eat;
	}

	/** 根据连接状态更新连接按钮和相关按钮 */
	private void updateConnectionButton() {
		ImageButton imagebtnConnected = ((ImageButton) findViewById(R.id.imageButton_Connected));
		// Without a successful connection, the data-link, work-mode and satellite buttons are
		// disabled, so their onClick branches cannot run.
		if (ConnectState.SUCCESS != DeviceDataManager
				.getInstance().getConnectState()) {
			imagebtnConnected // 未连接
					.setBackgroundResource(R.drawable.image_btn_not_connected_press);

			// 禁用按钮
			setEnabledById( R.id.imageButton_DataLink, false);
			setEnabledById( R.id.imageButton_WorkMode, false);
			setEnabledById( R.id.imageButton_Sat, false);
		} else {
			imagebtnConnected
					.setBackgroundResource(R.drawable.image_btn_connected_press);

			// 启用按钮
			setEnabledById( R.id.imageButton_DataLink, true);
			setEnabledById( R.id.imageButton_WorkMode, true);
			setEnabledById( R.id.imageButton_Sat, true);
		}
	}

	private void updateWorkModeButtons() { // 工作模式和数据链按钮
		ImageButton imagebtnWorkMode = ((ImageButton) findViewById(R.id.imageButton_WorkMode));
		// The work-mode image follows the receiver mode. Any other mode leaves the previous image.
		if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Static) {
			imagebtnWorkMode
					.setImageResource(R.drawable.image_btn_workmode_static_press);
		} else if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Base) {
			imagebtnWorkMode
					.setImageResource(R.drawable.image_btn_workmode_base_press);
		} else if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover) {
			imagebtnWorkMode
					.setImageResource(R.drawable.image_btn_workmode_rover_press);
		}

		ImageButton imagebtnDataLink = ((ImageButton) findViewById(R.id.imageButton_DataLink));
		// The channel text is cleared first and filled only for UHF, with the radio channel index.
		setTextById( R.id.textView_Channel, "");
		switch (ReceiverState.getInstance().gpsInfo.communicationConfig.type) {
			case ExtendSerialPort :
				imagebtnDataLink
						.setImageResource(R.drawable.image_btn_datalink_serialport_press);
				break;
			case ExtendSource :
				imagebtnDataLink
						.setImageResource(R.drawable.image_btn_datalink_bluetooth_press);
				break;
			case L_Band :
				imagebtnDataLink
						.setImageResource(R.drawable.image_btn_datalink_artk_press);
				break;
			case Network :
				imagebtnDataLink
						.setImageResource(R.drawable.image_btn_datalink_network_press);
				break;
			case None :
				imagebtnDataLink
						.setImageResource(R.drawable.image_btn_datalink_none_press);
				break;
			case UHF :
				int num = ReceiverState.getInstance().gpsInfo.communicationConfig.radio.index;
				setTextById( R.id.textView_Channel, String.valueOf(num));

				imagebtnDataLink
						.setImageResource(R.drawable.image_btn_datalink_uhf_press);
				break;
			case DUAL :
				imagebtnDataLink
						.setImageResource(R.drawable.image_btn_datalink_dual_press);
				break;
			default :
				break;
		}
	}

	private void updateBatteryBar() {
		// 有两个电量值（以“|”分隔）时显示其平均值
		if (ReceiverState.getInstance().satelliteInfo.batteryLevel != null
				&& !ReceiverState.getInstance().satelliteInfo.batteryLevel.isEmpty()) {
			// A "a|b" value shows the average of the two parts; for example "80|60" gives 70. A
			// single value has any "%" removed first, so "75%" is parsed as 75. A null or empty
			// value leaves the bar unchanged.
			if (ReceiverState.getInstance().satelliteInfo.batteryLevel.contains("|")) {
				String[] vbas = ReceiverState.getInstance().satelliteInfo.batteryLevel
						.split("\\|");
				int d1 = 0;
				int d2 = 0;
				if (vbas != null && vbas.length > 0) {
					d1 = NumberUtil.parseProgress(vbas[0]);
				}
				if (vbas != null && vbas.length > 1) {
					d2 = NumberUtil.parseProgress(vbas[1]);
				}
				double vba = (d1 + d2) / 2;
				batteryBar.setProgress((int) vba);
			} else {
				batteryBar.setProgress(NumberUtil
						.parseProgress(ReceiverState.getInstance().satelliteInfo.batteryLevel
								.replace("%", "")));
			}
		}
	}

	/**
	 * This handler runs for each new position. Only a valid position is fed to the work mode and
	 * refreshes the record buttons, but the status bar and draw panel are refreshed in every case.
	 */
	public void onEventMainThread(ResetEvent msg) { // 新的位置点
		if (msg == null) {
			return;
		}
		if (LocationManager2.getInstance().isValid()) {
			xyhCoord pos = LocationManager2.getInstance().getXyhCoord();
			WorkModeManager.getInstance().feedSurveyData(pos.getDx(),
					pos.getDy(), pos.getDh());
			updateRecordButtons();
		}

		updateGpsStatus();
		drawPanel.refresh();
		if (LicenseManager.isVersionAtLeast(4)) {
			updateEntityButton(true);
		}

	}

	/**
	 * With a sensor enabled, textView_Diff_Age shows still or moving and the incline angle cut to
	 * an integer, for example 12.7 becomes "(…,12)". With sensors disabled the event changes
	 * nothing.
	 */
	public void onEventMainThread(PoseEvent msg) { // 传感器
		if (msg == null) {
			return;
		}
		if (AppContext.getInstance().getSensorMode() != SensorMode.smDisabled) {
			if (msg.getPose().getBIsStationary()) { // 静止

				setTextById(
						R.id.textView_Diff_Age,
						"(" + getString(R.string.string_still) + ","
								+ String.valueOf((int) msg.getPose()
														  .getDInclineAngle()) + ")");
			} else { // 运动

				setTextById(
						R.id.textView_Diff_Age,
						"(" + getString(R.string.string_sports) + ","
								+ String.valueOf((int) msg.getPose()
														  .getDInclineAngle()) + ")");
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// These two fixed key codes act like the on-screen record button: they start recording
		// with the installed recorder when one exists, the device is connected and the recorder is
		// idle.
		if (keyCode == 220
				|| keyCode == 142) {
			if (PointRecordBase.getInstance() != null) {

				if (checkConnected()) {
					if (PointRecordBase.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
						startRecord(0);
					}
				}
			}
			// 碎部点
		} else if (AppContext.getInstance().getLandformPointKey() == keyCode) {
			if (PointRecordBase.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
				startRecord(1);
				return true;
			}

			// 控制点
		} else if (AppContext.getInstance().getControlPointKey() == keyCode) {
			if (PointRecordBase.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
				if (WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY) {
					startRecord(2);
					return true;
				}
			}

			// 快速采点
		} else if (AppContext.getInstance().getQuickPointKey() == keyCode) {
			if (PointRecordBase.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
				startRecord(3);
				return true;
			}
			// 连续采点
		} else if (AppContext.getInstance().getContinuumPointKey() == keyCode) {
			if (PointRecordBase.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
				if (WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY) {
					startRecord(4);
					return true;
				}
			}
			// 房角采点
		} else if (AppContext.getInstance().getHouseCornerPointKey() == keyCode) {
			if (PointRecordBase.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {

				if (WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY) {
					startRecord(5);
					return true;
				}

			}
			// 倾斜采点
		} else if (AppContext.getInstance().getTiltPointKey() == keyCode) {
			if (PointRecordBase.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
				if (WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_SURVEY) {
					startRecord(6);
					return true;
				}

			}
		} else {
			// The previous and next keys act only in point stakeout. Without a current node they
			// show a toast and return false without calling super.
			if (AppContext.getInstance().getLastPointKey() == keyCode
					&& WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT) { // 左键
				if (StakeoutPointManager.getInstance().hasCurrentNode()) {
					StakeoutPointManager.getInstance().movePrevious();
					return true;
				}
				showToastResource(R.string.toast_stakeout_point_message);
				return false;
			}
			if (AppContext.getInstance().getNextPointKey() == keyCode
					&& WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_POINT) { // 右键
				if (StakeoutPointManager.getInstance().hasCurrentNode()) {
					StakeoutPointManager.getInstance().moveNext();
					return true;
				}
				showToastResource(R.string.toast_stakeout_point_message);
				return false;
			}
			// The save, clear and data-view keys are checked only if none of the record keys
			// matched. Save and clear fall through to super after acting.
			if (AppContext.getInstance().getSurveyPointKey() == keyCode) { // 放样保存
				boolean bRet = WorkModeManager.getInstance().saveRecord();
				if (bRet) {
					drawPanel.invalidate();
				}
			} else if (AppContext.getInstance().getStakeClearKey() == keyCode) { // 放样放弃
				boolean bret = WorkModeManager.getInstance().clearRecord();
				if (bret) {
					drawPanel.invalidate();
				}
			} else if (AppContext.getInstance().getDataViewKey() == keyCode) { // 切换到库
				startActivity(new Intent(this, ProjectDataViewActivity.class));
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showPoint(SurveyPoint point) {
		Intent intent = new Intent(this, ElectricOffsetPointActivity.class);
		intent.putExtra("name", point.name);
		intent.putExtra("Coordx", point.coord.getDx());
		intent.putExtra("Coordy", point.coord.getDy());
		intent.putExtra("Coordh", point.coord.getDh());
		startActivity(intent);

		setVisibilityById(
				R.id.activity_main_survey_text_electric_button_note,
				View.GONE);

	}

	@Override
	public void showResult(String result) {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.menu_icon_3_pressed)
				.setTitle(R.string.dialog_prompt).setMessage(result)
				.setPositiveButton(R.string.button_ok, null).show();
		setVisibilityById(
				R.id.activity_main_survey_text_electric_button_note,
				View.GONE);
	}

	@Override
	public void showMessage(String message) {
		setVisibilityById(
				R.id.activity_main_survey_text_electric_button_note,
				View.VISIBLE);
		setTextById( R.id.activity_main_survey_text_electric_button_note, message);
	}

	@Override
	public void onFinish() {
		if (WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == WorkModeManager
				.getInstance().getWorkMode()) {
			WorkModeManager.getInstance().exitWorkMode();
		}

		Intent intent = new Intent();
		intent.setClass(this, SelectLayersElementActivity.class);
		startActivityForResult(intent, 5);
	}

	@Override
	public void onPoint(SurveyPoint point) {
		if (WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == WorkModeManager
				.getInstance().getWorkMode()) {
			WorkModeManager.getInstance().exitWorkMode();
		}

		Intent intent = new Intent();
		intent.putExtra("mStrName", point.name);
		intent.putExtra("mStrCode", point.code);

		intent.putExtra("mPointX", point.coord.getDx());
		intent.putExtra("mPointY", point.coord.getDy());
		intent.putExtra("mPointH", point.coord.getDh());
		intent.setClass(this, ScreenRecordPointActivity.class);
		startActivityForResult(intent, 6);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored entirely, so every branch below can read extras without
		// a null check.
		if (data == null) {
			return;
		}
		// 添加桩号
		if (requestCode == 1 && resultCode == 11) {
			String pointName = data.getStringExtra("point_name");
			double Chainage = data.getDoubleExtra("point_mileage", 0);
			double pointN = data.getDoubleExtra("point_N", 0);
			double pointE = data.getDoubleExtra("point_E", 0);
			double pointH = data.getDoubleExtra("point_Z", 0);
			LineStakeoutController.getInstance().addNode(pointName,
					Chainage, pointN, pointE, pointH);

			// 添加点
		} else if (requestCode == 2 && resultCode == 12) {
			String pointName = data.getStringExtra("point_name");
			double pointN = data.getDoubleExtra("point_N", 0);
			double pointE = data.getDoubleExtra("point_E", 0);
			double pointH = data.getDoubleExtra("point_Z", 0);

			// The current mode is stored in PointStakeoutManager before peg-point mode is entered.
			// updateTitle reads it back so the title keeps naming the original task.
			PointStakeoutManager.getInstance().setWorkMode(
					WorkModeManager.getInstance().getWorkMode()); // 保存进入加密桩之前的功能
			WorkModeManager.getInstance().setWorkMode(
					WorkMode.WORK_MODE_STAKEOUT_PEG_POINT);
			PointStakeoutManager.getInstance().addNode(pointName, pointN, pointE, pointH);
			// After a peg point is added, the road stakeout state is reset as well.
			RoadStakeoutManager.getStakeoutInstance().resetStakeout();

		} else if (requestCode == 3 && resultCode == 11) {// 桩号
			String pointName = data.getStringExtra("point_name");
			double Chainage = data.getDoubleExtra("point_mileage", 0);
			double pointN = data.getDoubleExtra("point_N", 0);
			double pointE = data.getDoubleExtra("point_E", 0);
			double pointH = data.getDoubleExtra("point_Z", 0);
			StakeNodeStakeout.getInstance().addNode(pointName,
					Chainage, pointN, pointE, pointH);

		} else if (requestCode == 4 && resultCode == 12) { // 曲线桩号放样
			double Chainage = data.getDoubleExtra("PointMileage", 0);
			StakeoutRoadController.getInstance().selectNodeByMileage(Chainage);

		} else if (requestCode == 5 && resultCode == 12) { // 屏幕选择图层元素
			PointStakeoutManager.getInstance().setWorkMode( WorkModeManager.getInstance().getWorkMode());
			WorkModeManager.getInstance().setWorkMode(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT);
			
		} else if (requestCode == 6 && resultCode == 12) {// 屏幕记录点
			String pointName = data.getStringExtra("point_name");
			double pointN = data.getDoubleExtra("point_N", 0);
			double pointE = data.getDoubleExtra("point_E", 0);
			double pointH = data.getDoubleExtra("point_Z", 0);
			//添加加密桩
			PointStakeoutManager.getInstance().setWorkMode( WorkModeManager.getInstance().getWorkMode());
			WorkModeManager.getInstance().setWorkMode(
					WorkMode.WORK_MODE_STAKEOUT_PEG_POINT);
			
			PointStakeoutManager.getInstance().addNode(pointName, pointN, pointE, pointH);

		} else if (requestCode == 100 && resultCode >= 1) { // 加点
			// Results from SurveyTools (request 100): code 1 carries a point as JSON to add to an
			// entity, while codes 2 and 3 only refresh the entity button.
			switch (resultCode) {
				case 1 : {
					String pointString = data.getStringExtra("point_json");
					Gson gson = new Gson();
					// Gson returns null for a null or empty string, in which case nothing is
					// recorded.
					PointRecord point = gson.fromJson(pointString, PointRecord.class);
					if (point != null) {
						boolean[] dicard = new boolean[1];
						Entity entity = ProjectDatabase.getInstance().getOpenCubeRecord(dicard);
						if (entity == null) {
							entity = ProjectDatabase.getInstance().restoreCube();
						} else { // 如果有正在记录的实体，则丢弃之。
							// An open entity flagged as recording is finished before the point is
							// recorded; without an open entity one is restored from the database.
							if (dicard[0]) {
								ProjectDatabase.getInstance().finishCubeRecord();
							}
						}

						// restoreCube can still give null, and then the point is not added.
						if (entity != null) {
							// The point is always recorded under survey mode, whatever the current
							// work mode, and the panel is redrawn.
							ProjectDatabase.getInstance().recordSurveyPoint(WorkMode.WORK_MODE_SURVEY, point, null, null);
							drawPanel.invalidate();
						}
					}
					break;
				}
				case 2 :
				case 3 : {
					updateEntityButton(false);
					break;
				}
				default : {
					break;
				}
			}
		}
	}

	/**
	 * 检查记录是否被阻止
	 * @return true 是 false 否
	 */
	private boolean checkRecordBlocked() {
		// Sensor mode
		if (AppContext.getInstance().getSensorMode() == SensorMode.smTiltCorrection
				&& ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline
				&& !CompassCalibration.getInstance().isCalibrated()) {
			showToastResourceWithGravity(R.string.toast_magnetic_not_calibrated, Gravity.CENTER);
			return true;
		}

		if (AppContext.getInstance().getSensorMode() != SensorMode.smDisabled
				&& PointRecordBase.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER) {
			showToastResourceWithGravity(R.string.house_point_is_not_allowed_To_Use_tilt, Gravity.CENTER);
			return true;
		}

		return false;
	}

	/**
	 * 开始记录
	 * @param pointRecordIndex
	 */
	private void startRecord(int pointRecordIndex) {

		// Index 0 keeps the installed recorder, creating a LandformRecorder only if there is none.
		// Indices 1 to 6 always install a new one, and other values keep the current recorder.
		if (checkRecordBlocked() == false) {
			switch (pointRecordIndex) { // 记录模式
				case 0 : { // 通常采点
					if (null == PointRecordBase.getInstance()) {
						PointRecordBase
								.setInstance(new LandformRecorder(this));
					}
					break;
				}
				case 1 : {

					PointRecordBase.setInstance(new LandformRecorder(this));
					break;
				}
				case 2 : {// 控制点
					PointRecordBase
							.setInstance(new ControlPointRecordMode(this));
					break;
				}
				case 3 : {// 快速采点
					PointRecordBase.setInstance(new QuickRecordMode(this));
					break;
				}
				case 4 : { // 连续采点
					PointRecordBase.setInstance(new ContinuumRecorder(this));

					break;
				}
				case 5 : { // 房角采点
					PointRecordBase
							.setInstance(new HouseCornerRecorder(this));
					break;
				}
				case 6 : { // 倾斜采点
					PointRecordBase.setInstance(new TiltRecordMode(this));
					break;
				}
				default : {
					break;
				}
			}

			// 检查走走停停开启
			if (PointRecordBase.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO) {//走走停停
				if (!ReceiverState.getInstance().gpsInfo.capability.stopAndGoEnabled) {
					showToastResource(R.string.toast_record_stop_and_go_failed);
					return;
				}
			}

			// Runs only when no block or capability check stopped the start.
			PointRecordBase.getInstance().onRecordStart();
		}
	}

	/**
	 * 为实体按钮更新文字
	 */
	void updateEntityButton(boolean updateIcon) {
		// The button shows the shape being acquired. An open entity being recorded counts as a
		// point, one not being recorded uses its kind and mode, and with no open entity the
		// database's cube mode and submode apply. A type of 0 or less falls back to point.
		ProjectDatabase ie = ProjectDatabase.getInstance();
		int desc = -1;
		int acqType = -1;

		boolean[] bprompt = new boolean[1];
		Entity ett = ie.getOpenCubeRecord(bprompt);
		if (ett != null) {
			if (bprompt[0]) { // recording
				acqType = 1;
				desc = 0;
			} else {
				acqType = ett.getKind();
				desc = ett.getMode();
			}
		} else { // not recording
			acqType = ie.getCubeMode();
			desc = ie.getCubeSubMode();
		}

		if (acqType <= 0) { // no property
			acqType = 1;
			desc = 0;
		}

		String text = null;
		Drawable icon = null;
		int resId = -1;
		int resIdIcon = -1;
		int phases = -1;
		switch (acqType) {
			case 1 : { // point
				resId = R.string.ent_typeforbtn_point;
				resIdIcon = R.drawable.ent_point;
				break;
			}
			case 2 : { // line
				switch (desc) {
					case 1 : { // parcel
						resId = R.string.ent_typeforbtn_parcel;
						resIdIcon = R.drawable.ent_parcel;
						break;
					}
					case 2 : {
						resId = R.string.ent_typeforbtn_square2p;
						resIdIcon = R.drawable.ent_square2p;
						break;
					}
					case 3 : {
						resId = R.string.ent_typeforbtn_rectangle_sideplus3rd;
						resIdIcon = R.drawable.ent_rectangle_sideplus3rd;
						break;
					}
					case 4 : {
						resId = R.string.ent_typeforbtn_rectangle_centerplusmidpoints;
						resIdIcon = R.drawable.ent_rectangle_centerplusmidpts;
						break;
					}
					default : { // pline
						resId = R.string.ent_typeforbtn_pline;
						resIdIcon = R.drawable.ent_pline;
						break;
					}
				}
				break;
			}
			// For circles, desc 0 means two-point and any other value three-point, matching the
			// entType values handleAcquireClick sends.
			case 3 : { // circle
				if (desc != 0) {
					resId = R.string.ent_typeforbtn_circle_3p;
					resIdIcon = R.drawable.ent_circle_3p;
				} else {
					resId = R.string.ent_typeforbtn_circle_2p;
					resIdIcon = R.drawable.ent_circle_2p;
				}
				break;
			}
			case 4 : {
				resId = R.string.ent_typeforbtn_arc_3p;
				resIdIcon = R.drawable.ent_arc_3p;
				break;
			}
			default : {
				break;
			}
		}

		// set text
		Button btn = (Button) findViewById(R.id.btn_change_enttype);
		// Only a false updateIcon replaces the icon; true, as used from initButtons and
		// ResetEvent, changes the text alone.
		if (!updateIcon) {

			if (resIdIcon > 0) {
				icon = this.getResources().getDrawable(resIdIcon);
				Drawable[] ds = btn.getCompoundDrawables();
				// The new icon takes the bounds of the current left drawable, since
				// setCompoundDrawables draws with the drawable's own bounds.
				if (ds != null && ds[0] != null) {
					icon.setBounds(ds[0].getBounds());
				}
				if (smallScreen == false) {
					btn.setCompoundDrawables(icon, null, null, null);
				} else {
					btn.setCompoundDrawables(icon, null, null, null);
				}
			} else {
				btn.setCompoundDrawables(null, null, null, null);
			}
		}
		if (resId > 0) {
			text = this.getResources().getString(resId);
			// Shapes other than points add a phase line that numbers the next vertex. For example,
			// with one of three vertices placed the line uses 2 and 3. With no entity the phase is
			// 0 and phases −1, so the "nth point" form is used with 1.
			if (acqType != 1) { // append phase
				int phase = 0;

				if (ett != null) {
					phase = ett.getVertexCount();
					phases = ett.getMaxVertices();
				}

				// A known vertex limit between 0 and 10 uses the "i of n" form; any other limit
				// uses the open-ended form.
				if (phases >= 0 && phases <= 10) {
					text = text + StringUtil.format(Locale.ENGLISH, "\n"
							+ this.getString(R.string.ent_phase_ithpointofn),
							phase + 1, phases);
				} else {
					text = text + StringUtil.format(Locale.ENGLISH,
							"\n" + this.getString(R.string.ent_phase_nthpoint),
							phase + 1);
				}
			}

			btn.setText(text);
		} else {
			// A type with no string resource shows "?".
			btn.setText("?");
		}
	}

	/* draw panel tool buttons */
	private SensorManager sensorManager;
	Sensor accelerometer;
	Sensor magnetometer;
	private OrientationSensorListener listener;
	/**
	 * Three-axis readings for the accelerometer and magnetometer, a 3×3 rotation matrix as nine
	 * floats, and three orientation angles. These are the array sizes SensorManager's
	 * getRotationMatrix and getOrientation work with.
	 */
	float[] accelValues = new float[3];
	float[] magnetValues = new float[3];
	boolean accelReady = false;
	boolean magnetReady = false;
	float[] rotationMatrix = new float[9];
	float[] orientationValues = new float[3];

	/**
	 * Runs once from onCreate and only when the tools layout starts visible. It adds a
	 * global-layout listener on the main layout, which LayoutReadyListener then handles.
	 */
	private void setupDrawTools() {
		LinearLayout toolsLayout = (LinearLayout) findViewById(R.id.id_draw_tools_layout);

		if (toolsLayout != null && toolsLayout.getVisibility() == View.VISIBLE) {
			RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

			if (mainLayout != null) {
				mainLayout
						.getViewTreeObserver()
						.addOnGlobalLayoutListener(
								new LayoutReadyListener(
										MainSurveyActivity.this));
			}
		}
	}

	/**
	 * In toggle mode a visible panel is hidden whatever visible asks for; for example (true, true)
	 * on a shown panel hides it. A hidden panel is INVISIBLE, not GONE, so it keeps its space.
	 * onDrawToolsShown runs only when the panel ends up visible.
	 */
	void setDrawToolsVisible(boolean visible, boolean toggle) {
		LinearLayout toolsLayout = (LinearLayout) findViewById(R.id.id_draw_tools_layout);
		if (toolsLayout != null) {
			int visibility = View.INVISIBLE;
			boolean show = visible;
			// In toggle mode, a visible panel is hidden whatever the caller asks for.
			if (toggle && toolsLayout.getVisibility() == View.VISIBLE) {
				show = false;
			}

			if (show) {
				visibility = View.VISIBLE;
			}

			toolsLayout.setVisibility(visibility);
			if (visibility != View.INVISIBLE) {
				onDrawToolsShown();
			}
		}
	}

	/**
	 * Hook called each time setDrawToolsVisible leaves the panel visible.
	 */
	final void onDrawToolsShown() {
	}

}
