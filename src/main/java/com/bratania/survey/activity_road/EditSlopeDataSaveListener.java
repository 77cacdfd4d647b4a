package com.bratania.survey.activity_road;

import android.content.DialogInterface;
import android.widget.EditText;

import com.bratania.base.NumberParser;
import com.bratania.cube.R;

class EditSlopeDataSaveListener implements DialogInterface.OnClickListener {
    final EditSlopeDataActivity activity;
    final int position;

    EditSlopeDataSaveListener(EditSlopeDataActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        EditText mEdit2 = (EditText) activity.dialogView.findViewById(R.id.editText2);
        EditText mEdit3 = (EditText) activity.dialogView.findViewById(R.id.editText3);
        String text2 = mEdit2.getText().toString();
        String text3 = mEdit3.getText().toString();
        if (!text2.isEmpty() && !text3.isEmpty()) {
            SegmentItem newItem = new SegmentItem();
            // The type spinner's index is stored as the kind.
            newItem.kind = activity.typeSpinner.getSelectedItemPosition();
            // Kind 0 reads the fields as a value and a plain ratio. Other kinds read them as a
            // base length and a percentage, so 150 becomes 1.5. Fields not set keep the SegmentItem
            // defaults.
            if (newItem.kind == 0) {
                newItem.value = NumberParser.parseLength(text2);
                newItem.ratio = NumberParser.parseDouble(text3);
            } else {
                newItem.baseLength = NumberParser.parseLength(text2);
                // the ratio is entered as a percentage
                newItem.ratio = NumberParser.parseDouble(text3) * 0.01;
            }
            // A negative position appends. Otherwise position must index an existing entry in
            // slopeGroup.items.
            if (position >= 0) {
                activity.slopeGroup.items.set(position, newItem);
            } else {
                activity.slopeGroup.items.add(newItem);
            }
            activity.refreshList();
            activity.setDialogShowing(true, dialog);
        } else {
            activity.setDialogShowing(false, dialog);
        }
    }
}
