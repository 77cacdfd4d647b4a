/*
 * Spinner that calls its OnItemSelectedListener directly from setSelection. The two-argument form
 * notifies only when the position actually changes, while the one-argument form notifies on every
 * call, even for the item already selected.
 */
package com.bratania.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

@SuppressLint("AppCompatCustomView")
public class GeoSpinner extends Spinner {

    public GeoSpinner(Context context) {
        super(context);
    }

    public GeoSpinner(Context context, int mode) {
        super(context, mode);
    }

    public GeoSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeoSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // The comparison has to come before the super call, because after it the current position
        // is already the new one.
        boolean sameItem = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (!sameItem) {
            // Notify the listener right away when the selection changes
            AdapterView.OnItemSelectedListener listener = this.getOnItemSelectedListener();
            if (listener != null) {
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    @Override
    public void setSelection(int position) {
        getSelectedItemPosition();
        super.setSelection(position);
        // Always notify the listener, also when the same item is selected again
        AdapterView.OnItemSelectedListener listener = this.getOnItemSelectedListener();
        if (listener != null) {
            // The listener gets the same arguments as a normal selection callback, with this
            // spinner as the parent.
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
