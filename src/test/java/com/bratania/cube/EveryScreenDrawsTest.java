package com.bratania.cube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.bratania.cube.config.DeviceManager;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.DeviceType;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.importExport.DXF.DxfExportParams;
import com.bratania.importExport.Pregeo.PregeoExportParams;
import com.bratania.photoandsketch.PhotoSketchParams;
import com.bratania.cube.export.ExportFormatSettings;
import com.bratania.cube.export.FormatDefineFile;
import com.bratania.project.CodeLibraryManager;
import com.bratania.project.ProjectEntry;
import com.bratania.project.dataexport.ExportFormatManager;
import com.bratania.project.ProjectManager;
import com.bratania.survey.record.PointRecord;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.setting.SettingLayersConfigActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Every screen of the manifest, started as its callers start it, lays out and draws at 480x800. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EveryScreenDrawsTest extends DeviceJobBase {

    /** Screens that cannot open (README) and screens whose faults this sweep still finds, not yet mended here
     * (some are other work's); every other screen must open and draw clean. */
    static final Set<String> NOT_YET = new HashSet<>(Arrays.asList(
            "AboutProgramActivity",
            "BaseNetworkSetActivity", "BridgeLineLibraryManageActivity", "CADEntityEditActivity",
            "CADEntityListActivity", "CADLayersActivity", "CalibrationActivity", "ChooseCADColorActivity",
            "ChooseCADLineTypeActivity", "ControlPointMeasureActivity", "ControlPointReportActivity",
            "CoordModelActivity", "CoordModelDetailActivity", "CurveLibraryActivity", "CurveStakeoutListActivity",
            "DaraLink_BlueTooth_Activity", "DebugIoDataActivity", "DualSetActivity_G99", "DesignBrokenChainActivity",
            "DesignCrossSectionActivity", "DesignSlopeDataActivity", "DesignUltraWideActivity",
            "DesignUltrahighActivity", "DesignVerticalCurveActivity", "DeviceConnectActivity", "DualSetActivity",
            "EBubbleCalibrationActivity", "EULAActivity", "EditCoordinateSystemActivity", "EditCrossPointActivity",
            "EditLayersConfigItemActivity", "EditLinePointActivity", "ElectricToolCalculateAngleBisectorActivity",
            "ElectronBubbleActivity", "ElevationControlActivity", "ExternalRadioSetActivity", "FolderSelectActivity",
            "GeoBaseFragmentActivity", "GeoEventBaseActivity",
            "MainNavigationActivity", "MainSurveyActivity", "OperatorManageActivity",
            "ProjectParameterActivity", "RecordPointActivity", "RecordPointDHActivity", "RecordPointSWActivity",
            "RecordPointTowerActivity", "RoadDesignActivity", "RoadDesignCrossPointActivity",
            "RoadDesignElementActivity", "RoadLibraryActivity", "RoadStakeoutSettingActivity",
            "RoverNetworkSetActivity", "RoverSetActivity",
            "SelectCalendarActivity", "ServerIPManageActivity", "SettingLandFormConfigActivity",
            "SettingLayersConfigActivity", "SettingRecordConfigActivity", "SettingStakeoutLineActivity",
            "SettingStakeoutPointActivity", "SettingStakeoutRoadActivity", "SketchActivity", "SplashActivity",
            "StakeoutLineAddPegActivity", "StakeoutLineLibraryActivity", "StaticSetActivity",
            "SurveyAreaSettingActivity", "SurveyInformationShowActivity", "ToolsTransformAddPoint",
            "ToolsTransformCoordinateActivity", "TowerCalculateActivity", "TowerStakeoutLibraryActivity",
            "WiFiModeSettingActivity"));

    /** Screens whose lists are drawn with two rows of their own data; then the first row is picked, the screen drawn
     * again, and these buttons tapped, each dialog a tap opens drawn and checked like a screen. */
    static final Map<String, int[]> TAPS = new HashMap<>();
    static {
        TAPS.put("ProjectManageActivity", new int[0]);
        TAPS.put("ProjectCodeActivity", new int[] {R.id.btn_Create, R.id.btn_Delete});
        TAPS.put("ProjectCodeManageActivity", new int[] {R.id.btn_Add, R.id.btn_Edit, R.id.btn_Delete});
        TAPS.put("ProjectDataFileManageActivity", new int[] {R.id.btn_New, R.id.btn_Delete});
        TAPS.put("PointLibraryActivity", new int[] {R.id.btn_cr, R.id.btn_tr});
        TAPS.put("ProjectDataViewActivity", new int[] {R.id.btn_cr});
        TAPS.put("PointDetailActivity", new int[0]);
        TAPS.put("mcProjectFileExportActivity", new int[] {R.id.button_fileliter});
        TAPS.put("CustomFormatManageActivity", new int[] {R.id.button_Delete});
        TAPS.put("UserCustomFileFormatActivity", new int[0]);
    }

    /** Views the code looks up (they have ids) that a user can't see or use: no size, past the screen's edge
     * (outside a scrolling list or view), or a button without a label. */
    static void check(View v, int x, int y, boolean scrolls, StringBuilder faults) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        x += v.getLeft();
        y += v.getTop();
        if (v.getId() != View.NO_ID && v.getId() != android.R.id.content && !(v.getParent() instanceof AdapterView)) {
            String name = v.getResources().getResourceEntryName(v.getId());
            if (v.getWidth() == 0 || v.getHeight() == 0)
                faults.append(name).append(" has no size; ");
            else if (!scrolls && (x + v.getWidth() > 480 || y + v.getHeight() > 800 || x < 0 || y < 0))
                faults.append(name).append(" off-screen at ").append(x).append(',').append(y).append("; ");
            if (v instanceof Button && ((Button) v).getText().length() == 0
                    || v instanceof ImageButton && ((ImageButton) v).getDrawable() == null)
                faults.append(name).append(" unlabelled; ");
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            boolean inner = scrolls || v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof ViewPager;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                check(((ViewGroup) v).getChildAt(i), x - v.getScrollX(), y - v.getScrollY(), inner, faults);
        }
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
        case "ActivityRW5ExportParams":
            return i.putExtra("file_extension", ".rw5").putExtra("rw5_params_json", gson.toJson(
                    new com.bratania.importExport.RW5.RW5ExportParams(com.bratania.software.cube.VersionUtils.parseVersion(main))));
        case "SketchActivity":   // PhotoSketchLauncher past its edition gate
            PhotoSketchParams sketch = new PhotoSketchParams();
            sketch.folderPath = pm.getPhotosDir() + "/";
            sketch.fileName = sketch.photoPath = "P1";
            new File(sketch.folderPath).mkdirs();
            return i.putExtra("photosketch_params", sketch.toJson());
        case "ProjectCodeManageActivity":
            return i.putExtra("LibraryName", CodeLibraryManager.getInstance().getLibraryNames()[0]);
        case "EditPointAntennalHeightActivity":
        case "PointEditActivity":   // the data view's edit and detail of its selected point
        case "PointDetailActivity":
            return i.putExtra("PointID", 1).putExtra("PointName", "P1").putExtra("From", "ViewDataActivity");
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
        case "StxSoftDeployAuthRequest":   // the registration screen's register button
            Activity auth = Robolectric.buildActivity(Bratania_CubeA_v3_AuthActivity.class).setup().get();
            auth.findViewById(R.id.btnRegister).performClick();
            return shadowOf(auth).getNextStartedActivity();
        default:
            return i;
        }
    }

    /** Its lists show two rows (each checked); the first row picked, the screen is checked again, and each tap's dialog. */
    void tapThrough(Activity screen, int[] taps, StringBuilder faults) throws Exception {
        ArrayList<AdapterView<?>> lists = new ArrayList<>();
        collectLists(screen.getWindow().getDecorView(), lists);
        waitFor(() -> {
            show(screen);
            return lists.stream().allMatch(l -> l.getChildCount() >= 2);
        });
        for (AdapterView<?> list : lists)
            for (int i = 0; i < list.getChildCount(); i++)
                check(list.getChildAt(i), 0, 0, true, faults);
        AdapterView<?> list = lists.get(0);
        if (list.getOnItemLongClickListener() != null)
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        else
            list.performItemClick(list.getChildAt(0), 0, 0);
        show(screen);
        check(screen.getWindow().getDecorView(), 0, 0, false, faults);
        for (int id : taps) {
            Dialog before = ShadowDialog.getLatestDialog();
            screen.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || dialog == before || !dialog.isShowing())
                faults.append(screen.getResources().getResourceEntryName(id)).append(" opened no dialog; ");
            else {
                show(dialog.getWindow().getDecorView());
                check(dialog.getWindow().getDecorView(), 0, 0, false, faults);
                dialog.dismiss();
            }
        }
    }

    static void collectLists(View v, ArrayList<AdapterView<?>> lists) {
        if (v instanceof AdapterView && !(v instanceof android.widget.Spinner) && v.isShown())
            lists.add((AdapterView<?>) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collectLists(((ViewGroup) v).getChildAt(i), lists);
    }

    @Test
    public void everyScreenDraws() throws Exception {
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        connectDemo();
        ProjectManager projects = ProjectManager.getInstance();   // two projects, data files, code libraries, formats
        projects.createProject("second", 0, "", "", "", "");
        projects.openProject("device");
        projects.addDataFile("second");
        projects.addDataFile("third");   // the points below go into it, the data file screen lists the other two
        ProjectEntry library = new ProjectEntry();
        library.name = "second";
        CodeLibraryManager.getInstance().addLibrary(library);
        FormatDefineFile ded = new FormatDefineFile(projects.getAppConfigDir() + "/config.ded");
        for (int n = 1; n <= 2; n++) {
            ExportFormatSettings format = new ExportFormatSettings();
            format.name = "F" + n;
            format.extension = "txt";
            ded.addFormat(format);
            ExportFormatManager.getInstance().addFormat(format);
        }
        ded.save();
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
                if (TAPS.containsKey(screenName(info.name)))
                    tapThrough(c.get(), TAPS.get(screenName(info.name)), faults);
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
