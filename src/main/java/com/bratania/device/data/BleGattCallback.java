/*
 * Turns Bluetooth GATT events into numbered messages on the owning service's handler and drives
 * the link setup. A connect starts service discovery, and discovery enables notification on the
 * heartbeat characteristic. When that descriptor write completes, a UtilityRunnable is posted for
 * 2000 ms later. A descriptor write on the data line clears the heartbeat-writing flag and posts
 * message 4. Heartbeat notifications are answered by writing one byte back. Completed data-line
 * writes pass their status to the service's worker thread and wake it. All state lives on the
 * shared service and is changed through its static setters.
 */
package com.bratania.device.data;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Message;

/**
 * 底层蓝牙通讯回调
 *
 */
class BleGattCallback extends BluetoothGattCallback {

    /**
     * The service whose handler receives every message built here and whose fields hold the UUIDs,
     * flags, GATT handle and worker thread these callbacks use.
     */
    final ACSUtilityService service;

    BleGattCallback(ACSUtilityService service) {
        this.service = service;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        // Notification event when the device send data to us
        Message message = null;

        byte[] communication = characteristic.getValue();

        AppLog.logDebug("ACSUtilityService", "onCharacteristicChanged");

        if (characteristic.getUuid().equals(this.service.dataLineUuid)) {
            // this is the data line response

            AppLog.logDebug("ACSUtilityService", "data line : length = " + communication.length);

            // 5: new data package available
            message = this.service.handler.obtainMessage(5);
            Bundle b = new Bundle();
            // The payload travels in the message bundle under the key EXTRA_DATA, read again from
            // the characteristic rather than taken from the local copy.
            b.putByteArray("EXTRA_DATA", characteristic.getValue());
            message.setData(b);
        } else if (characteristic.getUuid().equals(this.service.heartBeatUuid)) {
            // this is the connection heart beat
            AppLog.logDebug("ACSUtilityService", "heart beat package write back ");
            // 7: heart beat response
            message = this.service.handler.obtainMessage(7);
            // The heartbeat is answered on the same characteristic through the service's GATT
            // handle, and the write completes later in onCharacteristicWrite.
            characteristic.setValue(new byte[]{0x05});
            this.service.bluetoothGatt.writeCharacteristic(characteristic);
        }

        message.sendToTarget();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        AppLog.logDebug("ACSUtilityService", "onCharacteristicWrite");

        // The writingHeartBeat flag decides which kind of write completed: heartbeat completions
        // count only while it is set, and data-line completions only while it is clear. Any other
        // pairing is ignored.
        if (this.service.writingHeartBeat && characteristic.getUuid().equals(this.service.heartBeatUuid)) {
            // if its a heart beat response write
            AppLog.logInfo("ACSUtilityService", "data has written!");
            ACSUtilityService.setWritingHeartBeat(this.service, false);
            this.service.handler.obtainMessage(4).sendToTarget();

        } else if (!this.service.writingHeartBeat && characteristic.getUuid().equals(this.service.dataLineUuid)) {
            // if this is the writes from the workerThread
            if (this.service.workerThread == null) {
                AppLog.logError("ACSUtilityService", "workerThread is null");
            } else {
                // Status 0 is GATT_SUCCESS, so a success maps to write result 1 and any failure
                // maps to 0.
                if (status == 0) {
                    this.service.workerThread.setWriteResult(1);
                } else {
                    this.service.workerThread.setWriteResult(0);
                }
                // notify must be called while holding the worker thread's monitor. ackCount is
                // raised inside the same block, so it is updated before the woken thread can take
                // the monitor.
                synchronized (this.service.workerThread) {
                    AppLog.logDebug("ACSUtilityService", "notify workerThread");
                    ACSUtilityService.setAckCount(this.service, this.service.ackCount + 1);
                    this.service.workerThread.notify();
                }
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

        Message message = null;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            ACSUtilityService.setConnectionState(this.service, BluetoothProfile.STATE_CONNECTED);
            // 1: connected
            message = this.service.handler.obtainMessage(1);
            // Attempts to discover services after successful connection.
            AppLog.logInfo("ACSUtilityService", "Connected to GATT server.");
            // discoverServices only starts the search; its boolean is logged, and the outcome
            // arrives in onServicesDiscovered.
            AppLog.logInfo("ACSUtilityService", "Attempting to start service discovery:" + this.service.bluetoothGatt.discoverServices());

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            ACSUtilityService.setConnectionState(this.service, BluetoothProfile.STATE_DISCONNECTED);
            AppLog.logInfo("ACSUtilityService", "Disconnected from GATT server.");

            // The service is closed before message 2 is sent and before the current device is
            // cleared.
            this.service.close();

            // 2: disconnected
            message = this.service.handler.obtainMessage(2);

            ACSUtilityService.setCurrentDevice(this.service, null);
        }

        message.sendToTarget();
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // called back from the notification enable/disable by service

        super.onDescriptorWrite(gatt, descriptor, status);

        AppLog.logInfo("ACSUtilityService", "onDescriptorWrite");

        int statusInt = status;
        // Success is only logged; the branches below run whatever the status.
        if (statusInt == BluetoothGatt.GATT_SUCCESS) {
            AppLog.logInfo("ACSUtilityService", descriptor.getCharacteristic().getUuid() + " Notification Enabled");
        }

        // Enabling the data line is the last setup step, so the flag is reset and message 4 is
        // posted.
        if (descriptor.getCharacteristic().getUuid().equals(this.service.dataLineUuid)) {
            ACSUtilityService.setWritingHeartBeat(this.service, false);
            this.service.handler.obtainMessage(4).sendToTarget();
        } else if (descriptor.getCharacteristic().getUuid().equals(this.service.heartBeatUuid)) {
            // The heartbeat descriptor is written first, from onServicesDiscovered. The next step
            // is deferred 2000 ms on the service handler through a UtilityRunnable that receives
            // this callback.
            AppLog.logInfo("ACSUtilityService", "Starting enable DATA Line Notificaiton");
            // Post a delay of 2000ms to listen to the data communication line
            this.service.handler.postDelayed(new UtilityRunnable(this), 2000);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        AppLog.logInfo("ACSUtilityService", "Starting enable DATA Line Notificaiton");

        // The discovery status is not checked, and only the heartbeat notification is enabled
        // here.
        this.service.enableNotification(this.service.heartBeatUuid);
    }
}
