/*
 * Shows a read-only preview of a computed point passed in through Intent extras and saves it to
 * the project database on confirm. initViews copies the extras into fields and fills the form,
 * using latitude/longitude/altitude or northing/easting/elevation labels depending on PointType.
 * savePoint builds a SurveyPoint from those same fields, derives the other coordinate set through
 * CoordinateSystemManager, and inserts the point. Only the name and code are read back from the
 * form, since the coordinate fields and both spinners are disabled.
 */
package com.bratania.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.data.SurveyPoint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 添加点界面
 */
public class ToolsTransformAddPoint extends GeoBaseActivity implements View.OnClickListener {
	// 变量
	private String pointName;
	private double pointX, pointY, pointZ;
	private double pointB, pointL, pointH;
	private String pointCode;
	/**
	 * A value of 1 means the point arrived as latitude, longitude and height; any other value
	 * means plane coordinates. The same value is the selected index of the coordinate-type
	 * spinner.
	 */
	int pointType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_point);
		initViews();
	}

	// 初始化界面控件
	private void initViews() {
		// 获取intent传递的数据
		Intent lIntent = getIntent();
		// Missing numeric extras read as 0; only the coordinate triple that matches PointType is
		// shown and used when saving.
		pointType = lIntent.getIntExtra("PointType", 0);
		pointName = lIntent.getStringExtra("point_name");
		pointX = lIntent.getDoubleExtra("point_x", 0);
		pointY = lIntent.getDoubleExtra("point_y", 0);
		pointZ = lIntent.getDoubleExtra("point_z", 0);
		pointB = lIntent.getDoubleExtra("point_B", 0);
		pointL = lIntent.getDoubleExtra("point_L", 0);
		pointH = lIntent.getDoubleExtra("point_H", 0);
		pointCode = lIntent.getStringExtra("code");

		// 按钮注册监听
		Button leftButton = (Button) findViewById(R.id.btn_l);
		if (leftButton != null) {
			leftButton.setOnClickListener(this);
		}
		Button rightButton = (Button) findViewById(R.id.btn_r);
		if (rightButton != null) {
			rightButton.setOnClickListener(this);
		}

		// 初始化Spinner选择框
		String[] lPointTypeStrings = { getResources().getString(R.string.string_calculate_point) };
		String[] lCoordTypeStrings = getResources().getStringArray(R.array.coor_type);
		android.widget.ArrayAdapter<String> aPointType = new android.widget.ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lPointTypeStrings);
		android.widget.ArrayAdapter<String> aCoordType = new android.widget.ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lCoordTypeStrings);
		Spinner lPointTypeSpinner = (Spinner) findViewById(R.id.sp_attr);
		lPointTypeSpinner.setAdapter(aPointType);
		Spinner lCoordTypeSpinner = (Spinner) findViewById(R.id.sp_coor);
		lCoordTypeSpinner.setAdapter(aCoordType);
		lPointTypeSpinner.setSelection(0);
		lPointTypeSpinner.setEnabled(false);
		// 设置坐标模式
		lCoordTypeSpinner.setSelection(pointType);
		lCoordTypeSpinner.setEnabled(false);

		// 填充数据
		setTextById(R.id.et_name, pointName);
		setTextById(R.id.et_code, pointCode);
		setEnabledById(R.id.et_x, false);
		setEnabledById(R.id.et_y, false);
		setEnabledById(R.id.et_h, false);
		if (pointType == 1) {
			setTextById(R.id.et_x, AngleConverter.formatAngle(pointB, 0, 6));
			setTextById(R.id.et_y, AngleConverter.formatAngle(pointL, 0, 6));
			setTextById(R.id.et_h, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayLength(pointH)));
			setTextById(R.id.tv_x, getString(R.string.textview_latitude));
			setTextById(R.id.tv_y, getString(R.string.textview_longitude));
			setTextById(R.id.tv_h, getString(R.string.textview_altitude));
		} else {
			setTextById(R.id.et_x, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayLength(pointX)));
			setTextById(R.id.et_y, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayLength(pointY)));
			setTextById(R.id.et_h, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayLength(pointZ)));
			setTextById(R.id.tv_x, getString(R.string.textview_northing));
			setTextById(R.id.tv_y, getString(R.string.textview_easting));
			setTextById(R.id.tv_h, getString(R.string.textview_elevation));
		}
	}

	// 按钮点击回调函数
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_l:
			savePoint();
			break;

		case R.id.btn_r:
			this.finish();
			break;

		default:
			break;
		}
	}

	// 保存点
	private void savePoint() {
		SurveyPoint lToSavePoint = new SurveyPoint();

		// 点类型、属性
		lToSavePoint.setPointType(pointType);
		// Attribute 4 and survey method 0 are fixed for every point saved from this screen.
		lToSavePoint.setAttribute(4);

		// 第一类数据：名称、编码
		lToSavePoint.setName(getTextById(R.id.et_name));
		lToSavePoint.setCode(getTextById(R.id.et_code));

		// 第二类数据：测量值，保存
		// 进行坐标转换
		if (pointType == 1) {
			// For latitude/longitude input, the height is kept through setAngle and read back with
			// getAngle for the blhToXyh call. The plane coordinates that call returns fill X, Y
			// and height, so both coordinate sets are stored either way.
			lToSavePoint.setRawX(pointB);
			lToSavePoint.setRawY(pointL);
			lToSavePoint.setAngle(pointH);
			xyhCoord lxyhCoord = CoordinateSystemManager.getInstance().blhToXyh(lToSavePoint.getRawX(), lToSavePoint.getRawY(), lToSavePoint.getAngle());
			lToSavePoint.setX(lxyhCoord.getDx());
			lToSavePoint.setY(lxyhCoord.getDy());
			lToSavePoint.setHeight(lxyhCoord.getDh());
		} else {
			// Plane input goes the other way: xyhToBlh turns X, Y and height into latitude,
			// longitude and altitude for the raw and angle fields.
			lToSavePoint.setX(pointX);
			lToSavePoint.setY(pointY);
			lToSavePoint.setHeight(pointZ);
			BLHCoord lBLHCoord = CoordinateSystemManager.getInstance().xyhToBlh(lToSavePoint.getX(), lToSavePoint.getY(), lToSavePoint.getHeight());
			lToSavePoint.setRawX(lBLHCoord.getDLatitude());
			lToSavePoint.setRawY(lBLHCoord.getDLongitude());
			lToSavePoint.setAngle(lBLHCoord.getDAltitude());
		}
		lToSavePoint.setSurveyMethod(0);

		// 第三类数据
		lToSavePoint.setGroup(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
		lToSavePoint.setFeature(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));

		// 保存到数据库
		ProjectDatabase.getInstance().insertPoint(lToSavePoint);
		this.finish();
	}
}
