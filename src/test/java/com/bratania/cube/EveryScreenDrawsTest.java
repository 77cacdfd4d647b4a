/*
 * Opens every activity the package manager lists for the app, each with the intent intentFor
 * builds, then draws it at 480x800 with native graphics and checks its views. For screens named in
 * PATHS, it also walks a script so their rows, dialogs, popups and started screens are drawn and
 * checked. everyScreenDraws first seeds the shared singletons with projects, points, paired
 * devices, a Wi-Fi network, mount points and saved work modes. Faults and thrown errors are
 * collected per activity, and the whole sweep is printed. Only activities outside CANNOT_OPEN can
 * fail the test.
 */
package com.bratania.cube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.config.AppSession;
import com.bratania.cube.config.DeviceManager;
import com.bratania.cube.config.SurveyRange;
import com.bratania.cube.export.ExportFormatSettings;
import com.bratania.cube.export.FormatDefineFile;
import com.bratania.cube.export.SurveyPoint;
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
import com.bratania.draw.LayerDataType;
import com.bratania.draw.LayerManager;
import com.bratania.draw.LayerStyle;
import com.bratania.importExport.DXF.DxfExportParams;
import com.bratania.importExport.Pregeo.PregeoExportParams;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.photoandsketch.PhotoSketchParams;
import com.bratania.project.CodeLibraryManager;
import com.bratania.project.ProjectEntry;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.dataexport.ExportFormatManager;
import com.bratania.setting.SettingLayersConfigActivity;
import com.bratania.setting.coordsystem.CoordModelActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;
import com.bratania.survey.activity_road.CrossSectionItem;
import com.bratania.survey.activity_road.RoadLibraryItem;
import com.bratania.survey.activity_road.RoadLibraryManager;
import com.bratania.survey.activity_road.RoadStakeBase;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.record.LandformRecorder;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.PointRecordBase;
import com.bratania.survey.road.BridgeLineEntry;
import com.bratania.survey.road.RoadPointStore;
import com.bratania.survey.stakeout.LineStakeoutController;
import com.bratania.survey.triangle.TriangleRecord;
import com.bratania.survey.triangle.TriangleStore;
import com.bratania.tools.PointBuffer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pellatec.roadlib.eRoadStakeMode;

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
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Every screen of the manifest, started as its callers start it, lays out and draws at 480x800. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EveryScreenDrawsTest extends DeviceJobBase {

    /** Screens that cannot open (README): the CAD document they work on exists only from edition 4. Every other screen
     * must open and draw clean. */
    static final Set<String> CANNOT_OPEN = new HashSet<>(Arrays.asList(
            "CADEntityEditActivity", "CADEntityListActivity", "CADLayersActivity", "ChooseCADLineTypeActivity"));

    /** Views the code looks up (they have ids) that a user can't see or use: no size, past the screen's edge
     * (outside a scrolling list or view), or a button without a label (a picture of one plain colour has none) or labelled
     * with a name (its id's, a string's); and list rows whose text does not read on what is behind it. */
    static void check(View v, int x, int y, boolean scrolls, StringBuilder faults) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // x and y add up each ancestor's left and top, less its scroll, giving the view's position
        // in the window.
        x += v.getLeft();
        y += v.getTop();
        // Size and placement are checked only for views with an id. The content frame and the
        // views an AdapterView holds are left out.
        if (v.getId() != View.NO_ID && v.getId() != android.R.id.content && !(v.getParent() instanceof AdapterView)) {
            String name = v.getResources().getResourceEntryName(v.getId());
            // The exceptions match on the id's entry name, so any id starting with listHeaderTitle
            // qualifies.
            if (v.getHeight() == 0 && (name.startsWith("listHeaderTitle") || name.equals("takePhotoFragment")))
                return;   // a list header holds only the scroll view its rows follow; the camera fragment draws nothing
            // A zero width or height is a fault unless the view is a WebView with a measured
            // height. Outside scrolling content, any edge beyond 480 by 800 or below zero is also
            // a fault: x 400 with width 100 reaches 500.
            if ((v.getWidth() == 0 || v.getHeight() == 0) && !(v instanceof WebView && v.getMeasuredHeight() > 0))
                faults.append(name).append(" has no size; ");   // (Robolectric measures a web view but lays none out)
            else if (!scrolls && (x + v.getWidth() > 480 || y + v.getHeight() > 800 || x < 0 || y < 0))
                faults.append(name).append(" off-screen at ").append(x).append(',').append(y).append("; ");
            // By Java precedence this reads: a Button with empty text, or a clickable ImageView
            // whose drawable (else background) is plain. plain returns true for null, so a
            // clickable ImageView with neither counts.
            if (v instanceof Button && ((Button) v).getText().length() == 0 || v instanceof ImageView && v.isClickable()   // its
                    && plain(((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground()))   // picture, or the code's as background
                if (!v.getResources().getResourcePackageName(v.getId()).equals("android"))   // a preference row's box has its title beside it
                    faults.append(name).append(" unlabelled; ");
            // This runs for every Button with an id. An empty label never matches, since it equals
            // no id and holds no space.
            if (v instanceof Button && named(((Button) v).getText().toString(), name))
                faults.append(name).append(" labelled '").append(((Button) v).getText()).append("'; ");
        }
        // This runs for every visible view, with or without an id. unreadable returns false for
        // anything outside a list row.
        if (unreadable(v))   // a row's text has mostly no id
            faults.append('\'').append(((TextView) v).getText()).append("' unreadable on its row; ");
        // Children get the parent's position less its scroll offsets, so scrolled content is
        // measured where it is drawn.
        if (v instanceof ViewGroup) {   // a list's rows too: a list scrolls
            // Once true, inner stays true for every descendant, so nothing inside a scroll view,
            // list or pager is reported off-screen.
            boolean inner = scrolls || v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof AdapterView
                    || pages(v);
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                check(((ViewGroup) v).getChildAt(i), x - v.getScrollX(), y - v.getScrollY(), inner, faults);
        }
    }

    /** No picture, or a plain square of one colour: a button with no word on it. */
    static boolean plain(Drawable d) {
        // Only a BitmapDrawable is sampled. Any other drawable, or null, leaves b null, so the
        // loop never runs and the result is true.
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        // Every pixel is compared with the top-left one, and the first difference makes the
        // picture not plain.
        for (int x = 0; b != null && x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) != b.getPixel(0, 0))
                    return false;
        return true;
    }

    /** A list row's text on what is behind it (the nearest opaque colour, else the light window) reads poorly. */
    static boolean unreadable(View v) {
        // White is used when no ancestor has an opaque colour.
        int back = Color.WHITE;
        boolean row = false, found = false;
        // The walk starts at the view itself and climbs until the parent is no longer a View.
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            // row becomes true if the view or any ancestor is an AdapterView.
            row |= p instanceof AdapterView;
            Drawable d = ((View) p).getBackground();
            // Only the nearest fully opaque ColorDrawable counts. Translucent or non-colour
            // backgrounds are passed over, and found stops a farther one from replacing it.
            if (!found && d instanceof ColorDrawable && Color.alpha(((ColorDrawable) d).getColor()) == 255) {
                back = ((ColorDrawable) d).getColor();
                found = true;
            }
        }
        // Views outside lists, views that are not text, and empty texts are never reported.
        if (!row || !(v instanceof TextView) || ((TextView) v).length() == 0)
            return false;
        // Each side is a relative luminance plus 0.05, as in the usual contrast-ratio formula.
        // Black text on white gives 1.05 / 0.05 = 21.
        float text = Color.luminance(((TextView) v).getCurrentTextColor()) + .05f, behind = Color.luminance(back) + .05f;
        // Text of luminance 0.5 on white gives 1.05 / 0.55, about 1.9, which is below 3 and so
        // reported.
        return Math.max(text, behind) / Math.min(text, behind) < 3;   // a contrast ratio below 3
    }

    /** A label made from the button's id (one that is not a plain word) or from the name of a string (a placeholder
     * such as "Button ok"), not words. */
    static boolean named(String text, String id) {
        // Spaces become underscores, and lower is the same with its first letter in lower case.
        // "Button ok" gives Button_ok and button_ok.
        String name = text.replace(' ', '_'), lower = name.isEmpty() ? name : Character.toLowerCase(name.charAt(0)) + name.substring(1);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // By precedence there are two ways to match. The first is when the label equals the id
        // ignoring case and the id is not only lowercase letters. The second is when the label has
        // a space and a string resource of either name exists. A button with id btn_save labelled
        // "btn save" matches the first way. One with id save labelled "Save" does not.
        return name.equalsIgnoreCase(id) && !id.matches("[a-z]+") || text.contains(" ") && (res.getIdentifier(name, "string", pkg) != 0
                || res.getIdentifier(lower, "string", pkg) != 0);
    }

    /** A pager of any kind (the calendar's is the framework's own). */
    static boolean pages(View v) {
        // The class chain is matched by simple name, so any class named ViewPager, or a subclass
        // of one, counts.
        for (Class<?> k = v.getClass(); k != null; k = k.getSuperclass())
            if (k.getSimpleName().equals("ViewPager"))
                return true;
        return false;
    }

    static String screenName(String className) {
        // With no dot, lastIndexOf gives -1 and the whole name is kept.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * Appends the screen and the first 12 lines of the stack trace. failed is a StringBuffer,
     * whose appends are synchronized, and the uncaught-exception handler may call this method from
     * other threads.
     */
    static void report(StringBuffer failed, String screen, Throwable e) {
        StringWriter w = new StringWriter();
        e.printStackTrace(new PrintWriter(w));
        String[] lines = w.toString().split("\n");
        failed.append(screen).append(": ");
        for (int i = 0; i < Math.min(lines.length, 12); i++)
            failed.append(lines[i]).append('\n');
    }

    /** What a user does on a screen once it is open, so that its lists show rows and its dialogs, popups and the
     * screens it opens are drawn too: "id" taps a view (of the dialog shown, else of the screen), "@name" the view
     * showing that string, "id=text" types, "ok" confirms the dialog, "item:n" picks its item n, "#list:n" taps row n of
     * a list that shows two rows or more, "rows" waits for every list of the screen to show two rows and picks the first
     * (a long press where the list takes one), "back" presses Back, "focus" gives the window focus, "<" goes back to the
     * caller with the screen's result. A screen that a tap starts is opened with its intent and the path goes on there;
     * what each step shows is drawn and checked. */
    static final Map<String, String> PATHS = new HashMap<>();
    static {
        // curve ends with "<" and a space, and line ends with a space, so the fragments can be
        // joined back to back. String.split drops the trailing empty piece.
        String curve = "button_Add item:0 edit_CurveName=C edit_Mileage=0 edit_StartNorth=0 edit_StartEast=0 edit_EndNorth=100 "
                + "edit_EndEast=0 button_OK < ";
        String line = "button1 button1 editText1=A editText2=1000 editText3=500 editText4=20 button4 < editText1=L editText2=100 "
                + "editText3=90 editText4=50 button4 < ";
        String ultra = "button1 editText1=0 editText2=3 ok button1 editText1=200 editText2=5 ok";
        // Each entry is "Screen: steps". The key is everything before the first colon, and the
        // value starts two characters later, past the colon and its space.
        for (String s : new String[] { "MainSurveyActivity: title_btn", "RoadLibraryActivity: #listViewData:0 button5",
                "RoadDesignActivity: Layout_Flat_Curve",
                "DesignBrokenChainActivity: btn_Add editText1=10 editText2=5 ok btn_Add editText1=20 editText2=18 ok "
                        + "#listViewData:0 btn_Edit ok",
                "DesignCrossSectionActivity: button1 activity_design_cross_section_geoeditspinner_name=a editText2=3 editText3=-2 ok "
                        + "button1 activity_design_cross_section_geoeditspinner_name=b editText2=1 editText3=-4 ok",
                "DesignSlopeDataActivity: button1 button1 editText2=2 editText3=1.5 ok button1 editText2=1 editText3=2 ok "
                        + "editText_Mileage=10 button4 < button1 button1 editText2=3 editText3=1 ok editText_Mileage=20 button4 <",
                "DesignUltraWideActivity: " + ultra, "DesignUltrahighActivity: " + ultra,
                "DesignVerticalCurveActivity: button_Add editText1=0 editText2=100 ok button_Add editText1=200 editText2=104 ok",
                "RoadCheckCalculateActivity: radio_1", "CurveLibraryActivity: " + curve + curve,
                "CurveStakeoutListActivity: button1 " + curve + "#listViewData:0 button_Select editText_Interval=20 btn_ok < <",
                "ElectricToolCalculateAngleBisectorActivity: #listViewData:0 btn_Calculate",
                "TowerStakeoutLibraryActivity: #listViewData_Electric:0 btn_Calculate editText_Lenght=5 editText_Width=3 "
                        + "btn_Calculate button_OK <",
                "TowerCalculateActivity: btn_Calculate button_help <", "EditCrossPointActivity: mTogBtn_FullParam",
                "EditElementActivity: radio1 radio2", "RoadDesignCrossPointActivity: button5 button4",
                "RoadDesignElementActivity: button1 editText2=1000 editText3=1000 editText4=100 editText5=0 button2 < "
                        + "button1 radio0 editText7=100 button4 < button1 radio1 editText7=50 editText5=100 button4 < button5 button4",
                "StakeoutRoadWayAddPegActivity: radio1", "StakeoutLineAddPegActivity: radio1",
                "StakeoutLineLibraryActivity: " + line + line + "button4 button6", "LineStakeoutSettingActivity: mTogBtnStakePoint",
                "ElevationControlActivity: button_Add", "SelectLayersElementActivity: #listViewData:0 btn_save",
                "CalibrationActivity: tab2 tab3 btn_antenna_measure",
                "GpsStateActivity: tv_base_point_info tv_sate_view tv_sate_info tv_sate_info_barchart",
                "DataLinkStateSetActivity: btn_help button1", "RtkWorkModeConfigApplyActivity: #listView_parm:0 button_delete",
                "DaraLink_LongLink_Activity: #btdevicelist:0", "DaraLink_BlueTooth_Activity: btn_select_mount",
                "SouthNetworkSetActivity: btn_select_MountPoint", "WiFiModeSettingActivity: button_getwifiList",
                "BaseNetworkSetActivity: radioButton_WIFI button_getwifiList",
                "DualSetActivity: btn_select3 radioButton_WIFI button_getwifiList", "BaseSetActivity: btn_Save_GPS_config",
                "RoverSetActivity: btn_Save_GPS_config", "StaticSetActivity: btn_Save_GPS_config",
                "DeviceConnectActivity: @radiogroup_connect_type_wifi", "ExternalRadioSetActivity: btn_select",
                "OperatorManageActivity: activity_operator_manage_button_add #listViewData:0 activity_operator_manage_button_modify",
                "ServerIPManageActivity: activity_server_ip_manage_button_add #listViewData:0 activity_server_ip_manage_button_modify",
                "MainNavigationActivity: back", "SettingRecordConfigActivity: btn_select btn_7",
                "SettingLandFormConfigActivity: focus btn_select",
                "SettingStakeoutLineActivity: btn_select_show_size btn_select_show_Mileage btn_select_show_Warning_Range",
                "SettingStakeoutPointActivity: btn_select_show_size",
                "SettingStakeoutRoadActivity: btn_select_show_Mileage btn_select_show_Warning_Range",
                "SettingSystemConfigActivity: edittext_LandformPoint",
                "EditLayersConfigItemActivity: Layout_OutSizeColor CheckBox_DisplayLabel",
                "SettingLayersConfigActivity: #listViewData:0 btn_Delete", "SurveyAreaSettingActivity: #listViewData:0 btn_Delete",
                "CoordModelActivity: #listViewData:0", "CoordModelDetailActivity: #listview_info:0",
                "EditCoordinateSystemActivity: button_Save button_Recall", "EncryptParameterSaveActivity: mTogBtn text_LimitDate",
                "CorrectForBasePointActivity: button_baseAntenna", "TransformParameterActivity: #listViewData:0 btn_tcr",
                "ToolsTransformCoordinateActivity: editText_B=45 editText_L=9 button_jisuan",
                "ToolsAreaCalculateActivity: btn_Select btn_CheckAll btn_OK < #listViewData:0 btn_Calculate",
                "ToolsAreaCalculateAddPointActivity: #listViewData:0",
                "ToolsSpaceDistanceActiity: editText_N1=0 editText_E1=0 editText_Z1=0 editText_N2=3 editText_E2=4 editText_Z2=0 "
                        + "button_jisuan",
                "ToolsInputManageActivity: #gridview:0", "ToolsSurveyCalculateActivity: #gridview:0", "FileSelectActivity: #listview:0",
                "ProjectManageActivity: rows", "ProjectCodeActivity: rows btn_Create btn_Delete",
                "ProjectCodeManageActivity: rows btn_Add btn_Edit btn_Delete", "ProjectDataFileManageActivity: rows btn_New btn_Delete",
                "PointLibraryActivity: rows btn_cr btn_tr", "ProjectDataViewActivity: rows btn_cr", "PointDetailActivity: rows",
                "mcProjectFileExportActivity: rows button_fileliter", "CustomFormatManageActivity: rows button_Delete",
                "UserCustomFileFormatActivity: rows" })
            PATHS.put(s.substring(0, s.indexOf(':')), s.substring(s.indexOf(':') + 2));
    }

    /**
     * MainSurveyActivity is opened once per mode, with that mode's value in SurveyWordModeId.
     */
    static final WorkMode[] SURVEY_MODES = { WorkMode.WORK_MODE_SURVEY, WorkMode.WORK_MODE_ELECTRIC_SURVEY, WorkMode.WORK_MODE_STAKEOUT_POINT };

    /** The record screen's page follows the survey screen's work mode (and a road's stake mode); survey comes last. */
    static final Object[][] RECORD_PAGES = { { WorkMode.WORK_MODE_TRIANGLE }, { WorkMode.WORK_MODE_STAKEOUT_LINE },
            { WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE }, { WorkMode.WORK_MODE_STAKEOUT_POINT },
            { WorkMode.WORK_MODE_STAKEOUT_ROAD, eRoadStakeMode.ROAD_STAKE_TYPE_WAY },
            { WorkMode.WORK_MODE_STAKEOUT_ROAD, eRoadStakeMode.ROAD_STAKE_TYPE_POINT }, { WorkMode.WORK_MODE_SURVEY } };

    /** Lays a window out and draws it at 480x800, and checks it. */
    static void look(View root, String label, StringBuilder faults) {
        // show lays the window out at 480 by 800. Checking then starts at the origin, outside any
        // scrolling parent.
        show(root);
        StringBuilder found = new StringBuilder();
        check(root, 0, 0, false, found);
        if (found.length() > 0)
            faults.append(label).append(": ").append(found);
    }

    /** The view showing the string of that name. */
    static View find(View v, String name) {
        // A TextView matches when its text equals the string resource of that name. A name with no
        // such resource makes getIdentifier return 0, and getString then throws.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(v.getResources().getString(
                v.getResources().getIdentifier(name, "string", v.getContext().getPackageName()))))
            return v;
        // The search is depth first in child order. The first child whose subtree matches is
        // searched again to return the match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (find(((ViewGroup) v).getChildAt(i), name) != null)
                return find(((ViewGroup) v).getChildAt(i), name);
        return null;
    }

    /** Walks a path (PATHS) from the open screen. */
    static void walk(Activity screen, String path, StringBuilder faults) throws Exception {
        // screens holds the opened screens with the current one on top. asked holds, in the same
        // order, the intent that opened each screen, for handing results back.
        Deque<Activity> screens = new ArrayDeque<>(Arrays.asList(screen));
        Deque<Intent> asked = new ArrayDeque<>();
        // Intents the screen has already started are dropped, so only those started by a step are
        // followed.
        shadowOf(screen).clearNextStartedActivities();
        for (String step : path.split(" ")) {
            // The latest dialog and popup are recorded before the step, so a new one can
            // afterwards be told from one already present.
            Dialog dialog = ShadowDialog.getLatestDialog(), shown = dialog != null && dialog.isShowing() ? dialog : null;
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            Activity top = screens.peek();
            // The # is removed and the step is split at its first = or :. "#listViewData:0" gives
            // listViewData and 0; "editText2=3" gives editText2 and 3.
            String[] s = step.replace("#", "").split("[=:]", 2);
            int id = screen.getResources().getIdentifier(s[0], "id", screen.getPackageName());
            // A view in the showing dialog takes precedence over one with the same id on the top
            // screen.
            View v = step.startsWith("@") ? find(top.getWindow().getDecorView(), step.substring(1))
                    : shown != null && shown.findViewById(id) != null ? shown.findViewById(id) : top.findViewById(id);
            // The steps <, ok, item:n, back, focus and rows are handled before v is used, so their
            // id lookup does not matter. Any other step needs v shown and enabled.
            if (step.equals("<")) {
                screens.pop();
                // The top screen is dropped, and its result code and intent go to the caller along
                // with the intent that started it.
                shadowOf(screens.peek()).receiveResult(asked.pop(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            } else if (step.equals("ok"))
                ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            else if (s[0].equals("item"))
                shadowOf((AlertDialog) shown).clickOnItem(Integer.parseInt(s[1]));
            else if (step.equals("back"))
                top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            else if (step.equals("focus"))
                top.onWindowFocusChanged(true);
            else if (step.equals("rows"))
                pickFirstRow(top);
            else if (v == null || !v.isShown() || !v.isEnabled()) {
                // An unusable step is reported and skipped, and nothing is drawn for it.
                faults.append(step).append(" not usable; ");
                continue;
            } else if (step.startsWith("#")) {
                AdapterView<?> list = (AdapterView<?>) v;
                // A list with fewer than two rows is reported, but the row is still tapped.
                if (list.getCount() < 2)
                    faults.append(step).append(" has not two rows; ");
                int row = Integer.parseInt(s[1]);
                // An AdapterView holds views only for visible rows, so the row's child is found by
                // subtracting the first visible position.
                list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, 0);
            } else if (v instanceof GeoEditDropdownSpinner)
                ((GeoEditDropdownSpinner) v).setText(s[1]);
            else if (s.length > 1)
                ((TextView) v).setText(s[1]);
            else
                v.performClick();
            // Runs what the step posted before looking for what it opened.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog now = ShadowDialog.getLatestDialog();
            PopupWindow up = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Intents are read from the top screen, which after < is the caller.
            Intent next = shadowOf(screens.peek()).getNextStartedActivity();
            // A started screen with a component is built, drawn and pushed. Otherwise a new
            // showing dialog is drawn, then a new showing popup. If there is neither, the top
            // screen is drawn again. An intent without a component is not followed.
            if (next != null && next.getComponent() != null) {
                Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                // Dropping its queued intents means the next step follows only what that step
                // starts.
                shadowOf(opened).clearNextStartedActivities();
                look(opened.getWindow().getDecorView(), step + " " + screenName(next.getComponent().getClassName()), faults);
                screens.push(opened);
                asked.push(next);
            } else if (now != dialog && now != null && now.isShowing())
                look(now.getWindow().getDecorView(), step + " dialog", faults);
            else if (up != popup && up != null && up.isShowing())
                look(up.getContentView(), step + " popup", faults);
            else
                look(screens.peek().getWindow().getDecorView(), step, faults);
        }
        // The first screen is drawn once more after the walk, now that its lists hold rows.
        look(screen.getWindow().getDecorView(), "with rows", faults);
    }

    /** Every list of the screen shows two rows or more; the first list's first row is picked. */
    static void pickFirstRow(Activity screen) throws Exception {
        // Lists are gathered once, before waiting, so lists that appear later are not waited for.
        ArrayList<AdapterView<?>> lists = new ArrayList<>();
        collectLists(screen.getWindow().getDecorView(), lists);
        // Each poll lays the screen out again so adapters can add row views. With no lists,
        // allMatch is true at once, and lists.get(0) then throws.
        waitFor(() -> {
            show(screen);
            return lists.stream().allMatch(l -> l.getChildCount() >= 2);
        });
        AdapterView<?> list = lists.get(0);
        // A list with a long-click listener gets a long press on its first row; any other list
        // gets an item click.
        if (list.getOnItemLongClickListener() != null)
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        else
            list.performItemClick(list.getChildAt(0), 0, 0);
    }

    /** The intent the screen's caller builds; brand screens are reached with that brand's receiver chosen. */
    Intent intentFor(Class<? extends Activity> screen) throws Exception {
        // Each screen starts from a plain explicit intent. The cases below add extras or seed the
        // state its caller would.
        Intent i = new Intent(main, screen);
        String name = screen.getSimpleName();
        // The simple name's prefix picks one of three device types, and any other screen gets
        // TYPE_RTK_GEO. Both device managers are set to the same type.
        DeviceType type = name.startsWith("South") ? DeviceType.TYPE_RTK_SOUTH : name.startsWith("Foif")
                ? DeviceType.TYPE_RTK_FOIF_A30 : name.startsWith("Sokkia") ? DeviceType.TYPE_RTK_SOKKIA_GCX3 : DeviceType.TYPE_RTK_GEO;
        DeviceManager.getInstance().setDeviceType(type);
        DeviceDataManager.getInstance().setDeviceType(type);
        // Only fields marked @Expose are written into the params JSON for the export screens.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        ProjectManager pm = ProjectManager.getInstance();
        switch (name) {
        case "FileSelectActivity":   // the layer screen's add
            // Shape and DXF files are offered from the app's map folder.
            return i.putExtra("RootPath", pm.getAppMapDir())
                    .putStringArrayListExtra("FileFormatList", new ArrayList<>(Arrays.asList("*.shp", "*.dxf")));
        case "QueryUserForOneValue":   // the sketch's note
            return i.putExtra("TITLE", "Note").putExtra("MESSAGE", "Text").putExtra("MINLEN", 1).putExtra("MAXLEN", 64)
                    .putExtra("DEFVAL", "");
        case "ActivityDXFExportParams":
            return i.putExtra("file_extension", ".dxf").putExtra("dxf_params_json", gson.toJson(new DxfExportParams()));
        case "ActivityPregeoExportParams":
            // The first data file the project lists is used. The test makes several before any
            // screen opens.
            return i.putExtra("file_extension", ".DAT").putExtra("dbfile", pm.listDataFiles()[0])
                    .putExtra("pregeo_params_json", gson.toJson(new PregeoExportParams(main)));
        case "ActivityRW5ExportParams":
            return i.putExtra("file_extension", ".rw5").putExtra("rw5_params_json", gson.toJson(
                    new com.bratania.importExport.RW5.RW5ExportParams(com.bratania.software.cube.VersionUtils.parseVersion(main))));
        case "ChooseCADColorActivity":   // the CAD layer list's colour of a layer
            return i.putExtra("HIDELOGICCOLORS", true).putExtra("COLORACI", 3).putExtra("LAYERID", 1);
        case "SketchActivity":   // PhotoSketchLauncher past its edition gate
            PhotoSketchParams sketch = new PhotoSketchParams();
            sketch.folderPath = pm.getPhotosDir() + "/";
            // fileName and photoPath both get P1, and the photos folder is created beforehand.
            sketch.fileName = sketch.photoPath = "P1";
            new File(sketch.folderPath).mkdirs();
            return i.putExtra("photosketch_params", sketch.toJson());
        case "ProjectCodeManageActivity":
            return i.putExtra("LibraryName", CodeLibraryManager.getInstance().getLibraryNames()[0]);
        case "EditPointAntennalHeightActivity":
        case "PointEditActivity":   // the data view's edit and detail of its selected point
        case "PointDetailActivity":
            return i.putExtra("PointID", 1).putExtra("PointName", "P1").putExtra("From", "ViewDataActivity");
        case "SettingLayersConfigActivity":   // a shape and a DXF layer added on it
            // The returned intent is plain. The two layers come from the addLayer calls made here.
            addLayer(".shp");
            addLayer(".dxf");
            return i;
        case "EditLayersDXFActivity":   // the layer screen's edit of a DXF layer it added
        case "EditLayersConfigItemActivity":   // a shape layer it added opens its style
            SettingLayersConfigActivity layers = addLayer(name.contains("DXF") ? ".dxf" : ".shp");
            // For a shape layer, the intent returned is the one the layer screen started after
            // adding it.
            if (!name.contains("DXF"))
                return shadowOf(layers).getNextStartedActivity();
            // For a DXF layer, the first row is selected and Edit pressed, and the intent that
            // starts is returned.
            layers.setSelectedPosition(0);
            layers.findViewById(R.id.btn_Edit).performClick();
            return shadowOf(layers).getNextStartedActivity();
        case "SurveyAreaSettingActivity":   // two points of the survey range,
        case "TransformParameterActivity":   // two control points,
        case "ToolsAreaCalculateActivity":   // two points the add-point screen hands back
            com.bratania.project.data.PointManager.getInstance().loadPoints();   // the project's, offered there
            // n = 1 and 2 give controls K1 and K2 and points A1 at (1, 1) and A2 at (4, 2). Each
            // point goes into both PointBuffer and SurveyRange.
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
            // The test waits until the country spinner holds more than one item before searching
            // for UTM and picking the first result.
            waitFor(() -> ((GeoDropDownSpinner) models.findViewById(R.id.spinner_Country)).getItemCount() > 1);
            ((EditText) models.findViewById(R.id.edit_key)).setText("UTM");
            ((CoordModelActivity) models).setSelectedPosition(0);
            models.findViewById(R.id.button_detail).performClick();
            return shadowOf(models).getNextStartedActivity();
        case "BaseNetworkSetActivity":   // a receiver with both network modes
        case "DualSetActivity":
            // The username field is set to GPRS|WIFI, the value these screens read as both network
            // modes.
            AppSession.getInstance().getDeviceConfig().communicationConfig.correction.username = "GPRS|WIFI";
            return i;
        case "DataLinkStateSetActivity":   // a receiver on its radio link
            ReceiverState.getInstance().gpsInfo.communicationConfig.type = DataLinkType.UHF;
            return i;
        case "ServerIPManageActivity":   // a second caster and operator beside the bundled ones
            // The NTRIP list is loaded, given a second entry and saved back.
            CorsConfigManager.getInstance().load("NTRIP");
            CorsConfigManager.getInstance().add(new ServerEntry("NTRIP", "second"));
            CorsConfigManager.getInstance().save("NTRIP");
            return i.putExtra("ELEMENTTYPE", "NTRIP");
        case "OperatorManageActivity":
            ApnConfigManager.getInstance().load();
            ApnConfigManager.getInstance().addItem(new ApnEntry("second"));
            ApnConfigManager.getInstance().save();
            return i;
        case "RoadLibraryActivity":   // two roads in the library
            // R1 and R2 give the library list two rows for its path to tap.
            for (String road : new String[] { "R1", "R2" }) {
                RoadLibraryItem item = new RoadLibraryItem();
                item.name = road;
                RoadLibraryManager.getInstance().addItem(item);
            }
            return i.putExtra("RoadLibraryFlag", 0);
        case "StakeoutLineLibraryActivity":
            return i.putExtra("LineLibraryFlag", 0);
        case "TowerCalculateActivity":   // the tower library's calculation of a line point
            return i.putExtra("PointName", "A").putExtra("PointCoordN", 1000d).putExtra("PointCoordE", 500d)
                    .putExtra("TowerLength", 5d).putExtra("TowerWidth", 3d);
        case "ControlPointReportActivity":   // the report the control point record wrote
            return i.putExtra("filepath", pm.getProjectDir() + "/report.html");
        case "RoadDesignCrossPointActivity":   // a road of three intersection points, imported
        case "RoadNodeListActivity":
        case "RoadDesignMapActivity":
            File ip = new File(pm.getAppInputDir(), "R.IP");
            // Three intersection points are written to an input file, opened and calculated, so
            // the design screens have a road.
            java.nio.file.Files.write(ip.toPath(), "JD0,0,0,0,0,0\r\nJD1,1000,0,0,100,0\r\nJD2,1000,1000,0,0,0\r\n".getBytes());
            RoadStakeBase.getInstance().openRoadFile(ip.getPath());
            RoadStakeBase.getInstance().calculateDesign();
            return i;
        case "RecordPointActivity":   // the survey screen's recorder, as its record button sets it
            // Every RecordPointActivity run uses a LandformRecorder. The page shown comes from the
            // work mode set before building.
            PointRecordBase.setInstance(new LandformRecorder(main));
            return i;
        case "RoadDesignElementActivity":   // a new road, as the road design screen starts one
            RoadStakeBase.getInstance().reset();
            return i;
        case "EditSlopeDataActivity":   // the slope design's add, on its first slope type
            return i.putExtra("EditMode", false).putExtra("Position", -1).putExtra("Type", 0);
        case "DesignUltraWideActivity":   // a lane, as the cross-section screen saves it
        case "DesignUltrahighActivity":
            // One left cross-section item gives these screens a lane to work on.
            RoadStakeBase.getInstance().addLeftSection(new CrossSectionItem());
            return i;
        case "ElectricToolCalculateAngleBisectorActivity":   // lines through four points, imported
        case "TowerStakeoutLibraryActivity":
        case "StakeoutLineAddPegActivity":
            File points = new File(pm.getAppInputDir(), "line.txt");
            // Four points A to D are imported into both the electric and the line stakeout
            // controllers, and the line controller is set to its first point.
            java.nio.file.Files.write(points.toPath(), "A,1000,500,20\r\nB,1000,550,20\r\nC,1050,600,20\r\nD,1100,600,20\r\n".getBytes());
            ElectricLineStakeout.getInstance().importPoints(points.getPath(), 0);
            LineStakeoutController.getInstance().importPoints(points.getPath(), 0);
            LineStakeoutController.getInstance().setCurrentIndex(0);
            return i;
        case "BridgeLineLibraryManageActivity":
            RoadPointStore.getInstance().add(new BridgeLineEntry());
            RoadPointStore.getInstance().add(new BridgeLineEntry());
            return i;
        case "ElevationControlActivity":
            TriangleStore.getInstance().addItem(new TriangleRecord());
            TriangleStore.getInstance().addItem(new TriangleRecord());
            return i;
        case "SelectLayersElementActivity":   // a DXF layer of one line (two vertices), as the layer settings add it
            File dxf = new File(pm.getAppMapDir(), "b.dxf");
            dxf.getParentFile().mkdirs();
            java.nio.file.Files.write(dxf.toPath(),
                    "0\nSECTION\n2\nENTITIES\n0\nLINE\n8\nR\n10\n2000\n20\n1000\n11\n2050\n21\n1100\n0\nENDSEC\n0\nEOF\n".getBytes());
            LayerStyle style = new LayerStyle();
            style.layerType = LayerDataType.ldtDXF;
            style.label = dxf.getPath();
            LayerManager.getInstance().addLayer(style);
            // 1050 and 2025 lie halfway between the line's vertex values 1000/1100 and 2000/2050,
            // so the projected point falls on the line. The search uses it as both corners.
            float[] at = MapProjector.getInstance().project(new double[] { 1050, 2025 });   // the screen query's tap on it
            LayerManager.getInstance().searchAt(new PointF(at[0], at[1]), new PointF(at[0], at[1]));
            return i;
        case "StxSoftDeployAuthRequest":   // the registration screen's register button
            // The registration screen is built, and the intent its register button starts is used
            // as it is.
            Activity auth = Robolectric.buildActivity(Bratania_CubeA_v3_AuthActivity.class).setup().get();
            auth.findViewById(R.id.btnRegister).performClick();
            return shadowOf(auth).getNextStartedActivity();
        default:
            return i;
        }
    }

    /** A layer of this kind (".shp" or ".dxf") added on the layer screen, as its Add does; the screen is returned. */
    SettingLayersConfigActivity addLayer(String kind) throws Exception {
        // The file is a.shp or a.dxf in the map folder, whose directory is created if it is
        // missing.
        String file = ProjectManager.getInstance().getAppMapDir() + "/a" + kind;
        new File(file).getParentFile().mkdirs();
        // The first puts go in big-endian, the ByteBuffer default. order() then makes the later
        // puts little-endian. The values are written as given.
        java.nio.ByteBuffer shp = java.nio.ByteBuffer.allocate(128);   // one point
        shp.putInt(0, 9994).putInt(24, 64).putInt(100, 1).putInt(104, 10);
        shp.order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 1).putInt(108, 1);
        // A .dxf file gets text with an empty ENTITIES section; any other kind gets the 128 bytes.
        java.nio.file.Files.write(new File(file).toPath(), kind.equals(".dxf")
                ? "0\nSECTION\n2\nENTITIES\n0\nENDSEC\n0\nEOF\n".getBytes() : shp.array());
        SettingLayersConfigActivity layers = Robolectric.buildActivity(SettingLayersConfigActivity.class).setup().get();
        layers.findViewById(R.id.btn_Add).performClick();
        // Add starts a picker. Its intent is answered with result code 2 and the file's path as
        // RootPath.
        shadowOf(layers).receiveResult(shadowOf(layers).getNextStartedActivity(), 2, new Intent().putExtra("RootPath", file));
        return layers;
    }

    static void collectLists(View v, ArrayList<AdapterView<?>> lists) {
        // A visible AdapterView other than a Spinner is taken and not searched further. Other
        // groups are searched through.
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
        // The project named device is opened after second is created, so the data files and points
        // below go into it.
        projects.openProject("device");
        projects.addDataFile("second");
        projects.addDataFile("third");   // the points below go into it, the data file screen lists the other two
        ProjectEntry library = new ProjectEntry();
        library.name = "second";
        CodeLibraryManager.getInstance().addLibrary(library);
        FormatDefineFile ded = new FormatDefineFile(projects.getAppConfigDir() + "/config.ded");
        // F1 and F2 go into both config.ded, which is saved after the loop, and the export format
        // manager.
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
            // P1 and P2 lie at latitude 45.0001 and 45.0002, longitude 9.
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
        // Two STR lines give the mount point lists M1 and M2, and the table is saved for screens
        // that read it back.
        SourceTable.getInstance().parseSourceTable("SOURCETABLE 200 OK\nSTR;M1;a\nSTR;M2;b\nENDSOURCETABLE\n");
        SourceTable.getInstance().save();
        for (String mode : new String[] {"/a.set", "/b.set"})   // and two saved work modes
            AppSession.getInstance().saveConfigToFile(ProjectManager.getInstance().getAppConfigDir() + mode);
        // failed holds one activity's faults across its runs. all keeps everything for the
        // printout. unexpected keeps only faults from activities outside CANNOT_OPEN.
        StringBuffer failed = new StringBuffer(), all = new StringBuffer(), unexpected = new StringBuffer();
        // A one-element array lets the handler lambda read the activity currently being opened.
        String[] current = new String[1];
        // An error thrown on another thread is charged to whichever activity was being opened at
        // that time.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> report(failed, current[0] + " thread " + t.getName(), e));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // The screen property is a regular expression. Only class names containing a match
            // run, so "Road|Tower" picks both groups.
            String only = System.getProperty("screen");
            if (only != null && !info.name.matches(".*(" + only + ").*"))
                continue;
            boolean record = info.name.endsWith(".RecordPointActivity"), survey = info.name.endsWith(".MainSurveyActivity");
            boolean road = info.name.endsWith(".RoadStakeoutSettingActivity");
            // ToolsTwoPointCalculateActivity gets 3 runs, the record screen one per record page,
            // the survey screen one per mode, RoadStakeoutSettingActivity 2, and anything else 1.
            // The loop body is only the try, so the statements after it run once per activity.
            for (int run = 0; run < (info.name.endsWith("ToolsTwoPointCalculateActivity") ? 3 : record ? RECORD_PAGES.length
                    : survey ? SURVEY_MODES.length : road ? 2 : 1); run++)
            try {
                System.out.println("SCREEN " + info.name);
                current[0] = info.name;
                Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
                // intentFor also sets the device type and seeds state, so it runs before the
                // per-run extras are added.
                Intent intent = intentFor(screen);
                if (survey)   // the menus' point survey, electric line survey and point stakeout
                    intent.putExtra("SurveyWordModeId", SURVEY_MODES[run].getValue());
                if (record)
                    WorkModeManager.getInstance().setWorkMode((WorkMode) RECORD_PAGES[run][0]);
                if (record && RECORD_PAGES[run].length > 1)
                    RoadStakeoutManager.getStakeoutInstance().changeStakeMode((eRoadStakeMode) RECORD_PAGES[run][1], 0, 0, 0);
                if (info.name.endsWith("ToolsTwoPointCalculateActivity"))
                    intent.putExtra("CalculateMode", run);   // the survey calculation menu's three items
                if (road)   // the road library's point and transect stakeout settings
                    intent.putExtra("RoadStakeoutMode", (run == 0 ? eRoadStakeMode.ROAD_STAKE_TYPE_POINT
                            : eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT).swigValue());
                ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
                // The screen is laid out and drawn at 480 by 800 before the first check; the walk
                // continues from this state.
                show(c.get());
                StringBuilder faults = new StringBuilder();
                check(c.get().getWindow().getDecorView(), 0, 0, false, faults);
                if (PATHS.containsKey(screen.getSimpleName()))
                    walk(c.get(), PATHS.get(screen.getSimpleName()), faults);
                if (faults.length() > 0)
                    failed.append(info.name).append(": ").append(faults).append('\n');
            } catch (Throwable e) {
                // Any Throwable, errors included, ends the current run and is reported with the
                // head of its trace. Later runs still go ahead.
                report(failed, info.name, e);
            }
            // Faults of a CANNOT_OPEN activity are still printed but do not fail the test.
            if (failed.length() > 0 && !CANNOT_OPEN.contains(screenName(info.name))) {
                unexpected.append(failed);
            }
            all.append(failed);
            // failed is emptied so the next activity starts with no faults.
            failed.setLength(0);
        }
        System.out.println("SWEEP\n" + all);
        // The unexpected faults are the assertion's message, so a failure lists every activity
        // that broke.
        assertTrue(unexpected.toString(), unexpected.length() == 0);
    }
}
