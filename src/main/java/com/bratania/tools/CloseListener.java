/*
 * View click handler that finishes the ToolsInputManageActivity passed at construction, closing
 * that screen.
 */
package com.bratania.tools;

import android.view.View;

class CloseListener implements View.OnClickListener {
    final ToolsInputManageActivity activity;

    CloseListener(ToolsInputManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
