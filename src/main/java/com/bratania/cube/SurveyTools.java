package com.bratania.cube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.project.data.PointManager;
import com.bratania.project.data.SurveyPoint;
import com.bratania.survey.record.PointRecord;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Options of the CAD entity capture on the survey screen (request 100): a stored point of the
 * project is picked and handed back with result 1, as a PointRecord in JSON under "point_json",
 * to be added to the entity being drawn.
 */
public class SurveyTools extends GeoBaseActivity implements AdapterView.OnItemClickListener {
	private ArrayList<SurveyPoint> points;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		points = PointManager.getInstance().getPoints();
		ArrayList<String> names = new ArrayList<String>();
		for (SurveyPoint p : points)
			names.add(p.getName() + "  " + p.getCode());
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SurveyPoint p = points.get(position);
		// The fields as PointRecord.toProjectPoint stores them in a SurveyPoint.
		PointRecord record = new PointRecord();
		record.pointId = p.getId();
		record.name = p.getName();
		record.code = p.getCode();
		record.blh.setDLatitude(p.getRawX());
		record.blh.setDLongitude(p.getRawY());
		record.blh.setDAltitude(p.getAngle());
		record.xyh.setDx(p.getX());
		record.xyh.setDy(p.getY());
		record.xyh.setDh(p.getHeight());
		Intent data = new Intent();
		data.putExtra("point_json", new Gson().toJson(record));
		setResult(1, data);
		finish();
	}
}
