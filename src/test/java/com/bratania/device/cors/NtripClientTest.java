package com.bratania.device.cors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratania.cube.R;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.demo.DeviceBase;
import com.bratania.device.event.TextEvent;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import ntripcaster.NtripCaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone-side NTRIP client against the caster stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NtripClientTest {

    /**
     * Polls every 50 ms for up to 60 s and returns silently on timeout. For this reason the tests
     * assert again after waiting.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;   // as DeviceJobBase: a loaded machine may take long
        while (!condition.call() && System.currentTimeMillis() < end)
            Thread.sleep(50);
    }

    /**
     * Receives TextEvents through EventBus's onEvent convention. The list can be added to from
     * another thread while the test thread reads it.
     */
    public static class Texts {
        final List<String> seen = new CopyOnWriteArrayList<String>();
        public void onEvent(TextEvent event) { seen.add(event.getText()); }
    }

    /**
     * False when all is shorter than tail, otherwise compares the last tail.length bytes.
     */
    static boolean endsWith(byte[] all, byte[] tail) {
        return all.length >= tail.length
                && Arrays.equals(Arrays.copyOfRange(all, all.length - tail.length, all.length), tail);
    }

    @Test
    public void fetchesMountTableAndRelaysCorrections() throws Exception {
        org.robolectric.Robolectric.buildActivity(com.bratania.cube.MainNavigationActivity.class).setup();
        // Account surveyor:secret with two mount points. The fetched table must list both, in this
        // order.
        NtripCaster caster = new NtripCaster("surveyor:secret", "RTCM32", "CMRX");
        int port = caster.start(0);
        NtripClient client = NtripClient.getInstance();

        client.setConnection(ConnectMode.CORS_CONNECT_MODE_NTRIP, "127.0.0.1", port);
        client.startNtripConnection();
        waitFor(() -> SourceTable.getInstance().size() == 2);
        assertEquals(Arrays.asList("RTCM32", "CMRX"), Arrays.asList(SourceTable.getInstance().getMountPoints()));

        // the corrections of a mount point go to the receiver's connector
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        // A stub connector that records every byte written to it. Only count bytes of each buffer
        // are kept.
        client.setDataListener(new DeviceBase() {
            public ConnectionType getType() { return ConnectionType.DEMO; }
            public boolean write(int count, byte[] data) { received.write(data, 0, count); return true; }
            public boolean configure(String parameters) { return true; }
            public void open() { }
            public void close() { }
        });
        client.setServerWithCredentials(ConnectMode.CORS_CONNECT_MODE_NTRIP, "127.0.0.1", port, "surveyor", "secret", "RTCM32");
        client.startRawConnection();
        // A subscriber appears only after the caster accepts the login, so the publish below has
        // someone to reach.
        waitFor(() -> caster.subscriberCount() == 1);
        byte[] rtcm = {(byte) 0xD3, 0x00, 0x13, 0x3E, (byte) 0xD7, (byte) 0xD3, 0x02, 0x02};
        caster.publish("RTCM32", rtcm);
        waitFor(() -> endsWith(received.toByteArray(), rtcm));
        assertTrue(endsWith(received.toByteArray(), rtcm));
        client.disconnect();
        // Disconnecting must drop the subscription before the wrong-password attempt.
        waitFor(() -> caster.subscriberCount() == 0);

        // a wrong account is turned away and the user is told the login failed
        Texts texts = new Texts();
        EventBus.getDefault().register(texts);
        client.setServerWithCredentials(ConnectMode.CORS_CONNECT_MODE_NTRIP, "127.0.0.1", port, "surveyor", "wrong", "RTCM32");
        client.startRawConnection();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.string_login_failed);
        waitFor(() -> texts.seen.contains(failed));
        assertTrue(texts.seen.contains(failed));
        // The refused login leaves no subscriber behind.
        assertEquals(0, caster.subscriberCount());
        EventBus.getDefault().unregister(texts);
        caster.stop();
    }

    @Test
    public void mountTableLineSplitOverTwoReadsIsKept() {
        // A client of its own, not the singleton, in raw request mode, with the handler fed
        // directly rather than from a socket.
        NtripClient client = new NtripClient();
        client.rawRequest = true;
        SocketEventHandler handler = new SocketEventHandler(client);
        // Splits the mount name RTCM32 across the two reads. The table must still hold the whole
        // name, not two pieces.
        byte[] first = "SOURCETABLE 200 OK\r\nSTR;RTC".getBytes();
        byte[] second = "M32;RTCM 3.2;\r\nENDSOURCETABLE\r\n".getBytes();
        handler.onData(first.length, first);
        handler.onData(second.length, second);
        assertArrayEquals(new String[] {"RTCM32"}, SourceTable.getInstance().getMountPoints());
    }
}
