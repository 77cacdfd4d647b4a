/*
 * Reuses the create_project layout to show the current project's details and edit some of them.
 * initViews fills every field from ProjectManager and disables the name, creation time and
 * precision fields, so only the operator, instrument, remark and coordinate system type can
 * change. OK saves those through the manager, writes the project file, and opens the coordinate
 * system editor when the type became local.
 */
package com.bratania.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.setting.coordsystem.EditCoordinateSystemActivity;

public class ProjectInfoActivity extends GeoBaseActivity implements View.OnClickListener 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_project);
		initViews();
	}
	private void initViews()
	{
		TextView titleTextView = (TextView)findViewById(R.id.textview_title);
		titleTextView.setText(getString(R.string.title_project_details));
		
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_CoordSystemType);
		spinner.addItem(getString(R.string.coordinate_sysytem_type_local), CoordinateSystemType.SYSTEM_TYPE_LOCAL.getValue());
		spinner.addItem(getString(R.string.coordinate_sysytem_type_rtcm1021_1027), CoordinateSystemType.SYSTEM_TYPE_RTCM.getValue());
		// Preselects the current type, so saving without touching the spinner keeps the type
		// unchanged.
		spinner.selectByValue(ProjectManager.getInstance().getCoordinateSystemType().getValue());
		
		EditText etProjectName = (EditText)findViewById(R.id.et1);	//工程名称
		EditText etOperator = (EditText)findViewById(R.id.et2);		//操作员
		EditText etInstrument = (EditText)findViewById(R.id.et3);	//仪器型号
		EditText etRemark = (EditText)findViewById(R.id.et4);		//备注
		EditText etCreateTime = (EditText)findViewById(R.id.et5);	//创建日期
		EditText etPrecision = (EditText)findViewById(R.id.et6);	//点有效位数
		
		etProjectName.setText(ProjectManager.getInstance().getName());
		etOperator.setText(ProjectManager.getInstance().getOperator());
		etInstrument.setText(ProjectManager.getInstance().getInstrument());
		etRemark.setText(ProjectManager.getInstance().getRemark());
		etCreateTime.setText(ProjectManager.getInstance().getCreateDateTime());
		etPrecision.setText(NumberParser.getValue());				
		
		etProjectName.setEnabled(false);
		etCreateTime.setEnabled(false);
		etPrecision.setEnabled(false);
		
		Button btnOk = (Button)findViewById(R.id.btn_Ok);
		Button btnCancel = (Button)findViewById(R.id.btn_back);
		btnCancel.setOnClickListener(this);	
		btnOk.setOnClickListener(this);			
	}

	@Override
	public void onClick(View v) 
	{
		if(R.id.btn_back == v.getId())	//back
		{
			this.finish();
		}
		else if(R.id.btn_Ok == v.getId())	//OK
		{
			saveProjectInfo();
			// The editor, when needed, is started before this screen closes.
			this.finish();
		}
	}

	// 保存工程信息,同时 判断坐标系统类型是否发生过更改
	private void saveProjectInfo()
	{
		// Captured before the setter below, so it can be compared with the newly chosen type.
		CoordinateSystemType oldCst = ProjectManager.getInstance().getCoordinateSystemType();	
		
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_CoordSystemType);
		ProjectManager.getInstance().setCoordinateSystemType(CoordinateSystemType.fromValue(spinner.getSelectedValue()));
		ProjectManager.getInstance().setOperator(getTextById(R.id.et2));
		ProjectManager.getInstance().setInstrument(getTextById(R.id.et3));
		ProjectManager.getInstance().setRemark(getTextById(R.id.et4));
		ProjectManager.getInstance().saveProjectFile();
		
		// The main activity supplies the intent's package context, while startActivity is called
		// on this activity.
		Activity activity = LicenseManager.getMainActivity();
		//切换为本地坐标系统且参数未加密时，进入坐标系统编辑
		if ((oldCst == CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD || ProjectManager.getInstance().getCoordinateSystemType() != CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD)
				&& oldCst != CoordinateSystemType.SYSTEM_TYPE_LOCAL
				&& ProjectManager.getInstance().getCoordinateSystemType() == CoordinateSystemType.SYSTEM_TYPE_LOCAL
				&& !ProjectManager.getInstance().isCoordinateSystemParEncrypt())
		{
			Intent intent = new Intent();
			intent.setClass(activity, EditCoordinateSystemActivity.class);
			startActivity(intent);
		}
	}	
}
