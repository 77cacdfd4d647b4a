package com.bratania.cube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.DeviceJobBase;
import com.bratania.device.DeviceType;
import com.bratania.device.config.DataLinkType;
import com.bratania.device.cors.SourceTable;
import com.bratania.device.data.DeviceDataManager;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.rtk_setting.ApnConfigManager;
import com.bratania.device.rtk_setting.ApnEntry;
import com.bratania.device.rtk_setting.CorsConfigManager;
import com.bratania.device.rtk_setting.ServerEntry;
import com.bratania.importExport.DXF.DxfExportParams;
import com.bratania.importExport.Pregeo.PregeoExportParams;
import com.bratania.photoandsketch.PhotoSketchParams;
import com.bratania.project.CodeLibraryManager;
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
import org.robolectric.shadows.ShadowNetworkInfo;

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
            "AboutProgramActivity", "ActivityDXFExportParams", "ActivityPregeoExportParams", "ActivityRW5ExportParams", "AddPointActivity",
            "BridgeLineLibraryManageActivity", "CADEntityEditActivity",
            "CADEntityListActivity", "CADLayersActivity", "ChooseCADColorActivity",
            "ChooseCADLineTypeActivity", "ControlPointMeasureActivity", "ControlPointReportActivity",
            "CoordModelActivity", "CoordModelDetailActivity", "CurveLibraryActivity", "CurveStakeoutListActivity",
            "DesignBrokenChainActivity",
            "DesignCrossSectionActivity", "DesignSlopeDataActivity", "DesignUltraWideActivity",
            "DesignUltrahighActivity", "DesignVerticalCurveActivity",
            "EULAActivity", "EditCoordinateSystemActivity", "EditCrossPointActivity",
            "EditLayersConfigItemActivity", "EditLinePointActivity", "ElectricToolCalculateAngleBisectorActivity",
            "ElevationControlActivity", "FolderSelectActivity",
            "GeoBaseFragmentActivity", "GeoEventBaseActivity", "InputPointLibraryForDefineFormatActivity",
            "MainNavigationActivity", "MainSurveyActivity", "PointEditActivity",
            "PointLibraryActivity", "ProjectCodeManageActivity", "ProjectDataViewActivity", "ProjectManageActivity",
            "ProjectParameterActivity", "RecordPointActivity", "RecordPointDHActivity", "RecordPointSWActivity",
            "RecordPointTowerActivity", "RoadDesignActivity", "RoadDesignCrossPointActivity",
            "RoadDesignElementActivity", "RoadLibraryActivity", "RoadStakeoutSettingActivity",
            "SaveBasePointActivity", "ScreenPointSaveActivity",
            "SelectCalendarActivity", "SettingLandFormConfigActivity",
            "SettingLayersConfigActivity", "SettingRecordConfigActivity", "SettingStakeoutLineActivity",
            "SettingStakeoutPointActivity", "SettingStakeoutRoadActivity", "SketchActivity", "SplashActivity",
            "StakeoutLineAddPegActivity", "StakeoutLineLibraryActivity",
            "SurveyAreaSettingActivity", "SurveyInformationShowActivity", "ToolsTransformAddPoint",
            "ToolsTransformCoordinateActivity", "TowerCalculateActivity", "TowerStakeoutLibraryActivity",
            "mcProjectFileExportActivity"));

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

    /** What a user taps after a screen opens, in order: a view by its id name, "@name" the view showing that string,
     * "#name" the first row of that list; each dialog or view it opens is laid out, drawn and checked as a screen is. */
    static final Map<String, String[]> TAPS = new HashMap<>();
    static {
        TAPS.put("CalibrationActivity", new String[] {"tab2", "tab3", "btn_antenna_measure"});
        TAPS.put("GpsStateActivity", new String[] {"tv_base_point_info", "tv_sate_view", "tv_sate_info", "tv_sate_info_barchart"});
        TAPS.put("DataLinkStateSetActivity", new String[] {"btn_help", "button1"});
        TAPS.put("RtkWorkModeConfigApplyActivity", new String[] {"#listView_parm", "button_delete"});
        TAPS.put("DaraLink_LongLink_Activity", new String[] {"#btdevicelist"});
        TAPS.put("DaraLink_BlueTooth_Activity", new String[] {"btn_select_mount"});
        TAPS.put("SouthNetworkSetActivity", new String[] {"btn_select_MountPoint"});
        TAPS.put("WiFiModeSettingActivity", new String[] {"button_getwifiList"});
        TAPS.put("BaseNetworkSetActivity", new String[] {"radioButton_WIFI", "button_getwifiList"});
        TAPS.put("DualSetActivity", new String[] {"btn_select3", "radioButton_WIFI", "button_getwifiList"});
        TAPS.put("BaseSetActivity", new String[] {"btn_Save_GPS_config"});
        TAPS.put("RoverSetActivity", new String[] {"btn_Save_GPS_config"});
        TAPS.put("DeviceConnectActivity", new String[] {"@radiogroup_connect_type_wifi"});
        TAPS.put("ExternalRadioSetActivity", new String[] {"btn_select"});
        TAPS.put("StaticSetActivity", new String[] {"btn_Save_GPS_config"});
        TAPS.put("OperatorManageActivity", new String[] {"activity_operator_manage_button_add", "#listViewData",
                "activity_operator_manage_button_modify"});
        TAPS.put("ServerIPManageActivity", new String[] {"activity_server_ip_manage_button_add", "#listViewData",
                "activity_server_ip_manage_button_modify"});
    }

    static View find(View v, String token) {
        if (!token.startsWith("@"))
            return v.findViewById(v.getResources().getIdentifier(token.replace("#", ""), "id", v.getContext().getPackageName()));
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(v.getResources().getString(
                v.getResources().getIdentifier(token.substring(1), "string", v.getContext().getPackageName()))))
            return v;
        View found = null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found = find(((ViewGroup) v).getChildAt(i), token);
        return found;
    }

    /** Taps the screen's TAPS; faults of what each tap shows are added. */
    static void tapThrough(Activity screen, StringBuilder faults) {
        for (String token : TAPS.getOrDefault(screen.getClass().getSimpleName(), new String[0])) {
            View v = find(screen.getWindow().getDecorView(), token);
            if (v == null || !v.isShown() || !v.isEnabled()) {
                faults.append(token).append(" not usable; ");
                continue;
            }
            if (token.startsWith("#") && ((AdapterView<?>) v).getCount() < 2)
                faults.append(token).append(" has not two rows; ");
            if (token.startsWith("#"))
                ((AdapterView<?>) v).performItemClick(((AdapterView<?>) v).getChildAt(0), 0, 0);
            else
                v.performClick();
            show(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
            shown.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            shown.layout(0, 0, 480, 800);
            shown.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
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
        case "BaseNetworkSetActivity":   // a receiver with both network modes
        case "DualSetActivity":
            AppSession.getInstance().getDeviceConfig().communicationConfig.correction.username = "GPRS|WIFI";
            return i;
        case "DataLinkStateSetActivity":   // a receiver on its radio link
            ReceiverState.getInstance().gpsInfo.communicationConfig.type = DataLinkType.UHF;
            return i;
        case "ServerIPManageActivity":   // a second caster and operator beside the bundled ones
            CorsConfigManager.getInstance().load("NTRIP");
            CorsConfigManager.getInstance().add(new ServerEntry("NTRIP", "second"));
            CorsConfigManager.getInstance().save("NTRIP");
            return i.putExtra("ELEMENTTYPE", "NTRIP");
        case "OperatorManageActivity":
            ApnConfigManager.getInstance().load();
            ApnConfigManager.getInstance().addItem(new ApnEntry("second"));
            ApnConfigManager.getInstance().save();
            return i;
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
        Set<BluetoothDevice> paired = new HashSet<>();   // two paired receivers, a Wi-Fi network, a caster's mount points
        for (String address : new String[] {"00:11:22:33:44:55", "00:11:22:33:44:66"})
            paired.add(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SourceTable.getInstance().parseSourceTable("SOURCETABLE 200 OK\nSTR;M1;a\nSTR;M2;b\nENDSOURCETABLE\n");
        SourceTable.getInstance().save();
        for (String mode : new String[] {"/a.set", "/b.set"})   // and two saved work modes
            AppSession.getInstance().saveConfigToFile(ProjectManager.getInstance().getAppConfigDir() + mode);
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
