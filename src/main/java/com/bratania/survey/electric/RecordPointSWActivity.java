/*
 * Records a survey point on a power-line route: the user picks one of 32 feature or crossing types
 * and a soil type and fills in dimensions, and the activity stores an ElectricLine on the shared
 * PointRecordBase singleton. On open, the last recorded point is staked against
 * ElectricLineStakeout to get its offset and mileage. Confirming builds a coded name from the
 * type's code prefix plus the visible dimension fields, hands everything to PointRecordBase and
 * finishes. The type index drives both which fields are visible and how the name is formatted, so
 * the two must stay in step.
 */
package com.bratania.survey.electric;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pellatec.roadlib.tagStakeResult;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.record.RecordPoint;
import com.bratania.survey.record.RecordPointActivity;

import java.util.ArrayList;

public class RecordPointSWActivity extends RecordPointActivity {
    /**
     * Cross-track offset of the last recorded point, from the stakeout in initInputViews; stays 0
     * when there is no point or no usable result. Only types 23 and 29 put it into the name.
     */
    private double offset = 0;
    /**
     * Distance along the line for the same point, copied into the saved ElectricLine unchanged.
     */
    private double mileage = 0;

    /**
     * Spinner index selected on open. 6 is the seventh type, whose code is "J"; being below 7, it
     * gets no dimensions in its name. Overwritten from the spinner when recording.
     */
    int pointTypeIndex = 6;
    /**
     * Set once a save starts and never cleared, so a second OK tap before the activity closes does
     * not store the point twice.
     */
    boolean saving = false; // 正在保存数据
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutResId = R.layout.activity_recordpoint_electric_sw;        // 设置布局
        super.onCreate(savedInstanceState);    // 创建父类的视图
        
