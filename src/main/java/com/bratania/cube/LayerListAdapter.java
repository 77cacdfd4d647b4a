/*
 * Binds each CacheEntry in CADLayersActivity's layer list to a row showing its number, its
 * current, visible and locked flags, its name, colour and line type. The row itself and every
 * tappable child carry the same CacheEntry as tag. That tag is how LayerClickListener and
 * LayerLongClickListener find the layer, and all children share the activity's two listeners.
 * Highlighting and the current flag read the activity's selectedLayer and showAllLayers at bind
 * time, so changes to them show only after the list is redrawn.
 */
package com.bratania.cube;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratania.cube.entity.CacheEntry;
import com.bratania.cube.entity.ColorPalette;

import java.util.List;

class LayerListAdapter extends ArrayAdapter {
    final CADLayersActivity activity;

    LayerListAdapter(CADLayersActivity act, Context context, int resource, List objects) {
        super(context, resource, objects);
        activity = act;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;

        // Recycled rows are reused as they are; every field and tag below is set again, so a
        // reused row never keeps the previous layer.
        if (result == null) {
            result = activity.inflater.inflate(R.layout.item_cadlayerlist, null);
        }

        // The list passed in must hold only CacheEntry objects; anything else throws
        // ClassCastException here.
        CacheEntry layer = (CacheEntry) getItem(position);

        // set list item tag
        result.setTag(layer);

        // set list selected item color
        if (activity.selectedLayer == layer)
            result.setBackgroundColor(Color.YELLOW);
        else
            result.setBackgroundColor(Color.WHITE);

        // set layer no
        TextView textViewNo = (TextView) result.findViewById(R.id.textViewLayerNo);
        // The number is 1-based: position 0 shows 1, position 4 shows 5.
        textViewNo.setText(String.valueOf(position + 1));

        // set current layer flag
        RadioButton radioButtonCurrent = (RadioButton) result.findViewById(R.id.radioButtonCurrent);
        // In normal mode the radio marks the layer whose index equals layerTable's current layer
        // id; with showAllLayers it marks the selected layer instead.
        if (!activity.showAllLayers)
            radioButtonCurrent.setChecked(layer.index == activity.layerTable.getCurrentLayerId());
        else
            radioButtonCurrent.setChecked(layer == activity.selectedLayer);
        // set radio button tag and events
        radioButtonCurrent.setTag(layer);
        radioButtonCurrent.setOnClickListener(activity.clickListener);
        radioButtonCurrent.setOnLongClickListener(activity.longClickListener);

        // set visible flag
        RadioButton radioButtonVisible = (RadioButton) result.findViewById(R.id.radioButtonVisible);
        radioButtonVisible.setChecked(layer.visible);
        // set radio button tag and events
        radioButtonVisible.setTag(layer);
        radioButtonVisible.setOnClickListener(activity.clickListener);
        radioButtonVisible.setOnLongClickListener(activity.longClickListener);

        // set locked flag
        RadioButton radioButtonLocked = (RadioButton) result.findViewById(R.id.radioButtonLocked);
        radioButtonLocked.setChecked(layer.locked);
        // set radio button tag and events
        radioButtonLocked.setTag(layer);
        radioButtonLocked.setOnClickListener(activity.clickListener);
        radioButtonLocked.setOnLongClickListener(activity.longClickListener);

        // set layer name
        TextView textViewName = (TextView) result.findViewById(R.id.textViewLayerName);
        textViewName.setText(layer.key);
        // set layer name tag and events
        textViewName.setTag(layer);
        textViewName.setOnClickListener(activity.clickListener);
        textViewName.setOnLongClickListener(activity.longClickListener);

        // set layer line color
        TextView textViewColor = (TextView) result.findViewById(R.id.textViewLayerColor);
        // priority is used as a palette index and converted to a colour, not applied as a colour
        // value itself.
        textViewColor.setBackgroundColor(ColorPalette.indexToColor(layer.priority));
        // set layer line color tag and events
        textViewColor.setTag(layer);
        textViewColor.setOnClickListener(activity.clickListener);
        textViewColor.setOnLongClickListener(activity.longClickListener);

        // set layer line type
        TextView textViewLineType = (TextView) result.findViewById(R.id.textViewLineType);
        // hits is passed as the line-type id, and the activity serves as the Context for the name
        // lookup.
        textViewLineType.setText(activity.document.getLineTypeName(activity, layer.hits));
        // set layer line type tag and events
        textViewLineType.setTag(layer);
        textViewLineType.setOnClickListener(activity.clickListener);
        textViewLineType.setOnLongClickListener(activity.longClickListener);

        return result;
    }

}
