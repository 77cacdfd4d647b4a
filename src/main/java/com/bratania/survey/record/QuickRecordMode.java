/*
 * Quick point recording mode: it loads the fast-point limits, starts recording and saves as soon
 * as a single point is available, without averaging. Its solution, stop, station and reset hooks
 * do nothing.
 */
package com.bratania.survey.record;

import android.content.Context;

import com.bratania.cube.config.RecordConfig;
import com.bratania.survey.PointRecordMode;

public class QuickRecordMode extends PointRecordBase {

    public QuickRecordMode(Context context) {
        this.context = context;
        this.limits = RecordConfig.getInstance().getFastPointConfig();
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_QUICK;
    }

    @Override
    public void onSolutionChanged() {

    }

    @Override
    public void onSurveyStop() {

    }

    @Override
    public void onStationChanged() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRecordStart() {
        // Limits are re-read at each start so config changes made after construction apply.
        limits = RecordConfig.getInstance().getFastPointConfig();
        startRecording();
    }

    @Override
    public void onRecordReady() {
        // Only exactly one collected point triggers a save; zero or several points leave the mode
        // waiting.
        if (points.size() == 1) {

            currentPoint = points.get(0);
            onRecordEnd();
        } else
            return;
    }

    @Override
    public void onRecordEnd() {
        saveRecord(false);
    }
}
