/*
 * Drives the device screens against the demo receiver and checks what each one shows or sends. The
 * screens covered are connection, the debug console, receiver state, base antenna editing, device
 * information, reset and the Bluetooth LE distance meter. Most tests first reach the demo receiver
 * through connectDemo from DeviceJobBase, then open a screen, act on its views and wait for the
 * result. The app's managers are singletons, so state set here stays for later tests unless it is
 * put back, as the internal GPS test and the @After method do.
 */
package com.bratania.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.DeviceType;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.demo.DemoDevice;
import com.bratania.device.rtk_setting.DeviceInformationActivity;
import com.bratania.project.ProjectManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

/** Device menu: connect, debug console, receiver state, device information, reset. */
public class DeviceScreensTest extends DeviceJobBase {

    /**
     * Runs after every test. It resets the shared unit setting to 0, so the feet setting (1)
     * chosen by the base antenna test does not carry over to tests that read lengths.
     */
    @After
    public void metres() {
        AppContext.getInstance().setUnit(0);
    }

    @Test
    public void connectScreenConnectsTheDemoReceiverAndQueriesIt() throws Exception {
        DeviceConnectActivity screen = open(DeviceConnectActivity.class);   // Device > Communication
        ViewGroup modes = screen.findViewById(R.id.activity_device_connect_geo_radiogroup_mode);
        // Finds the radio button by its shown label rather than by position. If no label matches,
        // nothing is clicked and the connection uses whatever type was set before.
        for (int i = 0; i < modes.getChildCount(); i++)
            if (screen.getString(R.string.radiobutton_device_connect_type_demo).equals(((TextView) modes.getChildAt(i)).getText()))
                modes.getChildAt(i).performClick();
        screen.findViewById(R.id.button_connect).performClick();

        // Waits until the connect state reaches SUCCESS. The assertion that follows checks that
        // the screen saved the demo type as the flag element of the app's GPS config file.
        waitFor(() -> DeviceDataManager.getInstance().getConnectState() == ConnectState.SUCCESS);
        String cfg = new String(Files.readAllBytes(new File(ProjectManager.getInstance().getAppConfigDir(), "configure_GPS.cfg").toPath()));
        assertTrue(cfg, cfg.contains("<flag>" + ConnectionType.DEMO.getCode() + "</flag>"));
        // once connected the program sends its initial query through the command screen
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        sendQueue(main);
        // S321 is the model the demo receiver reports. It appears in the receiver state only once
        // the initial query's reply has been parsed.
        waitFor(() -> "S321".equals(ReceiverState.getInstance().satelliteInfo.model));
        // After a successful connection the same button acts as Disconnect, so its label must have
        // changed.
        assertEquals(screen.getString(R.string.button_disconnect),
                ((TextView) screen.findViewById(R.id.button_connect)).getText().toString());
    }

