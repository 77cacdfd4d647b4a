/*
 * Runs each record mode of the survey screen on the demo receiver's stream. Each test chooses the
 * mode, confirms its settings screen and presses record. It then checks what reached the project
 * database, the report file or the stream sent to the receiver. Points are saved on the receiver's
 * thread, so the tests poll with waitFor instead of asserting at once. Once a test registers this
 * object with EventBus, onEvent collects the recorder's waiting messages in messages and its last
 * point in shown. For the tilt mode, PoleOnPoint sits between the demo receiver and a shadowed
 * Bluetooth socket and rewrites the stream so the pole's tip stays on one ground point.
 */
package com.bratania.survey.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.EditText;

import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.RecordConfig;
import com.bratania.device.activity.CommandSendActivity;
import com.bratania.device.activity.LaicaBluetoothActivity;
import com.bratania.device.config.LevelMode;
import com.bratania.device.config.MeasureType;
import com.bratania.device.demo.DemoDevice;
import com.bratania.device.data.CommandManager;
import com.bratania.device.data.CommandProtocol;
import com.bratania.device.data.ConnectionType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.event.PointRecordEvent;
import com.bratania.device.location.CompassCalibration;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.data.SurveyPoint;
import com.bratania.setting.SettingContinumConfigActivity;
import com.bratania.setting.SettingControlConfigActivity;
import com.bratania.setting.SettingFastpointConfigActivity;
import com.bratania.setting.SettingHousePointConfigActivity;
import com.bratania.setting.SettingLandFormConfigActivity;
import com.bratania.setting.SettingStopAndGoConfigActivity;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.SurveyJobBase;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssSolutionStatus;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** The record modes of the survey screen's title popup, each on the demo receiver's stream. */
public class RecordModesTest extends SurveyJobBase {

    /**
     * Polls until the location manager can build a record whose solution is an RTK fix; tests that
     * need fixed epochs before recording call this first.
     */
    static void waitForFix() throws Exception {
        waitFor(() -> LocationManager2.getInstance().buildRecord() != null
                && LocationManager2.getInstance().buildRecord().getSolutionStatus() == GnssSolutionStatus.ST_RTK_FIX);
    }

    @Test
    public void controlPointWritesItsReport() throws Exception {
        openSurvey();
        chooseMode(1);
        SettingControlConfigActivity settings = next(survey, SettingControlConfigActivity.class);
        ((EditText) settings.findViewById(R.id.editText8)).setText("3"); // fixed epochs before the first one
        settings.findViewById(R.id.button1).performClick();

        waitForFix();
        // Registered only once the fix is there, so messages holds just the waiting messages of
        // this recording.
        EventBus.getDefault().register(this);
        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        ControlPointMeasureActivity measure = next(survey, ControlPointMeasureActivity.class);
        RecordPointActivity record = next(measure, RecordPointActivity.class);
        record.findViewById(R.id.button_OK).performClick();
        // The positive button of the dialog shown after OK starts the measurement, which ends on
        // the report screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ControlPointReportActivity report = next(record, ControlPointReportActivity.class);
        File html = new File(report.filePath);
        assertTrue(html.getParent().equals(ProjectManager.getInstance().getDataDir()));
        assertTrue(new String(Files.readAllBytes(html.toPath()), "UTF-8").contains("FIXED"));
        assertNotNull(ProjectDatabase.getInstance().getLastPointRecord(99));
        // the recorder waited for the fixed epochs the settings screen asked for
        String wait = survey.getString(R.string.string_fixed_delay_wait);
        // Asking for 3 fixed epochs yields exactly two waiting messages, counting down to 1.
        assertEquals("[" + wait + "2, " + wait + "1]", messages.toString());
    }

    @Test
    public void quickPointIsSavedAtOnce() throws Exception {
        openSurvey();
        chooseMode(2);
        next(survey, SettingFastpointConfigActivity.class).findViewById(R.id.button1).performClick();
        // In this mode the record button stores the current epoch straight away.
        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        // no record screen: the epoch is the point
        assertEquals(1, ProjectDatabase.getInstance().getAllPoints().size());
    }

