/*
 * Lets the user pick a project data file, an output format, a folder and a name, then exports the
 * data in the background. Built-in formats map straight to a file extension. The user-defined
 * format uses the selected entry from a list of format definitions, which is loaded from a config
 * file in initViews and saved in onStop. Three special formats first open a parameters screen and
 * resume through onActivityResult. Every route ends in checkOverwriteAndExport, which asks before
 * replacing an existing file and then runs ExportTask on a new thread while a progress dialog is
 * shown.
 */
package com.bratania.project.dataexport;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.ResourceProgressDialog;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.base.custom.FolderSelectActivity;
import com.bratania.base.widget.SpinnerHelper;
import com.bratania.cube.R;
import com.bratania.cube.export.ExportFormatSettings;
import com.bratania.cube.export.FormatDefineFile;
import com.bratania.cube.export.ProjectDatabase;
import com.bratania.importExport.ExportFormats;
import com.bratania.importExport.DXF.ActivityDXFExportParams;
import com.bratania.importExport.DXF.DxfExportParams;
import com.bratania.importExport.Pregeo.ActivityPregeoExportParams;
import com.bratania.importExport.Pregeo.PregeoExportParams;
import com.bratania.importExport.RW5.ActivityRW5ExportParams;
import com.bratania.importExport.RW5.RW5ExportParams;
import com.bratania.project.ProjectManager;
import com.bratania.survey.record.ExportOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class mcProjectFileExportActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. The folder
	 * picker uses the literal 10, which is tested first, so none of these may be 10.
	 */
	private final int importRequestCode = 11;
	private final int newDefineRequestCode = 13;
	private final int editDefineRequestCode = 15;
	private final int pregeoRequestCode = 1000;
	private final int rw5RequestCode = 1001;
	private final int dxfRequestCode = 1002;

	private AlertDialog.Builder filterDialogBuilder;

	private String[] fileTypeNames = null;
	private Spinner fileTypeSpinner;
	String[] dataFileNames = null;
	Spinner dataFileSpinner;
	String[] fileTypeIds = null;
	/**
	 * The current export format. startExport branches on it, and initViews uses its value to
	 * preselect the matching spinner entry.
	 */
	FormatType formatType = ExportFormats.customFormat;
	private TextView exportNameView;
	private ListView formatDefineList = null;
	/**
	 * The same list instance that the adapter wraps, so adds, removes and sets made here appear
	 * after notifyDataSetChanged. Replacing the reference would detach it from the list view.
	 */
	private ArrayList<ExportFormatSettings> formatDefines = null;
	private String configPath = null;
	FormatListAdapter formatAdapter = null;

	private ResourceProgressDialog progressDialog = null;

	ProjectDatabase exportHelper = null;

	ExportFormatSettings selectedDefine = null;

	// 过滤选项对话框
	public ExportOptions filterSettings;
	public AlertDialog filterDialog;
	CheckBox filterBox1;
	CheckBox filterBox2;
	CheckBox filterBox3;
	CheckBox filterBox4;
	CheckBox filterBox5;
	CheckBox filterBox6;
	CheckBox filterBox7;

	AdapterView.OnItemSelectedListener fileTypeSelectedListener = new FileFormatSelectListener(this);
	ExportResultHandler exportHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.project_export);

		// hander更新UI
		exportHandler = new ExportResultHandler(this);

		// 初始化界面
		initViews();
	}

	private void initViews() {
		exportHelper = new ProjectDatabase(this);

		selectedDefine = new ExportFormatSettings();
		// Definitions are kept in config.ded under the app config directory, and onStop saves to
		// the same path.
		configPath = ProjectManager.getInstance()
				.getAppConfigDir() +
				"/config.ded";

		dataFileSpinner = (Spinner) findViewById(R.id.spinner_datafile);
		fileTypeSpinner = (Spinner) findViewById(R.id.spinner_filetype);
		exportNameView = (TextView) findViewById(R.id.editText_project_exportname);

		// 默认导出路径
		setTextById(R.id.route_exportpath, ProjectManager.getInstance().getAppExportDir());

		// 格式定义设置
		formatDefineList = (ListView) findViewById(R.id.format_define_list);

		// A missing or unreadable config.ded only prints a stack trace; the null check below then
		// starts with an empty list.
		try {
			FormatDefineFile file = new FormatDefineFile(configPath);
			file.load();
			formatDefines = file.getFormatDefines();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (formatDefines == null) {
			formatDefines = new ArrayList<ExportFormatSettings>();
		}

		// 格式定义列表显示
		formatAdapter = new FormatListAdapter(this, formatDefines);
		formatDefineList.setAdapter(formatAdapter);

		//设置导出数据文件列表
		dataFileNames = ProjectManager.getInstance().listDataFiles();
		dataFileSpinner.setAdapter(new ExportFormatAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item, dataFileNames));

		// 导出格式类型
		fileTypeNames = getResources().getStringArray(R.array.project_filetype);
		fileTypeIds = getResources().getStringArray(R.array.project_filetype_ids);

		// Hide the DOL and special export formats
		if (LicenseManager.isVersionBelow(4)) {
			FormatType[] hiddenFormats = new FormatType[] {
					ExportFormats.dolHtmlFormat,
					ExportFormats.dolCsvFormat,
					ExportFormats.pregeoDatFormat,
					ExportFormats.rw5Format,
					ExportFormats.dxfFormat,
			};
			List<String> fileTypeNamesList = new LinkedList<>(Arrays.asList(fileTypeNames));
			List<String> fileTypeIdsList = new LinkedList<>(Arrays.asList(fileTypeIds));
			for (int i = 0; i < hiddenFormats.length; ++i) {
				// Ids are stored as text, so the format's int value is turned into a string before
				// the lookup. Formats not present in the array are skipped.
				int index = fileTypeIdsList.indexOf(String.valueOf(hiddenFormats[i].getValue()));
				if (index >= 0) {
					fileTypeIdsList.remove(index);
					fileTypeNamesList.remove(index);
				}
			}
			fileTypeNames = fileTypeNamesList.toArray(new String[0]);
			fileTypeIds = fileTypeIdsList.toArray(new String[0]);
		}

		FileTypeAdapter fileTypes = new FileTypeAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item, fileTypeNames);
		fileTypeSpinner.setAdapter(fileTypes);
		fileTypeSpinner.setOnItemSelectedListener(fileTypeSelectedListener);
		// Preselects the entry whose id matches formatType, and falls back to the first entry when
		// that id is not offered.
		int formatId = Arrays.asList(fileTypeIds).indexOf(String.valueOf(formatType.getValue()));
		if (formatId < 0) formatId = 0;
		SpinnerHelper.selectPosition(fileTypeSpinner, formatId);

		// 添加监听器
		LinearLayout switchExportPath = (LinearLayout) findViewById(R.id.linearout_fileexportpath);
		switchExportPath.setOnClickListener(this);
		Button btnExit = (Button) findViewById(R.id.btn_exit);
		btnExit.setOnClickListener(this);

		Button button_liter = (Button) findViewById(R.id.button_fileliter);
		button_liter.setOnClickListener(this);

		Button button_export = (Button) findViewById(R.id.button_export);
		button_export.setOnClickListener(this);

		Button btnImport = (Button) findViewById(R.id.btn_format_define_import);
		btnImport.setOnClickListener(this);

		Button btnDefineNew = (Button) findViewById(R.id.btn_format_define_new);
		btnDefineNew.setOnClickListener(this);

		Button btnDefineDelete = (Button) findViewById(R.id.btn_format_define_delete);
		btnDefineDelete.setOnClickListener(this);

		Button btnDefineEdit = (Button) findViewById(R.id.btn_format_define_edit);
		btnDefineEdit.setOnClickListener(this);

		formatDefineList.setOnItemClickListener(new FormatDefineItemClickListener(this));
	}

	/**
	 * Builds a new filter view on each call and rebinds the seven checkbox fields to it, so they
	 * refer to the latest dialog. The boxes start from the shared ExportOptions instance. Only the
	 * OK button has a listener, which receives this activity.
	 */
	public AlertDialog.Builder createFilterDialog() {

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		final View filterView = inflater.inflate(R.layout.point_filter, null);

		filterBox1 = (CheckBox) filterView.findViewById(R.id.checkBox1);
		filterBox2 = (CheckBox) filterView.findViewById(R.id.checkBox2);
		filterBox3 = (CheckBox) filterView.findViewById(R.id.checkBox3);
		filterBox4 = (CheckBox) filterView.findViewById(R.id.checkBox4);
		filterBox5 = (CheckBox) filterView.findViewById(R.id.checkBox5);
		filterBox6 = (CheckBox) filterView.findViewById(R.id.checkBox6);
		filterBox7 = (CheckBox) filterView.findViewById(R.id.checkBox7);
		filterSettings = ExportOptions.getInstance();
		filterBox1.setChecked(filterSettings.auxiliaryPoint);
		filterBox2.setChecked(filterSettings.surveyPoint);
		filterBox3.setChecked(filterSettings.controlPoint);
		filterBox4.setChecked(filterSettings.inputPoint);
		filterBox5.setChecked(filterSettings.calculatePoint);
		filterBox6.setChecked(filterSettings.stakeoutPoint);
		filterBox7.setChecked(filterSettings.screenPoint);

		filterDialogBuilder = new AlertDialog.Builder(this);
		filterDialogBuilder.setTitle(R.string.dialog_title_filter_operation).setView(filterView);
		filterDialogBuilder
				.setPositiveButton(R.string.button_ok, new ExportOptionsListener(this))
				.setNegativeButton(R.string.button_cancel, null);
		return filterDialogBuilder;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Folder picker result. The chosen path replaces the export path text; resultCode is not
		// checked, and a missing intent or missing extras leave the path unchanged.
		if (10 == requestCode) {
			if (null != data) {
				Bundle extra = data.getExtras();
				if (null != extra) {
					setTextById(R.id.route_exportpath, extra.getString("ResultPath"));
				}
			}
		} else if (requestCode == importRequestCode) {
			if (null != data) {
				String result = data.getStringExtra("RootPath");
				setTextById(R.id.route_exportpath, result);
				try {
					FormatDefineFile file = new FormatDefineFile(result);
					file.load();
					// Imported definitions are appended as they are, with no duplicate check. A
					// parse failure leaves the list unchanged and shows an error toast.
					formatDefines.addAll(file.getFormatDefines());
					formatAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					showToastResource(R.string.project_file_export_format_define_analysis_ded_error);
				}
			}
		} else if (requestCode == newDefineRequestCode) {
			if (null != data) {
				Bundle extra = data.getExtras();
				if (null != extra) {
					ExportFormatSettings result = (ExportFormatSettings) extra
							.getSerializable(ExtraKeys.EXTRA_RESULT_SETTINGS);
					formatDefines.add(result);
					formatAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == editDefineRequestCode) {
			if (null != data) {
				Bundle extra = data.getExtras();
				if (null != extra) {
					ExportFormatSettings result = (ExportFormatSettings) extra
							.getSerializable(ExtraKeys.EXTRA_RESULT_SETTINGS);
					// The edit screen returns the index it was opened with. If the index is -1,
					// nothing is replaced; otherwise the row is reselected and the entry at that
					// index is overwritten.
					int position = data.getIntExtra(ExtraKeys.EXTRA_EDIT_POSITION, -1);
					if (position == -1) {
						Toast.makeText(this, getResources().getString(
								R.string.project_file_export_format_define_edit_define_error),
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						formatAdapter.setSelectedPosition(position);
					}

					formatDefines.set(position, result);
					formatAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == pregeoRequestCode && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					String fileExtension = extras.getString("file_extension");
					String paramsJson = extras.getString("pregeo_params_json");
					PregeoExportParams exportParams = new Gson().fromJson(paramsJson, PregeoExportParams.class);
					checkOverwriteAndExport(fileExtension, exportParams);
				}
			}
		} else if (requestCode == rw5RequestCode && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					String fileExtension = extras.getString("file_extension");
					String paramsJson = extras.getString("rw5_params_json");
					RW5ExportParams exportParams = new Gson().fromJson(paramsJson, RW5ExportParams.class);
					checkOverwriteAndExport(fileExtension, exportParams);
				}
			}
		} else if (requestCode == dxfRequestCode && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					String fileExtension = extras.getString("file_extension");
					String paramsJson = extras.getString("dxf_params_json");
					DxfExportParams exportParams = new Gson().fromJson(paramsJson, DxfExportParams.class);
					checkOverwriteAndExport(fileExtension, exportParams);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Writes the current definitions back to the file that initViews reads, on every stop, so
		// imports, edits and deletions persist. Save errors are ignored.
		try {
			FormatDefineFile file = new FormatDefineFile(configPath);
			file.setFormatDefines(formatDefines);
			file.save();
		} catch (Exception e) { }
	}

	@Override
	public void onClick(View view) {
		if (R.id.linearout_fileexportpath == view.getId()) {
			Intent intent = new Intent();
			intent.putExtra("Path", getTextById(R.id.route_exportpath));
			intent.setClass(mcProjectFileExportActivity.this, FolderSelectActivity.class);
			// Opens the folder picker with the current export path; the result comes back under
			// request code 10.
			startActivityForResult(intent, 10);

		} else if (R.id.button_export == view.getId()) {
			startExport();

		} else if (R.id.button_fileliter == view.getId()) {
			// 弹出过滤对话框
			filterDialog = createFilterDialog().create();
			filterDialog.show();

		} else if (R.id.btn_format_define_import == view.getId()) {
			Intent intent = new Intent(this, FileSelectActivity.class);
			ArrayList<String> types = new ArrayList<String>();
			types.add("*.ded");
			intent.putStringArrayListExtra("FileFormatList", types);
			intent.putExtra("RootPath", ProjectManager.getInstance().getRootPath());
			startActivityForResult(intent, importRequestCode);

		} else if (R.id.btn_format_define_new == view.getId()) {
			Intent intent = new Intent(this, UserCustomFileFormatActivity.class);
			startActivityForResult(intent, newDefineRequestCode);

		} else if (R.id.btn_format_define_delete == view.getId()) {
			// A null lookup ends the click with no change. Otherwise List.remove(Object) deletes
			// the first equal entry, and the stored selected index is left as it was.
			ExportFormatSettings result = (ExportFormatSettings) formatDefineList
					.getItemAtPosition(formatAdapter.getSelectedPosition());
			if (result == null)
				return;
			formatDefines.remove(result);
			formatAdapter.notifyDataSetChanged();

		} else if (R.id.btn_format_define_edit == view.getId()) {
			ExportFormatSettings result = (ExportFormatSettings) formatDefineList
					.getItemAtPosition(formatAdapter.getSelectedPosition());
			if (result == null)
				return;
			Intent intent = new Intent(this, UserCustomFileFormatActivity.class);
			intent.putExtra(ExtraKeys.EXTRA_FORMAT_SETTINGS, result);
			// The index travels with the definition so that onActivityResult can put the edited
			// copy back at the same place.
			intent.putExtra(ExtraKeys.EXTRA_EDIT_POSITION, formatAdapter.getSelectedPosition());
			startActivityForResult(intent, editDefineRequestCode);

		} else if (R.id.btn_exit == view.getId()) {
			finish();
		}
	}

	/**
	 * Checks the name, then picks an extension from formatType; the custom format needs a selected
	 * definition and uses its extension. Pregeo, RW5 and DXF instead launch their parameter
	 * screens and return, and the export continues in onActivityResult. An unknown format only
	 * shows a toast.
	 */
	private void startExport() {
		// 获取保存的文件名
		String fileName = exportNameView.getText().toString();
		// An empty name stops the export before any format handling.
		if (fileName == null || fileName.isEmpty()) {
			Toast.makeText(this,
					getResources().getString(R.string.project_file_export_format_define_filename_error),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// File extension
		String fileExtension;
		if (formatType == ExportFormats.customFormat) {
			if (formatAdapter.getSelectedPosition() < 0) {
				Toast.makeText(this,
						getResources().getString(R.string.project_file_export_format_define_select_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Replaces the empty default that initViews created with the chosen definition.
			this.selectedDefine = formatDefines
					.get(formatAdapter.getSelectedPosition());
			fileExtension = this.selectedDefine.extension;
		} else if (formatType == ExportFormats.surveyNehFormat || formatType == ExportFormats.surveyBlhFormat
				|| formatType == ExportFormats.cassFormat) {
			fileExtension = ".dat";
		} else if (formatType == ExportFormats.cadFormat || formatType == ExportFormats.cadHeightFormat
				|| formatType == ExportFormats.cadNameCodeFormat) {
			fileExtension = ".dxf";
		} else if (formatType == ExportFormats.kmlFormat) {
			fileExtension = ".kml";
		} else if (formatType == ExportFormats.surveyPointCsvFormat) {
			fileExtension = ".csv";
		} else if (formatType == ExportFormats.gpxFormat) {
			fileExtension = ".gpx";
		} else if (formatType == ExportFormats.surveyNehMileageFormat) {
			fileExtension = ".txt";
		} else if (formatType == ExportFormats.pregeoDatFormat) {
			Intent intent = new Intent(getBaseContext(), ActivityPregeoExportParams.class);
			PregeoExportParams exportParams = new PregeoExportParams(getBaseContext());
			intent.putExtra("file_extension", ".DAT");
			// Only fields marked with Gson's @Expose annotation are serialized into the JSON
			// handed to the parameters screen.
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			String gsonString = gson.toJson(exportParams);
			intent.putExtra("pregeo_params_json", gsonString);
			// The spinner's selected index picks the data file name from the same array the
			// spinner adapter was built from.
			intent.putExtra("dbfile",
					dataFileNames[dataFileSpinner.getSelectedItemPosition()]);
			startActivityForResult(intent, pregeoRequestCode);
			return;
		} else if (formatType == ExportFormats.rw5Format) {
			Intent intent = new Intent(getBaseContext(), ActivityRW5ExportParams.class);
			RW5ExportParams exportParams = new RW5ExportParams(
					com.bratania.software.cube.VersionUtils.parseVersion(getBaseContext()));
			intent.putExtra("file_extension", ".rw5");
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			String gsonString = gson.toJson(exportParams);
			intent.putExtra("rw5_params_json", gsonString);
			intent.putExtra("dbfile", dataFileNames[dataFileSpinner.getSelectedItemPosition()]);
			startActivityForResult(intent, rw5RequestCode);
			return;
		} else if (formatType == ExportFormats.dxfFormat) {
			Intent intent = new Intent(getBaseContext(), ActivityDXFExportParams.class);
			DxfExportParams exportParams = new DxfExportParams();
			intent.putExtra("file_extension", ".dxf");
			Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			String gsonString = gson.toJson(exportParams);
			intent.putExtra("dxf_params_json", gsonString);
			startActivityForResult(intent, dxfRequestCode);
			return;
		} else if (formatType == ExportFormats.dolCsvFormat) {
			fileExtension = ".csv";
		} else if (formatType == ExportFormats.dolHtmlFormat) {
			fileExtension = ".html";
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.project_file_export_unhandled_format),
					Toast.LENGTH_SHORT).show();
			return;
		}

		checkOverwriteAndExport(fileExtension, null);
	}

	/**
	 * Builds the target as export folder text + "/" + typed name + extension; for example, folder
	 * D, name site1 and extension csv gives D/site1.csv once the dot is added. If the file exists,
	 * a confirmation dialog opens whose OK listener receives the path and params; otherwise the
	 * export starts at once. exportParams is null for plain formats and a typed params object for
	 * the special ones.
	 */
	protected void checkOverwriteAndExport(String fileExtension, Object exportParams) {

		// Sanity check, force '.' prefix on extension
		if (!fileExtension.startsWith(".")) fileExtension = "." + fileExtension;

		// 重复名称判断，是否覆盖已有文件
		final String resultName = getTextById(R.id.route_exportpath);
		String fileName = exportNameView.getText().toString() + fileExtension;
		final String fullPath = resultName + "/" + fileName;
		File file = new File(fullPath);
		if (file.exists()) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setCancelable(true);
			alertBuilder.setIcon(R.drawable.menu_icon_3_pressed);
			alertBuilder.setTitle(R.string.dialog_prompt);
			alertBuilder.setMessage(getString(R.string.prompt_overwriteexistingfile));
			alertBuilder.setPositiveButton(R.string.button_ok, new ConfirmActionListener(this, fullPath, exportParams));
			alertBuilder.setNegativeButton(R.string.button_cancel, new DismissDialogListener(this));
			alertBuilder.show();
		} else {
			runExport(fullPath, exportParams);
		}
	}

	/**
	 * Starts ExportTask on a new thread with the path and params, then shows the progress dialog
	 * on the calling thread.
	 */
	protected void runExport(String fullPath, Object exportParams) {
		ExportTask exportThread = new ExportTask(this, fullPath, exportParams);
		new Thread(exportThread).start();

		showProgress(true);
	}

	/**
	 * Creates the dialog once and reuses it while it is shown. Hiding dismisses it and drops the
	 * reference, so the next export builds a new, non-cancelable dialog.
	 */
	void showProgress(boolean value) {
		if (value) {
			if (progressDialog == null) {
				progressDialog = new ResourceProgressDialog(this);
				progressDialog.setCancelable(false);
			}
			progressDialog.setMessage(R.string.string_exporting_data);
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}
