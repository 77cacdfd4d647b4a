/*
 * Edits the alignment start point, which this code keeps as element 0 of the RoadStakeBase element
 * list. onCreate fills N, E, start mileage and azimuth from element 0 when the list is not empty.
 * The point library can refill N and E through onActivityResult. Confirm writes a point-type
 * element back to index 0, or appends it to an empty list, stores the start mileage separately as
 * well, and returns result code 12.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagElementItem.eElementType;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.StringFormatter;
import com.bratania.base.UnitConverter;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.activity_road.RoadStakeBase;

import java.util.Locale;

/** 设置起点坐标 */
public class EditElementStartPointActivity extends GeoBaseActivity implements View.OnClickListener {

	protected EditText northEdit;
	protected EditText eastEdit;
	protected EditText mileageEdit;
	protected EditText azimuthEdit;
	
	tagElementItem elementItem = new tagElementItem();	// 起点信息
	/**
	 * Decided once in onCreate; controls whether save replaces element 0 or appends.
	 */
	private boolean hasElements = false;								// 如果已有起点元素，值为真

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.road_element_start_point_activity);

		initViews();
		
		if (RoadStakeBase.getInstance().GetElementCount() > 0) {
			// 有值
			hasElements = true;
		}

		if (hasElements) {
			// Loading into elementItem means fields this form does not show keep their stored
			// values when saved back; mileage is shown from the separately stored start mileage,
			// not from the element.
			RoadStakeBase.getInstance().GetElementItem(0, elementItem);
			
			// N、E坐标
			northEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(elementItem.getNorth())));
			eastEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(elementItem.getEast())));
			// 桩号
			mileageEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(RoadStakeBase.getInstance().GetStartMileage())));
			// 方位角
			azimuthEdit.setText(AngleConverter.formatAngle(elementItem.getAzimuth(), 0, 6));
		}
	}

	/** 初始化界面控件 */
	private void initViews()
	{
		// 从点库选取
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		// 确定
		Button button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(this);
		// 取消
		Button button3 = (Button) findViewById(R.id.button3);
		button3.setOnClickListener(this);
		
		northEdit = (EditText_new) findViewById(R.id.editText2);
		eastEdit = (EditText_new) findViewById(R.id.editText3);
		mileageEdit = (EditText_new) findViewById(R.id.editText4);
		azimuthEdit = (EditText_new) findViewById(R.id.editText5);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}

		// Request code 1 matches the point-library pick from button1; only N and E are taken, and
		// missing extras become 0.0.
		if (resultCode == 10 && requestCode == 1) {
			northEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(data.getDoubleExtra("point_N", 0.0))));
			eastEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", UnitConverter.toDisplay(data.getDoubleExtra("point_E", 0.0))));
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button1 == v.getId()) {
			// 从点库选择
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryFlag", 1);
			intent.putExtras(bundle);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, 1);
		} else if (R.id.button2 == v.getId()) {
			// 确定
			elementItem.setType(eElementType.ELEMENT_TYPE_POINT);
			
			String northData = northEdit.getText().toString();
			elementItem.setNorth(UnitConverter.parseInput(northData));
			
			String eastData = eastEdit.getText().toString();
			elementItem.setEast(UnitConverter.parseInput(eastData));
			
			String mileageData = mileageEdit.getText().toString();
			elementItem.setMileage(UnitConverter.parseInput(mileageData));
			// The start mileage is kept on RoadStakeBase as well as in the element, and onCreate
			// reads it back from there.
			RoadStakeBase.getInstance().SetStartMileage(elementItem.getMileage());
			
			String azimuthData = azimuthEdit.getText().toString();
			elementItem.setAzimuth(AngleConverter.parseAngle(azimuthData, 0));
			
			// The element is saved with ELEMENT_TYPE_POINT, unlike the line, arc and easement
			// types that EditElementActivity writes after it.
			if (hasElements) {
				RoadStakeBase.getInstance().SetElementItem(0, elementItem);
			} else {
				// Appending to an empty list makes this element index 0, so later saves from this
				// screen replace it.
				RoadStakeBase.getInstance().AddElementItem(elementItem);
			}

			Intent intent = new Intent();
			// Same result code 12 that EditElementActivity returns after saving an element.
			setResult(12, intent);
			finish();
		} else if (R.id.button3 == v.getId()) {
			// 取消
			finish();
		}
	}
	
}
