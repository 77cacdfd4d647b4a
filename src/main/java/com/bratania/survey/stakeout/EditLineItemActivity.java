/*
 * Edits one straight line held in a tagPolylineItem. The item is filled either from the launching
 * intent in edit mode or from start and end points picked in EditLinePointActivity, which is
 * started with request code 1 or 2 and answers with result code 10. Two flags, startPointSet and
 * endPointSet, steer the rest of the screen: refreshView asks LineStakeoutController to
 * recalculate the item only when both are set, and saveLine derives the end point from azimuth and
 * length when only the start is set. On save the whole item goes back as result code 10, under the
 * same Polyline* keys that loadIntentData reads.
 */
package com.bratania.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;

import java.util.Locale;

public class EditLineItemActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * This is the working copy of the line; its fields come from the intent, from returned points
	 * and, at save time, from the text boxes.
	 */
	tagPolylineItem polyline = new tagPolylineItem();
	/**
	 * This becomes true once start coordinates are known; saving is refused while it is false, and
	 * it decides whether the point editor is prefilled.
	 */
	boolean startPointSet;
	/**
	 * This is true only when a real end point was given; while it is false, saveLine computes the
	 * end from azimuth and length.
	 */
	boolean endPointSet;

	public EditLineItemActivity() {
		super();
		startPointSet = false;
		endPointSet = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.point_line_add);

		loadIntentData();
		refreshView();
	}

	private void loadIntentData() {
		Intent intent = getIntent();
		boolean editMode = intent.getBooleanExtra("EditMode", false);

		// 传入参数
		boolean hasStartPoint = intent.getBooleanExtra("StartPoint", false); // true时传入起点
		if (editMode) {
			polyline.setName(intent.getStringExtra("PolylineName"));
			polyline.setAzimuth(intent.getDoubleExtra("PolylineAzimuth", 0.0));
			polyline.setLength(intent.getDoubleExtra("PolylineLength", 0.0));
			polyline.setMileage(intent.getDoubleExtra("PolylineMileage", 0.0));
			polyline.setStartName(intent.getStringExtra("PolylineStartName"));
			polyline.setStartNorth(intent.getDoubleExtra("PolylineStartNorth", 0.0));
			polyline.setStartEast(intent.getDoubleExtra("PolylineStartEast", 0.0));
			polyline.setStartHeight(intent.getDoubleExtra("PolylineStartHeight", 0.0));
			polyline.setEndName(intent.getStringExtra("PolylineEndName"));
			polyline.setEndNorth(intent.getDoubleExtra("PolylineEndNorth", 0.0));
			polyline.setEndEast(intent.getDoubleExtra("PolylineEndEast", 0.0));
			polyline.setEndHeight(intent.getDoubleExtra("PolylineEndHeight", 0.0));
		} else if (hasStartPoint) {
			polyline.setStartName(intent.getStringExtra("PolylineStartName"));
			polyline.setStartNorth(intent.getDoubleExtra("PolylineStartNorth", 0.0));
			polyline.setStartEast(intent.getDoubleExtra("PolylineStartEast", 0.0));
			polyline.setStartHeight(intent.getDoubleExtra("PolylineStartHeight", 0.0));
			startPointSet = true;
		}

		// 逻辑
		this.findViewById(R.id.button1).setOnClickListener(this);
		this.findViewById(R.id.button2).setOnClickListener(this);
		this.findViewById(R.id.button3).setOnClickListener(this);
		this.findViewById(R.id.button4).setOnClickListener(this);

		// In edit mode both points are first taken as set. A stored line with an empty end name
		// was defined by azimuth and length, so those values are shown as text and the end-point
		// button is disabled.
		if (editMode) {
			setTextById(R.id.editText1, polyline.getName());
			setTextById(R.id.editText2, StringFormatter.formatLocale(Locale.CHINESE,
					"%.3f", NumberParser.round(polyline.getMileage())));
			startPointSet = true;
			endPointSet = true;
			
			if (polyline.getEndName().isEmpty()) {
				setTextById(R.id.editText3, AngleConverter.formatAngle(
						polyline.getAzimuth(), 0, 6));
				setTextById(R.id.editText4, StringFormatter.formatLocale(Locale.CHINESE,
						"%.3f", NumberParser.round(polyline.getLength())));
				endPointSet = false;
				setEnabledById(R.id.button2, false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick returns no data and is ignored.
		if (null == data)
			return;

		// 获取返回点
		if (resultCode == 10) {
			if (requestCode == 1) {
				// 起点
				String linename = data.getStringExtra("linename");
				// A missing or empty name falls back to "QD" for the start point; the end point
				// uses "ZD" the same way.
				String name = ((linename == null || linename.isEmpty()) ? "QD":linename);
				
				polyline.setStartName(name);
				polyline.setStartNorth(data.getDoubleExtra("point_N", 0));
				polyline.setStartEast(data.getDoubleExtra("point_E", 0));
				polyline.setStartHeight(data.getDoubleExtra("point_Z", 0));
				startPointSet = true;
				
				refreshView();
			} else if (requestCode == 2) {
				// 终点
				String linename = data.getStringExtra("linename");
				String name = ((linename == null || linename.isEmpty()) ? "ZD":linename);
				
				polyline.setEndName(name);
				polyline.setEndNorth(data.getDoubleExtra("point_N", 0));
				polyline.setEndEast(data.getDoubleExtra("point_E", 0));
				polyline.setEndHeight(data.getDoubleExtra("point_Z", 0));
				endPointSet = true;
				
				refreshView();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons 1 and 2 open the point editor. ExistFlag tells it whether to prefill the boxes
		// with the current point.
		if (R.id.button1 == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, EditLinePointActivity.class);

			intent.putExtra("HeadTitle", getString(R.string.title_set_start_point));
			intent.putExtra("ExistFlag", startPointSet);
			if (startPointSet) {
				intent.putExtra("LineName", polyline.getStartName());
				intent.putExtra("point_N", polyline.getStartNorth());
				intent.putExtra("point_E", polyline.getStartEast());
				intent.putExtra("point_Z", polyline.getStartHeight());
			}

			// Request code 1 marks the returned point as the start point in onActivityResult; code
			// 2 marks it as the end point.
			startActivityForResult(intent, 1);
		} else if (R.id.button2 == v.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, EditLinePointActivity.class);

			intent.putExtra("HeadTitle", getString(R.string.title_set_ending_point));
			intent.putExtra("ExistFlag", endPointSet);
			if (endPointSet) {
				intent.putExtra("LineName", polyline.getEndName());
				intent.putExtra("point_N", polyline.getEndNorth());
				intent.putExtra("point_E", polyline.getEndEast());
				intent.putExtra("point_Z", polyline.getEndHeight());
			}

			startActivityForResult(intent, 2);
		} else if (R.id.button3 == v.getId()) {
			finish();
		} else if (R.id.button4 == v.getId()) {
			saveLine();
		}
	}

	/**
	 * Checks run in this order: name, then start point, then length. Each failure shows a toast
	 * and returns before any result is set.
	 */
	private void saveLine() {
		String name = getTextById(R.id.editText1);
		if (name.isEmpty()) {
			showToastResource(R.string.toast_input_name);
			return;
		}
		
		if (!startPointSet) {
			showToastResource(R.string.toast_set_start_coordinate);
			return;
		}

		// The text boxes are read back even when both points are set. The values refreshView wrote
		// into them are therefore the ones saved.
		polyline.setMileage(NumberParser.parseNumber(getTextById(R.id.editText2)));
		polyline.setAzimuth(AngleConverter.parseAngle(getTextById(R.id.editText3), 0));
		polyline.setLength(NumberParser.parseNumber(getTextById(R.id.editText4)));
		// A length of 0.0001 or less blocks the save.
		if (polyline.getLength() <= 0.0001) {
			showToastResource(R.string.toast_line_length_cannot_zero);
			return;
		}
		
		// Azimuth is taken in degrees; north uses cos and east uses sin. For example, start (1000,
		// 2000) with azimuth 90 and length 50 gives north ≈ 1000 and east 2050. Height copies the
		// start, and the end name is not set here.
		if (!endPointSet) {
			double radian = polyline.getAzimuth() * Math.PI / 180;
			polyline.setEndNorth(polyline.getStartNorth() + polyline.getLength()
					* Math.cos(radian));
			polyline.setEndEast(polyline.getStartEast() + polyline.getLength()
					* Math.sin(radian));
			polyline.setEndHeight(polyline.getStartHeight());
		}
		polyline.setName(name);

		Intent data = new Intent();
		data.putExtra("PolylineName", polyline.getName());
		data.putExtra("PolylineAzimuth", polyline.getAzimuth());
		data.putExtra("PolylineLength", polyline.getLength());
		data.putExtra("PolylineMileage", polyline.getMileage());
		data.putExtra("PolylineStartName", polyline.getStartName());
		data.putExtra("PolylineStartNorth", polyline.getStartNorth());
		data.putExtra("PolylineStartEast", polyline.getStartEast());
		data.putExtra("PolylineStartHeight", polyline.getStartHeight());
		data.putExtra("PolylineEndName", polyline.getEndName());
		data.putExtra("PolylineEndNorth", polyline.getEndNorth());
		data.putExtra("PolylineEndEast", polyline.getEndEast());
		data.putExtra("PolylineEndHeight", polyline.getEndHeight());
		// The result uses the same keys that loadIntentData reads in edit mode, so the caller can
		// pass the item back in for another edit.
		setResult(10, data);
		finish();
	}

	// 刷新界面显示
	private void refreshView() {
		// 更新数据
		if (startPointSet && endPointSet) {
			// With both points known, the controller recalculates the item in place, and its
			// azimuth and length are then shown.
			LineStakeoutController.getInstance().CalculatePolylineItem(
					polyline);
			setTextById(R.id.editText3, AngleConverter.formatAngle(
					polyline.getAzimuth(), 0, 6));
			setTextById(R.id.editText4, StringFormatter.formatLocale(Locale.CHINESE,
					"%.3f", NumberParser.round(polyline.getLength())));

			// 设置线名
			if (getTextById(R.id.editText1).isEmpty()) {
				setTextById(R.id.editText1,
						StringFormatter.formatLocale(Locale.CHINESE, "%s_%s",
								polyline.getStartName(), polyline.getEndName()));
			}
		}

		// 更新界面显示
		if (startPointSet) {
			// The button label shows the point name with north and east rounded to three decimals.
			setTextById(R.id.button1,
					StringFormatter.formatLocale(Locale.CHINESE,
							getString(R.string.radiobutton_start_point) + "(%s,%.3f,%.3f)",
							polyline.getStartName(),
							NumberParser.round(polyline.getStartNorth()),
							NumberParser.round(polyline.getStartEast())));
		}

		if (endPointSet) {
			setTextById(R.id.button2,
					StringFormatter.formatLocale(Locale.CHINESE,
							getString(R.string.radiobutton_end_point) + "(%s,%.3f,%.3f)",
							polyline.getEndName(),
							NumberParser.round(polyline.getEndNorth()),
							NumberParser.round(polyline.getEndEast())));
			// Once an end point exists, azimuth and length are locked against typing.
			setEnabledById(R.id.editText3, false);
			setEnabledById(R.id.editText4, false);
		}
	}
}
