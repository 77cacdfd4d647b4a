/*
 * Drives the survey screen's drawing panel and the buttons around it, using SurveyJobBase to open
 * point survey. openWithLayer writes a DXF file holding one line into the project's map folder and
 * adds it as a visible layer. It then opens the survey without a receiver, draws once and presses
 * global view so the projector fits that line. draw records what the panel paints by overriding
 * three Canvas methods, and tap and release send touch events. The assertions compare recorded
 * pixels with MapProjector.toScreen and read shared singletons such as MapProjector,
 * AreaCalculator, WorkModeManager and PointStakeoutManager.
 */
package com.bratania.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ListView;

import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.draw.LayerDataType;
import com.bratania.draw.LayerManager;
import com.bratania.draw.LayerStyle;
import com.bratania.mapoverlay.AreaCalculator;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.project.ProjectManager;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.data.PointManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.project.data.ScreenPointSaveActivity;
import com.bratania.project.data.SurveyPoint;
import com.bratania.screen.ScreenMeasureTool;
import com.bratania.survey.stakeout.PointStakeoutManager;
import com.google.android.gms.maps.GoogleMap;
import com.pellatec.coordconvert.xyhCoord;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The survey screen's status and map panel: the receiver's live status and position, the map
 * tools (view tools and measure, screen point, screen query of a DXF layer).
 */
public class SurveyPanelTest extends SurveyJobBase {

    /**
     * Set by openWithLayer or by the status test before draw or tap is called; both methods use it
     * without a null check.
     */
    private DrawPanelView panel;
    /**
     * Event-time base for tap, in milliseconds; each tap moves it on by 1000, so no two taps are
     * close enough to count as a double tap.
     */
    private long clock = 1000;

    /** Point survey with a DXF layer of one line, N 1000..1100, E 2000..2050, shown whole. */
    private void openWithLayer() throws Exception {
        // In DXF, group codes 10 and 20 are the line's start X and Y and 11 and 21 its end; X is
        // east and Y north, so the line runs from N 1000 E 2000 to N 1100 E 2050 on layer ROADS.
        String dxf = ProjectManager.getInstance().getAppMapDir() + "/roads.dxf";
        new File(dxf).getParentFile().mkdirs();
        FileWriter w = new FileWriter(dxf);
        w.write("0\nSECTION\n2\nENTITIES\n0\nLINE\n8\nROADS\n10\n2000.0\n20\n1000.0\n11\n2050.0\n21\n1100.0\n0\nENDSEC\n0\nEOF\n");
        w.close();
        LayerStyle layer = new LayerStyle();
        layer.label = dxf;
        layer.visible = true;
        layer.layerType = LayerDataType.ldtDXF;
        // addLayer must report true; if it does not, the projector has no extent to fit and every
        // later pixel check would be meaningless.
        assertTrue(LayerManager.getInstance().addLayer(layer));   // as the layer settings add it
        openSurvey(false);
        panel = (DrawPanelView) survey.findViewById(R.id.view3d);
        draw();   // as the screen shows it
        survey.findViewById(R.id.ShowMeasurebutton_left_Global).performClick();
    }

