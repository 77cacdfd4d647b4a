/*
 * Manages the saved curve library through the CurveLibraryManager singleton: listing, adding,
 * editing, deleting and importing curve items. It also hands a chosen curve to the map view or to
 * stakeout. Adding or editing starts one of the EditCurveItem editors with a request code, and
 * that code alone tells onActivityResult which type and subtype to store and whether to add or
 * replace. Picking a curve for stakeout goes through CurveStakeoutSettingActivity, then loads the
 * curve into StakeoutRoadController. After that, libraryFlag decides whether to open the survey
 * screen or return result 20 to the caller. The library is saved whenever the activity finishes.
 */
package com.bratania.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagElementItem;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.TemplateSelectDialog;
import com.bratania.base.TemplateSelectListener;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.activity_road.RoadStakeBase;
import com.bratania.survey.road.RoadDesignMapActivity;

import java.util.ArrayList;
import java.util.Locale;

public class CurveLibraryActivity extends CommonListActivity implements
        View.OnClickListener, TemplateSelectListener {
    /**
     * Stays -1 when the launching intent carries no "CurveLibraryFlag". CurveStakeoutListActivity
     * passes 0, which makes a completed selection return to it instead of opening the survey
     * screen.
     */
    private int libraryFlag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both layout fields are set before super.onCreate, so the base list activity already has
        // them while it builds the screen.
        itemLayoutRes = R.layout.curve_library_head;
        layoutRes = R.layout.activity_curve_library;
        super.onCreate(savedInstanceState);
        libraryFlag = getIntent().getIntExtra("CurveLibraryFlag", -1);
        initViews();
    }

    private void initViews() {
        setClickListenerById(R.id.button_Add, this);
        setClickListenerById(R.id.button_Edit, this);
        setClickListenerById(R.id.button_Delete, this);
        setClickListenerById(R.id.button_Select, this);
        setClickListenerById(R.id.button_Import, this);
        setClickListenerById(R.id.button_MapView, this);
        setClickListenerById(R.id.btn_back, this);
    }

    @Override
    protected ArrayList loadItems(View layout) {
        // The order of these views must match the order of values returned by loadChildren: serial
        // number, name, start mileage, length.
        ArrayList views = new ArrayList();
        views.add(layout.findViewById(R.id.serial_Number));
        views.add(layout.findViewById(R.id.textView_Name));
        views.add(layout.findViewById(R.id.textView_Startmile));
        views.add(layout.findViewById(R.id.textView_Length));
        return views;
    }

    @Override
    protected int getCount() {
        return CurveLibraryManager.getInstance().getCount();
    }

    @Override
    protected ArrayList loadChildren(int index) {
        CurveItem item = CurveLibraryManager.getInstance().getItem(index);
        ArrayList children = new ArrayList();
        // The serial number is 1-based, so the item at index 0 shows as "1".
        children.add("" + (index + 1));
        children.add(item.name);
        // Mileage and length are converted to display units and shown with three decimals. For
        // example, a display value of 12.5 shows as "12.500".
        children.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                NumberParser.toDisplayValue(item.startMileage)));
        children.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",
                NumberParser.toDisplayValue(item.totalLength)));
        return children;
    }

    @Override
    protected void refreshData() {
        // Empties the whole in-memory library before redrawing, so the list shows no rows
        // afterwards.
        CurveLibraryManager.getInstance().clear();
        refreshList();
    }

    @Override
    protected void deleteItem(int position) {
        CurveLibraryManager.getInstance().removeItem(position);
        refreshList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.button_Add:
                showCurveTypeDialog();
                break;
            case R.id.button_Delete:
                confirmDelete();
                break;
            case R.id.button_Edit:
                editSelectedCurve();
                break;
            case R.id.button_Import:
                importCurveFile();
                break;
            case R.id.button_MapView:
                openRoadDesignMap();
                break;
            case R.id.button_Select:
                openStakeoutSetting();
                break;
        }
    }

    private void openRoadDesignMap() {
        // getSelectedPosition is negative when no row is chosen, and the toast takes the place of
        // any navigation.
        int index = getSelectedPosition();
        if (index < 0) {
            showToastResource(R.string.toast_stake_line_select_null);
        } else {
            // RoadStakeBase is shared state, so it is cleared first; otherwise elements from an
            // earlier curve would mix with this one.
            RoadStakeBase.getInstance().clearData();
            CurveItem item = CurveLibraryManager.getInstance().getItem(index);
            CurveElementLoader loader = new CurveElementLoader();
            // When loading succeeds, the start mileage and every element the loader yields are
            // copied into RoadStakeBase, and any element GetElementItem rejects is skipped. The
            // map activity is started whether or not the load succeeded.
            if (loader.load(item)) {
                RoadStakeBase.getInstance().SetMileageInterval(1E9);
                RoadStakeBase.getInstance().SetStartMileage(
                        loader.GetStartMileage());
                for (int i = 0; i < loader.GetElementCount(); i++) {
                    tagElementItem eitem = new tagElementItem();
                    if (loader.GetElementItem(i, eitem))
                        RoadStakeBase.getInstance().AddElementItem(eitem);
                }
                RoadStakeBase.getInstance().setDesignType(
                        eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
            }
            Intent intent = new Intent();
            intent.setClass(this, RoadDesignMapActivity.class);
            startActivity(intent);
        }
    }

    private void importCurveFile() {
        // The file picker is limited to "*.SC" files under the project's input directory. It uses
        // request code 0, which it shares with openStakeoutSetting; onActivityResult tells the two
        // apart by result code 2 versus 30.
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> fileFormat = new ArrayList<String>();
        fileFormat.add("*.SC");
        intent.putExtra("RootPath", ProjectManager.getInstance()
                .getAppInputDir());
        intent.putStringArrayListExtra("FileFormatList", fileFormat);
        startActivityForResult(intent, 0);
    }

    private void openStakeoutSetting() {
        int index = getSelectedPosition();
        // Unlike openRoadDesignMap, this check tests for exactly -1 rather than any negative
        // position.
        if (index == -1) {
            showToastResource(R.string.toast_stake_line_select_null);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, CurveStakeoutSettingActivity.class);
            // Request code 0 here pairs with result code 30 in onActivityResult, which brings back
            // "MakeType" and "StakeInterval" for the selected curve.
            startActivityForResult(intent, 0);
        }
    }

    /**
     * The list order is the contract with onItemSelected. Positions 0 to 4 are line, the three
     * circle variants and transition curve, all under dialog id 1.
     */
    private void showCurveTypeDialog() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.string_straight_line));
        list.add(getString(R.string.item_curve_design_type_circle_1));
        list.add(getString(R.string.item_curve_design_type_circle_2));
        list.add(getString(R.string.item_curve_design_type_circle_3));
        list.add(getString(R.string.item_curve_design_type_curve));
        TemplateSelectDialog newFragment = TemplateSelectDialog.newInstance(
                LicenseManager
                        .getLocalizedString(R.string.string_data_type),
                list, 1);
        // The activity itself receives the choice through onItemSelected, which checks the dialog
        // id 1 given here.
        newFragment.setListener(this);
        newFragment.show(getFragmentManager(), "Dialog");
    }

    private void editSelectedCurve() {
        int index = getSelectedPosition();
        if (index == -1) {
            Toast.makeText(this, R.string.toast_please_select_line,
                    Toast.LENGTH_SHORT).show();
        } else {
            CurveItem item = CurveLibraryManager.getInstance().getItem(index);
            // The type and subtype values checked here match what onActivityResult assigns: 1 is a
            // line, 2 with subtype 0, 1 or 2 is one of the circle editors, and 3 is a transition
            // curve. Any other combination does nothing.
            switch (item.type) {
                case 1:
                    editLineItem(item);
                    break;
                case 2:
                    if (item.subType == 0)
                        editCircleByCrossPoint(item);
                    else if (item.subType == 1)
                        editCircleByRadius(item);
                    else if (item.subType == 2)
                        editCircleByPoint(item);
                    break;
                case 3:
                    editTransitionItem(item);
                    break;
            }
        }
    }

    /**
     * Each edit method starts its editor with "EditMode" true and the item's current values. Its
     * request code (5, 6, 7, 10 or 8) is what makes onActivityResult replace the selected item
     * rather than add a new one.
     */
    private void editLineItem(CurveItem item) {
        Intent intent = new Intent();
        intent.setClass(this, EditCurveItemLineActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("CurveName", item.name);
        intent.putExtra("Mileage", item.mileage);
        intent.putExtra("MileageType", item.mileageType);
        // Coordinates are passed as North from getDx, East from getDy and Height from getDh;
        // onActivityResult writes them back the same way.
        intent.putExtra("StartNorth", item.startPoint.coord.getDx());
        intent.putExtra("StartEast", item.startPoint.coord.getDy());
        intent.putExtra("StartHeight", item.startPoint.coord.getDh());
        intent.putExtra("EndNorth", item.endPoint.coord.getDx());
        intent.putExtra("EndEast", item.endPoint.coord.getDy());
        intent.putExtra("EndHeight", item.endPoint.coord.getDh());
        startActivityForResult(intent, 5);
    }

    private void editCircleByCrossPoint(CurveItem item) {
        Intent intent = new Intent();
        intent.setClass(this, EditCurveItemCircleByCrossPointActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("CurveName", item.name);
        intent.putExtra("CurveRadius", item.radius);
        intent.putExtra("Mileage", item.mileage);
        intent.putExtra("MileageType", item.mileageType);
        intent.putExtra("OffsetAngle", item.offsetAngle);
        intent.putExtra("OffsetAngleType", item.offsetAngleType);
        intent.putExtra("EndNorth", item.endPoint.coord.getDx());
        intent.putExtra("EndEast", item.endPoint.coord.getDy());
        intent.putExtra("EndHeight", item.endPoint.coord.getDh());
        // The reference point is sent for both reference modes, so the editor receives refAzimuth
        // and the reference coordinates whichever mode is stored.
        intent.putExtra("RefMode", item.refMode);
        intent.putExtra("RefAzimuth", item.refAzimuth);
        intent.putExtra("RefNorth", item.refPoint.coord.getDx());
        intent.putExtra("RefEast", item.refPoint.coord.getDy());
        intent.putExtra("RefHeight", item.refPoint.coord.getDh());
        startActivityForResult(intent, 6);
    }

    private void editCircleByRadius(CurveItem item) {
        Intent intent = new Intent();
        intent.setClass(this, EditCurveItemCircleByRadiusActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("CurveName", item.name);
        intent.putExtra("CurveRadius", item.radius);
        intent.putExtra("Mileage", item.mileage);
        intent.putExtra("CenterType", item.centerType);
        intent.putExtra("StartNorth", item.startPoint.coord.getDx());
        intent.putExtra("StartEast", item.startPoint.coord.getDy());
        intent.putExtra("StartHeight", item.startPoint.coord.getDh());
        intent.putExtra("EndNorth", item.endPoint.coord.getDx());
        intent.putExtra("EndEast", item.endPoint.coord.getDy());
        intent.putExtra("EndHeight", item.endPoint.coord.getDh());
        startActivityForResult(intent, 7);
    }

    private void editCircleByPoint(CurveItem item) {
        Intent intent = new Intent();
        intent.setClass(this, EditCurveItemCircleByPointActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("CurveName", item.name);
        intent.putExtra("Mileage", item.mileage);
        // No heights or mileage type are sent to this editor. When the item is saved, any extra
        // the editor does not return is read back as 0.
        intent.putExtra("StartNorth", item.startPoint.coord.getDx());
        intent.putExtra("StartEast", item.startPoint.coord.getDy());
        intent.putExtra("RefNorth", item.refPoint.coord.getDx());
        intent.putExtra("RefEast", item.refPoint.coord.getDy());
        intent.putExtra("EndNorth", item.endPoint.coord.getDx());
        intent.putExtra("EndEast", item.endPoint.coord.getDy());
        startActivityForResult(intent, 10);
    }

    private void editTransitionItem(CurveItem item) {
        Intent intent = new Intent();
        intent.setClass(this, EditCurveItemTransitionActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("CurveName", item.name);
        intent.putExtra("CurveRadius", item.radius);
        intent.putExtra("CurveLength", item.length);
        intent.putExtra("Mileage", item.mileage);
        intent.putExtra("MileageType", item.mileageType);
        intent.putExtra("OffsetAngle", item.offsetAngle);
        intent.putExtra("OffsetAngleType", item.offsetAngleType);
        intent.putExtra("EndNorth", item.endPoint.coord.getDx());
        intent.putExtra("EndEast", item.endPoint.coord.getDy());
        intent.putExtra("EndHeight", item.endPoint.coord.getDh());
        intent.putExtra("RefMode", item.refMode);
        intent.putExtra("RefAzimuth", item.refAzimuth);
        intent.putExtra("RefNorth", item.refPoint.coord.getDx());
        intent.putExtra("RefEast", item.refPoint.coord.getDy());
        intent.putExtra("RefHeight", item.refPoint.coord.getDh());
        startActivityForResult(intent, 8);
    }

    @Override
    public void finish() {
        // The library is saved before the activity closes, so every path that calls finish keeps
        // the changes: back, and both branches after a stakeout selection.
        CurveLibraryManager.getInstance().save();
        super.finish();
    }

    @Override
    public void onItemSelected(int id, int pos, ArrayList items) {
        // The pos values follow the list order built in showCurveTypeDialog. The request codes
        // used for adding are 1, 2, 3, 9 and 4, and each matches the type and subtype set in
        // onActivityResult; note that the third circle variant uses 9, not 4.
        if (id == 1) {
            if (pos == 0) {
                Intent intent = new Intent();
                intent.setClass(this, EditCurveItemLineActivity.class);
                intent.putExtra("EditMode", false);
                startActivityForResult(intent, 1);
            } else if (pos == 1) {
                Intent intent = new Intent();
                intent.setClass(this, EditCurveItemCircleByCrossPointActivity.class);
                intent.putExtra("EditMode", false);
                startActivityForResult(intent, 2);
            } else if (pos == 2) {
                Intent intent = new Intent();
                intent.setClass(this, EditCurveItemCircleByRadiusActivity.class);
                intent.putExtra("EditMode", false);
                startActivityForResult(intent, 3);
            } else if (pos == 3) {
                Intent intent = new Intent();
                intent.setClass(this, EditCurveItemCircleByPointActivity.class);
                intent.putExtra("EditMode", false);
                startActivityForResult(intent, 9);
            } else if (pos == 4) {
                Intent intent = new Intent();
                intent.setClass(this, EditCurveItemTransitionActivity.class);
                intent.putExtra("EditMode", false);
                startActivityForResult(intent, 4);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data, for example from a cancelled screen, is ignored entirely.
        if (data == null)
            return;
        // Result code 10 means an editor returned a curve. A fresh CurveItem is filled from every
        // known extra, with 0 as the default, whichever editor sent it. Extras that do not apply
        // to that curve type are simply stored as 0.
        if (resultCode == 10) {
            CurveItem item = new CurveItem();
            item.name = data.getStringExtra("CurveName");
            item.mileage = data.getDoubleExtra("Mileage", 0);
            item.mileageType = data.getIntExtra("MileageType", 0);
            item.radius = data.getDoubleExtra("CurveRadius", 0);
            item.length = data.getDoubleExtra("CurveLength", 0);
            item.offsetAngle = data.getDoubleExtra("OffsetAngle", 0);
            item.offsetAngleType = data.getIntExtra("OffsetAngleType", 0);
            item.centerType = data.getIntExtra("CenterType", 0);
            item.startPoint.coord.setDx(data.getDoubleExtra("StartNorth", 0));
            item.startPoint.coord.setDy(data.getDoubleExtra("StartEast", 0));
            item.startPoint.coord.setDh(data.getDoubleExtra("StartHeight", 0));
            item.endPoint.coord.setDx(data.getDoubleExtra("EndNorth", 0));
            item.endPoint.coord.setDy(data.getDoubleExtra("EndEast", 0));
            item.endPoint.coord.setDh(data.getDoubleExtra("EndHeight", 0));
            item.refMode = data.getIntExtra("RefMode", 0);
            item.refAzimuth = data.getDoubleExtra("RefAzimuth", 0);
            item.refPoint.coord.setDx(data.getDoubleExtra("RefNorth", 0));
            item.refPoint.coord.setDy(data.getDoubleExtra("RefEast", 0));
            item.refPoint.coord.setDh(data.getDoubleExtra("RefHeight", 0));
            item.startMileage = data.getDoubleExtra("StartMileage", 0);
            item.totalLength = data.getDoubleExtra("TotalLength", 0);

            // The request code decides the type and subtype, and whether to add or replace. For
            // example, request 7 stores type 2, subType 1 over the selected row. Updates use the
            // selection at the time the result arrives, so the selection must not change while an
            // editor is open. An unknown code builds the item but stores nothing.
            switch (requestCode) {
                case 1:
                    item.type = 1;
                    CurveLibraryManager.getInstance().addItem(item);
                    break;
                case 2:
                    item.type = 2;
                    item.subType = 0;
                    CurveLibraryManager.getInstance().addItem(item);
                    break;
                case 3:
                    item.type = 2;
                    item.subType = 1;
                    CurveLibraryManager.getInstance().addItem(item);
                    break;
                case 4:
                    item.type = 3;
                    CurveLibraryManager.getInstance().addItem(item);
                    break;
                case 5:
                    item.type = 1;
                    CurveLibraryManager.getInstance().updateItem(
                            getSelectedPosition(), item);
                    break;
                case 6:
                    item.type = 2;
                    item.subType = 0;
                    CurveLibraryManager.getInstance().updateItem(
                            getSelectedPosition(), item);
                    break;
                case 7:
                    item.type = 2;
                    item.subType = 1;
                    CurveLibraryManager.getInstance().updateItem(
                            getSelectedPosition(), item);
                    break;
                case 8:
                    item.type = 3;
                    CurveLibraryManager.getInstance().updateItem(
                            getSelectedPosition(), item);
                    break;
                case 9:
                    item.type = 2;
                    item.subType = 2;
                    CurveLibraryManager.getInstance().addItem(item);
                    break;
                case 10:
                    item.type = 2;
                    item.subType = 2;
                    CurveLibraryManager.getInstance().updateItem(
                            getSelectedPosition(), item);
                    break;
            }
            refreshList();
        } else if (resultCode == 2) {
            // Result code 2 from the file picker carries the chosen path in "RootPath". A missing
            // path leaves the library unchanged.
            if (requestCode == 0) {
                String strDirPath = data.getStringExtra("RootPath");
                if (strDirPath == null)
                    return;
                CurveLibraryManager.getInstance().importFile(strDirPath);
                refreshList();
            }
        } else if (resultCode == 30) {
            if (requestCode == 0) {
                int makeType = data.getIntExtra("MakeType", 0);
                double mileageInterval = data.getDoubleExtra(
                        "StakeInterval", 0);
                // The make type and interval are set before loadCurve, so they are in place when
                // the curve is loaded into the controller. If the load fails, the method returns
                // and this activity stays open.
                StakeoutRoadController.getInstance().SetMakeType(eMakeType.swigToEnum(makeType));
                StakeoutRoadController.getInstance().SetMileageInterval(mileageInterval);
                CurveItem item = CurveLibraryManager.getInstance().getItem(
                        getSelectedPosition());
                if (!StakeoutRoadController.getInstance().loadCurve(item))
                    return;
                // With no "CurveLibraryFlag" extra, the app goes straight to the survey screen in
                // curve-stakeout mode. Otherwise the settings intent is returned with result 20,
                // which CurveStakeoutListActivity treats as a request to refresh its node list.
                if (libraryFlag == -1) {
                    Intent intent = new Intent(this, MainSurveyActivity.class);
                    intent.putExtra("SurveyWordModeId",
                            WorkMode.WORK_MODE_STAKEOUT_CURVE.getValue());
                    startActivity(intent);
                    finish();
                } else {
                    setResult(20, data);
                    finish();
                }
            }
        }
    }
}
