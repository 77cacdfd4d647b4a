/*
 * Writes the chosen position to nameColumn, then applies the preset for that same index, so the
 * preset always sees the new value. Android spinners also report their initial selection, so a
 * preset is usually applied once when the page first shows.
 */
package com.bratania.project.data;

import android.view.View;
import android.widget.AdapterView;

// 处理点库自定义格式页面的选项切换，并应用对应预设。
class FormatTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    final InputPointLibraryForDefineFormatActivity activity;

    FormatTypeSelectedListener(InputPointLibraryForDefineFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        activity.nameColumn = position;
        activity.applyFormatPreset(activity.nameColumn);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
