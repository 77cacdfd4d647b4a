/*
 * Turns touch gestures on the drawing panel into map zoom, pan and point-picking actions. Pinches
 * either zoom the map in steps or zoom continuously, and drags move the projector and the road
 * stakeout view together. A release feeds the touched point to the electric tool or the area
 * calculator. Then, depending on the panel's mode, it runs a layer search or hands the listener a
 * time-named screen point. Every release ends by invalidating the panel.
 */
package com.bratania.survey;

import android.graphics.PointF;

import com.bratania.base.ResourceProgressDialog;
import com.bratania.base.StringFormatter;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.draw.LayerManager;
import com.bratania.mapoverlay.AreaCalculator;
import com.bratania.mapoverlay.MapProjector;
import com.bratania.mapoverlay.TouchListener;
import com.bratania.project.data.PointManager;
import com.bratania.survey.activity_road.RoadStakeoutManager;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.electric.ElectricSurveyTool;

import java.util.Calendar;
import java.util.Locale;

class PanelTouchListener extends TouchListener {
    final DrawPanelView panel;

    PanelTouchListener(DrawPanelView panel) {
        super();
        this.panel = panel;
    }

    /**
     * scale is the pinch scale.
     */
    @Override
    public boolean onHit(float x, float y, float scale) {
        // Pinch thresholds: a scale under 0.7, such as 0.5, calls zoomByTwo, and a scale over 1.5
        // calls zoomByHalf. Anything in between, such as 1.2, returns false, so the gesture counts
        // as not handled.
        if (panel.map != null) {
            // with a map shown, a pinch only steps the map zoom
            double d = scale;
            
            if (d < 0.69999999999999996D) {
                panel.zoomByTwo();
                return true;
            }
            if (d > 1.5D) {
                panel.zoomByHalf();
                return true;
            } else {
                return false;
            }
        } else {
            // With no map, zooming is continuous around the touch point x, y.
            MapProjector.getInstance().zoomAt(x, y, scale);
            return true;
        }
    }

    @Override
    public void onDrag(float x, float y) {
        MapProjector.getInstance().drag(x, y);
        // Both receive the same drag offsets, so the two views move in step.
        RoadStakeoutManager.getStakeoutInstance().pan(x, y);
    }

    @Override
    public void onPress(float x, float y) {
        // A press has the same effect as a pinch above 1.5.
        panel.zoomByHalf();
    }

    @Override
    public void onRelease(float x, float y) {
        MapProjector projector = MapProjector.getInstance();
        
        if (ElectricSurveyTool.getInstance().isActive()) {
            // A stake under the touch is preferred and flagged with pos 1. A project point is
            // looked up, with pos 0, only when no stake is found.
            SurveyPoint point = ElectricLineStakeout.getInstance().findStake(new PointF(x, y));
            int pos = 1;
            if(point == null) {
            	point = PointManager.getInstance().findPoint(new PointF(x, y));
            	pos = 0;
            }
            ElectricSurveyTool.getInstance().addPoint(point, pos);
        } else {
            // The area calculator gets the point only while the electric tool is inactive.
            AreaCalculator.getInstance().addPoint(x, y);
        }
        // The survey and stakeout checks are independent, so one release does both if both modes
        // report true.
        if (panel.isSurveyMode()) {
            ResourceProgressDialog progressDialog = new ResourceProgressDialog(panel.getContext());
            
            progressDialog.setMessage("Searching...");
            // The touched point is passed as both arguments. A match makes the listener finish.
            boolean found =	LayerManager.getInstance().searchAt(new PointF(x, y), new PointF(x, y));
            progressDialog.dismiss();
            if (found) {
                panel.listener.onFinish();
            }
        }
        if (panel.isStakeoutMode()) {
            SurveyPoint screenPoint = new SurveyPoint();
            
            // The touched screen position is converted to a coordinate through the projector
            // before the point is named.
            screenPoint.coord = projector.toCoordinate(x, y);
            Calendar calendar = Calendar.getInstance();
            // The hour is the 24-hour HOUR_OF_DAY. For example, 15:07:09 gives SP_150709.
            String name = StringFormatter.formatLocale(Locale.CHINESE, "SP_%02d%02d%02d", new Object[] {
                Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), Integer.valueOf(calendar.get(Calendar.MINUTE)), Integer.valueOf(calendar.get(Calendar.SECOND))
            });
            // MONTH is zero-based, hence the +1: March gives 2 + 1 = 3, written "03".
            String code = StringFormatter.formatLocale(Locale.CHINESE, "ScreenPoint_%04d%02d%02d", new Object[] {
                Integer.valueOf(calendar.get(Calendar.YEAR)), Integer.valueOf(calendar.get(Calendar.MONTH) + 1), Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH))
            });
            
            screenPoint.name = name;
            screenPoint.code = code;
            panel.listener.onPoint(screenPoint);
        }
        panel.invalidate();
    }

	@Override
	public void onReset() {
	}
	
	
}
