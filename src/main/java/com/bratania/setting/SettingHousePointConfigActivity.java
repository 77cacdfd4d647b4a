/*
 * Shows and edits the house-corner point recording settings from the RecordConfig singleton.
 * initViews forces the config's solution status to ST_RTK_FIX, fills four edit boxes, shows the
 * status in a disabled spinner and sets the height spinner from recordCount. button1 re-reads the
 * config and saves the parsed boxes, the status field and the selected height as recordCount into
 * it. It also fixes recordType and timeLimit and stores the config with setHousePointConfig.
 * button2 closes without saving.
 */
package com.bratania.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.PointConfig;
import com.bratania.cube.config.RecordConfig;

/**
 * 房角点参数配置界面
 */
public class SettingHousePointConfigActivity extends GeoBaseActivity
                                             implements View.OnClickListener {

    /**
     * Status saved on OK; it is copied from the config after the override, so it starts as
     * ST_RTK_FIX.
     */
    protected GnssSolutionStatus solutionStatus;

    // SpinnerEditText的高度从左到右分别对应下面的数组
    String[] allHeights = new String[] { "15", "20", "25", "30" };

    /**
     * Kept as a field because onClick reads its selected position to choose the saved height.
     */
    protected Spinner heightSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configure_recordset_house_point);

        initViews();
    }

    private void initViews() {
        PointConfig pointConfig = RecordConfig.getInstance().getHousePointConfig();
        //房角点测量只支持 固定解，不需要用户进行配置，后期只显示固定解
        pointConfig.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;

        // 根据pointConfig对界面上的控件进行初始化赋值

        EditText_new textView_distance = (EditText_new) findViewById(R.id.editText1);
        EditText_new textView_azimuth = (EditText_new) findViewById(R.id.editText2);
        EditText_new textView_interval = (EditText_new) findViewById(R.id.editText3);
        EditText_new textView_gdop = (EditText_new) findViewById(R.id.editText_PDOP);

        textView_distance.setText(String.valueOf(NumberParser.format(pointConfig.hrmsLimit)));
        textView_azimuth.setText(String.valueOf(NumberParser.format(pointConfig.vrmsLimit)));
        // interval is shown raw and read back with parseInt.
        textView_interval.setText(String.valueOf(pointConfig.interval));
        textView_gdop.setText(String.valueOf(pointConfig.pdopLimit));

        // 解状态列表框
        Spinner solutionStatus = (Spinner) findViewById(R.id.spinner_roadpoint1);
        String[] allSolutionStatus = getResources().getStringArray(R.array.point_solution_state);
        solutionStatus.setAdapter(new HousePointConfigAdapter(this, this,
                android.R.layout.simple_spinner_dropdown_item, allSolutionStatus));

        //房角点测量只支持 固定解，不需要用户进行配置，后期只显示固定解
        solutionStatus.setEnabled(false);

        // 显示当前的解状态
        this.solutionStatus = pointConfig.solutionStatus;

        // Because of the override above, this always takes the ST_RTK_FIX branch and selects
        // position 3.
        switch (pointConfig.solutionStatus) {
            case ST_GPS_FIX:
                solutionStatus.setSelection(0);
                break;
            case ST_DGPS_FIX:
                solutionStatus.setSelection(1);
                break;
            case ST_RTK_FIX:
                solutionStatus.setSelection(3);
                break;
            case ST_FRTK_FIX:
                solutionStatus.setSelection(2);
                break;
        }

        solutionStatus.setOnItemSelectedListener(new HousePointSolutionSelectListener(this));

        // 移动站高度,对应此处混合可编辑的Spinner
        heightSpinner = (Spinner) findViewById(R.id.Spinner_edittext);

        heightSpinner.setAdapter(new HousePointConfigSpinnerAdapter(this, this,
                android.R.layout.simple_spinner_dropdown_item, allHeights));

        // recordCount holds the height value itself, so 15, 20, 25 and 30 select positions 0 to 3.
        // Any other value, such as 17, selects position 1, and saving then stores 20.
        switch(pointConfig.recordCount){
            case(15):
                heightSpinner.setSelection(0);
                break;
            case(20):
                heightSpinner.setSelection(1);
                break;
            case(25):
                heightSpinner.setSelection(2);
                break;
            case(30):
                heightSpinner.setSelection(3);
                break;
            default:
                heightSpinner.setSelection(1);
        }

        // 按钮
        Button button1 = (Button) findViewById(R.id.button1);
        Button button2 = (Button) findViewById(R.id.button2);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.button1 == v.getId()) {

            PointConfig pointConfig = RecordConfig.getInstance().getHousePointConfig();
            // Edit boxes are read by id through getTextById rather than through cast view
            // references.
            pointConfig.hrmsLimit = NumberParser.parseDouble(getTextById(R.id.editText1));
            pointConfig.vrmsLimit = NumberParser.parseDouble(getTextById(R.id.editText2));
            pointConfig.pdopLimit = NumberParser.toDouble(getTextById(R.id.editText_PDOP));
            pointConfig.interval = NumberParser.parseInt(getTextById(R.id.editText3));
            pointConfig.solutionStatus = this.solutionStatus;
            // The stored count is the array entry at the selected position, so position 3 saves
            // 30. Only that array entry is read, not any other text the spinner may show.
            pointConfig.recordCount = NumberParser.parseInt(allHeights[heightSpinner.getSelectedItemPosition()]);

            // There are no boxes for record type or time limit, so house points always store
            // recordType 0 and timeLimit 1.
            pointConfig.recordType = 0;
            pointConfig.timeLimit = 1;

            RecordConfig.getInstance().setHousePointConfig(pointConfig);
            finish();

        } else if (R.id.button2 == v.getId()) {
            finish();
        }
    }
}