    @Test
    public void internalGpsTurnedOffThenDisconnectedIsNoLongerListenedTo() throws Exception {
        // With the GPS device type, the first radio button is the internal GPS choice. Child 0 is
        // clicked on that basis, and the assertion two lines down confirms it.
        DeviceManager.getInstance().setDeviceType(DeviceType.TYPE_GPS);   // the phone's own GPS
        ShadowLocationManager gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        try {
            DeviceConnectActivity screen = open(DeviceConnectActivity.class);
            ((ViewGroup) screen.findViewById(R.id.activity_device_connect_geo_radiogroup_mode)).getChildAt(0).performClick();
            assertEquals(ConnectionType.INTERNALGPS, DeviceDataManager.getInstance().getConnectType());
            screen.findViewById(R.id.button_connect).performClick();
            waitFor(() -> DeviceDataManager.getInstance().getConnectState() == ConnectState.SUCCESS);
            // Disabling the provider on the shadow location manager is what moves the connect
            // state from SUCCESS to FAIL.
            gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);   // the user turns GPS off
            waitFor(() -> DeviceDataManager.getInstance().getConnectState() == ConnectState.FAIL);
            // The link is still counted as open after the failure, so this click disconnects. The
            // check that follows requires that no location listener stays registered.
            screen.findViewById(R.id.button_connect).performClick();   // Disconnect
            assertTrue(gps.getLocationUpdateListeners().isEmpty());
        } finally {
            // Puts back the GPS provider, the RTK GEO device type in both managers and the
            // Bluetooth connect type, then saves. Otherwise later tests would start from the
            // internal GPS setting that the connect screen wrote to the config.
            gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            DeviceManager.getInstance().setDeviceType(DeviceType.TYPE_RTK_GEO);
            DeviceDataManager.getInstance().setDeviceType(DeviceType.TYPE_RTK_GEO);
            DeviceManager.getInstance().setConnectType(ConnectionType.BLUETOOTH);
            DeviceManager.getInstance().saveConfig();   // the connect screen saved the internal GPS
        }
    }

    @Test
    public void debugConsoleShowsTheStreamAndSendsTypedText() throws Exception {
        connectDemo();
        DebugIoDataActivity console = open(DebugIoDataActivity.class);
        ((EditText) console.findViewById(R.id.editText_command)).setText("get,device.info.model");
        console.findViewById(R.id.button_nema_send).performClick();
        // The typed command's reply appears in the list as a line of its own. The GGA check after
        // it shows that the ongoing stream is listed too.
        waitFor(() -> shownText(console.findViewById(R.id.listView_data)).contains("@GNSS,GET,DEVICE.INFO.MODEL,OK,S321"));
        assertTrue(shownText(console.findViewById(R.id.listView_data)).contains("GGA"));
    }

    @Test
    public void receiverStateShowsThePositionFromTheStream() throws Exception {
        // Set before connecting so the stream carries this position. 45.5° shows as 045°30′00.0
        // (0.5 × 60 = 30′) and 9.25° as 009°15′00.0 (0.25 × 60 = 15′).
        DemoDevice.setPosition(45.5, 9.25);
        connectDemo();
        Activity screen = open(GpsStateActivity.class);
        String shown = shownText(screen.findViewById(R.id.gps_state_frg_content));
        assertTrue(shown, shown.contains("045\u00b030\u203200.0") && shown.contains("009\u00b015\u203200.0"));
        tapShown(screen, R.id.tv_sate_info);   // the satellite table tab, once the stream has listed its satellites
        // The (?s) flag lets the dot cross line breaks. \bG\d+ needs a satellite name such as G
        // followed by digits somewhere in the table.
        waitFor(() -> shownText(screen.findViewById(R.id.gps_state_frg_content)).matches("(?s).*\\bG\\d+.*"));
        tapShown(screen, R.id.tv_base_point_info);
        // the SNR tab draws the L1/B1 bars in their colour
        tapShown(screen, R.id.tv_sate_info_barchart);
        Bitmap shot = show(screen);
        int bars = 0;
        // Counts the pixels in the 480 × 800 area of the shot that have exactly the bar colour.
        // More than 100 such pixels means bars were drawn.
        for (int y = 0; y < 800; y++)
            for (int x = 0; x < 480; x++)
                if (shot.getPixel(x, y) == Color.rgb(104, 241, 175))
                    bars++;
        assertTrue(bars > 100);
    }

    @Test
    public void cancelledBaseAntennaEditsAreNotKept() throws Exception {
        connectDemo();
        // Feet make the height field and the computed height share a non-metre unit for the check
        // below.
        AppContext.getInstance().setUnit(1);   // lengths shown in feet
        Activity screen = open(GpsStateActivity.class);
        tapShown(screen, R.id.tv_base_point_info);
        waitFor(() -> screen.findViewById(R.id.btn_Save_Base).isEnabled());   // the stream has named its base
        tapShown(screen, R.id.btn_Save_Base);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText height = dialog.findViewById(R.id.edittext1);
        Spinner type = dialog.findViewById(R.id.spinner1);
        String shownHeight = height.getText().toString();
        int shownType = type.getSelectedItemPosition();
        // Chooses the other antenna type, so the cancelled edit really differs from what was
        // shown.
        type.setSelection(shownType == 0 ? 1 : 0);
        show(dialog.getWindow().getDecorView());
        height.setText("2.5");
        // typed in feet: a foot more typed is a foot more in the computed height
        double computed = Double.parseDouble(((EditText) dialog.findViewById(R.id.edittext2)).getText().toString());
        height.setText("3.5");
        assertEquals(1.0, Double.parseDouble(((EditText) dialog.findViewById(R.id.edittext2)).getText().toString()) - computed, 2e-3);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the main looper handle the cancel before the dialog is opened again.
        shadowOf(Looper.getMainLooper()).idle();
        // opened again, the dialog shows the antenna as it was
        tapShown(screen, R.id.btn_Save_Base);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Compared with the height and type shown before the edit, so the cancelled changes must
        // not have been stored.
        assertEquals(shownHeight, ((EditText) dialog.findViewById(R.id.edittext1)).getText().toString());
        assertEquals(shownType, ((Spinner) dialog.findViewById(R.id.spinner1)).getSelectedItemPosition());
    }

    @Test
    public void deviceInformationShowsTheReceiverReplies() throws Exception {
        connectDemo();   // the program's initial query has filled the receiver state
        // Waits for the antenna type from the initial query, since the information screen shows it
        // and the assertion below looks for it.
        waitFor(() -> !ReceiverState.getInstance().satelliteInfo.antType.isEmpty());
        Activity screen = open(DeviceInformationActivity.class);
        String shown = shownText(screen.findViewById(R.id.rtk_information_frg_content));
        assertTrue(shown, shown.contains(ReceiverState.getInstance().satelliteInfo.antType));
        tapShown(screen, R.id.tv_radio_info);
        shown = shownText(screen.findViewById(R.id.rtk_information_frg_content));
        // The radio tab must show this reply string from the demo receiver.
        assertTrue(shown, shown.contains("S321341500000"));
    }

    @Test
    public void resetFromTheDeviceMenuReachesTheReceiver() throws Exception {
        connectDemo();
        main.findViewById(R.id.yiqi).performClick();
        // After the yiqi view is clicked, the grid entry is found by its reset label and tapped.
        tap((GridView) main.findViewById(R.id.grid), main.getString(R.string.main_menu_device_reset));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reset command reaches the receiver only after the confirm dialog's positive button
        // is pressed.
        waitFor(() -> received.toString().contains("@GNSS,SET,GPS.RTKRESET"));
    }

    @Test
    public void distanceMeterIsPickedFromTheScanAndSendsDistances() throws Exception {
        // Device > Diastimeter (shown when LicenseManager.enabled), started directly
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // BLE support is declared first because without it the screen finishes at once, as the
        // last test shows.
        LaicaBluetoothActivity meter = open(LaicaBluetoothActivity.class);
        meter.findViewById(R.id.button_search).performClick();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice disto = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(disto).setName("DISTO D2");
        // The fake meter is delivered through the scan callback the search button registered, with
        // RSSI -50 and an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(disto, -50, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        ListView devices = meter.findViewById(R.id.bluetooth_device_list);
        assertTrue(shownText(devices).contains("DISTO D2"));
        // Clicks the first row to select the meter. Connect then saves its address to the config
        // file.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        meter.findViewById(R.id.button_connect).performClick();
        String cfg = new String(Files.readAllBytes(new File(ProjectManager.getInstance().getAppConfigDir(), "configure_GPS.cfg").toPath()));
        assertTrue(cfg, cfg.contains("<LaicaDeviceAddress>00:11:22:33:44:55</LaicaDeviceAddress>"));

        // the meter notifies a distance of 1.25 m (little-endian float)
        BluetoothGatt gatt = shadowOf(disto).getBluetoothGatts().get(0);
        // A new characteristic with a random UUID carries the value. Read little-endian, the bytes
        // give 0x3FA00000, the float 1.25, which the list shows as 1.250.
        BluetoothGattCharacteristic value = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        value.setValue(new byte[] {0, 0, (byte) 0xA0, 0x3F});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, value);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownText(meter.findViewById(R.id.listView_data)).contains("value = 1.250"));
    }

    @Test
    public void distanceMeterScreenClosesOnAPhoneWithoutBle() throws Exception {
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        LaicaBluetoothActivity meter = open(LaicaBluetoothActivity.class);
        // Without BLE the screen finishes itself during creation.
        assertTrue(meter.isFinishing());
    }
}
