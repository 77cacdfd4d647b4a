package com.bratania.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ToggleButton;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.cors.NtripClient;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.location.LocationManager2;
import com.bratania.device.rtk_setting.DaraLink_BlueTooth_Activity;
import com.bratania.project.ProjectManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

import ntripcaster.NtripCaster;

/** The WiFi and serial links, each to the demo receiver served on this machine; the phone's NTRIP relay to it. */
public class ReceiverLinksTest extends DeviceJobBase {

    /** The receiver's end of the WiFi link served last. */
    volatile Socket link;

    /** The demo receiver on this machine at the WiFi port of the GEO receivers; the setting Wifi_host points at it. */
    ServerSocket serveOnWifiPort() throws IOException {
        DeviceManager.getInstance().setWifiHost("127.0.0.1");
        ServerSocket server = new ServerSocket(DeviceManager.getInstance().getDeviceType().getWifiPort(), 1,
                InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                link = server.accept();
                serve(link.getInputStream(), link.getOutputStream());
            } catch (IOException e) {
            }
        }).start();
        return server;
    }

    @Test
    public void wifiLinkConnectsToTheReceiverAtTheConfiguredHost() throws Exception {
        DeviceManager.getInstance().setWifiHost("127.0.0.1");   // setting Wifi_host
        DeviceConnectActivity screen = open(DeviceConnectActivity.class);   // Device > Communication
        ViewGroup modes = screen.findViewById(R.id.activity_device_connect_geo_radiogroup_mode);
        for (int i = 0; i < modes.getChildCount(); i++)
            if (screen.getString(R.string.radiogroup_connect_type_wifi).equals(((TextView) modes.getChildAt(i)).getText()))
                modes.getChildAt(i).performClick();
        assertEquals(ConnectionType.WIFI, DeviceDataManager.getInstance().getConnectType());

        // nothing listens yet: the failed link is reported
        screen.findViewById(R.id.button_connect).performClick();
        waitFor(() -> DeviceDataManager.getInstance().getConnectState() == ConnectState.FAIL);
        waitFor(() -> ShadowToast.showedToast(screen.getString(R.string.toast_connection_failed)));
        DeviceDataManager.getInstance().setBusy(false);

        try (ServerSocket server = serveOnWifiPort()) {
            screen.findViewById(R.id.button_connect).performClick();
            waitFor(() -> DeviceDataManager.getInstance().getConnectState() == ConnectState.SUCCESS);
            sendQueue(main);   // the initial query, answered over the socket
            waitFor(() -> "S321".equals(ReceiverState.getInstance().satelliteInfo.model));
            waitFor(() -> LocationManager2.getInstance().isValid());
        }
    }

    @Test
    public void wifiLinkDroppedByTheReceiverIsReportedClosedWhenACommandFails() throws Exception {
        try (ServerSocket server = serveOnWifiPort()) {
            connect(ConnectionType.WIFI);
            link.close();   // the receiver drops the link
            DebugIoDataActivity console = open(DebugIoDataActivity.class);
            ((EditText) console.findViewById(R.id.editText_command)).setText("get,device.info.model");
            // the first write after the drop may still go out; a later one fails
            waitFor(() -> {
                console.findViewById(R.id.button_nema_send).performClick();
                return DeviceDataManager.getInstance().getConnectState() == ConnectState.FAIL;
            });
        }
    }

    @Test
    public void serialLinkConnectsToTheSavedPortAtStart() throws Exception {
        // a pseudo-terminal stands for the serial port; the relay hands its other end to the test
        Process pty = new ProcessBuilder("python3", "-c", String.join("\n",
                "import os, pty, tty, select",
                "m, s = pty.openpty(); tty.setraw(s); os.write(1, (os.ttyname(s) + '\\n').encode())",
                "while True:",
                "    r = select.select([m, 0], [], [])[0]",
                "    if m in r: os.write(1, os.read(m, 1024))",
                "    if 0 in r:",
                "        d = os.read(0, 1024)",
                "        if not d: break",
                "        os.write(m, d)")).start();
        try {
            InputStream fromPort = pty.getInputStream();
            StringBuilder name = new StringBuilder();
            for (int c; (c = fromPort.read()) != '\n'; )
                name.append((char) c);
            serve(fromPort, pty.getOutputStream());

            DeviceManager settings = DeviceManager.getInstance();
            settings.setConnectType(ConnectionType.COM);
            settings.setComName(name.substring("/dev/".length()));
            settings.setComBaud(115200);
            settings.saveConfig();
            // the main screen connects the saved link when its project has loaded
            main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
            waitFor(() -> DeviceDataManager.getInstance().getConnectState() == ConnectState.SUCCESS);
            assertEquals(ConnectionType.COM, DeviceDataManager.getInstance().getConnectType());
            sendQueue(main);
            waitFor(() -> "S321".equals(ReceiverState.getInstance().satelliteInfo.model));
            assertTrue(LocationManager2.getInstance().isValid());
        } finally {
            pty.destroy();
        }
    }

    @Test
    public void phoneInternetRelayForwardsCorrectionsToTheReceiver() throws Exception {
        NtripCaster caster = new NtripCaster("surveyor:secret", "RTCM32");
        NtripCaster back = new NtripCaster("surveyor:secret", "RTCM32");
        int port = caster.start(0);
        try (ServerSocket receiver = serveOnWifiPort()) {
            connect(ConnectionType.WIFI);   // the demo receiver takes no corrections itself: it is reached over WiFi
            assertEquals(ReceiverMode.Rover, ReceiverState.getInstance().gpsInfo.mode);
            // Rover set-up > data link: phone internet > set
            ActivityController<DaraLink_BlueTooth_Activity> screen = Robolectric.buildActivity(DaraLink_BlueTooth_Activity.class,
                    new Intent(main, DaraLink_BlueTooth_Activity.class)).setup();
            DaraLink_BlueTooth_Activity relay = screen.get();
            ((EditText) relay.findViewById(R.id.edittext_IP)).setText("127.0.0.1");
            ((EditText) relay.findViewById(R.id.edittext_Port)).setText("" + port);
            ((EditText) relay.findViewById(R.id.edittext_User)).setText("surveyor");
            ((EditText) relay.findViewById(R.id.edittext_Password)).setText("secret");
            ((EditText) relay.findViewById(R.id.edittext_mount)).setText("RTCM32");
            ((ToggleButton) relay.findViewById(R.id.mTogBtn_Aoto)).setChecked(false);   // no automatic connection
            ((ToggleButton) relay.findViewById(R.id.mTogBtn_RecDiffData)).setChecked(true);   // GGA and dump
            relay.findViewById(R.id.button_start).performClick();
            assertTrue(relay.isFinishing());   // the receiver's link is now the phone; the poll task connects
            screen.pause().stop().destroy();   // the closed screen goes, as on the device
            assertEquals(DataLinkType.ExtendSource, ReceiverState.getInstance().gpsInfo.communicationConfig.type);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            waitFor(() -> caster.subscriberCount() == 1);
            waitFor(() -> !caster.ggaLines().isEmpty());   // the receiver's position goes to the caster
            assertTrue(caster.ggaLines().get(0).startsWith("$GPGGA"));

            // the corrections reach the receiver (the demo receiver answers each line it gets)
            caster.publish("RTCM32", "RTCMFRAME1\r\n".getBytes());
            waitFor(() -> received.toString().contains("@GNSS,RTCMFRAME1,OK"));
            File[] dumps = new File(ProjectManager.getInstance().getLogDir()).listFiles((d, n) -> n.startsWith("RTCM32_") && n.endsWith(".dmp"));
            assertEquals(1, dumps.length);
            assertTrue(new String(Files.readAllBytes(dumps[0].toPath())).endsWith("RTCMFRAME1\r\n"));   // what came, no more

            // the caster goes away and comes back: the relay connects again
            caster.stop();
            back.start(port);
            waitFor(() -> !NtripClient.getInstance().isConnected());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            waitFor(() -> back.subscriberCount() == 1);
            back.stop();
        } finally {
            NtripClient.getInstance().setAutoReconnect(false);
            NtripClient.getInstance().disconnect();
            caster.stop();
        }
    }
}