    /** Draws the panel; returns what it drew: line segments (x0,y0 x1,y1), circle centres (x,y), texts. */
    private List<String> draw() {
        // Collects one entry per segment, circle or text in drawing order; entries are compared as
        // strings rounded to whole pixels.
        List<String> lines = new ArrayList<String>();
        // The bitmap only gives the canvas the panel's size and is never read; the overridden
        // methods record the calls instead of drawing.
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLines(float[] pts, Paint paint) {
                // pts holds segments as groups of four floats (x0, y0, x1, y1); the i + 3 bound
                // skips an incomplete trailing group, and {1.4, 2.6, 10, 20} is recorded as "1,3
                // 10,20".
                for (int i = 0; i + 3 < pts.length; i += 4)
                    lines.add(Math.round(pts[i]) + "," + Math.round(pts[i + 1]) + " " + Math.round(pts[i + 2]) + "," + Math.round(pts[i + 3]));
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                // Only the centre is kept and the radius is dropped, so a circle entry "x,y" can
                // match the position-marker tip in the status test.
                lines.add(Math.round(x) + "," + Math.round(y));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // The "text " prefix keeps drawn labels such as point names apart from coordinate
                // entries.
                lines.add("text " + text);
            }
        });
        return lines;
    }

    /** A single tap on the panel, well apart from the one before (two quick taps zoom). */
    private void tap(float x, float y) {
        // Down and up share the downTime clock and are 50 ms apart, short enough to read as a
        // single tap.
        clock += 1000;
        panel.dispatchTouchEvent(MotionEvent.obtain(clock, clock, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(clock, clock + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void release(int button) {
        // Sends a touch down and up to the button instead of performClick, so the zoom handlers
        // that act on those touch events run.
        View v = survey.findViewById(button);
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void showsTheReceiversStatusAndPosition() throws Exception {
        openSurvey();
        xyhCoord at = LocationManager2.getInstance().getXyhCoord();
        SurveyPoint stored = new SurveyPoint();   // a point of the project 20 m north of the receiver
        stored.setName("K7");
        stored.setX(at.getDx() + 20);
        stored.setY(at.getDy());
        PointManager.getInstance().addPoint(stored);
        panel = (DrawPanelView) survey.findViewById(R.id.view3d);
        draw();
        survey.findViewById(R.id.ShowMeasurebutton_left_Global).performClick();   // shows the project's point
        List<String> drawn = new ArrayList<String>();
        // Each pass waits for a new epoch, which epoch() derives from the demo altitude, then
        // re-reads the position and redraws; only the last pass's at and drawn are checked.
        for (int i = 0; i < 3; i++) {   // the position marker needs the last epochs
            int epoch = epoch();
            // The lambda captures the local epoch, a fixed copy of the number before the wait, and
            // compares it with a fresh reading every 50 ms.
            waitFor(() -> epoch() != epoch);
            at = LocationManager2.getInstance().getXyhCoord();
            drawn = draw();
        }
        // demo sentences: 27 satellites used (GSA), 33 in view (GSV), GST errors 0.025/0.043/0.09 m
        assertEquals("27", text(R.id.textView_LockNum));
        assertEquals("33", text(R.id.textView_TrackNum));
        // 0.050 equals the root sum of squares of 0.025 and 0.043 (about 0.0497) shown to three
        // decimals.
        assertEquals("H:0.050", text(R.id.textView_H));
        assertEquals("V:0.090", text(R.id.textView_V));
        assertEquals(LocationManager2.getInstance().getSolutionText(), text(R.id.textView_State));
        assertEquals(94, ((ProgressBar) survey.findViewById(R.id.progressBar_dianliang)).getProgress());
        // The north value is formatted with Locale.ENGLISH to three decimals, so the expected text
        // has a decimal point whatever the default locale.
        assertTrue(text(R.id.textView_MessageShow_Result2).endsWith(String.format(Locale.ENGLISH, "%.3f", at.getDx())));
        // the panel: the project's point by its name, the position as the marker's tip
        assertTrue(drawn.contains("text K7"));
        // The tip is compared through the whole list's string form, so a segment endpoint or a
        // circle centre at that pixel both satisfy it; on failure the message prints everything
        // drawn.
        Point tip = MapProjector.getInstance().toScreen(at.getDx(), at.getDy());
        assertTrue(drawn.toString(), drawn.toString().contains(tip.x + "," + tip.y));

        // show lays the screen out so that isShown reflects real visibility.
        show(survey);   // point survey drawn at 480x800: no electric or entity capture buttons
        assertFalse(survey.findViewById(R.id.Electric_button_dispersion).isShown());
        assertFalse(survey.findViewById(R.id.btn_acq_point).isShown());
        survey.findViewById(R.id.ShowMeasurebutton_left_imageBtn4).performClick();   // restore: centred on the receiver
        // Restore re-centres on the receiver to within 0.05 m in both north and east.
        assertEquals(at.getDx(), MapProjector.getInstance().getCenter().getDx(), 0.05);
        assertEquals(at.getDy(), MapProjector.getInstance().getCenter().getDy(), 0.05);
    }

    @Test
    public void mapZoomFollowsTheDrawingFarOut() throws Exception {
        openWithLayer();
        // The first press of the map button turns the map layer on before a map object exists.
        survey.findViewById(R.id.ImageButtonShowMap).performClick();   // map on
        GoogleMap map = new GoogleMap();
        // The test passes a new GoogleMap straight to onMapReady, so the screen links its camera
        // to that object.
        survey.onMapReady(map);   // as Google Maps hands it over
        MapProjector projector = MapProjector.getInstance();
        // Eighteen zoom-out steps, with the check after each one.
        for (int i = 0; i < 18; i++) {
            release(R.id.ShowMeasurebutton_left_imageBtn2);   // zoom out, a step each time
            // the drawing at 2^k times the map's finest scale: the camera k steps below its finest zoom
            double k = Math.log(projector.getScale() / projector.getBaseScale()) / Math.log(2);
            // k = log2(scale / baseScale); for example, a scale four times the base gives k = 2,
            // so the camera zoom must equal the map's maximum zoom minus 2.
            assertEquals(map.getMaxZoomLevel() - k, map.getCameraPosition().zoom, 1e-6);
        }
    }

    private String text(int id) {
        return ((TextView) survey.findViewById(id)).getText().toString();
    }

    @Test
    public void viewToolsAndScreenMeasure() throws Exception {
        openWithLayer();
        // After global view the centre is the middle of the layer's extent, (1000 + 1100) / 2 =
        // 1050 north and (2000 + 2050) / 2 = 2025 east.
        MapProjector projector = MapProjector.getInstance();
        // global view: the layer's extent fills the panel, where the layer is drawn
        assertEquals(1050, projector.getCenter().getDx(), 1e-6);
        assertEquals(2025, projector.getCenter().getDy(), 1e-6);
        // toScreen takes north first and east second, matching the DXF start (N 1000, E 2000) and
        // end (N 1100, E 2050).
        Point start = projector.toScreen(1000, 2000), end = projector.toScreen(1100, 2050);
        assertTrue(draw().contains(start.x + "," + start.y + " " + end.x + "," + end.y));

        double scale = projector.getScale();
        release(R.id.ShowMeasurebutton_left_imageBtn1);   // zoom in
        // Zoom in halves the scale, the ground metres per pixel, and zoom out doubles it back
        // exactly, within 1e-12.
        assertEquals(scale / 2, projector.getScale(), 1e-12);
        release(R.id.ShowMeasurebutton_left_imageBtn2);   // zoom out
        assertEquals(scale, projector.getScale(), 1e-12);

        survey.findViewById(R.id.ImageButtonShowMap).performClick();
        // The map button toggles the map mode between 1 and 0.
        assertEquals(1, AppContext.getInstance().getMapMode());
        survey.findViewById(R.id.ImageButtonShowMap).performClick();
        assertEquals(0, AppContext.getInstance().getMapMode());

        // Screen measure is turned on before the taps, so they add measure points instead of
        // panning or picking.
        survey.findViewById(R.id.ShowMeasurebutton_left_ScreenMeasure).performClick();
        assertTrue(ScreenMeasureTool.getInstance().isActive());
        tap(10, 10);
        // (10, 10) to (40, 50) is 30 by 40 pixels, which gives a distance of 50 pixels.
        tap(40, 50);   // 50 pixels apart
        // The measured length is the pixel distance times the metres per pixel: 50 × scale.
        assertEquals(50 * projector.getScale(), AreaCalculator.getInstance().getLength(), 1e-9);
        survey.findViewById(R.id.ShowMeasurebutton_left_ScreenMeasure).performClick();
        assertFalse(ScreenMeasureTool.getInstance().isActive());
        // Turning the tool off also empties the calculator's point list.
        assertEquals(0, AreaCalculator.getInstance().getPoints().size());
    }

    @Test
    public void screenPointIsSavedOrStakedOut() throws Exception {
        openWithLayer();
        survey.findViewById(R.id.ImageButtonScreenRecordPoint).performClick();
        // ground is worked out from the same projector state the tap used, so it is the tapped
        // pixel's ground position.
        tap(30, 40);
        xyhCoord ground = MapProjector.getInstance().toCoordinate(30, 40);
        ScreenRecordPointActivity point = next(survey, ScreenRecordPointActivity.class);

        point.findViewById(R.id.button_save).performClick();
        // The save screen that button_save starts is confirmed with its btn_l button; the test
        // then reads the stored point from the database.
        next(point, ScreenPointSaveActivity.class).findViewById(R.id.btn_l).performClick();
        // The project held no points before this save, so the new one is the first in the list.
        SurveyPoint saved = (SurveyPoint) ProjectDatabase.getInstance().getAllPoints().get(0);
        assertEquals(ground.getDx(), saved.getX(), 1e-3);
        assertEquals(ground.getDy(), saved.getY(), 1e-3);

        point.findViewById(R.id.button_Stakeout).performClick();
        // Robolectric does not pass results between activities, so the screen's result is handed
        // to the survey by hand; stakeout then switches the mode to peg point.
        shadowOf(survey).receiveResult(point.getIntent(), shadowOf(point).getResultCode(), shadowOf(point).getResultIntent());
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT, WorkModeManager.getInstance().getWorkMode());
        assertEquals(ground.getDx(), PointStakeoutManager.getInstance().getCurrentNode().getNorth(), 1e-6);
    }

    @Test
    public void screenQueryStakesOutALayerElement() throws Exception {
        openWithLayer();
        survey.findViewById(R.id.ShowMeasurebutton_left_ScreenChoose).performClick();
        Point end = MapProjector.getInstance().toScreen(1100, 2050);
        // The tap lands on the line's end pixel, so the query offers that layer element.
        tap(end.x, end.y);
        SelectLayersElementActivity select = next(survey, SelectLayersElementActivity.class);
        ((ListView) select.findViewById(R.id.listViewData)).performItemClick(null, 1, 1);   // the line's second vertex
        // Row 1 is the second vertex, because rows start at index 0 with the line's start point.
        select.findViewById(R.id.btn_stakout).performClick();
        // An empty result intent is enough here; the stakeout target comes from what was picked on
        // the query screen.
        shadowOf(survey).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), new Intent());
        assertEquals(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT, WorkModeManager.getInstance().getWorkMode());
        // The staked node is the DXF line's end point, N 1100 E 2050.
        assertEquals(1100, PointStakeoutManager.getInstance().getCurrentNode().getNorth(), 1e-6);
        assertEquals(2050, PointStakeoutManager.getInstance().getCurrentNode().getEast(), 1e-6);
    }
}
