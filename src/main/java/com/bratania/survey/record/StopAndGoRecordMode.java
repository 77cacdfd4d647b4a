/*
 * Stop-and-go recording mode that drives the receiver's own marker recording while averaging live
 * fixes. onRecordStart opens RecordPointActivity in a paused state. While paused, each onReset
 * polls the receiver record status until it reports 502; onSurveyStop then sends the marker start
 * and switches to collecting. Later resets add one fix each until the required count is reached,
 * when onStationChanged averages the points, stops or cancels the marker and posts a collected or
 * failed event. onRecordEnd sends the antenna height and marker names before saving.
 */
package com.bratania.survey.record;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.RecordConfig;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.CoordEventPoster;
import com.bratania.device.location.LocationManager2;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.StoreRecordMode;

import java.util.Locale;

public class StopAndGoRecordMode extends PointRecordBase {
    /**
     * Counts paused polls between receiver status queries.
     */
    int statusPollCount = 0;

    public StopAndGoRecordMode(Context context) {
        this.context = context;
        this.limits = RecordConfig.getInstance().getPointConfig();
    }

    @Override
    public PointRecordMode getRecordMode() {
        return PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO;
    }

    @Override
    public void onRecordStart() {
        limits = RecordConfig.getInstance().getPointConfig();
        loadPointNames();
        currentPoint = null;
        points.clear();

        RecordPoint rawPoint = LocationManager2.getInstance().buildRecord();

        // Without a fix the record screen is not opened and a toast is shown instead.
        if (rawPoint == null) {
            String msg = checkSolutionQuality(rawPoint);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }

        onRecordReady();

        // Clear the last status text and request a fresh status for the paused polling to read.
        ReceiverState.getInstance().gpsInfo.recordStatus.statusText = "";
        DeviceDataManager.getInstance().sendCommand("GET,DEVICE.RECORD.STATUS\r\n");
    }

    @Override
    public void onRecordReady() {
        Intent intent = new Intent();
        intent.setClass(context, RecordPointActivity.class);
        context.startActivity(intent);

        onSolutionChanged();
    }

    @Override
    public void onRecordEnd() {
        double dHeight = AntennaConfig.getInstance().getCorrectedHeight();
        // Height in metres is sent as whole millimetres, truncated: 1.8345 m becomes 1834.
        int intHeight = (int) (1000.0 * dHeight);
        String szHeight = StringFormatter.formatLocale(Locale.ENGLISH, "SET,DEVICE.ANT_HEIGHT,%d\r\n", intHeight);
        DeviceDataManager.getInstance().sendCommand(szHeight);

        String szCommand = StringFormatter.formatLocale(Locale.ENGLISH, "SET,DEVICE.RECORD.MARKER_INFO,%s|%s\r\n", getPointName(), getStationName());
        DeviceDataManager.getInstance().sendCommand(szCommand);

        // 保存打点数据
        saveRecord(false);
    }

    @Override
    public void onSolutionChanged() {
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE;
    }

    @Override
    public void onSurveyStop() {
        storeMode = StoreRecordMode.STORERECORD_MODE_CONTINUE_START;
        DeviceDataManager.getInstance().sendCommand("SET,DEVICE.RECORD.MARKER_START\r\n");
    }

    @Override
    public void onStationChanged() {
        // Switching to NULL before doing anything else makes repeat calls do nothing, so each
        // collection is closed and reported once.
        if (storeMode == StoreRecordMode.STORERECORD_MODE_NULL) {
            return;
        }

        storeMode = StoreRecordMode.STORERECORD_MODE_NULL;

        if (averageCurrentPoints()) {
            DeviceDataManager.getInstance().sendCommand("SET,DEVICE.RECORD.MARKER_STOP\r\n");

            String msg = "<" + getPointCount() + "/" + getRequiredCount() + ">" + LicenseManager.getLocalizedString(R.string.string_collected);
            CoordEventPoster.postPointRecord(2, msg, currentPoint);
        } else {
            DeviceDataManager.getInstance().sendCommand("SET,DEVICE.RECORD.MARKER_CANCEL\r\n");
            CoordEventPoster.postPointRecord(3, LicenseManager.getLocalizedString(R.string.dialog_message_collect_data_failed), currentPoint);
        }

    }

    @Override
    public void onReset() {
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE == storeMode) {
            // 定位计算状态
            // 实时获取坐标数据并更新粗略坐标的显示
            RecordPoint rawPoint = LocationManager2.getInstance().buildRecord();
            if (rawPoint == null) {
                return;
            }

            // 远程控制状态，采集准备
            int devicerecord = ReceiverState.getInstance().gpsInfo.recordStatus.statusCode;
            if (devicerecord == 502) {
                onSurveyStop();
            } else {
                // 远程控制状态，等待采集
                statusPollCount++;
                // Pre-incremented, so the status query goes out on every fourth paused poll.
                if (statusPollCount > 3) {
                    statusPollCount = 0;
                    DeviceDataManager.getInstance().sendCommand("GET,DEVICE.RECORD.STATUS\r\n");
                }

                // Positive status codes are passed on as type 1 events carrying the receiver's
                // status text.
                if (devicerecord > 0) {
                    CoordEventPoster.postPointRecord(1, ReceiverState.getInstance().gpsInfo.recordStatus.statusText, rawPoint);
                }
            }
        } else if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == storeMode) {
            // If the required count was already reached and no point has been produced yet, close
            // the collection instead of adding fixes.
            if (getPointCount() >= getRequiredCount() && currentPoint == null) {
                onStationChanged();
                return;
            }

            RecordPoint rawPoint = LocationManager2.getInstance().buildRecord();
            if (rawPoint == null) {
                return;
            } else {
                points.add(rawPoint);
            }

            String msg = "<" + getPointCount() + "/" + getRequiredCount() + ">" + LicenseManager.getLocalizedString(R.string.string_collecting);
            CoordEventPoster.postPointRecord(0, msg, rawPoint);

            // Close as soon as the count is met; the NULL mode set there makes the next reset add
            // nothing.
            if (getPointCount() >= getRequiredCount()) {
                onStationChanged();
                return;
            }
        }
    }
}
