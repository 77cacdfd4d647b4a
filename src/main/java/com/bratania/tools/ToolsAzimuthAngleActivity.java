/*
 * Computes the bearing and distances between a start point and an end point, each held as N, E and
 * Z text fields. A field group can be typed, filled from the current device position, or filled
 * from the point library, which returns its point under the request code of the group it was
 * opened for. The calculation reads only the six fields, so any mix of sources works, and the
 * results appear in a dialog.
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
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class ToolsAzimuthAngleActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_fangweijiao_new);
        bindButtons();
    }

    private void bindButtons() {
        Button btn = findViewById(R.id.button_jisuan);
        if (btn != null)
            btn.setOnClickListener(this);
        btn = findViewById(R.id.button_exit);
        if (btn != null)
            btn.setOnClickListener(this);
        // Unlike the two buttons, the four image buttons are used without a null check.
        ImageButton imageButton = (ImageButton) findViewById(R.id.btn_start_from_lib);
        imageButton.setOnClickListener(this);
        imageButton = (ImageButton) findViewById(R.id.btn_end_from_lib);
        imageButton.setOnClickListener(this);
        imageButton = (ImageButton) findViewById(R.id.btn_start_from_gps);
        imageButton.setOnClickListener(this);
        imageButton = (ImageButton) findViewById(R.id.btn_end_from_gps);
        imageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_jisuan:
                computeAzimuth();
                break;
            case R.id.button_exit:
                finish();
                break;
            case R.id.btn_start_from_gps:
                // GPS modes 3 and 4 are separate from library request codes 1 and 2; in both pairs
                // the first number fills the start group and the second fills the end group.
                fillPointFromDevice(3);
                break;
            case R.id.btn_end_from_gps:
                fillPointFromDevice(4);
                break;
            case R.id.btn_start_from_lib:
                pickPointFromLibrary(1);
                break;
            case R.id.btn_end_from_lib:
                pickPointFromLibrary(2);
                break;
        }
    }

    // mode 3 fills the start point, mode 4 the end point
    private void fillPointFromDevice(int mode) {
        // Coordinates are copied only when the location source reports a valid position; otherwise
        // a toast is shown and the fields stay as they were.
        if (LocationManager2.getInstance().isValid()) {
            // Each value is rounded and written with three decimals, the same text form the
            // library path produces.
            String string_N = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(LocationManager2.getInstance().getXyhCoord().getDx()));
            String string_E = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(LocationManager2.getInstance().getXyhCoord().getDy()));
            String string_Z = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(LocationManager2.getInstance().getXyhCoord().getDh()));
            if (mode == 3) {
                setTextById(R.id.editText_N1, string_N);
                setTextById(R.id.editText_E1, string_E);
                setTextById(R.id.editText_Z1, string_Z);
            } else if (mode == 4) {
                setTextById(R.id.editText_N2, string_N);
                setTextById(R.id.editText_E2, string_E);
                setTextById(R.id.editText_Z2, string_Z);
            }
        } else {
            showToastResourceWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
        }
    }

    private void pickPointFromLibrary(int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // PointLibraryFlag 1 is passed to the library screen, and a picked point comes back with
        // result code 10.
        bundle.putInt("PointLibraryFlag", 1);
        intent.putExtras(bundle);
        intent.setClass(this, PointLibraryActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void computeAzimuth() {
        // All six fields must be non-empty; any blank one, including a height, stops the
        // calculation with a toast.
        if (getTextById(R.id.editText_N1).equals("") || getTextById(R.id.editText_E1).equals("") || getTextById(R.id.editText_N2).equals("") || getTextById(R.id.editText_E2).equals("")
                || getTextById(R.id.editText_Z1).equals("") || getTextById(R.id.editText_Z2).equals("")) {
            showToastResource(R.string.toast_point_not_setting);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.button_result);
            double deltaN = NumberParser.parseDouble(getTextById(R.id.editText_N2)) - NumberParser.parseDouble(getTextById(R.id.editText_N1));
            double deltaE = NumberParser.parseDouble(getTextById(R.id.editText_E2)) - NumberParser.parseDouble(getTextById(R.id.editText_E1));
            double deltaZ = NumberParser.parseDouble(getTextById(R.id.editText_Z2)) - NumberParser.parseDouble(getTextById(R.id.editText_Z1));
            // With E as the first argument and N as the second, atan2 measures clockwise from
            // north. For dN 0 and dE 10 it gives 90. For dN -10 and dE -10 it gives -135, which
            // the next step turns into 225, so results lie in [0, 360).
            double azimuth = Math.atan2(deltaE, deltaN) * 180 / Math.PI;
            if (azimuth < 0)
                azimuth += 360;
            deltaZ = NumberParser.parseDouble(getTextById(R.id.editText_Z2)) - NumberParser.parseDouble(getTextById(R.id.editText_Z1));
            // The plane distance uses N and E only, and the vector adds the height difference, so
            // dN 3, dE 4 and dZ 12 give 5 and 13.
            double distance = Math.sqrt(deltaN * deltaN + deltaE * deltaE);
            double vector = Math.sqrt(deltaN * deltaN + deltaE * deltaE + deltaZ * deltaZ);
            String string_S = getResources().getString(R.string.textview_plane_distance);
            String string_A = getResources().getString(R.string.textview_azimuth);
            String string_dZ = getResources().getString(R.string.textview_elevation_difference);
            String string_slope = getResources().getString(R.string.textview_slope_distance);
            String string_V = getResources().getString(R.string.textview_vector);
            // Slope is the height difference over the plane distance as a percentage with two
            // decimals, so dZ 2 over 100 prints 2.00. When both points share N and E, the distance
            // is 0 and the division gives a non-finite double.
            String resultPrint = StringFormatter.formatLocale(Locale.CHINESE, "%s %.3f\r\n%s %s\r\n%s %.3f\r\n%s %.2f\r\n%s %.3f\r\n", string_S, NumberParser.roundValue(distance), string_A,
                    AngleConverter.formatAngle(azimuth, 2, 4), string_dZ, NumberParser.roundValue(deltaZ), string_slope, deltaZ / distance * 100, string_V, NumberParser.roundValue(vector));
            builder.setMessage(resultPrint);
            builder.setPositiveButton(R.string.button_ok, new AzimuthResultOkListener(this));
            builder.create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent means the library was closed without a pick.
        if (intent == null)
            return;
        // Only result code 10 carries a point; any other code is ignored, and a missing extra
        // defaults to 0.
        if (resultCode == 10) {
            double point_N = intent.getDoubleExtra("point_N", 0);
            double point_E = intent.getDoubleExtra("point_E", 0);
            double point_Z = intent.getDoubleExtra("point_Z", 0);
            String string_N = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(point_N));
            String string_E = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(point_E));
            String string_Z = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(point_Z));
            // Request code 1 fills the start fields and 2 fills the end fields, matching the
            // argument given to pickPointFromLibrary.
            if (requestCode == 1) {
                setTextById(R.id.editText_N1, string_N);
                setTextById(R.id.editText_E1, string_E);
                setTextById(R.id.editText_Z1, string_Z);
            } else if (requestCode == 2) {
                setTextById(R.id.editText_N2, string_N);
                setTextById(R.id.editText_E2, string_E);
                setTextById(R.id.editText_Z2, string_Z);
            }
        }
    }
}
