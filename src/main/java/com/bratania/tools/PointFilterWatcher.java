/*
 * Text watcher for ToolsAreaCalculateAddPointActivity that calls refreshFilteredList after every
 * edit of the watched text, so the list follows the typed filter.
 */
package com.bratania.tools;

import android.text.Editable;
import android.text.TextWatcher;

class PointFilterWatcher implements TextWatcher {
    final ToolsAreaCalculateAddPointActivity activity;

    PointFilterWatcher(ToolsAreaCalculateAddPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.refreshFilteredList();
    }

    /**
     * Only afterTextChanged acts, so the list is refreshed once per edit, using the final text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
