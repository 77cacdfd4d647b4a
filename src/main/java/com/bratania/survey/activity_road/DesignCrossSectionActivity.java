/*
 * Edits the road's left and right cross-section lists; each entry holds a name, width, slope,
 * height and side flag. initViews fills leftSections and rightSections from RoadStakeBase, and
 * currentList points at whichever side the radio buttons select. getCount, loadChildren and
 * deleteItem all act on that side, while add and edit open a dialog whose OK listener gets the row
 * position. Saving clears both stored lists in RoadStakeBase and re-adds the working entries;
 * cancel and back discard them, and every exit sets result code 10.
 */
package com.bratania.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class DesignCrossSectionActivity extends CommonListActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Inputs of the section dialog shown last; showSectionDialog rebinds them on every open, so
     * they refer to the latest dialog.
     */
    EditText widthInput;
    EditText slopeInput;
    EditText heightDiffInput;
    GeoEditDropdownSpinner nameSpinner;

    /**
     * After initViews this is the same object as leftSections or rightSections, so adding or
     * removing through it changes that side's list directly.
     */
    ArrayList currentList = null;

    /** 左侧横断面 **/
    private ArrayList leftSections = new ArrayList();
    /** 右侧横断面 **/
    private ArrayList rightSections = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout fields are set before super.onCreate, and initViews loads both sides before
        // the first refreshList.
        itemLayoutRes = R.layout.data_design_cross_section;
        layoutRes = R.layout.road_cross_section_activity_main;
        super.onCreate(savedInstanceState);

        initViews();
        refreshList();
    }

    private void initViews() {
        Button backButton = (Button) findViewById(R.id.button_back);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        Button addButton = (Button) findViewById(R.id.button1);
        if (addButton != null) {
            addButton.setOnClickListener(this);
        }

        Button editButton = (Button) findViewById(R.id.button2);
        if (editButton != null) {
            editButton.setOnClickListener(this);
        }

        Button copyButton = (Button) findViewById(R.id.button3);
        if (copyButton != null) {
            copyButton.setOnClickListener(this);
        }

        Button saveButton = (Button) findViewById(R.id.button4);
        if (saveButton != null) {
            saveButton.setOnClickListener(this);
        }

        Button deleteButton = (Button) findViewById(R.id.button5);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }

        Button cancel = (Button) findViewById(R.id.button6);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }

        RadioButton leftRadioButton = (RadioButton) findViewById(R.id.RadioButton_Left);
        if (leftRadioButton != null) {
            leftRadioButton.setOnCheckedChangeListener(this);
        }

        RadioButton rightRadioButton = (RadioButton) findViewById(R.id.RadioButton_Right);
        if (rightRadioButton != null) {
            rightRadioButton.setOnCheckedChangeListener(this);
        }

        // 设置数据
        for (int i = 0; i < RoadStakeBase.getInstance().getLeftSectionCount(); i++) {
            CrossSectionItem roadSection = RoadStakeBase.getInstance()
                    .getSectionCopy(i, true);
            leftSections.add(roadSection);
        }
        for (int i = 0; i < RoadStakeBase.getInstance().getRightSectionCount(); i++) {
            CrossSectionItem roadSection = RoadStakeBase.getInstance()
                    .getSectionCopy(i, false);
            rightSections.add(roadSection);
        }

        // The left side is shown until a radio button switches it.
        currentList = leftSections;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button1:
            addSection();
            break;
        case R.id.button2:
            editSelected();
            break;
        case R.id.button3:
            // copy sections of another
            copySectionsToOther();
            break;
        case R.id.button4:
            // save
            saveAndExit();
            break;
        case R.id.button5:
            confirmDelete();
            break;
        // Cancel and back share one path that discards both working lists.
        case R.id.button6:
        case R.id.button_back:
            // cancel
            clearAll();
            break;
        }
    }

    /**
     * Each side of RoadStakeBase is cleared before the working entries are re-added in list order,
     * so the stored sections are replaced by the working lists rather than merged with them.
     */
    private void saveAndExit() {
        RoadStakeBase.getInstance().clearLeftSections();
        for (int i = 0; i < leftSections.size(); i++) {
            CrossSectionItem section = (CrossSectionItem) leftSections.get(i);
            RoadStakeBase.getInstance().addLeftSection(section);
        }
        RoadStakeBase.getInstance().clearRightSections();
        for (int i = 0; i < rightSections.size(); i++) {
            CrossSectionItem section = (CrossSectionItem) rightSections.get(i);
            RoadStakeBase.getInstance().addRightSection(section);
        }
        finish();
    }

    private void copySectionsToOther() {
        if (currentList == null) {
            return;
        }

        // The shown side is the source. A left view overwrites the right list with new items
        // carrying the same name, width, slope and height and with rightSide set to true, and a
        // right view does the reverse. The target's old entries are lost, and no refreshList is
        // needed because the shown list itself is unchanged.
        if (currentList == leftSections) {
            rightSections.clear();
            for (int i = 0; i < currentList.size(); i++) {
                CrossSectionItem section = (CrossSectionItem) currentList
                        .get(i);
                CrossSectionItem rightSection = new CrossSectionItem();
                rightSection.name = section.name;
                rightSection.width = section.width;
                rightSection.slope = section.slope;
                rightSection.height = section.height;
                rightSection.rightSide = true;
                rightSections.add(rightSection);
            }
        } else if (currentList == rightSections) {
            leftSections.clear();
            for (int i = 0; i < currentList.size(); i++) {
                CrossSectionItem section = (CrossSectionItem) currentList
                        .get(i);
                CrossSectionItem leftSection = new CrossSectionItem();
                leftSection.name = section.name;
                leftSection.width = section.width;
                leftSection.slope = section.slope;
                leftSection.height = section.height;
                leftSection.rightSide = false;
                leftSections.add(leftSection);
            }
        }
    }

    /**
     * 编辑选中项
     */
    private void editSelected() {
        // A negative selected position means no row is chosen, so the user is told and no dialog
        // opens.
        if (getSelectedPosition() < 0) {
            showToastResource(R.string.toast_select_item_edit);
            return;
        }

        showSectionDialog(getSelectedPosition());
    }

    /**
     * 添加项目
     */
    private void addSection() {
        // Position -1 makes showSectionDialog skip prefilling the inputs; the same value is handed
        // to CrossSectionSaveListener.
        showSectionDialog(-1);
    }

    /**
     * Builds the dialog from a freshly inflated layout each time, so the seven name labels go into
     * a new spinner on every open and never pile up across dialogs.
     */
    private void showSectionDialog(final int pos) {
        if (currentList == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(DesignCrossSectionActivity.this);
        LayoutInflater inflater = LayoutInflater
                .from(DesignCrossSectionActivity.this);
        final View v = inflater.inflate(R.layout.cross_section_item_add, null);
        widthInput = (EditText) v.findViewById(R.id.editText2);
        slopeInput = (EditText) v.findViewById(R.id.editText3);
        heightDiffInput = (EditText) v.findViewById(R.id.editText4);
        nameSpinner = (GeoEditDropdownSpinner) v
                .findViewById(R.id.activity_design_cross_section_geoeditspinner_name);

        // 设置spinner中的考表数据
        nameSpinner
                .addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_1));
        nameSpinner
                .addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_2));
        nameSpinner
                .addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_3));
        nameSpinner
                .addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_4));
        nameSpinner
                .addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_5));
        nameSpinner
                .addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_6));
        nameSpinner
                .addItem(getString(R.string.activity_design_cross_section_geoeditspinner_name_label_7));

        // For a row position the inputs are prefilled. Width and height go through
        // NumberParser.toDisplayValue, and slope is multiplied by 100, so a stored 0.5 appears as
        // 50.0.
        if (pos >= 0) {
            // 编辑的还是添加的
            CrossSectionItem section = (CrossSectionItem) currentList
                    .get(pos);
            widthInput.setText("" + NumberParser.toDisplayValue(section.width));
            slopeInput.setText(section.slope * 100 + "");
            heightDiffInput.setText("" + NumberParser.toDisplayValue(section.height));
            nameSpinner.setText(section.name);
        }

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.title_road_cross_section);
        builder.setView(v);
        builder.setCancelable(false);
        // The save listener gets the position: -1 for a new entry or the row index for an edit.
        builder.setPositiveButton(R.string.button_ok,
                new CrossSectionSaveListener(this, pos));
        builder.setNegativeButton(R.string.button_cancel,
                new CrossSectionOkListener(this));
        builder.create().show();

    }

    private void clearAll() {
        // currentList is one of the two side lists, so these clears empty both sides; nothing is
        // written to RoadStakeBase before finishing.
        currentList.clear();
        leftSections.clear();
        rightSections.clear();
        finish();
    }

    @Override
    public void finish() {
        // Result code 10 with an empty Intent is returned on every exit, saved or not.
        setResult(10, new Intent());
        super.finish();
    }

    /**
     * Writes the dialog superclass's private mShowing field by reflection, the same way as the
     * broken-chain screen; errors are printed and ignored.
     */
    protected void setDialogShowing(boolean shown, DialogInterface dialog) {
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, shown);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ArrayList loadItems(View v) {
        ArrayList result = new ArrayList();

        // Column views in the order loadChildren fills them: row label, name, width, slope, height
        // difference.
        result.add(v.findViewById(R.id.line_number)); // 0
        result.add(v.findViewById(R.id.Section_Name));
        result.add(v.findViewById(R.id.Section_width)); // 2
        result.add(v.findViewById(R.id.Section_Slope));
        result.add(v.findViewById(R.id.Section_HightDiff)); // 4

        return result;
    }

    @Override
    protected int getCount() {
        // With no side selected yet, the list is drawn empty.
        if (currentList == null) {
            return 0;
        }
        return currentList.size();
    }

    @Override
    protected ArrayList loadChildren(int position) {
        // Positions at or past the end of the shown side yield an empty row.
        if (currentList == null || position >= currentList.size()) {
            return new ArrayList();
        }
        CrossSectionItem section = (CrossSectionItem) currentList.get(position);
        ArrayList result = new ArrayList();
        // The label joins the side string and the zero-based index, so the third left section
        // shows the left label followed by -2.
        if (section.rightSide) {
            result.add(this.getString(R.string.right) + "-" + position);
        } else {
            result.add(this.getString(R.string.left) + "-" + position);
        }
        result.add(section.name);
        result.add(StringFormatter.formatLocale(Locale.CHINESE, "",
                NumberParser.toDisplayValue(section.width)));
        // Slope is shown as its stored value times 100, matching the dialog's input.
        result.add(StringFormatter.formatLocale(Locale.CHINESE, "",
                section.slope * 100));
        result.add(StringFormatter.formatLocale(Locale.CHINESE, "",
                NumberParser.toDisplayValue(section.height)));

        return result;
    }

    @Override
    protected void refreshData() {
        // Only the shown side is emptied; the other side keeps its entries.
        currentList.clear();
        refreshList();
    }

    @Override
    protected void deleteItem(int position) {
        // Positions at or past the end are ignored rather than thrown on.
        if (currentList == null || position >= currentList.size()) {
            return;
        }
        currentList.remove(position);
        refreshList();
    }

    /**
     * 检测左侧还是右侧出现
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a button turning on selects a side; events for a button turning off return early so
        // they cannot switch the list back.
        if (isChecked == false)
            return;

        switch (buttonView.getId()) {
        case R.id.RadioButton_Left:
            currentList = leftSections;
            break;
        case R.id.RadioButton_Right:
            currentList = rightSections;
            break;
        }

        // Redraws so the rows of the newly selected side replace the old ones.
        refreshList();
    }
}
