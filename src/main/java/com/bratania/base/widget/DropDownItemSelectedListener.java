/*
 * Passes selections in a GeoDropDownSpinner's inner Spinner to its DropDownSelectListener,
 * together with the label and the value stored at the same index.
 */
package com.bratania.base.widget;

import android.view.View;
import android.widget.AdapterView;

class DropDownItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final GeoDropDownSpinner owner;
    /**
     * This is the layout view the owner inflated, and it is reported to the listener in place of
     * the row view.
     */
    final View view;
    
    DropDownItemSelectedListener(GeoDropDownSpinner owner, View view) {
        this.owner = owner;
        this.view = view;        
    }
    
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Both lists are bounds-checked because they are separate; nothing happens while no
        // listener is set.
        if (position < owner.labels.size() && position < owner.values.size() && owner.selectListener != null) 
            owner.selectListener.onDropDownSelected(this.view, (String)owner.labels.get(position), owner.values.get(position));        
    }

    @Override
    public void onNothingSelected(AdapterView parent) {        
    }    
}