    /** Continuous recording: the first point is confirmed, the next ones come one interval apart. */
    private ArrayList<SurveyPoint> recordContinuously(int intervalMode, String interval) throws Exception {
        openSurvey();
        chooseMode(3);
        SettingContinumConfigActivity settings = next(survey, SettingContinumConfigActivity.class);
        ((Spinner) settings.findViewById(R.id.spinner_linepoint2)).setSelection(intervalMode);
        // setSelection delivers its callback through the main looper; idling runs it before the
        // interval is typed, so the typed value is what gets saved.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) settings.findViewById(R.id.editText3)).setText(interval);
        settings.findViewById(R.id.button1).performClick();

        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        // Only the first point needs OK; the rest follow on their own at the set interval.
        next(survey, RecordPointActivity.class).findViewById(R.id.button_OK).performClick();
        // closed between two points (a point is saved on the receiver's thread, then recording goes on)
        waitFor(() -> ProjectDatabase.getInstance().getAllPoints().size() >= 3
                && PointRecordBase.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_CONTINUE_START);
        survey.findViewById(R.id.button_close).performClick();
        // The snapshot is compared after 2.5 s, longer than the 2 s time interval, so recording
        // still running after close would add a point in between.
        ArrayList<SurveyPoint> points = ProjectDatabase.getInstance().getAllPoints();
        Thread.sleep(2500);
        assertEquals(points.size(), ProjectDatabase.getInstance().getAllPoints().size()); // closed
        return points;
    }

    @Test
    public void continuousByTime() throws Exception {
        // Spinner entry 0 sets the interval by time, here 2 s.
        ArrayList<SurveyPoint> points = recordContinuously(0, "2");
        // Each remark holds the point's time to the second, so consecutive remarks must differ by
        // at least 2000 ms.
        SimpleDateFormat id = new SimpleDateFormat("yyyyMMdd_HHmmss");
        for (int i = 1; i < points.size(); i++)
            assertTrue(id.parse(points.get(i).getRemark()).getTime() - id.parse(points.get(i - 1).getRemark()).getTime() >= 2000);
        chooseMode(3); // the settings reopened and saved unchanged keep the interval
        next(survey, SettingContinumConfigActivity.class).findViewById(R.id.button1).performClick();
        // The reopened settings saved without edits still hold 2, compared with zero tolerance.
        assertEquals(2, RecordConfig.getInstance().getContinuousConfig().intervalValue, 0);
    }

    @Test
    public void continuousByDistance() throws Exception {
        // Spinner entry 1 sets the interval by distance, here 0.3 m. Each pair is checked in plan
        // only; for example, steps of 0.2 and 0.25 give 0.32 m.
        ArrayList<SurveyPoint> points = recordContinuously(1, "0.3");
        for (int i = 1; i < points.size(); i++)
            assertTrue(Math.hypot(points.get(i).getX() - points.get(i - 1).getX(), points.get(i).getY() - points.get(i - 1).getY()) >= 0.3);
    }

    @Test
    public void stopAndGoMarksTheReceiversRecording() throws Exception {
        openSurvey();
        chooseMode(6);
        SettingStopAndGoConfigActivity settings = next(survey, SettingStopAndGoConfigActivity.class);
        ((GeoEditDropdownSpinner) settings.findViewById(R.id.geo_spinner_SmoothNumber)).setText("5");
        settings.findViewById(R.id.button1).performClick();

        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        RecordPointActivity record = next(survey, RecordPointActivity.class);
        // the surveyor starts the marker on the receiver, which then reports status 502
        DeviceDataManager.getInstance().sendCommand("SET,DEVICE.RECORD.STATUS,0502\r\n");
        // Waits until the recorder has averaged its point from the 5 epochs.
        waitFor(() -> PointRecordBase.getInstance().hasCurrentPoint());
        assertEquals(5, PointRecordBase.getInstance().getPointCount()); // the smoothing count
        record.findViewById(R.id.button_OK).performClick();

        SurveyPoint stored = (SurveyPoint) ProjectDatabase.getInstance().getAllPoints().get(0);
        // The stream sent to the receiver must carry MARKER_INFO followed by the stored point's
        // name and '|'. indexOf > 0 also rules out a match at the very start.
        waitFor(() -> received.indexOf("MARKER_INFO," + stored.getName() + "|") > 0);
        // MARKER_START must have been sent, and MARKER_STOP after it.
        assertTrue(received.indexOf("MARKER_START") > 0 && received.indexOf("MARKER_STOP") > received.indexOf("MARKER_START"));
    }

