/*
 * Opens the GEO device menu screens one by one against the demo receiver and checks the commands
 * they queue, the replies the receiver sends back and the files they save. Most tests call
 * connectDemo, fill fields, press OK and run sendQueue, then search the received text for an
 * "@GNSS,SET,...,OK" answer. Some tests, such as the dual and base-network ones, only check the
 * stored configuration and never connect. The M5-only screens need connectM5 to set the device
 * type in both DeviceManager and DeviceDataManager before connecting. backToGeo restores the GEO
 * type after each test, because both are singletons. Saved lists and set-ups are checked as files
 * in ProjectManager's config folder.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;
import android.widget.EditText;
import android.widget.GridView;

import com.bratania.base.AngleConverter;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.DeviceType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.config.CorrectionSourceConfig;
import com.bratania.device.config.CorrectionSourceType;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.ReceiverState;
import com.bratania.project.ProjectManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import ntripcaster.NtripCaster;

/** Device menu set-up screens: their command queues reach the demo receiver. */
public class WorkModeJobsTest extends DeviceJobBase {

    @Test
    public void workingModeMenuQueriesTheReceiverAndOpensRover() throws Exception {
        connectDemo();
        WorkPatternSetActivity menu = open(WorkPatternSetActivity.class);
        // Opening the menu queries the RTK status on its own, and the demo receiver's OK answer
        // appears in received.
        waitFor(() -> received.toString().contains("@GNSS,GET,DEVICE.RTK.STATUS,OK"));
        tap((GridView) menu.findViewById(R.id.gridView), menu.getString(R.string.main_menu_device_working_mode_rover));
        assertEquals(RoverSetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void roverSetupSendsRoverCommandsAndSavesTheSetup() throws Exception {
        connectDemo();
        RoverSetActivity rover = open(RoverSetActivity.class);
        ((EditText) rover.findViewById(R.id.edittext4)).setText("12");   // elevation mask
        // data link Network, set on its screen and kept with the OK a user sees there
        ((Spinner) rover.findViewById(R.id.spinner1)).setSelection(1);
        tapShown(rover, R.id.btn_set);
        RoverNetworkSetActivity network = Robolectric.buildActivity(RoverNetworkSetActivity.class,
                shadowOf(rover).getNextStartedActivity()).setup().get();
        // fields and typed are paired by index, so both arrays must keep the same length and
        // order.
        int[] fields = {R.id.edittext_IP, R.id.edittext_Port, R.id.edittext_MountPoint, R.id.edittext_User,
                R.id.edittext_Password, R.id.edittext_APN_Name, R.id.edittext_APN_User, R.id.edittext_APN_Password};
        String[] typed = {"127.0.0.1", "2101", "MNT7", "surv", "pw", "apn.site", "au", "ap"};
        for (int i = 0; i < fields.length; i++)
            ((EditText) network.findViewById(fields[i])).setText(typed[i]);
        tapShown(network, R.id.button_OK);
        // OK must close the network screen, meaning the typed values were accepted and stored for
        // the rover set-up.
        assertTrue(network.isFinishing());
        rover.findViewById(R.id.btn_Save_GPS_config).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.editText1)).setText("R7");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save is polled because the file may be written after the dialog button returns.
        waitFor(() -> new File(ProjectManager.getInstance().getAppConfigDir(), "R7.set").length() > 0);

        tapShown(rover, R.id.button_OK);
        sendQueue(rover);
        assertEquals(ReceiverMode.Rover, ReceiverState.getInstance().gpsInfo.mode);
        // The mount-point user and password are sent joined by '|', as in surv|pw.
        for (String sent : new String[] {"NETWORK.MOUNTPOINT,MNT7", "NETWORK.MOUNTPOINTUSERPASS,surv|pw",
                "NETWORK.APN,apn.site", "NETWORK.APNUSER,au", "NETWORK.APNPASS,ap", "GPS.ELE_MASK,12"})
            assertTrue(sent, received.toString().contains("@GNSS,SET," + sent + ",OK"));

        // Working mode > Configuration: the saved set-up is listed and applied again
        RtkWorkModeConfigApplyActivity configs = open(RtkWorkModeConfigApplyActivity.class);
        ListView list = configs.findViewById(R.id.listView_parm);
        assertTrue(shownText(list).contains("R7.set"));
        // Position 0 is taken to be R7.set, the only set-up saved in this test.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Clearing received leaves only the answers to the re-applied set-up to match.
        received.setLength(0);
        configs.findViewById(R.id.button_OK).performClick();
        sendQueue(configs);
        assertTrue(received.toString().contains("@GNSS,SET,DEVICE.SYS_MODE,ROVER,OK"));

        // its details, read-only, and then deleted
        RtkWorkModeConfigApplyActivity again = open(RtkWorkModeConfigApplyActivity.class);
        ListView saved = again.findViewById(R.id.listView_parm);
        saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
        again.findViewById(R.id.button_detail).performClick();
        RtkWorkModeConfigDetailActivity detail = Robolectric.buildActivity(RtkWorkModeConfigDetailActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        assertTrue(shownText(detail.findViewById(R.id.listView_GPS_config_detail)).contains(rover.getString(R.string.string_work_mode_rover)));
        again.findViewById(R.id.button_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete runs from the confirm dialog through the main looper; idling finishes it
        // before the file and the list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!new File(ProjectManager.getInstance().getAppConfigDir(), "R7.set").exists());
        assertTrue(!shownText(saved).contains("R7.set"));
    }

    @Test
    public void baseSetupSendsBaseCommands() throws Exception {
        connectDemo();
        BaseSetActivity base = open(BaseSetActivity.class);
        ((EditText) base.findViewById(R.id.edittext1)).setText("12");   // base id
        // a known point, typed on the base coordinate screen
        base.findViewById(R.id.radioButton2).performClick();
        base.findViewById(R.id.button1).performClick();
        Intent asked = shadowOf(base).getNextStartedActivity();
        BaseCoordinateSetActivity point = Robolectric.buildActivity(BaseCoordinateSetActivity.class, asked).setup().get();
        ((EditText) point.findViewById(R.id.editText2)).setText(AngleConverter.formatAngle(45.25, 0, 6));
        ((EditText) point.findViewById(R.id.editText3)).setText(AngleConverter.formatAngle(9.5, 0, 6));
        ((EditText) point.findViewById(R.id.editText4)).setText("120.5");
        point.findViewById(R.id.button4).performClick();
        // The coordinate screen's result is handed back to the base screen by hand, as the system
        // would do when it closes.
        shadowOf(base).receiveResult(asked, shadowOf(point).getResultCode(), shadowOf(point).getResultIntent());
        base.findViewById(R.id.btn_Save_GPS_config).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) name.findViewById(R.id.editText1)).setText("B12");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> new File(ProjectManager.getInstance().getAppConfigDir(), "B12.set").length() > 0);

