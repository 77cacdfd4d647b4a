/*
 * Lists the bridge lines held in the RoadPointStore singleton. From here the user can add, edit or
 * delete lines, pick one for stakeout, or hand the list to saveToFile under a chosen path. The
 * base list screen draws rows through getCount, loadItems and loadChildren, which read the store
 * by row index. Adding and editing happen in EditBridgeLineActivity, whose result makes the list
 * redraw. Leaving through the Close, back and OK buttons goes through finish, which calls
 * recreateFile on the store.
 */
package com.bratania.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratania.base.AngleConverter;
import com.bratania.base.MileageType;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.project.ProjectManager;
import com.bratania.survey.activity_road.RoadStakeoutManager;

import java.util.ArrayList;
import java.util.Locale;

public class BridgeLineLibraryManageActivity extends CommonListActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        itemLayoutRes = R.layout.head_bridge_line_library;
        layoutRes = R.layout.activity_bridge_line_library_manage;

        super.onCreate(savedInstanceState);

        initViews();

        refreshList();
    }

    private void initViews() {
        setClickListenerById(R.id.button_Add, this);
        setClickListenerById(R.id.button_Edit, this);
        setClickListenerById(R.id.button_Delete, this);
        setClickListenerById(R.id.button_OK, this);
        setClickListenerById(R.id.button_Import, this);
        setClickListenerById(R.id.button_Close, this);
        setClickListenerById(R.id.button_back, this);
    }

    @Override
    protected ArrayList loadItems(View itemView) {
        // Column views, in the same order as the five values loadChildren returns for a row.
        ArrayList views = new ArrayList();
        views.add(itemView.findViewById(R.id.textView_Index));
        views.add(itemView.findViewById(R.id.textView_Mileage));
        views.add(itemView.findViewById(R.id.textView_Angle));
        views.add(itemView.findViewById(R.id.textView_Describe));
        views.add(itemView.findViewById(R.id.textView_Length));

        return views;
    }

    @Override
    protected int getCount() {
        return RoadPointStore.getInstance().size();
    }

    @Override
    protected ArrayList loadChildren(int index) {
        // Row cells are the 1-based row number, the mileage in the app's mileage format, the angle
        // via AngleConverter, the description, and the length to three decimals (12.5 shows as
        // 12.500).
        MileageType mileageType = AppContext.getInstance().getMileageType();
        BridgeLineEntry line = RoadPointStore.getInstance().get(index);
        ArrayList list = new ArrayList();
        list.add("" + (index + 1));
        list.add(mileageType.format(line.mileage));
        list.add(AngleConverter.formatAngle(line.angle, 2, 4));
        list.add(line.describe);
        list.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", line.length));
        return list;
    }

    @Override
    protected void refreshData() {
        // Empties the store entirely, so the list then shows no rows.
        RoadPointStore.getInstance().clear();
        refreshList();
    }

    @Override
    protected void deleteItem(int index) {
        RoadPointStore.getInstance().removeAt(index);
        refreshList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 is what EditBridgeLineActivity sets after saving an added or edited line,
        // so the list is redrawn from the store.
        if (resultCode == 20) {
            refreshList();
        } else if (resultCode == 2) {
            // Request code 3 is the file picker opened by the Import button. The path it returns
            // under "RootPath" is passed to the store's saveToFile, and a null path is ignored.
            if (requestCode == 3) {
                String filePath = data.getStringExtra("RootPath");
                if (filePath == null) return;

                RoadPointStore.getInstance().saveToFile(filePath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.button_Add == v.getId()) {
            Intent intent = new Intent(this, EditBridgeLineActivity.class);
            // Request code 1 is used for adding. The editor's save result is handled in
            // onActivityResult by result code alone.
            intent.putExtra("EditMode", false);
            startActivityForResult(intent, 1);
        } else if (R.id.button_Edit == v.getId()) {
            int idx = getSelectedPosition();
            // A negative position means no row is selected.
            if (idx < 0) {
                showToastResource(R.string.toast_select_item_edit);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, EditBridgeLineActivity.class);
                intent.putExtra("EditMode", true);
                // Position is the store index the editor loads and overwrites on save.
                intent.putExtra("Position", idx);
                startActivityForResult(intent, 2);
            }
        } else if (R.id.button_Delete == v.getId()) {
            confirmDelete();
        } else if (R.id.button_OK == v.getId()) {
            int idx = getSelectedPosition();
            if(idx < 0) {
                showToastResource(R.string.toast_no_data_select);
            } else {
                // Marks the selected line in the stakeout manager and returns result code 30 to
                // the caller.
                RoadStakeoutManager.getStakeoutInstance().selectIndex(idx);
                setResult(30, new Intent());
                finish();
            }
        } else if (R.id.button_Import == v.getId()) {
            Intent intent = new Intent(this, FileSelectActivity.class);
            // The picker is limited to .txt files, starts in the app export directory and allows a
            // file name to be typed.
            ArrayList<String> postfixFilesList = new ArrayList<String>();
            postfixFilesList.add("*.txt");
            intent.putExtra("InputNameEnable", true);
            intent.putExtra("RootPath", ProjectManager.getInstance().getAppExportDir());
            intent.putStringArrayListExtra("FileFormatList", postfixFilesList);
            startActivityForResult(intent, 3);
        } else if (R.id.button_Close == v.getId()) {
            finish();
        } else if (R.id.button_back == v.getId()) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The Close, back and OK buttons all end up here, so recreateFile runs on the store before
        // the screen closes.
        RoadPointStore.getInstance().recreateFile();
        super.finish();
    }
}
