/*
 * Selects the long-pressed layer row, or clears the selection when the view has no CacheEntry tag,
 * then refreshes the list. Returning false leaves the long press unconsumed.
 */
package com.bratania.cube;

import android.view.View;

import com.bratania.cube.entity.CacheEntry;

class LayerLongClickListener implements View.OnLongClickListener {
    final CADLayersActivity activity;

    LayerLongClickListener(CADLayersActivity act) {
        activity = act;
    }

    @Override
    public boolean onLongClick(View view) {
        if (view != null && view.getTag() != null && view.getTag() instanceof CacheEntry) {
            CacheEntry layer = (CacheEntry) view.getTag();
            activity.selectedLayer = layer;
        }
        else {
            activity.selectedLayer = null;
        }

        activity.refreshList();

        return false;
    }

}