    @Test
    public void houseCornerIsSolvedFromTiltedEpochs() throws Exception {
        openSurvey();
        chooseMode(4);
        SettingHousePointConfigActivity settings = next(survey, SettingHousePointConfigActivity.class);
        ((Spinner) settings.findViewById(R.id.Spinner_edittext)).setSelection(0); // 15 epochs
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.button1).performClick();
        // An upright antenna 10 m high; its corrected height h is the pole length the geometry
        // below keeps between antenna and corner.
        AntennaConfig.getInstance().setMeasureType(MeasureType.Upright);
        AntennaConfig.getInstance().setHeight(10);
        double h = AntennaConfig.getInstance().getCorrectedHeight();

        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        HouseCornerPointMeasureActivity measure = next(survey, HouseCornerPointMeasureActivity.class);
        // fixed epochs from the demo's 20th of each minute on: 15 of them must follow
        waitFor(() -> epoch() >= 20 && epoch() <= 38);
        double[] lat = new double[1], lon = new double[1];
        DemoDevice.getPosition(lat, lon);
        // b is the start latitude in radians, and w = sqrt(1 − e² sin² b) with the WGS 84 value e²
        // = 0.00669438.
        double b = Math.toRadians(lat[0]), w = Math.sqrt(1 - 0.00669438 * Math.pow(Math.sin(b), 2));
        // metresN is the meridian radius a(1 − e²)/w³ and metresE the parallel's radius a·cos b /
        // w, in metres per radian, used to turn north and east offsets into degrees.
        double metresN = 6378137 * (1 - 0.00669438) / (w * w * w), metresE = 6378137 / w * Math.cos(b);
        // the pole tip stays on the corner (1 m below the first antenna position) while the antenna,
        // h above it, goes round it; the demo's altitude is its own
        int first = epoch() + 1;
        // Each pass places the antenna for the next epoch k, and stops once the recorder has a
        // point or after 30 epochs.
        for (int k = first; !PointRecordBase.getInstance().hasCurrentPoint() && k < first + 30; k = epoch() + 1) {
            // The antenna rises 0.201 m and turns 70° per epoch, with r the plan distance that
            // keeps it h from the corner. At k − first = 0, up = 1 m and the azimuth is 0°; at k −
            // first = 5, up = 2.005 m and the azimuth is 350°.
            double up = (k - first) * 0.201 + 1, r = Math.sqrt(h * h - up * up), a = Math.toRadians(70 * (k - first));
            // Subtracting (k % 60)·1e-6° and (k % 40)·1.5e-6° undoes the demo receiver's drift at
            // epoch k, so the fix reports the placed position.
            DemoDevice.setPosition(lat[0] + Math.toDegrees(r * Math.cos(a) / metresN) - (k % 60) * 1e-6,
                    lon[0] + Math.toDegrees(r * Math.sin(a) / metresE) - (k % 40) * 1.5e-6);
            // Start is pressed only after the first placement, so every collected epoch is a
            // placed one.
            if (k == first)
                measure.findViewById(R.id.activity_house_corner_button_start).performClick();
            final int placed = k;
            // The next placement waits until epoch k has been output, or until the point is
            // solved.
            waitFor(() -> epoch() >= placed || PointRecordBase.getInstance().hasCurrentPoint());
        }
        next(measure, RecordPointActivity.class).findViewById(R.id.button_OK).performClick();

