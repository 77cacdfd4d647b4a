/*
 * Dialog button handler that builds a CrossSectionItem from the owner's input fields and either
 * replaces the row given at construction or appends a new one, then refreshes the owner's list.
 */
package com.bratania.survey.activity_road;

import android.content.DialogInterface;

import com.bratania.base.NumberParser;
import com.bratania.cube.R;

class CrossSectionSaveListener implements DialogInterface.OnClickListener {
    final DesignCrossSectionActivity owner;
    /**
     * Row to overwrite in currentList; any negative value means append instead.
     */
    final int index;

    CrossSectionSaveListener(DesignCrossSectionActivity owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String width = owner.widthInput.getText().toString();
        String slope = owner.slopeInput.getText().toString();
        String height = owner.heightDiffInput.getText().toString();
        String name = owner.nameSpinner.getText();

        // Height may be left blank, but a blank name, width or slope leaves the list unchanged and
        // passes false to setDialogShowing.
        if(name.isEmpty() || width.isEmpty() || slope.isEmpty())
        {
            owner.setDialogShowing(false, dialog);
            return;
        }

        CrossSectionItem cross = new CrossSectionItem();
        cross.name = name;
        cross.width = NumberParser.parseLength(width);
        cross.height = NumberParser.parseLength(height);
        // The slope text is divided by 100 before storing, so an entry of 2 becomes 0.02.
        cross.slope = NumberParser.parseDouble(slope)/100;
        // rightSide is true only when the right radio button is checked.
        cross.rightSide = owner.isRadioCheckedById(R.id.RadioButton_Right);

        if(index >= 0) {
            owner.currentList.set(index, cross);
        }
        else
        {
            owner.currentList.add(cross);
        }

        owner.refreshList();
        owner.setDialogShowing(true, dialog);
    }

}
