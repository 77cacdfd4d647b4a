/*
 * Checks peg stakeout entered from two other stakeout modes: a point tapped on the map in
 * screen-record mode, and a vertex of a DXF layer element found by a screen query. In both, the
 * chosen screen's result goes back to the survey screen through stakeAndReturn. That helper checks
 * that the mode switched to peg stakeout, feeds a position at a fixed offset from the peg and
 * reads the deltas from the point stakeout manager. Finally it checks that finishing the screen
 * restores the mode the test started in.
 */
package com.bratania.survey.stakeout;

import static com.bratania.survey.stakeout.PointStakeoutTest.openProject;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.bratania.cube.R;
import com.bratania.draw.LayerDataType;
import com.bratania.draw.LayerManager;
import com.bratania.draw.LayerStyle;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.ScreenRecordPointActivity;
import com.bratania.survey.SelectLayersElementActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.WorkModeManager;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.tagStakeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** Peg (temporary) point stakeout from a point tapped on the map or a vertex of a layer element; back returns to the mode it came from. */
@RunWith(RobolectricTestRunner.class)
public class PegStakeoutTest {
    /**
     * Opens the main survey screen directly in the given work mode.
     */
    static MainSurveyActivity survey(WorkMode mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSurveyActivity.class)
                .putExtra("SurveyWordModeId", mode.getValue());
        return Robolectric.buildActivity(MainSurveyActivity.class, intent).setup().get();
    }

    static void tap(View view, float x, float y) {
        // A down and an up at the same pixel, 50 ms apart and sharing one down time, make a single
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(10000, 10000, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(10000, 10050, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The peg screen's result reaches the survey screen: peg mode, 3 m south and 4 m east of the peg, then back. */
    static void stakeAndReturn(MainSurveyActivity screen, ShadowActivity.IntentForResult asked, Intent result,
            double n, double e, WorkMode from) {
        // 12 is the result code, and the request intent ties the result to the screen that asked
        // for it.
        shadowOf(screen).receiveResult(asked.intent, 12, result);
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT, WorkModeManager.getInstance().getWorkMode());
        // Standing 3 m south and 4 m east of the peg makes the deltas, target minus position, +3
        // north and -4 east.
        WorkModeManager.getInstance().feedSurveyData(n - 3, e + 4, 0);
        tagStakeResult r = PointStakeoutManager.getInstance().getResult();
        assertEquals(3, r.getDetalN(), 1e-6);
        assertEquals(-4, r.getDetalE(), 1e-6);
        // Finishing the survey screen is what puts the previous work mode back.
        screen.finish();
        assertEquals(from, WorkModeManager.getInstance().getWorkMode());
    }

    @Test
    public void pointTappedOnTheMap() {
        openProject("pegs");
        MainSurveyActivity screen = survey(WorkMode.WORK_MODE_STAKEOUT_LINE);
        screen.findViewById(R.id.ImageButtonScreenRecordPoint).performClick();
        tap(screen.findViewById(R.id.view3d), 120, 80);
        // The projector turns the tapped pixel into the coordinate the peg should have, so the
        // test does not depend on the map's scale or centre.
        xyhCoord tapped = MapProjector.getInstance().toCoordinate(120, 80);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 6 belongs to the screen record point page.
        assertEquals(6, asked.requestCode);
        ScreenRecordPointActivity point = Robolectric.buildActivity(ScreenRecordPointActivity.class, asked.intent).setup().get();
        point.findViewById(R.id.button_Stakeout).performClick();
        stakeAndReturn(screen, asked, shadowOf(point).getResultIntent(), tapped.getDx(), tapped.getDy(), WorkMode.WORK_MODE_STAKEOUT_LINE);
    }

    @Test
    public void vertexOfALayerElement() throws Exception {
        openProject("layerpeg");
        File dxf = new File(ProjectManager.getInstance().getAppMapDir(), "road.dxf");
        dxf.getParentFile().mkdirs();
        // One two-vertex polyline on layer ROADS, from x 2000, y 1000 to x 2050, y 1100. As the
        // staked vertex below shows, DXF x is used as east and y as north.
        Files.write(dxf.toPath(), "0\nSECTION\n2\nENTITIES\n0\nLWPOLYLINE\n8\nROADS\n90\n2\n70\n0\n10\n2000.0\n20\n1000.0\n10\n2050.0\n20\n1100.0\n0\nENDSEC\n0\nEOF\n".getBytes());
        LayerStyle style = new LayerStyle();
        style.layerType = LayerDataType.ldtDXF;
        style.label = dxf.getPath();
        LayerManager.getInstance().addLayer(style);
        MainSurveyActivity screen = survey(WorkMode.WORK_MODE_STAKEOUT_POINT);
        screen.findViewById(R.id.ShowMeasurebutton_left_ScreenChoose).performClick(); // screen query
        // project takes north then east, so (1050, 2025) is halfway between the two vertices.
        float[] at = MapProjector.getInstance().project(new double[] { 1050, 2025 }); // the middle of the line
        tap(screen.findViewById(R.id.view3d), at[0], at[1]);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 5 belongs to the element selection page.
        assertEquals(5, asked.requestCode);
        SelectLayersElementActivity element = Robolectric.buildActivity(SelectLayersElementActivity.class, asked.intent).setup().get();
        element.setSelectedPosition(1); // the line's second vertex
        element.findViewById(R.id.btn_stakout).performClick();
        // The second vertex, DXF (2050, 1100), is expected as north 1100, east 2050.
        stakeAndReturn(screen, asked, shadowOf(element).getResultIntent(), 1100, 2050, WorkMode.WORK_MODE_STAKEOUT_POINT);
    }
}
