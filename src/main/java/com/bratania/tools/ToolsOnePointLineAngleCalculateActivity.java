/*
 * Computes a new point from one known point, a distance and an azimuth, and offers to store it.
 * The known point is typed, picked from the library or taken from the current GNSS position.
 * calculate() keeps the result in calcNorth, calcEast and calcHeight and shows it in a dialog
 * whose OK and Cancel listeners are given this activity. savePoint() writes those same fields to
 * the project database. Height is carried over unchanged from the known point.
 */
package com.bratania.tools;

import android.app.AlertDialog;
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
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.survey.record.PointRecord;

import java.util.Locale;

/**
 * 已知1个点及方位角距离计算
 */
public class ToolsOnePointLineAngleCalculateActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * 保存计算点的坐标
     */
    private PointRecord pointRecord = null;
    /**
     * Result of the most recent calculate() call; savePoint() reads these, so it stores whatever
     * was last computed.
     */
    private double calcNorth;
    private double calcEast;
    private double calcHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_onepoint_angle_line_calculate);
        bindButtons();
    }

    private void bindButtons() {
        Button button1 = findViewById(R.id.btn_back);
        if (button1 != null)
            button1.setOnClickListener(this);
        Button button2 = findViewById(R.id.btn_OK);
        if (button2 != null)
            button2.setOnClickListener(this);
        ImageButton btn1 = findViewById(R.id.btn_from_lib1);
        btn1.setOnClickListener(this);
        ImageButton btn_gps1 = findViewById(R.id.btn_from_gps);
        btn_gps1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_from_lib1:
                pickFromLibrary();
                break;
            case R.id.btn_from_gps:
                fillFromGps();
                break;
            case R.id.btn_OK:
                calculate();
                break;
        }
    }

    private void fillFromGps() {
        // Fields are filled only while the location manager reports a valid position; otherwise a
        // toast is shown and nothing changes.
        if (LocationManager2.getInstance().isValid()) {
            String strN = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(LocationManager2.getInstance().getXyhCoord().getDx()));
            String strE = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(LocationManager2.getInstance().getXyhCoord().getDy()));
            String strZ = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(LocationManager2.getInstance().getXyhCoord().getDh()));
            setTextById(R.id.editText_North1, strN);
            setTextById(R.id.editText_East1, strE);
            setTextById(R.id.editText_Height1, strZ);

        } else {
            showToastResourceWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
        }
    }

    private void calculate() {
        String nsCalculateN = getTextById(R.id.editText_North1);
        String nsCalculateE = getTextById(R.id.editText_East1);
        String nsCalculateZ = getTextById(R.id.editText_Height1);
        String nsCalculateDist = getTextById(R.id.editText_L1);
        String nsCalculateAngle = getTextById(R.id.editText_L2);
        // North, east, distance and angle must be non-empty, checked in that order, each with its
        // own toast; height is not checked.
        if (nsCalculateN.isEmpty() || nsCalculateE.isEmpty()) {
            showToastResource(R.string.toast_not_set_the_coordinate_points_a);
            return;
        }

        if (nsCalculateDist.isEmpty()) {
            showToastResource(R.string.toast_input_length);
            return;
        }
        if (nsCalculateAngle.isEmpty()) {
            showToastResource(R.string.toast_input_offset_angle);
            return;
        }

        // The angle text is parsed to degrees, then converted to radians for the trigonometry.
        double dAngle = AngleConverter.parseAngle(nsCalculateAngle, 0);
        double dAngle_Rad = dAngle * Math.PI / 180.0;

        double dL = NumberParser.parseDisplayValue(nsCalculateDist);

        double dN = NumberParser.parseDisplayValue(nsCalculateN);
        double dE = NumberParser.parseDisplayValue(nsCalculateE);
        // Direction is counted from north toward east. Parsed N 1000, E 2000, L 100 and angle 30
        // give calcNorth 1000 + 100·cos 30 ≈ 1086.603 and calcEast 2000 + 100·sin 30 = 2050.
        calcNorth = dN + (dL * Math.cos(dAngle_Rad));
        calcEast = dE + (dL * Math.sin(dAngle_Rad));
        // Height is copied from the known point without change.
        calcHeight = NumberParser.parseDisplayValue(nsCalculateZ);
        String strAff;
        // The three results go back through toDisplayValue and are placed into the localized
        // message template.
        strAff = StringFormatter.formatLocale(Locale.CHINESE, getString(R.string.dialog_message_prompt_cal4pt), NumberParser.toDisplayValue(calcNorth), NumberParser.toDisplayValue(calcEast), NumberParser.toDisplayValue(calcHeight));

        showResult(strAff);

    }

    private void showResult(String strAff) {
        new AlertDialog.Builder(this).
                setIcon(R.drawable.menu_icon_3_pressed).
                setTitle(R.string.dialog_prompt).setMessage(strAff).
                setPositiveButton(R.string.button_ok, new LineAngleSaveListener(this)).
                setNegativeButton(R.string.button_cancel, new CancelClickListener(this)).
                show();
    }

    /**
     * 保存点
     */
    final void savePoint() {
        // Builds the record from the last calculated fields and derives blh through the current
        // coordinate system. The screen closes whether or not the insert succeeds, with a toast
        // only on failure.
        pointRecord = new PointRecord();
        pointRecord.xyh.setDx(calcNorth);
        pointRecord.xyh.setDy(calcEast);
        pointRecord.xyh.setDh(calcHeight);
        pointRecord.coordinateType = 0;
        pointRecord.pointType = 4;
        pointRecord.enabled = false;
        pointRecord.name = "Cal_1PtDirectionDistance";
        pointRecord.code = "1PtDirectionDistance";
        pointRecord.blh = CoordinateSystemManager.getInstance().xyhToBlh(pointRecord.xyh.getDx(), pointRecord.xyh.getDy(), pointRecord.xyh.getDh());

        String record = ProjectDatabase.getInstance().insertPointRecord(pointRecord);
        if (record != null) {
            finish();
        } else {
            showToastResourceWithGravity(R.string.toast_failed_save_to_library, Gravity.CENTER);
            finish();
        }
    }

    private void pickFromLibrary() {
        Intent i = new Intent();
        // The flag is put directly on the intent, and request code 1 is always used since there is
        // only one point.
        i.putExtra("PointLibraryFlag", 1);
        i.setClass(this, PointLibraryActivity.class);
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null)
            return;
        // Only result code 10 is accepted, and a missing coordinate extra becomes 0.
        if (resultCode == 10) {
            String strPN = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_N", 0)));
            String strPE = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_E", 0)));
            String strPZ = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_Z", 0)));
            if (requestCode == 1) {
                setTextById(R.id.editText_North1, strPN);
                setTextById(R.id.editText_East1, strPE);
                setTextById(R.id.editText_Height1, strPZ);
            }
        }
    }
}
