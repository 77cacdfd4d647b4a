package com.bratania.survey.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.EditText;

import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.device.config.MeasureType;
import com.bratania.device.demo.DemoDevice;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.event.PointRecordEvent;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.data.SurveyPoint;
import com.bratania.setting.SettingContinumConfigActivity;
import com.bratania.setting.SettingControlConfigActivity;
import com.bratania.setting.SettingFastpointConfigActivity;
import com.bratania.setting.SettingHousePointConfigActivity;
import com.bratania.setting.SettingStopAndGoConfigActivity;
import com.bratania.survey.StoreRecordMode;
import com.bratania.survey.SurveyJobBase;
import com.pellatec.parse.GnssSolutionStatus;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The record modes of the survey screen's title popup, each on the demo receiver's stream. */
public class RecordModesTest extends SurveyJobBase {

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
        EventBus.getDefault().register(this);
        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        ControlPointMeasureActivity measure = next(survey, ControlPointMeasureActivity.class);
        RecordPointActivity record = next(measure, RecordPointActivity.class);
        record.findViewById(R.id.button_OK).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ControlPointReportActivity report = next(record, ControlPointReportActivity.class);
        File html = new File(report.filePath);
        assertTrue(html.getParent().equals(ProjectManager.getInstance().getDataDir()));
        assertTrue(new String(Files.readAllBytes(html.toPath()), "UTF-8").contains("FIXED"));
        assertNotNull(ProjectDatabase.getInstance().getLastPointRecord(99));
        // the recorder waited for the fixed epochs the settings screen asked for
        String wait = survey.getString(R.string.string_fixed_delay_wait);
        assertEquals("[" + wait + "2, " + wait + "1]", messages.toString());
    }

    @Test
    public void quickPointIsSavedAtOnce() throws Exception {
        openSurvey();
        chooseMode(2);
        next(survey, SettingFastpointConfigActivity.class).findViewById(R.id.button1).performClick();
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
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) settings.findViewById(R.id.editText3)).setText(interval);
        settings.findViewById(R.id.button1).performClick();

        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        next(survey, RecordPointActivity.class).findViewById(R.id.button_OK).performClick();
        // closed between two points (a point is saved on the receiver's thread, then recording goes on)
        waitFor(() -> ProjectDatabase.getInstance().getAllPoints().size() >= 3
                && PointRecordBase.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_CONTINUE_START);
        survey.findViewById(R.id.button_close).performClick();
        ArrayList<SurveyPoint> points = ProjectDatabase.getInstance().getAllPoints();
        Thread.sleep(2500);
        assertEquals(points.size(), ProjectDatabase.getInstance().getAllPoints().size()); // closed
        return points;
    }

    @Test
    public void continuousByTime() throws Exception {
        ArrayList<SurveyPoint> points = recordContinuously(0, "2");
        SimpleDateFormat id = new SimpleDateFormat("yyyyMMdd_HHmmss");
        for (int i = 1; i < points.size(); i++)
            assertTrue(id.parse(points.get(i).getRemark()).getTime() - id.parse(points.get(i - 1).getRemark()).getTime() >= 2000);
    }

    @Test
    public void continuousByDistance() throws Exception {
        ArrayList<SurveyPoint> points = recordContinuously(1, "1");
        for (int i = 1; i < points.size(); i++)
            assertTrue(Math.hypot(points.get(i).getX() - points.get(i - 1).getX(), points.get(i).getY() - points.get(i - 1).getY()) >= 1);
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
        waitFor(() -> PointRecordBase.getInstance().hasCurrentPoint());
        assertEquals(5, PointRecordBase.getInstance().getPointCount()); // the smoothing count
        record.findViewById(R.id.button_OK).performClick();

        SurveyPoint stored = (SurveyPoint) ProjectDatabase.getInstance().getAllPoints().get(0);
        waitFor(() -> received.indexOf("MARKER_INFO," + stored.getName() + "|") > 0);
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
        AntennaConfig.getInstance().setMeasureType(MeasureType.Upright);
        AntennaConfig.getInstance().setHeight(10);
        double h = AntennaConfig.getInstance().getCorrectedHeight();

        survey.findViewById(R.id.ShowMeasurebutton_RightRecord).performClick();
        HouseCornerPointMeasureActivity measure = next(survey, HouseCornerPointMeasureActivity.class);
        // fixed epochs from the demo's 20th of each minute on: 15 of them must follow
        waitFor(() -> epoch() >= 20 && epoch() <= 38);
        double[] lat = new double[1], lon = new double[1];
        DemoDevice.getPosition(lat, lon);
        double b = Math.toRadians(lat[0]), w = Math.sqrt(1 - 0.00669438 * Math.pow(Math.sin(b), 2));
        double metresN = 6378137 * (1 - 0.00669438) / (w * w * w), metresE = 6378137 / w * Math.cos(b);
        // the pole tip stays on the corner (1 m below the first antenna position) while the antenna,
        // h above it, goes round it; the demo's altitude is its own
        int first = epoch() + 1;
        for (int k = first; !PointRecordBase.getInstance().hasCurrentPoint() && k < first + 30; k = epoch() + 1) {
            double up = (k - first) * 0.201 + 1, r = Math.sqrt(h * h - up * up), a = Math.toRadians(70 * (k - first));
            DemoDevice.setPosition(lat[0] + Math.toDegrees(r * Math.cos(a) / metresN) - (k % 60) * 1e-6,
                    lon[0] + Math.toDegrees(r * Math.sin(a) / metresE) - (k % 40) * 1.5e-6);
            if (k == first)
                measure.findViewById(R.id.activity_house_corner_button_start).performClick();
            final int placed = k;
            waitFor(() -> epoch() >= placed || PointRecordBase.getInstance().hasCurrentPoint());
        }
        next(measure, RecordPointActivity.class).findViewById(R.id.button_OK).performClick();

        SurveyPoint corner = (SurveyPoint) ProjectDatabase.getInstance().getAllPoints().get(0);
        assertEquals(lat[0], corner.getRawX(), 1e-7);
        assertEquals(lon[0], corner.getRawY(), 1e-7);
    }

    /** What the recorder told the screens while it waited (PointRecordEvent, code 1). */
    final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public void onEvent(PointRecordEvent event) {
        if (event.getCommand() == 1)
            messages.add(event.getMessage());
    }
}
