/*
 * Adds nothing to ArrayAdapter beyond holding the activity. Rows are built from the given text
 * view layout and string array.
 */
package com.bratania.project.data;

import android.content.Context;
import android.widget.ArrayAdapter;

// 点库自定义格式页面的 Spinner 适配器。
class FormatSpinnerAdapter extends ArrayAdapter {

    final InputPointLibraryForDefineFormatActivity activity;

    FormatSpinnerAdapter(InputPointLibraryForDefineFormatActivity activity, Context context, int textViewResourceId,
                         String[] objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
    }

}
