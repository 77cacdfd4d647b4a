package com.bratania.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.device.config.HeightMeasurement;
import com.bratania.device.config.MeasureType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Edits the antenna height of a stored point; applying a change writes the new height and shifts
 * the point's coordinates by the difference.
 */
public class EditPointAntennalHeightActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

	int pointId = -1;
	private String pointName = "";
	double originalHeight = 0.0;
	HeightMeasurement antenna = new HeightMeasurement();
	AntennaConfig heightModel = new AntennaConfig();
	EditText heightEdit;
	EditText resultEdit;
	private ArrayList heightModes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.antennalheightset);
		
		Intent i = getIntent();
		pointName = i.getStringExtra("PointName");
		pointId = i.getIntExtra("PointID", -1);
		// Row layout used here: 0 antenna key, 1 measure type code, 2 measured height, 3
		// previously computed height.
		List<String> recoredPt = ProjectDatabase.getInstance().getPointGpsInfo(pointId, pointName);
		// An empty row closes the screen before any view is set up.
		if (recoredPt.size() <= 0) {
			finish();
			return;
		}
		//Height mode from DB, translated into int
		int HeightModeCode = NumberParser.parseInt(recoredPt.get(1));
		//Set the model height now, read out later when program requests
		double measuredHeight =  NumberParser.parseDouble(recoredPt.get(2));
		//Save this value for later as well
		originalHeight =  NumberParser.parseDouble(recoredPt.get(3));
		//Here's where we finally turn the measured number into the height model:
		heightModel.setMeasureType(MeasureType.fromCode(HeightModeCode));
		heightModel.setHeight(measuredHeight);
		//Get the antenna record for the height we're editing:
		antenna = ProjectDatabase.getInstance().getAntennaInfo(recoredPt.get(0));
		
		//Set up spinners and text boxes:
		initEditTexts();
		initSpinner();
		heightEdit.setText(String.valueOf(NumberParser.roundValue(heightModel.getHeight())));
		resultEdit.setText(String.valueOf(NumberParser.roundValue(heightModel.computeHeightFromInfo(antenna))));	
	}

	private void initSpinner() {
		String[] heightModeNames;

		Button mButton = (Button) this.findViewById(R.id.button4);
		if (mButton != null) {
			mButton.setOnClickListener(this);
		}
		mButton = (Button)this.findViewById(R.id.button3);
		if (mButton != null) {
			mButton.setOnClickListener(this);
		}
		
		//Get the list of possible antennal height modes 
		heightModes = heightModel.loadMeasureTypes();
		heightModeNames = heightModel.getMeasureTypeLabels();
		//The index of the current setting (so we can pre-populate the spinner)
		int currentMode = heightModel.getSelectedIndex();
		
		//Populate list of height modes
        Spinner mSpinner = (Spinner) findViewById(R.id.spinner1);
        EditAntennaHeightAdapter Adapter = new EditAntennaHeightAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, heightModeNames);
        mSpinner.setAdapter(Adapter);
        mSpinner.setOnItemSelectedListener(this);
        // onItemSelected writes to resultEdit, which initEditTexts has assigned before this runs.
        mSpinner.setSelection(currentMode);

	}

	private boolean initEditTexts() {
		heightEdit = (EditText) this.findViewById(R.id.edittext1);
		resultEdit = (EditText) this.findViewById(R.id.edittext2);
		// The result is computed, never typed.
		resultEdit.setFocusable(false);
		heightEdit.addTextChangedListener(new AntennaHeightTextWatcher(this));
		return true;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button3:
			finish();
			break;
		case R.id.button4:
			applyChange();
			break;
		}
	}

	private void applyChange() {
		double resultH = heightModel.computeHeightFromInfo(antenna);
		// For example, original 1.500 and new 1.652 give diffH 0.152, the amount the point's
		// coordinates are shifted.
		double diffH = resultH - originalHeight;
		
		//If there was a change, write update DB and recalc points:
		if (Math.abs(diffH) > 0.001) {
			//Update Point recored DB
			ProjectDatabase.getInstance().updateAntennaHeight(heightModel.getMeasureType().getCode(),
					heightModel.getHeight(), resultH,
					diffH, pointId);
			//Update positions
			PointManager.getInstance().recalcPointCoords(pointId, diffH);
		}
		finish();
	}

	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		// heightModes is a raw list, so each element needs the Integer cast.
		int mode = (Integer) heightModes.get(position);
		heightModel.setMeasureType(MeasureType.fromCode(mode));
		double h = heightModel.computeHeightFromInfo(antenna);
		h = NumberParser.roundValue(h);
		// Locale.CHINESE keeps '.' as the decimal separator; three decimals turn 1.6524 into
		// "1.652".
		resultEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", h));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
