/*
 * Receives the map snapshot requested by RefreshRunnable and stores it in the panel's overlay,
 * then invalidates the panel so that it redraws with the new bitmap.
 */
package com.bratania.survey;

import android.graphics.Bitmap;

import com.bratania.mapoverlay.MapBitmapOverlay;

class PanelBitmapCallback implements com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback {
    final RefreshRunnable owner;
    
    PanelBitmapCallback(RefreshRunnable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        // The first snapshot builds the overlay, and later ones update the existing overlay in
        // place.
        if (owner.panel.overlay == null) {
            owner.panel.overlay = new MapBitmapOverlay(owner.panel.map, bitmap);
        } else {
            owner.panel.overlay.updateFromMap(owner.panel.map, bitmap);
        }
        owner.panel.invalidate();
    }
}
