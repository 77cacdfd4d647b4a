/*
 * Handles taps on the controls of one layer row in CADLayersActivity, finding the layer through
 * the CacheEntry stored as the tapped view's tag. A tap first makes that layer the selected one,
 * then acts on the control that was tapped. Visibility and lock are toggled and saved through
 * layerTable; the name, colour and line-type views open their dialogs. The handler ends by
 * scrolling to the layer if the selection changed and redrawing the list if anything changed.
 */
package com.bratania.cube;

import android.view.View;

import com.bratania.cube.entity.CacheEntry;

class LayerClickListener implements View.OnClickListener {
    final CADLayersActivity activity;

    LayerClickListener(CADLayersActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        // do nothing if no tag found in view
        if (view.getTag() == null || !(view.getTag() instanceof CacheEntry)) return;

        // refresh if need
        boolean bRefresh = false;
        boolean bUpdate = false;

        // get layer
        CacheEntry layer = (CacheEntry) view.getTag();
        // This is a reference comparison, so the same CacheEntry object means no change. Example:
        // tapping Visible on the already selected layer leaves bRefresh false and sets bUpdate, so
        // the list redraws without scrolling.
        if (layer != activity.selectedLayer) {
            bRefresh = true;
            bUpdate = true;
            activity.selectedLayer = layer;
        }

        switch (view.getId()) {
            case R.id.radioButtonCurrent:
                if (!activity.showAllLayers) {
                    // Only a layer that is not already current causes a redraw here; in show-all
                    // mode every tap redraws.
                    if (activity.layerTable.getCurrentLayerId() != layer.index) {
                        activity.layerTable.isLayerUsed(layer.index);
                        bUpdate = true;
                    }
                }
                else {
                    bUpdate = true;
                    // select layer
                    activity.selectedLayer = layer;
                }
                break;

            case R.id.radioButtonVisible:
                layer.visible = !layer.visible;
                activity.layerTable.saveLayer(layer);
                bUpdate = true;
                break;

            case R.id.radioButtonLocked:
                layer.locked = !layer.locked;
                activity.layerTable.saveLayer(layer);
                bUpdate = true;
                break;

            // The dialog cases leave bUpdate as the selection check set it, so the list redraws
            // only if the tapped layer was newly selected.
            case R.id.textViewLayerName:
                activity.showRenameDialog(layer);
                break;

            case R.id.textViewLayerColor:
                activity.openColorPicker(layer);
                break;

            case R.id.textViewLineType:
                activity.openLineTypePicker(layer);
                break;

            default:
                break;
        }

        // move to selected layer
        if (bRefresh)
            activity.layerList.smoothScrollToPosition(activity.adapter.getPosition(layer));

        // refresh
        if (bUpdate)
            activity.adapter.notifyDataSetChanged();
    }

}
