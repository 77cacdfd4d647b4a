/*
 * An Android screen for choosing the linear unit used by DXF export. onCreate reads a file
 * extension and the current options, as JSON, from the starting intent, builds the unit spinner
 * and the buttons, and then preselects the stored unit. OK or back copies the choice into a new
 * DxfExportParams and returns both extras with RESULT_OK. Cancel finishes without setting a
 * result.
 */
package com.bratania.importExport.DXF;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.widget.SpinnerHelper;
import com.bratania.cube.R;

public class ActivityDXFExportParams extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Spinner unitSpinner;
	private Button backButton;
	private Button cancelButton;
	private Button okButton;

	String fileExtension = null;
	DxfExportParams params = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dxf_export_params);

		Intent intent = getIntent();
		fileExtension = intent.getStringExtra("file_extension");
		String jsonParams = intent.getStringExtra("dxf_params_json");

		Gson gson = new Gson();
		// A plain Gson reads every field named in the JSON. collectParams later replaces this
		// object as a whole rather than editing it.
		params = gson.fromJson(jsonParams, DxfExportParams.class);

		initViews();
		restoreUnitSelection();
	}


	private void initViews() {
		//unità
		View v = findViewById(R.id.view_LinearUnit);
		unitSpinner = (Spinner)v.findViewById(R.id.geo_spinner_LinearUnit);
		// The items are listed in the order of the codes DxfExportParams.convertToUnit handles: 0
		// feet, 1 meters, 2 US feet.
		String[] lUnitItems = new String[] {getString(R.string.dxf_linearunit_feet), getString(R.string.dxf_linearunit_meter), getString(R.string.dxf_linearunit_usfeet)};
		SpinnerHelper.createSpinnerFromArray(this, v.getId(), unitSpinner.getId(), lUnitItems, null);

		backButton = (Button)findViewById(R.id._bar).findViewById(R.id.button_back);
		backButton.setOnClickListener(this);

		v = findViewById(R.id.view_Buttons);
		cancelButton = (Button)v.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(this);
		okButton = (Button)v.findViewById(R.id.button_ok);
		okButton.setOnClickListener(this);
	}



	private void restoreUnitSelection() {
		// If the stored code matches no item, position 1 (meters) is selected, which is also the
		// default distanceUnit in DxfExportParams.
		boolean found = SpinnerHelper.selectById(unitSpinner, params.distanceUnit);
		if (!found)
			SpinnerHelper.selectPosition(unitSpinner, 1); //meters
	}



	/**
	 * Builds a fresh DxfExportParams: distanceUnit takes the user's choice, and
	 * dontExportHiddenEntities and force2D, which have no control here, go back as received.
	 */
	private final boolean collectParams() {
		String failReason = "";
		DxfExportParams newParams = new DxfExportParams();
		newParams.dontExportHiddenEntities = params.dontExportHiddenEntities;
		newParams.force2D = params.force2D;

		if (failReason.isEmpty()) {
			// AdapterView reports INVALID_ROW_ID (-1) when nothing is selected, so a negative
			// value means there is no usable choice.
			newParams.distanceUnit = (int)unitSpinner.getSelectedItemId();
			if (newParams.distanceUnit < 0)
				failReason = getString(R.string.dxf_params_err_enterlinearunit);
		}

		if (!failReason.isEmpty()) {
			showToast(failReason);
			return false;
		}

		// params is replaced only on success, so a failed attempt keeps the received values for
		// the next try.
		params = newParams;
		return true;
	}



	@Override
	public void onClick(View v) {
		// Back saves the choice like OK instead of discarding it. If collection fails, a toast is
		// shown and the activity stays open.
		if ((R.id.button_ok == v.getId()) || (R.id.button_back == v.getId())) {
			if (collectParams())
				returnResult();
		}
		else if (R.id.button_cancel == v.getId())
			finish();
	}


	/**
	 * Left empty because the unit is read from the spinner only when collectParams runs.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}


	private void returnResult() {
		Intent intent = new Intent();
		intent.putExtra("file_extension", fileExtension);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Only the @Expose fields of DxfExportParams are written, under their SerializedName keys
		// such as flgForce2D.
		gsonBuilder.excludeFieldsWithoutExposeAnnotation();
		Gson gson = gsonBuilder.create();
		
		String jsonParams = gson.toJson(params);
		intent.putExtra("dxf_params_json", jsonParams);

		setResult(RESULT_OK, intent);
		finish();
	}
}
