package com.bratania.survey;

import android.graphics.Bitmap;

import com.bratania.mapoverlay.MapBitmapOverlay;

/**
 * Builds the panel's bitmap overlay from the first bitmap it receives, then updates that same
 * overlay in place.
 */
class PanelBitmapCallback implements com.google.android.gms.maps.d {
    final RefreshRunnable owner;
    
    PanelBitmapCallback(RefreshRunnable refreshrunnable) {
        super();
        owner = refreshrunnable;
    }

    @Override
    public void a(Bitmap bitmap) {
        if (owner.panel.bitmapOverlay == null) {
            owner.panel.bitmapOverlay = new MapBitmapOverlay(owner.panel.map, bitmap);
        } else {
            owner.panel.bitmapOverlay.updateFromMap(owner.panel.map, bitmap);
        }
        // Redraws so the new bitmap shows.
        owner.panel.invalidate();
    }
}
