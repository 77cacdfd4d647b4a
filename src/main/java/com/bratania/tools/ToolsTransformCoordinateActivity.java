/*
 * Converts one point between geodetic latitude, longitude and height and plane northing, easting
 * and elevation, using the shared CoordinateSystemManager instance; a radio group picks the
 * direction. The three inputs are typed in or filled from the point library, which is started for
 * a result and answers through onActivityResult. The compute button parses the inputs for the
 * current mode and converts them. It keeps both the input and the result in the activity's fields
 * and shows the result in a dialog whose OK and Cancel listeners receive the activity. Switching
 * direction relabels and clears the inputs so values of one system are not read as the other.
 */
package com.bratania.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

public class ToolsTransformCoordinateActivity extends GeoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RadioButton radioBLHtoxyh;
    private RadioButton radioxyhtoBLH;

    /**
     * Set only by onCheckedChanged. It decides how showConversionResult parses the inputs and
     * which extras onActivityResult reads. It starts at 0 to match the latitude labels set in
     * initViews.
     */
    int mode = 0;// 0:大地转平面 1: 平面转大地

    /**
     * Both triples are written on every conversion, one from the inputs and one from the result,
     * so after a conversion they hold the same point in the two systems.
     */
    double latitude = 0; // 纬度
    double longitude = 0; // 经度
    double altitude = 0; // 大地高
    double deltaX = 0; // 北坐标
    double deltaY = 0; // 东坐标
    double deltaH = 0; // 海拔高

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_transformcoord);
        initViews();
    }

    private void initViews() {
        // Each view is null-checked before wiring, so a layout lacking one of these ids still
        // opens.
        Button button = (Button) findViewById(R.id.button_jisuan);
        if (button != null) {
            button.setOnClickListener(this);
        }

        ImageButton imgButton = (ImageButton) findViewById(R.id.ImageButton_back);
        if (imgButton != null) {
            imgButton.setOnClickListener(this);
        }

        ImageButton settingButton = (ImageButton) findViewById(R.id.button_shezhi);
        if (settingButton != null) {
            settingButton.setOnClickListener(this);
        }

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_tool_transform);
        if (radioGroup != null) {
            radioGroup.setOnCheckedChangeListener(this);
        }

        // Kept so onCheckedChanged can compare the checked id against theirs.
        radioBLHtoxyh = (RadioButton) findViewById(R.id.radio_BLHtoxyh);
        radioxyhtoBLH = (RadioButton) findViewById(R.id.radioxyhtoBLH);

        // The initial labels match mode 0, geodetic to plane.
        setTextById(R.id.textView_B, getString(R.string.textview_latitude));
        setTextById(R.id.textView_L, getString(R.string.textview_longitude));
        setTextById(R.id.textView_H, getString(R.string.textview_altitude));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ImageButton_back) {
            finish();
        } else if (id == R.id.button_shezhi) {
            openPointLibrary();
        } else if (id == R.id.button_jisuan) {
            showConversionResult();
        }
    }

    private void openPointLibrary() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // Request code 1 below is the only code onActivityResult handles.
        b.putInt("PointLibraryFlag", 1);
        intent.putExtras(b);
        intent.setClass(this, PointLibraryActivity.class);

        startActivityForResult(intent, 1);
    }

    private void showConversionResult() {
        // Only the first two fields are required; the height field may be left empty.
        if (getTextById(R.id.editText_B).equals("") || getTextById(R.id.editText_L).equals("")) {
            showToastResource(R.string.toast_point_not_setting);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.button_result);

        String strB;
        String strL;
        String strH;
        if (mode == 0) // BLH->xyh
        {
            // In this direction an empty height becomes 0 through parseNumberOrZero, while the two
            // angles go through parseAngle.
            latitude = AngleConverter.parseAngle(getTextById(R.id.editText_B), 0);
            longitude = AngleConverter.parseAngle(getTextById(R.id.editText_L), 0);
            altitude = NumberParser.parseNumberOrZero(getTextById(R.id.editText_H));

            xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(latitude, longitude, altitude);
            deltaX = xyh.getDx();
            deltaY = xyh.getDy();
            deltaH = xyh.getDh();

            // The results are shown with three decimals; in this branch strB, strL and strH hold
            // northing, easting and elevation.
            strB = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(xyh.getDx()));
            strL = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(xyh.getDy()));
            strH = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(xyh.getDh()));

            builder.setMessage(
                    getResources().getString(R.string.textview_northing) + strB + "\r\n" +
                    getResources().getString(R.string.textview_easting) + strL + "\r\n" +
                    getResources().getString(R.string.textview_elevation) + strH + "\r\n" +
                    getResources().getString(R.string.Is_Save_Point_into_Library));
        } else // xyh->BLH
        {
            // Unlike the other branch, the height is parsed with parseDecimal rather than
            // parseNumberOrZero.
            deltaX = NumberParser.parseDecimal(getTextById(R.id.editText_B));
            deltaY = NumberParser.parseDecimal(getTextById(R.id.editText_L));
            deltaH = NumberParser.parseDecimal(getTextById(R.id.editText_H));

            BLHCoord blhc = CoordinateSystemManager.getInstance().xyhToBlh(deltaX, deltaY, deltaH);
            latitude = blhc.getDLatitude();
            longitude = blhc.getDLongitude();
            altitude = blhc.getDAltitude();

            // Latitude and longitude are shown with the same formatAngle call that
            // onActivityResult uses to fill the inputs, and the height keeps three decimals.
            strB = AngleConverter.formatAngle(blhc.getDLatitude(), 0, 6);
            strL = AngleConverter.formatAngle(blhc.getDLongitude(), 0, 6);
            strH = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(blhc.getDAltitude()));

            builder.setMessage(
                    getResources().getString(R.string.textview_latitude) + strB + "\r\n" +
                    getResources().getString(R.string.textview_longitude) + strL + "\r\n" +
                    getResources().getString(R.string.textview_altitude) + strH + "\r\n" +
                    getResources().getString(R.string.Is_Save_Point_into_Library));
        }

        // Both listeners are built with this activity, whose fields now hold the converted point;
        // the message above ends with the prompt about saving it to the library.
        builder.setPositiveButton(R.string.button_ok, new TransformSavePointListener(this));
        builder.setNegativeButton(R.string.button_cancel, new TransformCancelListener(this));

        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without an intent there are no extras to read, so the fields keep their text.
        if (data == null) {
            return;
        }

        // Only result code 10 fills the inputs; any other code leaves them unchanged.
        if (resultCode != 10)
        {
            return;
        }
        switch (requestCode) {
            case 1: {
                // The extras read depend on the current mode, geodetic B, L, H for mode 0 and N,
                // E, Z for mode 1, so the fields receive the point in the system they are labelled
                // for. A missing extra fills in 0.
                if (mode == 0) {
                    setTextById(R.id.editText_B, AngleConverter.formatAngle(data.getDoubleExtra("point_B", 0),
                            0, 6));
                    setTextById(R.id.editText_L, AngleConverter.formatAngle(data.getDoubleExtra("point_L", 0),
                            0, 6));
                    setTextById(R.id.editText_H, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_H", 0))));
                } else {
                    // Plane values are written with three decimals, the same form the result
                    // dialog uses.
                    setTextById(R.id.editText_B, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_N", 0))));
                    setTextById(R.id.editText_L, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_E", 0))));
                    setTextById(R.id.editText_H, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(data.getDoubleExtra("point_Z", 0))));
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // If the checked id matches neither button, mode and labels stay as they were, but the
        // inputs below are still cleared.
        if (checkedId == radioBLHtoxyh.getId()) {
            setTextById(R.id.textView_B, getString(R.string.textview_latitude));
            setTextById(R.id.textView_L, getString(R.string.textview_longitude));
            setTextById(R.id.textView_H, getString(R.string.textview_altitude));
            mode = 0;
        } else if (checkedId == radioxyhtoBLH.getId()) {
            setTextById(R.id.textView_B, getString(R.string.textview_northing));
            setTextById(R.id.textView_L, getString(R.string.textview_easting));
            setTextById(R.id.textView_H, getString(R.string.textview_elevation));
            mode = 1;
        }

        // 切换转换方向时 清空三个框
        if (!getTextById(R.id.editText_B).isEmpty()) {
            setTextById(R.id.editText_B, "");
        }
        if (!getTextById(R.id.editText_L).isEmpty()) {
            setTextById(R.id.editText_L, "");
        }
        if (!getTextById(R.id.editText_H).isEmpty()) {
            setTextById(R.id.editText_H, "");
        }
    }
}
