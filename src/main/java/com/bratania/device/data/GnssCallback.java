/*
 * Receives the parser's decoded output for DeviceDataManager and passes it on to LocationManager2,
 * command handling, prompts and speech. Location, reference station, pose, satellite and
 * parsed-reply updates are written while holding LocationManager2.LOCK_KEY. A location fix also
 * drives the mock system location, a one-shot central meridian check, a rover base prompt and
 * spoken fix-mode changes, and reference station updates can raise a base-change alert. Text
 * replies go to CommandManager and are decoded into a 3x3 GEVCV matrix or a GELBD solution state.
 */
package com.bratania.device.data;

import android.os.Message;

import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssLocationData;
import com.pellatec.parse.GnssOutputListener;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.RtkCommandNode;
import com.pellatec.parse.RtkCommandType;
import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.config.GevcvInfo;
import com.bratania.device.event.EventPoster;
import com.bratania.device.location.LocationManager2;
import com.bratania.device.location.SolutionState;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.survey.ScFeature;
import com.bratania.survey.SurveyMessageManager;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.speech.SpeechAnnouncer;

class GnssCallback extends GnssOutputListener {

    final DeviceDataManager manager;

    GnssCallback(DeviceDataManager dataManager) {
        manager = dataManager;
    }

    @Override
    public void OnRtkRespondBack(boolean success, RtkCommandType nType, RtkCommandNode picParaQueue, String lastCommand) {

    }

