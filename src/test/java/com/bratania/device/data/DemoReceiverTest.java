/*
 * Runs the demo receiver end to end under Robolectric and checks what its stream becomes in the
 * program's singletons. connectDemo selects ConnectionType.DEMO and brings the link up. waitFor
 * polls a condition until it holds or 15 seconds pass. The first test reads the parsed fix from
 * LocationManager2, catches the mock locations the app hands to the phone's location service, and
 * checks that a command's answer reaches ReceiverState. The second test restarts the link and uses
 * feed() to check that the old feed thread ends. Both tests leave the link paused so no feed keeps
 * running afterwards.
 */
package com.bratania.device.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bratania.base.LicenseManager;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.demo.DemoDevice;
import com.bratania.device.location.LocationManager2;
import com.pellatec.parse.GnssSolutionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Connecting the demo receiver (ConnectionType.DEMO) and reading its stream back as a position. */
@RunWith(RobolectricTestRunner.class)
public class DemoReceiverTest {

    /**
     * Shared with the other device tests: the license manager must be initialized before
     * DeviceDataManager is used, and the DEMO type must be set before connectTo, because the type
     * picks the connector.
     */
    static void connectDemo() {
        LicenseManager.initialize(RuntimeEnvironment.getApplication());
        DeviceDataManager manager = DeviceDataManager.getInstance();
        manager.setConnectType(ConnectionType.DEMO);
        // The demo needs no address, so an empty one is passed; connectTo must still report
        // success.
        assertTrue(manager.connectTo(""));
        manager.disconnect();   // starts the connector when it is not connected yet
        // The connection type must survive the connect and disconnect calls, so the demo connector
        // stays selected.
        assertEquals(ConnectionType.DEMO, manager.getConnectType());
    }

    /**
     * Polls every 100 ms. It gives up silently after 15 s, so a condition that never holds shows
     * up as a failing assertion after the call, not as an exception here.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end)
            Thread.sleep(100);
    }

    @Test
    public void demoReceiverStreamGivesParsedPosition() throws Exception {
        LicenseManager.initialize(RuntimeEnvironment.getApplication());
        Context main = org.robolectric.Robolectric.buildActivity(com.bratania.cube.MainNavigationActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DemoDevice.setPosition(45.5, 9.25);
        connectDemo();
        final LocationManager2 location = LocationManager2.getInstance();
        // A latitude of exactly 0 stands for no fix yet, so this waits for the first parsed demo
        // position.
        waitFor(() -> location.getLatitude() != 0);
        assertEquals(45.5, location.getLatitude(), 1e-4);
        assertEquals(9.25, location.getLongitude(), 1e-4);
        // the first demo epochs are differential fixes from station 4715
        assertEquals(GnssSolutionStatus.ST_DGPS_FIX, location.getSolutionType());
        assertEquals(4715, location.getNBaseId());
        assertEquals(-5.081, location.getUndulation(), 1e-9);
        // each fix is also the phone's mock location (the location service, which Robolectric leaves empty, keeps
        // the locations it is given)
        List<Location> mocked = new CopyOnWriteArrayList<>();
        LocationManager phone = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Swaps the LocationManager's internal binder service for a dynamic proxy over the
        // ILocationManager interface. The proxy sees every call the app makes to the location
        // service.
        Object service = ReflectionHelpers.getField(phone, "mService");
        Class<?> type = Class.forName("android.location.ILocationManager");
        ReflectionHelpers.setField(phone, "mService", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    // For setTestProviderLocation the second argument is the Location being
                    // pushed, and it is recorded for the assertion below.
                    if (method.getName().equals("setTestProviderLocation"))
                        mocked.add((Location) args[1]);
                    // Every call, recorded or not, is forwarded to the original service and its
                    // result returned, so the app sees the service behave as before.
                    return method.invoke(service, args);
                }));
        waitFor(() -> !mocked.isEmpty());
        assertEquals(9.25, mocked.get(0).getLongitude(), 1e-4);

        // a query reaches the receiver and its answer lands in the receiver state
        assertTrue(DeviceDataManager.getInstance().sendCommand("GET,DEVICE.INFO.MODEL\r\n"));
        // The reply arrives on the feed thread, so the model is polled rather than read right
        // after sendCommand.
        waitFor(() -> "S321".equals(ReceiverState.getInstance().satelliteInfo.model));
        assertEquals("S321", ReceiverState.getInstance().satelliteInfo.model);
        DeviceDataManager.getInstance().pauseConnection();
    }

    @Test
    public void reconnectingTheDemoReceiverEndsTheOldFeed() throws Exception {
        org.robolectric.Robolectric.buildActivity(com.bratania.cube.MainNavigationActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        connectDemo();
        DeviceDataManager manager = DeviceDataManager.getInstance();
        // Waiting for TIMED_WAITING ensures the feed thread is up and inside its polling loop
        // before the restart. Otherwise the thread taken as old could be one that is still
        // starting.
        waitFor(() -> manager.getConnectState() == ConnectState.SUCCESS && feed() != null
                && feed().getState() == Thread.State.TIMED_WAITING);   // the feed sleeps between its polls
        Thread old = feed();
        // the connect button pressed twice: the link is stopped and started again
        manager.pauseConnection();
        manager.disconnect();
        // Waits at most 3 s; if the old feed is still alive after that, the assertion below fails.
        old.join(3000);
        assertFalse(old.isAlive());
        // SUCCESS after the restart means a new link came up, while the old thread is gone; one
        // feed replaced the other rather than two running side by side.
        assertEquals(ConnectState.SUCCESS, manager.getConnectState());
        manager.pauseConnection();
    }

    /** The demo receiver's feed thread that is running, if any. */
    static Thread feed() {
        // Finds the feed by the simple class name of live threads and returns the first match, or
        // null when none is alive.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getSimpleName().equals("FeedThread") && t.isAlive())
                return t;
        return null;
    }
}
