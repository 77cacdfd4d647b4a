package com.bratania.survey;

import com.bratania.mapoverlay.TouchListener;

/**
 * Maps touch gestures onto the road design viewport.
 */
class RoadDesignTouchListener extends TouchListener {
    final DrawRoadDesignView roadView;

    RoadDesignTouchListener(DrawRoadDesignView drawroaddesignview) {
        super();
        roadView = drawroaddesignview;
    }

    @Override
    public boolean onHit(float f, float f1, float f2) {
        // In mode 1 zooming uses only the x position f. Any other mode zooms around the full
        // point.
        if (roadView.mode == 1) {
            roadView.viewport.zoomAt(f, (double) f2);
        } else {
            roadView.viewport.zoomAt(f, f1, f2);
        }
        return true;
    }

    @Override
    public void onDrag(float f, float f1) {
        // mode 1 only pans horizontally
        if (roadView.mode == 1) {
            // Zeroes the vertical drag offset.
            f1 = 0.0F;
        }
        roadView.viewport.drag(f, f1);
    }

    @Override
    public void onPress(float f, float f1) {
    }

    @Override
    public void onRelease(float f, float f1) {
        // Redraws once after a gesture ends, not on every drag step.
        roadView.invalidate();
    }

	@Override
	public void onReset() {
		
	}
}
