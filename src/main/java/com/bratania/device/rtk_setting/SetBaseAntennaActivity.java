/*
 * Lets the user edit the base antenna's measured height and measure type on a working copy, then
 * commit that copy to the session. onCreate copies the type and height from AppSession's antenna
 * settings into the settings field, wires the views and shows the measured and corrected heights.
 * Picking a spinner entry changes the measure type and refreshes the corrected height. OK stores
 * the copy back into AppSession; cancel just closes.
 */
package com.bratania.device.rtk_setting;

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
import com.bratania.cube.config.AppSession;
import com.bratania.device.config.MeasureHeightBase;
import com.bratania.device.config.MeasureType;

import java.util.ArrayList;
import java.util.Locale;

public class SetBaseAntennaActivity extends GeoBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	EditText heightEdit;
	EditText correctedHeightEdit;
	/**
	 * Working copy filled in onCreate; only the OK button hands it to AppSession, so cancelling
	 * leaves the session's antenna settings as they were.
	 */
	MeasureHeightBase settings = new MeasureHeightBase();
	/**
	 * Measure-type codes in spinner order: position i of the label array pairs with
	 * antennaTypes.get(i).
	 */
	protected ArrayList<Integer> antennaTypes;
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antennalheightset);
		// Type and height are copied before initViews, because initViews reads the labels and
		// selected index from this object.
		settings.setMeasureType(AppSession.getInstance().getAntennaSettings().getMeasureType());
		settings.setHeight(AppSession.getInstance().getAntennaSettings().getHeight());
        initViews();
        
        double measure = NumberParser.toDisplayValue(settings.getHeight());
        heightEdit.setText(String.valueOf(measure));
        
        double correctedHeight = NumberParser.toDisplayValue(settings.getCorrectedHeight());
        correctedHeightEdit.setText(String.valueOf(correctedHeight));
    }
	
	/**
	 * Initialize subviews
	 */
	private void initViews() {
        Button okButton = (Button) findViewById(R.id.button4);
        if (okButton != null)
        {
        	okButton.setOnClickListener(this);
        }
        
        Button btncancel = (Button) findViewById(R.id.button3);
        if (btncancel != null)
        {
        	btncancel.setOnClickListener(this);
        }

        heightEdit = (EditText)findViewById(R.id.edittext1);
        correctedHeightEdit = (EditText)findViewById(R.id.edittext2);
       
        //set selection settings
        antennaTypes = settings.loadMeasureTypes();
    	String[] types = settings.getMeasureTypeLabels();
		int index = settings.getSelectedIndex();
		
		Spinner antennaPatternSpin = (Spinner)findViewById(R.id.spinner1);
		SetBaseAntennaAdapter antennaPatternAdapter = new SetBaseAntennaAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, types);
		antennaPatternSpin.setAdapter(antennaPatternAdapter);
		// The listener is attached before setSelection, so the initial position can also reach
		// onItemSelected and rewrite the corrected height.
		antennaPatternSpin.setOnItemSelectedListener(this);
		antennaPatternSpin.setSelection(index);
		
		heightEdit.addTextChangedListener(new BaseAntennaHeightWatcher(this)); 
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the code list built in initViews; after the type changes, the
		// corrected height is read again from settings.
		int code = antennaTypes.get(position);
		settings.setMeasureType(MeasureType.fromCode(code));
		
		double correctedHeight = NumberParser.toDisplayValue(settings.getCorrectedHeight());
		// Unlike onCreate's String.valueOf, which shows 1.5 as "1.5", the "%.3f" pattern asks for
		// three decimals and shows "1.500".
		correctedHeightEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", correctedHeight));
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> view) {
		
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button4) {
			// Only this branch publishes the working copy; both buttons then finish.
			AppSession.getInstance().setAntennaSettings(settings);
			finish();
		}
        else if (view.getId() == R.id.button3) {
			finish();
		}
	}
}
