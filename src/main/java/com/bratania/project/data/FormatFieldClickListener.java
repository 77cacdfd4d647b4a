/*
 * Gives field buttons two-step behavior. The first click on a button highlights it and stores it
 * as pageRoot. A second click on that same button appends its text to formatTokens and refreshes
 * the description. lastAddedFormat, compared ignoring case, stops the same text from being
 * appended twice in a row.
 */
package com.bratania.project.data;

import android.view.View;

import com.bratania.cube.R;

// 处理字段按钮点击和当前选中状态。
class FormatFieldClickListener implements View.OnClickListener {

    final InputPointLibraryForDefineFormatActivity activity;

    FormatFieldClickListener(InputPointLibraryForDefineFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // currentFormat is updated on every click, including clicks that end up adding nothing.
        activity.currentFormat = activity.getTextById(v.getId());
        if (activity.pageRoot != null) {
            if (activity.pageRoot.equals(v)) {
                // Example: after "N" was appended, clicking N again returns without adding.
                // Clicking E and then E again appends "E".
                if (activity.lastAddedFormat.equalsIgnoreCase(activity.currentFormat)) {
                    return;
                } else {
                    activity.formatTokens.add(activity.currentFormat);
                    activity.refreshFormatDescription();
                    activity.lastAddedFormat = activity.currentFormat;
                    return;
                }
            } else {
                // When a different button is clicked, the old highlight is cleared, and the code
                // falls through to highlight the new button.
                activity.pageRoot.setBackgroundColor(activity.getResources().getColor(
                        R.color.transparent));
            }
        }
        activity.pageRoot = v;
        activity.pageRoot.setBackgroundColor(activity.getResources().getColor(R.color.highlight));
    }

}
