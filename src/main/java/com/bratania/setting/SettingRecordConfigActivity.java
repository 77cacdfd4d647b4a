/*
 * Top-level record-settings screen: six row buttons open the specialised point-setting screens,
 * and the same land-form activity serves both topo (btn_1, no flag) and tilt (btn_6, flag 0). It
 * also edits the auto-record interval and the code value type, which btn_save writes together
 * through RecordConfig.setRecordSettings. The interval can be typed or picked from a fixed list in
 * a dialog, and btn_7 asks for confirmation before restoring defaults through
 * RecordConfigRefreshClickListener.
 */
package com.bratania.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.config.RecordConfig;

import java.util.ArrayList;

public class SettingRecordConfigActivity extends GeoBaseActivity implements View.OnClickListener{

	/**
	 * Same list as the land-form screen; the dialog always opens with "1" preselected.
	 */
	String[] intervalOptions = new String[]{"1","2","3","4","5","6","7","8","9","10","15","20","30","50","100","200"};
	
	private Spinner codeSpinner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_new);
		initViews();
	}
	
	private void initViews(){
		LinearLayout layout = (LinearLayout) findViewById(R.id.btn_1);
		layout.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.btn_2);
		layout.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.btn_3);
		layout.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.btn_4);
		layout.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.btn_5);
		layout.setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.btn_6);
		layout.setOnClickListener(this);
		
		Button btn = (Button) findViewById(R.id.btn_save);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(this);
		btn = (Button)findViewById(R.id.btn_7);
		btn.setOnClickListener(this);
		
		//set the content in the auto record edittext
		setTextById(R.id.editText, String.valueOf(RecordConfig.getInstance().getRecordInterval()));

			//initial the spinner
			ArrayList<String> arrayList = new ArrayList<String>();
			// The three entries are added in order, so spinner positions 0, 1 and 2 line up with
			// the code type index read from and saved to RecordConfig.
			arrayList.add(getString(R.string.string_code_value_type_1));
			arrayList.add(getString(R.string.string_code_value_type_2));
			arrayList.add(getString(R.string.string_code_value_type_3));
			codeSpinner = (Spinner) findViewById(R.id.spinner_Code);
			codeSpinner.setAdapter(new RecordConfigAdapter(this,this,android.R.layout.simple_spinner_dropdown_item,arrayList));
			codeSpinner.setSelection(RecordConfig.getInstance().getCodeType());
		
		ImageView btnSelect = (ImageView) findViewById(R.id.btn_select);
		btnSelect.setOnClickListener(this);
	}
	
	private void showIntervalDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setSingleChoiceItems(intervalOptions,0 , new RecordConfigItemClickListener(this));
		AlertDialog intervalDialog = builder.create();
		intervalDialog.setCanceledOnTouchOutside(true);
		intervalDialog.getWindow().setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		intervalDialog.show();
		// The dialog is shown first and then resized to the full display width and a fixed
		// 800-pixel height.
		intervalDialog.getWindow().setLayout(display.getWidth(), 800);
	}
	
	@Override
	public void onClick(View v) {
		if(R.id.btn_1 == v.getId()){
			Intent intentLandForm = new Intent();
			intentLandForm.setClass(this, SettingLandFormConfigActivity.class);
			startActivity(intentLandForm);
		}else if(R.id.btn_2 == v.getId()){
			Intent intentControl = new Intent();
			intentControl.setClass(this, SettingControlConfigActivity.class);
			startActivity(intentControl);
		}else if(R.id.btn_3 == v.getId()){
			Intent intentFastPoint = new Intent();
			intentFastPoint.setClass(this, SettingFastpointConfigActivity.class);
			startActivity(intentFastPoint);
		}else if(R.id.btn_4 == v.getId()){
			Intent intentContinum = new Intent();
			intentContinum.setClass(this, SettingContinumConfigActivity.class);
			startActivity(intentContinum);
		}else if(R.id.btn_5 == v.getId()){
			Intent intentHouse = new Intent();
			intentHouse.setClass(this, SettingHousePointConfigActivity.class);
			startActivity(intentHouse);
		}else if(R.id.btn_6 == v.getId()){
			Intent intentLandForm = new Intent();
			// Flag 0 makes SettingLandFormConfigActivity edit the tilt config; btn_1 sends no flag
			// and so edits the topo config.
			intentLandForm.putExtra("RecordConfigFlag", 0);
			intentLandForm.setClass(this, SettingLandFormConfigActivity.class);
			startActivity(intentLandForm);
		}else if(R.id.btn_save == v.getId()){
			// Interval and code type are saved in one call, and the screen closes only after that
			// call.
			RecordConfig.getInstance().setRecordSettings(NumberParser.parseInt(getTextById(R.id.editText)), codeSpinner.getSelectedItemPosition());
			finish();
		}else if(R.id.btn_back == v.getId()){
			finish();
		}else if(R.id.btn_7 == v.getId()){
			showResetDialog();
		}else if(R.id.btn_select == v.getId()){
			showIntervalDialog();
		}
	}
	
	private void showResetDialog(){
		new AlertDialog.Builder(this).setIcon(R.drawable.menu_icon_3_pressed).setTitle(R.string.dialog_prompt).
		 setMessage(R.string.dialog_message_used_default_setting).setPositiveButton(R.string.button_ok, new RecordConfigRefreshClickListener(this)).
		 setNegativeButton(R.string.button_cancel, new RecordConfigEmptyClickListener(this)).show();
	}
}
