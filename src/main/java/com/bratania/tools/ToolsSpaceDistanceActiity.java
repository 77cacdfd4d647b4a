/*
 * Computes the three-dimensional distance between a start point and an end point, each given as
 * latitude, longitude and height. The user can type these values, fill them from
 * LocationManager2's current position, or pick them from the point library. fillFromGps and
 * onActivityResult write the same six text fields: slot 3 or request code 1 writes the start
 * point, and slot 4 or request code 2 writes the end point. calculateDistance reads those fields
 * back, parses them and shows the result in a dialog. The text fields are the only state these
 * paths share.
 */
package com.bratania.tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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

// 空间距离计算

public class ToolsSpaceDistanceActiity extends GeoBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_spacedistance);
		initViews();
	}

	// 初始化界面控件
	private void initViews() {
		// 按钮注册监听
		Button jisuanButton = (Button) findViewById(R.id.button_jisuan);
		if (jisuanButton != null) {
			jisuanButton.setOnClickListener(this);
		}
		Button btn_exit = (Button) findViewById(R.id.button_exit);
		if (btn_exit != null) {
			btn_exit.setOnClickListener(this);
		}
		// 起始点的数据库按钮
		ImageButton btn_start_from_lib = ((ImageButton) findViewById(R.id.btn_start_from_lib));
		btn_start_from_lib.setOnClickListener(this);
		// 终点的数据库按钮
		ImageButton btn_end_from_lib = ((ImageButton) findViewById(R.id.btn_end_from_lib));
		btn_end_from_lib.setOnClickListener(this);
		// 起始点的GPS按钮
		ImageButton btn_start_from_gps = ((ImageButton) findViewById(R.id.btn_start_from_gps));
		btn_start_from_gps.setOnClickListener(this);
		// 终点的GPS按钮
		ImageButton btn_end_from_gps = ((ImageButton) findViewById(R.id.btn_end_from_gps));
		btn_end_from_gps.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_end_from_gps:
			// 终点采用当前GPS坐标
			fillFromGps(4);
			break;

		case R.id.btn_end_from_lib:
			// 跳转到数据库界面
			openEndPointLibrary();
			break;

		case R.id.btn_start_from_gps:
			// 起始点采用当前GPS坐标
			fillFromGps(3);
			break;

		case R.id.btn_start_from_lib:
			// 跳转到数据库界面
			openStartPointLibrary();
			break;

		case R.id.button_exit:
			this.finish();
			break;

		case R.id.button_jisuan:
			calculateDistance();
			break;

		default:
			break;
		}
	}

	// 从GPS填写数据：3为起始点，4为终点
	private void fillFromGps(int pointSlot) {
		// Only a valid position is copied; otherwise a centred toast is shown and no field
		// changes. Angles go through formatAngle with arguments 0 and 6, and altitude goes through
		// toDisplayLength and is printed with three decimals, the same formatting onActivityResult
		// uses.
		if (LocationManager2.getInstance().isValid()) {
			String latitudeStr = AngleConverter.formatAngle(LocationManager2.getInstance().getLatitude(), 0, 6);
			String longitudeStr = AngleConverter.formatAngle(LocationManager2.getInstance().getLongitude(), 0, 6);
			String altitudeStr = StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
					NumberParser.toDisplayLength(LocationManager2.getInstance().getAltitude()));

			// 显示
			if (pointSlot == 3) {
				setTextById(R.id.editText_N1, latitudeStr);
				setTextById(R.id.editText_E1, longitudeStr);
				setTextById(R.id.editText_Z1, altitudeStr);
			}
			if (pointSlot == 4) {
				setTextById(R.id.editText_N2, latitudeStr);
				setTextById(R.id.editText_E2, longitudeStr);
				setTextById(R.id.editText_Z2, altitudeStr);
			}
		} else {
			showToastResourceWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
		}
	}

	// 跳转到点库：起始点数据
	private void openStartPointLibrary() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Both library launches send the same PointLibraryFlag of 1; only the request code (1
		// here, 2 for the end point) tells onActivityResult which fields to fill.
		bundle.putInt("PointLibraryFlag", 1);
		intent.putExtras(bundle);
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, 1);
	}

	// 跳转到点库：终点数据
	private void openEndPointLibrary() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("PointLibraryFlag", 1);
		intent.putExtras(bundle);
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, 2);
	}

	// 计算结果
	private void calculateDistance() {
		// 判断是否为空
		if (getTextById(R.id.editText_N1).equals("") || getTextById(R.id.editText_E1).equals("") || getTextById(R.id.editText_N2).equals("")
				|| getTextById(R.id.editText_E2).equals("")) {
			showToastResource(R.string.toast_point_not_setting);
			return;
		}

		// 计算
		double lDist3D = NumberParser.toDisplayLength(NumberParser.spaceDistance(AngleConverter.parseAngle(getTextById(R.id.editText_N1), 0),
				AngleConverter.parseAngle(getTextById(R.id.editText_E1), 0), NumberParser.parseLength(getTextById(R.id.editText_Z1)),
				AngleConverter.parseAngle(getTextById(R.id.editText_N2), 0),
				AngleConverter.parseAngle(getTextById(R.id.editText_E2), 0), NumberParser.parseLength(getTextById(R.id.editText_Z2))));

		// 输出结果
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String lStr = getResources().getString(R.string.textview_vector);
		builder.setTitle(R.string.button_result);
		builder.setMessage(lStr + StringFormatter.formatLocale(Locale.CHINESE, "%.3f", lDist3D) + "\r\n");
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	
	
	// 响应点库界面的结果数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 判断是否有数据返回
		if (data == null)
			return;
		// A result is used only when data is present and resultCode is 10; any missing point_B,
		// point_L or point_H extra reads as 0.
		if (resultCode == 10) {
			// Request code 1 comes from openStartPointLibrary and 2 from openEndPointLibrary, so
			// each returned point fills the fields of the matching end.
			if (requestCode == 1) {
				// 选点回调
				setTextById(R.id.editText_N1, AngleConverter.formatAngle(data.getDoubleExtra("point_B", 0), 0, 6));
				setTextById(R.id.editText_E1, AngleConverter.formatAngle(data.getDoubleExtra("point_L", 0), 0, 6));
				setTextById(R.id.editText_Z1, StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
						NumberParser.toDisplayLength(data.getDoubleExtra("point_H", 0))));
			}

			if (requestCode == 2) {
				// 选点回调
				setTextById(R.id.editText_N2, AngleConverter.formatAngle(data.getDoubleExtra("point_B", 0), 0, 6));
				setTextById(R.id.editText_E2, AngleConverter.formatAngle(data.getDoubleExtra("point_L", 0), 0, 6));
				setTextById(R.id.editText_Z2, StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
						NumberParser.toDisplayLength(data.getDoubleExtra("point_H", 0))));
			}
		}
	}

}
