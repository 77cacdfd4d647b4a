package com.bratania.survey;

import com.bratania.mapoverlay.TouchListener;

/**
 * Maps touch gestures onto the road design viewport.
 */
class RoadDesignTouchListener extends TouchListener {
    final DrawRoadDesignView roadView;

    RoadDesignTouchListener(DrawRoadDesignView roadView) {
        super();
        this.roadView = roadView;
    }

    @Override
    public boolean onHit(float x, float y, float scale) {
        // In mode 1 zooming uses only the x position. Any other mode zooms around the full
        // point.
        if (roadView.mode == 1) {
            roadView.viewport.zoomAt(x, (double) scale);
        } else {
            roadView.viewport.zoomAt(x, y, scale);
        }
        return true;
    }

    @Override
    public void onDrag(float x, float y) {
        // mode 1 only pans horizontally
        if (roadView.mode == 1) {
            // Zeroes the vertical drag offset.
            y = 0.0F;
        }
        roadView.viewport.drag(x, y);
    }

    @Override
    public void onPress(float x, float y) {
    }

    @Override
    public void onRelease(float x, float y) {
        // Redraws once after a gesture ends, not on every drag step.
        roadView.invalidate();
    }

	@Override
	public void onReset() {
		
	}
}