        base.findViewById(R.id.button_OK).performClick();
        sendQueue(base);
        assertTrue(received.toString().contains("@GNSS,SET,GPS.BASE.SITE_ID,12,OK"));
        // The position is sent as longitude|latitude|height. \d* accepts digits beyond the
        // eleventh decimal place, so a small rounding error from the typed angles still matches,
        // and (?s) lets the pattern span the whole reply log across line breaks.
        assertTrue(received.toString().matches("(?s).*@GNSS,SET,GPS.BASE.POSITION,REPEAT,9\\.50000000000\\d*\\|45\\.25000000000\\d*\\|120\\.5000,OK.*"));
        assertEquals(ReceiverMode.Base, ReceiverState.getInstance().gpsInfo.mode);
    }

    @Test
    public void dualSetupKeepsTheChosenCorrectionSource() throws Exception {
        DualSetActivity dual = open(DualSetActivity.class);   // Base > data link Dual > set
        // Choosing the ZHD source turns the password field into the source's sub-group number.
        tapShown(dual, R.id.radioButton_ZHD);
        ((EditText) dual.findViewById(R.id.edittext_BasePassword)).setText("3");   // its sub-group number
        tapShown(dual, R.id.button_OK);
        // Only the stored device config is checked; nothing is sent, so no connection is needed.
        CorrectionSourceConfig saved = AppSession.getInstance().getDeviceConfig().communicationConfig.correction;
        assertEquals(CorrectionSourceType.ZHD, saved.type);
        assertEquals("3", saved.server.auth.groupNumber);
    }

    @Test
    public void dataLinkSettingSendsTheLinkCommands() throws Exception {
        connectDemo();
        DataLink_Set_Activity link = open(DataLink_Set_Activity.class);
        ((Spinner) link.findViewById(R.id.spinner1)).setSelection(2);   // UHF
        shadowOf(Looper.getMainLooper()).idle();
        // its radio (the demo's SATEL module): the second protocol chosen
        link.findViewById(R.id.btn_set).performClick();
        RadioSetActivity radio = Robolectric.buildActivity(RadioSetActivity.class,
                shadowOf(link).getNextStartedActivity()).setup().get();
        ((Spinner) radio.findViewById(R.id.spinner3)).setSelection(1);
        // The radio screen's OK has to store its protocol before the link screen's OK builds the
        // queue, which is why the two are pressed in this order.
        radio.findViewById(R.id.button_OK).performClick();
        link.findViewById(R.id.button_OK).performClick();
        sendQueue(link);
        assertTrue(received.toString().contains("@GNSS,SET,DEVICE.CUR_DATALINK,UHF,OK"));
        assertTrue(received.toString().contains("@GNSS,SET,RADIO.MODE,1,OK"));
    }

    @Test
    public void g99DualLinkSendsTheChosenRadioProtocol() throws Exception {
        connectDemo();
        // The first two commands set the demo's model and mode, and the two GETs read them back so
        // ReceiverState learns them. The G99 branch of the data-link screen depends on those
        // values.
        for (String cmd : new String[] {"SET,DEVICE.INFO.MODEL,G99", "SET,DEVICE.SYS_MODE,BASE", "GET,DEVICE.INFO.MODEL", "GET,DEVICE.SYS_MODE"})
            DeviceDataManager.getInstance().sendCommand(cmd + "\r\n");   // a G99 receiver working as base
        waitFor(() -> ReceiverState.getInstance().satelliteInfo.model.equals("G99") && ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Base);
        DataLink_Set_Activity link = open(DataLink_Set_Activity.class);
        ((Spinner) link.findViewById(R.id.spinner1)).setSelection(4);   // Dual
        shadowOf(Looper.getMainLooper()).idle();
        link.findViewById(R.id.btn_set).performClick();
        Intent set = shadowOf(link).getNextStartedActivity();
        // With a G99 working as base, the Dual link opens the G99 variant of the dual screen.
        assertEquals(DualSetActivity_G99.class.getName(), set.getComponent().getClassName());
        DualSetActivity_G99 dual = Robolectric.buildActivity(DualSetActivity_G99.class, set).setup().get();
        ((Spinner) dual.findViewById(R.id.spinner_type)).setSelection(2);   // PCC-EOT, of the demo's SATEL radio
        tapShown(dual, R.id.button_OK);
        link.findViewById(R.id.button_OK).performClick();
        sendQueue(link);
        // Index 2 of the type spinner is sent as RADIO.MODE,2.
        assertTrue(received.toString().contains("@GNSS,SET,RADIO.MODE,2,OK"));
    }

    @Test
    public void registrationCodeReachesTheReceiver() throws Exception {
        connectDemo();
        InstrumentRegisterSetActivity register = open(InstrumentRegisterSetActivity.class);
        // The hex keys are pressed in order A, 1, F, 0, and the code is sent as typed: A1F0.
        for (int key : new int[] {R.id.btn_hex_a, R.id.btn_hex_1, R.id.btn_hex_f, R.id.btn_hex_0})
            register.findViewById(key).performClick();
        register.findViewById(R.id.btn_Register).performClick();
        waitFor(() -> received.toString().contains("@GNSS,SET,DEVICE.REGI,A1F0,OK"));
    }

    /** Remote upload and WiFi mode are M5 menu items: the M5 type as the connect screen sets it. */
    void connectM5() throws Exception {
        // Both singletons carry the device type, and the menus and the connector each read their
        // own, so both are set before connecting.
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
    public void m5DataLinkDialogSwitchesTheReceiverToSbas() throws Exception {
        connectM5();
        main.findViewById(R.id.yiqi).performClick();
        tap((GridView) main.findViewById(R.id.grid), main.getString(R.string.main_menu_device_datalink_setting));
        // On an M5 the data-link item opens a dialog rather than a screen.
        Dialog links = ShadowDialog.getLatestDialog();   // M5: DiffSetDialog
        links.findViewById(R.id.title_SBAS).performClick();
        links.findViewById(R.id.button4).performClick();
        // Cleared after the dialog is used, so only the answers to its queued commands are
        // searched.
        received.setLength(0);
        sendQueue(main);
        // Choosing SBAS is sent as the data link NONE.
        assertTrue(received.toString().contains("@GNSS,SET,DEVICE.CUR_DATALINK,NONE,OK"));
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
        // The demo is put on the network link and read back so the state screen opens for a
        // network link.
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
        // A local NTRIP caster with these credentials and two mount points; start(0) takes any
        // free port and returns it.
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
            // The fetched source table is written to SourceTable.dat, so finding MNT2 there shows
            // it came from the caster.
            waitFor(() -> table.exists() && new String(java.nio.file.Files.readAllBytes(table.toPath())).contains("MNT2"));
        } finally {
            // The caster is stopped even when the wait or an assertion fails, so its port is not
            // left open.
            caster.stop();
        }
    }

    @Test
    public void casterAndApnListsKeepWhatIsAdded() throws Exception {
        connectDemo();
        // phone-internet data link > caster list: a caster added there is offered on the data-link screen
        DaraLink_BlueTooth_Activity relay = open(DaraLink_BlueTooth_Activity.class);
        relay.findViewById(R.id.activity_daralink_bluetooth_image_button_ip_manage).performClick();
        ServerIPManageActivity casters = Robolectric.buildActivity(ServerIPManageActivity.class,
                shadowOf(relay).getNextStartedActivity()).setup().get();
        casters.findViewById(R.id.activity_server_ip_manage_button_add).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.layout_dialog_server_ip_edit_name)).setText("Site");
        ((EditText) add.findViewById(R.id.layout_dialog_server_ip_edit_ip)).setText("127.0.0.1");
        ((EditText) add.findViewById(R.id.layout_dialog_server_ip_edit_port)).setText("2101");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The add dialog posts its work to the main looper; idling makes the new entry part of the
        // list before Save.
        shadowOf(Looper.getMainLooper()).idle();
        casters.findViewById(R.id.activity_server_ip_manage_button_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(ProjectManager.getInstance().getAppConfigDir(), "CorsConfigNTRIP.dat");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("Site"));
        // The screen is opened anew so its spinner is filled from the saved file, not from the
        // list held in memory.
        relay = open(DaraLink_BlueTooth_Activity.class);
        GeoDropDownSpinner servers = relay.findViewById(R.id.activity_daralink_bluetooth_spinner_server);
        // Entries are offered as "name: ip", so the added caster reads Site: 127.0.0.1.
        servers.selectByText("Site: 127.0.0.1");
        assertEquals("Site: 127.0.0.1", servers.getSelectedText());

        // dual data link > APN list
        OperatorManageActivity apns = open(OperatorManageActivity.class);
        apns.findViewById(R.id.activity_operator_manage_button_add).performClick();
        add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.layout_dialog_add_operator_item_edit_operator)).setText("Op7");
        ((EditText) add.findViewById(R.id.layout_dialog_add_operator_item_edit_name)).setText("apn.op7.example");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        apns.findViewById(R.id.activity_operator_manage_button_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The APN list is saved to its own file, apart from the caster list.
        saved = new File(ProjectManager.getInstance().getAppConfigDir(), "APNConfigOTHER.dat");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("apn.op7.example"));
    }

    @Test
    public void baseNetworkSavesTheTypedNtripPassword() throws Exception {
        BaseNetworkSetActivity network = open(BaseNetworkSetActivity.class);   // NTRIP, as stored by default
        ((EditText) network.findViewById(R.id.edittext_BasePassword)).setText("pw9");
        // OK stores the typed password straight into the current config's NTRIP server
        // credentials.
        network.findViewById(R.id.button_OK).performClick();
        assertEquals("pw9", AppSession.getInstance().getCurrentConfig().communicationConfig.correction.server.auth.password);
    }

    @Test
    public void legacyServerListIsKeptWhenConverted() throws Exception {
        // a list saved by an older version, read while the per-type file does not exist yet
        File dir = new File(ProjectManager.getInstance().getAppConfigDir());
        // Deleting the per-type file makes CorsConfigManager fall back to the combined file
        // written below.
        new File(dir, "CorsConfigNTRIP.dat").delete();
        Files.write(new File(dir, "CorsConfigArray.dat").toPath(), "Mine,10.1.2.3,2101\n".getBytes());
        assertTrue(CorsConfigManager.getInstance().indexOf("NTRIP", "10.1.2.3", 2101) >= 0);
    }
}