        SurveyPoint corner = (SurveyPoint) ProjectDatabase.getInstance().getAllPoints().get(0);
        // The solved corner must match the start position within 1e-7°, about 1 cm in latitude.
        assertEquals(lat[0], corner.getRawX(), 1e-7);
        assertEquals(lon[0], corner.getRawY(), 1e-7);
    }

    /**
     * The receiver's stream on its way over its link: the antenna held where the test puts it (the demo
     * receiver drifts north and east an epoch at a time), and its pose sentences replaced, ahead of each
     * fix, by those of a pole of the given length whose tip stays on the ground point.
     */
    static class PoleOnPoint extends FilterOutputStream {
        /**
         * The ground point's latitude and longitude, fixed for the stream's life.
         */
        final double[] tip;
        final double length;
        /**
         * Volatile because the test replaces the antenna position while the stream is being
         * written.
         */
        volatile double[] antenna;

        PoleOnPoint(OutputStream out, double[] tip, double length, double[] antenna) {
            super(out);
            this.tip = tip;
            this.length = length;
            this.antenna = antenna;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Each write is read as one sentence, one char per byte.
            String line = new String(b, off, len, StandardCharsets.ISO_8859_1);
            // The demo's own pose and sensor sentences are dropped; replacements are written ahead
            // of each GGA.
            if (line.startsWith("@GEPOSE") || line.startsWith("$SENSOR"))
                return;
            if (line.startsWith("$GPGGA")) {
                String[] f = line.split(",");
                // GGA gives latitude as ddmm.mmmm and longitude as dddmm.mmmm; for example,
                // 3030.0000 is 30 + 30/60 = 30.5°.
                double lat = Integer.parseInt(f[2].substring(0, 2)) + Double.parseDouble(f[2].substring(2)) / 60;
                double lon = Integer.parseInt(f[4].substring(0, 3)) + Double.parseDouble(f[4].substring(3)) / 60;
                double[] at = new double[1], lo = new double[1];
                DemoDevice.getPosition(at, lo);
                // Counts how many drift steps (1e-6° north, 1.5e-6° east) this fix lies from the
                // demo's base position.
                long north = Math.round((lat - at[0]) / 1e-6), east = Math.round((lon - lo[0]) / 1.5e-6);
                // Moves the base back by one step more than that count, so the next fix, after one
                // more drift step, lands on the antenna position.
                DemoDevice.setPosition(antenna[0] - (north + 1) % 60 * 1e-6, antenna[1] - (east + 1) % 40 * 1.5e-6);
                xyhCoord a, g;
                // Both conversions run under LocationManager2.LOCK_KEY, the same lock the laser
                // test holds to stall a fix.
                synchronized (LocationManager2.LOCK_KEY) {
                    a = CoordinateSystemManager.getInstance().blhToXyh(lat, lon, 0);
                    g = CoordinateSystemManager.getInstance().blhToXyh(tip[0], tip[1], 0);
                }
                double dn = a.getDx() - g.getDx(), de = a.getDy() - g.getDy();
                // The incline is asin(plan offset / pole length), and the azimuth is atan2(east,
                // north). For example, 0.8 m on a 2.0 m pole gives asin 0.4 = 23.578°, and a lean
                // toward 200° comes out as −160°.
                double incline = Math.toDegrees(Math.asin(Math.hypot(dn, de) / length)), azimuth = Math.toDegrees(Math.atan2(de, dn));
                // The pose and sensor sentences go out before the fix they belong to is passed on.
                out.write(sentence("@GEPOSE,000000.00,%.6f,0.000000,%.6f,,,,,,1.0", incline, incline));
                out.write(sentence("$SENSOR,0,0,0,%.6f,0,%.6f,0,0,0,0,0,0,0,0,0", incline, azimuth));
            }
            out.write(b, off, len);
        }

        static byte[] sentence(String format, Object... values) {
            // Locale.ROOT keeps '.' as the decimal separator whatever the default locale.
            String body = String.format(Locale.ROOT, format, values);
            int sum = 0;
            // The checksum XORs every char after the leading '@' or '$'; it is printed as two
            // uppercase hex digits after '*', padded as in 0A, then CRLF.
            for (int i = 1; i < body.length(); i++)
                sum ^= body.charAt(i);
            return String.format("%s*%02X\r\n", body, sum).getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    /** A point this far from the given one (lat, lon) toward this azimuth. */
    static double[] toward(double[] from, double metres, double azimuth) {
        // A flat approximation with 111132 m per degree of latitude and 111320·cos(lat) m per
        // degree of longitude. For example, 0.8 m toward 200° moves −0.7518 m north and −0.2736 m
        // east.
        double a = Math.toRadians(azimuth);
        return new double[] {from[0] + metres * Math.cos(a) / 111132,
                from[1] + metres * Math.sin(a) / (111320 * Math.cos(Math.toRadians(from[0])))};
    }

    @Test
    public void tiltPointIsSolvedFromTwoLeaningShots() throws Exception {
        AntennaConfig.getInstance().setMeasureType(MeasureType.Upright);
        // The antenna height of 2.0 m matches the pole length handed to PoleOnPoint, so the solved
        // tip is the ground point.
        AntennaConfig.getInstance().setHeight(2.0);
        double[] lat = new double[1], lon = new double[1];
        DemoDevice.getPosition(lat, lon);
        double[] tip = {lat[0], lon[0]};
        // the demo receiver behind the Bluetooth link, its pole's tip held on the ground point
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The pole writes into the socket's input feeder, so the app reads the rewritten stream;
        // the antenna starts 0.8 m from the tip toward 200°.
        PoleOnPoint pole = new PoleOnPoint(shadowOf(socket).getInputStreamFeeder(), tip, 2.0, toward(tip, 0.8, 200));
        // The demo starts at the antenna position, so even its first fix is already there.
        DemoDevice.setPosition(pole.antenna[0], pole.antenna[1]);
        // The demo receiver writes into the pole and reads from the socket's output sink; it is
        // closed in the finally block whatever the outcome.
        DemoDevice receiver = serve(shadowOf(socket).getOutputStreamSink(), pole);
        try {
            connect(ConnectionType.BLUETOOTH, "R1|00:11:22:33:44:66");
            DeviceDataManager.getInstance().sendCommand("GETALL\r\n");   // the receiver reports its tilt sensor
            // Waits for the receiver's reply to GETALL, by which time its tilt sensor is known.
            waitFor(() -> received.toString().contains("@GNSS,GETALL,OK"));
            openSurvey(false);
            chooseMode(7);
            next(survey, SettingLandFormConfigActivity.class).findViewById(R.id.button1).performClick();

            survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
            RecordTiltPointActivity tilt = next(survey, RecordTiltPointActivity.class);
            tilt.findViewById(R.id.btn_record_tilt1).performClick();
            waitFor(() -> tilt.tiltPoints.size() == 1);
            // the pole leant the other way, its tip kept on the point
            pole.antenna = toward(tip, 0.9, 100);
            // The second shot must wait until the location manager reports the new antenna
            // latitude; otherwise it would record the old lean.
            waitFor(() -> Math.abs(LocationManager2.getInstance().getLatitude() - pole.antenna[0]) < 1e-9);
            tilt.findViewById(R.id.btn_record_tilt2).performClick();
            waitFor(() -> tilt.tiltPoints.size() == 2);
            tilt.findViewById(R.id.btn_save).performClick();
            next(tilt, RecordPointActivity.class).findViewById(R.id.button_OK).performClick();
        } finally {
            receiver.close();
        }
        SurveyPoint point = (SurveyPoint) ProjectDatabase.getInstance().getAllPoints().get(0);
        xyhCoord ground = CoordinateSystemManager.getInstance().blhToXyh(tip[0], tip[1], 0);
        // The point must equal the ground point's plane coordinates within 1 mm.
        assertEquals(ground.getDx(), point.getX(), 1e-3);
        assertEquals(ground.getDy(), point.getY(), 1e-3);
    }

    /** The receiver's link lost after one shot (its level mode is then unknown): Save asks for a second shot. */
    @Test
    public void tiltPointAsksForASecondShot() throws Exception {
        openSurvey();
        waitForFix();
        chooseMode(7);
        next(survey, SettingLandFormConfigActivity.class).findViewById(R.id.button1).performClick();
        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        RecordTiltPointActivity tilt = next(survey, RecordTiltPointActivity.class);
        tilt.findViewById(R.id.btn_record_tilt1).performClick();
        waitFor(() -> tilt.tiltPoints.size() == 1);
        // Pausing the link resets the level mode to None, so the one stored shot cannot be solved
        // on its own.
        DeviceDataManager.getInstance().pauseConnection();
        waitFor(() -> ReceiverState.getInstance().satelliteInfo.levelMode == LevelMode.None);
        tilt.findViewById(R.id.btn_save).performClick();
        // The toast asks for the second shot, and the screen stays open.
        assertEquals(tilt.getString(R.string.toast_tilt_point_is_not_enough), ShadowToast.getTextOfLatestToast());
        assertTrue(!tilt.isFinishing());
    }

    /** A distance the meter notifies (little-endian float). */
    static void measure(BluetoothGatt gatt, float metres) {
        // A fresh characteristic with a random UUID carries the distance as 4 little-endian float
        // bytes, handed straight to the GATT callback.
        BluetoothGattCharacteristic value = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        value.setValue(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(metres).array());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, value);
    }

    /**
     * Laser offset, offered behind LicenseManager.enabled: the meter connected on its screen (Device >
     * Diastimeter, behind the same gate, started directly) and the compass calibrated, each distance
     * it sends places the point along the compass heading, below the antenna by the pole's lean.
     */
    @Test
    public void laserOffsetPointLiesAlongTheHeading() throws Exception {
        openSurvey();
        StringBuilder parameter = new StringBuilder();   // magnetometer parameters, confirmed by the receiver
        // Builds 21 values joined by '@': those with i % 8 of 0 or 1 (i = 0, 1, 8, 9, 16, 17) get
        // 1.05, and the other 15 get 0.5.
        for (int i = 0; i < 21; i++) parameter.append(i % 8 < 2 ? "1.05" : "0.5").append('@');
        CommandManager.getInstance().setCommandQueue(CommandProtocol.getInstance().buildSensorCommands(parameter.toString(), true));
        // Starting CommandSendActivity sends the queued sensor commands; the receiver's
        // confirmation then marks the compass calibrated.
        Robolectric.buildActivity(CommandSendActivity.class).setup();
        waitFor(() -> CompassCalibration.getInstance().isCalibrated());
        // The meter screen scans only when the system reports Bluetooth LE.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        LaicaBluetoothActivity meter = open(LaicaBluetoothActivity.class);
        meter.findViewById(R.id.button_search).performClick();
        BluetoothDevice disto = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(disto).setName("DISTO D2");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(disto, -50, new byte[0]);
        // Idling lets the scan result reach the device list before a row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView devices = meter.findViewById(R.id.bluetooth_device_list);
        // Clicking row 0 with its own view selects the meter before Connect.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        meter.findViewById(R.id.button_connect).performClick();
        // The first GATT connection the meter screen opened, used below to send distances.
        BluetoothGatt gatt = shadowOf(disto).getBluetoothGatts().get(0);
        shadowOf(meter).clearNextStartedActivities();   // its request to switch Bluetooth on

        chooseGatedMode(5);
        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        RecordPointActivity record = next(survey, RecordPointActivity.class);
        EventBus.getDefault().register(this);
        synchronized (LocationManager2.LOCK_KEY) {   // the receiver's next fix held back
            measure(gatt, 12.5f);
        }
        // incline 26.983732 (pitch 26.95, roll -1.25), heading -177.05: 12.5 m give 11.13919 m level,
        // north -11.12443 and east -0.57327, and 5.67172 m down from the antenna's ground point
        xyhCoord at = CoordinateSystemManager.getInstance().blhToXyh(shown.getBlh().getDLatitude(),
                shown.getBlh().getDLongitude(), shown.getBlh().getDAltitude());
        // The offset is subtracted from the antenna's ground point in plane coordinates, with a
        // tolerance of 0.2 mm.
        assertEquals(at.getDx() - 11.12443, shown.getXyh().getDx(), 2e-4);
        assertEquals(at.getDy() - 0.57327, shown.getXyh().getDy(), 2e-4);
        assertEquals(at.getDh() - 5.67172, shown.getXyh().getDh(), 2e-4);

        // collecting: the recorder's fixed accuracy limits (HRMS 0.03, VRMS 0.05) refuse the demo's fixes
        // (HRMS 0.050, VRMS 0.090 from its GST), so no point is saved
        record.findViewById(R.id.button_OK).performClick();
        // After OK the recorder is collecting, so this distance starts its epochs.
        measure(gatt, 12.5f);
        // The expected refusal formats the 0.03 limit with the Chinese locale; the recorder
        // prefixes it with the count of collected epochs, <0/5>.
        String refused = String.format(Locale.CHINESE, survey.getString(R.string.string_hrms_over_limit), 0.03);
        waitFor(() -> messages.contains("<0/5>" + refused));
        assertEquals(0, ProjectDatabase.getInstance().getAllPoints().size());
    }

    /** What the recorder told the screens while it waited (PointRecordEvent, code 1), and the last point it showed. */
    final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile, and messages is a synchronized list, because events may arrive on a thread other
     * than the test's.
     */
    volatile RecordPoint shown;

    /**
     * Once this object is registered, EventBus delivers each PointRecordEvent here; only command 1
     * is kept.
     */
    public void onEvent(PointRecordEvent event) {
        if (event.getCommand() == 1) {
            messages.add(event.getMessage());
            shown = event.getPoint();
        }
    }
}
