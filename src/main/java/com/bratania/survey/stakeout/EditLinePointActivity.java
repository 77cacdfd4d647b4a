/*
 * Edits a single point (name, N, E, Z) for the line editor. It prefills the boxes when the caller
 * sets ExistFlag. It can fill them from PointLibraryActivity or from a newly recorded point via
 * RecordPointActivity; both are started with request code 1 and accepted on result code 10. OK
 * returns result code 10 with linename, point_N, point_E and point_Z, the keys
 * EditLineItemActivity reads.
 */
package com.bratania.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.record.LandformRecorder;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.record.RecordPointActivity;

import java.util.Locale;

public class EditLinePointActivity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.point_line_element);
		
		Intent intent = getIntent();
		// Without ExistFlag the boxes keep their layout defaults.
		boolean have = intent.getBooleanExtra("ExistFlag", false);
		if(have)
		{
			setTextById(R.id.editText1, intent.getStringExtra("LineName"));
			setTextById(R.id.editText2, StringFormatter.formatLocale(Locale.CHINESE,
					"%.3f", NumberParser.round(intent.getDoubleExtra("point_N", 0.0))));
			setTextById(R.id.editText3, StringFormatter.formatLocale(Locale.CHINESE,
					"%.3f", NumberParser.round(intent.getDoubleExtra("point_E", 0.0))));
			setTextById(R.id.editText4, StringFormatter.formatLocale(Locale.CHINESE,
					"%.3f", NumberParser.round(intent.getDoubleExtra("point_Z", 0.0))));
		}
		
		this.findViewById(R.id.button1).setOnClickListener(this);
		this.findViewById(R.id.button2).setOnClickListener(this);
		this.findViewById(R.id.button3).setOnClickListener(this);
		this.findViewById(R.id.button4).setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null == data)
			return;
		
		if (resultCode==10) {
			if (requestCode == 1) {
				// 返回点信息
				setTextById(R.id.editText1, data.getStringExtra("point_name"));
				setTextById(R.id.editText2, StringFormatter.formatLocale(Locale.CHINESE,
						"%.3f", NumberParser.round(data.getDoubleExtra("point_N", 0))));
				setTextById(R.id.editText3, StringFormatter.formatLocale(Locale.CHINESE,
						"%.3f", NumberParser.round(data.getDoubleExtra("point_E", 0))));
				// Height is read as a string extra through parseStoredNumber, while north and east
				// arrive as doubles.
				setTextById(R.id.editText4,
						StringFormatter.formatLocale(Locale.CHINESE, "%.3f", 
								NumberParser.parseStoredNumber(data.getStringExtra("point_Z"))));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button1 == v.getId()) {
			// 点库
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The library is opened with PointLibraryFlag 1 and answers through the same request
			// code 1 as a newly recorded point.
			bundle.putInt("PointLibraryFlag", 1);
			intent.putExtras(bundle);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		} else if (R.id.button2 == v.getId()) {
			// 新建
			if (LocationManager2.getInstance().isValid()) {
				PointRecordBase.setInstance(new LandformRecorder(this));
				PointRecordBase.getInstance().onSurveyStop();
				
				Intent intent = new Intent();
				intent.putExtra("GetGpsPoint", true);
				intent.setClass(this, RecordPointActivity.class);
				this.startActivityForResult(intent, 1);
			} else {
				showToastResourceWithGravity(R.string.toast_communication_not_connected_checked,
						Gravity.CENTER);
			}
		} else if (R.id.button3 == v.getId()) {
			finish();
		} else if (R.id.button4 == v.getId()) {
			// Only the name is required; the coordinate boxes are parsed as they stand.
			String name = getTextById(R.id.editText1);
			if (name.isEmpty())
			{
				showToastResource(R.string.toast_point_name_null);
				return;
			}
			
			Intent data = new Intent();
			data.putExtra("linename", name);
			data.putExtra("point_N", NumberParser.parseNumber(getTextById(R.id.editText2)));
			data.putExtra("point_E", NumberParser.parseNumber(getTextById(R.id.editText3)));
			data.putExtra("point_Z", NumberParser.parseNumber(getTextById(R.id.editText4)));
			setResult(10, data);
			finish();
		}
	}
}
