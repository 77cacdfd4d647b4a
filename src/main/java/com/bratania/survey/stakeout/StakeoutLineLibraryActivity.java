/*
 * Lists the lines of one stakeout line library. From that list the user can add, edit, delete,
 * import, export and configure lines, then hand the chosen line to a settings or survey screen.
 * onCreate picks the library once from the LineLibraryFlag extra, and every list callback, button
 * and result handler reads or changes that same shared object. Actions that need another screen
 * start it with a request code: 0 line settings, 1 add, 2 edit, 3 geology settings or an import, 4
 * export, 5 parallel lines. onActivityResult dispatches on result code first, then request code.
 * Every exit goes through finish, which resets the library file.
 */
package com.bratania.survey.stakeout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.tagPolylineItem;
import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.TemplateSelectDialog;
import com.bratania.base.TemplateSelectListener;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.AppContext;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;
import com.bratania.survey.electric.ElectricLineStakeout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class StakeoutLineLibraryActivity extends CommonListActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, TemplateSelectListener {

    /**
     * Root of the options dialog built by initViews; it is replaced each time that dialog is
     * built.
     */
    private View dialogView;
    CheckBox startMileCheckBox;

    /**
     * Content of the import dialog. The spinner's onItemSelected looks up the start-mileage field
     * inside it, so showImportDialog must inflate it before any spinner event arrives.
     */
    View importView;
    Spinner typeSpinner;

    /**
     * Values 1, 2 and 3 pick the geology, existing-line and electric libraries; anything else
     * picks the line stakeout controller. -1 means the extra was absent, and then leaveStakeout
     * and openStakeoutSettings do not set the current index.
     */
    private int lineLibraryFlag  = -1;
    /**
     * When true, choosing a line finishes this screen without opening the survey screen, so only
     * the library's current index and node setup remain.
     */
    private boolean lineBooleanFlag = false;

    /**
     * The shared library that all list callbacks and actions use; it is null only until onCreate
     * assigns it.
     */
    StakeLineFileManager lineLibrary = null;

    /**
     * Point interval passed to importPoints when a .dat coordinate file is imported; this class's
     * own methods read it but never write it.
     */
    double interval = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The base-class layout fields are filled before super.onCreate runs, so any use of them
        // there sees these values.
        itemLayoutRes = R.layout.point_line_filetitle;
        layoutRes = R.layout.point_line_activity_main;

        super.onCreate(savedInstanceState);
        // A missing LineLibraryFlag yields -1, which falls through to the default line library
        // below.
        lineLibraryFlag = getIntent().getIntExtra("LineLibraryFlag", -1);
        lineBooleanFlag = getIntent().getBooleanExtra("LineBooleanFlag", false);

        if(lineLibraryFlag == 1) { // 面状地质线
            lineLibrary = GeologyLineStakeout.getInstance();
            setTextById(R.id.mheader_text_view, getString(R.string.GeologyLine_Stakeout));
        } else if(lineLibraryFlag == 2) {  // 既有线
            lineLibrary = ExistingLineStakeout.getInstance();
            setTextById(R.id.mheader_text_view, getString(R.string.ExistingLine_Stakeout));
        } else if(lineLibraryFlag == 3) {  // 电力线
            lineLibrary = ElectricLineStakeout.getInstance();
            setTextById(R.id.mheader_text_view,
                    getString(R.string.string_function_electric_survey));
        } else {  // 线路测设
            lineLibrary = LineStakeoutController.getInstance();
            setTextById(R.id.mheader_text_view, getString(R.string.tool_data_input_line_lib));
        }

        bindButtons();
    }

    private void bindButtons() {
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);
        findViewById(R.id.button6).setOnClickListener(this);
        findViewById(R.id.button7).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.button8).setOnClickListener(this);
    }


    @Override
    protected ArrayList<TextView> loadItems(View view) {
        // The order of these five views must match the order of the strings from loadChildren:
        // index, name, start mileage, length, azimuth.
        ArrayList<TextView> views = new ArrayList<TextView>();
        views.add(view.findViewById(R.id.line_number));
        views.add(view.findViewById(R.id.line_name));
        views.add(view.findViewById(R.id.startmile));
        views.add(view.findViewById(R.id.miles));
        views.add(view.findViewById(R.id.fangwei));
        return views;
    }

    @Override
    protected int getCount() {
        // Guards calls that arrive before onCreate has picked a library.
        if (lineLibrary == null) {
            return 0;
        }
        return lineLibrary.GetPolylineCount();
    }


    @Override
    protected ArrayList<String> loadChildren(int position) {
        tagPolylineItem item = new tagPolylineItem();
        lineLibrary.GetPolylineItem(position, item);

        ArrayList<String> strings = new ArrayList<String>();
        // The first column is the zero-based list position, not an id stored in the item.
        strings.add("" + position);
        strings.add(item.getName());
        strings.add(AppContext.getInstance().getMileageFormatter().format(NumberParser.toDisplayUnit(item.getMileage())));
        // Length is converted to display units and shown with three decimals in the Chinese
        // locale, which uses a dot separator; for example 12.34567 becomes 12.346.
        strings.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(item.getLength())));
        strings.add(AngleConverter.formatAngle(item.getAzimuth(), 2, 4));
        return strings;
    }


    @Override
    protected void refreshData() {
        // Clears every line in the library file, not just the visible list, before redrawing.
        lineLibrary.ClearFile();
        refreshList();
    }


    @Override
    protected void deleteItem(int position) {
        // Deletes by list position, so each later line moves up one position after refreshList.
        lineLibrary.DeletePolylineItem(position);
        refreshList();
    }



    /**
     * Builds the options dialog but leaves showing it to the caller. The check box starts from the
     * library's enabled flag; applying or discarding it is left to the two button listeners.
     */
    public AlertDialog.Builder initViews() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.point_line_option, null);

        startMileCheckBox = (CheckBox) dialogView.findViewById(R.id.checkBox_startmile);
        startMileCheckBox.setChecked(lineLibrary.isEnabled());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.button_option)
                .setView(dialogView)
                .setPositiveButton(R.string.button_ok, new ApplyCheckedClickListener(this))
                .setNegativeButton(R.string.button_cancel, new DismissClickListener(this));
        return builder;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button1:
                addLine();
                break;
            case R.id.button2:
                editSelectedLine();
                break;
            case R.id.button3:
                confirmDelete();
                break;
            case R.id.button4:
                initViews().show();
                break;
            case R.id.button5:
                openStakeoutSettings();
                break;
            // Back and button8 both leave through leaveStakeout, which clears the current index
            // before finishing.
            case R.id.btn_back:
            case R.id.button8:
                leaveStakeout();
                break;
            case R.id.button6:
                showImportDialog();
                break;
            case R.id.button7:
                openFileSelector();
                break;
        }
    }

    private void openFileSelector() {
        // Lets the user pick or type an .SL file name under the project export directory. The
        // result returns with request code 4, and onActivityResult passes the path to exportFile.
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> fileFormatList = new ArrayList<>();
        fileFormatList.add("*.SL");
        intent.putExtra("InputNameEnable", true);
        intent.putExtra("RootPath", ProjectManager.getInstance().getAppExportDir());
        intent.putStringArrayListExtra("FileFormatList", fileFormatList);
        startActivityForResult(intent, 4);
    }

    private void openStakeoutSettings() {
        // A selection is required because both the current index and the item data come from the
        // selected position.
        if (getSelectedPosition() == -1) {
            showToastResource(R.string.toast_stake_line_select_null);
            return;
        }
        // With flag -1 the index is left unchanged, and because no case below matches -1, nothing
        // further happens.
        if(lineLibraryFlag >= 0) {
            lineLibrary.setCurrentIndex(getSelectedPosition());
        }

        // Open the stakeout settings or the survey screen for the selected line.
        switch(lineLibraryFlag) {
            case 0:
                tagPolylineItem item = new tagPolylineItem();
                lineLibrary.GetPolylineItem(getSelectedPosition(), item);
                Intent intent = new Intent();
                intent.setClass(StakeoutLineLibraryActivity.this, LineStakeoutSettingActivity.class);
                intent.putExtra("StakeMilage", item.getMileage());
                intent.putExtra("MinMilage", item.getMileage());
                // The allowed range runs from the line's start mileage to start plus length;
                // mileage 500 and length 120 give 500 to 620. The settings screen answers through
                // onActivityResult with result code 30 and request code 0.
                intent.putExtra("MaxMilage", item.getMileage() + (item.getLength()));
                intent.setClass(StakeoutLineLibraryActivity.this, LineStakeoutSettingActivity.class);
                startActivityForResult(intent, 0);
                break;
            case 1:
                tagPolylineItem item2 = new tagPolylineItem();
                lineLibrary.GetPolylineItem(getSelectedPosition(), item2);
                Intent intent2 = new Intent();
                intent2.setClass(StakeoutLineLibraryActivity.this, GeologyStakeoutSettingActivity.class);
                intent2.putExtra("StakeMilage", item2.getMileage());
                intent2.putExtra("MinMilage", item2.getMileage());
                intent2.putExtra("MaxMilage", item2.getMileage() + (item2.getLength()));
                // Request code 3 is shared with imports; onActivityResult tells the two apart by
                // result code 30 versus 2.
                startActivityForResult(intent2, 3);
                break;
            case 2:
                // Existing and electric lines need no settings. The current index set above is
                // enough, and the survey screen opens directly unless lineBooleanFlag is set; this
                // screen finishes either way.
                if (!lineBooleanFlag) {
                    Intent intent3 = new Intent(StakeoutLineLibraryActivity.this, MainSurveyActivity.class);
                    intent3.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue());
                    startActivity(intent3);
                }
                finish();
                break;
            case 3:
                if (!lineBooleanFlag) {
                    Intent intent4 = new Intent(StakeoutLineLibraryActivity.this, MainSurveyActivity.class);
                    intent4.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_SURVEY.getValue());
                    startActivity(intent4);
                }
                finish();
                break;
        }
    }

    private void showImportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The import view is kept in a field because the spinner listener later enables or
        // disables its mileage field.
        importView = LayoutInflater.from(this).inflate(R.layout.line_import_data, null);
        typeSpinner = (Spinner) importView.findViewById(R.id.spinner_type);
        String[] strings = {getString(R.string.spinner_item_line_import_library_file),
                getString(R.string.spinner_item_line_import_coordinate_file)};
        LibraryItemAdapter itemAdapter = new LibraryItemAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, strings);
        typeSpinner.setAdapter(itemAdapter);
        // Item 0 is the default; the listener set next enables the mileage field only for item 1.
        typeSpinner.setSelection(0);
        typeSpinner.setOnItemSelectedListener(this);

        EditText editText = (EditText) importView.findViewById(R.id.editText1);

        tagPolylineItem polylineItem = new tagPolylineItem();
        lineLibrary.GetPolylineItem(lineLibrary.GetPolylineCount()-1, polylineItem);
        // The default start mileage is where the last line ends, mileage plus length. For example,
        // 1000 and 250.5 give 1250.5, which is then converted to display units and shown with
        // three decimals.
        editText.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(polylineItem.getMileage() + polylineItem.getLength())));

        builder.setIcon(R.drawable.menu_icon_3_pressed);
        builder.setTitle(R.string.button_import);
        builder.setView(importView);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new FileChooseClickListener(this));
        builder.setNegativeButton(R.string.button_cancel, new ConfirmLibraryClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected void setDialogShowing(boolean shown, DialogInterface dialog) {
        try {
            // Writes the private mShowing flag declared on the dialog's superclass through
            // reflection. Any failure, such as the field not existing, is only printed, and the
            // flag stays as it was.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, shown);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addLine() {
        // Geology libraries first ask whether to add a straight line or parallel lines. The answer
        // comes back through onItemSelected with request id 1 and tag 0 or 1.
        if(lineLibraryFlag == 1) {
            ArrayList<String> lineTypes = new ArrayList<String>();
            lineTypes.add(getString(R.string.string_straight_line));
            lineTypes.add(getString(R.string.ParallelLine));

            TemplateSelectDialog libraryDialog = TemplateSelectDialog.newInstance(
                        LicenseManager.getLocalizedString(R.string.string_data_type), lineTypes, 1);

            libraryDialog.setListener(this);
            libraryDialog.show(getFragmentManager(), "Dialog");
        } else {
            Intent intent = new Intent();
            intent.setClass(this, EditLineItemActivity.class);
            intent.putExtra("EditMode", false);


            // For electric lines that already have items, the new line's start is preset to the
            // last line's end point, so consecutive lines join.
            if (lineLibraryFlag == 3
                    && lineLibrary.GetPolylineCount() > 0) {
                intent.putExtra("StartPoint", true);
                tagPolylineItem item = new tagPolylineItem();
                lineLibrary.GetPolylineItem(lineLibrary.GetPolylineCount()-1, item);
                intent.putExtra("PolylineStartName", item.getEndName());
                intent.putExtra("PolylineStartNorth", item.getEndNorth());
                intent.putExtra("PolylineStartEast", item.getEndEast());
                intent.putExtra("PolylineStartHeight", item.getEndHeight());
            }
            // The result comes back with request code 1; result code 10 appends the returned item.
            startActivityForResult(intent, 1);
        }
    }

    private void editSelectedLine() {
        // Edit one line from the line library.
        int selectedItemPosition = getSelectedPosition();
        if (selectedItemPosition == -1) {
            Toast.makeText(this, R.string.toast_please_select_line, Toast.LENGTH_SHORT).show();
        } else {
            tagPolylineItem item = new tagPolylineItem();
            lineLibrary.GetPolylineItem(selectedItemPosition, item);

            // Every field of the selected item is sent to the editor. With request code 2, the
            // edited item replaces the one at the selected position, so the selection must not
            // change while the editor is open.
            Intent intent = new Intent();
            intent.setClass(this, EditLineItemActivity.class);
            intent.putExtra("EditMode", true);
            intent.putExtra("PolylineName", item.getName());
            intent.putExtra("PolylineAzimuth", item.getAzimuth());
            intent.putExtra("PolylineLength", item.getLength());
            intent.putExtra("PolylineMileage", item.getMileage());
            intent.putExtra("PolylineStartName", item.getStartName());
            intent.putExtra("PolylineStartNorth", item.getStartNorth());
            intent.putExtra("PolylineStartEast", item.getStartEast());
            intent.putExtra("PolylineStartHeight", item.getStartHeight());
            intent.putExtra("PolylineEndName", item.getEndName());
            intent.putExtra("PolylineEndNorth", item.getEndNorth());
            intent.putExtra("PolylineEndEast", item.getEndEast());
            intent.putExtra("PolylineEndHeight", item.getEndHeight());
            startActivityForResult(intent, 2);
        }
    }


    private void leaveStakeout() {
        // Clears the library's current index so no line stays chosen after leaving; this is
        // skipped for flag -1.
        if(lineLibraryFlag != -1) {
            lineLibrary.setCurrentIndex(-1);
        }
        finish();
    }

    @Override
    public void finish() {
    	// Every exit, including one after starting the survey screen, resets the library file and
    	// reports RESULT_CANCELED to the caller.
    	lineLibrary.resetFile();
        setResult(RESULT_CANCELED);
    	super.finish();
    }

    private void importPolylines(StakeLineFileManager fileManager) {
        // Appends each item from the temporary manager to the end of the shared library, in order,
        // and keeps the existing lines. Unlike add and edit, no mileage recalculation is done
        // here.
        for (int i = 0; i < fileManager.GetPolylineCount(); i++) {
            tagPolylineItem item = new tagPolylineItem();
            fileManager.GetPolylineItem(i, item);
            lineLibrary.AddPolylineItem(item);
        }
        showToastResourceWithGravity(R.string.toast_input_line_success, Gravity.CENTER);
        refreshList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry no intent are ignored entirely.
        if(data == null) {
            return;
        }

        // Result code 10 carries a complete line from EditLineItemActivity; any missing numeric
        // extra becomes 0.
        if (resultCode == 10) {
            tagPolylineItem item = new tagPolylineItem();
            item.setName(data.getStringExtra("PolylineName"));
            item.setAzimuth(data.getDoubleExtra("PolylineAzimuth", 0));
            item.setLength(data.getDoubleExtra("PolylineLength", 0));
            item.setMileage(data.getDoubleExtra("PolylineMileage", 0));
            item.setStartName(data.getStringExtra("PolylineStartName"));
            item.setStartNorth(data.getDoubleExtra("PolylineStartNorth", 0));
            item.setStartEast(data.getDoubleExtra("PolylineStartEast", 0));
            item.setStartHeight(data.getDoubleExtra("PolylineStartHeight", 0));
            item.setEndName(data.getStringExtra("PolylineEndName"));
            item.setEndNorth(data.getDoubleExtra("PolylineEndNorth", 0));
            item.setEndEast(data.getDoubleExtra("PolylineEndEast", 0));
            item.setEndHeight(data.getDoubleExtra("PolylineEndHeight", 0));
            if (requestCode == 1) {
                lineLibrary.AddPolylineItem(item);
                // Recalculating after an add or a replace keeps the stored mileages in step with
                // the changed line list.
                lineLibrary.recalculateMileage();
                refreshList();
            } else if (requestCode == 2) {
                lineLibrary.SetPolylineItem(getSelectedPosition(), item);
                lineLibrary.recalculateMileage();
                refreshList();
            }

        } else if (resultCode == 2) {
            // Result code 2 returns a file path: request 3 imports from it, and request 4 exports
            // the library to it.
            if (requestCode == 3) {
                String rootPath = data.getStringExtra("RootPath");
                if(rootPath == null) {
                    return;
                }

                StakeLineFileManager fileManager = new StakeLineFileManager();

                // The extension test accepts only the exact spellings listed, so a name ending in
                // Sl or Dat matches neither branch and imports nothing.
                if(rootPath.endsWith("SL") || rootPath.endsWith("sl")) {
                    // The temporary manager takes its enabled flag from the line stakeout
                    // controller, whichever library this screen shows.
                    fileManager.setEnabled(LineStakeoutController.getInstance().isEnabled());
                    if (fileManager.importFile(rootPath)) {
                        importPolylines(fileManager);
                    }
                } else if(rootPath.endsWith("dat") || rootPath.endsWith("DAT")) {
                    // Coordinate .dat files are turned into lines using the interval field.
                    if (fileManager.importPoints(rootPath, interval)) {
                        importPolylines(fileManager);
                    }
                }
            } else if (requestCode == 4) {
                String rootPath = data.getStringExtra("RootPath");
                if (rootPath == null) {
                    return;
                }

                if (lineLibrary.exportFile(rootPath)) {
                    showToastResourceWithGravity(R.string.toast_export_line_success, Gravity.CENTER);
                }
            }
        } else if(resultCode == 30) {
            // Result code 30 comes from a settings screen: request 0 from the line settings,
            // request 3 from the geology settings.
            if(requestCode == 0) {
                // LineStakeout
                boolean bNodes = data.getBooleanExtra("StakePoint", false);
                double stakeMileage = data.getDoubleExtra("StakeMileage", 0);
                int nStakeType = data.getIntExtra("MakeType", 0);
                double dbStakeInterval = data.getDoubleExtra("StakeInterval", 0);

                // Make type and interval are set before buildNodes, and insertNodeAt runs after
                // it, so the chosen stake mileage goes into the node list just built.
                LineStakeoutController.getInstance().setUseNodes(bNodes);
                if(bNodes) {
                    LineStakeoutController.getInstance().setMakeType(eMakeType.swigToEnum(nStakeType));
                    LineStakeoutController.getInstance().setMakeInterval(dbStakeInterval);
                    LineStakeoutController.getInstance().buildNodes();
                    LineStakeoutController.getInstance().insertNodeAt(stakeMileage);
                }
                if (!lineBooleanFlag) {
                    Intent intent = new Intent(StakeoutLineLibraryActivity.this, MainSurveyActivity.class);
                    intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_LINE.getValue());
                    startActivity(intent);
                }
                finish();
            } else if(requestCode == 3) {
                // StakeNodeStakeout
                double stakeMileage = data.getDoubleExtra("StakeMileage", 0);
                int nStakeType = data.getIntExtra("MakeType", 0);
                double dbStakeInterval = data.getDoubleExtra("StakeInterval", 0);

                // Geology lines use the same order: interval and make type first, then
                // generateNodes, then insertion of the chosen mileage.
                StakeNodeStakeout.getInstance().setInterval(dbStakeInterval);
                StakeNodeStakeout.getInstance().setMakeType(eMakeType.swigToEnum(nStakeType));
                StakeNodeStakeout.getInstance().generateNodes();
                StakeNodeStakeout.getInstance().insertNodeAt(stakeMileage);

                if (!lineBooleanFlag) {
                    Intent intent = new Intent(StakeoutLineLibraryActivity.this, MainSurveyActivity.class);
                    intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE.getValue());
                    startActivity(intent);
                }
                finish();
            }
        } else if(resultCode == 20) {
            // Result code 20 with request 5 returns parallel-line settings for the line selected
            // before AddParallelLineActivity opened.
            if(requestCode == 5) {
                tagPolylineItem lineItem = new tagPolylineItem();
                lineLibrary.GetPolylineItem(getSelectedPosition(), lineItem);

                // This local shadows the interval field, so the import interval is not changed
                // here.
                double interval = data.getDoubleExtra("LineInterval", 0);

                // Missing counts default to 0 on each side.
                int rightCount = data.getIntExtra("LineRightNum", 0);
                int leftCount = data.getIntExtra("LineLeftNum", 0);

                GeologyLineStakeout.getInstance().generateParallelLines(lineItem, interval, rightCount, leftCount);
                refreshList();
            }
        }
    }

    @Override
    public void onItemSelected(int requestId, int tag, ArrayList checkedItems) {
        // Request id 1 is the line-type dialog opened by addLine for geology libraries. Tag 0 adds
        // a straight line with no preset start point; tag 1 adds parallel lines.
        if(requestId == 1) {
            if (tag == 0) {
                Intent intent = new Intent();
                intent.setClass(this, EditLineItemActivity.class);
                intent.putExtra("EditMode", false);
                startActivityForResult(intent, 1);
            } else if (tag == 1) {
                int selectedItemPosition = getSelectedPosition();
                // Parallel lines are built from the selected line when the result returns, so a
                // selection is required first.
                if (selectedItemPosition < 0) {
                    Toast.makeText(this, R.string.toast_please_select_line, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, AddParallelLineActivity.class);
                startActivityForResult(intent, 5);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The positions follow the order of the strings array in showImportDialog: 0 is the
        // library file and 1 the coordinate file.
        switch(position) {
            case 0:
                EditText editText1 = (EditText) importView.findViewById(R.id.editText1);
                editText1.setEnabled(false);
                break;
            case 1:
                EditText editText2 = (EditText) importView.findViewById(R.id.editText1);
                editText2.setEnabled(true);
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do.
    }

}
