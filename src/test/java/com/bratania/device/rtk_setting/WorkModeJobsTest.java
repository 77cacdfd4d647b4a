package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;
import android.widget.EditText;
import android.widget.GridView;

import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.DeviceType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.ReceiverState;
import com.bratania.project.ProjectManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import ntripcaster.NtripCaster;

/** Device menu set-up screens: their command queues reach the demo receiver. */
public class WorkModeJobsTest extends DeviceJobBase {

    @Test
    public void workingModeMenuQueriesTheReceiverAndOpensRover() throws Exception {
        connectDemo();
        WorkPatternSetActivity menu = open(WorkPatternSetActivity.class);
        waitFor(() -> received.toString().contains("@GNSS,GET,DEVICE.RTK.STATUS,OK"));
        tap((GridView) menu.findViewById(R.id.gridView), menu.getString(R.string.main_menu_device_working_mode_rover));
        assertEquals(RoverSetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void roverSetupSendsRoverCommandsAndSavesTheSetup() throws Exception {
        connectDemo();
        RoverSetActivity rover = open(RoverSetActivity.class);
        rover.findViewById(R.id.btn_Save_GPS_config).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.editText1)).setText("R7");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> new File(ProjectManager.getInstance().getAppConfigDir(), "R7.set").length() > 0);

        rover.findViewById(R.id.button_OK).performClick();
        sendQueue(rover);
        assertEquals(ReceiverMode.Rover, ReceiverState.getInstance().gpsInfo.mode);

        // Working mode > Configuration: the saved set-up is listed and applied again
        RtkWorkModeConfigApplyActivity configs = open(RtkWorkModeConfigApplyActivity.class);
        ListView list = configs.findViewById(R.id.listView_parm);
        assertTrue(shownText(list).contains("R7.set"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        received.setLength(0);
        configs.findViewById(R.id.button_OK).performClick();
        sendQueue(configs);
        assertTrue(received.toString().contains("@GNSS,SET,DEVICE.SYS_MODE,ROVER,OK"));
    }

    @Test
    public void baseSetupSendsBaseCommands() throws Exception {
        connectDemo();
        BaseSetActivity base = open(BaseSetActivity.class);
        ((EditText) base.findViewById(R.id.edittext1)).setText("12");   // base id
        base.findViewById(R.id.button_OK).performClick();
        sendQueue(base);
        assertTrue(received.toString().contains("@GNSS,SET,GPS.BASE.SITE_ID,12,OK"));
        assertEquals(ReceiverMode.Base, ReceiverState.getInstance().gpsInfo.mode);
    }

    @Test
    public void dataLinkSettingSendsTheLinkCommands() throws Exception {
        connectDemo();
        DataLink_Set_Activity link = open(DataLink_Set_Activity.class);
        ((Spinner) link.findViewById(R.id.spinner1)).setSelection(2);   // UHF
        shadowOf(Looper.getMainLooper()).idle();
        link.findViewById(R.id.button_OK).performClick();
        sendQueue(link);
        assertTrue(received.toString().contains("@GNSS,SET,DEVICE.CUR_DATALINK,UHF,OK"));
    }

    @Test
    public void registrationCodeReachesTheReceiver() throws Exception {
        connectDemo();
        InstrumentRegisterSetActivity register = open(InstrumentRegisterSetActivity.class);
        for (int key : new int[] {R.id.btn_hex_a, R.id.btn_hex_1, R.id.btn_hex_f, R.id.btn_hex_0})
            register.findViewById(key).performClick();
        register.findViewById(R.id.btn_Register).performClick();
        waitFor(() -> received.toString().contains("@GNSS,SET,DEVICE.REGI,A1F0,OK"));
    }

    /** Remote upload and WiFi mode are M5 menu items: the M5 type as the connect screen sets it. */
    void connectM5() throws Exception {
        DeviceManager.getInstance().setDeviceType(DeviceType.TYPE_M5_GEO);
        DeviceDataManager.getInstance().setDeviceType(DeviceType.TYPE_M5_GEO);
        connectDemo();
    }

    @After
    public void backToGeo() {
        DeviceManager.getInstance().setDeviceType(DeviceType.TYPE_RTK_GEO);
        DeviceDataManager.getInstance().setDeviceType(DeviceType.TYPE_RTK_GEO);
    }

    @Test
    public void remoteUploadSendsTheServerSettings() throws Exception {
        connectM5();
        RemoteBackSettingActivity upload = open(RemoteBackSettingActivity.class);
        ((EditText) upload.findViewById(R.id.edittext_IP)).setText("127.0.0.1");
        ((EditText) upload.findViewById(R.id.edittext_Port)).setText("2101");
        upload.findViewById(R.id.button_OK).performClick();
        sendQueue(upload);
        assertTrue(received.toString().contains("@GNSS,SET,PORTS.REMOTE.ADDR,127.0.0.1,OK"));
    }

    @Test
    public void wifiModeSendsTheMode() throws Exception {
        connectM5();
        WiFiModeSettingActivity wifi = open(WiFiModeSettingActivity.class);
        ((GeoEditDropdownSpinner) wifi.findViewById(R.id.geo_spinner_wifi_ssid)).setText("SITE7");
        ((EditText) wifi.findViewById(R.id.editText_WIFI_Password)).setText("pw123456");
        wifi.findViewById(R.id.button_OK).performClick();
        sendQueue(wifi);
        assertTrue(received.toString().contains("@GNSS,SET,DEVICE.WIFI.SSID,SITE7,OK"));
    }

    @Test
    public void dataLinkStateResetsAndQueriesTheNetworkLink() throws Exception {
        connectDemo();
        DeviceDataManager.getInstance().sendCommand("SET,DEVICE.CUR_DATALINK,NETWORK\r\n");
        DeviceDataManager.getInstance().sendCommand("GET,DEVICE.CUR_DATALINK\r\n");
        waitFor(() -> ReceiverState.getInstance().gpsInfo.communicationConfig.type == DataLinkType.Network);
        main.findViewById(R.id.yiqi).performClick();
        tap((GridView) main.findViewById(R.id.grid), main.getString(R.string.main_menu_device_datalink));
        assertEquals(DataLinkStateSetActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
        DataLinkStateSetActivity state = open(DataLinkStateSetActivity.class);
        state.findViewById(R.id.button3).performClick();   // reset
        state.findViewById(R.id.button4).performClick();   // query
        waitFor(() -> received.toString().contains("@GNSS,SET,NETWORK.RESET")
                && received.toString().contains("@GNSS,GET,NETWORK.STATUS,OK"));
    }

    @Test
    public void roverNetworkSettingFetchesMountPointsFromTheCaster() throws Exception {
        NtripCaster caster = new NtripCaster("jc:secret", "MNT1", "MNT2");
        int port = caster.start(0);
        try {
            connectDemo();
            RoverNetworkSetActivity network = open(RoverNetworkSetActivity.class);   // Data link > Network > set
            ((EditText) network.findViewById(R.id.edittext_IP)).setText("127.0.0.1");
            ((EditText) network.findViewById(R.id.edittext_Port)).setText("" + port);
            ((ToggleButton) network.findViewById(R.id.CheckBox_RoverUsePhoneNetwork)).setChecked(true);
            network.findViewById(R.id.btn_GetMountPoint).performClick();
            File table = new File(ProjectManager.getInstance().getAppConfigDir(), "SourceTable.dat");
            waitFor(() -> table.exists() && new String(java.nio.file.Files.readAllBytes(table.toPath())).contains("MNT2"));
        } finally {
            caster.stop();
        }
    }
}
