/*
 * Handles each chunk of bytes read from the connector in a fixed order. Raw-command devices feed
 * CommandManager and ReceiverState; the external listener from setDataListener gets the bytes;
 * coordinate RTK processing runs unless the link is ExtendSource; and finally the GNSS parser
 * processes them. When parsing succeeds, the parser's latest GGA sentence is handed to
 * NtripClient.
 */
package com.bratania.device.data;

import com.bratania.cube.config.DeviceManager;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.cors.NtripClient;
import com.bratania.device.demo.IoDataListener;
import com.bratania.project.CoordinateSystemManager;

class RawDataCallback extends IoDataListener {

    final DeviceDataManager manager;

    RawDataCallback(DeviceDataManager dataManager) {
        manager = dataManager;
    }

    @Override
    public void onData(int length, byte[] bytes) {
        if (DeviceManager.getInstance().getDeviceType().usesRawCommands()) {
            CommandManager.getInstance().onReceivedBytes(bytes, length);
            ReceiverState.getInstance().handleBytes(length, bytes);
        }
        if (manager.dataListener != null) {
            manager.dataListener.onData(length, bytes);
        }

        if (ReceiverState.getInstance().gpsInfo.communicationConfig.type != DataLinkType.ExtendSource) {
            CoordinateSystemManager.getInstance().processRtk(bytes, length);
        }
        // 解析GPS数据,解析成功后将GGA语句交给差分客户端
        boolean ok = manager.parser.ProcessParse(bytes, length);
        if (ok) {
            NtripClient.getInstance().setGgaSentence(manager.parser.GetGnssDataGGA());
        }
    }
}
