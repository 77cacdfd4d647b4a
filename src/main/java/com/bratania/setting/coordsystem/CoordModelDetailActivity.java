/*
 * Shows every parameter of one ProjectionEntry, received under the intent key "item", as a
 * two-column title/value list. populateInfo fills the parallel lists labels and values so that
 * index i of each forms one row, then hands them to DetailListAdapter. Which rows appear depends
 * on the projection type and on whether seven parameters are used.
 */
package com.bratania.setting.coordsystem;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CoordModelDetailActivity extends GeoBaseActivity implements View.OnClickListener
{
	private ProjectionEntry item;
	
	/**
	 * Parallel lists: every label added must be matched by a value at the same index, or rows
	 * shift.
	 */
	ArrayList<String> labels = new ArrayList<String>();
	ArrayList<String> values = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_coord_model_detail);
		populateInfo();
		
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private void populateInfo()
	{
		Bundle bundle = this.getIntent().getExtras();
		item = (ProjectionEntry) bundle.getSerializable("item");
		
		// With no entry, the lists stay empty and no adapter is set.
		if(item == null) return;
		int projectionType = item.projectionType;
		
		// Gives four decimals, e.g. 500000 becomes "500000.0000".
		DecimalFormat formatter = new DecimalFormat("###0.0000");
		
		labels.add(getString(R.string.title_country));
		// The first two rows pair country with code and description with displayName.
		labels.add(getString(R.string.title_bridge_line_describe));

		values.add(item.code);
		values.add(item.displayName);

		labels.add(getString(R.string.EllipsoidParameter_CE_Name));
		labels.add(getString(R.string.EllipsoidParameter_Axis));
		labels.add(getString(R.string.EllipsoidParameter_ReciprocalofFlatRate));
		
		values.add(item.ellipsoidName);
		values.add(""+item.semiMajorAxis);
		values.add(""+item.flattening);
		
		labels.add(getString(R.string.ProjectParameter_Type));
		labels.add(getString(R.string.ProjectParameter_CentralMeridian));
		labels.add(getString(R.string.ProjectParameter_Tx));
		labels.add(getString(R.string.ProjectParameter_Ty));
		// Lambert conformal conic 2SP, oblique Mercator and Swiss oblique Mercator get no scale
		// factor row; the same test at the value step keeps the two lists aligned.
		if(projectionType != CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue() &&		// 这三种投影没有比例因子
		   projectionType != CoordinateSystem_ProjectType.PRJ_OMERC.swigValue() &&
		   projectionType != CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue())
		{
			labels.add(getString(R.string.ProjectParameter_TK));
		}
		
		// Label order here (type, meridian, Tx, Ty, optional factor, reference latitude) matches
		// the value order below.
		labels.add(getString(R.string.ProjectParameter_ReferenceLatitude));
		// A tilde at index 6 marks a six-character prefix, which is dropped with the tilde, e.g.
		// "ABCDEF~Name" becomes "Name".
		if(item.projectionName.indexOf('~') == 6)
		{	// 去掉前缀
			values.add(item.projectionName.substring(7));
		}
		else
			values.add(item.projectionName);
		
		values.add(AngleConverter.formatAngle(item.centralMeridian,0,4));		// 中央子午线
		values.add(""+formatter.format(item.transX));
		values.add(""+formatter.format(item.transY));
		
		if(projectionType != CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue() &&		// 这三种投影没有比例因子
		   projectionType != CoordinateSystem_ProjectType.PRJ_OMERC.swigValue() &&
		   projectionType != CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue())
		{
			values.add(""+item.scaleFactor);				// 比例因子
		}
			
		values.add(AngleConverter.formatAngle(item.referenceLatitude,0,4));	// 基准纬度
		// Extra rows by type: azimuth and grid angle for the oblique Mercator types, azimuth alone
		// for Krovak, two standard parallels for Lambert 2SP. An oblique Mercator entry thus has
		// 10 base rows plus 2, or 19 with seven parameters.
		if(projectionType == CoordinateSystem_ProjectType.PRJ_OMERC.swigValue() ||
		projectionType == CoordinateSystem_ProjectType.PRJ_SOMERC.swigValue())
		{
			labels.add(getString(R.string.ProjectParameter_Azimuth));
			labels.add(getString(R.string.ProjectParameter_GridAngle));
			values.add(AngleConverter.formatAngle(item.azimuth,0,4));	// 方位角
			values.add(AngleConverter.formatAngle(item.gridAngle,0,4));	// 方向角
		}
		else if(projectionType == CoordinateSystem_ProjectType.PRJ_KROVAK.swigValue())
		{
			labels.add(getString(R.string.ProjectParameter_Azimuth));
			values.add(AngleConverter.formatAngle(item.azimuth,0,4));	// 方位角
		}
		else if(projectionType == CoordinateSystem_ProjectType.PRJ_LAMBERT_CONFORMAL_CONIC_2SP.swigValue())
		{
			labels.add(getString(R.string.ProjectParameter_Parallel1));
			labels.add(getString(R.string.ProjectParameter_Parallel2));
			values.add(AngleConverter.formatAngle(item.parallel1,0,4));	// 标准纬度1
			values.add(AngleConverter.formatAngle(item.parallel2,0,4));	// 标准纬度2
		}
		// Seven rows are added in the same order to labels and values: three shifts, three
		// rotations, scale.
		if(item.useSevenPar)
		{	// 七参数
			labels.add(getString(R.string.SevenParameter_DX));
			labels.add(getString(R.string.SevenParameter_DY));
			labels.add(getString(R.string.SevenParameter_DZ));
			labels.add(getString(R.string.SevenParameter_RX));
			labels.add(getString(R.string.SevenParameter_RY));
			labels.add(getString(R.string.SevenParameter_RZ));
			labels.add(getString(R.string.SevenParameter_K));
			
			values.add(""+item.sevenDx);
			values.add(""+item.sevenDy);
			values.add(""+item.sevenDz);
			
			values.add(""+item.sevenRx);
			values.add(""+item.sevenRy);
			values.add(""+item.sevenRz);
			values.add(""+item.sevenScale);
		}
		
		// The adapter is attached last, once both lists are complete.
		View titleview = this.findViewById(R.id.title);
		
		((TextView)titleview.findViewById(R.id.l_text)).setText(getString(R.string.string_title));
		((TextView)titleview.findViewById(R.id.r_text)).setText(getString(R.string.string_value));
		((ListView)findViewById(R.id.listview_info)).setAdapter(new DetailListAdapter(this));
	}

	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.btn_back)
			finish();
	}

}
