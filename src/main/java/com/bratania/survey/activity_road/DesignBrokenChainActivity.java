/*
 * Lets the user review, add, edit and delete the road's broken-chain items, each pairing a before
 * mileage with an after mileage. Creation loads every item held by RoadStakeBase into the
 * chainItems working list, and CommonListActivity draws one row per entry through getCount,
 * loadItems and loadChildren. Add and edit open dialogs whose button listeners receive this
 * activity. OK replaces RoadStakeBase's chain list with the working list and recalculates the
 * design, while Close discards it, and every exit goes through finish.
 */
package com.bratania.survey.activity_road;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pellatec.roadlib.tagBrokenChainItem;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class DesignBrokenChainActivity extends CommonListActivity implements
        View.OnClickListener {

    /**
     * Working list of tagBrokenChainItem objects in display order; a row's position in the list is
     * its index here, and nothing reaches RoadStakeBase until saveAndExit.
     */
    ArrayList chainItems = new ArrayList();

    /**
     * Bound to the EditTexts of the dialog opened most recently; both dialog methods reassign
     * them, so code reading them through this activity sees only the latest dialog's inputs.
     */
    protected EditText startMileageInput;
    protected EditText endMileageInput;

    MileageType unitFormatter = AppContext.getInstance().getMileageType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both layout fields are set before super.onCreate runs, and initViews fills chainItems
        // before the first refreshList, so the list opens showing the stored items.
        itemLayoutRes = R.layout.data_design_brokenchain;
        layoutRes = R.layout.activity_road_design_brokenchain;
        super.onCreate(savedInstanceState);

        initViews();
        refreshList();
    }

    private void initViews() {
        Button backButton = (Button) findViewById(R.id.btn_Close);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        Button noteButton = (Button) findViewById(R.id.btn_Add);
        if (noteButton != null) {
            noteButton.setOnClickListener(this);
        }

        Button cancelButton = (Button) findViewById(R.id.btn_Edit);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        Button deleteButton = (Button) findViewById(R.id.btn_Delete);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }

        Button saveButton = (Button) findViewById(R.id.btn_OK);
        if (saveButton != null) {
            saveButton.setOnClickListener(this);
        }

        // Each stored item is read by index into a fresh tagBrokenChainItem, and the count is
        // re-read from RoadStakeBase on every pass.
        for (int i = 0; i < RoadStakeBase.getInstance().GetBrokenChainCount(); i++) {
            tagBrokenChainItem item = new tagBrokenChainItem();
            RoadStakeBase.getInstance().GetBrokenChainItem(i, item);
            chainItems.add(item);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_Add:
            showAddDialog();
            break;
        case R.id.btn_Close:
            // 取消编辑chainItems
            cancelEdits();
            break;
        case R.id.btn_Delete:
            confirmDelete();
            break;
        case R.id.btn_Edit:
            showEditDialog();
            break;
        case R.id.btn_OK:
            saveAndExit();
            break;
        default:
            break;
        }
    }

    /**
     * Clears RoadStakeBase's chain list and re-adds the working items in list order, so deletions
     * and edits replace the stored set rather than merge with it; the design is then recalculated
     * before closing.
     */
    private void saveAndExit() {
        RoadStakeBase.getInstance().BrokenChainClear();
        for (int i = 0; i < chainItems.size(); i++) {
            RoadStakeBase.getInstance().AddChainItem(
                    (tagBrokenChainItem) chainItems.get(i));
        }

        // 在刷新数据前，一定先要重置折链偏移量
        RoadStakeBase.getInstance().SetOffset(0);
        // 刷新数据
        RoadStakeBase.getInstance().calculateDesign();
        finish();
    }

    /**
     * Clearing the working list without touching RoadStakeBase discards every edit made on this
     * screen; the stored chain stays as it was when the screen opened.
     */
    private void cancelEdits() {
        chainItems.clear();
        finish();
    }

    /**
     * 显示添加折链项目对话框。
     */
    private void showAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.broken_chain_add, null);
        startMileageInput = (EditText) v.findViewById(R.id.editText1);
        endMileageInput = (EditText) v.findViewById(R.id.editText2);

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_road_broken_chain);
        builder.setView(v);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok,
                new BrokenChainAddListener(this));
        builder.setNegativeButton(R.string.button_cancel,
                new BrokenChainOkListener(this));
        builder.create().show();
    }

    /**
     * 显示编辑折链项目对话框
     */
    private void showEditDialog() {
        // A negative selected position means no row is chosen, so a toast is shown and no dialog
        // opens.
        if (getSelectedPosition() < 0) {
            showToastResource(R.string.toast_select_item_edit);
            return;
        }

        tagBrokenChainItem item = (tagBrokenChainItem) chainItems
                .get(getSelectedPosition());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.broken_chain_add, null);
        startMileageInput = (EditText) v.findViewById(R.id.editText1);
        endMileageInput = (EditText) v.findViewById(R.id.editText2);

        // The inputs are prefilled with the selected item's before and after mileages, converted
        // by NumberParser.toDisplayValue.
        startMileageInput.setText(""
                + NumberParser.toDisplayValue(item.getBeforMileage()));
        endMileageInput.setText(""
                + NumberParser.toDisplayValue(item.getAfterMileage()));

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.dialog_title_road_broken_chain);
        builder.setView(v);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok,
                new BrokenChainEditListener(this));
        builder.setNegativeButton(R.string.button_cancel,
                new BrokenChainSaveListener(this));
        builder.create().show();
    }

    /**
     * 通过反射修改对话框的mShowing字段。
     */
    protected void setDialogShowing(boolean shown, DialogInterface dialog) {
        // Writes the private mShowing field declared on the dialog class's superclass through
        // reflection. Android's Dialog.dismiss does nothing while that field is false, so false
        // keeps a dialog on screen after a button press and true lets it close again. Any
        // reflection error is printed and ignored.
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

        // Views are collected in the column order loadChildren fills: row number, chain type,
        // length, start mileage, end mileage.
        result.add(v.findViewById(R.id.line_number)); // 0
        result.add(v.findViewById(R.id.Chain_Type));
        result.add(v.findViewById(R.id.Chain_length));
        result.add(v.findViewById(R.id.Start_Mileage));
        result.add(v.findViewById(R.id.End_Mileage));

        return result;
    }

    @Override
    protected int getCount() {
        return chainItems.size();
    }

    /**
     * Empties the working list and redraws, leaving an empty list; nothing is reloaded from
     * RoadStakeBase here.
     */
    @Override
    protected void refreshData() {
        // 应该先清空记录，再刷新
        chainItems.clear();
        refreshList();
    }

    @Override
    protected void deleteItem(int position) {
        chainItems.remove(position);
        refreshList();
    }

    @Override
    protected ArrayList loadChildren(int position) {
        tagBrokenChainItem data = (tagBrokenChainItem) chainItems
                .get(position);
        ArrayList result = new ArrayList();
        result.add("" + position);

        // 折链类型
        double dis = data.getAfterMileage() - data.getBeforMileage();
        if (dis > 0) {
            // 减的折链
            result.add(this.getString(R.string.string_road_broken_chain_type_short));
        } else {
            // 加的折链
            result.add(this.getString(R.string.string_road_broken_chain_type_long));
        }
        // 折链长度
        result.add(StringFormatter.formatLocale(Locale.CHINESE, "",
                NumberParser.toDisplayValue(Math.abs(dis))));
        // 折链起始里程
        result.add(unitFormatter.format(NumberParser.toDisplayValue(data
                .getBeforMileage())));
        // 折链结束里程
        result.add(unitFormatter.format(NumberParser.toDisplayValue(data
                .getAfterMileage())));

        return result;
    }

    @Override
    public void finish() {
        // Result code 10 with an empty Intent is set on every exit, whether the changes were saved
        // or discarded.
        setResult(10, new Intent());
        super.finish();
    }

}
