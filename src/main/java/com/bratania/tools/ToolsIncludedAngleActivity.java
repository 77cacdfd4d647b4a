/*
 * Computes an angle from four points entered as north/east pairs and shows it in a result dialog.
 * Each of the four slots can be filled by hand, from the current GPS position in fillFromGps, or
 * from PointLibraryActivity. PointLibraryActivity's reply reaches onActivityResult with the slot
 * number as the request code. calculateAngle reads the slots as points A, O, B and D, requires all
 * eight north/east texts to be non-empty and hands them to NumberParser.computeIncludedAngle.
 * Heights are filled in but take no part in the calculation.
 */
package com.bratania.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class ToolsIncludedAngleActivity extends GeoBaseActivity implements OnClickListener
{	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_included_angle);
        setupClickListeners();
    }

	private void setupClickListeners()
	{
		// Every lookup is null-checked, so a layout lacking any of these buttons still opens
		// without wiring that button.
		ImageButton lib1 = (ImageButton) findViewById(R.id.btn_from_lib1);
		if(lib1 != null) lib1.setOnClickListener(this);
		ImageButton lib2 = (ImageButton) findViewById(R.id.btn_from_lib2);
		if(lib2 != null) lib2.setOnClickListener(this);
		ImageButton lib3 = (ImageButton) findViewById(R.id.btn_from_lib3);
		if(lib3 != null) lib3.setOnClickListener(this);
		ImageButton lib4 = (ImageButton) findViewById(R.id.btn_from_lib4);
		if(lib4 != null) lib4.setOnClickListener(this);
		ImageButton gps1 = (ImageButton) findViewById(R.id.btn_from_gps1);
		if(gps1 != null) gps1.setOnClickListener(this);
		ImageButton gps2 = (ImageButton) findViewById(R.id.btn_from_gps2);
		if(gps2 != null) gps2.setOnClickListener(this);
		ImageButton gps3 = (ImageButton) findViewById(R.id.btn_from_gps3);
		if(gps3 != null) gps3.setOnClickListener(this);
		ImageButton gps4 = (ImageButton) findViewById(R.id.btn_from_gps4);
		if(gps4 != null) gps4.setOnClickListener(this);
		
		Button btn = (Button) findViewById(R.id.btn_OK);
		if(btn != null) btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.button_exit);
		if(btn != null) btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// GPS and library buttons pass their slot number 1 to 4. The exit button closes the
		// activity without computing anything.
		switch( v.getId() )
		{
		case R.id.btn_OK:
			calculateAngle(); // 计算成果
			break;
		case R.id.button_exit:
			finish();
			break;
		case R.id.btn_from_gps1:	//point1.
			fillFromGps(1);
			break;
		case R.id.btn_from_gps2:	//point2.
			fillFromGps(2);
			break;
		case R.id.btn_from_gps3:	//point3.
			fillFromGps(3);
			break;
		case R.id.btn_from_gps4:	//point4.
			fillFromGps(4);
			break;
		case R.id.btn_from_lib1: 
			openPointLibrary(1);
			break;
		case R.id.btn_from_lib2: 
			openPointLibrary(2);
			break;
		case R.id.btn_from_lib3: 
			openPointLibrary(3);
			break;
		case R.id.btn_from_lib4: 
			openPointLibrary(4);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes the current plane coordinate, rounded to three decimals, into slot pID. The ifs are
	 * independent, but at most one can match, and a pID outside 1 to 4 changes nothing. Without a
	 * valid fix, only a centred toast appears.
	 */
	private void fillFromGps(int pID)
	{
		if (LocationManager2.getInstance().isValid())
		{
			String north = StringFormatter.formatLocale(Locale.CHINESE,"%.3f",NumberParser.round(LocationManager2.getInstance().getXyhCoord().getDx()));
			String east = StringFormatter.formatLocale(Locale.CHINESE,"%.3f",NumberParser.round(LocationManager2.getInstance().getXyhCoord().getDy()));
			String height = StringFormatter.formatLocale(Locale.CHINESE,"%.3f",NumberParser.round(LocationManager2.getInstance().getXyhCoord().getDh()));
			
			if (pID==1)
			{
				setTextById(R.id.editText_North1, north);
				setTextById(R.id.editText_East1, east);
				setTextById(R.id.editText_Height1, height);
			}
			if (pID==2)
			{
				setTextById(R.id.editText_North2, north);
				setTextById(R.id.editText_East2, east);
				setTextById(R.id.editText_Height2, height);
			}
			if (pID==3)
			{
				setTextById(R.id.editText_North3, north);
				setTextById(R.id.editText_East3, east);
				setTextById(R.id.editText_Height3, height);
			}
			if (pID==4)
			{
				setTextById(R.id.editText_North4, north);
				setTextById(R.id.editText_East4, east);
				setTextById(R.id.editText_Height4, height);
			}
		}
		else
		{
			showToastResourceWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
		}
	}
	
	/**
	 * Sends PointLibraryFlag 1 inside a Bundle, which yields the same int extra that putExtra
	 * would. The slot number serves as the request code for onActivityResult.
	 */
	private void openPointLibrary(int ID)
	{
		Bundle b = new Bundle();
		Intent i = new Intent();
		b.putInt("PointLibraryFlag", 1);
		i.putExtras(b);
		i.setClass(this, PointLibraryActivity.class);
		startActivityForResult(i,ID);
	}

	/**
	 * Slot 1 is read as A, slot 2 as O, slot 3 as B and slot 4 as D. computeIncludedAngle receives
	 * them in that order.
	 */
	private void calculateAngle() 
	{
		final String northA = getTextById(R.id.editText_North1);
		final String northO = getTextById(R.id.editText_North2);
		final String northB = getTextById(R.id.editText_North3);
		final String northD = getTextById(R.id.editText_North4);	

		final String eastA = getTextById(R.id.editText_East1);
		final String eastO = getTextById(R.id.editText_East2);
		final String eastB = getTextById(R.id.editText_East3);
		final String eastD = getTextById(R.id.editText_East4);
		
		// A single toast covers any missing value and does not say which point is incomplete.
		if (northA.isEmpty() || eastA.isEmpty()||northO.isEmpty() || eastO.isEmpty() || 
				northB.isEmpty() || eastB.isEmpty()||northD.isEmpty() || eastD.isEmpty())
		{
			showToastResource(R.string.toast_point_not_setting);
		}
		else
		{
			// 计算成果
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(R.string.button_result);
	        
	        // This is a one-element output array: computeIncludedAngle writes the angle into index
	        // 0, and its return value is not used.
	        double[] angle = new double[1];
	        NumberParser.computeIncludedAngle(
	        		NumberParser.parseDouble(northA), NumberParser.parseDouble(eastA),
	        		NumberParser.parseDouble(northO), NumberParser.parseDouble(eastO),
	        		NumberParser.parseDouble(northB), NumberParser.parseDouble(eastB),
	        		NumberParser.parseDouble(northD), NumberParser.parseDouble(eastD),
	        		angle );
	        
	        // The message is the label resource, followed by the angle as formatted by
	        // AngleConverter.formatAngle and a CRLF line end.
	        String result = this.getResources().getString(R.string.textview_transection_angle) + 
	        		AngleConverter.formatAngle(angle[0], 2, 6) + "\r\n";
	        
	        builder.setMessage(result);
	        builder.setPositiveButton(R.string.button_ok, new ResultOkListener(this));
	        builder.create().show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Without a returned Intent there are no coordinates to read, so the slots stay unchanged.
		if(data==null)
		return;
		
		// Only result code 10 fills a slot. If the point_N, point_E or point_Z extras are absent,
		// they read as 0 and show as 0.000.
		if( resultCode == 10 ) {
			final String point_north = StringFormatter.formatLocale(Locale.CHINESE,"%.3f",NumberParser.round(data.getDoubleExtra("point_N", 0)));
			final String point_east = StringFormatter.formatLocale(Locale.CHINESE,"%.3f",NumberParser.round(data.getDoubleExtra("point_E", 0)));
			final String point_height = StringFormatter.formatLocale(Locale.CHINESE,"%.3f",NumberParser.round(data.getDoubleExtra("point_Z", 0)));
	
			// requestCode is the slot number from openPointLibrary, and at most one of these
			// independent ifs matches it.
			if(requestCode==1) {
				setTextById(R.id.editText_North1, point_north);
				setTextById(R.id.editText_East1, point_east);
				setTextById(R.id.editText_Height1, point_height);
			}
			if(requestCode==2) {
				setTextById(R.id.editText_North2, point_north);
				setTextById(R.id.editText_East2, point_east);
				setTextById(R.id.editText_Height2, point_height);
			}
			if(requestCode==3) {
				setTextById(R.id.editText_North3, point_north);
				setTextById(R.id.editText_East3, point_east);
				setTextById(R.id.editText_Height3, point_height);
			}
			if(requestCode==4) {
				setTextById(R.id.editText_North4, point_north);
				setTextById(R.id.editText_East4, point_east);
				setTextById(R.id.editText_Height4, point_height);
			}
		}
	}
}
