/*
 * Handles spinner selections for GeoEditDropdownSpinner. After skipping the single event flagged
 * by ignoreNextSelection, it copies the picked label into the text field and passes the label and
 * value to the owner's GeoEditSelectListener.
 */
package com.bratania.base.widget;

import android.view.View;
import android.widget.AdapterView;

class GeoEditItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final GeoEditDropdownSpinner owner;
    final View view;
    
    GeoEditItemSelectedListener(GeoEditDropdownSpinner owner, View view) {
        this.owner = owner;
        this.view = view;
    }
    
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Clearing the flag means only one event is ever skipped.
        if (owner.ignoreNextSelection) {
            owner.ignoreNextSelection = false;
            return;
        }

        if (position < owner.labels.size()) {
          owner.textInput.setText(owner.labels.get(position));
          // The field is updated even without a listener; the listener is called only when the
          // value index is also in range.
          if (position < owner.labels.size() && position < owner.values.size() && owner.selectListener != null) 
              owner.selectListener.onSelected(this.view, owner.labels.get(position), owner.values.get(position));

        } // if 
    } // onItemSelected

    @Override
    public void onNothingSelected(AdapterView parent) {
        
    }
}
