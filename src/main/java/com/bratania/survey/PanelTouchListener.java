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

/**
 * Turns touch gestures on DrawPanelView into map zooming, panning and point picking.
 */
class PanelTouchListener extends TouchListener {
    final DrawPanelView panel;

    PanelTouchListener(DrawPanelView drawpanelview) {
        super();
        panel = drawpanelview;
    }

    /**
     * f2 is the pinch scale.
     */
    @Override
    public boolean onHit(float f, float f1, float f2) {
        if (panel.map != null) {
            // with a map shown, a pinch only steps the map zoom
            double d = f2;
            
            // A map only zooms in whole steps. Below 0.7 zooms out and above 1.5 zooms in;
            // anything in between returns false and is not handled.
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
            // With no map, zooming is continuous around the touch point f, f1.
            MapProjector.getInstance().zoomAt(f, f1, f2);
            return true;
        }
    }

    @Override
    public void onDrag(float f, float f1) {
        MapProjector.getInstance().drag(f, f1);
        // Pans the road stakeout view by the same offset so it stays in line with the projected
        // drawing.
        RoadStakeoutManager.getInstance2().pan(f, f1);
    }

    @Override
    public void onPress(float f, float f1) {
        panel.zoomByHalf();
    }

    @Override
    public void onRelease(float f, float f1) {
        MapProjector mapprojector = MapProjector.getInstance();
        
        // While the electric tool is active a stake is picked first (flag 1), then a project point
        // (flag 0). The point passed on may still be null.
        if (ElectricSurveyTool.getInstance().isActive()) {
            SurveyPoint surveypoint = ElectricLineStakeout.getInstance().findStake(new PointF(f, f1));
            int i = 1;
            if(surveypoint == null) {
            	surveypoint = PointManager.getInstance().findPoint(new PointF(f, f1));
            	i = 0;
            }
            ElectricSurveyTool.getInstance().addPoint(surveypoint, i);
        } else {
            AreaCalculator.getInstance().addPoint(f, f1);
        }
        if (panel.isSurveyMode()) {
            ResourceProgressDialog progressdialog2 = new ResourceProgressDialog(panel.getContext());
            
            progressdialog2.setMessage("Searching...");
            // Both corners are the tap point, so the search covers that single spot.
            boolean flag =	LayerManager.getInstance().searchAt(new PointF(f, f1), new PointF(f, f1));
            progressdialog2.dismiss();
            if (flag) {
                panel.listener.onFinish();
            }
        }
        if (panel.isStakeoutMode()) {
            SurveyPoint surveypoint1 = new SurveyPoint();
            
            surveypoint1.coord = mapprojector.toCoordinate(f, f1);
            Calendar calendar = Calendar.getInstance();
            // Calendar fields 11, 12 and 13 are the 24-hour HOUR_OF_DAY, MINUTE and SECOND. For example,
            // 15:07:09 gives SP_150709.
            String s = StringFormatter.formatLocale(Locale.CHINESE, "SP_%02d%02d%02d", new Object[] {
                Integer.valueOf(calendar.get(11)), Integer.valueOf(calendar.get(12)), Integer.valueOf(calendar.get(13))
            });
            // Field 2 is the zero-based MONTH, hence the +1: March gives 2 + 1 = 3, written "03".
            // Fields 1 and 5 are YEAR and DAY_OF_MONTH.
            String s1 = StringFormatter.formatLocale(Locale.CHINESE, "ScreenPoint_%04d%02d%02d", new Object[] {
                Integer.valueOf(calendar.get(1)), Integer.valueOf(calendar.get(2) + 1), Integer.valueOf(calendar.get(5))
            });
            
            surveypoint1.name = s;
            surveypoint1.code = s1;
            panel.listener.onPoint(surveypoint1);
        }
        panel.invalidate();
    }

	@Override
	public void onReset() {
	}
	
	
}
