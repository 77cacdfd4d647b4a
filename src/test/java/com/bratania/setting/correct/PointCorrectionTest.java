/*
 * Exercises the station check screens reached from CorrectParameterCalculateActivity. The helper
 * check opens a base point or mark point screen, types a known x, y, h and the measured point
 * (45.5, 9.25, 50), and presses calculate, after which each test confirms the dialog. The first
 * test checks that blhToXyh of the measured point then lands on the known point, and that a second
 * correction replaces the first instead of adding to it. The second test keeps a 1200 m height
 * offset past the check and uses live to show that live positions carry it until a mark point
 * correction replaces it.
 */
package com.bratania.setting.correct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bratania.base.AngleConverter;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.BaseChangeConfig;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.setting.coordsystem.CorrectParameterActivity;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssLocationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

/**
 * Adjust > Station check: by the base point and by a mark point, the known point minus the
 * measured one is applied.
 */
@RunWith(RobolectricTestRunner.class)
public class PointCorrectionTest {
    @Test
    public void knownPointShiftIsComputedAndApplied() {
        MainNavigationActivity main = LocalisationFileTest.openProject("cor");
        // Drops activities already queued by the main screen, so the next-started-activity reads
        // below see only those started by this test.
        shadowOf(main).clearNextStartedActivities();
        CorrectParameterCalculateActivity menu = Robolectric.buildActivity(CorrectParameterCalculateActivity.class,
                new Intent(main, CorrectParameterCalculateActivity.class)).setup().get();
        // Two shifts in x, y, h: the first goes through the base point screen and the second
        // through the mark point screen.
        double[][] shifts = {{0.25, -0.4, 0.1}, {-1.5, 2.0, -0.3}};
        int[] buttons = {R.id.btn_correct_base_point, R.id.btn_correct_mark_point};
        // g is taken once before any correction, so each pass builds its known point from the same
        // uncorrected grid point.
        xyhCoord g = CoordinateSystemManager.getInstance().blhToXyh(45.5, 9.25, 50);   // no correction yet
        for (int i = 0; i < 2; i++) {   // the second replaces the first
            // Example for i = 1: known = g + (-1.5, 2.0, -0.3). If this were added to the first
            // shift, the measured point would land at g + (-1.25, 1.6, -0.2) and the checks below
            // would fail.
            Activity screen = check(menu, buttons[i], g.getDx() + shifts[i][0], g.getDy() + shifts[i][1], g.getDh() + shifts[i][2]);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Confirming the dialog moves on to CorrectParameterActivity.
            assertEquals(CorrectParameterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // the corrected system now puts the measured point on the known one
            xyhCoord c = CoordinateSystemManager.getInstance().blhToXyh(45.5, 9.25, 50);
            assertEquals(g.getDx() + shifts[i][0], c.getDx(), 1e-3);
            assertEquals(g.getDy() + shifts[i][1], c.getDy(), 1e-3);
            assertEquals(g.getDh() + shifts[i][2], c.getDh(), 1e-3);
            // The correction parameter's x term equals the x shift that was typed.
            assertEquals(shifts[i][0], CoordinateSystemManager.getInstance().getCorrectPar().getDdx(), 1e-3);
        }
    }

    /** A known point over 1000 m off in height fails the check; kept anyway, it shifts live positions until a correction replaces it. */
    @Test
    public void offsetKeptPastTheCheckShiftsLivePositionsUntilCleared() {
        MainNavigationActivity main = LocalisationFileTest.openProject("off");
        CorrectParameterCalculateActivity menu = Robolectric.buildActivity(CorrectParameterCalculateActivity.class,
                new Intent(main, CorrectParameterCalculateActivity.class)).setup().get();
        // The antenna height is zeroed before any live reading, so all heights compared below use
        // the same antenna setting.
        AntennaConfig.getInstance().setHeight(0);
        xyhCoord g = live();
        // The known height is 1200 above the measured one, past the 1000 m limit, and the positive
        // button keeps the offset anyway.
        check(menu, R.id.btn_correct_base_point, g.getDx(), g.getDy(), g.getDh() + 1200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The live height rises by the full 1200 while x stays where it was.
        assertEquals(g.getDh() + 1200, live().getDh(), 1e-3);
        assertEquals(g.getDx(), live().getDx(), 1e-3);
        // A mark point correction 0.5 off in x with the height unchanged replaces the kept offset,
        // so live height returns to g and x moves by 0.5.
        check(menu, R.id.btn_correct_mark_point, g.getDx() + 0.5, g.getDy(), g.getDh());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(g.getDh(), live().getDh(), 1e-3);
        assertEquals(g.getDx() + 0.5, live().getDx(), 1e-3);
        BaseChangeConfig.getInstance().loadConfig();   // the stored offset is cleared too
        assertEquals(0, BaseChangeConfig.getInstance().getCorrection().dh, 1e-9);
    }

    /** The receiver's position (45.5, 9.25, 50) as survey sees it. */
    static xyhCoord live() {
        // Feeds a fix at (45.5, 9.25, 50) to LocationManager2 and returns the grid position it
        // then reports, so each call reflects the corrections in force.
        GnssLocationData fix = new GnssLocationData();
        fix.setLatitude(45.5); fix.setLongitude(9.25); fix.setAltitude(50);
        LocationManager2.getInstance().updateFromLocation(fix);
        return LocationManager2.getInstance().getXyhCoord();
    }

    /** Opens the check from the menu, types the known point and the measured one (45.5, 9.25, 50) and calculates. */
    static Activity check(CorrectParameterCalculateActivity menu, int button, double x, double y, double h) {
        menu.findViewById(button).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Only the base point button is expected to open CorrectForBasePointActivity; any other
        // button is expected to open the mark point screen.
        Class<? extends Activity> shown = button == R.id.btn_correct_base_point ? CorrectForBasePointActivity.class : CorrectForMarkPointActivity.class;
        assertEquals(shown.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(shown, next).setup().get();
        set(screen, R.id.editText_correct_x, x);
        set(screen, R.id.editText_correct_y, y);
        set(screen, R.id.editText_correct_z, h);
        ((TextView) screen.findViewById(R.id.editText_correct_B)).setText(AngleConverter.formatAngle(45.5, 0, 8));
        ((TextView) screen.findViewById(R.id.editText_correct_L)).setText(AngleConverter.formatAngle(9.25, 0, 8));
        set(screen, R.id.editText_correct_H, 50);
        // Calculates and idles the main looper so the confirmation dialog exists before the caller
        // presses its button.
        screen.findViewById(R.id.button_jiaozhun_OK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Locale.ROOT keeps the decimal point as '.', and four decimals round to 0.1 mm, well inside
     * the 1e-3 tolerances.
     */
    static void set(Activity a, int id, double v) {
        ((TextView) a.findViewById(id)).setText(String.format(Locale.ROOT, "%.4f", v));
    }
}
