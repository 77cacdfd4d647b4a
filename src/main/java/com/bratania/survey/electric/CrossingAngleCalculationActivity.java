/*
 * Computes, for a point the user enters, picks from the point library or takes from the receiver,
 * the angle between the direction from the current electric line's start to that point and the
 * line's azimuth, folded into 0 to 180 degrees. The result is written to a text field, and OK
 * hands that text back to the caller as the "mAngle" extra with result code 10. Point library
 * picks come back through onActivityResult and fill the north, east and height fields.
 */
package com.bratania.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class CrossingAngleCalculationActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.tower_point_angle_calculation);
        bindViews();
        
	}
	private void bindViews(){
		Button btn_Back     = (Button)   findViewById(R.id.btn_back);
		if (btn_Back != null)
			 btn_Back.setOnClickListener(this);
		
		Button btn_OK       = (Button)   findViewById(R.id.btn_OK);            
		if (btn_OK != null) 
			 btn_OK.setOnClickListener(this);

		Button btn_Calculate  = (Button)   findViewById(R.id.btn_Calculate);           
		if (btn_Calculate != null) 
			 btn_Calculate.setOnClickListener(this);
		
		// The library and GPS buttons are used without a null check, unlike the three buttons
		// above.
		ImageButton button_getGPS = (ImageButton)   findViewById(R.id.btn_from_lib1);
		button_getGPS.setOnClickListener(this);
		
		button_getGPS = (ImageButton)   findViewById(R.id.button_getGPS);
			button_getGPS.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_OK:{
			returnAngleResult();
		}
			break;
		case R.id.btn_Calculate:{
			calculateAngle();
		}
			break;
		case R.id.btn_from_lib1:{
			this.openPointLibrary();
		}
			break;
		case R.id.button_getGPS:{
			this.fillCurrentPosition();
		}
			break;
		default:
			break;  
		}
	}
	
	/**
	 * Returns whatever text the result field holds, even if Calculate was never pressed.
	 */
	private void returnAngleResult() {
		Intent intent = new Intent();
        intent.putExtra("mAngle", getTextById(R.id.editText_L1));
        // Result code 10 is the same code this screen expects from the point library in
        // onActivityResult.
        this.setResult(10, intent);
        finish();
	}
	
	/**
	 * Needs both coordinates and a current electric line; otherwise it shows a toast and leaves
	 * the result field unchanged.
	 */
	private void calculateAngle()
	{
		String sNorth= getTextById(R.id.editText_North1);	
		String sEast = getTextById(R.id.editText_East1);
		if(sNorth.isEmpty() || sEast.isEmpty()) {
			showToastResource(R.string.toast_not_set_the_coordinate_points_a);
			return;
		}
		
		tagPolylineItem lineItem = ElectricLineStakeout.getInstance().getCurrentItem();
		if(lineItem==null){
			showToastResource(R.string.ellectric_line_is_null);
			return;
		}
		double dN = NumberParser.parseDouble(sNorth);
		double dE = NumberParser.parseDouble(sEast);
		
		//计算过点与主线的夹角
		double dA = Math.atan2(dE - lineItem.getStartEast(), dN - lineItem.getStartNorth());
		dA = dA * 180 / Math.PI;
		//Angle 转入到0-360范围内
		double angle = dA-lineItem.getAzimuth();
		while (angle<0) {
			angle = angle +360;
		}
		while (angle>=360) {
			angle = angle - 360;
		}
		//计算偏角
		if(angle>= 180){
			angle = angle - 180;
		}
		setTextById(R.id.editText_L1,StringFormatter.formatLocale(Locale.CHINESE, "%.6f", angle));
	}
	
    private void openPointLibrary() {
        Intent intent = new Intent();
    	intent.putExtra("PointLibraryFlag", 1);
    	intent.setClass(this, PointLibraryActivity.class);
    	// Request code 1 is not checked on return; any result with code 10 and data fills the
    	// fields.
    	startActivityForResult(intent, 1);
    }
    private void fillCurrentPosition() {
        if (LocationManager2.getInstance().isValid()) {
            // Receiver coordinates are formatted with English locale and three decimals, so the
            // decimal separator is always a dot.
            final String pN = StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", LocationManager2.getInstance().getXyhCoord().getDx());
            final String pE = StringFormatter.formatLocale(Locale.ENGLISH, "%.3f",LocationManager2.getInstance().getXyhCoord().getDy());
            final String pH = StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", LocationManager2.getInstance().getXyhCoord().getDh());
            setTextById(R.id.editText_North1, pN);
            setTextById(R.id.editText_East1, pE);
            setTextById(R.id.editText_Height1, pH);
        }
        else
          showToastResourceWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);  
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	// A cancelled pick with no data is ignored.
    	if (data == null)
			return;
    	if(resultCode==10){
    		double displayN = data.getDoubleExtra("point_N", 0);
            // Library values are converted to display values before formatting, matching the
            // fields the user types into.
            displayN = NumberParser.toDisplayValue(displayN);
            double displayE = data.getDoubleExtra("point_E", 0);
            displayE = NumberParser.toDisplayValue(displayE);
            double displayH = data.getDoubleExtra("point_Z", 0);
            displayH = NumberParser.toDisplayValue(displayH);
            final String pN = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", displayN);
            final String pE = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", displayE);
            final String pH = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", displayH);       
            setTextById(R.id.editText_North1, pN);
            setTextById(R.id.editText_East1, pE);
            setTextById(R.id.editText_Height1, pH);
    	}
    	
    	
	}
	
}
