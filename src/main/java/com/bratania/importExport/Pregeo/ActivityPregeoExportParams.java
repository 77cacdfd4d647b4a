/*
 * Shows a form for Pregeo export parameters, seeded from a JSON object in the launching intent and
 * sent back as JSON on success. onCreate decodes the params and loads the province list and the
 * project's base point ids and labels. It then calls initViews to build the widgets and fillFields
 * to copy the params into them; the lists must come first because the spinners are built from
 * them. collectParams checks the widgets and builds a new params object, and returnResult sends it
 * back together with the file extension. Changing the province spinner reloads the comune list
 * from ComuneDatabase.
 */
package com.bratania.importExport.Pregeo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.gson.GsonBuilder;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DatePicker_new;
import com.bratania.base.widget.SpinnerHelper;
import com.bratania.cube.R;
import com.bratania.cube.export.ProjectDatabase;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityPregeoExportParams
extends GeoBaseActivity
implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private DatePicker_new datePicker;
    private EditText_new protocolEdit;
    private EditText_new technicianEdit;
    private Spinner qualificationSpinner;
    private Spinner technicianProvinceSpinner;
    private Spinner provinceSpinner;
    private Spinner comuneSpinner;
    private EditText_new sheetEdit;
    private EditText_new mapsEdit;
    private EditText_new avgZEdit;
    private EditText_new avgXEdit;
    private Spinner linearPrecSpinner;
    private Spinner angularPrecSpinner;
    private Spinner updateTypeSpinner;
    private EditText_new noteEdit;
    private Spinner gnssBasesSpinner;
    private Button backButton;
    private Button cancelButton;
    private Button okButton;
    /**
     * Taken from the launching intent and put back unchanged into the result.
     */
    private String fileExtension = null;
    private ProjectDatabase database = null;
    /**
     * Holds the input params until collectParams succeeds, then the checked replacement that
     * returnResult serializes.
     */
    private PregeoExportParams params = null;
    /**
     * Province names from ProsigleCatalog, used by both province spinners.
     */
    private ArrayList provinces = null;
    /**
     * Base point ids from the project database; they follow the "none" choice in the GNSS base
     * spinner.
     */
    private ArrayList<String> baseIds = null;
    /**
     * Strings of the form "key|label"; they fill the GNSS base spinner after the ids.
     */
    private ArrayList<String> baseEntries = null;
    /**
     * Parallel arrays indexed by GNSS spinner position: the text shown and the key stored as
     * gnssBaseId. Both hold 1 + ids + entries items.
     */
    private String[] baseDisplayNames = null;
    private String[] baseKeys = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_pregeo_export_params);
        // These keys must match the ones returnResult writes, so the caller can read the result
        // the same way it sent the input.
        this.fileExtension = this.getIntent().getStringExtra("file_extension");
        String paramsJson = this.getIntent().getStringExtra("pregeo_params_json");
        this.params = new com.google.gson.Gson().fromJson(paramsJson, PregeoExportParams.class);
        this.provinces = ProsigleCatalog.getInstance().listKeys(this.getBaseContext());
        String dbFile = this.getIntent().getStringExtra("dbfile");
        this.database = new ProjectDatabase(this);
        // The database is opened from the "dbfile" path before its point lists are read.
        this.database.openDatabase(dbFile);
        // Both lists must be read before initViews, which sizes the GNSS base choices from them.
        this.baseIds = this.database.getPointIds();
        this.baseEntries = this.database.getPointLabels(this.baseIds, 500);
        this.initViews();
        this.fillFields();
    }

    private void initViews() {
        this.datePicker = (DatePicker_new)this.findViewById(R.id.view_DataPicker).findViewById(R.id.datePicker);
        this.protocolEdit = (EditText_new)this.findViewById(R.id.view_Protocol).findViewById(R.id.editText_Protocol);
        this.technicianEdit = (EditText_new)this.findViewById(R.id.view_Technician).findViewById(R.id.editText_Technician);
        // collectParams stores the selected text itself, so these strings are the saved
        // qualification values.
        this.qualificationSpinner = SpinnerHelper.createSpinnerFromArray(this, R.id.view_Qualification, R.id.geo_spinner_Qualification, new String[]{"ARCHITETTO", "DOTT. AGRONOMO O F.", "GEOMETRA", "INGEGNERE", "PERITO AGRARIO", "PERITO EDILE"}, null);
        this.technicianProvinceSpinner = (Spinner)this.findViewById(R.id.view_Province).findViewById(R.id.geo_spinner_Province);
        // The technician province spinner gets an adapter but no selection listener. Only
        // provinceSpinner is set up with this activity, so only it reaches onItemSelected.
        this.technicianProvinceSpinner.setAdapter(new ProvinceAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, this.provinces));
        this.provinceSpinner = SpinnerHelper.createSpinnerFromList(this, R.id.view_Province2, R.id.geo_spinner_Province2, this.provinces, this);
        this.comuneSpinner = (Spinner)this.findViewById(R.id.view_Comune).findViewById(R.id.geo_spinner_Comune);
        // Starts empty; fillFields replaces it with a ComuneListAdapter once the province is
        // known.
        ArrayList comuni = new ArrayList<>();
        this.comuneSpinner.setAdapter(new ComuneAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, comuni));
        this.sheetEdit = (EditText_new)this.findViewById(R.id.view_Sheet).findViewById(R.id.editText_Sheet);
        this.mapsEdit = (EditText_new)this.findViewById(R.id.view_Maps).findViewById(R.id.editText_Maps);
        this.avgZEdit = (EditText_new)this.findViewById(R.id.view_AvgZ).findViewById(R.id.editText_AvgZ);
        this.avgXEdit = (EditText_new)this.findViewById(R.id.view_AvgX).findViewById(R.id.editText_AvgX);
        // Positions 0 and 1 are the indexes that PregeoExportParams maps to 10 and 100 here, and
        // to 200 and 20 for the angular spinner.
        this.linearPrecSpinner = SpinnerHelper.createSpinnerFromArray(this, R.id.view_PrecL, R.id.geo_spinner_PrecL, new String[]{"10", "100"}, null);
        this.angularPrecSpinner = SpinnerHelper.createSpinnerFromArray(this, R.id.view_PrecA, R.id.geo_spinner_PrecA, new String[]{"200", "20"}, null);
        // collectParams keeps only the first two characters of each entry, and fillFields matches
        // on that same two-letter prefix.
        this.updateTypeSpinner = SpinnerHelper.createSpinnerFromArray(this, R.id.view_UpdType, R.id.geo_spinner_UpdType, new String[]{"FR - Tipo di Frazionamento", "MC - Tipo Mappale per Nuova Costruzione", "TM - Tipo Mappale per Variazione", "CM - Tipo Mappale per Conferma di Mappa", "SC - Tipo Mappale con Stralcio di Corte", "FM - Tipo Frazionamento con Mappale"}, null);
        this.noteEdit = (EditText_new)this.findViewById(R.id.view_Note).findViewById(R.id.editText_Note);
        int baseIdCount = this.baseIds.size();
        int baseEntryCount = this.baseEntries.size();
        // Example: 2 ids and 3 entries give firstEntryPosition 3 and choiceCount 6.
        int firstEntryPosition = baseIdCount + 1;
        int choiceCount = firstEntryPosition + baseEntryCount;
        this.baseDisplayNames = new String[choiceCount];
        this.baseKeys = new String[choiceCount];
        // Entry 0 means "no base merging"; then the base ids, then the "id|name" entries
        this.baseDisplayNames[0] = this.getString(R.string.pregeo_basemergemode_none);
        // Matches the empty gnssBaseId that collectParams writes for position 0.
        this.baseKeys[0] = "";
        for (int i = 0; i < baseIdCount; i++) {
            // An id serves both as the displayed text and as the key.
            this.baseDisplayNames[i + 1] = this.baseIds.get(i);
            this.baseKeys[i + 1] = this.baseIds.get(i);
        }
        for (int i = 0; i < baseEntryCount; i++) {
            // Each entry must contain a '|'. The part before it is the key and the next part is
            // the label. Without a '|', parts[1] throws.
            String[] parts = this.baseEntries.get(i).split("\\|");
            int position = firstEntryPosition + i;
            this.baseDisplayNames[position] = parts[1];
            this.baseKeys[position] = parts[0];
        }
        this.gnssBasesSpinner = SpinnerHelper.createSpinnerFromArray(this, R.id.view_GNSSBasesMerging, R.id.geo_spinner_GNSSBaseMergingMode, this.baseDisplayNames, null);
        // Back, Cancel and OK all go to onClick.
        this.backButton = (Button)this.findViewById(R.id._bar).findViewById(R.id.button_back);
        this.backButton.setOnClickListener(this);
        View view = this.findViewById(R.id.view_Buttons);
        this.cancelButton = (Button)view.findViewById(R.id.button_cancel);
        this.cancelButton.setOnClickListener(this);
        this.okButton = (Button)view.findViewById(R.id.button_ok);
        this.okButton.setOnClickListener(this);
    }

    private void fillFields() {
        int offset;
        // The params hold a Calendar-style month (0 to 11), while the picker takes 1 to 12;
        // collectParams subtracts the 1 again.
        this.datePicker.setDate(this.params.year, this.params.month + 1, this.params.day);
        this.protocolEdit.setText(String.valueOf(this.params.protocolNumber));
        this.technicianEdit.setText(this.params.technicianName);
        // Each text spinner falls back to its first item when the saved text is not in its list.
        if (SpinnerHelper.selectByText(this.qualificationSpinner, this.params.qualification) < 0) {
            SpinnerHelper.selectPosition(this.qualificationSpinner, 0);
        }
        if (SpinnerHelper.selectByText(this.technicianProvinceSpinner, this.params.technicianProvince) < 0) {
            SpinnerHelper.selectPosition(this.technicianProvinceSpinner, 0);
        }
        if (SpinnerHelper.selectByText(this.provinceSpinner, this.params.province) < 0) {
            SpinnerHelper.selectPosition(this.provinceSpinner, 0);
        }
        // The comune list is loaded for the province selected above.
        String province = SpinnerHelper.getSelectedText(this.provinceSpinner);
        // The selected text is used rather than params.province, so after a fallback to position 0
        // the comune list still matches the province that is shown.
        ArrayList comuni = ComuneDatabase.getInstance().getComuni(this.getBaseContext(), province, false);
        // Replaces the empty adapter from initViews; onItemSelected later refills whichever
        // adapter is set at that time.
        this.comuneSpinner.setAdapter(new ComuneListAdapter(this, this, android.R.layout.simple_spinner_dropdown_item, comuni));
        if (SpinnerHelper.selectByText(this.comuneSpinner, this.params.comune) < 0) {
            SpinnerHelper.selectPosition(this.comuneSpinner, 0);
        }
        this.sheetEdit.setText(this.params.sheetNumber);
        this.mapsEdit.setText(this.params.mapIds);
        this.avgZEdit.setText(StringFormatter.formatLocale(Locale.ENGLISH, "%.0f", Double.valueOf(this.params.avgZ)));
        this.avgXEdit.setText(StringFormatter.formatLocale(Locale.ENGLISH, "%.0f", Double.valueOf(this.params.avgX)));
        // Stored precision values become spinner positions through the index getters of the
        // params.
        if (!SpinnerHelper.selectById(this.linearPrecSpinner, this.params.getLinearPrecisionIndex())) {
            SpinnerHelper.selectPosition(this.linearPrecSpinner, 0);
        }
        if (!SpinnerHelper.selectById(this.angularPrecSpinner, this.params.getAngularPrecisionIndex())) {
            SpinnerHelper.selectById(this.angularPrecSpinner, 0);
        }
        // Tries the saved two-letter code, then "FR", then the first entry.
        if (SpinnerHelper.selectByPrefix(this.updateTypeSpinner, this.params.updateType, 2) < 0 && SpinnerHelper.selectByPrefix(this.updateTypeSpinner, "FR", 2) < 0) {
            SpinnerHelper.selectPosition(this.updateTypeSpinner, 0);
        }
        this.noteEdit.setText(this.params.note);
        // 0 = none, 1..499999 = base id position, 500000+ = base entry position
        if (this.params.gnssBaseIndex < 1) {
            this.gnssBasesSpinner.setSelection(0);
        } else if (this.params.gnssBaseIndex < 500000) {
            // Example with 2 ids and 3 entries (count 6): an index of 2 gives offset = 1, which is
            // below the id count 2, so position 2 is selected.
            offset = this.params.gnssBaseIndex - 1;
            if (offset >= this.baseIds.size()) {
                this.gnssBasesSpinner.setSelection(0);
            } else {
                this.gnssBasesSpinner.setSelection(offset + 1);
            }
        } else {
            // With the same lists, 500001 gives offset = 1, which is below 6 - 1 - 2 = 3, so position 2
            // + 1 + 1 = 4 is selected. An out-of-range offset selects "none".
            offset = this.params.gnssBaseIndex - 500000;
            // The bound is the number of "id|name" entries, because the spinner holds 1 + ids +
            // entries choices.
            if (offset >= this.gnssBasesSpinner.getCount() - 1 - this.baseIds.size()) {
                this.gnssBasesSpinner.setSelection(0);
            } else {
                this.gnssBasesSpinner.setSelection(this.baseIds.size() + 1 + offset);
            }
        }
    }

    /**
     * Each block runs only while error is still empty, so checking stops at the first invalid
     * field and only its message is shown. this.params is replaced only when every check passes; a
     * failed attempt leaves the earlier params in place.
     */
    private final boolean collectParams() {
        String error = "";
        // The constructor fills defaults; each field is overwritten below when its check passes.
        PregeoExportParams pregeoExportParams = new PregeoExportParams(this.getBaseContext());
        if (error.isEmpty()) {
            pregeoExportParams.day = this.datePicker.getDay();
            // Undoes the +1 that fillFields applied for the picker.
            pregeoExportParams.month = this.datePicker.getMonth() - 1;
            pregeoExportParams.year = this.datePicker.getYear();
        }
        if (error.isEmpty()) {
            // -1 is the fallback value tested next; the lower bound is 1, so -1 cannot be a real
            // protocol number.
            pregeoExportParams.protocolNumber = this.protocolEdit.parseIntInRange(1, 999999, -1);
            if (pregeoExportParams.protocolNumber < 0) {
                error = this.getString(R.string.pregeo_params_err_invalid_protocol);
            }
        }
        if (error.isEmpty()) {
            pregeoExportParams.technicianName = this.technicianEdit.getText().toString().trim();
            if (pregeoExportParams.technicianName.isEmpty()) {
                error = this.getString(R.string.pregeo_params_err_missing_technician);
            }
        }
        if (error.isEmpty()) {
            pregeoExportParams.qualification = SpinnerHelper.getSelectedText(this.qualificationSpinner).trim();
            if (pregeoExportParams.qualification.isEmpty()) {
                error = this.getString(R.string.pregeo_params_err_selectaqualification);
            }
        }
        if (error.isEmpty()) {
            pregeoExportParams.technicianProvince = SpinnerHelper.getSelectedText(this.technicianProvinceSpinner).trim();
            if (pregeoExportParams.technicianProvince.isEmpty()) {
                error = this.getString(R.string.preogeo_params_err_selecttechprovince);
            }
        }
        if (error.isEmpty()) {
            pregeoExportParams.province = SpinnerHelper.getSelectedText(this.provinceSpinner).trim();
            if (pregeoExportParams.province.isEmpty()) {
                error = this.getString(R.string.pregeo_params_err_cadastrid_selectaprovince);
            }
        }
        if (error.isEmpty()) {
            pregeoExportParams.comune = SpinnerHelper.getSelectedText(this.comuneSpinner).trim();
            if (pregeoExportParams.comune.isEmpty()) {
                error = this.getString(R.string.pregeo_params_err_cadastrid_selectacomune);
            }
        }
        if (error.isEmpty()) {
            pregeoExportParams.sheetNumber = this.sheetEdit.getText().toString().trim();
            if (pregeoExportParams.sheetNumber.isEmpty()) {
                error = this.getString(R.string.pregeo_params_err_entersheetnumber);
            }
        }
        if (error.isEmpty()) {
            pregeoExportParams.mapIds = this.mapsEdit.getText().toString().trim();
            if (pregeoExportParams.mapIds.isEmpty()) {
                error = this.getString(R.string.pregeo_params_err_entermapidlist);
            }
        }
        if (error.isEmpty()) {
            // -99999 lies outside -9999..9999, so it can only mean invalid input.
            pregeoExportParams.avgZ = this.avgZEdit.parseIntInRange(-9999, 9999, -99999);
            if (pregeoExportParams.avgZ == -99999) {
                error = this.getString(R.string.pregeo_params_err_invalidavgz);
            }
        }
        if (error.isEmpty()) {
            // Same pattern with a seven-digit range, using -99999999 as the marker for bad input.
            pregeoExportParams.avgX = this.avgXEdit.parseIntInRange(-9999999, 9999999, -99999999);
            if (pregeoExportParams.avgX == -99999999) {
                error = this.getString(R.string.pregeo_params_err_invalidavgx);
            }
        }
        // The selected item id is used as the precision index; setLinearPrecision rejects anything
        // other than 0 or 1.
        if (error.isEmpty() && !pregeoExportParams.setLinearPrecision((int)this.linearPrecSpinner.getSelectedItemId())) {
            error = this.getString(R.string.pregeo_params_err_enterlinearprec);
        }
        if (error.isEmpty() && !pregeoExportParams.setAngularPrecision((int)this.angularPrecSpinner.getSelectedItemId())) {
            error = this.getString(R.string.pregeo_params_err_enterangularprec);
        }
        if (error.isEmpty()) {
            // Keeps the two-letter code; for example "TM - Tipo Mappale per Variazione" gives
            // "TM".
            pregeoExportParams.updateType = SpinnerHelper.getSelectedText(this.updateTypeSpinner).substring(0, 2).trim();
            if (pregeoExportParams.updateType.isEmpty()) {
                error = this.getString(R.string.pregeo_params_err_enterupdatetype);
            }
        }
        if (error.isEmpty()) {
            pregeoExportParams.note = this.noteEdit.getText().toString().trim();
            // A bare "Nota:" gets a trailing space, and an empty note becomes "Nota: ", the same
            // text as the default. Any other note is kept as typed.
            if (pregeoExportParams.note.compareToIgnoreCase("Nota:") == 0) {
                pregeoExportParams.note += " ";
            } else if (pregeoExportParams.note.isEmpty()) {
                pregeoExportParams.note = "Nota: ";
            }
        }
        if (error.isEmpty()) {
            // Reverses the decoding in fillFields. With 2 ids, position 2 stores 2, and position 4
            // stores 500000 + (4 - 2 - 1) = 500001.
            int position = this.gnssBasesSpinner.getSelectedItemPosition();
            if (position <= 0) {
                pregeoExportParams.gnssBaseIndex = 0;
                pregeoExportParams.gnssBaseId = "";
            } else if (position <= this.baseIds.size()) {
                pregeoExportParams.gnssBaseIndex = 1 + (position - 1);
                pregeoExportParams.gnssBaseId = this.baseKeys[position];
            } else {
                pregeoExportParams.gnssBaseIndex = 500000 + (position - this.baseIds.size() - 1);
                pregeoExportParams.gnssBaseId = this.baseKeys[position];
            }
        }
        if (!error.isEmpty()) {
            this.showToast(error);
            return false;
        }
        this.params = pregeoExportParams;
        return true;
    }

    /**
     * The params go back under the key that onCreate read.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("file_extension", this.fileExtension);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Only fields marked @Expose are written; in PregeoExportParams each field carries that
        // mark.
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        intent.putExtra("pregeo_params_json", gsonBuilder.create().toJson(this.params));
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onClick(View view) {
        // Back works like OK: it checks and returns the params, and the form stays open when a
        // check fails.
        if (R.id.button_ok == view.getId() || R.id.button_back == view.getId()) {
            if (this.collectParams()) {
                this.returnResult();
            }
            return;
        }
        // Cancel finishes without setResult, so the caller gets Android's default canceled result.
        if (R.id.button_cancel == view.getId()) {
            this.finish();
        }
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        // Only the province spinner triggers a comune reload; selections on other spinners are
        // ignored.
        if (adapterView.getId() == R.id.geo_spinner_Province2) {
            // The current comune is remembered so it can be selected again if the new province's
            // list has the same text.
            String selectedComune = SpinnerHelper.getSelectedText(this.comuneSpinner);
            String province = SpinnerHelper.getSelectedText(this.provinceSpinner);
            ArrayList comuni = ComuneDatabase.getInstance().getComuni(this.getBaseContext(), province, false);
            // ComuneAdapter and ComuneListAdapter both extend ArrayAdapter, so the cast holds for
            // whichever one is set.
            ArrayAdapter arrayAdapter = (ArrayAdapter)this.comuneSpinner.getAdapter();
            // Notifications are paused so that clear and addAll together cause a single refresh.
            arrayAdapter.setNotifyOnChange(false);
            arrayAdapter.clear();
            arrayAdapter.addAll(comuni);
            arrayAdapter.setNotifyOnChange(true);
            arrayAdapter.notifyDataSetChanged();
            // Falls back to the first comune only when the new list is not empty.
            if (SpinnerHelper.selectByText(this.comuneSpinner, selectedComune) < 0 && comuni.size() > 0) {
                SpinnerHelper.selectPosition(this.comuneSpinner, 0);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
