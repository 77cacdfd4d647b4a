/*
 * Handles a tap in the searchable list by recording the tapped item on the dialog and then closing
 * it, directly or through a filter reset.
 */
package com.bratania.custom;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.io.Serializable;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final SearchableListDialog fragment;

    ItemClickListener(SearchableListDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position is relative to the current, possibly filtered, adapter contents.
        fragment.selectedItem = (Serializable) fragment.adapter.getItem(position);
        // Filtering with null restores the full list, so the position that onFilterComplete then
        // looks up refers to the unfiltered list.
        if (fragment.selectionListener != null) {
            ((ArrayAdapter) fragment.listView.getAdapter()).getFilter().filter(null, fragment);
        } else {
            // With no listener to notify, the dialog closes at once.
            fragment.getDialog().dismiss();
        }
    }
}
