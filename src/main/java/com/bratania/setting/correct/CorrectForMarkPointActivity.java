/*
 * Computes a plane offset between a point given in plane coordinates and a point given in geodetic
 * coordinates. The plane point comes from the point library (request 1). The geodetic point comes
 * from the library or from a fresh GPS record (both request 2), and onActivityResult fills the
 * matching fields. calculateCorrection parses the six fields into markRecord and knownRecord,
 * projects both onto the geodetic point's meridian, and stores the pair in BaseChangeConfig. It
 * then shows either the dx/dy/dh offset or an error dialog, and applyCorrectParameter saves an
 * offset into the coordinate system's correction parameter.
 */
package com.bratania.setting.correct;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectionOffset;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.setting.coordsystem.CorrectParameterActivity;
import com.bratania.survey.record.LandformRecorder;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.RecordPointActivity;
import com.bratania.survey.record.PointRecordBase;

import java.util.Locale;

/**********************************************************
 * 对应的布局文件为R.layout.jiaozhun_jisuan.xml
 **********************************************************/
public class CorrectForMarkPointActivity extends GeoBaseActivity implements
		View.OnClickListener {
	/**
	 * Plane coordinates of the point being corrected, starting as the config's original point.
	 */
	private PointRecord markRecord;
	/**
	 * Geodetic coordinates of the reference point, starting as the config's current point.
	 */
	private PointRecord knownRecord;
	/**
	 * Offset from the last calculation; only dx, dy and dh receive computed values.
	 */
	CorrectionOffset correctResult;
	private EditText_new dxEdit, dyEdit, dhEdit,
			latitudeEdit, longitudeEdit, altitudeEdit;

	private String pointName;

	/**
	 * onCreate replaces both records with BaseChangeConfig's points, so these instances only
	 * matter before onCreate runs.
	 */
	public CorrectForMarkPointActivity() {
		markRecord = new PointRecord();
		knownRecord = new PointRecord();
		correctResult = new CorrectionOffset();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 当前界面显示
		setContentView(R.layout.jiaozhun_jisuan);

		// ==========绑定界面上各项对应的控件==============//
		bindViews();

		markRecord = BaseChangeConfig.getInstance().getOriginalPoint();
		knownRecord = BaseChangeConfig.getInstance().getCurrentPoint();

		// Zero values stay blank. For example, a current point with altitude 0 leaves altitudeEdit
		// empty, which calculateCorrection then rejects.
		if (markRecord.xyh.getDx() != 0)
			dxEdit.setText(String.valueOf(NumberParser
					.roundValue(markRecord.xyh.getDx())));
		if (markRecord.xyh.getDy() != 0)
			dyEdit.setText(String.valueOf(NumberParser
					.roundValue(markRecord.xyh.getDy())));
		if (markRecord.xyh.getDh() != 0)
			dhEdit.setText(String.valueOf(NumberParser
					.roundValue(markRecord.xyh.getDh())));
		if (knownRecord.blh.getDLatitude() != 0) {
			latitudeEdit.setText(AngleConverter.formatAngle(
					knownRecord.blh.getDLatitude(), 0, 6));
		}
		if (knownRecord.blh.getDLongitude() != 0) {
			longitudeEdit.setText(AngleConverter.formatAngle(
					knownRecord.blh.getDLongitude(), 0, 6));
		}
		if (knownRecord.blh.getDAltitude() != 0) {
			altitudeEdit.setText(StringFormatter.formatLocale(Locale.CHINESE,
					"%.3f", NumberParser.roundValue(knownRecord.blh.getDAltitude())));
		}

	}

	/**
	 * Binds the six fields and five buttons, and all buttons call back into onClick.
	 */
	private void bindViews() {

		// ========================各项对应的控件绑定开始========================//
		dxEdit = (EditText_new) findViewById(R.id.editText_correct_x);
		dyEdit = (EditText_new) findViewById(R.id.editText_correct_y);
		dhEdit = (EditText_new) findViewById(R.id.editText_correct_z);

		latitudeEdit = (EditText_new) findViewById(R.id.editText_correct_B);
		longitudeEdit = (EditText_new) findViewById(R.id.editText_correct_L);
		altitudeEdit = (EditText_new) findViewById(R.id.editText_correct_H);

		Button okButton = (Button) findViewById(R.id.button_jiaozhun_OK);
		okButton.setOnClickListener(this);
		Button closeButton = (Button) findViewById(R.id.button_jiaozhun_close);
		closeButton.setOnClickListener(this);

		ImageButton dangefaMarkButton = (ImageButton) findViewById(R.id.button_knownPoint);
		dangefaMarkButton.setOnClickListener(this);
		ImageButton knownpointMarkButton = (ImageButton) findViewById(R.id.button_currentPoint);
		knownpointMarkButton.setOnClickListener(this);
		ImageButton gpsMarkButton = (ImageButton) findViewById(R.id.button_getGPS);
		gpsMarkButton.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A null intent is ignored, and only result code 10 fills fields.
		if (intent == null)
			return;
		// 返回码为10时，填入所选点的数据
		if (resultCode == 10) {
			// Request 1 fills the plane fields from point_N, point_E and point_Z.
			if (requestCode == 1) {
				pointName = intent.getStringExtra("point_name");
				dxEdit.setText(StringFormatter.formatLocale(Locale.CHINESE,
						"%.3f",
						NumberParser.roundValue(intent.getDoubleExtra(
								"point_N", 0.0))));
				dyEdit.setText(StringFormatter.formatLocale(Locale.CHINESE,
						"%.3f",
						NumberParser.roundValue(intent.getDoubleExtra(
								"point_E", 0.0))));
				dhEdit.setText(StringFormatter.formatLocale(Locale.CHINESE,
						"%.3f",
						NumberParser.roundValue(intent.getDoubleExtra(
								"point_Z", 0.0))));
				markRecord.name = pointName;
			} else if (requestCode == 2) {
				pointName = intent.getStringExtra("point_name");
				latitudeEdit.setText(AngleConverter.formatAngle(intent.getDoubleExtra("point_B", 0.0), 0, 6));
						longitudeEdit.setText(AngleConverter.formatAngle(intent.getDoubleExtra("point_L", 0.0),0,6));
                        altitudeEdit.setText(StringFormatter.formatLocale(
                        Locale.CHINESE, "%.3f",
                        NumberParser.roundValue(intent.getDoubleExtra("point_H", 0.0))));
                        knownRecord.name = pointName;
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (R.id.button_knownPoint == v.getId()) {
			// 从点库中选择参考点数据
			Intent intent_dangefa = new Intent();
			Bundle bundle_dangefa = new Bundle();
			// Flag and request code 1 route the pick to the plane-field branch of
			// onActivityResult.
			bundle_dangefa.putInt("PointLibraryFlag", 1);
			intent_dangefa.putExtras(bundle_dangefa);
			intent_dangefa.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent_dangefa, 1);
		} else if (R.id.button_currentPoint == v.getId()) {
			// 从点库中选择待测点数据
			Intent intent_knownpoint = new Intent();
			Bundle bundle_knownpoint = new Bundle();
			// Flag and request code 2 route the pick to the geodetic-field branch.
			bundle_knownpoint.putInt("PointLibraryFlag", 2);
			intent_knownpoint.putExtras(bundle_knownpoint);
			intent_knownpoint.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent_knownpoint, 2);
		} else if (R.id.button_jiaozhun_OK == v.getId()) {

			calculateCorrection();
		} else if (R.id.button_jiaozhun_close == v.getId()) {
			finish();
		} else if (R.id.button_getGPS == v.getId()) {
			// 获取GPS点数据
			if (LocationManager2.getInstance().isValid()) {
				// A LandformRecorder becomes the shared PointRecordBase instance, and its survey
				// is stopped before RecordPointActivity starts.
				PointRecordBase.setInstance(new LandformRecorder(this));
				PointRecordBase.getInstance().onSurveyStop();
				Intent intent = new Intent();
				// The GetGpsPoint and WGS84Coord extras go to RecordPointActivity, and request
				// code 2 brings its result back into the geodetic fields.
				intent.putExtra("GetGpsPoint", true);
                intent.putExtra("WGS84Coord", true);
				intent.setClass(this, RecordPointActivity.class);
				startActivityForResult(intent, 2);
			} else {
				showToastResourceWithGravity(
						R.string.toast_communication_not_connected_checked,
						Gravity.CENTER);
			}
		}
	}

	/**
	 * An empty field shows a short toast and leaves both records unchanged. Otherwise all six
	 * fields are parsed into markRecord and knownRecord before any conversion.
	 */
	private void calculateCorrection() {
		if (dxEdit.getText().toString().equals("") || dyEdit.getText().toString().equals("")
				|| dhEdit.getText().toString().equals("")
				|| latitudeEdit.getText().toString().equals("")
				|| longitudeEdit.getText().toString().equals("")
				|| altitudeEdit.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(),
					R.string.toast_point_set_error, Toast.LENGTH_SHORT).show();
			return;
		}

		markRecord.xyh.setDx(NumberParser.parseValue(dxEdit.getText().toString()));
		markRecord.xyh.setDy(NumberParser.parseValue(dyEdit.getText().toString()));
		markRecord.xyh.setDh(NumberParser.parseValue(dhEdit.getText().toString()));
		knownRecord.blh.setDLatitude(AngleConverter.parseAngle(latitudeEdit.getText().toString(), 0));
		knownRecord.blh.setDLongitude(AngleConverter.parseAngle(longitudeEdit.getText().toString(), 0));
		knownRecord.blh.setDAltitude(NumberParser.parseValue(altitudeEdit.getText().toString()));

		// 1. 已知点平面坐标转换为大地坐标
		BLHCoord bl = CoordinateSystemManager.getInstance()
				.xyhToBlh(markRecord.xyh.getDx(),
				markRecord.xyh.getDy(),
				markRecord.xyh.getDh());
		// 2. 将两点坐标换算到同一中央子午线下的平面坐标
		double meridian = knownRecord.blh.getDLongitude();
		// Both points go onto the meridian at the reference point's longitude, so their plane
		// coordinates share one frame and can be subtracted.
		xyhCoord originalXyh = CoordinateSystemManager.getInstance().blhToXyhAtMeridian(
				bl, meridian);
		xyhCoord currentXyh = CoordinateSystemManager.getInstance().blhToXyhAtMeridian(
				knownRecord.blh, meridian);
		// If BaseChangeConfig rejects the pair, a toast appears and correctResult keeps its
		// previous values.
		if (!BaseChangeConfig.getInstance()
				.setOriginalPoint(markRecord,knownRecord)) {
			showToastResource(R.string.toast_calculation_local_offset_failed);
			return;
		}
		correctResult.dLatitude = 0.0;
		correctResult.dLongitude = 0.0;
		correctResult.dAltitude = 0.0;
		// The offset is known minus current. For example, originalXyh.dy 500012.400 and
		// currentXyh.dy 500010.000 give dy 2.400.
		correctResult.dx = originalXyh.getDx() - currentXyh.getDx();
		correctResult.dy = originalXyh.getDy() - currentXyh.getDy();
		correctResult.dh = originalXyh.getDh() - currentXyh.getDh();

		// Near-zero offsets only warn. With dx, dy and dh each under 0.000001 the toast shows, and
		// a result dialog still follows.
		if (Math.abs(correctResult.dx) < 0.000001
				&& Math.abs(correctResult.dy) < 0.000001
				&& Math.abs(correctResult.dh) < 0.000001) {
			showToastResource(R.string.toast_knownpoint_setting_error);
		}

		// Latitude or longitude differences above 1, or altitude differences above 1000, pick the
		// error dialog. For example, altitudes 120.0 and 1350.0 differ by 1230 and choose
		// showResultError.
		if ((Math.abs(bl.getDLatitude() - (knownRecord.blh.getDLatitude())) > 1)
				|| (Math.abs(bl.getDLongitude()
						- (knownRecord.blh.getDLongitude())) > 1)
				|| (Math.abs(bl.getDAltitude()
						- (knownRecord.blh.getDAltitude())) > 1000)) {
			showResultError();
		} else {
			showAdjustmentResult();
		}

	}

	/**
	 * Lists each offset component rounded to three decimals on its own line.
	 */
	private void showAdjustmentResult() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.button_result);
		builder.setMessage(getString(R.string.dialog_message_adjustment_value_dx)
						+ StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
								NumberParser.roundValue(correctResult.dx))
						+ "\r\n"
						+ getString(R.string.dialog_message_adjustment_value_dy)
						+ StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
								NumberParser.roundValue(correctResult.dy))
						+ "\r\n"
						+ getString(R.string.dialog_message_adjustment_value_dz)
						+ StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
								NumberParser.roundValue(correctResult.dh))+"\r\n");
		builder.setPositiveButton(R.string.button_ok, new ClearMarkPointListener(this));
		builder.setNegativeButton(R.string.button_cancel, new DismissMarkPointDialogListener(this));
		builder.create().show();
	}

	private void showResultError(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.button_result);
		builder.setMessage(R.string.dialog_message_base_correct_result_error);
		builder.setPositiveButton(R.string.button_ok, new ConfirmMarkPointListener(this));
		// Both dialogs use DismissMarkPointDialogListener for Cancel, while OK gets a different
		// listener in each.
		builder.setNegativeButton(R.string.button_cancel, new DismissMarkPointDialogListener(this));
		builder.create().show();
	}

	/**
	 * Recomputes the offset with the correction turned off, saves it, then opens
	 * CorrectParameterActivity.
	 */
	final void applyCorrectParameter() {

		CoordinateSystem_CorrectParameter cp = CoordinateSystemManager
				.getInstance().getCorrectPar();

		// The parameter is disabled and the converter rebuilt first, so blhToXyh returns the
		// reference point's plane position without the existing offset.
		cp.setBUse(false);
		CoordinateSystemManager.getInstance().setCorrectPar(cp);
		CoordinateSystemManager.getInstance().updateConverter();
		// This uses the coordinate system's own projection rather than the reference point's
		// meridian, so the saved offset can differ from the one shown in the result dialog.
		xyhCoord currentXyh = CoordinateSystemManager.getInstance().blhToXyh(
				knownRecord.blh.getDLatitude(), knownRecord.blh.getDLongitude(),
				knownRecord.blh.getDAltitude());
		cp.setBUse(true);
		// Example: a mark dh of 48.350 and a projected dh of 47.900 give Ddh 0.450.
		cp.setDdx(markRecord.xyh.getDx() - currentXyh.getDx());
		cp.setDdy(markRecord.xyh.getDy() - currentXyh.getDy());
		cp.setDdh(markRecord.xyh.getDh() - currentXyh.getDh());
		CoordinateSystemManager.getInstance().setCorrectPar(cp);
		// Saving happens only after the enabled parameter with the new offsets has been set.
		CoordinateSystemManager.getInstance().saveCoordinateSystem();

		final Intent intent = new Intent();
		intent.setClass(this, CorrectParameterActivity.class);
		this.startActivity(intent);
	}

}
