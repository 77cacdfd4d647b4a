/*
 * Turns the integer messages posted to DeviceDataManager's handler into UI actions on the main
 * activity from LicenseManager. Codes 0 and 1 come from GnssCallback's central meridian check: 0
 * shows the expired-date dialog, and 1 opens the project parameters for editing. Code 3 comes from
 * ConnectCallback and shows a connection-failure toast. Code 2, a successful open, builds the
 * device's command list; when the list has entries, it is queued in CommandManager and
 * CommandSendActivity is started. Other codes do nothing.
 */
package com.bratania.device.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bratania.base.LicenseManager;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.cors.NtripClient;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.DeviceConfig;
import com.bratania.device.config.ReceiverMode;
import com.bratania.setting.coordsystem.ProjectParameterActivity;

import java.util.ArrayList;

/**
 * 处理设备数据管理器发出的消息
 */
class DeviceMessageHandler extends Handler {

    final DeviceDataManager manager;

    DeviceMessageHandler(DeviceDataManager dataManager) {
        manager = dataManager;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity parent = LicenseManager.getMainActivity();
        switch (msg.what) {
            case 0:
                manager.showDateExpiredDialog();
                break;
            case 1: {
                manager.showToast(R.string.toast_setting_central_meridian);
                Intent projectSettingIntent = new Intent();
                projectSettingIntent.putExtra("EditProjectParameter", true);
                projectSettingIntent.setClass(parent, ProjectParameterActivity.class);
                // The EditProjectParameter extra is passed as true, so the parameter screen opens
                // for editing.
                parent.startActivity(projectSettingIntent);
                break;
            }
            case 3: {
                manager.showToast(R.string.toast_connection_failed);
                break;
            }
            case 2: {
                // 内置GPS时不下载配置文件
                if (manager.getConnectType() != ConnectionType.INTERNALGPS) {
                    // loadComplete becomes loadDeviceList's remote flag; it is false only when the
                    // communication config is neither enabled nor active.
                    boolean loadComplete = true;
                    if (!AppSession.getInstance().getReceiverConfig().communicationConfig.enabled
                            && !AppSession.getInstance().getReceiverConfig().communicationConfig.active) {
                        loadComplete = false;
                    }
                    if (DeviceManager.getInstance().getDeviceType().usesCommandQueue()) {
                        // Once the configuration is loaded, ReceiverState gets a DeviceConfig
                        // built from the session's receiver config before any commands are built.
                        if (AppSession.getInstance().isConfigLoaded()) {
                            ReceiverState.getInstance().gpsInfo = new DeviceConfig(AppSession.getInstance().getReceiverConfig());
                            if (DataLinkType.ExtendSource == ReceiverState.getInstance().gpsInfo.communicationConfig.type
                                    && ReceiverMode.Rover == ReceiverState.getInstance().gpsInfo.mode) {
                                // A rover on an ExtendSource data link has NTRIP auto reconnect
                                // turned off.
                                NtripClient.getInstance().setAutoReconnect(false);
                            }
                        }
                        manager.initByteMap();
                    }
                    ArrayList commList = manager.loadDeviceList(loadComplete);
                    // A null or empty list starts nothing.
                    if (commList != null
                            && commList.size() > 0) {
                        CommandManager.getInstance().setCommandQueue(commList);
                        Intent commIntent = new Intent();
                        commIntent.setClass(parent, CommandSendActivity.class);
                        parent.startActivity(commIntent);
                    }
                }
                break;
            }
        }
    }
}
