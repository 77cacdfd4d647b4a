package com.bratania.device.data;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Bluetooth LE serial utility service: a GATT link with a heartbeat characteristic and a data
 * line characteristic. BleGattCallback drives its setup and replies, DataSender writes the queued
 * payloads on the data line, ServiceBinder hands the service to a bound client. Only the members
 * those classes use are here; nothing in the app binds the service or connects it, so the
 * characteristic UUIDs and the link stay unset.
 */
public class ACSUtilityService extends Service {

    static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    UUID dataLineUuid;
    UUID heartBeatUuid;
    /** The characteristic whose notification the delayed setup step turns on (the data line). */
    UUID pendingItem;

    final Handler handler = new Handler(Looper.getMainLooper());
    BluetoothGatt bluetoothGatt;
    BluetoothDevice currentDevice;
    int connectionState;

    boolean writingHeartBeat;
    DataSender workerThread;
    /** Data line writes acknowledged and not yet judged by the worker. */
    int ackCount;
    int dataCount;
    final ArrayList<byte[]> dataList = new ArrayList<byte[]>();

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    static void setWritingHeartBeat(ACSUtilityService service, boolean writing) {
        service.writingHeartBeat = writing;
    }

    static void setAckCount(ACSUtilityService service, int count) {
        service.ackCount = count;
    }

    static void setDataCount(ACSUtilityService service, int count) {
        service.dataCount = count;
    }

    static void setConnectionState(ACSUtilityService service, int state) {
        service.connectionState = state;
    }

    static void setCurrentDevice(ACSUtilityService service, BluetoothDevice device) {
        service.currentDevice = device;
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID uuid) {
        if (bluetoothGatt == null || uuid == null)
            return null;
        for (BluetoothGattService s : bluetoothGatt.getServices()) {
            BluetoothGattCharacteristic c = s.getCharacteristic(uuid);
            if (c != null)
                return c;
        }
        return null;
    }

    /** Turns on notification of a characteristic; its descriptor write ends in onDescriptorWrite. */
    boolean enableNotification(UUID uuid) {
        BluetoothGattCharacteristic c = findCharacteristic(uuid);
        if (c == null || !bluetoothGatt.setCharacteristicNotification(c, true))
            return false;
        BluetoothGattDescriptor d = c.getDescriptor(clientConfigUuid);
        if (d == null)
            return false;
        d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return bluetoothGatt.writeDescriptor(d);
    }

    void refresh(UUID uuid) {
        enableNotification(uuid);
    }

    /** Writes one payload on the data line; the write's completion comes to BleGattCallback. */
    boolean sendData(byte[] data) {
        BluetoothGattCharacteristic c = findCharacteristic(dataLineUuid);
        if (c == null)
            return false;
        writingHeartBeat = false;
        c.setValue(data);
        return bluetoothGatt.writeCharacteristic(c);
    }

    void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }
}
