/*
 * Computes distances and an offset angle from three planar points. Each point's north, east and
 * height fields can be filled from the point library, with request codes 1 to 3 routing the
 * returned values, or from the current GNSS position. Calculation reads the north and east fields
 * back and passes them to NumberParser helpers. These write into a DistanceResult and a
 * one-element angle array, and the figures are shown in a dialog. Height fields are filled but
 * never read by the calculation.
 */
package com.bratania.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

/**
 * 已知3个点计算偏心角和距离
 */
public class ToolsOffSetAngleActivity extends GeoBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_offset_angle);
        bindButtons();
    }

    /**
     * Each button is wired only if the layout contains it, so a missing view is skipped instead of
     * failing.
     */
    private void bindButtons() {
        ImageButton btn1 = findViewById(R.id.btn_tab1_from_lib);
        if (btn1 != null)
            btn1.setOnClickListener(this);
        ImageButton btn2 = findViewById(R.id.btn_tab2_from_lib);
        if (btn2 != null)
            btn2.setOnClickListener(this);
        ImageButton btn3 = findViewById(R.id.btn_tab3_from_lib);
        if (btn3 != null)
            btn3.setOnClickListener(this);
        ImageButton btn_gps1 = findViewById(R.id.btn_tab1_from_gps);
        if (btn_gps1 != null)
            btn_gps1.setOnClickListener(this);
        ImageButton btn_gps2 = findViewById(R.id.btn_tab2_from_gps);
        if (btn_gps2 != null)
            btn_gps2.setOnClickListener(this);
        ImageButton btn_gps3 = findViewById(R.id.btn_tab3_from_gps);
        if (btn_gps3 != null)
            btn_gps3.setOnClickListener(this);

        Button button_jisuan = findViewById(R.id.button_jisuan);
        if (button_jisuan != null)
            button_jisuan.setOnClickListener(this);

        Button button_quit = findViewById(R.id.button_exit);
        if (button_quit != null)
            button_quit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The numbers 1 to 3 choose which point's group of fields is filled.
        switch (v.getId()) {
            case R.id.btn_tab1_from_lib:
                pickFromLibrary(1);
                break;
            case R.id.btn_tab2_from_lib:
                pickFromLibrary(2);
                break;
            case R.id.btn_tab3_from_lib:
                pickFromLibrary(3);
                break;
            case R.id.btn_tab1_from_gps:
                fillFromGps(1);
                break;
            case R.id.btn_tab2_from_gps:
                fillFromGps(2);
                break;
            case R.id.btn_tab3_from_gps:
                fillFromGps(3);
                break;
            case R.id.button_jisuan:
                calculateOffsetAngle();
                break;
            case R.id.button_exit:
                finish();
                break;
        }
    }

    private void fillFromGps(int flag) {
        // Fields are filled only while the location manager reports a valid position; otherwise a
        // toast is shown and the fields stay unchanged.
        if (LocationManager2.getInstance().isValid()) {
            // Each coordinate goes through toDisplayValue and is formatted with three decimals.
            // The fixed Locale.CHINESE keeps '.' as the decimal separator whatever the device
            // locale.
            String strPN = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(LocationManager2.getInstance().getXyhCoord().getDx()));
            String strPE = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(LocationManager2.getInstance().getXyhCoord().getDy()));
            String strPZ = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(LocationManager2.getInstance().getXyhCoord().getDh()));

            // A flag outside 1 to 3 computes the strings and discards them.
            if(flag == 1) {
                setTextById(R.id.editText_N1, strPN);
                setTextById(R.id.editText_E1, strPE);
                setTextById(R.id.editText_Z1, strPZ);
            }else if(flag == 2){
                setTextById(R.id.editText_N2, strPN);
                setTextById(R.id.editText_E2, strPE);
                setTextById(R.id.editText_Z2, strPZ);
            }else if(flag == 3){
                setTextById(R.id.editText_N3, strPN);
                setTextById(R.id.editText_E3, strPE);
                setTextById(R.id.editText_Z3, strPZ);
            }

        } else {
            showToastResourceWithGravity(R.string.toast_communication_not_connected_checked, Gravity.CENTER);
        }
    }

    private void calculateOffsetAngle() {
        String sX1 = getTextById(R.id.editText_N1);
        String sX2 = getTextById(R.id.editText_N2);
        String sX3 = getTextById(R.id.editText_N3);
        String sY1 = getTextById(R.id.editText_E1);
        String sY2 = getTextById(R.id.editText_E2);
        String sY3 = getTextById(R.id.editText_E3);
        // Only north and east of all three points are required; any empty one aborts with a toast
        // before parsing.
        if (sX1.isEmpty() || sY1.isEmpty() || sX2.isEmpty() || sY2.isEmpty() || sX3.isEmpty() || sY3.isEmpty()) {
            showToastResource(R.string.toast_point_not_setting);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.button_result);
        // distanceResult and pdAngle are output holders, read after the two NumberParser calls
        // below.
        DistanceResult distanceResult = new DistanceResult();
        double[] pdAngle = new double[1];
        // Argument order for both helpers is X1, Y1, X2, Y2, X3, Y3, so point 1 is the first pair.
        double dX1 = NumberParser.parseDisplayValue(sX1);
        double dX2 = NumberParser.parseDisplayValue(sX2);
        double dX3 = NumberParser.parseDisplayValue(sX3);
        double dY1 = NumberParser.parseDisplayValue(sY1);
        double dY2 = NumberParser.parseDisplayValue(sY2);
        double dY3 = NumberParser.parseDisplayValue(sY3);
        NumberParser.computeDistances(dX1, dY1, dX2, dY2, dX3, dY3, distanceResult);
        NumberParser.computeOffsetAngle(dX1, dY1, dX2, dY2, dX3, dY3, pdAngle);
        // The five distances pass through toDisplayValue before formatting, while the angle is
        // formatted as returned. All use three decimals and are joined with CRLF line breaks.
        String message = getResources().getString(R.string.textview_start_distance) + StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(distanceResult.startDistance)) + "\r\n" +
                getResources().getString(R.string.textview_end_distance) + StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(distanceResult.endDistance)) + "\r\n" +
                getResources().getString(R.string.textview_start_vertical_distance) + StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(distanceResult.startVerticalDistance)) + "\r\n" +
                getResources().getString(R.string.textview_end_vertical_distance) + StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(distanceResult.endVerticalDistance)) + "\r\n" +
                getResources().getString(R.string.textview_offset_distance) + StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(distanceResult.offsetDistance)) + "\r\n" +
                getResources().getString(R.string.textview_offset_angle) + StringFormatter.formatLocale(Locale.CHINESE, "%.3f", pdAngle[0]);

        builder.setMessage(message);
        // The OK listener is given this activity.
        builder.setPositiveButton(R.string.button_ok, new OkClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The flag becomes the request code, so onActivityResult knows which point to fill;
     * PointLibraryFlag 1 is sent to the library screen.
     */
    private void pickFromLibrary(int flag) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("PointLibraryFlag", 1);
        i.putExtras(bundle);
        i.setClass(this, PointLibraryActivity.class);
        startActivityForResult(i, flag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pick that returns no intent leaves the fields unchanged.
        if (data == null)
            return;
        // Only result code 10 is accepted, and a missing coordinate extra becomes 0.
        if (resultCode == 10) {
            String strPN = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_N", 0)));
            String strPE = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_E", 0)));
            String strPZ = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_Z", 0)));
            // The checks are independent, so a request code other than 1 to 3 fills nothing.
            if (requestCode == 1) {
                setTextById(R.id.editText_N1, strPN);
                setTextById(R.id.editText_E1, strPE);
                setTextById(R.id.editText_Z1, strPZ);
            }
            if (requestCode == 2) {
                setTextById(R.id.editText_N2, strPN);
                setTextById(R.id.editText_E2, strPE);
                setTextById(R.id.editText_Z2, strPZ);
            }
            if (requestCode == 3) {
                setTextById(R.id.editText_N3, strPN);
                setTextById(R.id.editText_E3, strPE);
                setTextById(R.id.editText_Z3, strPZ);
            }
        }
    }


}
