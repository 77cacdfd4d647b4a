/*
 * Turns a distance reading, the device's position and its orientation into the coordinates of a
 * remote target point, and can store that point in the project. The Start button works in two
 * steps: the first press starts data output and clears the fields, and the second starts
 * reception. After that, each ValueEvent handled on the main thread recomputes the target from
 * LocationManager2 pose data plus the OffsetParams corrections. isMeasuring tracks which Start
 * step comes next, and measurementStopped is true while incoming events are being processed. Once
 * the device is stationary with an RTK fixed solution, reception stops and Save becomes available.
 */
package com.bratania.tools;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssSolutionStatus;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.OffsetParams;
import com.bratania.cube.config.SettingsManager;
import com.bratania.device.data.DataReceiver;
import com.bratania.device.event.ValueEvent;
import com.bratania.device.location.CompassCalibration;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.survey.record.PointRecord;

import java.util.Locale;

public class ToolsLaicaOffsetPointActivity extends GeoEventBaseActivity implements View.OnClickListener {
    /**
     * Set by the first Start press; decides whether the next Start press begins output or begins
     * reception.
     */
    private boolean isMeasuring = false;
    /**
     * True from the second Start press until collection completes or Cancel resets it. Events are
     * ignored while it is false, and finish() stops the receiver only while it is true.
     */
    private boolean measurementStopped = false;
    OffsetParams offsetParams = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laica_offset_point);
        bindButtons();
        if (!CompassCalibration.getInstance().isCalibrated()) {
            showToast(getString(R.string.toast_adjust_magnetic_north));
        }
        // Supplies the distance, angle and height corrections used in onEventMainThread. They are
        // read once here, so settings changed later are not picked up until the screen is created
        // again.
        offsetParams = SettingsManager.getInstance().getCorrectData();
        // Save stays off until a fixed solution has been collected.
        setEnabledById(R.id.button_Save, false);
    }

    private void bindButtons() {
        findViewById(R.id.button_Start).setOnClickListener(this);//开始或开始测量
        findViewById(R.id.button_close).setOnClickListener(this);//关闭
        findViewById(R.id.button_Save).setOnClickListener(this);//保存
        findViewById(R.id.button_Cancel).setOnClickListener(this);//取消
    }

    @Override
    public void onClick(View v) {
        if (R.id.button_Start == v.getId()) {
            if (!isMeasuring) {// 开始输出数据
                DataReceiver.getInstance(this).startOutput();
                setTextById(R.id.button_Start, getString(R.string.main_menu_measurement));
                isMeasuring = true;
                setTextById(R.id.editText_Dist, "");
                setTextById(R.id.editText_N, "");
                setTextById(R.id.editText_E, "");
                setTextById(R.id.editText_H, "");
                setTextById(R.id.editText_AzimuthAngle, "");
                setTextById(R.id.editText_InclineAngle, "");
                setTextById(R.id.editText_Azimuth, "");
                setTextById(R.id.editText_State, "");

            } else {// 开始测量
                // Second press: reception begins, and Start is disabled until collection ends or
                // Cancel resets it.
                DataReceiver.getInstance(this).start();
                setEnabledById(R.id.button_Start, false);
                measurementStopped = true;
            }
            // Either Start step invalidates the previous result, so Save is disabled in both
            // branches.
            setEnabledById(R.id.button_Save, false);
        } else if (R.id.button_Cancel == v.getId()) {// 取消按钮
            // While events are being processed, Cancel only returns to the first Start step;
            // otherwise it leaves the screen.
            if (measurementStopped) {
                //停止数据接收
                DataReceiver.getInstance(this).stop();
                setEnabledById(R.id.button_Start, true);
                setEnabledById(R.id.button_Save, false);
                setTextById(R.id.button_Start, getString(R.string.string_diastimeter_alignment));
                measurementStopped = false;
                isMeasuring = false;
            } else {// 退出界面
                finish();
            }
        } else if (R.id.button_close == v.getId()) { // 关闭按钮
            finish();
        } else if (R.id.button_Save == v.getId()) { //保存按钮
            saveResult();
        }
    }

    @Override
    public void finish() {
        // Reception is stopped only if it is still running, but sendGo is always sent before
        // closing, whether the screen is left through Close, Cancel or the system.
        if (measurementStopped) {
            //停止数据接收
            DataReceiver.getInstance(this).stop();
        }
        DataReceiver.getInstance(this).sendGo();
        super.finish();
    }

    private void saveResult() {
        // Disabled first so the same result cannot be stored twice; it is enabled again only after
        // the next fixed collection.
        setEnabledById(R.id.button_Save, false);
        // The values are read back from the text fields, so the stored point carries the
        // four-decimal figures on screen.
        double dN = NumberParser.parseDouble(this.getTextById(R.id.editText_N));
        double dE = NumberParser.parseDouble(this.getTextById(R.id.editText_E));
        double dH = NumberParser.parseDouble(this.getTextById(R.id.editText_H));
        PointRecord pr = new PointRecord();
        pr.xyh.setDx(dN);
        pr.xyh.setDy(dE);
        pr.xyh.setDh(dH);
        pr.coordinateType = 0;
        pr.pointType = 4;
        pr.enabled = false;
        pr.name = "Cal_Pt";
        pr.code = "Diastimeter";
        // Geodetic coordinates are derived from the planar values through the current coordinate
        // system.
        pr.blh = CoordinateSystemManager.getInstance().xyhToBlh(pr.xyh.getDx(), pr.xyh.getDy(), pr.xyh.getDh());

        // A null return from the insert is treated as failure.
        String record = ProjectDatabase.getInstance().insertPointRecord(pr);
        if (record != null) {
            showToastResourceWithGravity(R.string.toast_succeed_save_to_library, Gravity.CENTER);
        } else {
            showToastResourceWithGravity(R.string.toast_failed_save_to_library, Gravity.CENTER);
        }
    }

    public void onEventMainThread(ValueEvent event) {
        if (event == null) {
            return;
        }
        if (!measurementStopped) {
            return;
        }
        // The raw distance is shown even when no pose data is available yet.
        double distance = event.getValue();
        setTextById(R.id.editText_Dist, StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f", distance));
        LocationManager2 locationManager = LocationManager2.getInstance();

        if (locationManager.getPoseData() == null) {
            return;
        }
        // Corrected slant distance and incline. dPVA, the corrected yaw, is the horizontal
        // direction, while dZenith is only displayed.
        double dHD = event.getValue() + offsetParams.diffDist;
        double dZenith = locationManager.getPoseData().getDAzimuthAngle();
        double dVA = locationManager.getPoseData().getDInclineAngle() + offsetParams.diffAngle;
        double dPVA = locationManager.getPoseData().getDYaw() + offsetParams.rawDiffAngle;

        // The starting point is the device position with offsetParams.height applied.
        xyhCoord coord = locationManager.getXyhWithOffset(offsetParams.height);


        setTextById(R.id.editText_AzimuthAngle, AngleConverter.formatAngle(dZenith, 2, 6));
        setTextById(R.id.editText_InclineAngle, AngleConverter.formatAngle(dVA, 2, 6));
        setTextById(R.id.editText_Azimuth, AngleConverter.formatAngle(dPVA, 2, 6));
        // Example: dVA 30 gives dztemp of 60 degrees in radians. With dHD 10, the height drops by
        // cos 60 × 10 = 5 and the horizontal distance is sin 60 × 10 ≈ 8.660.
        double dztemp = (90 - dVA) * Math.PI / 180;
        double dZ = coord.getDh() - Math.cos(dztemp) * dHD;
        double dHorTemp = dHD * Math.sin(dztemp);
        //方位角
        double dNTemp = dPVA * Math.PI / 180;
        // Direction is counted from north toward east. dPVA 90 leaves dN unchanged and adds 8.660
        // to dE in the example above.
        double dN = coord.getDx() + Math.cos(dNTemp) * dHorTemp;
        double dE = coord.getDy() + Math.sin(dNTemp) * dHorTemp;
        setTextById(R.id.editText_N, StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f", dN));
        setTextById(R.id.editText_E, StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f", dE));
        setTextById(R.id.editText_H, StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f", dZ));
        // While the device is moving, the values keep updating but collection never completes.
        if (!locationManager.getPoseData().getBIsStationary()) {
            //设备运动
            setTextById(R.id.editText_State, StringFormatter.format("%s(%s)", locationManager.getDisplaySolutionText(), getString(R.string.string_sports)));
            return;
        } else {
            //设备静止
            setTextById(R.id.editText_State, StringFormatter.format("%s(%s)", locationManager.getDisplaySolutionText(), getString(R.string.string_still)));
        }
        // Stationary but without an RTK fixed solution: wait for further events.
        if (locationManager.getSolutionType() != GnssSolutionStatus.ST_RTK_FIX) {
            return;
        }
        //固定解，采集完成
        setTextById(R.id.editText_State, StringFormatter.format("%s(%s)", locationManager.getDisplaySolutionText(), getString(R.string.string_collected)));
        // Fixed and stationary: reception stops, Start returns to its first step and Save is
        // enabled. The fields keep the last values for saveResult.
        DataReceiver.getInstance(this).stop();
        setEnabledById(R.id.button_Start, true);
        setEnabledById(R.id.button_Save, true);
        setTextById(R.id.button_Start, getString(R.string.string_diastimeter_alignment));
        measurementStopped = false;
        isMeasuring = false;
    }

}
