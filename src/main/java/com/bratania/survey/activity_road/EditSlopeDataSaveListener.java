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
        EditText lengthEdit = (EditText) activity.dialogView.findViewById(R.id.editText2);
        EditText ratioEdit = (EditText) activity.dialogView.findViewById(R.id.editText3);
        String lengthText = lengthEdit.getText().toString();
        String ratioText = ratioEdit.getText().toString();
        if (!lengthText.isEmpty() && !ratioText.isEmpty()) {
            SegmentItem newItem = new SegmentItem();
            // The type spinner's index is stored as the kind.
            newItem.kind = activity.typeSpinner.getSelectedItemPosition();
            // Kind 0 reads the fields as a value and a plain ratio. Other kinds read them as a
            // base length and a percentage, so 150 becomes 1.5. Fields not set keep the SegmentItem
            // defaults.
            if (newItem.kind == 0) {
                newItem.value = NumberParser.parseLength(lengthText);
                newItem.ratio = NumberParser.parseDouble(ratioText);
            } else {
                newItem.baseLength = NumberParser.parseLength(lengthText);
                // the ratio is entered as a percentage
                newItem.ratio = NumberParser.parseDouble(ratioText) * 0.01;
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
