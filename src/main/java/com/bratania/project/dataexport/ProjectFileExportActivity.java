/*
 * Exports a project data file in a format chosen from the export format manager. initViews fills
 * spinners for the data file, the format (keyed by format id) and the text encoding, and seeds the
 * point-type checkboxes from the shared ExportOptions. Export stores the encoding in the manager
 * and opens FileSelectActivity in the export folder (request 10). exportFile then takes the
 * returned path, saves the checkbox choices, refuses an existing file, and starts
 * FormatManagerExportTask on a new thread behind a progress dialog. Edit opens
 * CustomFormatManageActivity (request 11), and the format spinner is then rebuilt.
 */
package com.bratania.project.dataexport;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.cube.export.ExportFormatSettings;
import com.bratania.project.ProjectManager;
import com.bratania.survey.record.ExportOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ProjectFileExportActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Built around this activity, as is the export task started in exportFile.
	 */
	Handler handler = new FormatManagerExportResultHandler(this);
	Dialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_data_export);
		initViews();
	}

	private void initViews() {
		String[] fileNames = ProjectManager.getInstance().listDataFiles();
		ArrayList<String> dataFileList = new ArrayList<String>();
		// listDataFiles can return null, and the data file spinner is then left empty.
		if (fileNames != null) {
			for (int i = 0; i < fileNames.length; i++) {
				dataFileList.add(fileNames[i]);
			}
		}

		GeoDropDownSpinner dataPicker = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_data_file);
		for (int i = 0; i < dataFileList.size(); i++) {
			dataPicker.addItem(dataFileList.get(i));
		}
		// The project's current data file is preselected by its name.
		dataPicker.selectByText(ProjectManager.getInstance().getDataFileName());

		GeoDropDownSpinner geoDropFormatType = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
		geoDropFormatType.clear();
		for (int i = 0; i < ExportFormatManager.getInstance().getCount(); i++) {
			ExportFormatSettings format = ExportFormatManager.getInstance().getFormat(i);
			// Each item's value is the format id, which startExport later passes to
			// findFormatById.
			geoDropFormatType.addItem(format.name, format.id);
		}
		GeoDropDownSpinner geoDropCoding = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_file_coding);
		geoDropCoding.addItem("ANSI");
		geoDropCoding.addItem("UNICODE");
		geoDropCoding.addItem("EUC_KR");
		// The encoding spinner starts at the encoding stored in the manager, which startExport
		// updates on each export.
		geoDropCoding.selectByText(ExportFormatManager.getInstance().getEncoding());
		geoDropFormatType.setSelectListener(new FormatSelectListener(this));
		// Format id 0 is the initial selection.
		geoDropFormatType.selectByValue(0);

		setClickListenerById(R.id.button_Back, this);
		setClickListenerById(R.id.button_Edit, this);
		setClickListenerById(R.id.button_Export, this);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (10 == requestCode) {
			if (data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					String fileName = b.getString("RootPath");
					exportFile(fileName);
				}
			}
		}
		// Checked separately from request 10, so each request code handles only its own result.
		if (11 == requestCode) {
			// return from custom format editor
			GeoDropDownSpinner geoDropFormatType = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
			// The selected id is read before clear() so it can be restored; if the manager no
			// longer has it, for example after that custom format was deleted, the selection falls
			// back to id 0.
			int selectedId = geoDropFormatType.getSelectedValue();
			geoDropFormatType.clear();
			for (int i = 0; i < ExportFormatManager.getInstance().getCount(); i++) {
				ExportFormatSettings format = ExportFormatManager.getInstance().getFormat(i);
				geoDropFormatType.addItem(format.name, format.id);
			}
			if (ExportFormatManager.getInstance().findFormatById(selectedId) != null) geoDropFormatType.selectByValue(selectedId);
			else geoDropFormatType.selectByValue(0);
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_Export == v.getId()) {
			startExport();
		}
		else if (R.id.button_Edit == v.getId()) {
			// No "ImportFormat" extra is sent, so the manager screen reads false and opens on the
			// export formats.
			startActivityForResult(new Intent(this, CustomFormatManageActivity.class), 11);
		}
		else if (R.id.button_Back == v.getId()) {
			finish();
		}
	}

	private void startExport() {
		GeoDropDownSpinner gSpinner = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_format_type);
		ExportFormatSettings format = ExportFormatManager.getInstance().findFormatById(gSpinner.getSelectedValue());
		if (format == null) return;
		GeoDropDownSpinner geoDropCoding = (GeoDropDownSpinner) findViewById(R.id.geo_spinner_file_coding);
		// The encoding is saved in the manager when Export is pressed, before any file is chosen.
		ExportFormatManager.getInstance().setEncoding(geoDropCoding.getSelectedText());
		ArrayList<String> fileFormatList = new ArrayList<String>();
		// Gives a filter such as "*.dat" for extension "dat", formatted with a fixed Chinese
		// locale rather than the device locale.
		fileFormatList.add(StringFormatter.formatLocale(Locale.CHINESE, "*.%s", format.extension));
		Intent intent = new Intent();
		intent.putExtra("RootPath", ProjectManager.getInstance().getAppExportDir());
		intent.putStringArrayListExtra("FileFormatList", fileFormatList);
		// InputNameEnable is passed as true; exportFile then requires that the returned path does
		// not exist yet.
		intent.putExtra("InputNameEnable", true);
		intent.setClass(this, FileSelectActivity.class);
		startActivityForResult(intent, 10);
	}

	private void exportFile(String fileName) {
		ExportOptions opts = ExportOptions.getInstance();
		// The checkbox choices are written to the shared ExportOptions before the existence check,
		// so they are kept even when the export is refused.
		opts.auxiliaryPoint = this.isCheckBoxCheckedById(R.id.checkBox_AuxiliaryPoint);
		opts.surveyPoint = this.isCheckBoxCheckedById(R.id.checkBox_SurveyPoint);
		opts.controlPoint = this.isCheckBoxCheckedById(R.id.checkBox_ControlPoint);
		opts.inputPoint = this.isCheckBoxCheckedById(R.id.checkBox_InputPoint);
		opts.calculatePoint = this.isCheckBoxCheckedById(R.id.checkBox_CalculatePoint);
		opts.stakeoutPoint = this.isCheckBoxCheckedById(R.id.checkBox_StakeoutPoint);
		opts.screenPoint = this.isCheckBoxCheckedById(R.id.checkBox_ScreenPoint);
		// An existing file is never overwritten; the user gets a centred toast and must choose
		// another name.
		if (new File(fileName).exists()) {
			showToastResourceWithGravity(R.string.toast_export_file_exist_error, Gravity.CENTER);
			return;
		}
		// The export runs on a new thread, and the progress dialog is shown after that thread
		// starts.
		Thread th = new Thread(new FormatManagerExportTask(this, fileName));
		th.start();

		showProgress(true);
	}

	void showProgress(boolean isShow) {
		if (isShow) {
			progressDialog = new Dialog(this, R.style.new_circle_progress);
			// The dialog cannot be dismissed by touching outside, so it stays until
			// showProgress(false) clears it.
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

}
