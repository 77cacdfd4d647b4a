/*
 * Calls the owning activity's refreshFormatDescription after every edit of the watched text. The
 * two other TextWatcher callbacks do nothing, so the refresh always sees the finished text.
 */
package com.bratania.project.data;

import android.text.Editable;
import android.text.TextWatcher;

/** Redraws the format description whenever the separator text changes. */
class SplitorWatcher implements TextWatcher {
    final InputPointLibraryForDefineFormatActivity activity;

    SplitorWatcher(InputPointLibraryForDefineFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.refreshFormatDescription();
    }
}
