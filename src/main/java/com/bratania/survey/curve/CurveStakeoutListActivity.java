/*
 * Shows the stake nodes of the curve held by the StakeoutRoadController singleton, and drives the
 * stakeout workflow around them. Its buttons open the curve library, add a peg by mileage, delete
 * a node, start stakeout on the selected node, export nodes to a "*.DAT" file, or reset the
 * controller. Results from those screens come back through onActivityResult, which refreshes the
 * list, selects a node by mileage or reports an export. The controller is the only data source, so
 * the list always reflects its current node set.
 */
package com.bratania.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.MileageType;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;

import java.util.ArrayList;
import java.util.Locale;

public class CurveStakeoutListActivity extends CommonListActivity implements View.OnClickListener {
    /**
     * Set from the "CurveStakeoutFlag" extra. When true, starting stakeout only closes this
     * screen, without opening the survey activity.
     */
    private boolean stakeoutFlag = false;
    /**
     * The mileage formatter is read once, when the activity object is created, and reused for
     * every row.
     */
    MileageType mileageFormatter = AppContext.getInstance().getMileageType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        itemLayoutRes = R.layout.curve_stakeout_list_head;
        layoutRes = R.layout.activity_curve_stakeout_list;
        super.onCreate(savedInstanceState);
        stakeoutFlag = getIntent().getBooleanExtra("CurveStakeoutFlag", false);
        initViews();
        refreshList();
    }

    private void initViews() {
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);
        findViewById(R.id.button6).setOnClickListener(this);
        findViewById(R.id.button_back).setOnClickListener(this);
    }

    @Override
    protected ArrayList loadItems(View layout) {
        ArrayList views = new ArrayList();
        // The order of these views must match loadChildren: name, north, east, height, mileage.
        views.add(layout.findViewById(R.id.textView_Name));
        views.add(layout.findViewById(R.id.textView_North));
        views.add(layout.findViewById(R.id.textView_East));
        views.add(layout.findViewById(R.id.textView_Height));
        views.add(layout.findViewById(R.id.textView_Mileage));
        return views;
    }

    @Override
    protected int getCount() {
        return StakeoutRoadController.getInstance().GetRoadNodeCount();
    }

    @Override
    protected ArrayList loadChildren(int pos) {
        tagStakeNode item = new tagStakeNode();
        StakeoutRoadController.getInstance().GetRoadNodeItem(pos, item);

        ArrayList children = new ArrayList();
        children.add(item.getName());
        // Coordinates are converted to display units and shown with three decimals, while the
        // mileage uses the app's configured mileage format.
        children.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                NumberParser.toDisplayValue(item.getNorth())));
        children.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                NumberParser.toDisplayValue(item.getEast())));
        children.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                NumberParser.toDisplayValue(item.getHeight())));
        children.add(mileageFormatter.format(
                NumberParser.toDisplayValue(item.getMileage())));
        return children;
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void deleteItem(int position) {
        StakeoutRoadController.getInstance().DeleteRoadNodeItem(position);
        refreshList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 20 comes from CurveLibraryActivity after a curve has been loaded into the
        // controller, so the rows are rebuilt from the new node set.
        if (resultCode == 20)
            refreshList();
        else if ((2 == requestCode) && (resultCode == 12)) {
            // Request 2 is the add-peg screen, and result 12 carries the confirmed mileage in
            // "PointMileage". The node at that mileage is selected in the controller before the
            // list redraws.
            double mileage = data.getDoubleExtra("PointMileage", 0.0);
            StakeoutRoadController.getInstance()
                    .selectNodeByMileage(mileage);
            refreshList();
        } else if (2 == resultCode && 3 == requestCode) {
            String strDirPath = data.getStringExtra("RootPath");
            if (strDirPath == null)
                return;
            // Request 3 is the export file picker, and the controller writes to the returned path.
            // A toast appears only when the export succeeds.
            if (StakeoutRoadController.getInstance()
                    .exportStakeFile(strDirPath))
                showToastResourceWithGravity(
                        R.string.toast_export_line_success,
                        Gravity.CENTER);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.button1 == v.getId()) {
            Intent intent = new Intent(this, CurveLibraryActivity.class);
            // Passing flag 0 makes the library return result 20 here after a selection, instead of
            // opening the survey screen itself.
            intent.putExtra("CurveLibraryFlag", 0);
            startActivityForResult(intent, 1);
        } else if (R.id.button2 == v.getId()) {
            // A peg can only be added once the controller holds at least one road element;
            // otherwise the click does nothing.
            if (StakeoutRoadController.getInstance().GetElementCount() <= 0)
                return;
            Intent intent = new Intent(this, CurveAddPegActivity.class);
            startActivityForResult(intent, 2);
        } else if (R.id.button3 == v.getId()) {
            // The selection is checked against both 0 and the current node count before deletion
            // is offered.
            if (getSelectedPosition() < 0
                    || getSelectedPosition() >= getCount()) {
                Toast toast = Toast.makeText(this,
                        R.string.toast_select_item_delete,
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else
                confirmDelete();
        } else if (R.id.button4 == v.getId()) {
            startStakeout();
        } else if (R.id.button5 == v.getId()) {
            Intent intent = new Intent(this, FileSelectActivity.class);
            ArrayList<String> fileFormat = new ArrayList<String>();
            fileFormat.add("*.DAT");
            // The picker lets the user enter a new file name and is rooted at the project export
            // directory, filtered to "*.DAT".
            intent.putExtra("InputNameEnable", true);
            intent.putExtra("RootPath", ProjectManager
                    .getInstance().getAppExportDir());
            intent.putStringArrayListExtra("FileFormatList", fileFormat);
            startActivityForResult(intent, 3);
        } else if (R.id.button6 == v.getId()) {
            // Clears the controller's curve and nodes before closing, so later screens start
            // without a loaded curve.
            StakeoutRoadController.getInstance().reset();
            finish();
        } else if (R.id.button_back == v.getId()) {
            finish();
        }
    }


    private void startStakeout() {
        int index = getSelectedPosition();
        if (index < 0 || index >= getCount())
            showToastResource(R.string.toast_select_a_point);
        else {
            // The chosen node becomes the controller's current target before any screen change.
            // This screen closes whether or not the survey activity is started.
            StakeoutRoadController.getInstance().selectNodeByIndex(index);
            if (!stakeoutFlag) {
                Intent intent = new Intent(this, MainSurveyActivity.class);
                intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_CURVE.getValue());
                startActivity(intent);
            }
            finish();
        }
    }
}
