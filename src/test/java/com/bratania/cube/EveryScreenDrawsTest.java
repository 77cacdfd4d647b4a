package com.bratania.cube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.bratania.tools.PointBuffer;
import com.bratania.setting.coordsystem.CoordModelActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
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

    /** What a user does after a screen opens, in order: taps a view by its id name, "@name" the view showing that string,
     * "#name" the first row of that list; "name=text" types into a field, "back" presses Back, "focus" gives the window
     * focus, "<" has the screen it started return; each dialog or view this shows is laid out, drawn and checked as a
     * screen is. */
    static final Map<String, String[]> TAPS = new HashMap<>();
    static {
        TAPS.put("CalibrationActivity", new String[] {"tab2", "tab3"});
        TAPS.put("DeviceConnectActivity", new String[] {"@radiogroup_connect_type_wifi"});
        TAPS.put("ExternalRadioSetActivity", new String[] {"btn_select"});
        TAPS.put("DualSetActivity", new String[] {"btn_select3"});
        TAPS.put("StaticSetActivity", new String[] {"btn_Save_GPS_config"});
        TAPS.put("OperatorManageActivity", new String[] {"activity_operator_manage_button_add", "#listViewData",
                "activity_operator_manage_button_modify"});
        TAPS.put("ServerIPManageActivity", new String[] {"activity_server_ip_manage_button_add", "#listViewData",
                "activity_server_ip_manage_button_modify"});
        TAPS.put("MainNavigationActivity", new String[] {"back"});
        TAPS.put("SettingRecordConfigActivity", new String[] {"btn_select", "btn_7"});
        TAPS.put("SettingLandFormConfigActivity", new String[] {"focus", "btn_select"});
        TAPS.put("SettingStakeoutLineActivity", new String[] {"btn_select_show_size", "btn_select_show_Mileage", "btn_select_show_Warning_Range"});
        TAPS.put("SettingStakeoutPointActivity", new String[] {"btn_select_show_size"});
        TAPS.put("SettingStakeoutRoadActivity", new String[] {"btn_select_show_Mileage", "btn_select_show_Warning_Range"});
        TAPS.put("SettingSystemConfigActivity", new String[] {"edittext_LandformPoint"});
        TAPS.put("EditLayersConfigItemActivity", new String[] {"Layout_OutSizeColor", "CheckBox_DisplayLabel"});
        TAPS.put("SettingLayersConfigActivity", new String[] {"#listViewData", "btn_Delete"});
        TAPS.put("SurveyAreaSettingActivity", new String[] {"#listViewData", "btn_Delete"});
        TAPS.put("CoordModelActivity", new String[] {"#listViewData"});
        TAPS.put("CoordModelDetailActivity", new String[] {"#listview_info"});
        TAPS.put("EditCoordinateSystemActivity", new String[] {"button_Save", "button_Recall"});
        TAPS.put("EncryptParameterSaveActivity", new String[] {"mTogBtn", "text_LimitDate"});
        TAPS.put("CorrectForBasePointActivity", new String[] {"button_baseAntenna"});
        TAPS.put("TransformParameterActivity", new String[] {"#listViewData", "btn_tcr"});
        TAPS.put("ToolsTransformCoordinateActivity", new String[] {"editText_B=45", "editText_L=9", "button_jisuan"});
        TAPS.put("ToolsAreaCalculateActivity", new String[] {"btn_Select", "<", "#listViewData", "btn_Calculate"});
        TAPS.put("ToolsAreaCalculateAddPointActivity", new String[] {"#listViewData"});
        TAPS.put("ToolsSpaceDistanceActiity", new String[] {"editText_N1=0", "editText_E1=0", "editText_Z1=0", "editText_N2=3",
                "editText_E2=4", "editText_Z2=0", "button_jisuan"});
        TAPS.put("ToolsInputManageActivity", new String[] {"#gridview"});
        TAPS.put("ToolsSurveyCalculateActivity", new String[] {"#gridview"});
        TAPS.put("FileSelectActivity", new String[] {"#listview"});
    }

    static View find(View v, String token) {
        if (!token.startsWith("@"))
            return v.findViewById(v.getResources().getIdentifier(token.replace("#", ""), "id", v.getContext().getPackageName()));
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(v.getResources().getString(
                v.getResources().getIdentifier(token.substring(1), "string", v.getContext().getPackageName()))))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (find(((ViewGroup) v).getChildAt(i), token) != null)
                return find(((ViewGroup) v).getChildAt(i), token);
        return null;
    }

    /** Taps the screen's TAPS; faults of what each tap shows are added. */
    static void tapThrough(Activity screen, StringBuilder faults) {
        for (String token : TAPS.getOrDefault(screen.getClass().getSimpleName(), new String[0])) {
            boolean special = token.matches("back|focus|<");
            if (token.equals("back"))
                screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            else if (token.equals("focus"))
                screen.onWindowFocusChanged(true);
            else if (token.equals("<"))
                shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
            View v = special ? null : find(screen.getWindow().getDecorView(), token.split("=")[0]);
            if (!special && (v == null || !v.isShown() || !v.isEnabled())) {
                faults.append(token).append(" not usable; ");
                continue;
            }
            if (token.startsWith("#") && ((AdapterView<?>) v).getCount() < 2)
                faults.append(token).append(" has not two rows; ");
            if (token.contains("="))
                ((TextView) v).setText(token.split("=")[1]);
            else if (token.startsWith("#"))
                ((AdapterView<?>) v).performItemClick(((AdapterView<?>) v).getChildAt(0), 0, 0);
            else if (!special)
                v.performClick();
            show(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
            show(shown);
            StringBuilder after = new StringBuilder();
            check(shown, 0, 0, false, after);
            if (after.length() > 0)
                faults.append("after ").append(token).append(": ").append(after);
            if (shown != screen.getWindow().getDecorView())
                dialog.dismiss();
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
        case "SettingLayersConfigActivity":   // a shape and a DXF layer added on it
            addLayer(".shp");
            addLayer(".dxf");
            return i;
        case "EditLayersDXFActivity":   // the layer screen's edit of a DXF layer it added
        case "EditLayersConfigItemActivity":   // a shape layer it added opens its style
            SettingLayersConfigActivity layers = addLayer(name.contains("DXF") ? ".dxf" : ".shp");
            if (!name.contains("DXF"))
                return shadowOf(layers).getNextStartedActivity();
            layers.setSelectedPosition(0);
            layers.findViewById(R.id.btn_Edit).performClick();
            return shadowOf(layers).getNextStartedActivity();
        case "SurveyAreaSettingActivity":   // two points of the survey range,
        case "TransformParameterActivity":   // two control points,
        case "ToolsAreaCalculateActivity":   // two points the add-point screen hands back
            for (int n = 1; n <= 2; n++) {
                ControlLibraryData control = new ControlLibraryData();
                control.setStrKnownName("K" + n);
                CoordConvertManager.getInstance().ControlCoordinateLibrary_Add(control);
                SurveyPoint corner = new SurveyPoint();
                corner.name = "A" + n;
                corner.coord.setDx(n * n);
                corner.coord.setDy(n);
                PointBuffer.getInstance().addItem(corner);
                SurveyRange.getInstance().addItem(corner);
            }
            return i;
        case "FolderSelectActivity":   // the coordinate parameters' save folder
            return i.putExtra("Path", pm.getAppCoordinateDir());
        case "CoordModelDetailActivity":   // a projection model searched for and picked in the model list
            Activity models = Robolectric.buildActivity(CoordModelActivity.class).setup().get();
            waitFor(() -> ((GeoDropDownSpinner) models.findViewById(R.id.spinner_Country)).getCount2() > 1);
            ((EditText) models.findViewById(R.id.edit_key)).setText("UTM");
            ((CoordModelActivity) models).setSelectedPosition(0);
            models.findViewById(R.id.button_detail).performClick();
            return shadowOf(models).getNextStartedActivity();
        case "StxSoftDeployAuthRequest":   // the registration screen's register button
            Activity auth = Robolectric.buildActivity(Bratania_CubeA_v3_AuthActivity.class).setup().get();
            auth.findViewById(R.id.btnRegister).performClick();
            return shadowOf(auth).getNextStartedActivity();
        default:
            return i;
        }
    }

    /** A layer of this kind (".shp" or ".dxf") added on the layer screen, as its Add does; the screen is returned. */
    SettingLayersConfigActivity addLayer(String kind) throws Exception {
        String file = ProjectManager.getInstance().getAppMapDir() + "/a" + kind;
        new File(file).getParentFile().mkdirs();
        java.nio.ByteBuffer shp = java.nio.ByteBuffer.allocate(128);   // one point
        shp.putInt(0, 9994).putInt(24, 64).putInt(100, 1).putInt(104, 10);
        shp.order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 1).putInt(108, 1);
        java.nio.file.Files.write(new File(file).toPath(), kind.equals(".dxf")
                ? "0\nSECTION\n2\nENTITIES\n0\nENDSEC\n0\nEOF\n".getBytes() : shp.array());
        SettingLayersConfigActivity layers = Robolectric.buildActivity(SettingLayersConfigActivity.class).setup().get();
        layers.findViewById(R.id.btn_Add).performClick();
        shadowOf(layers).receiveResult(shadowOf(layers).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", file));
        return layers;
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
                tapThrough(c.get(), faults);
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
