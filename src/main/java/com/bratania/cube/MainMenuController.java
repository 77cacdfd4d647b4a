/*
 * Builds the icon grid for each main-menu section and turns taps on that grid into screen
 * launches. buildMenu picks a section and fills a list of MenuItem entries. Which entries appear
 * depends on license level, app id, language, device type, live receiver state and the device
 * model. The list is wrapped in a MenuGridAdapter, and both the adapter and the section are kept
 * in fields. onItemClick reads those two fields, so buildMenu must run before taps are handled; it
 * checks that a project is open, asks the matching create*Intent method for an Intent, adds the
 * item's label and starts it. Some entries show a toast or dialog instead and yield no Intent, and
 * isRapidClick is a separate debounce helper for callers.
 */
package com.bratania.cube;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.bratania.base.AppId;
import com.bratania.base.InputCoordinateActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.TemplateSelectDialog;
import com.bratania.base.custom.MenuGridAdapter;
import com.bratania.calibration.fragment.CalibrationActivity;
import com.bratania.calibration.fragment.EBubbleCalibrationActivity;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.DeviceManager;
import com.bratania.cube.config.SensorMode;
import com.bratania.device.DiffSetDialog;
import com.bratania.device.activity.DeviceConnectActivity;
import com.bratania.device.activity.GpsStateActivity;
import com.bratania.device.activity.LaicaBluetoothActivity;
import com.bratania.device.config.CommunicationConfig;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.LevelMode;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.rtk_setting.DaraLink_BlueTooth_Activity;
import com.bratania.device.rtk_setting.DataLinkStateSetActivity;
import com.bratania.device.rtk_setting.DataLink_Set_Activity;
import com.bratania.device.rtk_setting.DeviceInformationActivity;
import com.bratania.device.rtk_setting.InstrumentRegisterSetActivity;
import com.bratania.device.rtk_setting.RemoteBackSettingActivity;
import com.bratania.device.rtk_setting.SokkiaBaseActivity;
import com.bratania.device.rtk_setting.SokkiaRoverActivity;
import com.bratania.device.rtk_setting.South_DataLink_Set_Activity;
import com.bratania.device.rtk_setting.WiFiModeSettingActivity;
import com.bratania.device.rtk_setting.WorkPatternSetActivity;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectCodeActivity;
import com.bratania.project.ProjectDataFileManageActivity;
import com.bratania.project.ProjectImportRasterImageActivity;
import com.bratania.project.ProjectImportRtkFileActivity;
import com.bratania.project.ProjectInfoActivity;
import com.bratania.project.ProjectManageActivity;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDataViewActivity;
import com.bratania.project.dataexport.TransectDataExportActivity;
import com.bratania.project.dataexport.mcProjectFileExportActivity;
import com.bratania.project.dataimport.mcProjectDataImportActivity;
import com.bratania.setting.SettingLayersConfigActivity;
import com.bratania.setting.SettingRecordConfigActivity;
import com.bratania.setting.SettingShowConfigActivity;
import com.bratania.setting.SettingSystemConfigActivity;
import com.bratania.setting.SurveyAreaSettingActivity;
import com.bratania.setting.coordsystem.EditCoordinateSystemActivity;
import com.bratania.setting.correct.CorrectOffsetPointActivity;
import com.bratania.setting.correct.CorrectParameterCalculateActivity;
import com.bratania.setting.correct.TransformParameterActivity;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.activity_road.RoadLibraryActivity;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.curve.CurveStakeoutListActivity;
import com.bratania.survey.curve.StakeoutRoadController;
import com.bratania.survey.stakeout.LineStakeoutController;
import com.bratania.survey.stakeout.StakeNodeStakeout;
import com.bratania.survey.stakeout.StakeoutLineLibraryActivity;
import com.bratania.survey.stakeout.StakeoutPointManager;
import com.bratania.survey.triangle.ElevationControlActivity;
import com.bratania.survey.triangle.TriangleStakeCalculator;
import com.bratania.tools.ToolsAreaCalculateActivity;
import com.bratania.tools.ToolsInputManageActivity;
import com.bratania.tools.ToolsSurveyCalculateActivity;
import com.bratania.tools.ToolsTransformCoordinateActivity;
import com.bratania.tools.ToolsRadioDefaultActivity;

import java.util.ArrayList;

/**
 * 主界面菜单类，是对整个RTK界面的菜单管理
 *
 */
public class MainMenuController {
	/**
	 * Adapter from the most recent buildMenu call. It is null before the first build, after an
	 * unknown menu type, or when the adapter constructor threw, and onItemClick does nothing while
	 * it is null.
	 */
	MenuGridAdapter adapter = null;
	/**
	 * Set once by the constructor and used as the context for every toast, dialog and Intent this
	 * controller creates, and as the activity that starts them.
	 */
	Activity activity = null;
	/**
	 * Time in milliseconds of the last click isRapidClick accepted. Starting at zero means the
	 * first call always sees a huge gap and is accepted.
	 */
	private long lastClickTime = 0;

	/**
	 * Returns true only when the shared ProjectManager reports an open project; otherwise it shows
	 * the reload-project toast and returns false, so callers only need to return.
	 */
	private boolean checkProjectLoaded()
	{
		ProjectManager projectManager = ProjectManager.getInstance();
		if (projectManager.isOpen() == false)
		{
			showToast(R.string.toast_reload_project);
			return false;
		}

		return true;
	}

	/**
	 * Any connect state other than SUCCESS counts as not connected, including states in between,
	 * and produces the not-connected toast before returning false.
	 */
	private boolean checkDeviceConnected()
	{
		DeviceDataManager deviceDataManager = DeviceDataManager.getInstance();
		if (deviceDataManager.getConnectState() != ConnectState.SUCCESS)
		{
			showToast(R.string.toast_communication_not_connected);

			return false;
		}
		return true;
	}

