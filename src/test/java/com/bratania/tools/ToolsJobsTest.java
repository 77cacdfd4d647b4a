package com.bratania.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bratania.base.AngleConverter;
import com.bratania.base.InputCoordinateActivity;
import com.bratania.base.NumberParser;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDatabase;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The Tools menu's jobs through their screens, started with the intents the menus build. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {
    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String dialogText() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void angleConversionReprintsInTheChosenFormat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputCoordinateActivity.class);
        intent.putExtra("AngleTransformMode", true);
        InputCoordinateActivity a = Robolectric.buildActivity(InputCoordinateActivity.class, intent).setup().get();
        EditText angle = a.findViewById(R.id.editText_Angle);
        angle.setText("30.1530");
        a.findViewById(R.id.radioButton4).performClick();
        // 30 deg 15' 30" = 30 + 15/60 + 30/3600 = 30.258333 deg = 0.528108 rad
        assertEquals(30.258333, AngleConverter.parseAngle(angle.getText().toString(), 3), 1e-6);
        a.findViewById(R.id.radioButton6).performClick();
        assertEquals(0.528108, Double.parseDouble(angle.getText().toString()), 1e-6);
        // Text that is no number reads as 0, which shows as an empty field.
        angle.setText("3o.5");
        a.findViewById(R.id.radioButton1).performClick();
        assertEquals("", angle.getText().toString());
        angle.setText("45.3");
        a.findViewById(R.id.button4).performClick();
        assertEquals(10, shadowOf(a).getResultCode());
        assertEquals(45.5, shadowOf(a).getResultIntent().getDoubleExtra("AngleValue", 0), 1e-9);
    }

    @Test
    public void includedAngleOfTwoLines() {
        ToolsIncludedAngleActivity a = Robolectric.buildActivity(ToolsIncludedAngleActivity.class).setup().get();
        // A-O runs north, B-D runs north-east: 45 degrees between them.
        type(a, R.id.editText_North1, "1000"); type(a, R.id.editText_East1, "500");
        type(a, R.id.editText_North2, "1100"); type(a, R.id.editText_East2, "500");
        type(a, R.id.editText_North3, "1000"); type(a, R.id.editText_East3, "600");
        type(a, R.id.editText_North4, "1050"); type(a, R.id.editText_East4, "650");
        a.findViewById(R.id.btn_OK).performClick();
        assertTrue(dialogText().endsWith(AngleConverter.formatAngle(45.0, 2, 6) + "\r\n"));
    }

    @Test
    public void areaAndPerimeterOfTypedPoints() {
        ToolsAreaCalculateActivity a = Robolectric.buildActivity(ToolsAreaCalculateActivity.class).setup().get();
        double[][] pts = {{0, 0}, {0, 40}, {30, 0}};
        for (double[] p : pts) {
            a.findViewById(R.id.btn_Add).performClick();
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
    public void coordinateConversionSavesThePoint() throws Exception {
        Robolectric.buildActivity(MainNavigationActivity.class).setup();
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "projects");
        ProjectManager.getInstance().setRootPath(root.getPath());
        assertTrue(ProjectManager.getInstance().createProject("tools", 0, "", "", "", ""));
        ToolsTransformCoordinateActivity a = Robolectric.buildActivity(ToolsTransformCoordinateActivity.class).setup().get();
        type(a, R.id.editText_B, "30.1530");
        type(a, R.id.editText_L, "0.3000");
        type(a, R.id.editText_H, "50");
        a.findViewById(R.id.button_jisuan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 30 deg 15' 30" N, 0 deg 30' E: near the new project's central meridian 0
        double lat = 30 + 15 / 60.0 + 30 / 3600.0;
        xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(lat, 0.5, 50);
        assertTrue(dialogText().contains(String.format(java.util.Locale.CHINESE, "%.3f", NumberParser.toDisplayValue(xyh.getDx()))));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent save = shadowOf(a).getNextStartedActivity();
        assertEquals(1, save.getIntExtra("PointType", -1));
        ToolsTransformAddPoint add = Robolectric.buildActivity(ToolsTransformAddPoint.class, save).setup().get();
        ((TextView) add.findViewById(R.id.et_name)).setText("T1");
        add.findViewById(R.id.btn_l).performClick();
        long id = ProjectDatabase.getInstance().getPointIdByName("T1");
        assertTrue(id >= 0);
        assertEquals(xyh.getDx(), ProjectDatabase.getInstance().getPoint((int) id).getX(), 1e-3);
        // The converted grid point goes back to the same latitude.
        a.findViewById(R.id.radioxyhtoBLH).performClick();
        type(a, R.id.editText_B, String.valueOf(xyh.getDx()));
        type(a, R.id.editText_L, String.valueOf(xyh.getDy()));
        type(a, R.id.editText_H, String.valueOf(xyh.getDh()));
        a.findViewById(R.id.button_jisuan).performClick();
        assertTrue(dialogText().contains(AngleConverter.formatAngle(lat, 0, 6)));
    }
}
