/*
 * Drives point recording in landform mode. onRecordStart reloads the topo point limits and starts
 * recording, and onRecordReady opens the record screen for the work mode and arms storeMode. Each
 * onReset call then samples one position into points until the required count is reached. At that
 * point, or on a station change, onStationChanged averages the samples, posts the outcome and sets
 * storeMode back to NULL. While storeMode is NULL, sampling and averaging do nothing until it is
 * armed again.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;

import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.cube.config.ElectricConfig;
import com.bratania.cube.config.RecordConfig;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.device.location.LocationManager2;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;
import com.bratania.survey.electric.RecordPointDHActivity;
import com.bratania.survey.electric.RecordPointSWActivity;
import com.bratania.survey.electric.RecordPointTowerActivity;

/**
 * 功能描述：地形模式记录实现
 */
public class LandformRecorder extends PointRecordBase {

    public LandformRecorder(Context context)
    {
        this.context = context;
        limits = RecordConfig.getInstance().getTopoPointConfig();
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_LANDFORM;
    }

    @Override
    public void onRecordStart() {
        limits = RecordConfig.getInstance().getTopoPointConfig();
        startRecording();
    }

    /**
     * Picks the record screen by work mode. In electric survey mode, the survey type chosen in the
     * electric settings (0 major points, 1 line points) picks it; any other type returns without
     * opening a screen and leaves storeMode unchanged.
     */
    @Override
    public void onRecordReady() {
        Intent intent = new Intent();
        if(WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_ELECTRIC_SURVEY){  //电力勘测
            if (ElectricConfig.getInstance().getSurveyType() == 0) {  //电力勘测大号点
                intent.setClass(context, RecordPointDHActivity.class);
            } else if(ElectricConfig.getInstance().getSurveyType() == 1){  //电力勘测小号点
                intent.setClass(context, RecordPointSWActivity.class);
            } else {
                return;
            }
        } else {
            if(WorkModeManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_ELECTRIC_TOWER && ElectricConfig.getInstance().getEnabled()){
                intent.setClass(context, RecordPointTowerActivity.class);

            } else {
                intent.setClass(context, RecordPointActivity.class);
            }
        }

        context.startActivity(intent);

        // Arms sampling, since onReset only adds points while storeMode is CONTINUE_START.
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;

        // With autoRecord equal to 1, onStationChanged is called on the current PointRecordBase
        // instance right away.
        if (1 == limits.autoRecord) {
            PointRecordBase.getInstance().onStationChanged();
        }
    }

    @Override
    public void onRecordEnd() {
        saveRecord(recording);
    }

    @Override
    public void onSurveyStop() {
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }

    @Override
    public void onStationChanged() {
        // Makes averaging run once per armed session, so a repeated call while disarmed just
        // returns.
        if (storeMode == StoreRecordMode.STORERECORD_MODE_NULL) {
            return;
        }

        // Disarms before averaging, so onReset stops adding samples even when averaging fails.
        storeMode = StoreRecordMode.STORERECORD_MODE_NULL;
        boolean result = averageCurrentPoints();
        if (result) {
            // On success the event carries a count tag such as <5/5> built from getPointCount and
            // getRequiredCount. On failure it carries the failure message instead.
            CoordEventPoster.postPointRecord(2, "<" + this.getPointCount() + "/" + this.getRequiredCount() + ">" + LicenseManager.getLocalizedString(R.string.string_collected), this.currentPoint);
        } else {
            CoordEventPoster.postPointRecord(3, LicenseManager.getLocalizedString(R.string.dialog_message_collect_data_failed), this.currentPoint);
        }
    }

    @Override
    public void onSolutionChanged() {

    }

    @Override
    public void onReset()     {
        // Samples only while armed by onRecordReady or onSurveyStop.
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode){
            return;
        }

        // The required count is already met but currentPoint is still null, so this averages now
        // instead of sampling again.
        if (this.getPointCount() >= this.getRequiredCount() && this.currentPoint == null) {
            onStationChanged();
            return;
        }

        RecordPoint record = LocationManager2.getInstance().buildRecord();
        String error = checkSolutionQuality(record);
        // A non-empty error from the quality check rejects the fix. Kind 1 is posted with the
        // count tag and the error, and the sample is not stored.
        if (error != null && !error.isEmpty())     {
            CoordEventPoster.postPointRecord(1, "<" + this.getPointCount() + "/" + this.getRequiredCount() + "> " + error, record);
            return;
        }

        this.points.add(record);
        CoordEventPoster.postPointRecord(0, "<" + this.getPointCount() + "/" + this.getRequiredCount() + ">" + LicenseManager.getLocalizedString(R.string.string_collecting), record);
        // For example, with a required count of 3, the third accepted sample posts kind 0 tagged
        // <3/3> and then triggers averaging.
        if (this.getPointCount() >= this.getRequiredCount()) {
            onStationChanged();
        }
    }

}
