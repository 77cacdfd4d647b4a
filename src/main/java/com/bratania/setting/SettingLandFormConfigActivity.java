/*
 * Edits the point-recording limits for either the tilt or the topo survey mode, chosen by the
 * integer extra "RecordConfigFlag" (0 means tilt, anything else or a missing extra means topo).
 * initViews loads the matching PointConfig from the RecordConfig singleton into the form fields
 * and the solution-state spinner. The interval field and its picker button are set up later, on
 * the first window focus. Pressing button1 copies every field back into the same PointConfig
 * object and hands it to the matching RecordConfig setter; button2 closes without saving.
 */
package com.bratania.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.config.PointConfig;
import com.bratania.cube.config.RecordConfig;

public class SettingLandFormConfigActivity extends GeoBaseActivity implements View.OnClickListener{

	/**
	 * Choices shown by showIntervalDialog, as strings in seconds-free form; the dialog always
	 * opens with index 0 ("1") preselected.
	 */
	String[] intervalOptions = new String[]{"1","2","3","4","5","6","7","8","9","10","15","20","30","50","100","200"};
	/**
	 * Guards onWindowFocusChanged so initSelectButton runs only on the first focus change, not on
	 * every later one.
	 */
	private boolean initialized = false;
	PointConfig pointConfig = null;
	/**
	 * Solution state that is written into pointConfig on save; it starts as the config's stored
	 * value.
	 */
	GnssSolutionStatus status;
	/**
	 * 0 selects the tilt config; the default -1 (no extra) and any other value select the topo
	 * config.
	 */
	private int RecordConfigFlag = -1;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_recordset_road_new);
		RecordConfigFlag = getIntent().getIntExtra("RecordConfigFlag", -1);
		initViews();
	}
	
	private void initViews(){
		Button btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button2);
		btn.setOnClickListener(this);
		//fill adapter
		Spinner spinner1 = (Spinner) findViewById(R.id.spinner_roadpoint1);
		String[] array = getResources().getStringArray(R.array.point_solution_state);
		spinner1.setAdapter(new LandFormConfigAdapter(this,this,android.R.layout.simple_spinner_dropdown_item,array));
		//initialize value
		if(RecordConfigFlag == 0){
			setTextById(R.id.header_text_view, getString(R.string.title_tilt_point_settings));
			pointConfig =RecordConfig.getInstance().getTiltPointConfig();
			// Tilt mode always works with an RTK fixed solution, so the state is forced here and
			// the spinner is locked below.
			pointConfig.solutionStatus=GnssSolutionStatus.ST_RTK_FIX;
			spinner1.setEnabled(false);
			// The delay row feeds waitCount, which only the tilt branch of onClick saves.
			setVisibilityById(R.id.layout_delay_record, View.VISIBLE);
		}else{
			setTextById(R.id.header_text_view, getString(R.string.title_topo_point_settings));
			pointConfig =RecordConfig.getInstance().getTopoPointConfig();
			spinner1.setEnabled(true);
			setVisibilityById(R.id.layout_delay_record, View.GONE);
		}

		
		//set the content in the EditText
		setTextById(R.id.editText1, String.valueOf(NumberParser.formatValue(pointConfig.hrmsLimit)));
		setTextById(R.id.editText2, String.valueOf(NumberParser.formatValue(pointConfig.vrmsLimit)));
		setTextById(R.id.editText3, String.valueOf(pointConfig.recordCount));	
		setTextById(R.id.editText_PDOP, String.valueOf(pointConfig.pdopLimit));
		setTextById(R.id.editText9, String.valueOf(pointConfig.waitCount));
		
		// Maps the stored state to a spinner position, e.g. ST_FRTK_FIX selects index 2; any other
		// state leaves the spinner on its default position.
		status = pointConfig.solutionStatus;
		switch (status)
		{
			case ST_GPS_FIX:
				spinner1.setSelection(0);
				break;
			case ST_DGPS_FIX:
				spinner1.setSelection(1);
				break;
			case ST_FRTK_FIX:
				spinner1.setSelection(2);
				break;
			case ST_RTK_FIX:
				spinner1.setSelection(3);
				break;
		}
		
		// Attached after setSelection so the listener is not yet installed while the initial
		// position is applied.
		spinner1.setOnItemSelectedListener(new LandFormSolutionSelectListener(this));
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		// Runs its body at most once per activity instance, because initialized becomes true on
		// the first pass.
		while(!initialized){
			initSelectButton();
			initialized = true;
		}
	}
	
	private void initSelectButton(){
		//set the content in the auto record edittext
		setTextById(R.id.editText, String.valueOf(pointConfig.recordInterval));

		ImageView btnSelect = (ImageView) findViewById(R.id.btn_select);
		btnSelect.setOnClickListener(new LandFormConfirmClickListener(this));
	}
	
	/**
	 * Width is taken from the full display width and the height is fixed at 800 pixels; setLayout
	 * is called after show so the sizes apply to the shown window.
	 */
	final void showIntervalDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setSingleChoiceItems(intervalOptions,0 , new LandFormItemClickListener(this));
		AlertDialog intervalDialog = builder.create();
		intervalDialog.setCanceledOnTouchOutside(true);
		intervalDialog.getWindow().setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		intervalDialog.show();
		intervalDialog.getWindow().setLayout(display.getWidth(), 800);
	}
	
	@Override
	public void onClick(View v) {
		if(R.id.button1 == v.getId()){
			//if save the change
			pointConfig.hrmsLimit = NumberParser.parseDouble(getTextById(R.id.editText1));
			pointConfig.vrmsLimit = NumberParser.parseDouble(getTextById(R.id.editText2));
			pointConfig.pdopLimit = NumberParser.parseFloat(getTextById(R.id.editText_PDOP));   //PDOP
			pointConfig.recordCount = NumberParser.parseInt(getTextById(R.id.editText3));       //average count
			// Takes the spinner-driven status field, not the spinner's position, so whatever
			// status holds at save time is stored.
			pointConfig.solutionStatus = status; 						//solution Status
				pointConfig.recordInterval = NumberParser.parseInt(getTextById(R.id.editText));
				// Every save resets these two values to 0 and 1.0 regardless of what the config
				// held before.
				pointConfig.additionCount = 0;   //addition number
				pointConfig.alertDistance = 1.0; //alert distance
			// Only the tilt config reads the delay field; the topo screen hides it and keeps
			// its stored waitCount.
			if(RecordConfigFlag == 0)
			{
				//tilt delay
				pointConfig.waitCount = NumberParser.parseInt(getTextById(R.id.editText9));
				
				RecordConfig.getInstance().setTiltPointConfig(pointConfig);
			}else{
				RecordConfig.getInstance().setTopoPointConfig(pointConfig);
			}
			
			// Closes only after the setter has been called, so the edited config is stored before
			// returning to the caller.
			finish();
		}else 
		if(R.id.button2== v.getId()){
			this.finish();
		}
	}
}
