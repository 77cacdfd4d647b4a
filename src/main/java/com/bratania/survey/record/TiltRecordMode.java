/*
 * Tilt recording mode that feeds RecordTiltPointActivity. onRecordStart, allowed only while idle
 * with a valid location, clears the points and opens that screen; the screen's onSurveyStop call
 * resets the counters and switches to collecting. Each onReset then waits limits.waitCount polls,
 * checks fix quality and keeps only fixes the pose data marks stationary, posting progress events
 * 10, 11, 1 and 0. When the required count is reached, onStationChanged averages the fixes and
 * posts 2 on success or 3 on failure.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.RecordConfig;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.device.location.LocationManager2;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;

import java.util.Locale;

public class TiltRecordMode extends PointRecordBase {


    /**
     * Resets counted since onSurveyStop; drives the wait countdown.
     */
    private int pollCount = 0;

    public TiltRecordMode(Context context) {
        this.context = context;
        this.limits = RecordConfig.getInstance().getTiltPointConfig();
    }


    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_TILT;
    }

    @Override
    public void onRecordStart() {
        // A start is ignored while a collection is paused or running.
        if (StoreRecordMode.STORERECORD_MODE_NULL != storeMode) {
            return;
        }

        if (!LocationManager2.getInstance().isValid()) {
            String msg = LicenseManager.getLocalizedString(R.string.toast_no_gps_data);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }

        limits = RecordConfig.getInstance().getTiltPointConfig();
        loadPointNames();

        onRecordReady();
    }

    @Override
    public void onRecordReady() {
        currentPoint = null;
        points.clear();
        Intent intent = new Intent();
        intent.setClass(context, RecordTiltPointActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onReset() {

        // Outside collection an empty type 10 event is posted on every reset, which the tilt
        // screen uses to redraw and blank the pending slot's label.
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START != storeMode) {
            CoordEventPoster.postPointRecord(10, "", null);
            return;
        }

        if (getPointCount() >= getRequiredCount() && currentPoint == null) {
            onStationChanged();
            return;
        }

        // With waitCount 3, the first two resets post 11 with 2 and then 1 remaining, and every
        // reset from the third on records; pollCount is cleared only by onSurveyStop.
        if (++pollCount < limits.waitCount) {
            String msg = StringFormatter.formatLocale(Locale.CHINESE,
                    LicenseManager.getLocalizedString(R.string.SYS_STATIC_PENDING_REC) + "...%d", limits.waitCount - pollCount);
            CoordEventPoster.postPointRecord(11, msg, null);
            return;
        }

        RecordPoint rawPoint = LocationManager2.getInstance().buildRecord();

        // A non-empty quality message blocks recording and is shown as a type 1 event with the
        // current count.
        String msg = checkSolutionQuality(rawPoint);

        if (msg != null && !msg.isEmpty()) {
            CoordEventPoster.postPointRecord(1, "<" + getPointCount() + "/" + getRequiredCount() + "> " + msg, rawPoint);
            return;
        }

        // Incline is truncated to whole degrees for the message.
        int incline = (int) rawPoint.getPoseData().getDInclineAngle();
        // Moving fixes are reported but not kept; only stationary ones count toward the required
        // total.
        if (!rawPoint.getPoseData().getBIsStationary()) {
            msg = "<" + getPointCount() + "/" + getRequiredCount() + ">" + rawPoint.getSolutionText()
                    + ",[" + LicenseManager.getLocalizedString(R.string.string_sports) + "," + incline + "]";


            CoordEventPoster.postPointRecord(1, msg, rawPoint);
            return;
        } else {
            points.add(rawPoint);

            msg = "<" + getPointCount() + "/" + getRequiredCount() + ">" + rawPoint.getSolutionText()
                    + ",[" + LicenseManager.getLocalizedString(R.string.string_still) + "," + incline + "]";

            CoordEventPoster.postPointRecord(0, msg, rawPoint);
        }

        if (getPointCount() >= getRequiredCount()) {
            onStationChanged();
            return;
        }
    }

    @Override
    public void onSurveyStop() {
        currentPoint = null;
        points.clear();
        pollCount = 0;
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
    }

    @Override
    public void onStationChanged() {
        if (storeMode == StoreRecordMode.STORERECORD_MODE_NULL) {
            return;
        }
        // Switching to NULL first makes repeat calls do nothing, so one result is posted per
        // collection.
        storeMode = StoreRecordMode.STORERECORD_MODE_NULL;

        if (averageCurrentPoints()) {
            String msg = "<" + getPointCount() + "/" + getRequiredCount() + ">" + LicenseManager.getLocalizedString(R.string.string_collected);
            CoordEventPoster.postPointRecord(2, msg, currentPoint);
        } else {
            CoordEventPoster.postPointRecord(3, LicenseManager.getLocalizedString(R.string.dialog_message_collect_data_failed), currentPoint);
        }
    }

    @Override
    public void onSolutionChanged() {
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
    }

    @Override
    public void onRecordEnd() {
        // 保存打点数据
        saveRecord(false);
    }
}
