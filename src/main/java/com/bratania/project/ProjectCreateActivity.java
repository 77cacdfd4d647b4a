/*
 * Collects a new project's name, operator, instrument, remark, creation time and coordinate system
 * type on a form, checks the name against the entries already under the project root directory,
 * and asks ProjectManager to create the project there. The root comes from the "RootPath" intent
 * extra, or from the manager's current root when the extra is absent, and it is passed to the
 * manager just before creation. After a successful creation, parsing in DeviceDataManager is
 * switched off and the next step depends on the project's coordinate system type. RTCM closes the
 * screen, while local either offers to reuse the current coordinate system or resets it and opens
 * the coordinate system editor.
 */
package com.bratania.project;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.setting.coordsystem.EditCoordinateSystemActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProjectCreateActivity extends GeoBaseActivity  implements View.OnClickListener {

	/**
	 * Directory whose children are scanned for duplicate names, and which is handed to
	 * ProjectManager.setRootPath before the project is created.
	 */
	private String rootPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		rootPath = intent.getStringExtra("RootPath");
		
		//如果没有根路径，使用缺省路径 
		if (rootPath == null)
		{
			rootPath = ProjectManager.getInstance().getRootPath();
		}
	
		//设置主界面
		setContentView(R.layout.create_project);
		
		fillDefaultValues();
	}
	
	public void fillDefaultValues()
	{
		//默认工程名称:当前日期	8个字符
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		// The default name is the current date as eight digits (year, month, day), so a second
		// project on the same day fails the duplicate check until it is renamed.
		setTextById(R.id.et1, dateFormat.format(Calendar.getInstance().getTime()));
		
		//创建日期	
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		setTextById(R.id.et5, dateTimeFormat.format(Calendar.getInstance().getTime()));
		
		//坐标系统  设置为当前工程使用的坐标系统
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_CoordSystemType);
		spinner.addItem(getString(R.string.coordinate_sysytem_type_local), CoordinateSystemType.SYSTEM_TYPE_LOCAL.getValue());
		spinner.addItem(getString(R.string.coordinate_sysytem_type_rtcm1021_1027), CoordinateSystemType.SYSTEM_TYPE_RTCM.getValue());
		// The two items carry CoordinateSystemType values, so the current project's type is
		// preselected here and createProject later passes the chosen value straight to the
		// manager.
		spinner.selectByValue(ProjectManager.getInstance().getCoordinateSystemType().getValue());
		
		//点有效位数
		setTextById(R.id.et6, NumberParser.getValue());

		Button btnBack = (Button)findViewById(R.id.btn_back);
		Button btnOk = (Button)findViewById(R.id.btn_Ok);
		
		btnBack.setOnClickListener(this);	
		btnOk.setOnClickListener(this);		
		
	}

	@Override
	public void onClick(View v) 
	{
		if(R.id.btn_back == v.getId())		// back
		{
			this.finish();
		}
		else if(R.id.btn_Ok == v.getId())	//OK
		{
			//检查工程名称
			if (!checkProjectName())
			{
				return;
			}
			// Read before createProject so the local-system branch below decides with the
			// encryption state from before the new project was created.
			boolean encrypt = ProjectManager.getInstance().isCoordinateSystemParEncrypt();
			//生成工程
			if (!createProject())
			{
				return;
			}
			
			// Reached only when both the name check and the creation succeeded.
			DeviceDataManager.getInstance().setParseEnabled(false);
			
			//根据坐标系统类型确定后续操作
			CoordinateSystemType cst = ProjectManager.getInstance().getCoordinateSystemType();
			switch (cst)
			{
				case SYSTEM_TYPE_RTCM:
				{
					finish();
					break;
				}
				case SYSTEM_TYPE_LOCAL:
				{
					// The user is offered the existing system only when its parameters are not
					// encrypted and it has a non-empty name. Otherwise the manager is
					// reinitialized, corrections are cleared and the editor opens for a fresh
					// system.
					if (!encrypt && !CoordinateSystemManager.getInstance().getStrName().isEmpty())
					{
						showApplyCurrentSystemDialog();
					}
					else
					{
						CoordinateSystemManager.getInstance().Initialize();
						//清空修正值
						BaseChangeConfig.getInstance().resetCorrection();
						Intent intent = new Intent();
						intent.setClass(ProjectCreateActivity.this, EditCoordinateSystemActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				}
				// For this type nothing further happens, and the screen stays open.
				case SYSTEM_TYPE_NETWORD_ZHD:
				{
					break;
				}
				default:
				{
					finish();
					break;
				}
			}
		}
		
	}
	
	//弹出应用当前坐标系统的提示对话框 
	private void showApplyCurrentSystemDialog()
	{
		// For a localized parameter file, a warning is appended on a new line after the main
		// question.
		boolean isLocalized = CoordinateSystemManager.getInstance().getParameterFile().isLocalization();
		
		String message = getResources().getString(R.string.dialog_message_apply_current_system);
		if (isLocalized)
		{
			message += "\r\n";
			message += getResources().getString(R.string.dialog_message_warncordsysisalocalization);
		}
		// Both buttons hand this activity to their listeners: OK goes to
		// CreateDefaultCoordinateListener and Cancel goes to CreateCoordinateSystemListener.
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)	//提示
		.setMessage(message)	
		.setPositiveButton(R.string.button_ok, new CreateDefaultCoordinateListener(this))
		.setNegativeButton(R.string.button_cancel, new CreateCoordinateSystemListener(this))
		.show();
	}

	/**
	 * Returns false after a toast for the first failing rule, in this order: the name contains
	 * '/', the name is empty, the root cannot be listed, or the name is already taken.
	 * File.listFiles returns null when rootPath is not a readable directory. The match is exact
	 * and case-sensitive against files and folders alike, so "Site" passes when only "site"
	 * exists.
	 */
	private boolean checkProjectName()	//检查工程名称
	{
		boolean bFind = false;
		String name = getTextById(R.id.et1);
		if(name.contains("/")){
			showToastResource(R.string.toast_project_name_error);
			return false;
		}
		//判断名称不为空
		if(name.equals("")){
			showToastResource(R.string.toast_project_name_null);
			return false;
		}
		//判断名称不重复
		File file = new File(rootPath);
		File[] files = file.listFiles();
		//工程根路径无法读取
		if(files==null){
			showToastResource(R.string.toast_project_Path_null);
			return false;
		}else{
			for(int i=0;i<files.length;i++){
				if(files[i].getName().equals(name)){
					bFind = true;
				}
			}
			if(bFind){
				showToastResource(R.string.toast_project_exist);
				return false;
			}
		}
		return true;
	}
	
	
	//生成工程
	private boolean createProject() 
	{
		// Reads every field at the moment OK is pressed and returns the manager's result
		// unchanged. The success toast is shown only when that result is true.
		String ProjectName = getTextById(R.id.et1);	//文件名
		
		String operator = getTextById(R.id.et2);	//操作员
		String instrument = getTextById(R.id.et3);	//仪器型号
		String remark = getTextById(R.id.et4); //备注
		String createDateTime = getTextById(R.id.et5);	//创建日期
		
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_CoordSystemType);
		
		//设置工程根路径
		ProjectManager.getInstance().setRootPath(rootPath);
		//创建工程
		boolean result = ProjectManager.getInstance().createProject(ProjectName, spinner.getSelectedValue(), 
				operator, instrument, remark, createDateTime);
		if(result)
		{
			showToastResource(R.string.toast_project_already_create);		//工程创建成功
			return result;
		}
		return result;
	}
}
