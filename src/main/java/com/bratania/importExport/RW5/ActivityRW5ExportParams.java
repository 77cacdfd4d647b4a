/*
 * Screen that edits RW5 export settings received as JSON and returns them as JSON. onCreate
 * decodes rw5_params_json into params. initViews binds the widgets and fills the unit spinners,
 * and fillViews copies params into them. OK and back both run collectParams, which builds a fresh
 * RW5ExportParams and validates it. Only when that succeeds are params replaced and sent back with
 * RESULT_OK. Cancel finishes without setting a result, and file_extension is returned unchanged.
 */
package com.bratania.importExport.RW5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DatePicker_new;
import com.bratania.base.widget.SpinnerHelper;
import com.bratania.cube.R;
import com.bratania.software.cube.VersionUtils;

public class ActivityRW5ExportParams extends GeoBaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
	
	String fileExtension = null;
	RW5ExportParams params = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rw5_export_params);
        
        fileExtension = getIntent().getStringExtra("file_extension");
        String str = getIntent().getStringExtra("rw5_params_json");
        // params must be decoded here, before fillViews reads them.
        params = new Gson().fromJson(str, RW5ExportParams.class); 
		
		initViews();
		fillViews();
	}
	
	private EditText_new jobNameEdit;
	private DatePicker_new datePicker;
	private TimePicker timePicker;

    private Spinner linearUnitSpinner;
    private Spinner angularUnitSpinner;
    
    private Button backButton;
    private Button okButton, cancelButton;
	
	private void initViews()
	{
		jobNameEdit = (EditText_new) findViewById(R.id.view_JobName).findViewById(R.id.editText_JobName);
		
		datePicker = (DatePicker_new) findViewById(R.id.view_DatePicker).findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.view_TimePicker).findViewById(R.id.timePicker);
		
		View $ = findViewById(R.id.view_LinearUnit);
        linearUnitSpinner = (Spinner) $.findViewById(R.id.geo_spinner_LinearUnit);
        // The order feet, meter, US feet lines up with the codes 0, 1, 2 that convertToUnit treats
        // as feet, meters and US feet.
        String LinearList[] = new String[] {
        	getString(R.string.rw5_linearunit_feet),
        	getString(R.string.rw5_linearunit_meter),
        	getString(R.string.rw5_linearunit_usfeet),
        };
        SpinnerHelper.createSpinnerFromArray(this, $.getId(), linearUnitSpinner.getId(), LinearList, null);
        
        $ = findViewById(R.id.view_AngularUnit);
        angularUnitSpinner = (Spinner) $.findViewById(R.id.geo_spinner_AngularUnit);
        String AngularList[] = new String[] {
        	getString(R.string.rw5_angularunit_deg),
        	getString(R.string.rw5_angularunit_grad)
        };
        SpinnerHelper.createSpinnerFromArray(this, $.getId(), angularUnitSpinner.getId(), AngularList, null);
		
		backButton = (Button) findViewById(R.id._bar).findViewById(R.id.button_back);
		backButton.setOnClickListener(this);
		
        $ = findViewById(R.id.view_Buttons);
        cancelButton = (Button) $.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        okButton = (Button) $.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
	}
	
	private void fillViews()
	{
		// An empty stored job name is shown as the placeholder string, and that placeholder is
		// written back into params.
		if (params.jobName.isEmpty())
			params.jobName = getString(R.string.rw5_noname);
		jobNameEdit.setText(params.jobName);
		
    	// params keep Calendar's zero-based month, and the picker gets the month one higher.
    	// collectParams subtracts the one again, so March is stored as 2 and handed to the picker
    	// as 3.
    	datePicker.setDate(params.dateYear, params.dateMonth + 1, params.dateDay);
    	timePicker.setCurrentHour(Integer.valueOf(params.timeHour));
    	timePicker.setCurrentMinute(Integer.valueOf(params.timeMin));
    	
    	// If the stored id is not in the list, position 1 is selected: meter for distances and
    	// grad for angles.
    	if ( ! SpinnerHelper.selectById(linearUnitSpinner, params.distanceUnit))
    		SpinnerHelper.selectPosition(linearUnitSpinner, 1);
    	
    	if ( ! SpinnerHelper.selectById(angularUnitSpinner, params.angularUnit))
    		SpinnerHelper.selectPosition(angularUnitSpinner, 1);
	}
	
	private final boolean collectParams()
	{
		String err = "";
		// Built from scratch, so the fields this screen does not show (azimuthDir, scaleFactor,
		// earthCurvature, edmOffset, exportTiltCorrectedGpsCoords) take their int_Init defaults,
		// not the values passed in.
		RW5ExportParams tmp = new RW5ExportParams(VersionUtils.parseVersion(getBaseContext()));
		
		if (err.isEmpty())
		{
			tmp.jobName = jobNameEdit.getText().toString().trim();
			// The trimmed job name must contain no comma and must not be blank.
			if (tmp.jobName.indexOf(',') >= 0)
				err = getString(R.string.rw5_params_err_foundcomma);
			else if (tmp.jobName.isEmpty())
				err = getString(R.string.rw5_params_err_enterjobname);
		}
		
		if (err.isEmpty())
		{
			tmp.dateDay = datePicker.getDay();
			tmp.dateMonth = datePicker.getMonth() - 1;
			tmp.dateYear = datePicker.getYear();
			
			tmp.timeHour = timePicker.getCurrentHour();
			tmp.timeMin = timePicker.getCurrentMinute();
			// The picker has no seconds, so seconds are always reset to 0.
			tmp.timeSec = 0;
		}
		
		if (err.isEmpty())
		{
			tmp.distanceUnit = (int)linearUnitSpinner.getSelectedItemId();
			if (tmp.distanceUnit < 0)
				err = getString(R.string.rw5_params_err_enterlinearunit);
		}
		
		if (err.isEmpty())
		{
			tmp.angularUnit = (int)angularUnitSpinner.getSelectedItemId();
			if (tmp.angularUnit < 0)
				err = getString(R.string.rw5_params_err_enterangularunit);
		}
		
		// Only the first error found is shown, and params keep their earlier value.
		if ( ! err.isEmpty())
		{
			showToast(err);
			return false;
		}
		
		params = tmp;
		return true;
	}

	@Override
	public void onClick(View view)
	{
		// Back saves the same way as OK, so an invalid entry keeps the screen open.
		if ((R.id.button_ok == view.getId()) || (R.id.button_back == view.getId()))
		{
			if (collectParams())
				returnResult();
		}
		else if (R.id.button_cancel == view.getId())
			finish();
	}
	
	private void returnResult()
	{
		Intent intent = new Intent();
		intent.putExtra("file_extension", fileExtension);
		
		GsonBuilder gson = new GsonBuilder();
		// Only fields marked @Expose are written; every field of RW5ExportParams carries that
		// mark.
		gson.excludeFieldsWithoutExposeAnnotation();
		intent.putExtra("rw5_params_json", gson.create().toJson(params));
		
		setResult(Activity.RESULT_OK, intent);
        finish();
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) { }

	@Override
	public void onNothingSelected(AdapterView parent) { }
}