        // Needs the views that super.onCreate created, so it runs after it.
        initInputViews();
    }

    private void initInputViews() {
        Spinner spinerPointType = (Spinner) findViewById(R.id.spinner_PointType);
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, 
                getPointTypes());
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinerPointType.setAdapter(adapter);
        // The listener is attached before setSelection, so the default selection can reach it.
        spinerPointType.setOnItemSelectedListener(new SwItemSelectedListener(this));
        spinerPointType.setSelection(pointTypeIndex);
        Spinner spinerGeology = (Spinner) findViewById(R.id.spinner_Geology);
        adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, getGeologyTypes());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinerGeology.setAdapter(adapter);
        // Angle starts at 90 for every type.
        setTextById(R.id.editText_Angle, "90");
        // 当前线路
        RecordPoint point = PointRecordBase.getInstance().getLastPoint();
        if (point != null) {
            // Stakes the last point's north, east and height against the current line.
            tagStakeResult stake = ElectricLineStakeout.getInstance().calculateStake(point.getXyh().getDx(), 
                    point.getXyh().getDy(), point.getXyh().getDh());
            // An offset of 1e8 or more in size counts as no result, leaving offset and mileage at
            // 0.
            if (stake != null &&Math.abs(stake.getOffset()) < 100000000) {
                offset = stake.getOffset();
                mileage = stake.getMileage();
            }
        }
    }

    /**
     * Shows or hides input rows for a type index; the groups match those in buildPointName, so
     * each visible field is one that ends up in the name. Every index from 0 to 31 falls into
     * exactly one branch.
     */
    final void updateFieldVisibility(final int PointType) {
        // 高程/深度
        if (PointType == 19 || PointType == 20 || PointType == 21 ||
                PointType == 26 || PointType == 27 || PointType == 28) {
            setTextById(R.id.textView_Height, "Depth:");
        } else {
            setTextById(R.id.textView_Height, "Height");
        }
        // 点位编码
        setVisibilityById(R.id.linearLayout_Point_Code, View.GONE);
        setVisibilityById(R.id.segmentation_Point_Code, View.GONE);
        // 宽x高，输入高程框，输入角度框
        if (PointType < 7 || PointType == 23 || PointType == 29) {
            setVisibilityById(R.id.linearLayout_Width_Height, View.GONE);
            setVisibilityById(R.id.segmentation_Width_Height, View.GONE);
            setVisibilityById(R.id.linearLayout_Width, View.GONE);
            setVisibilityById(R.id.linearLayout_Height, View.GONE);
            setVisibilityById(R.id.linearLayout_Angle, View.GONE);
        } else if ((PointType >= 7 && PointType <= 14) || PointType == 32 || PointType == 33) {
            setVisibilityById(R.id.linearLayout_Width_Height, View.VISIBLE);
            setVisibilityById(R.id.segmentation_Width_Height, View.VISIBLE);
            setVisibilityById(R.id.linearLayout_Width, View.GONE);
            setVisibilityById(R.id.linearLayout_Height, View.VISIBLE);
            setVisibilityById(R.id.linearLayout_Angle, View.VISIBLE);
        } else if (PointType == 15 || PointType == 19 || PointType == 20 || PointType == 21 ||
                PointType == 25 || PointType == 26 || PointType == 27 || PointType == 28 || PointType == 30) {
            setVisibilityById(R.id.linearLayout_Width_Height, View.VISIBLE);
            setVisibilityById(R.id.segmentation_Width_Height, View.VISIBLE);
            setVisibilityById(R.id.linearLayout_Width, View.VISIBLE);
            setVisibilityById(R.id.linearLayout_Height, View.VISIBLE);
            setVisibilityById(R.id.linearLayout_Angle, View.VISIBLE);
        } else if (PointType == 16 || PointType == 17 || PointType == 24 || PointType == 31) {
            setVisibilityById(R.id.linearLayout_Width_Height, View.VISIBLE);
            setVisibilityById(R.id.segmentation_Width_Height, View.VISIBLE);
            setVisibilityById(R.id.linearLayout_Width, View.VISIBLE);
            setVisibilityById(R.id.linearLayout_Height, View.GONE);
            setVisibilityById(R.id.linearLayout_Angle, View.VISIBLE);
        } else if (PointType == 18 || PointType == 22) {
            setVisibilityById(R.id.linearLayout_Width_Height, View.GONE);
            setVisibilityById(R.id.segmentation_Width_Height, View.GONE);
            setVisibilityById(R.id.linearLayout_Width, View.GONE);
            setVisibilityById(R.id.linearLayout_Height, View.GONE);
            setVisibilityById(R.id.linearLayout_Angle, View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.button_OK == view.getId()) {
            //保存数据
            confirmRecord();
        } else if (R.id.button_Cancel == view.getId()) {
            finish();
        }
    }

    /**
     * In continue-start mode, OK only reports a station change and leaves the activity open;
     * otherwise it saves once and finishes.
     */
    private void confirmRecord() {
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == PointRecordBase.getInstance().getStoreMode()) {
            PointRecordBase.getInstance().onStationChanged();
        } else {
            if (saving) {
                return;
            }

            // With no current point there is nothing to attach the data to, so the activity closes
            // without saving.
            if (!PointRecordBase.getInstance().hasCurrentPoint()) {
                this.finish();
                return;
            }

            saving = true;
            this.applyAntennaHeight();

            Spinner spinerPointType = (Spinner) findViewById(R.id.spinner_PointType);
            // Re-read from the spinner so the name and code match the current selection, not the
            // initial index.
            pointTypeIndex = spinerPointType.getSelectedItemPosition();
            Spinner spinerGeology = (Spinner) findViewById(R.id.spinner_Geology);

            ElectricLine electricLine = new ElectricLine();
            electricLine.name = getTextById(R.id.editText_name);
            // fullCode is the prefix plus dimensions; code is the bare prefix.
            electricLine.fullCode = buildPointName(pointTypeIndex);
            electricLine.code = getPointCode(pointTypeIndex);
            // Type and geology are stored as their displayed labels, not as indices.
            electricLine.pointType = asText(spinerPointType.getSelectedItem().toString());
            electricLine.remark = asText(getTextById(R.id.editText_Remark));
            electricLine.geology = asText(spinerGeology.getSelectedItem().toString());
            electricLine.mileage = mileage;

            PointRecordBase.getInstance().setPointName(electricLine.name);
            // The remark doubles as the station name.
            PointRecordBase.getInstance().setStationName(electricLine.remark);
            PointRecordBase.getInstance().setElectricLine(electricLine);

            // All setters run first so onRecordEnd sees the complete data.
            PointRecordBase.getInstance().onRecordEnd();

            finish();
        }
    }

    /**
     * Returns an empty string for types below 7, even though they have codes. Otherwise it appends
     * the typed values to the code with two decimals, e.g. index 18 ("DCL-") with angle 45 gives
     * "DCL-45.00".
     */
    private String buildPointName(final int PointType) {
        if (PointType < 7)
            return "";

        String pointCode = getPointCode(PointType);
        String pointName = "";
        if ((PointType >= 7 && PointType <= 14) || PointType == 32 || PointType == 33) {
            pointName = StringFormatter.format("%.2f-%.2f", getDoubleById(R.id.editText_Height), getDoubleById(R.id.editText_Angle));
        } else if (PointType == 15 || PointType == 19 || PointType == 20 || PointType == 21 ||
                PointType == 25 || PointType == 26 || PointType == 27 || PointType == 28 || PointType == 30) {
            pointName = StringFormatter.format("%.2f-%.2f-%.2f", getDoubleById(R.id.editText_Width), getDoubleById(R.id.editText_Height), getDoubleById(R.id.editText_Angle));
        } else if (PointType == 16 || PointType == 17 || PointType == 24 || PointType == 31) {
            pointName = StringFormatter.format("%.2f-%.2f", getDoubleById(R.id.editText_Width), getDoubleById(R.id.editText_Angle));
        } else if (PointType == 18 || PointType == 22) {
            pointName = StringFormatter.format("%.2f", getDoubleById(R.id.editText_Angle));
        } else if (PointType == 23 || PointType == 29) {
            // Types 23 and 29 use the stakeout offset instead of typed values; with no usable
            // stakeout that is 0, so index 23 gives "DLF-0.00".
            pointName = StringFormatter.format("%.2f", offset);
        }
        return pointCode + pointName;
    }

    /**
     * 32 display labels; each position must equal the position of its code in getPointCode, since
     * both are looked up by the same spinner index.
     */
    private ArrayList getPointTypes() {
        ArrayList types = new ArrayList();

        types.add("龙门架");
        types.add("直线桩");
        types.add("加桩");
        types.add("方向桩");
        types.add("风偏点");
        types.add("地形点");
        types.add("转角");
        types.add("10KV");
        types.add("35KV");

        types.add("110KV");
        types.add("220KV");
        types.add("500KV");
        types.add("通讯线");
        types.add("光缆");
        types.add("低压线");
        types.add("树林");
        types.add("公路");

        types.add("大车路");
        types.add("小路");
        types.add("小河");
        types.add("渠");
        types.add("干沟");
        types.add("田埂");
        types.add("独立坟");
        types.add("铁路");

        types.add("经济林");
        types.add("池塘");
        types.add("河流");
        types.add("大河");
        types.add("群坟");
        types.add("房屋");
        types.add("高速公路");

        return types;
    }

    /**
     * Builds the list fresh on each call, in the same order as getPointTypes; indices 1 and 2
     * share "Z". A negative or too-large index gives an empty string.
     */
    private String getPointCode(final int PointType) {
        ArrayList codes = new ArrayList();

        codes.add("JGJ");
        codes.add("Z");
        codes.add("Z");
        codes.add("F");
        codes.add("FP");
        codes.add("D");
        codes.add("J");
        codes.add("10KV-");
        codes.add("35KV-");

        codes.add("110KV-");
        codes.add("220KV-");
        codes.add("500KV-");
        codes.add("TXX-");
        codes.add("GLX-");
        codes.add("220V-");
        codes.add("SL-");
        codes.add("GL-");

        codes.add("DCL-");
        codes.add("XL-");
        codes.add("XH-");
        codes.add("Q-");
        codes.add("GG-");
        codes.add("TG-");
        codes.add("DLF-");
        codes.add("TL-");

        codes.add("JJL-");
        codes.add("CT-");
        codes.add("HL-");
        codes.add("DH-");
        codes.add("QF-");
        codes.add("FW-");
        codes.add("GSL-");

        if (PointType < 0 || PointType >= codes.size())
            return "";

        return (String)codes.get(PointType);
    }

    /**
     * Six soil labels for the geology spinner; they are saved by label, so their order is not part
     * of the stored data.
     */
    private ArrayList getGeologyTypes() {
        ArrayList geologies = new ArrayList();

        geologies.add("粉土");
        geologies.add("粘土");
        geologies.add("沙土");
        geologies.add("松土");
        geologies.add("岩石");
        geologies.add("土加石");

        return geologies;
    }

    /**
     * Returns its argument unchanged.
     */
    private String asText(String text) {
        return text;
    }

}
