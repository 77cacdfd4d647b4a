/*
 * Computes a point from four entered north/east/height points and offers it for saving to the
 * project point library. Each of the four input slots can be filled by hand, from the current GPS
 * position in fillFromGps, or from PointLibraryActivity. PointLibraryActivity's reply arrives in
 * onActivityResult, with the slot number as the request code. calculate checks that all four
 * north/east pairs are present and passes them to NumberParser.intersectFourPoints. It keeps the
 * output in intersectionN, intersectionE and averageHeight and shows it in a dialog. saveToLibrary
 * reads those same fields, so its record reflects a calculation only after calculate has
 * succeeded.
 */
package com.bratania.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.survey.record.PointRecord;

import java.util.Locale;

public class ToolsFourKnownPointCalculateActivity extends GeoBaseActivity implements View.OnClickListener{
	
	// member variables
	double[] intersectionN = new double[1];
	double[] intersectionE = new double[1];
	/**
	 * The mean of the heights of points 2 and 4. It is set by calculate only when
	 * intersectFourPoints returns true, and saveToLibrary stores it as the point height.
	 */
	private double averageHeight;
	/**
	 * Holds the record last built by saveToLibrary; each save replaces it with a new PointRecord.
	 */
	private PointRecord pointRecord = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_fourknownpoint_calculate);

		setupClickListeners();
	}

	private void setupClickListeners()
	{
		Button bt = (Button) findViewById(R.id.btn_back);
		if( bt != null ) bt.setOnClickListener(this);
		bt = (Button) findViewById(R.id.btn_OK);
		if( bt != null ) bt.setOnClickListener(this);

		ImageButton ibt = (ImageButton) findViewById(R.id.btn_from_lib1);
		ibt.setOnClickListener( this );
		ibt = (ImageButton) findViewById(R.id.btn_from_lib2);
		ibt.setOnClickListener( this );
		ibt = (ImageButton) findViewById(R.id.btn_from_lib3);
		ibt.setOnClickListener( this );
		ibt = (ImageButton) findViewById(R.id.btn_from_lib4);
		ibt.setOnClickListener( this );
		ibt = (ImageButton) findViewById(R.id.btn_from_gps1);
		ibt.setOnClickListener( this );
		ibt = (ImageButton) findViewById(R.id.btn_from_gps2);
		ibt.setOnClickListener( this );
		ibt = (ImageButton) findViewById(R.id.btn_from_gps3);
		ibt.setOnClickListener( this );
		ibt = (ImageButton) findViewById(R.id.btn_from_gps4);
		ibt.setOnClickListener( this );
	}

	@Override
	public void onClick(View v) 
	{
		// Each GPS or library button carries its slot number 1 to 4. For library buttons that
		// number becomes the request code, so onActivityResult can tell which row to fill.
		switch( v.getId() ){
		case R.id.btn_OK:
			calculate();
			break;
		case R.id.btn_back:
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
	 * Copies the current plane coordinate into slot pID, with each value rounded and formatted to
	 * three decimals. A pID outside 1 to 4 changes nothing. When LocationManager2 reports no valid
	 * fix, only a centred toast is shown and the fields keep their text.
	 */
	private void fillFromGps(int pID)
	{
		if (LocationManager2.getInstance().isValid())
		{
			// Formatting with a fixed locale makes the text the same whatever locale the device
			// uses.
			String north = StringFormatter.formatLocale(Locale.CHINESE,"%.3f",NumberParser.round(LocationManager2.getInstance().getXyhCoord().getDx()));
			String east = StringFormatter.formatLocale(Locale.CHINESE,"%.3f",NumberParser.round(LocationManager2.getInstance().getXyhCoord().getDy()));
			String height = StringFormatter.formatLocale(Locale.CHINESE,"%.3f",NumberParser.round(LocationManager2.getInstance().getXyhCoord().getDh()));
			
			if (pID==1)
			{
				setTextById(R.id.editText_North1, north);
				setTextById(R.id.editText_East1, east);
				setTextById(R.id.editText_Height1, height);
			}
			else if (pID==2)
			{
				setTextById(R.id.editText_North2, north);
				setTextById(R.id.editText_East2, east);
				setTextById(R.id.editText_Height2, height);
			}
			else if (pID==3)
			{
				setTextById(R.id.editText_North3, north);
				setTextById(R.id.editText_East3, east);
				setTextById(R.id.editText_Height3, height);
			}
			else if (pID==4)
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
	 * Checks slots 1 to 4 in order and stops at the first one whose north or east text is empty,
	 * showing the toast for that point. Heights are not checked here.
	 */
	private void calculate() {
		if( getTextById(R.id.editText_North1).isEmpty() || getTextById(R.id.editText_East1).isEmpty())
		{
			showToastResource(R.string.toast_not_set_the_coordinate_points_a);
			return;
		}
		if( getTextById(R.id.editText_North2).isEmpty() || getTextById(R.id.editText_East2).isEmpty())
		{
			showToastResource(R.string.toast_not_set_the_coordinate_points_b);
			return;
		}
		if( getTextById(R.id.editText_North3).isEmpty() || getTextById(R.id.editText_East3).isEmpty())
		{
			showToastResource(R.string.toast_not_set_the_coordinate_points_c);
			return;
		}
		if( getTextById(R.id.editText_North4).isEmpty() || getTextById(R.id.editText_East4).isEmpty())
		{
			showToastResource(R.string.toast_not_set_the_coordinate_points_d);
			return;
		}
		else
		{
			// The four points are passed in slot order. On success, the result's north and east
			// are written into intersectionN[0] and intersectionE[0].
			boolean result = NumberParser.intersectFourPoints(NumberParser.parseDouble(getTextById(R.id.editText_North1)),
					NumberParser.parseDouble(getTextById(R.id.editText_East1)),
					NumberParser.parseDouble(getTextById(R.id.editText_North2)),
					NumberParser.parseDouble(getTextById(R.id.editText_East2)),
					NumberParser.parseDouble(getTextById(R.id.editText_North3)),
					NumberParser.parseDouble(getTextById(R.id.editText_East3)),
					NumberParser.parseDouble(getTextById(R.id.editText_North4)),
					NumberParser.parseDouble(getTextById(R.id.editText_East4)),
					intersectionN, intersectionE);
			
			if(result)
			{
				// Only heights 2 and 4 enter the result. For example, height2 of 10.000 and
				// height4 of 12.000 give (10+12)*0.5 = 11.0.
				final double height2 = NumberParser.parseDouble(getTextById(R.id.editText_Height2));
				final double height4 = NumberParser.parseDouble(getTextById(R.id.editText_Height4));
				averageHeight = (height2+height4)*0.5;				
				// The dialog text comes from a resource format string, filled with the rounded
				// north, east and height in that order.
				String message = StringFormatter.formatLocale(Locale.CHINESE,getString(R.string.dialog_message_prompt_cal4pt),
						NumberParser.round(intersectionN[0]), 
						NumberParser.round(intersectionE[0]),
						NumberParser.round(averageHeight));
				showResultDialog(message);
			}
			else
			{
				// When the result is false, no field is updated, so a later saveToLibrary would
				// reuse values from an earlier successful calculation.
				showToastResource(R.string.toast_these_two_lines_do_not_intersect);
			}

		}
	}
	
	private void showResultDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_prompt);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.button_ok, new ConfirmListener(this));
        builder.setNegativeButton(R.string.button_cancel, new CancelListener(this));
        builder.show();
    }
	
	/**
	 * Builds a new PointRecord from the last calculated north, east and average height and sets
	 * its fixed type, name and code fields. Its blh value is derived through
	 * CoordinateSystemManager.xyhToBlh from the three values just stored in xyh. The activity
	 * finishes whether the insert succeeds or fails.
	 */
	final void saveToLibrary()
	{
		pointRecord = new PointRecord();
		pointRecord.xyh.setDx(intersectionN[0]);
		pointRecord.xyh.setDy(intersectionE[0]);
		pointRecord.xyh.setDh(averageHeight);
		pointRecord.coordinateType = 0;
		pointRecord.pointType = 4;
		pointRecord.enabled = false;
		pointRecord.name = "Cal_4Pt";
		pointRecord.code = "4Pt";
		pointRecord.blh = CoordinateSystemManager.getInstance().xyhToBlh(pointRecord.xyh.getDx(), pointRecord.xyh.getDy(), pointRecord.xyh.getDh());
		ProjectDatabase djBase = ProjectDatabase.getInstance();
		String ret = djBase.insertPointRecord(pointRecord);
		// A null return from insertPointRecord is the failure case. The toast is shown before finishing.
		if(ret != null) finish();
		else {
			this.showToastResourceWithGravity(R.string.toast_failed_save_to_library, Gravity.CENTER);
			finish();
		}
	}

	/**
	 * Opens PointLibraryActivity with PointLibraryFlag set to 1 and uses the slot number ID as the
	 * request code. The picked point comes back through onActivityResult.
	 */
	private void openPointLibrary(int ID)
	{
		Intent i = new Intent();
		i.putExtra("PointLibraryFlag", 1);
		i.setClass(this, PointLibraryActivity.class);
		startActivityForResult(i,ID);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a returned Intent there are no coordinates to read, so every slot stays
		// unchanged.
		if( data == null )return;
		
		// Only result code 10 is treated as a picked point. If the point_N, point_E or point_Z
		// extras are absent, they read as 0 and show as 0.000.
		if( resultCode == 10 ) {
			final String point_north = StringFormatter.formatLocale(Locale.CHINESE,"%.3f",NumberParser.round(data.getDoubleExtra("point_N", 0)));
			final String point_east = StringFormatter.formatLocale(Locale.CHINESE,"%.3f",NumberParser.round(data.getDoubleExtra("point_E", 0)));
			final String point_height = StringFormatter.formatLocale(Locale.CHINESE,"%.3f",NumberParser.round(data.getDoubleExtra("point_Z", 0)));
	
			// requestCode is the slot number sent by openPointLibrary, so the values land in the
			// row whose library button was pressed.
			if(requestCode==1) {
				setTextById(R.id.editText_North1, point_north);
				setTextById(R.id.editText_East1, point_east);
				setTextById(R.id.editText_Height1, point_height);
			}
			else if(requestCode==2)
			{
				setTextById(R.id.editText_North2, point_north);
				setTextById(R.id.editText_East2, point_east);
				setTextById(R.id.editText_Height2, point_height);
			}
			else if(requestCode==3)
			{
				setTextById(R.id.editText_North3, point_north);
				setTextById(R.id.editText_East3, point_east);
				setTextById(R.id.editText_Height3, point_height);
			}
			else if(requestCode==4)
			{
				setTextById(R.id.editText_North4, point_north);
				setTextById(R.id.editText_East4, point_east);
				setTextById(R.id.editText_Height4, point_height);
			}
		}
	
	}

}
