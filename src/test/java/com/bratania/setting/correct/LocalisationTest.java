/*
 * Checks that the parameter conversion fit recovers a known four-parameter plane transform and a
 * constant height shift from control points typed one at a time into the point editing screen. The
 * project is reset through LocalisationFileTest.openProject, so grid coordinates come from a
 * system with no transform. Each point is typed as text and saved, which must return result code
 * 10. The fit is then run from the list screen and read from GetCalculateCoordinateSystem,
 * together with each point's residuals.
 */
package com.bratania.setting.correct;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bratania.base.AngleConverter;
import com.bratania.cube.CoordConvertManager;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Adjust > Parameter conversion: control points made from known four parameters are fitted back. */
@RunWith(RobolectricTestRunner.class)
public class LocalisationTest {
    @Test
    public void fourParametersAndHeightShiftComeBackFromTheirControlPoints() {
        LocalisationFileTest.openProject("loc");
        // Unlike the other tests, the list screen is built here without a starting intent.
        TransformParameterActivity list = Robolectric.buildActivity(TransformParameterActivity.class).setup().get();
        // known = (100, -50) + 1.00002 * rotation(0.5 deg) * grid, known height = grid height + 1.5
        double k = 1.00002, r = Math.toRadians(0.5);
        double[][] blh = {{30.10, 114.20, 40}, {30.12, 114.25, 42}, {30.15, 114.21, 45}, {30.13, 114.28, 41}};
        for (double[] p : blh) {
            // The add button starts the editor for result, and the editor is built from that
            // intent.
            list.findViewById(R.id.btn_tl).performClick();
            Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
            EditParameterPointActivity edit = Robolectric.buildActivity(EditParameterPointActivity.class, add).setup().get();
            xyhCoord g = CoordinateSystemManager.getInstance().blhToXyh(p[0], p[1], p[2]);
            set(edit, R.id.edit_known_name, "K");
            set(edit, R.id.edit_known_x, String.valueOf(100 + k * (Math.cos(r) * g.getDx() - Math.sin(r) * g.getDy())));
            set(edit, R.id.edit_known_y, String.valueOf(-50 + k * (Math.sin(r) * g.getDx() + Math.cos(r) * g.getDy())));
            set(edit, R.id.edit_known_h, String.valueOf(g.getDh() + 1.5));
            set(edit, R.id.edit_source_b, AngleConverter.formatAngle(p[0], 0, 8));
            set(edit, R.id.edit_source_l, AngleConverter.formatAngle(p[1], 0, 8));
            set(edit, R.id.edit_source_h, String.valueOf(p[2]));
            edit.findViewById(R.id.btn_l).performClick();
            // The editor sets result code 10 after a save.
            assertEquals(10, shadowOf(edit).getResultCode());
        }
        assertEquals(4, CoordConvertManager.getInstance().ControlCoordinateLibrary_GetSize());
        list.findViewById(R.id.btn_l).performClick();
        CoordinateSystem_FourParameter four = CoordConvertManager.getInstance().GetCalculateCoordinateSystem().getFourPar();
        // Mode 0 takes the points' centroid as origin, so the shift is checked through the residuals.
        assertEquals(0.5, four.getDCa(), 1e-7);
        // The scale is held to 1e-9, finer than its 2e-5 departure from one.
        assertEquals(k, four.getDCk(), 1e-9);
        // A0 is the constant term of the height fit and should equal the 1.5 added to every
        // point's height.
        assertEquals(1.5, CoordConvertManager.getInstance().GetCalculateCoordinateSystem().getHeightFittingPar().getA0(), 1e-4);
        com.bratania.cube.ControlLibraryData d = new com.bratania.cube.ControlLibraryData();
        // The four points fit exactly, so every plane and height residual must be under a
        // millimetre.
        for (int i = 0; i < 4; i++) {
            CoordConvertManager.getInstance().ControlCoordinateLibrary_GetAt(i, d);
            assertEquals(0, d.getDResidualPlane(), 1e-3);
            assertEquals(0, d.getDResidualHeight(), 1e-3);
        }
    }

    /**
     * Puts text into a field of the point editor by view id.
     */
    static void set(EditParameterPointActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
