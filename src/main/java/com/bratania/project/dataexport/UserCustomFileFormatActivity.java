/*
 * Edits one user-defined field format (name, separator, file extension, angle format, header flag
 * and an ordered list of fields) and returns it as ExportFormatSettings. The available fields come
 * from the import or export format manager, depending on importMode. The chosen fields build up in
 * selectIndexes. refreshPreview redraws the sample text and the list of fields not yet chosen, and
 * dispayIndexes maps each list row back to allItems. Add appends the highlighted candidate and
 * Delete drops the last chosen field. OK checks the input and sets result code 10 with the
 * settings, plus the edit position when an existing format was passed in.
 */
package com.bratania.project.dataexport;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.export.ExportFormatSettings;
import com.bratania.survey.HighlightTextAdapter;

import java.util.ArrayList;

public class UserCustomFileFormatActivity extends GeoBaseActivity
        implements View.OnClickListener {
    /**
     * All fields that can be chosen; filled in setupViews from the import or export manager.
     */
    private ArrayList<ExportField> allItems = null;
    /**
     * Chosen fields in output order; the same objects as in allItems, because refreshPreview
     * matches them by reference.
     */
    private ArrayList<ExportField> selectIndexes = new ArrayList<ExportField>();
    private ArrayList displayNames = new ArrayList<String>(); //界面上待选指标列表
    /**
     * Parallel to displayNames: the entry at row r is the allItems index of the field shown in
     * that row.
     */
    private ArrayList<Integer> dispayIndexes = new ArrayList<Integer>();//界面上待选指标列表
    /**
     * Position passed in by the caller for an edited format; it defaults to 0 when the extra is
     * missing and is returned only when isEdit is true.
     */
    private int editPos;

    HighlightTextAdapter adapter;

    private boolean isEdit;

    /**
     * Set from the "ImportFormat" intent extra; it selects the import field list and hides the
     * file header option.
     */
    boolean importMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_define_format_item);
        importMode = getIntent().getBooleanExtra("ImportFormat", false);
        setupViews();
    }

    private void setupViews() {
        if (importMode) {
            allItems = ImportFormatManager.getInstance().getImportFieldList();
            setVisibilityById(R.id.linearLayout_FileHeader, View.GONE);
        } else {
            allItems = ExportFormatManager.getInstance().getExportFields();
        }

        ListView lvNone = (ListView) findViewById(R.id.listView_DataList);
        adapter = new HighlightTextAdapter(this, displayNames, R.layout.listview1item,
                R.id.l_text);
        lvNone.setAdapter(adapter);

        lvNone.setOnItemClickListener(new FieldItemClickListener(this));

        // The stored angleFormat is the spinner value, not the row index, so the last row stores
        // 5.
        GeoDropDownSpinner angle_spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_angle_format);
        angle_spinner.addItem(getString(R.string.radio_angle_format_dd_mmssss), 0);
        angle_spinner.addItem(getString(R.string.radio_angle_format_dd_mm_ssss), 1);
        angle_spinner.addItem(getString(R.string.radio_angle_format_dd_mm_ssss_), 2);
        angle_spinner.addItem(getString(R.string.radio_angle_format_dd_dddddd), 3);
        angle_spinner.addItem(getString(R.string.radio_angle_format_radian), 5);
        angle_spinner.selectByValue(0);

        GeoDropDownSpinner fileHeader_spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_file_header);
        // 需要写程序根据不同的格式选择增加不同的选项
        fileHeader_spinner.addItem(getResources().getString(R.string.button_yes));
        fileHeader_spinner.addItem(getResources().getString(R.string.button_no));
        fileHeader_spinner.selectByValue(0);

        ExportFormatSettings exportFormatSettings = (ExportFormatSettings) getIntent().getSerializableExtra(ExtraKeys.EXTRA_FORMAT_SETTINGS);
        GeoEditDropdownSpinner geo_spinner_extension = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_extension);
        // 需要写程序根据不同的格式选择增加不同的选项
        geo_spinner_extension.addItem("dat");
        geo_spinner_extension.addItem("csv");
        geo_spinner_extension.addItem("txt");
        // A selection here would use up the swallowed first selection event, and the one at layout
        // would then copy item 0 over an edited format's stored text.
        if (exportFormatSettings == null)
            geo_spinner_extension.selectByValue(0);

        GeoEditDropdownSpinner geo_spinner_splitor = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_splitor);
        // 需要写程序根据不同的格式选择增加不同的选项
        geo_spinner_splitor.addItem(",");
        geo_spinner_splitor.addItem("@");
        geo_spinner_splitor.addItem("Space"); // = 由空隙分开，即“ ”
        geo_spinner_splitor.setSelectListener(new FormatInputListener(this));
        if (exportFormatSettings == null)
            geo_spinner_splitor.selectByValue(0);
        // Starts empty for a new format; edit mode replaces it below with the stored fields.
        selectIndexes = new ArrayList();

        setClickListenerById(R.id.button_OK, this);
        setClickListenerById(R.id.button_Delete, this);
        setClickListenerById(R.id.button_Add, this);
        setClickListenerById(R.id.button_Back, this);

        isEdit = false;
        if(exportFormatSettings != null){
            String separator = exportFormatSettings.separator;
            // A stored single-space separator is shown as the "Space" entry, the reverse of the
            // mapping used when reading the spinner.
            if(separator.equals(" ")){
                separator = "Space";
            }

            setTextById(R.id.editText_Name, exportFormatSettings.name);
            geo_spinner_splitor.setText(separator);
            geo_spinner_extension.setText(exportFormatSettings.extension);
            angle_spinner.selectByValue(exportFormatSettings.angleFormat);
            fileHeader_spinner.selectByValue(exportFormatSettings.writeHeader ? 0 : 1);
            editPos = getIntent().getIntExtra(ExtraKeys.EXTRA_EDIT_POSITION,0);
            isEdit = true;
            selectIndexes = exportFormatSettings.getFields();
        }
        // The candidate list is filled before row 0 is highlighted, so the first field not yet
        // chosen starts out selected.
        refreshPreview();
        adapter.setSelectedPosition(0);
    }

    /**
     * Joins the chosen fields' codes with commas, whatever separator is chosen; the result is
     * empty when there are no fields or the list is null. Example: fields with codes "N" and "E"
     * give "N,E".
     */
    private String getSelectedIndexes() {
        if (selectIndexes == null) {
            return "";
        }

        String index = "";
        for (int i = 0; i < selectIndexes.size(); i++) {
            if (i != 0) {
                index = index + ",";
            }
            index = index + selectIndexes.get(i).getCode();
        }

        return index;
    }

    /**
     * Rebuilds the sample line from the current separator and chosen fields, then lists every
     * field of allItems not yet chosen, in allItems order.
     */
    final void refreshPreview() {
        GeoEditDropdownSpinner geo_spinner_splitor = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_splitor);
        String splitor = geo_spinner_splitor.getText();
        // A "Space" entry or blank text both mean a single space, which is the same rule
        // saveAndReturn uses.
        if (splitor.equals("Space") || splitor.isEmpty()){
            splitor = " ";
        }
        if(splitor.isEmpty()){
            return;
        }

        ExportFormatSettings item = new ExportFormatSettings();
        item.separator = splitor;

        item.definition = getSelectedIndexes();

        // The sample text comes from a temporary settings object holding only the separator and
        // definition.
        String sampleData = item.getDescription();
        setTextById(R.id.textView_Format_Descr_Display, sampleData);

        //--Update Canditate Fields List--//
        displayNames.clear();
        dispayIndexes.clear();
        // Example: allItems [P, N, E] with N chosen gives displayNames [P, E] and dispayIndexes
        // [0, 2]. The check is by object identity, so a distinct but equal field object would
        // still be listed.
        for (int i = 0; i < allItems.size(); i++) {
            ExportField fi = allItems.get(i);
            boolean isIsExist = false;
            for (int j = 0; j < selectIndexes.size(); j++) {
                if(selectIndexes.get(j) == fi) {
                    isIsExist = true;
                    break;
                }
            }

            if(!isIsExist){
                displayNames.add(fi.toString());
                dispayIndexes.add(i);
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
        if (R.id.button_Add == v.getId()) {
            // Adding needs a highlighted row. The row is turned into an allItems index through
            // dispayIndexes: row 1 in the example above maps to index 2, which is E.
            int pos = adapter.getSelectedPosition();
            if(pos < 0){
                return;
            }

            int idx = dispayIndexes.get(pos);
            ExportField fi = allItems.get(idx);
            selectIndexes.add(fi);

            refreshPreview();
        }else if (R.id.button_Delete == v.getId()) {
            // Delete only removes the most recently added field and does nothing when none is
            // chosen.
            if (selectIndexes.size() > 0) {
                selectIndexes.remove(selectIndexes.size()-1);
                refreshPreview();
            }
        } else if (R.id.button_OK == v.getId()) {
            // At least one field and a non-empty name are required before anything is returned.
            if (selectIndexes.size() <= 0) {
                showToastResourceWithGravity(R.string.project_file_export_format_define_no_fields, Gravity.CENTER);
                return;
            }

            if (getTextById(R.id.editText_Name).isEmpty()) {
                showToastResourceWithGravity(R.string.toast_input_name, Gravity.CENTER);
                return;
            }

            // The result has to be set before finish so the calling activity receives it.
            saveAndReturn();

            finish();
        } else if (R.id.button_Back == v.getId()) {
            finish();
        }
    }

    private void saveAndReturn() {
        GeoDropDownSpinner angle_spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_angle_format);
        GeoDropDownSpinner fileHeader_spinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_file_header);
        GeoEditDropdownSpinner geo_spinner_extension = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_extension);
        GeoEditDropdownSpinner geo_spinner_splitor = (GeoEditDropdownSpinner) findViewById(R.id.geo_spinner_splitor);

        // The separator is read again from the spinner text instead of being taken from the
        // preview, so any text typed there is saved.
        String splitor = geo_spinner_splitor.getText();
        if (splitor.equals("Space") || splitor.isEmpty()){
            splitor = " ";
        }

        ExportFormatSettings item = new ExportFormatSettings();
        item.name = getTextById(R.id.editText_Name);
        // The extension is stored exactly as typed or picked, without a leading dot.
        item.extension = geo_spinner_extension.getText();
        item.separator = splitor;
        item.definition = getSelectedIndexes();
        item.angleFormat = angle_spinner.getSelectedValue();
        item.writeHeader = (fileHeader_spinner.getSelectedValue()==0);

        Intent intent = new Intent(UserCustomFileFormatActivity.this, mcProjectFileExportActivity.class);
        Bundle bundle = new Bundle();
        // The settings travel as a Serializable extra under EXTRA_RESULT_SETTINGS, and the intent
        // only carries data back through setResult.
        bundle.putSerializable(ExtraKeys.EXTRA_RESULT_SETTINGS, item);
        intent.putExtras(bundle);

        // The position is added only when an existing format was being edited, so a new format's
        // result has no EXTRA_EDIT_POSITION.
        if (isEdit) {
            intent.putExtra(ExtraKeys.EXTRA_EDIT_POSITION, editPos);
        }

        setResult(10, intent);
    }
}