    @Override
    public void OnGnssLocationCallBack(GnssLocationData locationData) {
        if (!manager.isTimeValid(locationData.getDatatime())) {
            return;
        }
        try {
            // The location update, record reset, reset event, mock location and meridian check all
            // run while LOCK_KEY is held.
            synchronized (LocationManager2.LOCK_KEY) {
                LocationManager2.getInstance().updateFromLocation(locationData);
                if (PointRecordBase.getInstance() != null) {
                    PointRecordBase.getInstance().onReset();
                }
                EventPoster.postReset();
                manager.mockLocation(locationData);
                checkCentralMeridian(locationData);
            }
            // The base prompt applies only in rover mode with roverPrompt on. With base id 4715,
            // station id 3000 and an active link, it fires once when the differential age reaches
            // 30; any other combination sets the latch again.
            if (ReceiverMode.Rover == ReceiverState.getInstance().gpsInfo.mode && manager.roverPrompt) {
                int base = LocationManager2.getInstance().getNBaseId();
                int stationId = ReceiverState.getInstance().satelliteInfo.stationId;
                boolean configured = ReceiverState.getInstance().gpsInfo.communicationConfig.active;
                if (base == 4715 && stationId == 3000 && configured) {
                    if (manager.basePromptPending && LocationManager2.getInstance().getAgeOfDiff() >= 30) {
                        SurveyMessageManager.getInstance().dispatchStakeout(100);
                        String prompt = "\r\n\r\n\r\n" + LicenseManager.getLocalizedString(R.string.string_prompt_start_artk) + "\r\n\r\n\r\n";
                        EventPoster.postAddress(prompt);
                        manager.basePromptPending = false;
                    }
                } else {
                    manager.basePromptPending = true;
                }
            }
            // 播报定位模式
            String newFixStatus = LocationManager2.getInstance().getDisplaySolutionText();
            // Compared ignoring case; a changed text is stored and announced after a delay of 500,
            // so the same text is not repeated.
            if (!newFixStatus.equalsIgnoreCase(DeviceDataManager.lastFixStatus)) {
                DeviceDataManager.lastFixStatus = newFixStatus;
                SurveyMessageManager.postDelayedTextMessage(ScFeature.scGNSSFix, 500, newFixStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only for local coordinate systems while parseEnabled is on and ignoreLocalCheck is off,
     * with a nonzero longitude and an empty command queue. It clears parseEnabled before anything
     * else, so it runs once until ConnectCallback turns the flag on again at the next open result.
     */
    private void checkCentralMeridian(GnssLocationData locationData) {
        if (ProjectManager.getInstance().getCoordinateSystemType() != CoordinateSystemType.SYSTEM_TYPE_LOCAL) {
            return;
        }
        if (!manager.parseEnabled || manager.ignoreLocalCheck) {
            return;
        }
        if (Math.abs(locationData.getLongitude()) < 0.0001) {
            return;
        }
        if (CommandManager.getInstance().getQueueSize() > 0) {
            return;
        }
        // 进行检查，不用再次进入
        manager.parseEnabled = false;
        // Date-limited projects get only the expiry check. Message 0 is sent when the date is out
        // of range and the limit is cleared so the dialog is not shown again; the meridian check
        // is skipped either way.
        if (ProjectManager.getInstance().isDateLimited()) {
            GnssDataTime datatime = locationData.getDatatime();
            boolean flag = CoordinateSystemManager.getInstance().isValidUntil(datatime.getYear(), datatime.getMonth(), datatime.getDay());
            if (!flag) {
                Message msg = new Message();
                msg.what = 0;
                if (manager.messageHandler != null)
                    manager.messageHandler.sendMessage(msg);
                ProjectManager.getInstance().setDateLimited(false);
            }
            manager.parseEnabled = false;
            return;
        }
        double onsiteCM;
        double longitude_01 = locationData.getLongitude();
        // 计算位置中央子午线
        if (longitude_01 > 0.0001) {
            // Rounds to the nearest multiple of 3 degrees: 116.4 gives (int)(38.8 + 0.5) * 3 =
            // 117, and -75.2 gives (int)(-25.07 - 0.5) * 3 = -75, because the cast truncates
            // toward zero.
            onsiteCM = (int) (longitude_01 / 3 + 0.5) * 3;
        } else {
            onsiteCM = (int) (longitude_01 / 3 - 0.5) * 3;
        }
        // 检测中央子午线设置是否正常
        double projectCM = CoordinateSystemManager.getInstance().getProjectPar().getDCentralMeridian();
        // Only a gap above 6 degrees prompts. A project meridian of 111 against 117 differs by
        // exactly 6 and passes, while 108 gives 9 and sends message 1 for Gauss, UTM or transverse
        // Mercator projections.
        if (Math.abs(projectCM - onsiteCM) > 6) {
            int type = CoordinateSystemManager.getInstance().getProjectPar().getNType();
            // 是高斯类型提醒修改中央子午线
            if (CoordinateSystem_ProjectType.ProjectType_GAUSS.swigValue() == type//
                    || CoordinateSystem_ProjectType.PRJ_UTM.swigValue() == type//
                    || CoordinateSystem_ProjectType.PRJ_TRANSVERSE_MERCATOR.swigValue() == type) {
                Message msg = new Message();
                msg.what = 1;
                if (manager.messageHandler != null)
                    manager.messageHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void OnGnssRefStationCallBack(GnssRefStationData refStation) {

        synchronized (LocationManager2.LOCK_KEY) {
            // The baseline copy is replaced when none exists, or when only the id changed and the
            // position matches within 0.000001 degrees and 0.01 in altitude. A station with a new
            // id at the same spot therefore raises no alert.
            if (manager.refStation == null ||
                    (manager.refStation.getId() != refStation.getId()
                            && Math.abs(refStation.getLatitude() - manager.refStation.getLatitude()) <= 0.000001
                            && Math.abs(refStation.getLongitude() - manager.refStation.getLongitude()) <= 0.000001
                            && Math.abs(refStation.getAltitude() - manager.refStation.getAltitude()) <= 0.01)) {
                manager.refStation = new GnssRefStationData();
                manager.refStation.setAltitude(refStation.getAltitude());
                manager.refStation.setDiffType(refStation.getDiffType());
                manager.refStation.setId(refStation.getId());
                manager.refStation.setLatitude(refStation.getLatitude());
                manager.refStation.setLongitude(refStation.getLongitude());
            }
            // LocationManager2 gets the incoming station whether or not the baseline changed.
            LocationManager2.getInstance().setRefStation(refStation);

            // Base-change alerts need rover mode, roverPrompt and a device type with the alert
            // enabled.
            if (!(ReceiverMode.Rover == ReceiverState.getInstance().gpsInfo.mode && manager.roverPrompt && DeviceManager.getInstance().getDeviceType().isBaseChangeAlertEnabled())) {
                return;
            }
            // By Java operator precedence, the alert fires when the baseline id is not 4715 and
            // latitude or longitude moved more than 0.000001 degrees, or when altitude moved more
            // than 0.01 whatever the id.
            if (manager.refStation.getId() != 4715 && (Math.abs(refStation.getLatitude() - manager.refStation.getLatitude()) > 0.000001 ||
                    Math.abs(refStation.getLongitude() - manager.refStation.getLongitude()) > 0.000001) || Math.abs(refStation.getAltitude() - manager.refStation.getAltitude()) > 0.01) {
                String prompt = StringFormatter.format(LicenseManager.getLocalizedString(R.string.toast_base_change),//
                        manager.refStation.getId(),//
                        NumberParser.parseDouble(AngleConverter.formatAngle(manager.refStation.getLatitude(), 0, 6)),//
                        NumberParser.parseDouble(AngleConverter.formatAngle(manager.refStation.getLongitude(), 0, 6)),//
                        manager.refStation.getAltitude(),//
                        refStation.getId(),//
                        NumberParser.parseDouble(AngleConverter.formatAngle(refStation.getLatitude(), 0, 6)),//
                        NumberParser.parseDouble(AngleConverter.formatAngle(refStation.getLongitude(), 0, 6)),//
                        refStation.getAltitude(),//
                        NumberParser.distance(manager.refStation.getLatitude(), manager.refStation.getLongitude(), manager.refStation.getAltitude(), refStation.getLatitude(), refStation.getLongitude(), refStation.getAltitude()));
                // After the alert, the baseline takes on the new station, so the same change is
                // reported once.
                manager.refStation.setAltitude(refStation.getAltitude());
                manager.refStation.setDiffType(refStation.getDiffType());
                manager.refStation.setId(refStation.getId());
                manager.refStation.setLatitude(refStation.getLatitude());
                manager.refStation.setLongitude(refStation.getLongitude());
                EventPoster.postAddress(prompt);
                SpeechAnnouncer.announceResource(ScFeature.scGNSSOther, R.string.tts_basechangedetected);
            }
        }
    }

    @Override
    public void OnGnssPoseSensorCallBack(GnssPoseSensorData poseData) {
        synchronized (LocationManager2.LOCK_KEY) {
            LocationManager2.getInstance().setPoseData(poseData);
        }
    }

    @Override
    public void OnGnssSateInfoBack(GnssSateInfoList sateInfoList) {
        synchronized (LocationManager2.LOCK_KEY) {
            LocationManager2.getInstance().setSatInfoList(sateInfoList);
        }
    }

    @Override
    public void OnRtkRespondBack(String sentence) {
        // Every reply line goes to CommandManager first; GEVCV or GELBD lines are then decoded as
        // well.
        CommandManager.getInstance().handleLine(sentence);
        if (sentence.contains("@GEVCV")) {
            parseGevcv(sentence);
        } else if (sentence.contains("@GELBD")) {
            parseGelbd(sentence);
        }
    }

    public void parseGevcv(String sentence) {
        int maxLength = 10;
        String[] items = new String[maxLength];
        String[] temp = sentence.split(",|\\*");
        int count = 0;
        for (String s : temp) {
            if (count >= maxLength) {
                break;
            }
            items[count] = s;
            ++count;
        }
        if (count < maxLength) {
            return;
        }
        GevcvInfo info = new GevcvInfo();
        info.xx = NumberParser.parseDouble(items[1]);
        info.xy = NumberParser.parseDouble(items[2]);
        info.xz = NumberParser.parseDouble(items[3]);
        info.yx = NumberParser.parseDouble(items[4]);
        info.yy = NumberParser.parseDouble(items[5]);
        info.yz = NumberParser.parseDouble(items[6]);
        info.zx = NumberParser.parseDouble(items[7]);
        info.zy = NumberParser.parseDouble(items[8]);
        info.zz = NumberParser.parseDouble(items[9]);
        // The info is stored as valid with status 0.
        info.valid = true;
        info.status = 0;
        synchronized (LocationManager2.LOCK_KEY) {
            LocationManager2.getInstance().setExtraInfo(info);
        }
    }

    /**
     * Uses the same comma or '*' split and needs at least 7 tokens. Fields 1 to 7 become accuracy,
     * label, state code, solution index, satellite count, unset index and flags; 0 is passed as
     * the fallback value, except 9999 for the unset index.
     */
    public void parseGelbd(String sentence) {
        int maxItemCount = 10;
        String[] items = new String[maxItemCount];
        String[] temp = sentence.split(",|\\*");
        int count = 0;
        for (String s : temp) {
            if (count >= maxItemCount) {
                break;
            }
            items[count] = s;
            ++count;
        }
        if (count < 7) {
            return;
        }
        try {
            SolutionState shared = new SolutionState();
            shared.accuracy = NumberParser.parseDouble(items[1]);
            shared.label = items[2];
            shared.stateCode = NumberParser.parseInt(items[3], 0);
            shared.solutionIndex = NumberParser.parseInt(items[4], 0);
            shared.satelliteCount = NumberParser.parseInt(items[5], 0);
            shared.unsetIndex = NumberParser.parseInt(items[6], 9999);
            shared.flags = NumberParser.parseInt(items[7], 0);
            synchronized (LocationManager2.LOCK_KEY) {
                LocationManager2.getInstance();
                // The state is stored through the static setter while LOCK_KEY is held.
                LocationManager2.setSharedState(shared);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
