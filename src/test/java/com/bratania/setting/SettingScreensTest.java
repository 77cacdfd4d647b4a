/*
 * Runs the setting screens under Robolectric against a freshly created local project and checks
 * that what each screen saves can be read back. Each test starts its screen through start(), fills
 * widgets, presses the save or OK button and then reloads the config through load, loadDefault or
 * getRange, so the assertions read what was stored. Layer tests write a DXF or SHP file into the
 * project's map folder and feed its path back as the file picker's answer. They remove the layer
 * at the end because LayerManager is a shared singleton.
 */
package com.bratania.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.bratania.device.DeviceJobBase.seen;
import static com.bratania.device.DeviceJobBase.show;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratania.base.NumberParser;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.cube.config.DisplayConfig;
import com.bratania.cube.config.RecordConfig;
import com.bratania.cube.config.StakeoutLineConfig;
import com.bratania.cube.config.StakeoutRoadConfig;
import com.bratania.cube.config.SurveyRange;
import com.bratania.draw.LayerManager;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.dataexport.mcProjectFileExportActivity;
import com.pellatec.parse.GnssSolutionStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

/** Setting menu: record, display, system, survey range and layers, each saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Before
    public void openProject() {
        // The main navigation screen is set up before the project is created. The project name
        // carries System.nanoTime(), so each test gets a project of its own for its config files.
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        ProjectManager.getInstance().createProject("JeSettings" + System.nanoTime(),
                CoordinateSystemType.SYSTEM_TYPE_LOCAL.getValue(), "op", "S321", "", "2026-12-16 09:00:00");
    }

    /** The screen as MainMenuController.createSettingIntent starts it. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // A null intent becomes a plain explicit intent for the screen. setup() runs create, start
        // and resume, and the window then gets focus as it would on a device.
        return Robolectric.buildActivity(screen, intent != null ? intent
                : new Intent(RuntimeEnvironment.getApplication(), screen)).setup().windowFocusChanged(true).get();
    }

    static void write(String path, String text) throws Exception {
        // The parent folders are created first because the project's coordinate and map folders
        // may not exist yet. FileWriter replaces any file already at the path.
        new File(path).getParentFile().mkdirs();
        FileWriter w = new FileWriter(path);
        w.write(text);
        w.close();
    }

    @Test
    public void recordSettingsAreReadByTheRecorder() {
        SettingRecordConfigActivity hub = start(SettingRecordConfigActivity.class, null);
        show(hub); // each entry, drawn at 480x800, opens its screen (the tilt point one the topo screen)
        // The two arrays are paired by index: clicking entries[i] must start opened[i].
        // getNextStartedActivity takes each intent off the queue, so every click is checked
        // against its own start.
        int[] entries = { R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6 };
        Class<?>[] opened = { SettingControlConfigActivity.class, SettingFastpointConfigActivity.class,
                SettingContinumConfigActivity.class, SettingHousePointConfigActivity.class, SettingLandFormConfigActivity.class };
        for (int i = 0; i < entries.length; i++) {
            seen(hub.findViewById(entries[i])).performClick();
            assertEquals(opened[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        seen(hub.findViewById(R.id.btn_1)).performClick(); // topo point limits
        Intent topo = shadowOf(hub).getNextStartedActivity();
        // The topo limit screen is built from the hub's own intent, so it sees whatever extras the
        // hub put in.
        SettingLandFormConfigActivity screen = start(SettingLandFormConfigActivity.class, topo);
        // the delay before recording is the tilt recorder's alone: the topo screen offers no field it would drop
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.layout_delay_record).getVisibility());
        ((EditText) screen.findViewById(R.id.editText1)).setText("0.05");
        ((EditText) screen.findViewById(R.id.editText3)).setText("5");
        ((Spinner) screen.findViewById(R.id.spinner_roadpoint1)).setSelection(3);
        // A spinner reports setSelection through the main looper. Idling here lets the topo screen
        // see index 3 before OK reads its fields.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.button1).performClick();

        ((EditText) hub.findViewById(R.id.editText)).setText("15");
        ((Spinner) hub.findViewById(R.id.spinner_Code)).setSelection(2);
        // The topo screen's OK runs before the hub's save. The read-back below expects the hub
        // fields and the topo limits together in the loaded config.
        hub.findViewById(R.id.btn_save).performClick();

        RecordConfig.getInstance().load(); // from the project's RecordConfig.cfg
        assertEquals(15, RecordConfig.getInstance().getRecordInterval());
        assertEquals(2, RecordConfig.getInstance().getCodeType());
        // Worked values: editText3's "5" comes back as the record count, editText1's "0.05" as the
        // HRMS limit, and spinner index 3 as ST_RTK_FIX.
        assertEquals(5, RecordConfig.getInstance().getTopoPointConfig().recordCount);
        assertEquals(0.05, RecordConfig.getInstance().getTopoPointConfig().hrmsLimit, 1e-9);
        assertEquals(GnssSolutionStatus.ST_RTK_FIX, RecordConfig.getInstance().getTopoPointConfig().solutionStatus);

        // A new hub shows the saved "15", so it reads the config when it starts. btn_7 then asks
        // for confirmation, and the positive button restores defaults: both the field and the
        // stored topo count read 1 afterwards.
        hub = start(SettingRecordConfigActivity.class, null);
        assertEquals("15", ((EditText) hub.findViewById(R.id.editText)).getText().toString());
        hub.findViewById(R.id.btn_7).performClick(); // use the default settings
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1", ((EditText) hub.findViewById(R.id.editText)).getText().toString());
        RecordConfig.getInstance().load();
        assertEquals(1, RecordConfig.getInstance().getTopoPointConfig().recordCount);
    }

    @Test
    public void displaySettingsAreSavedToTheConfigFile() {
        SettingShowConfigActivity screen = start(SettingShowConfigActivity.class, null);
        ((RadioButton) screen.findViewById(R.id.radio6)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.radio4)).setChecked(true);
        ((EditText) screen.findViewById(R.id.editText_showset2)).setText("20");
        screen.findViewById(R.id.button1).performClick();

        // reset() empties the singleton before load(), so the three values can only come from the
        // file the screen's OK wrote. load() must also report success.
        DisplayConfig.getInstance().reset();
        assertTrue(DisplayConfig.getInstance().load());
        // radio6 and radio4 are expected back as content 2 and type 2, and the typed 20 as the
        // count of last points.
        assertEquals(2, DisplayConfig.getInstance().getContent());
        assertEquals(2, DisplayConfig.getInstance().getType());
        assertEquals(20, DisplayConfig.getInstance().getLastPtCount());
    }

    @Test
    public void lineStakeoutMileageStepIsReadBack() {
        // In the save, reset, load sequence, reset drops the in-memory step, so the assertion
        // checks the value that save stored. The delta shows the step is compared as a double.
        StakeoutLineConfig.getInstance().setMileagePromptStep(20);
        StakeoutLineConfig.getInstance().save();
        StakeoutLineConfig.getInstance().reset();
        StakeoutLineConfig.getInstance().load();
        assertEquals(20, StakeoutLineConfig.getInstance().getMileagePromptStep(), 1e-9);
    }

    @Test
    public void roadStakeoutMileageStepIsReadBack() {
        // This is the same round trip as the line stakeout test, done on the road stakeout config.
        StakeoutRoadConfig.getInstance().setMileagePromptStep(20);
        StakeoutRoadConfig.getInstance().save();
        StakeoutRoadConfig.getInstance().reset();
        StakeoutRoadConfig.getInstance().load();
        assertEquals(20, StakeoutRoadConfig.getInstance().getMileagePromptStep(), 1e-9);
    }

    @Test
    public void systemSettingsSetUnitAndHotKey() {
        SettingSystemConfigActivity screen = start(SettingSystemConfigActivity.class, null);
        ((Spinner) screen.findViewById(R.id.spinner_Unit)).setSelection(1); // feet
        // Clicking the tilt point field opens a list dialog once the looper runs. After item 3 is
        // chosen, a raw F2 key event is sent to onKeyDown, and the field shows that key's name.
        screen.findViewById(R.id.edittext_TiltPoint).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // another key...
        screen.onKeyDown(KeyEvent.KEYCODE_F2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F2));
        assertEquals("F2", ((TextView) screen.findViewById(R.id.edittext_TiltPoint)).getText().toString());
        // OK must both store the settings and finish the screen.
        screen.findViewById(R.id.button_OK).performClick();
        assertTrue(screen.isFinishing());

        // AppContext.load() rereads the saved settings. With unit 1, 0.3048 m is shown as 1.0,
        // which is feet.
        assertTrue(AppContext.getInstance().load());
        assertEquals(KeyEvent.KEYCODE_F2, AppContext.getInstance().getTiltPointKey());
        assertEquals(1, AppContext.getInstance().getUnit());
        assertEquals(1.0, NumberParser.toDisplayUnit(0.3048), 1e-9); // lengths now shown in feet
        // The unit is put back to 0 in the singleton so code run later in this process does not
        // show lengths in feet.
        AppContext.getInstance().setUnit(0);
    }

    @Test
    public void surveyRangeIsImportedAndSaved() throws Exception {
        String csv = ProjectManager.getInstance().getAppCoordinateDir() + "/range.csv";
        // Each row is a name, two numbers and a height, ending in a comma and CRLF. Row C's second
        // number, 260, comes back as getDy().
        write(csv, "A,100,200,10,\r\nB,150,200,11,\r\nC,150,260,12,\r\n");
        SurveyAreaSettingActivity screen = start(SurveyAreaSettingActivity.class, null);
        // btn_Input starts a file picker. Its answer is faked with result code 2 and the CSV path
        // in the RootPath extra.
        screen.findViewById(R.id.btn_Input).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, 2, new Intent().putExtra("RootPath", csv));
        ListView list = (ListView) screen.findViewById(R.id.listViewData);
        assertEquals(3, list.getAdapter().getCount());
        screen.findViewById(R.id.btn_Close).performClick(); // saves the range with the project

        // clear() empties the singleton, so loadDefault() has to read the range saved on close.
        // Item 2 is row C, so the file's row order is kept.
        SurveyRange.getInstance().clear();
        SurveyRange.getInstance().loadDefault();
        assertEquals(3, SurveyRange.getInstance().getCount());
        assertEquals("C", SurveyRange.getInstance().getItem(2).name);
        assertEquals(260.0, SurveyRange.getInstance().getItem(2).coord.getDy(), 1e-9);
    }

    @Test
    public void dxfLayerIsLoadedAndEdited() throws Exception {
        String dxf = ProjectManager.getInstance().getAppMapDir() + "/roads.dxf";
        // This is a minimal DXF: a HEADER with the extents and one LINE on layer ROADS from (2000,
        // 1000) to (2050, 1100), in group codes 10/20 and 11/21.
        write(dxf, "0\nSECTION\n2\nHEADER\n9\n$EXTMIN\n10\n2000.0\n20\n1000.0\n9\n$EXTMAX\n10\n2050.0\n20\n1100.0\n0\nENDSEC\n"
                + "0\nSECTION\n2\nENTITIES\n0\nLINE\n8\nROADS\n10\n2000.0\n20\n1000.0\n11\n2050.0\n21\n1100.0\n0\nENDSEC\n0\nEOF\n");
        SettingLayersConfigActivity screen = start(SettingLayersConfigActivity.class, null);
        screen.findViewById(R.id.btn_Add).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The picker is opened in the project's map folder.
        assertEquals(ProjectManager.getInstance().getAppMapDir(), pick.getStringExtra("RootPath"));
        shadowOf(screen).receiveResult(pick, 2, new Intent().putExtra("RootPath", dxf));
        assertEquals(1, ((ListView) screen.findViewById(R.id.listViewData)).getAdapter().getCount());
        double[] minE = new double[1], maxE = new double[1], minN = new double[1], maxN = new double[1];
        // getRange takes its arrays in north-then-east order. maxN 1100 and maxE 2050 show that
        // the DXF's 20 values are read as north and its 10 values as east.
        assertTrue(LayerManager.getInstance().getRange(minN, maxN, minE, maxE));
        assertEquals(1100.0, maxN[0], 1e-9);
        assertEquals(2050.0, maxE[0], 1e-9);

        // The editor acts on the selected row, so row 0 is selected before Edit.
        screen.setSelectedPosition(0);
        screen.findViewById(R.id.btn_Edit).performClick(); // the DXF layer editor
        EditLayersDXFActivity edit = start(EditLayersDXFActivity.class, shadowOf(screen).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.editText_layername)).setText("Roads");
        ((android.widget.ToggleButton) edit.findViewById(R.id.CheckBox_Display)).setChecked(false);
        // OK writes the name field into the layer's note and the Display toggle into visible.
        // removeLayer(0) then clears the singleton.
        edit.findViewById(R.id.button_ok).performClick();
        assertEquals("Roads", LayerManager.getInstance().getLayer(0).note);
        assertTrue(!LayerManager.getInstance().getLayer(0).visible);
        LayerManager.getInstance().removeLayer(0);
    }

    /** Points exported by the export screen as DXF, loaded back as a layer, lie on their points. */
    @Test
    public void exportedDxfLiesOnItsPoints() throws Exception {
        // X is stored as north and Y as east, so a swap in export or import would show up as minN
        // 3400 instead of 1200.
        SurveyPoint p = new SurveyPoint();
        p.setName("D1");
        p.setX(1200);   // north
        p.setY(3400);   // east
        ProjectDatabase.getInstance().insertPoint(p);
        mcProjectFileExportActivity export = Robolectric.buildActivity(mcProjectFileExportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), mcProjectFileExportActivity.class)).setup().get();
        ((Spinner) export.findViewById(R.id.spinner_filetype)).setSelection(3);   // points as DXF
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((TextView) export.findViewById(R.id.route_exportpath)).setText(ProjectManager.getInstance().getAppMapDir());
        ((TextView) export.findViewById(R.id.editText_project_exportname)).setText("points");
        export.findViewById(R.id.button_export).performClick();
        // The export screen finishes once done. The loop waits at most 500 × 20 ms = 10 s, idling
        // the main looper each round so work posted back by the export can run.
        for (int i = 0; i < 500 && !export.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        SettingLayersConfigActivity screen = start(SettingLayersConfigActivity.class, null);
        screen.findViewById(R.id.btn_Add).performClick();
        // The exported file is named from the typed export name plus .dxf, and it is loaded as a
        // layer like any other DXF.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 2,
                new Intent().putExtra("RootPath", ProjectManager.getInstance().getAppMapDir() + "/points.dxf"));
        double[] minN = new double[1], maxN = new double[1], minE = new double[1], maxE = new double[1];
        assertTrue(LayerManager.getInstance().getRange(minN, maxN, minE, maxE));
        // With a single point the range's minimum is the point itself: 1200 north, 3400 east.
        assertEquals(1200, minN[0], 1e-9);
        assertEquals(3400, minE[0], 1e-9);
        LayerManager.getInstance().removeLayer(0);
    }

    @Test
    public void shpLayerOpensItsStyleAndBoundary() throws Exception {
        String shp = ProjectManager.getInstance().getAppMapDir() + "/wells.shp";
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(128); // one point, E 500 N 300
        // These are shapefile header words, big-endian: file code, length 64 sixteen-bit words
        // (the 128 bytes allocated), record number 1 and content length 10 words. The content is a
        // 4-byte shape type plus two 8-byte doubles.
        b.putInt(0, 9994).putInt(24, 64).putInt(100, 1).putInt(104, 10);
        // After the switch to little-endian come the version, shape type 1 (point) and the
        // record's own shape type. The bounding box's min and max are both the single point.
        b.order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 1).putInt(108, 1);
        b.putDouble(36, 500).putDouble(44, 300).putDouble(52, 500).putDouble(60, 300).putDouble(112, 500).putDouble(120, 300);
        new File(shp).getParentFile().mkdirs();
        java.nio.file.Files.write(new File(shp).toPath(), b.array());

        SettingLayersConfigActivity screen = start(SettingLayersConfigActivity.class, null);
        screen.findViewById(R.id.btn_Add).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", shp));
        // Unlike a DXF, adding an SHP starts its style editor at once.
        Intent style = shadowOf(screen).getNextStartedActivity(); // a new SHP layer opens its style
        assertEquals(EditLayersConfigItemActivity.class.getName(), style.getComponent().getClassName());
        EditLayersConfigItemActivity edit = start(EditLayersConfigItemActivity.class, style);
        edit.findViewById(R.id.button_Boundary).performClick();
        ShapeBoundaryInfoActivity bounds = start(ShapeBoundaryInfoActivity.class, shadowOf(edit).getNextStartedActivity());
        assertEquals("500.000", ((TextView) bounds.findViewById(R.id.editTextShapeMinX)).getText().toString());
        assertEquals("300.000", ((TextView) bounds.findViewById(R.id.editTextLocalMinX)).getText().toString());
        // the outline colour from the colour wheel, drawn: a touch on the ring's left side picks cyan, a tap in its middle takes it
        edit.findViewById(R.id.Layout_OutSizeColor).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // show() lays out the dialog's decor view, so the wheel has measured sizes to aim the
        // touches at.
        show(picker.getWindow().getDecorView());
        android.view.View wheel = ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Worked: for a 400 px wide wheel, the centre is 200, x is 230 and ring is 400 / 2 × 0.7 −
        // 25 = 115. The first down/up pair (actions 0 and 1) lands at 115 on the ring's left side,
        // and the second pair lands at x, inside the middle.
        float x = wheel.getMeasuredWidth() / 2 + 30, y = wheel.getMeasuredHeight() / 2, ring = wheel.getMeasuredWidth() / 2 * 0.7f - 25;
        for (float[] touch : new float[][] {{0, x - ring}, {1, x - ring}, {0, x}, {1, x}})
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, (int) touch[0], touch[1], y, 0));
        ((android.widget.CheckBox) edit.findViewById(R.id.checkBox_Select)).setChecked(false);
        // Unchecking checkBox_Select is saved as enabled false, and the picked colour is saved as
        // opaque cyan in colorGreen.
        edit.findViewById(R.id.button_ok).performClick();
        assertTrue(!LayerManager.getInstance().getLayer(0).enabled);
        assertEquals(0xFF00FFFF, LayerManager.getInstance().getLayer(0).colorGreen);
        LayerManager.getInstance().removeLayer(0);
    }
}
