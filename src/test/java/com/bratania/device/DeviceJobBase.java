package com.bratania.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.base.LicenseManager;
import com.bratania.base.custom.MenuGridAdapter;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.demo.ConnectState;
import com.bratania.device.demo.DemoDevice;
import com.bratania.device.demo.IoDataListener;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.ProjectManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

/** Device jobs start behind the main screen with a project open; the demo receiver is the receiver. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceJobBase {

    protected MainNavigationActivity main;
    /** What the receiver sent back, answers to the commands it got included. */
    protected final StringBuffer received = new StringBuffer();
    /** What a receiver served on this machine (serve) got from the program. */
    protected final StringBuffer got = new StringBuffer();

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));   // the program's timers run too
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }

    public static String shownText(View view) {
        StringBuilder s = new StringBuilder();
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                s.append(shownText(list.getAdapter().getView(i, null, list))).append('\n');
        } else if (view instanceof TextView) {
            s.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                s.append(shownText(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    @Before
    public void openProject() {
        main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        ProjectManager.getInstance().setRootPath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "projects").getPath());
        assertTrue(ProjectManager.getInstance().createProject("device", 0, "", "", "", ""));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(main).clearNextStartedActivities();
    }

    protected void connectDemo() throws Exception {
        connect(ConnectionType.DEMO);
    }

    /** Connects the receiver on this link as the main screen does at its start. */
    protected void connect(ConnectionType link) throws Exception {
        connect(link, "");
    }

    /** The same, at this link's address ("name|address" for Bluetooth). */
    protected void connect(ConnectionType link, String address) throws Exception {
        DeviceDataManager manager = DeviceDataManager.getInstance();
        manager.setConnectType(link);
        manager.connectTo(address);
        manager.disconnect();   // starts the connector
        manager.setDataListener(new IoDataListener() {
            public void onData(int count, byte[] buffer) {
                received.append(new String(buffer, 0, count));
            }
        });
        waitFor(() -> LocationManager2.getInstance().isValid());
        // once connected the program reads the receiver's state through the command screen
        // (from the screen the program treats as its main one)
        waitFor(() -> shadowOf(LicenseManager.getMainActivity()).peekNextStartedActivity() != null);
        sendQueue(LicenseManager.getMainActivity());
        // the first fix after the queue is through checks the central meridian and may open the
        // project parameters from the main screen: let it pass before the job, and leave that screen out
        int mark = received.length();
        waitFor(() -> received.substring(mark).split("GGA,", -1).length > 2);
        Intent next;
        while ((next = shadowOf(LicenseManager.getMainActivity()).peekNextStartedActivity()) != null
                && next.getComponent().getClassName().endsWith("ProjectParameterActivity"))
            shadowOf(LicenseManager.getMainActivity()).getNextStartedActivity();
    }

    @After
    public void disconnect() {
        DeviceDataManager.getInstance().clearDataListener();
        DeviceDataManager.getInstance().pauseConnection();
        DeviceDataManager.getInstance().setBusy(false);
        // a saved DEMO link would make the next test's main screen connect at its start
        DeviceManager.getInstance().setConnectType(ConnectionType.BLUETOOTH);
    }

    /** The demo receiver behind a link on this machine: what comes in is its input (kept in got), its stream goes out. */
    protected DemoDevice serve(InputStream in, OutputStream out) {
        DemoDevice demo = new DemoDevice();
        demo.setDataListener(new IoDataListener() {
            public void onData(int count, byte[] data) {
                try {
                    out.write(data, 0, count);
                    out.flush();
                } catch (IOException e) {
                    demo.close();
                }
            }
        });
        demo.open();
        new Thread(() -> {
            byte[] b = new byte[1024];
            try {
                for (int n; (n = in.read(b)) > 0; demo.write(n, b))
                    got.append(new String(b, 0, n, StandardCharsets.ISO_8859_1));
            } catch (IOException e) {
            }
            demo.close();
        }).start();
        return demo;
    }

    /** A receiver of this type on the Bluetooth link, chosen as the connect screen does (these types stand behind
     * edition gates there); the demo receiver answers behind the Bluetooth socket. */
    protected void connectBluetooth(DeviceType type) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        DeviceManager.getInstance().setDeviceType(type);
        DeviceDataManager manager = DeviceDataManager.getInstance();
        manager.setDeviceType(type);
        manager.setConnectType(ConnectionType.BLUETOOTH);
        manager.connectTo("R1|00:11:22:33:44:66");
        manager.disconnect();   // starts the connector
        waitFor(() -> manager.getConnectState() == ConnectState.SUCCESS);
    }

    /** Only GEO receivers' commands get answers from the demo receiver: other queues end by their time-outs, so the
     * clock is run on. */
    protected void sendUnanswered(Activity from) throws Exception {
        openCommandScreen(from);
        for (int i = 0; i < 3000 && CommandManager.getInstance().getQueueSize() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        assertEquals(0, CommandManager.getInstance().getQueueSize());
    }

    /** Starts a screen with the intent the menus build for it. */
    protected <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent(main, screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The command screen the job started sends its queue; waits until the queue is through. */
    protected void sendQueue(Activity from) throws Exception {
        openCommandScreen(from);
        waitFor(() -> CommandManager.getInstance().getQueueSize() == 0);
    }

    private void openCommandScreen(Activity from) throws Exception {
        // on the first fix the program may ask for the central meridian first: that screen is not the job's
        Intent next;
        do {
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            next = shadowOf(from).getNextStartedActivity();
        } while (!CommandSendActivity.class.getName().equals(next.getComponent().getClassName()));
        Robolectric.buildActivity(CommandSendActivity.class, next).setup();
    }

    /** Lays the screen out and draws it on a 480x800 display, as a user sees it. */
    public static Bitmap show(Activity screen) {
        return show(screen.getWindow().getDecorView());
    }

    /** Lays a window's views out and draws them on a 480x800 display, as a user sees them. */
    public static Bitmap show(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        shadowOf(Looper.getMainLooper()).idle();
        return shot;
    }

    /** Taps the view as a user does on that display: it is shown there, and labelled if it shows text. */
    public static void tapShown(Activity screen, int id) {
        show(screen);
        View view = seen(screen.findViewById(id));
        assertTrue(!(view instanceof TextView) || view instanceof EditText || ((TextView) view).getText().length() > 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the drawn screen the view is one a user sees: shown, with a size, inside the 480x800 screen. */
    public static <V extends View> V seen(V view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view + " at " + at[0] + "," + at[1], view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[0] >= 0 && at[0] + view.getWidth() <= 480 && at[1] >= 0 && at[1] + view.getHeight() <= 800);
        return view;
    }

    /** Taps the grid item with this label, as a user does. */
    protected static void tap(GridView grid, String label) throws InterruptedException {
        MenuGridAdapter items = (MenuGridAdapter) grid.getAdapter();
        for (int i = 0; i < items.getCount(); i++)
            if (label.equals(items.getItemName(i))) {
                Thread.sleep(1300);   // taps closer than 1200 ms apart are ignored
                grid.performItemClick(items.getView(i, null, grid), i, i);
                return;
            }
        throw new AssertionError(label + " not in the menu");
    }
}
