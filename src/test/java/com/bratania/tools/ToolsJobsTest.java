/*
 * Supplies the helpers that the tool tests share and checks four Tools menu jobs: angle
 * conversion, included angle, polygon area and coordinate conversion. fromToolsMenu opens the main
 * menu's Tools tab, finds an item by its shown text and returns the intent the tap starts; tests
 * build the target activity from that intent. type fills fields directly, and dialogText idles the
 * main looper before reading the newest dialog, so it must come after the click that posts the
 * dialog. Coordinate and angle fields take degrees in dd.mmss form, so 30.1530 is 30° 15′ 30″.
 */
package com.bratania.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bratania.base.InputCoordinateActivity;
import com.bratania.base.custom.MenuGridAdapter;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Tools menu's jobs through their screens, started with the intents the menus build. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {
    /**
     * Casts the view to EditText, so an id that names another kind of view fails the test with a
     * cast error.
     */
    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String dialogText() {
        // Idling first lets the dialog that the click posted be shown before the newest one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps the Tools menu item of that name in the main menu and returns the intent the menu starts. */
    static Intent fromToolsMenu(int name) {
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // Clears the intents started during setup, so the intent returned below is the one that
        // the menu tap started.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.tools).performClick();
        GridView grid = main.findViewById(R.id.grid);
        MenuGridAdapter items = (MenuGridAdapter) grid.getAdapter();
        int item = 0;
        while (!main.getString(name).equals(items.getItemName(item))) item++;
        grid.performItemClick(items.getView(item, null, grid), item, item);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void angleConversionReprintsInTheChosenFormat() {
        ToolsCalculateJobsTest.openProject();
        Intent intent = fromToolsMenu(R.string.main_menu_tools_angle_conversion);
        InputCoordinateActivity a = Robolectric.buildActivity(InputCoordinateActivity.class, intent).setup().get();
        EditText angle = a.findViewById(R.id.editText_Angle);
        // Typed in the dd.mmss format that radioButton1 shows.
        angle.setText("30.1530");
        // 30 deg 15' 30" = 30.258333 deg = 108930" = 0.528108 rad, each switch re-reading the last format
        int[] buttons = {R.id.radioButton2, R.id.radioButton3, R.id.radioButton4, R.id.radioButton5, R.id.radioButton6, R.id.radioButton1};
        String[] shown = {"30:15:30.000000", "030°15′30.000000″", "30.2583333333", "108930.000000", "0.528107542833", "30.1530000000"};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(shown[i], angle.getText().toString());
        }
        // Text that is no number reads as 0, which shows as an empty field.
        angle.setText("3o.5");
        a.findViewById(R.id.radioButton4).performClick();
        assertEquals("", angle.getText().toString());
        angle.setText("45.5");
        // The format left selected is decimal degrees (radioButton4), so 45.5 comes back unchanged
        // under "AngleValue" with result code 10.
        a.findViewById(R.id.button4).performClick();
        assertEquals(10, shadowOf(a).getResultCode());
        assertEquals(45.5, shadowOf(a).getResultIntent().getDoubleExtra("AngleValue", 0), 1e-9);
    }

    @Test
    public void includedAngleOfTwoLines() {
        // Position 3 of the grid.
        ToolsIncludedAngleActivity a = ToolsCalculateJobsTest.fromGrid(ToolsIncludedAngleActivity.class, 3);
        // A-O runs north, B-D runs north-east: 45 degrees between them.
        type(a, R.id.editText_North1, "1000"); type(a, R.id.editText_East1, "500");
        type(a, R.id.editText_North2, "1100"); type(a, R.id.editText_East2, "500");
        type(a, R.id.editText_North3, "1000"); type(a, R.id.editText_East3, "600");
        // The first line goes from (1000,500) to (1100,500): dN 100, dE 0, azimuth 0. The second
        // goes from (1000,600) to (1050,650): dN 50, dE 50, azimuth 45.
        type(a, R.id.editText_North4, "1050"); type(a, R.id.editText_East4, "650");
        a.findViewById(R.id.btn_OK).performClick();
        assertTrue(dialogText().endsWith("045°00′00.000000″\r\n"));
    }

    @Test
    public void areaAndPerimeterOfTypedPoints() {
        ToolsAreaCalculateActivity a = Robolectric.buildActivity(ToolsAreaCalculateActivity.class).setup().get();
        double[][] pts = {{0, 0}, {0, 40}, {30, 0}};
        for (double[] p : pts) {
            a.findViewById(R.id.btn_Add).performClick();
            // Each Add starts a picker for a result. Answering it with code 10 and the extras
            // "linename" and point_N/E/Z adds one vertex.
            Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
            Intent back = new Intent().putExtra("linename", "P").putExtra("point_N", p[0]).putExtra("point_E", p[1]).putExtra("point_Z", 0.0);
            shadowOf(a).receiveResult(asked, 10, back);
        }
        a.findViewById(R.id.btn_Calculate).performClick();
        String text = dialogText();
        // Right triangle 30 x 40: area 600, perimeter 30 + 40 + 50 = 120.
        assertTrue(text, text.contains("600.000") && text.contains("120.000"));
    }

    @Test
    public void coordinateConversionSavesThePoint() {
        ToolsCalculateJobsTest.openProject();
        Intent intent = fromToolsMenu(R.string.main_menu_tools_coord_conversion);
        ToolsTransformCoordinateActivity a = Robolectric.buildActivity(ToolsTransformCoordinateActivity.class, intent).setup().get();
        type(a, R.id.editText_B, "30.1530");
        // 0.3000 in dd.mmss is 0° 30′ east.
        type(a, R.id.editText_L, "0.3000");
        type(a, R.id.editText_H, "50");
        a.findViewById(R.id.button_jisuan).performClick();
        // 30 deg 15' 30" N, 0 deg 30' E on the new project's transverse Mercator (WGS-84, central meridian 0,
        // scale 1, false easting 500000), by Krueger's series: N 3348856.63989, E 548118.00109.
        String text = dialogText();
        assertTrue(text, text.contains("3348856.640") && text.contains("548118.001"));
        // Confirming the result starts the add-point screen instead of saving at once; PointType 1
        // comes with it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent save = shadowOf(a).getNextStartedActivity();
        assertEquals(1, save.getIntExtra("PointType", -1));
        ToolsTransformAddPoint add = Robolectric.buildActivity(ToolsTransformAddPoint.class, save).setup().get();
        ((TextView) add.findViewById(R.id.et_name)).setText("T1");
        // btn_l stores the point under the name typed in et_name, so T1's X is the northing shown.
        add.findViewById(R.id.btn_l).performClick();
        assertEquals(3348856.640, ToolsCalculateJobsTest.savedX("T1"), 1e-3);
        // The grid point goes back to the same latitude.
        a.findViewById(R.id.radioxyhtoBLH).performClick();
        type(a, R.id.editText_B, "3348856.63989");
        type(a, R.id.editText_L, "548118.00109");
        type(a, R.id.editText_H, "50");
        a.findViewById(R.id.button_jisuan).performClick();
        text = dialogText();
        assertTrue(text, text.contains("30.1530000000") && text.contains("0.3000000000"));
    }
}
