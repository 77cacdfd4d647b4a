/*
 * Walks the device menu screens of the South, FOIF and Sokkia receiver types, connected through
 * DeviceJobBase's Bluetooth helper, and checks the commands the screens send and the settings they
 * keep. openMode is the shared route into a working-mode screen: it opens the working-mode menu,
 * clears any query that menu started, taps an item and checks which screen opens. shownNumber
 * reads a field as a number so the feet tests can compare shown heights. Tests that switch to feet
 * restore metres in a finally block, because the unit setting lives in the AppContext singleton
 * and would carry into later tests.
 */
package com.bratania.device.rtk_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.AppSession;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.DeviceType;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.ReceiverState;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Working modes (and South's data link) of the other receiver brands, each with its own screens and command set; the demo receiver
 * behind the Bluetooth link gets the commands. */
public class BrandWorkModesTest extends DeviceJobBase {

    /** Device menu (or, where the brand's menu has none, the screen itself) > Working mode > this item. */
    <T extends Activity> T openMode(Class<T> screen, int item) throws Exception {
        // The menu may start a command screen as soon as it opens.
        WorkPatternSetActivity menu = open(WorkPatternSetActivity.class);
        // peekNextStartedActivity leaves the intent queued, so the query is only run when one was
        // started. After sendUnanswered the next started activity is the screen the tap opens,
        // which the assertion then takes.
        if (shadowOf(menu).peekNextStartedActivity() != null)
            sendUnanswered(menu);   // the brand's status query
        // Items are found by their shown label, the string resource passed in, not by position, so
        // brand grids with different layouts work alike.
        tap((GridView) menu.findViewById(R.id.gridView), menu.getString(item));
        assertEquals(screen.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        return open(screen);
    }

    @Test
    public void southDataLinkAndStaticSetupSendSicCommands() throws Exception {
        connectBluetooth(DeviceType.TYPE_RTK_SOUTH);
        // The South type switches to the SIC command set on connect, and every later South command
        // depends on that, so the test waits for it first.
        waitFor(() -> got.toString().contains("#sic,,set,device.sic_version,sic_1.2"));   // SIC protocol from now on
        main.findViewById(R.id.yiqi).performClick();
        // Device > Datalink setting: the South screen, network link
        tap((GridView) main.findViewById(R.id.grid), main.getString(R.string.main_menu_device_datalink_setting));
        assertEquals(South_DataLink_Set_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        South_DataLink_Set_Activity link = open(South_DataLink_Set_Activity.class);
        // As in openMode, the link screen may have started its query screen on opening.
        if (shadowOf(link).peekNextStartedActivity() != null)
            sendUnanswered(link);   // the link query
        ((Spinner) link.findViewById(R.id.spinner1)).setSelection(0);
        // The spinner's selection listener is posted to the main looper, so it must run before OK
        // reads the chosen link.
        shadowOf(Looper.getMainLooper()).idle();
        link.findViewById(R.id.button_OK).performClick();
        sendUnanswered(link);
        waitFor(() -> got.toString().contains("#sic,,set,device.cur_datalink,network"));

        tap((GridView) main.findViewById(R.id.grid), main.getString(R.string.main_menu_device_working_mode));
        assertEquals(WorkPatternSetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SouthStaticSetActivity south = openMode(SouthStaticSetActivity.class, R.string.main_menu_device_working_mode_static);
        south.findViewById(R.id.button_OK).performClick();
        sendUnanswered(south);
        waitFor(() -> got.toString().contains("#sic,,set,device.sys_mode,static"));   // the receiver reads on behind
        assertEquals(ReceiverMode.Static, ReceiverState.getInstance().gpsInfo.mode);
    }

    /** The number a field of the screen shows. */
    static double shownNumber(Activity screen, int id) {
        // Double.parseDouble throws on a field that is empty or not a number, which fails the
        // test.
        return Double.parseDouble(((TextView) screen.findViewById(id)).getText().toString());
    }

    @Test
    public void southRoverAndStaticShowAndKeepTheAntennaHeightInFeet() throws Exception {
        connectBluetooth(DeviceType.TYPE_RTK_SOUTH);
        waitFor(() -> got.toString().contains("#sic,,set,device.sic_version,sic_1.2"));
        AntennaConfig.getInstance().setMeasureType(MeasureType.Upright);
        AntennaConfig.getInstance().setHeight(1.8);
        // Unit 1 shows lengths in feet; the finally block sets 0 again.
        AppContext.getInstance().setUnit(1);   // lengths shown in feet
        try {
            main.findViewById(R.id.yiqi).performClick();
            tap((GridView) main.findViewById(R.id.grid), main.getString(R.string.main_menu_device_working_mode));
            assertEquals(WorkPatternSetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            SouthRoverSetActivity rover = openMode(SouthRoverSetActivity.class, R.string.main_menu_device_working_mode_rover);
            show(rover);
            // 1.8 m is 5.906 ft, the measured and the corrected height alike
            assertEquals(5.906, shownNumber(rover, R.id.editText_Measuringheight), 1e-9);
            assertEquals(5.906, shownNumber(rover, R.id.edittext7), 1e-9);
            tapShown(rover, R.id.button_OK);
            sendUnanswered(rover);
            // The height is kept in metres: 5.906 × 0.3048 = 1.80015, within the 1e-3 tolerance of
            // 1.8.
            assertEquals(1.8, AntennaConfig.getInstance().getHeight(), 1e-3);

            // The static screen reads its height from the session's current config, not from
            // AntennaConfig, so that config is set here.
            AppSession.getInstance().getCurrentConfig().receiverConfig.antenna.setMethod(0);   // the height as measured
            AppSession.getInstance().getCurrentConfig().receiverConfig.antenna.setHeight(1.8);
            SouthStaticSetActivity south = openMode(SouthStaticSetActivity.class, R.string.main_menu_device_working_mode_static);
            show(south);
            assertEquals(5.906, shownNumber(south, R.id.editText_Measuringheight), 1e-9);
            assertEquals(5.906, shownNumber(south, R.id.edittext7), 1e-9);
            tapShown(south, R.id.button_OK);
            sendUnanswered(south);
            // The static set-up stores its height back into the same current config, again in
            // metres.
            assertEquals(1.8, AppSession.getInstance().getCurrentConfig().receiverConfig.antenna.getHeight(), 1e-3);
        } finally {
            AppContext.getInstance().setUnit(0);
        }
    }

    @Test
    public void foifRoverAndStaticSetupsAreKeptWithTheAntennaHeightInFeet() throws Exception {
        connectBluetooth(DeviceType.TYPE_RTK_FOIF_A30);
        // A FOIF receiver is read with binary frames, so sendUnanswered runs the initial read
        // without waiting for text answers.
        sendUnanswered(main);   // the initial read of the receiver: binary frames, each starting 0x5E
        waitFor(() -> got.toString().startsWith("\u005e"));
        AntennaConfig.getInstance().setMeasureType(MeasureType.Upright);
        AntennaConfig.getInstance().setHeight(1.8);
        AppContext.getInstance().setUnit(1);   // lengths shown in feet
        try {
            FoifRoverSetActivity rover = openMode(FoifRoverSetActivity.class, R.string.main_menu_device_working_mode_rover);
            show(rover);
            // 1.8 m is 5.906 ft, the measured and the corrected height alike
            assertEquals(5.906, shownNumber(rover, R.id.editText_Measuringheight), 1e-9);
            assertEquals(5.906, shownNumber(rover, R.id.edittext7), 1e-9);
            tapShown(rover, R.id.button_OK);
            sendUnanswered(rover);
            assertEquals(1.8, AntennaConfig.getInstance().getHeight(), 1e-3);

            // The FOIF static screen takes its height from the session's device config rather than
            // the current config.
            AppSession.getInstance().getDeviceConfig().receiverConfig.antenna.setMethod(0);   // the height as measured
            AppSession.getInstance().getDeviceConfig().receiverConfig.antenna.setHeight(1.8);
            FoifStaticSetActivity foif = openMode(FoifStaticSetActivity.class, R.string.main_menu_device_working_mode_static);   // the FOIF grid's Static item
            show(foif);
            assertEquals(5.906, shownNumber(foif, R.id.editText_Measuringheight), 1e-9);
            assertEquals(5.906, shownNumber(foif, R.id.edittext7), 1e-9);
            ((EditText) foif.findViewById(R.id.editText_PointName)).setText("F1");
            tapShown(foif, R.id.button_OK);
            sendUnanswered(foif);
            // The demo receiver's replies show the set-up arrived: static mode, the point name
            // (kept in radioId) and the height in metres.
            assertEquals(ReceiverMode.Static, ReceiverState.getInstance().gpsInfo.mode);
            assertEquals("F1", ReceiverState.getInstance().gpsInfo.receiverConfig.radioId);
            assertEquals(1.8, ReceiverState.getInstance().gpsInfo.receiverConfig.antenna.getHeight(), 1e-3);
        } finally {
            AppContext.getInstance().setUnit(0);
        }
    }

    @Test
    public void foifBaseRefusesABaseIdOutsideTheChosenFormatsRange() throws Exception {
        connectBluetooth(DeviceType.TYPE_RTK_FOIF_A30);
        sendUnanswered(main);
        FoifBaseSetActivity foif = openMode(FoifBaseSetActivity.class, R.string.main_menu_device_working_mode_base);
        ((Spinner) foif.findViewById(R.id.spinner2)).setSelection(2);   // CMR, base ids 0-31
        ((EditText) foif.findViewById(R.id.edittext1)).setText("40");
        tapShown(foif, R.id.button_OK);
        // The refusal is an alert naming the allowed range, and the screen must not close.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("CMR:0-31"));
        assertFalse(foif.isFinishing());
    }

    @Test
    public void sokkiaBaseFromTheDeviceMenuSendsBaseCommands() throws Exception {
        connectBluetooth(DeviceType.TYPE_RTK_SOKKIA_GCX3);
        // sendQueue, unlike sendUnanswered, is used where the demo receiver answers the queued
        // commands.
        sendQueue(main);   // Sokkia receivers take the GEO commands, which the demo receiver answers
        main.findViewById(R.id.yiqi).performClick();
        tap((GridView) main.findViewById(R.id.grid), main.getString(R.string.main_menu_device_working_mode_base));
        assertEquals(SokkiaBaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SokkiaBaseActivity base = open(SokkiaBaseActivity.class);
        base.findViewById(R.id.button_OK).performClick();
        sendQueue(base);
        // The command goes out as text containing SET,DEVICE.SYS_MODE,BASE, and the receiver's
        // answer then sets the mode checked below.
        waitFor(() -> got.toString().contains("SET,DEVICE.SYS_MODE,BASE"));
        assertEquals(ReceiverMode.Base, ReceiverState.getInstance().gpsInfo.mode);
    }
}
