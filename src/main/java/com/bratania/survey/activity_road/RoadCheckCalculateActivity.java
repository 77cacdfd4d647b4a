/*
 * Computes road stake results in one of two ways: from a mileage and offset it gives north, east
 * and design heights, and from a north, east and height it gives mileage, offset, design heights
 * and slope distances. All results come from the shared RoadStakeBase road, whose offset onCreate
 * sets to 0 and whose design it recomputes before initViews reads the mileage range. The radio
 * group sets both the visible input layout and the mode that calculate branches on. A duplicate
 * mileage in mileage mode opens a front/back dialog, and onItemSelected finishes that calculation.
 * Points picked in the point library or recorded from GPS come back through onActivityResult and
 * fill the coordinate fields.
 */
package com.bratania.survey.activity_road;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.TemplateSelectDialog;
import com.bratania.base.TemplateSelectListener;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.record.LandformRecorder;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.record.RecordPointActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 道路计算 计算类
 */
public class RoadCheckCalculateActivity extends GeoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, TemplateSelectListener {

    /**
     * Shared road held by the RoadStakeBase singleton; onCreate changes its offset and recomputes
     * its design, so the other road screens see the same state.
     */
    private RoadStakeBase roadData = null;

    /**
     * Values for method. It starts at mileage mode to match initViews, which shows only the
     * mileage input layout.
     */
    private final int modeMileage = 0;     //按桩号
    private final int modeCoordinate = 1;  //按坐标
    private int method = modeMileage;       //计算模式  1:按坐标,0:按桩号