	/**
	 * Short toast placed at the screen centre instead of the default bottom position, built from a
	 * string resource id.
	 */
	private void showToast(int resId)
	{
		Toast toast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Confirmation before a receiver reset. Only the OK button acts, through an RtkResetListener
	 * that is given this controller; Cancel has a null listener, so it just closes the dialog.
	 */
	private void showRepositionConfirmDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.dialog_prompt).setMessage(R.string.dialog_message_receiver_to_reposition);
		builder.setPositiveButton(R.string.button_ok, new RtkResetListener(this));
		builder.setNegativeButton(R.string.button_cancel, null);
		builder.show();
	}

	/**
	 * Shows the differential settings dialog stretched to the full display width. The caller
	 * stores a CommunicationConfig in the session device settings first, where the dialog can read
	 * it. The listeners are attached before updateRadioStates and show, so the initial radio
	 * states are set on a dialog whose handlers already exist.
	 */
	private void showDeviceSettingDialog()
	{
		DiffSetDialog diffSetDialog = new DiffSetDialog(activity);

		// 对话框宽度铺满屏幕
		Point point = new Point();
		// The display size comes from the main activity held by LicenseManager, not from
		// this.activity.
		Display display = LicenseManager.getMainActivity().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = diffSetDialog.getWindow().getAttributes();
		// point is only filled here, after the layout params were fetched; the width is then
		// copied into them and written back with setAttributes, because changing lp alone does not
		// resize the window.
		display.getSize(point);
		lp.width = point.x;
		diffSetDialog.getWindow().setAttributes(lp);

		diffSetDialog.setRadioListeners();
		diffSetDialog.setTitleListeners();
		diffSetDialog.setButtonListeners();
		diffSetDialog.updateRadioStates();
		diffSetDialog.setCanceledOnTouchOutside(true);
		diffSetDialog.getWindow().setGravity(Gravity.CENTER);//设置位置
		diffSetDialog.show();
	}

	/**
	 * Offers two localized data-type choices in a TemplateSelectDialog. The SurveyMenuListener
	 * gets this controller and handles the selection, and the dialog goes through the activity's
	 * fragment manager under the tag "Dialog".
	 */
	private void showSurveyTypeDialog() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(LicenseManager.getLocalizedString(R.string.string_function_electric_survey));
		list.add(LicenseManager.getLocalizedString(R.string.string_function_electric_tower));

		TemplateSelectDialog dialog = TemplateSelectDialog.newInstance(LicenseManager.getLocalizedString(R.string.string_data_type), list, 2);
		SurveyMenuListener listener = new SurveyMenuListener(this);
		dialog.setListener(listener);
		dialog.show(activity.getFragmentManager(), "Dialog");
	}

	/**
	 * Package-private, so only classes in this package create the controller. No menu exists until
	 * buildMenu is called.
	 */
	MainMenuController(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Section of the menu that was built last. Each build method sets it, and onItemClick uses it
	 * instead of the tapped item's own type to pick which create*Intent method runs.
	 */
	private MenuType menuType = null;

	/**
	 * Resets adapter first, so a build whose adapter constructor throws returns null rather than
	 * the previous section's adapter. For example MENU_TYPE_SETTING always yields six items. A
	 * null argument throws NullPointerException at the enum switch.
	 */
	public MenuGridAdapter buildMenu(MenuType menuType)
	{
		adapter = null;

		switch (menuType)
		{
		case MENU_TYPE_PROJECT:
			buildProjectMenu();
			break;
		case MENU_TYPE_DEVICE:
			buildDeviceMenu();
			break;
		case MENU_TYPE_SURVEY:
			buildSurveyMenu();
			break;
		case MENU_TYPE_SETTING:
			buildSettingMenu();
			break;
		case MENU_TYPE_ADJUST:
			buildAdjustMenu();
			break;
		case MENU_TYPE_TOOLS:
			buildToolsMenu();
			break;
		// Any other value, such as a leaf item type, returns null and leaves menuType at the
		// previous section.
		default:
			adapter = null;
			return adapter;
		}

		return adapter;
	}
	/**
	 * 构建项目菜单
	 */
	private void buildProjectMenu()
	{
		// Project management must stay the first item. onItemClick lets position 0 of this section
		// through without an open project, so that a project can be created or opened. Every other
		// entry's position varies with the conditions below, but dispatch reads the type from the
		// adapter, so shifting positions is harmless.
		menuType = MenuType.MENU_TYPE_PROJECT;
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		MenuItem item = null;
		items.clear();

		// 项目
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_PROJECT_MANAGE;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_project_manage);
		item.iconId = R.drawable.project_manage_bratania;
		items.add(item);

		// 数据查看
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_PROJECT_DATA_VIEW;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_project_data_view);
		item.iconId = R.drawable.project_view_bratania;
		items.add(item);

		// 数据文件查看
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_PROJECT_FILE;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_project_file);
		item.iconId = R.drawable.datafile_manage_bratania;
		items.add(item);

		// 数据导入
        if (LicenseManager.isVersionAtLeast(4))
		{
			// Both import entries are added only when the license is at least level 4. Otherwise
			// the list has two fewer items and every later entry moves up two positions.
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_PROJECT_IMPORT;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_project_import);
			item.iconId = R.drawable.data_import_bratania;
			items.add(item);

			// 数据导入, 导入栅格图像
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_PROJECT_IMPORT_RASTER;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_project_import_raster);
			item.iconId = R.drawable.raster_input_bratania;
			items.add(item);
		}
		//RTK数据导入，项目文件导入
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_PROJECT_IMPORTRTKBACKUP;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_project_input);
		item.iconId = R.drawable.rtkfile_input_bratania;
		items.add(item);

		// 项目文件导出
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_PROJECT_EXPORT;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_project_export);
		item.iconId = R.drawable.project_export_bratania;
		items.add(item);

		// 断面数据导出
		if (LicenseManager.appId != AppId.APP_ID_HEMISPHERE)
		{
			// Transect export needs both conditions: the app id differs from the one constant
			// excluded above, and the default language is active.
			if(LicenseManager.isDefaultLanguage()){
				item = new MenuItem();
				item.type = MenuType.MENU_TYPE_PROJECT_TRANSECT_EXPORT;
				item.text = LicenseManager.getLocalizedString(R.string.main_menu_project_transect_export);
				item.iconId = R.drawable.x_export_transect;
				items.add(item);
			}
		}

		// 项目属性
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_PROJECT_INFO;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_project_info);
		item.iconId = R.drawable.project_attr_bratania;
		items.add(item);

			// 编码库
			if (LicenseManager.isVersionAtLeast(4))
			{
				// Feature code library is gated on license level 4, like the import entries.
				item = new MenuItem();
				item.type = MenuType.MENU_TYPE_PROJECT_CODE;
				item.text = LicenseManager.getLocalizedString(R.string.main_menu_project_feature_code);
				item.iconId = R.drawable.x_code_library;
				items.add(item);
			}

		try
		{
			// If the adapter constructor throws, the trace is printed and adapter stays null from
			// the reset in buildMenu, so the caller gets null and taps are ignored.
			this.adapter = new MenuGridAdapter(activity, items);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 构建设备菜单
	 */
	private void buildDeviceMenu()
	{
		// Exactly one device-type branch is used, tested in the order written, so a type matching
		// several predicates gets the first matching list. Every branch offers a communication
		// entry, and GPS state is always first. For example a lite receiver gets GPS state,
		// datalink setting, communication, working mode and device info, five entries.
		menuType = MenuType.MENU_TYPE_DEVICE;
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		MenuItem item = null;
		items.clear();

		//接收机状态
		item = new MenuItem();
		item.type = (MenuType.MENU_TYPE_DEVICE_GPS_STATE);
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_gps_state);
		item.iconId = (R.drawable.gps_state_bratania);
		items.add(item);

		if (DeviceManager.getInstance().getDeviceType().isBaseRoverReceiver())
		{
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOKKIA;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode_base);
			// The icon reflects the receiver mode at build time. The highlighted variant is used
			// when the mode equals the one this entry represents, so the menu must be rebuilt
			// before a mode change shows.
			item.iconId = ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Base ? R.drawable.x_used_base_mode : R.drawable.x_base_mode;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOKKIA;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode_rover);
			item.iconId = ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover ? R.drawable.x_used_move_mode : R.drawable.x_move_mode;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_communication);
			// The connection icon is also a snapshot: the set variant appears only if the state
			// was SUCCESS when the menu was built.
			item.iconId = ConnectState.SUCCESS == DeviceDataManager.getInstance().getConnectState() ? R.drawable.x_com_setted : R.drawable.x_com_set;
			items.add(item);
		}
		else if (DeviceManager.getInstance().getDeviceType().isLiteReceiver())
		{
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_datalink_setting);
			item.iconId = R.drawable.x_datalink_set;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_communication);
			item.iconId = ConnectState.SUCCESS == DeviceDataManager.getInstance().getConnectState() ? R.drawable.x_com_setted : R.drawable.x_com_set;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode);
			item.iconId = R.drawable.x_work_mode;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_INFO;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_information);
			item.iconId = R.drawable.x_device_info;
			items.add(item);
		}
		else if(DeviceManager.getInstance().getDeviceType().isM5Receiver()){
			// This branch uses MENU_TYPE_DEVICE_DATALINK_SETTING_M5 for datalink settings, which
			// opens the differential settings dialog rather than an activity.
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_DATALINK;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_datalink);
			item.iconId = R.drawable.datalink_state_bratania;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_communication);
			item.iconId = R.drawable.com_set_bratania;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING_M5;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_datalink_setting);
			item.iconId = R.drawable.datalink_set_bratania;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_INFO;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_information);
			item.iconId = R.drawable.device_info_bratania;
			items.add(item);

			// The WiFi mode entry is left out only for the one app id excluded here; remote upload
			// is always added in this branch.
			if(LicenseManager.appId!=AppId.APP_ID_HEMISPHERE){
				item = new MenuItem();
				item.type = MenuType.MENU_TYPE_DEVICE_WIFI_SETTING;
				item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_wifi_setting);
				item.iconId = R.drawable.wifi_mode_set_bratania;
				items.add(item);
			}
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_REMOTER_UPLOAD;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_remote_upload);
			item.iconId = R.drawable.remote_upload_bratania;
			items.add(item);
		}
		else if (DeviceManager.getInstance().getDeviceType().isStandardReceiver())
		{
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_DATALINK;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_datalink);
			item.iconId = R.drawable.datalink_state_bratania;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_communication);
			item.iconId = R.drawable.com_set_bratania;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode);
			item.iconId = R.drawable.work_mode_bratania;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_datalink_setting);
			item.iconId = R.drawable.datalink_set_bratania;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_INFO;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_information);
			item.iconId = R.drawable.device_info_bratania;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_RESET;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_reset);
			item.iconId = R.drawable.rtkreset_bratania;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_REGISTER;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_register);
			item.iconId = R.drawable.device_register_bratania;
			items.add(item);

			// isStandardReceiver is already true inside this branch, so only
			// LicenseManager.enabled decides whether the diastimeter entry appears.
			if (DeviceManager.getInstance().getDeviceType().isStandardReceiver() && LicenseManager.enabled) {
				// 测距仪
				item = new MenuItem();
				item.type = MenuType.MENU_TYPE_DEVICE_DIASTIMETER;
				item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_diastimeter);
				item.iconId = R.drawable.device_leica_bratania;
				items.add(item);
			}
		}
		else if (DeviceManager.getInstance().getDeviceType().isDataLinkOnlyReceiver())
		{
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_DATALINK;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_datalink);
			item.iconId = R.drawable.x_datalink_state;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_communication);
			item.iconId = ConnectState.SUCCESS == DeviceDataManager.getInstance().getConnectState() ? R.drawable.x_com_setted : R.drawable.x_com_set;
			items.add(item);
		}
		else if (DeviceManager.getInstance().getDeviceType().isLiteReceiverWithRegister())
		{
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_DATALINK_SETTING;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_datalink_setting);
			item.iconId = R.drawable.x_datalink_set;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_communication);
			item.iconId = ConnectState.SUCCESS == DeviceDataManager.getInstance().getConnectState() ? R.drawable.x_com_setted : R.drawable.x_com_set;
			items.add(item);



			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_WORKING_MODE;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_working_mode);
			item.iconId = R.drawable.x_work_mode;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_INFO;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_information);
			item.iconId = R.drawable.x_device_info;
			items.add(item);

			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_REGISTER;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_register);
			item.iconId = R.drawable.x_device_register;
			items.add(item);
		}

		else
		{
			//其他接收机只显示通讯方式
			item = new MenuItem();
			// Fallback for any device type not matched above, so a connection can still be set up.
			item.type = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_communication);
			item.iconId = R.drawable.com_set_bratania;
			items.add(item);
		}

		try
		{
			this.adapter = new MenuGridAdapter(activity, items);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 构建放样测量设置
	 */
	private void buildSurveyMenu()
	{
		// The first three entries are always present. Elevation and geology entries need license
		// level 4, and road stakeout needs one of the four app ids tested below.
		menuType = MenuType.MENU_TYPE_SURVEY;
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		MenuItem item = null;
		items.clear();

		// 点测量
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_SURVEY_POINT_SURVEY;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_survey_point_survey);
		item.iconId = R.drawable.point_measure_bratania;
		items.add(item);

		// 点放样
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_survey_point_stakeout);
		item.iconId = R.drawable.point_stakeout_bratania;
		items.add(item);

		// 线放样
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_survey_line_stakeout);
		item.iconId = R.drawable.line_stakeout_bratania;
		items.add(item);

		// 高程放样
		if (LicenseManager.isVersionAtLeast(4))
		{
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_SURVEY_ELEVATION_STATEOUT;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_survey_elevation_stakeout);
			item.iconId = R.drawable.x_hight_control;
			items.add(item);
		}
		//地质工程测量功能菜单
		if ( LicenseManager.isVersionAtLeast(4))
		{
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_SURVEY_GEOLOGY_STATEOUT;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_survey_geology_stakeout);
			item.iconId = R.drawable.x_geophysical_fany;
			items.add(item);
		}

		//道路放样菜单
		if (LicenseManager.appId == AppId.APP_ID_SURPAD_GinTac || LicenseManager.appId ==AppId.APP_ID_GEO || LicenseManager.appId ==AppId.APP_ID_SURPAD_SOUTH || LicenseManager.appId ==AppId.APP_ID_SURPAD_Kolida)
		{
			// Road stakeout is added only when appId equals one of the four constants compared in
			// the condition above.
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_survey_road_stakeout);
			item.iconId = R.drawable.x_road_fany;
			items.add(item);
		}

		try
		{
			this.adapter = new MenuGridAdapter(activity, items);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 构建设置菜单
	 */
	private void buildSettingMenu()
	{
		// Fixed list of six entries with no conditions, so positions in this section never shift.
		menuType = MenuType.MENU_TYPE_SETTING;
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		MenuItem item = null;
		items.clear();

		// 坐标系统
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_SETTING_COORD_SYSTEM;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_setting_coord_system);
		item.iconId = R.drawable.cor_set_bratania;
		items.add(item);

		// 记录设置
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_SETTING_RECORD;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_setting_record);
		item.iconId = R.drawable.record_set_bratania;
		items.add(item);

		// 显示设置
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_SETTING_DISPLAY;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_setting_display);
		item.iconId = R.drawable.display_set_bratania;
		items.add(item);

		// 系统设置
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_SETTING_SYSTEM;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_setting_system);
		item.iconId = R.drawable.sys_set_bratania;
		items.add(item);

		// 测区设置
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_SETTING_SURVEY_RCET;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_setting_survey_rect);
		item.iconId = R.drawable.surveyrange_set_bratania;
		items.add(item);

		//图层设置
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_SETTING_LAYERS;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_setting_layers);
		item.iconId = R.drawable.layer_setting_bratania;
		items.add(item);

		try
		{
			this.adapter = new MenuGridAdapter(activity, items);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 构建校正菜单
	 */
	private void buildAdjustMenu()
	{
		// Convert, station check and sensor calibration are always present; the diastimeter check
		// is added only when LicenseManager.enabled is true.
		menuType = MenuType.MENU_TYPE_ADJUST;
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		MenuItem item = null;
		items.clear();

		// 参数转换
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_ADJUST_CONVERT;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_adjust_convert);
		item.iconId = R.drawable.param_trans_bratania;
		items.add(item);

		// 测站检核
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_ADJUST_STATION;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_adjust_station);
			item.iconId = R.drawable.test_station_verify_bratania;
			items.add(item);

		// 传感器校准
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_ADJUST_SENSOR;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_adjust_sensor);
		item.iconId = R.drawable.adjust_sensor_bratania;
		items.add(item);

		// 测距仪查核
		if (LicenseManager.enabled) {
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_ADJUST_DIASTIMETER;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_adjust_diastimeter);
			item.iconId = R.drawable.correct_leica_verify_bratania;
			items.add(item);
		}

		try
		{
			this.adapter = new MenuGridAdapter(activity, items);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 构建工具菜单
	 */
	private void buildToolsMenu()
	{
		// This section mixes type families. The radio entry uses a DEVICE type and About uses a
		// PROJECT type, and createToolsIntent handles both because dispatch follows the section,
		// not the type prefix.
		menuType = MenuType.MENU_TYPE_TOOLS;
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		MenuItem item = null;
		items.clear();

		// 点库
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_INPUT_POINT_LIBRARY;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_tools_input_point_library);
		item.iconId = R.drawable.data_input_bratania;
		items.add(item);

		//根据开关判断是否显示CAD列表
		if (LicenseManager.isVersionAtLeast(4)) {
			// CAD entity list needs license level 4, so on lower levels coordinate conversion
			// moves to position 1.
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_TOOLS_CAD_ENTITYLIST;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_tools_cad_entitylist);
			item.iconId = R.drawable.cad_entity_list;
			items.add(item);
		}

		// 坐标转换
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_COORD_CONVERSION;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_tools_coord_conversion);
		item.iconId = R.drawable.cor_transform_bratania;
		items.add(item);

		//角度转换水平角转换
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_TOOLS_ANGLE_CONVERSION;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_tools_angle_conversion);
			item.iconId = R.drawable.angle_transform_bratania;
			items.add(item);

		// 面积计算
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_AREA;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_tools_area);
		item.iconId = R.drawable.area_calculation_bratania;
		items.add(item);

		// 工程测量计算
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_TOOLS_SURVEY_CALCULATE;
			item.text = LicenseManager.getLocalizedString(R.string.string_tools_survey_calculate);
			item.iconId = R.drawable.survey_calculate_bratania;
			items.add(item);

		// 电台通道设置，仅P9A机型显示
		if (Build.MODEL != null && Build.MODEL.toUpperCase().contains("P9A"))
		{
			// Build.MODEL is checked for null before toUpperCase, and the upper-cased model is
			// searched, so the model test ignores letter case.
			item = new MenuItem();
			item.type = MenuType.MENU_TYPE_DEVICE_RADIO_STATION_SETTING;
			item.text = LicenseManager.getLocalizedString(R.string.main_menu_device_radio_station_setting);
			item.iconId = R.drawable.default_radio_bratania;
			items.add(item);
		}

		// 计算器
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_TOOLS_CALCULATOR;
		item.text = LicenseManager.getLocalizedString(R.string.string_tools_calculator);
		item.iconId = R.drawable.tools_calculator_bratania;
		items.add(item);

		// 关于
		item = new MenuItem();
		item.type = MenuType.MENU_TYPE_PROJECT_VERSION;
		item.text = LicenseManager.getLocalizedString(R.string.main_menu_project_version);
		item.iconId = R.drawable.project_version_bratania;
		items.add(item);

		try
		{
			this.adapter = new MenuGridAdapter(activity, items);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Handles a tap on the grid built last. position indexes the current adapter, and the section
	 * stored in menuType picks the create*Intent method.
	 */
	public void onItemClick(int position)
	{
		Intent intent = null;
		// This local holds the tapped item's type and shadows the field. The field this.menuType
		// is the section used for the switch below, and the local is what gets passed on.
		MenuType menuType;

		// Nothing can be launched without a context or a built menu.
		if (this.activity == null || this.adapter == null)
		{
			return;
		}

		// Out-of-range positions, negative or past getCount, are dropped silently.
		if (position < 0 || position >= this.adapter.getCount())
		{
			return;
		}

		// 检测是否已经打开工程:除了“项目管理”菜单以外，必须检测并在没有打开/新建工程之前，不允许使用其它的菜单
		if (this.menuType != MenuType.MENU_TYPE_PROJECT || position != 0)
		{
			// Example: project section, position 0 skips this check; device section, position 0
			// (GPS state) still needs an open project and stops here with a toast if none is open.
			if (!checkProjectLoaded())
			{
				return;
			}
		}

		menuType = this.adapter.getMenuType(position);
		switch (this.menuType)
		{
		case MENU_TYPE_PROJECT:
			intent = createProjectIntent(menuType);
			break;
		case MENU_TYPE_DEVICE:
			intent = createDeviceIntent(menuType);
			break;
		case MENU_TYPE_SURVEY:
			intent = createSurveyIntent(menuType);
			break;
		case MENU_TYPE_SETTING:
			intent = createSettingIntent(menuType);
			break;
		case MENU_TYPE_ADJUST:
			intent = createAdjustIntent(menuType);
			break;
		case MENU_TYPE_TOOLS:
			intent = createToolsIntent(menuType);
			break;
		default:
			intent = null;
			break;
		}

		// A null Intent means the helper already showed a toast or dialog, or the type was
		// unknown, so nothing more happens.
		if (intent != null)
		{
			try
			{
				// The tapped item's label travels with every launch under the key "Name". Any
				// exception from startActivity, such as ActivityNotFoundException when the
				// calculator package is absent, is swallowed, so the tap simply does nothing.
				intent.putExtra("Name", this.adapter.getItemName(position));
				this.activity.startActivity(intent);
			}
			catch (Exception ex)
			{

			}
		}
	}

	/**
	 * Returns true when the last accepted click was strictly earlier and less than 1200 ms ago. A
	 * rejected click does not move lastClickTime, so the window counts from the last accepted
	 * click. Example: accepted at 10000, tap at 10800 gives 800, which is rapid; tap at 11300
	 * gives 1300, which is accepted and stored. A gap of zero or a negative gap from a clock
	 * change is also accepted.
	 */
	public boolean isRapidClick()
	{
		long currentTime = System.currentTimeMillis();
		long timeSpan = currentTime - this.lastClickTime;
		if (0 < timeSpan && timeSpan < 1200)
		{
			return true;
		}

		this.lastClickTime = currentTime;
		return false;
	}

	/**
	 * Plain mapping from project item type to its activity; an unmatched type returns null, and
	 * onItemClick then starts nothing.
	 */
	private Intent createProjectIntent(MenuType menuType)
	{
		Intent intent = null;
		switch (menuType)
		{
		case MENU_TYPE_PROJECT_MANAGE:
			intent = new Intent(this.activity, ProjectManageActivity.class);
			break;
		case MENU_TYPE_PROJECT_DATA_VIEW:
			intent = new Intent(this.activity, ProjectDataViewActivity.class);
			break;
		case MENU_TYPE_PROJECT_FILE:
			intent = new Intent(this.activity, ProjectDataFileManageActivity.class);
			break;
		case MENU_TYPE_PROJECT_IMPORTRTKBACKUP:
			intent = new Intent(this.activity, ProjectImportRtkFileActivity.class);
			break;
		case MENU_TYPE_PROJECT_IMPORT:
			intent = new Intent(this.activity, mcProjectDataImportActivity.class);
			break;
		case MENU_TYPE_PROJECT_IMPORT_RASTER:
			intent = new Intent(this.activity, ProjectImportRasterImageActivity.class);
			break;
		case MENU_TYPE_PROJECT_EXPORT:
			intent = new Intent(this.activity, mcProjectFileExportActivity.class);
			break;
		case MENU_TYPE_PROJECT_TRANSECT_EXPORT:
			intent = new Intent(this.activity, TransectDataExportActivity.class);
			break;
		case MENU_TYPE_PROJECT_INFO:
			intent = new Intent(this.activity, ProjectInfoActivity.class);
			break;
		case MENU_TYPE_PROJECT_CODE:
			intent = new Intent(this.activity, ProjectCodeActivity.class);
			break;
		default:
			break;
		}

		return intent;
	}

	/**
	 * Returns the Intent for a device entry, or null after showing a toast or dialog itself.
	 * Communication and diastimeter skip the connection check, so the connection screen stays
	 * reachable while disconnected; every other device entry needs a SUCCESS connect state.
	 */
	private Intent createDeviceIntent(MenuType menuType)
	{
		Intent intent = null;

		if (menuType != MenuType.MENU_TYPE_DEVICE_COMMUNICATION && menuType != MenuType.MENU_TYPE_DEVICE_DIASTIMETER)
		{
			if (!checkDeviceConnected())
			{
				return null;
			}
		}

		switch (menuType)
		{
		//接收机状态
		case MENU_TYPE_DEVICE_GPS_STATE:
			intent = new Intent(this.activity, GpsStateActivity.class);
			break;

		//数据链类型
		case MENU_TYPE_DEVICE_DATALINK:
			// Datalink state cannot be viewed in static receiver mode; the toast explains this and
			// no Intent is returned.
			if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Static)
			{
				showToast(R.string.toast_static_not_allowed_to_set_datalink);
				return null;
			}
			DataLinkType datalinkType = ReceiverState.getInstance().gpsInfo.communicationConfig.type;
			// Network, UHF, extended serial port and dual links all open the same state screen,
			// and ExtendSource opens the Bluetooth datalink screen. Any other link type shows a
			// toast and leaves intent null; the break after this switch then leaves the outer
			// case.
			switch (datalinkType)
			{
			case Network:
				intent = new Intent(activity, DataLinkStateSetActivity.class);
				break;
			case UHF:
				intent = new Intent(activity, DataLinkStateSetActivity.class);
				break;
			case ExtendSerialPort:
				intent = new Intent(activity, DataLinkStateSetActivity.class);
				break;
			case DUAL:
				intent = new Intent(activity, DataLinkStateSetActivity.class);
				break;
            case ExtendSource:
                 intent = new Intent(activity, DaraLink_BlueTooth_Activity.class);
                 break;
			default:
				showToast(R.string.toast_communication_not_datalink);
				break;
			}
			break;

		//通讯方式
		case MENU_TYPE_DEVICE_COMMUNICATION:
			intent = new Intent(activity, DeviceConnectActivity.class);
			break;

		//工作模式
		case MENU_TYPE_DEVICE_WORKING_MODE:
			intent = new Intent(activity, WorkPatternSetActivity.class);
			break;

		//差分设置
		case MENU_TYPE_DEVICE_DATALINK_SETTING:
			if (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Static)
			{
				showToast(R.string.toast_static_not_allowed_to_set_datalink);
				return null;
			}
			else
			{
				// Both lite receiver variants get their own datalink settings screen, and every
				// other type gets DataLink_Set_Activity. Static mode is refused above, as for
				// datalink state.
				intent = DeviceManager.getInstance().getDeviceType().isLiteReceiver() || DeviceManager.getInstance().getDeviceType().isLiteReceiverWithRegister() ? new Intent(activity, South_DataLink_Set_Activity.class) :
						new Intent(activity, DataLink_Set_Activity.class);
			}
			break;

		//差分设置
		case MENU_TYPE_DEVICE_DATALINK_SETTING_M5:
			// Builds a new CommunicationConfig from the receiver's current one and stores it in
			// the session device settings before the dialog opens, where the dialog can read it.
			// The intent stays null, so onItemClick launches nothing more.
			CommunicationConfig communicationConfig = new CommunicationConfig(ReceiverState.getInstance().gpsInfo.communicationConfig);
			AppSession.getInstance().getDeviceSettings().communicationConfig = communicationConfig;
			showDeviceSettingDialog();
			break;
		case MENU_TYPE_DEVICE_WIFI_SETTING:
			intent = new Intent(activity, WiFiModeSettingActivity.class);
			break;
		case MENU_TYPE_DEVICE_INFO:
			intent = new Intent(activity, DeviceInformationActivity.class);
			break;

		case MENU_TYPE_DEVICE_RESET:
			// Reset never launches an activity; the reset only runs if the user confirms the
			// dialog.
			showRepositionConfirmDialog();
			break;
		case MENU_TYPE_DEVICE_REGISTER:
			intent = new Intent(activity, InstrumentRegisterSetActivity.class);
			break;
		case MENU_TYPE_DEVICE_REMOTER_UPLOAD:
			intent = new Intent(activity, RemoteBackSettingActivity.class);
			break;

		//测距仪
		case MENU_TYPE_DEVICE_DIASTIMETER:
			intent = new Intent(activity, LaicaBluetoothActivity.class);
			break;

		//基站模式
		case MENU_TYPE_DEVICE_WORKING_MODE_BASE_SOKKIA:
			// The base and rover entries exist only in the base/rover receiver menu, and each
			// opens its own mode screen.
			intent = new Intent(activity, SokkiaBaseActivity.class);
			break;

		//流动站模式
		case MENU_TYPE_DEVICE_WORKING_MODE_ROVER_SOKKIA:
			intent = new Intent(activity, SokkiaRoverActivity.class);
			break;

		default:
			break;
		}

		return intent;
	}

	/**
	 * Stakeout entries follow one pattern. If the matching manager already has a current target,
	 * MainSurveyActivity opens with that work mode's value under "SurveyWordModeId". Otherwise a
	 * library or list screen opens so one can be chosen first. Each getInstance is read at tap
	 * time, so the choice follows the current state.
	 */
	private Intent createSurveyIntent(MenuType menuType)
	{
		Intent intent = null;

		switch (menuType)
		{
		case MENU_TYPE_SURVEY_POINT_SURVEY:
			intent = new Intent(this.activity, MainSurveyActivity.class);
			intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SURVEY.getValue());
			break;
		case MENU_TYPE_SURVEY_POINT_STATEOUT:
			StakeoutPointManager stakeoutPointManager = StakeoutPointManager.getInstance();
			if (stakeoutPointManager.hasCurrentNode())
			{
				intent = new Intent(this.activity, MainSurveyActivity.class);
				intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_POINT.getValue());
			}
			else
			{
				intent = new Intent(this.activity, PointLibraryActivity.class);
				// Flag 0 is passed to the point library when it is reached from point stakeout;
				// the tools menu opens the same activity with no flag.
				intent.putExtra("PointLibraryFlag", 0);
			}
			break;
		case MENU_TYPE_SURVEY_LINE_STATEOUT:
			if(LineStakeoutController.getInstance().hasCurrentLine()){
				intent = new Intent(this.activity, MainSurveyActivity.class);
				intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_LINE.getValue());
			}else{
				intent = new Intent(this.activity, StakeoutLineLibraryActivity.class);
				// Line stakeout and geology stakeout share StakeoutLineLibraryActivity;
				// LineLibraryFlag 0 here and 1 in the geology case tell them apart.
				intent.putExtra("LineLibraryFlag", 0);
			}
			break;

		case MENU_TYPE_SURVEY_ROAD_STATEOUT:
		{
			if (RoadStakeoutManager.getStakeoutInstance().hasCurrentNode()) {
				intent = new Intent(this.activity, MainSurveyActivity.class);
				intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue());
			} else {
				intent = new Intent(this.activity, RoadLibraryActivity.class);
				intent.putExtra("RoadLibraryFlag", 0);
			}
		}
		break;
		case MENU_TYPE_SURVEY_ELEVATION_STATEOUT:
			TriangleStakeCalculator triangleSolveCalculator = TriangleStakeCalculator.getInstance();
			if (triangleSolveCalculator.hasEntry())
			{
				intent = new Intent(this.activity, MainSurveyActivity.class);
				intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_TRIANGLE.getValue());
			}
			else
			{
				// With no triangle entry yet, the elevation control screen opens with no extras.
				intent = new Intent(this.activity, ElevationControlActivity.class);
			}
			break;
		case MENU_TYPE_SURVEY_GEOLOGY_STATEOUT:
			// getInstance is called on every tap, so the check reads the shared instance's current
			// node as it is now.
			StakeNodeStakeout stakeNodeStakeout = StakeNodeStakeout.getInstance();
			if (stakeNodeStakeout.hasCurrentNode())
			{
				intent = new Intent(this.activity, MainSurveyActivity.class);
				intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE.getValue());
			}
			else
			{
				intent = new Intent(this.activity, StakeoutLineLibraryActivity.class);
				// Same library screen as line stakeout, but with flag 1 for the geology case.
				intent.putExtra("LineLibraryFlag", 1);
			}
			break;

		case MENU_TYPE_SURVEY_CURVE_STATEOUT:
			StakeoutRoadController stakeoutRoadController = StakeoutRoadController.getInstance();
			if (stakeoutRoadController.hasCurrentNode())
			{
				intent = new Intent(this.activity, MainSurveyActivity.class);
				intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_CURVE.getValue());
			}
			else
			{
				intent = new Intent(this.activity, CurveStakeoutListActivity.class);
			}
			break;

		case MENU_TYPE_SURVEY_EXISTING_LINE_STATEOUT:
			// Existing-line stakeout opens the survey screen directly, with no current-target
			// check.
			intent = new Intent(this.activity, MainSurveyActivity.class);
			intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue());
			break;

		case MENU_TYPE_SURVEY_ELECTRIC:
			// Shows the data-type choice dialog and returns null; the selection is handled by
			// SurveyMenuListener.
			showSurveyTypeDialog();
			break;
		default:
			break;
		}

		return intent;
	}

	/**
	 * Maps setting entries to their screens. The coordinate system entry may return null after
	 * showing a password prompt.
	 */
	private Intent createSettingIntent(MenuType menuType)
	{
		Intent intent = null;
		ProjectManager projectManager = null;
		switch (menuType)
		{
		case MENU_TYPE_SETTING_COORD_SYSTEM:
			projectManager = ProjectManager.getInstance();
			// The coordinate system is refreshed before the password-protection check, so the
			// check reads the project's current settings.
			projectManager.refreshCoordSystem();
			CoordinateSystemType coordinateSystemType = CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD;

			// When the coordinate system is protected, the prompt's Yes button starts the editor
			// itself. That launch bypasses onItemClick, so it carries no "Name" extra, and null is
			// returned so nothing else is started. No only closes the dialog.
			if (projectManager.isCoordSystemPasswordProtected())
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setIcon(R.drawable.menu_icon_3_pressed);
				builder.setTitle(R.string.dialog_prompt);
				builder.setMessage(R.string.string_password_coordsystem_par);
				builder.setPositiveButton(R.string.button_yes, new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(MainMenuController.this.activity, EditCoordinateSystemActivity.class);
						MainMenuController.this.activity.startActivity(intent);
					}
				});
				builder.setNegativeButton(R.string.button_no, new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						return;
					}
				});
				builder.create().show();
				return null;
			}

			intent = new Intent(this.activity, EditCoordinateSystemActivity.class);
			break;
		case MENU_TYPE_SETTING_RECORD:
			intent = new Intent(this.activity, SettingRecordConfigActivity.class);
			break;
		case MENU_TYPE_SETTING_DISPLAY:
			intent = new Intent(this.activity, SettingShowConfigActivity.class);
			break;
		case MENU_TYPE_SETTING_SYSTEM:
			intent = new Intent(this.activity, SettingSystemConfigActivity.class);
			break;
		case MENU_TYPE_SETTING_SURVEY_RCET:
			intent = new Intent(this.activity, SurveyAreaSettingActivity.class);
			break;
		case MENU_TYPE_SETTING_LAYERS:
			intent = new Intent(this.activity, SettingLayersConfigActivity.class);
			break;
		default:
			break;

		}

		return intent;
	}

	/**
	 * Maps adjust entries to screens. Sensor calibration may yield null after a toast, or with no
	 * feedback when the level mode has no matching screen.
	 */
	private Intent createAdjustIntent(MenuType menuType)
	{
		Intent intent = null;

		switch (menuType)
		{
		case MENU_TYPE_ADJUST_CONVERT:
			intent = new Intent(this.activity, TransformParameterActivity.class);
			break;
		case MENU_TYPE_ADJUST_STATION:
			intent = new Intent(this.activity, CorrectParameterCalculateActivity.class);
			break;
		case MENU_TYPE_ADJUST_SENSOR:
			// Sensor calibration needs a connected receiver; when it is not connected
			// checkDeviceConnected shows its own toast and intent stays null.
			if (checkDeviceConnected())
			{
				// Example: level mode Incline with the sensor enabled opens CalibrationActivity,
				// and E_Bubble opens EBubbleCalibrationActivity. Any other non-None level mode
				// matches neither inner branch and returns null without a toast.
				if (ReceiverState.getInstance().satelliteInfo.levelMode != LevelMode.None
						&& AppContext.getInstance().getSensorMode() != SensorMode.smDisabled) {
					if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.Incline
							&& AppContext.getInstance().getSensorMode() != SensorMode.smDisabled) {
						intent = new Intent(this.activity, CalibrationActivity.class);
						break;
					} else if (ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.E_Bubble
							&& AppContext.getInstance().getSensorMode() != SensorMode.smDisabled) {
						intent = new Intent(this.activity, EBubbleCalibrationActivity.class);
						break;
					}
				} else {
					// Shown when the level mode is None or the sensor mode is smDisabled.
					showToast(R.string.toast_sensor_measurements_not_exist);
				}
			}

			break;
		case MENU_TYPE_ADJUST_DIASTIMETER:
			intent = new Intent(this.activity, CorrectOffsetPointActivity.class);
			break;
		default:
			break;
		}

		return intent;
	}


	/**
	 * Maps tools entries to screens, including the radio and About entries whose types carry other
	 * prefixes.
	 */
	private Intent createToolsIntent(MenuType menuType)
	{
		Intent intent = null;

		switch (menuType)
		{
		case MENU_TYPE_TOOLS_INPUT_POINT_LIBRARY:
			intent = new Intent(this.activity, PointLibraryActivity.class);
			break;
		case MENU_TYPE_TOOLS_COORD_CONVERSION:
			intent = new Intent(this.activity, ToolsTransformCoordinateActivity.class);
			break;
		case MENU_TYPE_TOOLS_ANGLE_CONVERSION:
			intent = new Intent(this.activity, InputCoordinateActivity.class);
			// The coordinate input screen is reused for angle conversion; this boolean extra
			// switches it into that mode.
			intent.putExtra("AngleTransformMode", true);
			break;
		case MENU_TYPE_TOOLS_AREA:
			intent = new Intent(this.activity, ToolsAreaCalculateActivity.class);
			break;
		case MENU_TYPE_TOOLS_SURVEY_CALCULATE:
			intent = new Intent(this.activity, ToolsSurveyCalculateActivity.class);
			break;
		case MENU_TYPE_DEVICE_RADIO_STATION_SETTING:
			intent = new Intent(this.activity, ToolsRadioDefaultActivity.class);
			break;
		case MENU_TYPE_TOOLS_INPUT:
			intent = new Intent(this.activity, ToolsInputManageActivity.class);
			break;
		case MENU_TYPE_TOOLS_CALCULATOR:
			// The calculator is addressed by explicit package and class name rather than by
			// this.activity. On devices without that component startActivity throws, and
			// onItemClick swallows the exception.
			intent = new Intent();
			intent.setClassName("com.android.calculator2", "com.android.calculator2.Calculator");
			break;
		case MENU_TYPE_PROJECT_VERSION:
			intent = new Intent(this.activity, AboutProgramActivity.class);
			break;
		case MENU_TYPE_TOOLS_CAD_ENTITYLIST:
			intent = new Intent(this.activity, CADEntityListActivity.class);
			break;
		default:
			break;
		}

		return intent;
	}
}
