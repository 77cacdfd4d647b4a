/*
 * Works out an offset point from a base point passed in the intent, using a distance, an azimuth
 * and a height offset entered by the user. The azimuth can be typed or filled from the bearing
 * between the base point and the current receiver position. On confirm the new coordinate goes to
 * the point recorder, which starts a record, but only in landform record mode, and the screen
 * closes.
 */
package com.bratania.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.device.location.LocationManager2;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.record.PointRecordBase;

public class ElectricOffsetPointActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Holds the base point; without a "name" extra its coordinate is left as created, and the
	 * offset is added to that.
	 */
	SurveyPoint pointInfo = new SurveyPoint();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electric_offset_point);
		loadIntentData();
	}
	
	private void loadIntentData() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		if (name != null) {
			setTextById(R.id.activity_electric_offset_point_edit_start, name);
			this.pointInfo.name = name;
			// Coordinates arrive as separate extras, with a missing one read as 0.0.
			this.pointInfo.coord.setDx(intent.getDoubleExtra("Coordx", 0.0));
			this.pointInfo.coord.setDy(intent.getDoubleExtra("Coordy", 0.0));
			this.pointInfo.coord.setDh(intent.getDoubleExtra("Coordh", 0.0));
		}
		
		findViewById(R.id.activity_electric_offset_point_button_position_same).setOnClickListener(this);
		findViewById(R.id.activity_electric_offset_point_button_confirm).setOnClickListener(this);
		findViewById(R.id.activity_electric_offset_point_button_cancel).setOnClickListener(this);
		findViewById(R.id.activity_electric_offset_point_button_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_electric_offset_point_button_position_same:{
			if(!LocationManager2.getInstance().isValid()){
				showToastResourceWithGravity(R.string.toast_check_connection, Gravity.CENTER);
				return;
			}
			xyhCoord coord = LocationManager2.getInstance().getXyhCoord();
			// Bearing from the base point to the current receiver position.
			double angle = NumberParser.calculateAzimuth(this.pointInfo.coord.getDx(),
					this.pointInfo.coord.getDy(), coord.getDx(), coord.getDy());
			
			// Only negative bearings are corrected, e.g. -30 becomes 330.
			if (angle < 0)
				angle += 360;
			
			setTextById(R.id.activity_electric_offset_point_edit_azimuth, AngleConverter.formatAngle(angle, 0, 4));
		}
			
			break;
		case R.id.activity_electric_offset_point_button_confirm:
			calculateOffsetPoint();
			break;
		case R.id.activity_electric_offset_point_button_cancel:
			finish();
			break;
		case R.id.activity_electric_offset_point_button_back:
			finish();
			break;
		default:
			
			break;
		}
		
	}
	
	public void calculateOffsetPoint (){
		String textDistance = getTextById(R.id.activity_electric_offset_point_edit_distance);
		String textHeight = getTextById(R.id.activity_electric_offset_point_edit_offset_height);
		String textAzimuth = getTextById(R.id.activity_electric_offset_point_edit_azimuth);
		
		xyhCoord coord = new xyhCoord();
		// Requires an azimuth and a distance; the height offset text is parsed even when it is
		// empty.
		if (textAzimuth.length() > 0 && textDistance.length() > 0) {
			double dist = NumberParser.parseValue(textDistance); 
			double offsetHeight = NumberParser.parseValue(textHeight);
			double azimuth = AngleConverter.parseAngle(textAzimuth, 0);
			
			// North uses the cosine and east the sine of the azimuth in degrees, e.g. distance 10
			// at azimuth 90 leaves north unchanged and adds 10 to east.
			coord.setDx(this.pointInfo.coord.getDx() + dist * Math.cos(azimuth *Math.PI / 180.0));
			coord.setDy(this.pointInfo.coord.getDy() + dist * Math.sin(azimuth *Math.PI / 180.0));
			coord.setDh(this.pointInfo.coord.getDh() + offsetHeight);
			
			// In any other record mode the screen closes without passing the point on.
			if (PointRecordBase.getInstance().getRecordMode() == PointRecordMode.POINT_RECORD_MODE_LANDFORM) {
				PointRecordBase.getInstance().setStakeoutCoord(coord);
				PointRecordBase.getInstance().onRecordStart();
			}
			
			this.finish();
			return;
		}
		else {
			showToastResource(R.string.activity_electric_offset_point_calculate_fail);
		}
	}
}
