/*
 * Imports a file into the project using a format picked from the import format manager. The format
 * spinner is filled with every import format, keyed by format id, and picking one toggles which
 * option panels show. OK opens FileSelectActivity filtered to the format's extension (request 10).
 * The returned path is checked, the PD point options are copied into the shared ExportOptions, and
 * an ImportTask runs on a new thread while a progress dialog is shown. Edit opens
 * CustomFormatManageActivity in import mode (request 12), and the spinner is then rebuilt from the
 * manager.
 */
package com.bratania.project.dataexport;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.base.widget.DropDownSelectListener;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.export.ExportFormatSettings;
import com.bratania.project.ProjectManager;
import com.bratania.survey.record.ExportOptions;

import java.io.File;
import java.util.ArrayList;

public class ProjectDataImportActivity extends GeoBaseActivity implements View.OnClickListener, DropDownSelectListener {
	/**
	 * Built around this activity, as is the ImportTask started in importFile.
	 */
	Handler handler = new ImportHandler(this);
	/**
	 * Null whenever no progress dialog is showing; showProgress keeps it that way.
	 */
	Dialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_data_import);
		initViews();
	}

	private void initViews() {
		GeoDropDownSpinner geoDropForrmatType = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
		geoDropForrmatType.setSelectListener(this);
		// Each item's value is the format id, which startImport, importFile and onDropDownSelected
		// later pass to findFormatById.
		for (int i = 0; i < ImportFormatManager.getInstance().getCount();
			 i++) {
			ExportFormatSettings format = ImportFormatManager.getInstance().getFormat(i);
			geoDropForrmatType.addItem(format.name, format.id);
		}
		// CASS is the initial format choice.
		geoDropForrmatType.selectByValue(FormatType.FormatType_CASS.getValue());

		GeoDropDownSpinner geoDropPointType = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_property_type);
		// The two point type entries carry the values 2 and 5, and 2 is preselected.
		geoDropPointType.addItem(getResources().getString(R.string.string_control_point), 2);
		geoDropPointType.addItem(getResources().getString(R.string.string_stakeout_point), 5);
		geoDropPointType.selectByValue(2);

		setClickListenerById(R.id.button_Back, this);
		setClickListenerById(R.id.button_Edit, this);
		setClickListenerById(R.id.button_OK, this);

		// The checkboxes start from the shared ExportOptions singleton, so choices saved by an
		// earlier import or export appear again.
		ExportOptions opts = ExportOptions.getInstance();
		setCheckBoxCheckedById(R.id.checkBox_AuxiliaryPoint, opts.auxiliaryPoint);
		setCheckBoxCheckedById(R.id.checkBox_SurveyPoint, opts.surveyPoint);
		setCheckBoxCheckedById(R.id.checkBox_ControlPoint, opts.controlPoint);
		setCheckBoxCheckedById(R.id.checkBox_InputPoint, opts.inputPoint);
		setCheckBoxCheckedById(R.id.checkBox_CalculatePoint, opts.calculatePoint);
		setCheckBoxCheckedById(R.id.checkBox_StakeoutPoint, opts.stakeoutPoint);
		setCheckBoxCheckedById(R.id.checkBox_ScreenPoint, opts.screenPoint);
	}

	@Override
	public void onClick(View v) {
		if(R.id.button_OK == v.getId()) {
			startImport();
		}
		else if(R.id.button_Edit == v.getId()) {
			Intent it = new Intent(this, CustomFormatManageActivity.class);
			it.putExtra("ImportFormat", true);
			startActivityForResult(it, 12);
		}
		else if(R.id.button_Back == v.getId()) {
			finish();
		}
	}

	private void startImport() {
		Intent it = new Intent();
		GeoDropDownSpinner gSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
		ExportFormatSettings format = ImportFormatManager.getInstance().findFormatById(gSpinner.getSelectedValue());
		// Stops silently if the selected id matches no import format.
		if (format == null) return;
		ArrayList<String> fileFormatList = new ArrayList<String>();
		// The picker is filtered by the format's extension, e.g. "*.txt" for extension "txt".
		fileFormatList.add("*." + format.extension);
		// PD files are browsed from the configured root path, and every other format from the app
		// input folder.
		it.putExtra("RootPath",
					format.id == FormatType.FormatType_PD.getValue() ? ProjectManager.getInstance().getConfiguredRootPath() : ProjectManager.getInstance().getAppInputDir());
		it.putStringArrayListExtra("FileFormatList", fileFormatList);
		it.setClass(this, FileSelectActivity.class);
		startActivityForResult(it, 10);
	}

	/**
	 * Runs once the picker returns a path; the format is looked up again from the current spinner
	 * value rather than reused from startImport.
	 */
	private void importFile(String fileName) {
		GeoDropDownSpinner gSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
		ExportFormatSettings format = ImportFormatManager.getInstance().findFormatById(gSpinner.getSelectedValue());
		if (format == null) return;
		// A path that does not exist only produces a toast, and no import starts.
		if (!new File(fileName).exists()) {
			showToastResource(R.string.toast_file_select_not_exist);
			return;
		}
		// Only the PD format stores the checkbox choices; for other formats ExportOptions keeps
		// its earlier values.
		if (format.id == FormatType.FormatType_PD.getValue()) {
			ExportOptions opts = ExportOptions.getInstance();
			opts.auxiliaryPoint = this.isCheckBoxCheckedById(R.id.checkBox_AuxiliaryPoint);
			opts.surveyPoint = this.isCheckBoxCheckedById(R.id.checkBox_SurveyPoint);
			opts.controlPoint = this.isCheckBoxCheckedById(R.id.checkBox_ControlPoint);
			opts.inputPoint = this.isCheckBoxCheckedById(R.id.checkBox_InputPoint);
			opts.calculatePoint = this.isCheckBoxCheckedById(R.id.checkBox_CalculatePoint);
			opts.stakeoutPoint = this.isCheckBoxCheckedById(R.id.checkBox_StakeoutPoint);
			opts.screenPoint = this.isCheckBoxCheckedById(R.id.checkBox_ScreenPoint);
		}
		// The import runs on a new thread, and the progress dialog is shown right after that
		// thread starts.
		Thread th = new Thread(new ImportTask(this, fileName));
		th.start();
		showProgress(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (10 == requestCode) {
			if (data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					String fileName = b.getString("RootPath");
					importFile(fileName);
				}
			}
		}
		else if(12 == requestCode) {
			// Formats may have been added, changed or removed in the manager screen, so the
			// spinner is cleared and refilled from the manager.
			GeoDropDownSpinner gSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
			gSpinner.clear();
			for (int i = 0; i < ImportFormatManager.getInstance().getCount();
				 i++) {
				ExportFormatSettings format = ImportFormatManager.getInstance().getFormat(i);
				gSpinner.addItem(format.name, format.id);
			}
			gSpinner.selectByValue(gSpinner.getSelectedValue());
			// The description is refreshed for the format now selected, but only if that format
			// still exists.
			ExportFormatSettings format = ImportFormatManager.getInstance().findFormatById(gSpinner.getSelectedValue());
			if(format != null){
				setTextById(R.id.textView_Description, format.getDescription());
			}
		}
	}

	void showProgress(boolean isShow) {
		if (isShow) {
			progressDialog = new Dialog(this, R.style.new_circle_progress);
			// Touching outside does not close the dialog, so it stays until showProgress(false) is
			// called.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setContentView(R.layout.layout_loadingdata);
			progressDialog.show();
		}
		else {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	@Override
	public void onDropDownSelected(View v, String text, int value) {
		// The value is the format id stored when the spinner was filled.
		ExportFormatSettings format = ImportFormatManager.getInstance().findFormatById(value);
		if (format == null) return;
		boolean isPD = format.id == FormatType.FormatType_PD.getValue();
		boolean isCOT = format.id == FormatType.FormatType_COT.getValue();
		// PD shows the option checkboxes and hides the point type, and every other format does the
		// reverse; for COT, for example, the options are gone and the point type is shown, while
		// the description is hidden, as for PD.
		int visible = isPD ? View.VISIBLE : View.GONE;
		setVisibilityById(R.id.linearLayout_Option, visible);
		visible = isPD ? View.GONE : View.VISIBLE;
		setVisibilityById(R.id.linearLayout_PointType, visible);
		visible = (isPD || isCOT) ? View.GONE : View.VISIBLE;
		setVisibilityById(R.id.textView_Description, visible);
		// The description text is set even when hidden, so it is current if the view is shown
		// later.
		setTextById(R.id.textView_Description, format.getDescription());
	}

}
