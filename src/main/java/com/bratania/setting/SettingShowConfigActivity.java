/*
 * Edits the display settings kept by the DisplayConfig singleton: a code string, a recent-point
 * count, a content mode and a unit mode. onCreate copies the stored values into two text fields
 * and two radio groups. One onCheckedChanged handler serves both groups and records the choices in
 * displayMode and unitMode. button1 writes all four values back and calls DisplayConfig.save;
 * button2 closes without saving.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.DisplayConfig;

public class SettingShowConfigActivity extends GeoBaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	/**
	 * 0, 1 and 2 correspond to radio0, radio1 and radio6.
	 */
	private int displayMode = 0;
	/**
	 * 0, 1 and 2 correspond to radio2, radio3 and radio4.
	 */
	private int unitMode = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_showset);
		//initialize value
		DisplayConfig config = DisplayConfig.getInstance();
		((EditText_new)findViewById(R.id.editText_showset1)).setText(config.getCode()); //Code
		((EditText_new)findViewById(R.id.editText_showset2)).setText(String.valueOf(config.getLastPtCount()));
		
        RadioGroup contentGrp = (RadioGroup) findViewById(R.id.radioGroup1);
        RadioGroup unitGrp = (RadioGroup) findViewById(R.id.radioGroup2);
        RadioButton rb1 = (RadioButton) findViewById(R.id.radio0);
        RadioButton rb ;
        rb= (RadioButton) findViewById(R.id.radio1);
        RadioButton rb2 = (RadioButton) findViewById(R.id.radio2);
        RadioButton rb3 = (RadioButton) findViewById(R.id.radio3);
        RadioButton rb4 = (RadioButton) findViewById(R.id.radio4);
        RadioButton rb5 = (RadioButton) findViewById(R.id.radio6);
		displayMode = config.getContent();
		// A stored content value outside 0..2 leaves every content button unchecked, while
		// displayMode keeps that value.
		if(displayMode == 0)
			rb1.setChecked(true);
		else if(displayMode == 1)
			rb.setChecked(true);
		else if(displayMode == 2)
			rb5.setChecked(true);
		
        unitMode = config.getType();
        // Any unit value other than 0 or 1 checks radio4, though unitMode keeps the stored number
        // until the user picks a button.
        if(unitMode == 0)
        	rb2.setChecked(true);
        else if(unitMode == 1)
        	rb3.setChecked(true);
        else
        	rb4.setChecked(true);
        contentGrp.setOnCheckedChangeListener(this);
        unitGrp.setOnCheckedChangeListener(this);
        Button btn = (Button) findViewById(R.id.button1);
        Button btn2 = (Button) findViewById(R.id.button2);
        btn.setOnClickListener(this);
        btn2.setOnClickListener(this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId){
		// Group membership is not checked; the id alone decides which of the two fields changes.
		if(R.id.radio0 == checkedId){
			displayMode = 0;
		}else if(R.id.radio1 == checkedId){
			displayMode = 1;
		} else if (R.id.radio6 == checkedId)
		{
			displayMode  = 2;
		}
			else if(R.id.radio2 == checkedId){
			unitMode = 0;
		}else if(R.id.radio3 == checkedId){
			unitMode = 1;
		}else if(R.id.radio4 == checkedId){
			unitMode = 2;
		}
	}
	
	@Override
	public void onClick(View v) {
		if(R.id.button1 == v.getId()){
			//if save the change
			EditText_new et = (EditText_new)findViewById(R.id.editText_showset1);
			EditText_new et2 = (EditText_new) findViewById(R.id.editText_showset2);
			DisplayConfig config = DisplayConfig.getInstance();
			config.setContent(displayMode);
			config.setType(unitMode);
			config.setCode(et.getText().toString());
			// The count field is parsed with NumberParser.parseInt before saving; the code text is
			// stored as typed.
			config.setLastPtCount(NumberParser.parseInt(et2.getText().toString()));
			config.save();
			finish();
		}else if(R.id.button2 == v.getId()){
			this.finish();
		}
	}
}