    /**
     * create activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate);

        roadData = RoadStakeBase.getInstance();
        // Offset 0 is set before calculateDesign, so the start and end mileage read in initViews
        // come from the recomputed road.
        roadData.SetOffset(0);
        roadData.calculateDesign();

        initViews();
    }

    /**
     * 初始化控件及控件显示
     */
    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_calculate).setOnClickListener(this);
        findViewById(R.id.btn_get_library).setOnClickListener(this);
        findViewById(R.id.btn_get_gps).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.radiogroup_method)).setOnCheckedChangeListener(this);

        //按桩号计算
        double startMileage = NumberParser.round(roadData.GetStartMileage());
        // The rounded range serves both the prompt text and the default value of the mileage
        // field.
        double endMileage = NumberParser.round(roadData.getEndMileage());

        MileageType mileageType = AppContext.getInstance().getMileageType();

        // The prompt is formatted with Locale.CHINESE so decimals keep a dot, and each mileage
        // uses the app's chosen mileage display format.
        String text = getString(R.string.prompt_now_stakeout_peg_range) + StringFormatter.formatLocale(Locale.CHINESE,
                "(%s ~ %s);",
                mileageType.format(startMileage), mileageType.format(endMileage));
        setTextById(R.id.textView_MileagePrompt, text);
        // The mileage field starts at the rounded start mileage and the offset field at 0.
        setTextById(R.id.edit_mileage, String.valueOf(NumberParser.round(startMileage)));
        setTextById(R.id.edit_offset, String.valueOf(0));

        setVisibilityById(R.id.layout_method_0, View.VISIBLE);
        setVisibilityById(R.id.layout_method_1, View.GONE);
    }


    /**
     * 子Activity返回回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A child screen that returns no intent leaves the fields unchanged.
        if (intent == null)
            return;

        // Both the point library and the GPS screen are started with request code 1, and only
        // result code 10 fills the fields. A missing extra reads as 0 and shows as "0.000".
        if (resultCode == 10 && requestCode == 1) {
            String north = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(intent.getDoubleExtra("point_N", 0)));
            String east = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(intent.getDoubleExtra("point_E", 0)));
            String height = StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(intent.getDoubleExtra("point_Z", 0)));

            setTextById(R.id.edit_north, north);
            setTextById(R.id.edit_east, east);
            setTextById(R.id.edit_height, height);
        }
    }

    /**
     * button click response
     */
    @Override
    public void onClick(View v) {
        // Unknown ids fall to default and do nothing.
        switch (v.getId()) {
            case R.id.btn_calculate:
                calculate();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_get_gps:       //获取GPS点
                onClickButtonGetGps();
                break;
            case R.id.btn_get_library:     //点库
                onClickButtonPointLibrary();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Changing the mode swaps the visible input layout and the value read by calculate. The
        // last result text stays on screen.
        switch (checkedId) {
            case R.id.radio_0:
                setVisibilityById(R.id.layout_method_0, View.VISIBLE);
                setVisibilityById(R.id.layout_method_1, View.GONE);
                method = modeMileage;
                break;
            case R.id.radio_1:
                setVisibilityById(R.id.layout_method_0, View.GONE);
                setVisibilityById(R.id.layout_method_1, View.VISIBLE);
                method = modeCoordinate;
                break;
        }
    }

    /**
     * 从库文件读点
     */
    private void onClickButtonPointLibrary() {
        // The point library is opened with flag 1 and request code 1, so a picked point comes back
        // through onActivityResult.
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("PointLibraryFlag", 1);
        intent.putExtras(extras);
        intent.setClass(this, PointLibraryActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 获取GPS点
     */
    private void onClickButtonGetGps() {
        //先判断是否有手簿收到数据
        if (!LocationManager2.getInstance().isValid()) {
            // Without valid location data there is only a centred toast, and no screen is opened.
            showToastResourceWithGravity(R.string.toast_check_connection, Gravity.CENTER);
            return;
        }

        // 记录点
        LandformRecorder recorder = new LandformRecorder(this);
        // A LandformRecorder becomes the shared PointRecordBase instance and onSurveyStop is
        // called on it before RecordPointActivity opens with GetGpsPoint set. The point returns
        // through onActivityResult.
        PointRecordBase.setInstance(recorder);
        PointRecordBase.getInstance().onSurveyStop();
        Intent intent = new Intent();
        intent.putExtra("GetGpsPoint", true);
        intent.setClass(this, RecordPointActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 计算
     */
    private void calculate() {
        if (method == modeMileage) { //按桩号计算
            double mileage = NumberParser.parseDouble(getTextById(R.id.edit_mileage));

            //判断是否在线路范围
            if (roadData.GetStartMileage() - mileage > 1E-6 || mileage - roadData.getEndMileage() > 1E-6) {
                // A mileage more than 1e-6 outside [start, end] clears the old result and shows a
                // toast. With a start of 100, an input of 99.9999999 passes and 99.99 is refused.
                setTextById(R.id.textview_result, "");
                showToastResourceWithGravity(R.string.toast_not_within_range_please_try_again, Gravity.CENTER);
                return;
            }

            //判断是否有重桩号
            if (roadData.isDoubleMileage(mileage)) {
                // The result waits for the user's choice. The dialog calls onItemSelected, which
                // sets the front/back flag on the shared road and then shows the result.
                ArrayList<String> items = new ArrayList<>();
                items.add(getString(R.string.string_stake_mileage_front));
                items.add(getString(R.string.string_stake_mileage_back));

                String title = LicenseManager.getLocalizedString(R.string.title_stake_mileage_is_double);
                TemplateSelectDialog dialog = TemplateSelectDialog.newInstance(title, items, 2);
                dialog.setListener(this);
                dialog.show(getFragmentManager(), "Dialog");
        }
        else {
            // The flag lives on the shared road, so a back choice made for an earlier duplicate
            // mileage is cleared here before a normal mileage is shown.
            roadData.setUseBrokenChainAfterMileage(false);
            showMileageResult();
        }
        } else if (method == modeCoordinate) { //按坐标计算
            String northText = getTextById(R.id.edit_north);
            String eastText = getTextById(R.id.edit_east);
            String heightText = getTextById(R.id.edit_height);

            // All three values are parsed even when a field is empty. Their handling depends on
            // NumberParser.
            double north = NumberParser.parseDouble(northText);
            double east = NumberParser.parseDouble(eastText);
            double height = NumberParser.parseDouble(heightText);
            StringBuilder result = new StringBuilder();
            tagStakeResult stakeResult = new tagStakeResult();
            // StakeCalculate fills stakeResult. Any return other than SUCCEED clears the result
            // with no message.
            eStakeErrorType error = roadData.StakeCalculate(north, east, height, stakeResult);
            if (eStakeErrorType.SUCCEED != error) {
                setTextById(R.id.textview_result, "");
                return;
            }
            // The label stays empty unless the found mileage is a duplicate, and then
            // getAfterMileage picks back or front, giving for example "mileage:(back)1234.500".
            String mileageState = "";
            if (roadData.isDoubleMileage(stakeResult.getMileage()))
                mileageState = StringFormatter.format("(%s)", stakeResult.getAfterMileage() ? getString(R.string.string_stake_mileage_back) : getString(R.string.string_stake_mileage_front));
            // Each result line is "label:value" with three decimals and ends in CRLF.
            result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s:%s%.3f\r\n", getString(R.string.string_display_bar_road_mileage), mileageState, stakeResult.getMileage()));
            result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s:%.3f\r\n", getString(R.string.string_display_bar_road_offset), stakeResult.getOffset()));

            // Filled by getDesignHeightOnSlope. The sign of index 0 selects inside or outside the
            // slope, and the sign of index 1 selects top or bottom. Only absolute values are
            // printed.
            double[] slopeDistance = new double[2];
            // The measured height and the found mileage and offset give the design height at that
            // point, and the two slope distances are written into slopeDistance.
            double designHeight = roadData.getDesignHeightOnSlope(stakeResult.getMileage(), height, stakeResult.getOffset(), slopeDistance);
            result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s:%.3f\r\n", getString(R.string.string_display_bar_design_height), designHeight));
            result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s:%.3f\r\n", getString(R.string.string_display_bar_road_design_height), roadData.getVtcSectionDesignHeight(stakeResult.getMileage())));
            // The height difference is design minus measured. A design of 12.300 over a measured
            // 12.000 prints 0.300, and a positive value means the point is below design.
            result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s:%.3f\r\n", getString(R.string.string_display_bar_height_diff), designHeight - height));
            // A width line is added only for a side that has cross-sections.
            if (roadData.getLeftSectionCount() > 0)
                result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s(%s):%.3f\r\n", getString(R.string.title_road_cross_section_width), getString(R.string.title_road_cross_section_left), roadData.getLeftWidth(stakeResult.getMileage())));
            if (roadData.getRightSectionCount() > 0)
                result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s(%s):%.3f\r\n", getString(R.string.title_road_cross_section_width), getString(R.string.title_road_cross_section_right), roadData.getRightWidth(stakeResult.getMileage())));
            // Worked case: {-1.25, 0.8} prints the inside label with 1.250 and the bottom label
            // with 0.800. A value of 1e9 or more in either slot drops both lines.
            if (slopeDistance[0] < 1e9 && slopeDistance[1] < 1e9) //需要做限制判断，当不填边坡时slopeDistanceLeft和slopeDistanceRight返回数值非常大
            {
                //坡内，坡外
                result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s:(%s)%.3f\r\n", getString(R.string.string_display_bar_to_slope_distance), slopeDistance[0] < 0 ? getString(R.string.string_display_bar_slope_in) : getString(R.string.string_display_bar_slope_out), NumberParser.round(Math.abs(slopeDistance[0]))));
                //坡顶，坡底
                result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s:%.3f\r\n", slopeDistance[1] < 0 ? getString(R.string.string_display_bar_slope_top) : getString(R.string.string_display_bar_slope_bottom), NumberParser.round(Math.abs(slopeDistance[1]))));
            }
            setTextById(R.id.textview_result, result.toString());

        }
    }

    /**
     * 数据输出
     */
    private void showMileageResult() {
        // Mileage and offset are read again from the fields, so the dialog path uses what is on
        // screen when the choice is made.
        double mileage = NumberParser.parseDouble(getTextById(R.id.edit_mileage));
        double offset = NumberParser.parseDouble(getTextById(R.id.edit_offset));
        StringBuilder result = new StringBuilder();
        tagStakeNode stakeResult = new tagStakeNode();
        // GetNodeformMileage fills stakeResult with the north and east for this mileage and
        // offset.
        roadData.GetNodeformMileage(mileage, offset, 90, stakeResult);
        double[] slopeDistance = new double[2];
        // With no measured point, height 0 is passed and the slope distances are ignored. The
        // design height replaces the node's height before it is shown.
        double designHeight = roadData.getDesignHeightOnSlope(mileage, 0, offset, slopeDistance);
        stakeResult.setHeight(designHeight);
        // The computed point is written into the coordinate fields, so switching to coordinate
        // mode starts from this point.
        setTextById(R.id.edit_north, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(stakeResult.getNorth())));
        setTextById(R.id.edit_east, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(stakeResult.getEast())));
        setTextById(R.id.edit_height, StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.round(stakeResult.getHeight())));

        //结果输出
        result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s:%.3f\r\n", getString(R.string.project_file_export_define_north), NumberParser.round(stakeResult.getNorth())));
        result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s:%.3f\r\n", getString(R.string.project_file_export_define_east), NumberParser.round(stakeResult.getEast())));
        result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s:%.3f\r\n", getString(R.string.string_display_bar_design_height), NumberParser.round(stakeResult.getHeight())));
        result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s:%.3f\r\n", getString(R.string.string_display_bar_road_design_height), NumberParser.round(roadData.getVtcSectionDesignHeight(mileage))));
        if (roadData.getLeftSectionCount() > 0)
            result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s(%s):%.3f\r\n", getString(R.string.title_road_cross_section_width), getString(R.string.title_road_cross_section_left), roadData.getLeftWidth(mileage)));
        if (roadData.getRightSectionCount() > 0)
            result.append(StringFormatter.formatLocale(Locale.CHINESE, "%s(%s):%.3f\r\n", getString(R.string.title_road_cross_section_width), getString(R.string.title_road_cross_section_right), roadData.getRightWidth(mileage)));
        setTextById(R.id.textview_result, result.toString());
    }

    /**
     * 重桩号选择回调：0 前桩号，1 后桩号
     */
    @Override
    public void onItemSelected(int requestCode, int selected, ArrayList items) {
        // requestCode is ignored. Any selection other than 0 or 1 sets no flag and shows nothing.
        switch (selected) {
            case 0:
                roadData.setUseBrokenChainAfterMileage(false);
                showMileageResult();
                break;
            case 1:
                roadData.setUseBrokenChainAfterMileage(true);
                showMileageResult();
                break;
        }
    }
}
