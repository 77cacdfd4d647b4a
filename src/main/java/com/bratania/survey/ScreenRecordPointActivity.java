/*
 * Screen that shows a point passed in through its intent and lets the user return it or save it.
 * initList reads the name, coordinates and code extras into pointData and shows them as title and
 * value rows. The buttons then either close the screen, return the point to the caller, or open
 * the save screen with the same values.
 */
package com.bratania.survey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.R;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.project.data.ScreenPointSaveActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenRecordPointActivity extends GeoBaseActivity implements View.OnClickListener {
	
	/**
	 * Filled in once by initList from the intent; both outgoing actions read their values from
	 * here.
	 */
	private SurveyPoint pointData=new SurveyPoint();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_record);
		initList();
	}
	
	private void initList(){
		
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		Button btnStakeout = (Button) findViewById(R.id.button_Stakeout);
		btnStakeout.setOnClickListener(this);
		
		Button btnSave = (Button) findViewById(R.id.button_save);
		btnSave.setOnClickListener(this);
		
		ListView lv=(ListView) findViewById(R.id.ListView_Message);

		// Each map is one row: "Title" goes to l_text and "Content" goes to r_text through the
		// SimpleAdapter below.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// try to get data source from intent
		Intent intent = getIntent();
		
		Map<String, String> itemName= new HashMap<String, String>();
		itemName.put("Title", getString(R.string.project_file_export_define_name));
		pointData.name = intent.getStringExtra("mStrName");
		itemName.put("Content", pointData.name);
		list.add(itemName);
		
		Map<String, String> itemN= new HashMap<String, String>();
		itemN.put("Title", getString(R.string.project_file_export_define_north));
		// Missing coordinate extras default to 0.
		pointData.coord.setDx(intent.getDoubleExtra("mPointX", 0.000));
		itemN.put("Content", ""+NumberParser.toDisplayValue(pointData.coord.getDx()));
		list.add(itemN);
		
		Map<String, String> itemE= new HashMap<String, String>();
		itemE.put("Title", getString(R.string.project_file_export_define_east));
		pointData.coord.setDy(intent.getDoubleExtra("mPointY", 0.000));
		itemE.put("Content", ""+NumberParser.toDisplayValue(pointData.coord.getDy()));
		list.add(itemE);
		
		Map<String, String> itemH= new HashMap<String, String>();
		itemH.put("Title", getString(R.string.project_file_export_define_height));
		pointData.coord.setDh(intent.getDoubleExtra("mPointH", 0.000));
		// The height row shows the fixed text 0.000 rather than the value stored on the line
		// above.
		itemH.put("Content", "0.000");
		list.add(itemH);
		
		Map<String, String> itemCode= new HashMap<String, String>();
		itemCode.put("Title", getString(R.string.project_file_export_define_code));
		pointData.code= intent.getStringExtra("mStrCode");
		itemCode.put("Content", pointData.code);
		list.add(itemCode);
		
		SimpleAdapter mAdapter = new SimpleAdapter(this, list, R.layout.datalink_state_item, 
	    		new String[]{"Title","Content"}, new int[]{R.id.l_text,R.id.r_text});
	    lv.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.button_Stakeout:
			returnPointResult();
			break;
		case R.id.button_save:
			openSavePage();
			break;
		}
	}
	
	/**
	 * Starts the save screen with the point's name, north, east and code; Z is always sent as
	 * 0.000.
	 */
	private void openSavePage(){
		Intent intent=new Intent();
		intent.putExtra("point_name",pointData.name );
		intent.putExtra("point_N", pointData.coord.getDx());
		intent.putExtra("point_E", pointData.coord.getDy());
		intent.putExtra("point_Z", 0.000);
		intent.putExtra("point_code", pointData.code);
		intent.setClass(this, ScreenPointSaveActivity.class);
		startActivity(intent);
	}

	/**
	 * Hands the point back to the calling activity with result code 12 and closes this screen;
	 * unlike the save path, no code is included.
	 */
	private void returnPointResult() {
		Intent intent = new Intent();
		intent.putExtra("point_name",pointData.name );
		intent.putExtra("point_N", pointData.coord.getDx());
		intent.putExtra("point_E", pointData.coord.getDy());
		intent.putExtra("point_Z", 0.000);
		setResult(12, intent);
		finish();
	}
}
