/*
 * Lets the user pair a known point's plane coordinates with the current GNSS reference station's
 * geodetic position, and turns the pair into a plane offset. onCreate fills the fields from the
 * stored original point and from the station reported by the location manager. The point library
 * returns a picked point through onActivityResult, and a dialog edits the session's antenna
 * height. On OK, calculateCorrection parses the six fields and projects both points onto the
 * station's meridian. It then stores the pair in BaseChangeConfig and shows either the dx/dy/dh
 * offset or an error dialog. applyCorrectParameter recomputes the offset with correction turned
 * off and saves it into the coordinate system's correction parameter.
 */
package com.bratania.setting.correct;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssRefStationData;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.config.CorrectionOffset;
import com.bratania.device.activity.GpsStateActivity;
import com.bratania.device.config.MeasureHeightBase;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.setting.coordsystem.CorrectParameterActivity;
import com.bratania.survey.record.PointRecord;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles all five buttons itself through one onClick, keyed by view id.
 */
public class CorrectForBasePointActivity extends GeoBaseActivity implements
        View.OnClickListener {
	/**
	 * Known point in plane coordinates. onCreate replaces this instance with the original point
	 * held by BaseChangeConfig, and calculateCorrection overwrites its dx, dy and dh from the
	 * fields.
	 */
	private PointRecord baseCorrection = new PointRecord();
	/**
	 * Reference station in geodetic coordinates. It keeps its defaults when the location manager
	 * reports no station, and the latitude, longitude and altitude fields then start blank.
	 */
	PointRecord stationRecord = new PointRecord();
	/**
	 * Offset from the last calculation, read by showAdjustmentResult. Only dx, dy and dh carry
	 * values; the geodetic parts are reset to zero on each run.
	 */
	CorrectionOffset correctResult = new CorrectionOffset();

	private EditText_new dxEdit, dyEdit, dhEdit, latitudeEdit, longitudeEdit;
	EditText_new altitudeEdit;
	/**
	 * Name of the last point picked from the library, also copied into baseCorrection.name.
	 */
	private String pointName;
	/**
	 * Antenna dialog, rebuilt on every click of the antenna button.
	 */
	private AlertDialog dialog;

	/**
	 * Filled from the session's measure height each time the antenna dialog is built. It then
	 * supplies the spinner labels, the selected index and both height fields.
	 */
	AntennaConfig antennaParams = new AntennaConfig();
	EditText_new antennaHeightEdit;
	Spinner antennaSpinner;
	EditText_new antennaSlantEdit;
	protected ArrayList<Integer> antennaOptions = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaozhun_base);
		// Views must be bound before the fields below are filled, otherwise the edit text
		// references are still null.
		bindViews();

		// 初始化UI界面显示
		baseCorrection = BaseChangeConfig.getInstance().getOriginalPoint();
		GnssRefStationData refStation = LocationManager2.getInstance()
				.getRefStation();
		if (refStation != null) {

			stationRecord.name = "" + refStation.getId();
			stationRecord.blh.setDLatitude(refStation.getLatitude());
			stationRecord.blh.setDLongitude(refStation.getLongitude());
			// The session's corrected measure height, when set, is subtracted, so the altitude
			// field shows the station altitude less that height.
			MeasureHeightBase sessionHeight = AppSession.getInstance()
					.getMeasureHeight();
			stationRecord.blh.setDAltitude(refStation.getAltitude()
					- (sessionHeight != null ? sessionHeight
							.getCorrectedHeight() : 0));
		}

		// Each field is filled only when the stored value is nonzero, so a value of exactly 0
		// shows as blank. For example, a stored dx of 0 leaves dxEdit empty, and
		// calculateCorrection refuses to run until a value is typed in.
		if (baseCorrection.xyh.getDx() != 0)
			dxEdit.setText(String.valueOf(NumberParser
					.roundValue(baseCorrection.xyh.getDx())));
		if (baseCorrection.xyh.getDy() != 0)
			dyEdit.setText(String.valueOf(NumberParser
					.roundValue(baseCorrection.xyh.getDy())));
		if (baseCorrection.xyh.getDh() != 0)
			dhEdit.setText(String.valueOf(NumberParser
					.roundValue(baseCorrection.xyh.getDh())));
		if (stationRecord.blh.getDLatitude() != 0) {
			// calculateCorrection reads this text back with AngleConverter.parseAngle(text, 0).
			latitudeEdit.setText(AngleConverter.formatAngle(
					stationRecord.blh.getDLatitude(), 0, 6));
		}
		if (stationRecord.blh.getDLongitude() != 0) {
			longitudeEdit.setText(AngleConverter.formatAngle(
					stationRecord.blh.getDLongitude(), 0, 6));
		}
		if (stationRecord.blh.getDAltitude() != 0) {
			// Altitude is shown rounded to three decimals with Chinese locale formatting, the same
			// format this class uses for every length.
			altitudeEdit.setText(StringFormatter.formatLocale(
					Locale.CHINESE, "%.3f",
					NumberParser.roundValue(stationRecord.blh.getDAltitude())));
		}
	}

	/**
	 * Wires the six coordinate fields and the five buttons, and every button routes to this
	 * activity's onClick.
	 */
	private void bindViews() {

		// ========================各项对应的控件绑定开始========================//
		dxEdit = (EditText_new) findViewById(R.id.editText_correct_x);
		dyEdit = (EditText_new) findViewById(R.id.editText_correct_y);
		dhEdit = (EditText_new) findViewById(R.id.editText_correct_z);
		latitudeEdit = (EditText_new) findViewById(R.id.editText_correct_B);
		longitudeEdit = (EditText_new) findViewById(R.id.editText_correct_L);
		altitudeEdit = (EditText_new) findViewById(R.id.editText_correct_H);

		ImageButton knownPointButton = (ImageButton) findViewById(R.id.button_knownPoint);
		knownPointButton.setOnClickListener(this);

		Button baseAntennaButton = (Button) findViewById(R.id.button_baseAntenna);
		baseAntennaButton.setOnClickListener(this);

		Button okButton = (Button) findViewById(R.id.button_jiaozhun_OK);
		okButton.setOnClickListener(this);
		Button closeButton = (Button) findViewById(R.id.button_jiaozhun_close);
		closeButton.setOnClickListener(this);

		Button gpsButton = (Button) findViewById(R.id.button_getGPS);
		gpsButton.setOnClickListener(this);

	}

	/**
	 * Builds the antenna-height dialog but does not show it; onClick creates and shows it and
	 * keeps it in dialog. Each call inflates a new layout and re-points antennaHeightEdit,
	 * antennaSpinner and antennaSlantEdit at it, so those fields refer to the latest dialog.
	 */
	private AlertDialog.Builder createAntennaDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.antennaheight, null);

		antennaHeightEdit = (EditText_new) textEntryView
				.findViewById(R.id.edittext1);

		antennaSpinner = (Spinner) textEntryView.findViewById(R.id.spinner1);
		antennaSlantEdit = (EditText_new) textEntryView
				.findViewById(R.id.edittext2);

		MeasureHeightBase measureHeight = AppSession.getInstance()
				.getMeasureHeight();
		// With no session measure height, antennaParams keeps whatever values it already had,
		// including values from an earlier dialog.
		if (measureHeight != null) {
			antennaParams.setMeasureType(measureHeight.getMeasureType());
			antennaParams.setHeight(measureHeight.getHeight());
		}

		// Options, labels and selected index all come from the same antennaParams, so the spinner
		// positions line up with the measure types.
		antennaOptions = antennaParams.loadMeasureTypes();
		String[] meaType = antennaParams.getMeasureTypeLabels();
		int meaTypeIndex = antennaParams.getSelectedIndex();

		BasePointSpinnerAdapter adapter = new BasePointSpinnerAdapter(CorrectForBasePointActivity.this,
				CorrectForBasePointActivity.this,
				android.R.layout.simple_spinner_dropdown_item, meaType);
		antennaSpinner.setAdapter(adapter);
		antennaSpinner.setOnItemSelectedListener(new ProjectionSelectListener(this));

		antennaSpinner.setSelection(meaTypeIndex);
		antennaHeightEdit.setText(StringFormatter.formatLocale(Locale.CHINESE,
				"%.3f",
				NumberParser.roundValue(antennaParams.getHeight())));
		// The second field shows the corrected height, not the raw height entered in the first
		// field.
		antennaSlantEdit.setText(StringFormatter.formatLocale(Locale.CHINESE,
				"%.3f", NumberParser.roundValue(antennaParams
						.getCorrectedHeight())));

		// The watcher is attached after the initial setText calls, so filling the field here does
		// not trigger it.
		antennaHeightEdit.addTextChangedListener(new BaseHeightTextWatcher(this));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_antenna_param)
				.setView(textEntryView)
				.setPositiveButton(R.string.button_ok, new UseGnssAltitudeListener(this))
				.setNegativeButton(R.string.button_cancel, new DismissDialogListener(this));
		return builder;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A null intent leaves every field unchanged. Only result code 10 is used, and request 1
		// is the point-library pick started by the known-point button.
		if (intent == null)
			return;
		// 返回码为10时，填入点库中选择的点数据
		if (resultCode == 10) {
			if (requestCode == 1) {
				pointName = intent.getStringExtra("point_name");
				// Library extras map north to dx, east to dy and Z to dh; a missing extra becomes
				// 0.000.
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
				baseCorrection.name = pointName;
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (R.id.button_knownPoint == v.getId()) {
			Intent intent_knownPoint = new Intent();
			Bundle bundle_knownPoint = new Bundle();
			// Flag 1 and request code 1 tie this launch to the branch in onActivityResult that
			// fills dx, dy and dh.
			bundle_knownPoint.putInt("PointLibraryFlag", 1);
			intent_knownPoint.putExtras(bundle_knownPoint);
			intent_knownPoint.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent_knownPoint, 1);
		} else if (R.id.button_baseAntenna == v.getId()) {
			dialog = createAntennaDialog().create();
			dialog.show();
		} else if (R.id.button_jiaozhun_OK == v.getId()) {

			calculateCorrection();
		} else if (R.id.button_jiaozhun_close == v.getId()) {
			finish();
		} else if (R.id.button_getGPS == v.getId()) {
			// Opens the GPS state screen on page 2. It is started without a result, so nothing is
			// read back.
			Intent intent = new Intent();
			intent.putExtra("SelectPage", 2);
			intent.setClass(CorrectForBasePointActivity.this,
					GpsStateActivity.class);

			CorrectForBasePointActivity.this.startActivity(intent);
		}
	}

	/**
	 * Checks that all six fields are filled, parses them into baseCorrection and stationRecord,
	 * and derives the offset. An empty field stops here with a toast and leaves both records
	 * unchanged.
	 */
	private void calculateCorrection() {
		if (dxEdit.getText().toString().equals("")
				|| dyEdit.getText().toString().equals("")
				|| dhEdit.getText().toString().equals("")
				|| latitudeEdit.getText().toString().equals("")
				|| longitudeEdit.getText().toString().equals("")
				|| altitudeEdit.getText().toString().equals("")) {
			showToastResource(R.string.toast_point_set_error);
			return;
		}

		// Parsed values are written into the records before any conversion, so they stay in the
		// records even if a later step fails.
		baseCorrection.xyh.setDx(NumberParser.parseValue(dxEdit.getText().toString()));
		baseCorrection.xyh.setDy(NumberParser.parseValue(dyEdit.getText().toString()));
		baseCorrection.xyh.setDh(NumberParser.parseValue(dhEdit.getText().toString()));

		stationRecord.blh.setDLatitude(AngleConverter.parseAngle(latitudeEdit
				.getText().toString(), 0));
		stationRecord.blh.setDLongitude(AngleConverter.parseAngle(longitudeEdit
				.getText().toString(), 0));
		stationRecord.blh
				.setDAltitude(NumberParser.parseValue(altitudeEdit
						.getText().toString()));

		// 1. 已知点平面坐标转换为大地坐标
		BLHCoord bl = CoordinateSystemManager.getInstance().xyhToBlh(
				baseCorrection.xyh.getDx(), baseCorrection.xyh.getDy(),
				baseCorrection.xyh.getDh());
		// 2. 将两点坐标换算到同一中央子午线下的平面坐标
		double meridian = stationRecord.blh.getDLongitude();
		// Projecting both points onto a meridian through the station's longitude puts them in one
		// plane frame, so their coordinates can be subtracted directly.
		xyhCoord originalXyh = CoordinateSystemManager.getInstance().blhToXyhAtMeridian(
				bl, meridian);
		xyhCoord stationXyh = CoordinateSystemManager.getInstance().blhToXyhAtMeridian(
				stationRecord.blh, meridian);
		// BaseChangeConfig stores the pair before the offset is shown. When it reports failure, no
		// dialog appears and correctResult keeps its previous values.
		if (!BaseChangeConfig.getInstance().setOriginalPoint(baseCorrection,
				stationRecord)) {

			showToastResource(R.string.toast_calculation_local_offset_failed);
			return;
		}
		correctResult.dLatitude = 0.0;
		correctResult.dLongitude = 0.0;
		correctResult.dAltitude = 0.0;
		// The offset is the known point minus the station. For example, originalXyh.dx 3000100.250
		// and stationXyh.dx 3000100.000 give dx 0.250.
		correctResult.dx = originalXyh.getDx() - stationXyh.getDx();
		correctResult.dy = originalXyh.getDy() - stationXyh.getDy();
		correctResult.dh = originalXyh.getDh() - stationXyh.getDh();

		// A near-zero offset only warns, and the dialog below still appears. For example, dx
		// 0.0000004, dy 0 and dh 0.0000002 are all under 0.000001 and trigger the toast.
		if (Math.abs(correctResult.dx) < 0.000001
				&& Math.abs(correctResult.dy) < 0.000001
				&& Math.abs(correctResult.dh) < 0.000001) {
			showToastResource(R.string.toast_knownpoint_setting_error);
		}

		// The error dialog is chosen when the two points' latitudes or longitudes differ by more
		// than 1, or their altitudes by more than 1000. For example, latitudes 30.20 and 31.45
		// differ by 1.25 and choose showResultError.
		if ((Math.abs(bl.getDLatitude() - (stationRecord.blh.getDLatitude())) > 1)
				|| (Math.abs(bl.getDLongitude()
						- (stationRecord.blh.getDLongitude())) > 1)
				|| (Math.abs(bl.getDAltitude()
						- (stationRecord.blh.getDAltitude())) > 1000)) {
			showResultError();
		} else {
			showAdjustmentResult();
		}

	}

	/**
	 * Lists dx, dy and dh, each rounded to three decimals on its own line.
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
		builder.setPositiveButton(R.string.button_ok, new ClearBasePointListener(this));
		builder.setNegativeButton(R.string.button_cancel, new DismissDialogListener(this));
		builder.create().show();
	}

	private void showResultError(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.button_result);
		builder.setMessage(R.string.dialog_message_base_correct_result_error);
		// Both buttons get listeners that differ from the ones on the offset dialog.
		builder.setPositiveButton(R.string.button_ok, new ConfirmBasePointListener(this));
		builder.setNegativeButton(R.string.button_cancel, new ResetBasePointListener(this));
		builder.create().show();
	}

	/**
	 * Rebuilds the correction parameter from the two stored records, saves the coordinate system,
	 * then opens the correction parameter screen.
	 */
	final void applyCorrectParameter() {

		CoordinateSystem_CorrectParameter cp = CoordinateSystemManager
				.getInstance().getCorrectPar();

		// The parameter is turned off and the converter rebuilt before blhToXyh, so the station's
		// plane coordinates come out without the current offset. The new offset is then measured
		// against the plain projection instead of being added to the old one.
		cp.setBUse(false);
		CoordinateSystemManager.getInstance().setCorrectPar(cp);
		CoordinateSystemManager.getInstance().updateConverter();
		// Unlike calculateCorrection, this uses the coordinate system's own projection, not the
		// station's meridian, so these values can differ from those shown in the result dialog.
		xyhCoord stationXyh = CoordinateSystemManager.getInstance().blhToXyh(
				stationRecord.blh.getDLatitude(), stationRecord.blh.getDLongitude(),
				stationRecord.blh.getDAltitude());
		cp.setBUse(true);
		// Example: a known dx of 3000100.250 and a station plane dx of 3000099.900 give Ddx 0.350.
		cp.setDdx(baseCorrection.xyh.getDx() - stationXyh.getDx());
		cp.setDdy(baseCorrection.xyh.getDy() - stationXyh.getDy());
		cp.setDdh(baseCorrection.xyh.getDh() - stationXyh.getDh());
		// The enabled parameter with the new offsets is set again, and only then saved.
		CoordinateSystemManager.getInstance().setCorrectPar(cp);
		CoordinateSystemManager.getInstance().saveCoordinateSystem();

		final Intent intent = new Intent();
		intent.setClass(this, CorrectParameterActivity.class);
		this.startActivity(intent);
	}

}
