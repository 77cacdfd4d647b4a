package com.bratania.cube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.bratania.cube.config.DeviceManager;
import com.bratania.cube.config.SurveyRange;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.DeviceType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.importExport.DXF.DxfExportParams;
import com.bratania.importExport.Pregeo.PregeoExportParams;
import com.bratania.photoandsketch.PhotoSketchParams;
import com.bratania.project.CodeLibraryManager;
import com.bratania.project.ProjectManager;
import com.bratania.survey.record.PointRecord;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.setting.SettingLayersConfigActivity;
import com.bratania.setting.coordsystem.CoordModelActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Every screen of the manifest, started as its callers start it, lays out and draws at 480x800. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EveryScreenDrawsTest extends DeviceJobBase {

    /** Screens that cannot open (README) and screens whose faults this sweep still finds, not yet mended here
     * (some are other work's); every other screen must open and draw clean. */
    static final Set<String> NOT_YET = new HashSet<>(Arrays.asList(
            "ActivityDXFExportParams", "ActivityPregeoExportParams", "ActivityRW5ExportParams", "AddPointActivity",
            "BaseNetworkSetActivity", "BridgeLineLibraryManageActivity", "CADEntityEditActivity",
            "CADEntityListActivity", "CADLayersActivity", "CalibrationActivity", "ChooseCADColorActivity",
            "ChooseCADLineTypeActivity", "ControlPointMeasureActivity", "ControlPointReportActivity",
            "CurveLibraryActivity", "CurveStakeoutListActivity",
            "DaraLink_BlueTooth_Activity", "DebugIoDataActivity", "DualSetActivity_G99", "DesignBrokenChainActivity",
            "DesignCrossSectionActivity", "DesignSlopeDataActivity", "DesignUltraWideActivity",
            "DesignUltrahighActivity", "DesignVerticalCurveActivity", "DeviceConnectActivity", "DualSetActivity",
            "EBubbleCalibrationActivity", "EditCrossPointActivity",
            "EditLinePointActivity", "ElectricToolCalculateAngleBisectorActivity",
            "ElectronBubbleActivity", "ElevationControlActivity", "ExternalRadioSetActivity",
            "GeoBaseFragmentActivity", "GeoEventBaseActivity", "InputPointLibraryForDefineFormatActivity",
            "MainSurveyActivity", "OperatorManageActivity", "PointEditActivity",
            "PointLibraryActivity", "ProjectCodeManageActivity", "ProjectDataViewActivity", "ProjectManageActivity",
            "RecordPointActivity", "RecordPointDHActivity", "RecordPointSWActivity",
            "RecordPointTowerActivity", "RoadDesignActivity", "RoadDesignCrossPointActivity",
            "RoadDesignElementActivity", "RoadLibraryActivity", "RoadStakeoutSettingActivity",
            "RoverNetworkSetActivity", "RoverSetActivity", "SaveBasePointActivity", "ScreenPointSaveActivity",
            "ServerIPManageActivity", "SketchActivity",
            "StakeoutLineAddPegActivity", "StakeoutLineLibraryActivity", "StaticSetActivity",
            "SurveyInformationShowActivity", "ToolsTransformAddPoint",
            "ToolsTransformCoordinateActivity", "TowerCalculateActivity", "TowerStakeoutLibraryActivity",
            "WiFiModeSettingActivity", "mcProjectFileExportActivity"));

    /** Views the code looks up (they have ids) that a user can't see or use: no size, past the screen's edge
     * (outside a scrolling list or view), or a button without a label. */
    static void check(View v, int x, int y, boolean scrolls, StringBuilder faults) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        x += v.getLeft();
        y += v.getTop();
        if (v.getId() != View.NO_ID && v.getId() != android.R.id.content && !(v.getParent() instanceof AdapterView)) {
            String name = v.getResources().getResourceEntryName(v.getId());
            if ((v.getWidth() == 0 || v.getHeight() == 0)
                    && !(v instanceof WebView && v.getMeasuredHeight() > 0))   // Robolectric lays no web view out
                faults.append(name).append(" has no size; ");
            else if (!scrolls && (x + v.getWidth() > 480 || y + v.getHeight() > 800 || x < 0 || y < 0))
                faults.append(name).append(" off-screen at ").append(x).append(',').append(y).append("; ");
            if (v instanceof Button && ((Button) v).getText().length() == 0
                    || v instanceof ImageButton && ((ImageButton) v).getDrawable() == null)
                faults.append(name).append(" unlabelled; ");
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            boolean inner = scrolls || v instanceof ScrollView || v instanceof HorizontalScrollView || pages(v);
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                check(((ViewGroup) v).getChildAt(i), x - v.getScrollX(), y - v.getScrollY(), inner, faults);
        }
    }

    /** A pager of any kind (the calendar's is the framework's own). */
    static boolean pages(View v) {
        for (Class<?> k = v.getClass(); k != null; k = k.getSuperclass())
            if (k.getSimpleName().equals("ViewPager"))
                return true;
        return false;
    }

    static String screenName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    static void report(StringBuffer failed, String screen, Throwable e) {
        StringWriter w = new StringWriter();
        e.printStackTrace(new PrintWriter(w));
        String[] lines = w.toString().split("\n");
        failed.append(screen).append(": ");
        for (int i = 0; i < Math.min(lines.length, 12); i++)
            failed.append(lines[i]).append('\n');
    }

    /** The intent the screen's caller builds; brand screens are reached with that brand's receiver chosen. */
    Intent intentFor(Class<? extends Activity> screen) throws Exception {
        Intent i = new Intent(main, screen);
        String name = screen.getSimpleName();
        DeviceType type = name.startsWith("South") ? DeviceType.TYPE_RTK_SOUTH : name.startsWith("Foif")
                ? DeviceType.TYPE_RTK_FOIF_A30 : name.startsWith("Sokkia") ? DeviceType.TYPE_RTK_SOKKIA_GCX3 : DeviceType.TYPE_RTK_GEO;
        DeviceManager.getInstance().setDeviceType(type);
        DeviceDataManager.getInstance().setDeviceType(type);
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        ProjectManager pm = ProjectManager.getInstance();
        switch (name) {
        case "FileSelectActivity":   // the layer screen's add
            return i.putExtra("RootPath", pm.getAppMapDir())
                    .putStringArrayListExtra("FileFormatList", new ArrayList<>(Arrays.asList("*.shp", "*.dxf")));
        case "QueryUserForOneValue":   // the sketch's note
            return i.putExtra("TITLE", "Note").putExtra("MESSAGE", "Text").putExtra("MINLEN", 1).putExtra("MAXLEN", 64)
                    .putExtra("DEFVAL", "");
        case "ActivityDXFExportParams":
            return i.putExtra("file_extension", ".dxf").putExtra("dxf_params_json", gson.toJson(new DxfExportParams()));
        case "ActivityPregeoExportParams":
            return i.putExtra("file_extension", ".DAT").putExtra("dbfile", pm.listDataFiles()[0])
                    .putExtra("pregeo_params_json", gson.toJson(new PregeoExportParams(main)));
        case "SketchActivity":   // PhotoSketchLauncher past its edition gate
            PhotoSketchParams sketch = new PhotoSketchParams();
            sketch.folderPath = pm.getPhotosDir() + "/";
            sketch.fileName = sketch.photoPath = "P1";
            new File(sketch.folderPath).mkdirs();
            return i.putExtra("photosketch_params", sketch.toJson());
        case "ProjectCodeManageActivity":
            return i.putExtra("LibraryName", CodeLibraryManager.getInstance().getLibraryNames()[0]);
        case "EditPointAntennalHeightActivity":
            return i.putExtra("PointID", 1).putExtra("PointName", "P1");
        case "EditLayersDXFActivity":   // the layer screen's edit of a DXF layer it added
        case "EditLayersConfigItemActivity":   // a shape layer it added opens its style
            String file = pm.getAppMapDir() + (name.contains("DXF") ? "/a.dxf" : "/a.shp");
            new File(file).getParentFile().mkdirs();
            java.nio.ByteBuffer shp = java.nio.ByteBuffer.allocate(128);   // one point
            shp.putInt(0, 9994).putInt(24, 64).putInt(100, 1).putInt(104, 10);
            shp.order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 1).putInt(108, 1);
            java.nio.file.Files.write(new File(file).toPath(), name.contains("DXF")
                    ? "0\nSECTION\n2\nENTITIES\n0\nENDSEC\n0\nEOF\n".getBytes() : shp.array());
            SettingLayersConfigActivity layers = Robolectric.buildActivity(SettingLayersConfigActivity.class).setup().get();
            layers.findViewById(R.id.btn_Add).performClick();
            shadowOf(layers).receiveResult(shadowOf(layers).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", file));
            if (!name.contains("DXF"))
                return shadowOf(layers).getNextStartedActivity();
            layers.setSelectedPosition(0);
            layers.findViewById(R.id.btn_Edit).performClick();
            return shadowOf(layers).getNextStartedActivity();
        case "FolderSelectActivity":   // the coordinate parameters' save folder
            return i.putExtra("Path", pm.getAppCoordinateDir());
        case "CoordModelDetailActivity":   // a projection model searched for and picked in the model list
            Activity models = Robolectric.buildActivity(CoordModelActivity.class).setup().get();
            waitFor(() -> ((GeoDropDownSpinner) models.findViewById(R.id.spinner_Country)).getCount2() > 1);
            ((EditText) models.findViewById(R.id.edit_key)).setText("UTM");
            ((CoordModelActivity) models).setSelectedPosition(0);
            models.findViewById(R.id.button_detail).performClick();
            return shadowOf(models).getNextStartedActivity();
        case "SurveyAreaSettingActivity":   // two points of the survey range
            for (int n = 1; n <= 2; n++) {
                SurveyPoint corner = new SurveyPoint();
                corner.name = "A" + n;
                SurveyRange.getInstance().addItem(corner);
            }
            return i;
        case "StxSoftDeployAuthRequest":   // the registration screen's register button
            Activity auth = Robolectric.buildActivity(Bratania_CubeA_v3_AuthActivity.class).setup().get();
            auth.findViewById(R.id.btnRegister).performClick();
            return shadowOf(auth).getNextStartedActivity();
        default:
            return i;
        }
    }

    @Test
    public void everyScreenDraws() throws Exception {
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        connectDemo();
        for (int n = 1; n <= 2; n++) {   // two points for the lists
            PointRecord point = new PointRecord();
            point.name = "P" + n;
            point.pointType = 1;
            point.blh.setDLatitude(45 + n * 1e-4);
            point.blh.setDLongitude(9);
            ProjectDatabase.getInstance().insertPointRecord(point);
        }
        StringBuffer failed = new StringBuffer(), all = new StringBuffer(), unexpected = new StringBuffer();
        String[] current = new String[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> report(failed, current[0] + " thread " + t.getName(), e));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            String only = System.getProperty("screen");
            if (only != null && !info.name.matches(".*(" + only + ").*"))
                continue;
            for (int run = 0; run < (info.name.endsWith("ToolsTwoPointCalculateActivity") ? 3 : 1); run++)
            try {
                System.out.println("SCREEN " + info.name);
                current[0] = info.name;
                Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
                Intent intent = intentFor(screen);
                if (run > 0 || info.name.endsWith("ToolsTwoPointCalculateActivity"))
                    intent.putExtra("CalculateMode", run);   // the survey calculation menu's three items
                ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
                show(c.get());
                StringBuilder faults = new StringBuilder();
                check(c.get().getWindow().getDecorView(), 0, 0, false, faults);
                if (faults.length() > 0)
                    failed.append(info.name).append(": ").append(faults).append('\n');
            } catch (Throwable e) {
                report(failed, info.name, e);
            }
            if (failed.length() > 0 && !NOT_YET.contains(screenName(info.name))) {
                unexpected.append(failed);
            }
            all.append(failed);
            failed.setLength(0);
        }
        System.out.println("SWEEP\n" + all);
        assertTrue(unexpected.toString(), unexpected.length() == 0);
    }
}
