/*
 * Writes the current coordinate system parameters to a file, either unencrypted with an .SP
 * extension or encrypted with an .EP extension, two passwords and a limit date. onCreate wires the
 * buttons, matches the encryption section to the toggle, and fills in the default folder, file
 * name and limit date. Tapping the folder row opens FolderSelectActivity under request code 101,
 * and onActivityResult writes the chosen folder back. save() checks the inputs, loads the
 * manager's parameters into a CubeCoordinateSystem and saves it, closing the screen only on
 * success.
 */
package com.bratania.setting.coordsystem;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringTokens;
import com.bratania.base.custom.FolderSelectActivity;
import com.bratania.base.widget.DatePicker_new;
import com.bratania.cube.CubeCoordinateSystem;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EncryptParameterSaveActivity extends GeoBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encrypt_parameter_save);
		findViewById(R.id.linearout_FilePath).setOnClickListener(this);
		findViewById(R.id.button_OK).setOnClickListener(this);
		findViewById(R.id.button_Cancel).setOnClickListener(this);
		findViewById(R.id.text_LimitDate).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		ToggleButton toggleButton = (ToggleButton) findViewById(R.id.mTogBtn);
		toggleButton.setOnCheckedChangeListener(this);
		// The listener only reports later changes, so the section's visibility is set here to
		// match the toggle's starting state.
		if (toggleButton.isChecked()) {
			setEncryptInputVisible(true);
		}
		else
		{
			setEncryptInputVisible(false);
		}
		setTextById(R.id.textView_FilePath,ProjectManager.getInstance().getAppCoordinateDir());
		setDefaultFileName();
		setDefaultLimitDate();
	}

	/**
	 * 设置默认文件名
	 */
	private void setDefaultFileName() {
		String sFileName = ProjectManager.getInstance().getName();
		// A project named Site1 yields Site1_CorSys_ followed by the eight yyyyMMdd digits of
		// today's date.
		sFileName = sFileName+"_"+"CorSys"+"_"+getDateStamp();
		setTextById(R.id.editText_FileName, sFileName);
	}

	/**
	 * 获取当前日期（以字符串的方式按“yyyyMMdd”格式）
	 * @return String
	 */
	private String getDateStamp() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date mDate = new Date(System.currentTimeMillis());
		return sdf.format(mDate);
	}
	
	private void setDefaultLimitDate()
	{
		// The dashes matter: save() splits this text on "-" and reads the tokens as year, month
		// and day, and the date picker is seeded from it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date mDate = new Date(System.currentTimeMillis());
		setTextById(R.id.text_LimitDate, sdf.format(mDate));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 101 matches the request sent from onClick; resultCode is not checked, so any returned
		// intent that carries extras sets the path from its ResultPath value.
		if (requestCode == 101 && data != null) {
			Bundle bundle = data.getExtras(); 
			if (bundle != null) {
				setTextById(R.id.textView_FilePath,bundle.getString("ResultPath"));
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearout_FilePath:
			//请求打开文件夹选择窗口
			Intent intent = new Intent();
			intent.putExtra("Path", ProjectManager.getInstance().getAppCoordinateDir());
			intent.setClass(this, FolderSelectActivity.class);
			startActivityForResult(intent, 101);
			break;
		case R.id.button_OK:
			save();
			break;
		case R.id.button_Cancel:
		// Cancel and the back button share one path, which closes the screen without saving.
		case R.id.btn_back:
			finish();
			break;
		case R.id.text_LimitDate:
			showDatePicker();
			break;
		default:
			break;
		}
	}
	
	private void save()
	{
		String sFilePath = getTextById(R.id.textView_FilePath).trim();
		String sFileName = getTextById(R.id.editText_FileName).trim();
		// Both values were trimmed, so a name made only of spaces counts as empty and stops the
		// save with a message.
		if (sFilePath.equals("")) {
			showToast(getString(R.string.string_selecte_save_path));
			return;
		}
		if (sFileName.equals("")) {
			showToast(getString(R.string.string_toast_name_input));
			return;
		}
		// The extension is added below, so folder /x and name A end as /x/A.SP or /x/A.EP.
		sFileName = sFilePath+"/"+sFileName;
		ToggleButton toggleButton = (ToggleButton) findViewById(R.id.mTogBtn);
		// 使用明文或密文保存
		CubeCoordinateSystem coordinateSystem = new CubeCoordinateSystem();
		coordinateSystem.SetCoordinateSystemPar(CoordinateSystemManager.getInstance().toParameter());
		if (toggleButton.isChecked()) {
			sFileName = sFileName+".EP";//密文后缀
			// Both passwords must be non-empty; returning here leaves no file written.
			if (getTextById(R.id.editText_Password).equals("")||getTextById(R.id.editText_upPassword).equals("")) {//密码为空
				showToast(getString(R.string.string_toast_empty_password));
				return;
			}
			coordinateSystem.SetEncrypt(true);
			StringTokens stringTokens = new StringTokens();
			stringTokens.split(getTextById(R.id.text_LimitDate), "-");
			// Tokens 0, 1 and 2 of the yyyy-MM-dd text become year, month and day.
			coordinateSystem.SetLimitDate( stringTokens.getInt(0), stringTokens.getInt(1),
					stringTokens.getInt(2));
			
			coordinateSystem.SetPassword(getTextById(R.id.editText_Password));
			coordinateSystem.SetPassword_Advance(getTextById(R.id.editText_upPassword));
		} else {
			sFileName = sFileName+".SP";//明文后缀
		}
		coordinateSystem.SetFileName(sFileName);
		// Only a successful save closes the screen; on failure it stays open with a message so the
		// inputs can be changed and the save retried.
		if (coordinateSystem.Save()) {
			//扫描文件到系统数据库
			LicenseManager.scanMediaFile(sFileName, false);
			finish();
		} else {
			showToast(getString(R.string.string_save_fail));
		}
	}
	
	/**
	 * 日期选择对话框
	 */
	private void showDatePicker()
	{
		DatePicker_new dp = new DatePicker_new(this);
		// The picker starts from the date already shown; OK hands the picker and this activity to
		// EncryptDateListener, while Cancel just closes the dialog.
		dp.setDate(getTextById(R.id.text_LimitDate));
		new AlertDialog.Builder(this)
				.setTitle(R.string.string_dialog_selecte_time)
				.setView(dp)
				.setPositiveButton(getString(R.string.button_ok),new EncryptDateListener(this,dp))				
				.setNegativeButton(getString(R.string.button_cancel),null)
				.show();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setEncryptInputVisible(isChecked);
	}
	
	/**
	 * 设置输入ep文件相关参数的布局是否可见
	 * @param visible
	 */
	private void setEncryptInputVisible(boolean visible)
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_input_ep);
		if (visible) {
			layout.setVisibility(View.VISIBLE);
		}
		else
		{
			// GONE rather than INVISIBLE, so the hidden section takes no room in the layout.
			layout.setVisibility(View.GONE);
		}
	}
}
