/*
 * Exports transect data from one of the project's data files through ProjectDatabase into a file
 * the user names in FileSelectActivity. Four spinners share one item-selected listener. The data
 * file spinner sets selectedFile, while the file type, sort and height-difference spinners write
 * their positions into a TransectExportSettings. Export checks the data file and opens the picker
 * (request 10); exportToFile then opens the database, applies the settings and writes the file,
 * closing the screen on success.
 */
package com.bratania.project.dataexport;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.cube.export.ProjectDatabase;
import com.bratania.cube.export.TransectExportSettings;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.util.ArrayList;

public class TransectDataExportActivity extends GeoBaseActivity implements View.OnClickListener,
																		   AdapterView.OnItemSelectedListener {
	/**
	 * Backs the data file spinner, so a spinner position indexes this array directly.
	 */
	public String[] dataFiles;
	/**
	 * A fresh settings object for each screen; the spinner positions are its only inputs here.
	 */
	private TransectExportSettings exportOptions;
	/**
	 * Null until the data file spinner reports a selection, which startExport checks for.
	 */
	private String selectedFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_record_export_transect);
		initViews();
	}

	private void initViews() {
		// 测量文件列表
		dataFiles = ProjectManager.getInstance().listDataFiles();
		// With no data file list the screen closes at once, and the return skips the rest of the
		// setup.
		if (dataFiles == null) {
			finish();
			return;
		}

		// 导出设置项
		exportOptions = new TransectExportSettings();

		// 绑定按钮事件
		((Button) findViewById(R.id.btn_export)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(this);


		Spinner spn_dataFileList = (Spinner) findViewById(R.id.spn_data_file);
		spn_dataFileList.setOnItemSelectedListener(this);
		spn_dataFileList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, dataFiles));

		// 导出格式类型设置
		Spinner spn_exportOption = (Spinner) findViewById(R.id.spn_file_type);
		spn_exportOption.setOnItemSelectedListener(this);
		// The order of these four entries defines the file type index, 0 to 3, that is passed to
		// setFileType.
		ArrayList  types = new ArrayList<String>();
		types.add(getString(R.string.spinner_item_export_file_type_dh));
		types.add(getString(R.string.spinner_item_export_file_type_tz));
		types.add(getString(R.string.spinner_item_export_file_type_cass));
		types.add(getString(R.string.spinner_item_export_file_type_hd));

		spn_exportOption.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, types));

		// 分层数据排序方式设置
		Spinner spn_sortOption = (Spinner) findViewById(R.id.spn_sort_type);
		spn_sortOption.setOnItemSelectedListener(this);
		types = new ArrayList<String>();
		types.add(getString(R.string.spinner_item_export_format_sort));
		types.add(getString(R.string.spinner_item_export_format_not_sort));
		spn_sortOption.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, types));

		// 分层数据高程类型设置
		Spinner spn_taller_difftypeOption = (Spinner) findViewById(R.id.spn_taller_difftype);
		spn_taller_difftypeOption.setOnItemSelectedListener(this);
		types = new ArrayList<String>();
		types.add(getString(R.string.spinner_item_export_diff_relative_to_before));
		types.add(getString(R.string.spinner_item_export_diff_relative_to_crown));
		spn_taller_difftypeOption.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, types));
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_export == v.getId()) {
			startExport();
		} else if (R.id.btn_back == v.getId())
			finish();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// All four spinners share this listener, so the parent's id decides which setting the
		// position updates.
		switch (parent.getId()){
			case R.id.spn_data_file:
				selectedFile = dataFiles[position];
				break;
			// Each file type turns the sort and height-difference spinners on or off; for example
			// position 2 disables both, and position 3 enables only the height-difference spinner.
			case R.id.spn_file_type:
				// 横断面编码 || 其他格式
				if (position == 0) { // 编码
					setEnabledById(R.id.spn_sort_type, true);
					setEnabledById(R.id.spn_taller_difftype, true);
				} else if (position == 1) {// from Tz
					setEnabledById(R.id.spn_sort_type, true);
					setEnabledById(R.id.spn_taller_difftype, false);
				} else if (position == 2) {// from cass
					setEnabledById(R.id.spn_sort_type, false);
					setEnabledById(R.id.spn_taller_difftype, false);
				} else if (position == 3){// from HD
					setEnabledById(R.id.spn_sort_type, false);
					setEnabledById(R.id.spn_taller_difftype, true);
				}
				// The position is stored as the file type whichever branch ran above.
				exportOptions.setFileType(position);
				break;

			case R.id.spn_sort_type:
				// Position 0 is the sort entry and 1 the not-sort entry, in the order they were
				// added.
				exportOptions.setSortType(position);
				break;

			case R.id.spn_taller_difftype:
				// Likewise, position 0 or 1 follows the order of the two height-difference
				// entries.
				exportOptions.setHeightDiffType(position);
				break;

			default:
				break;
		}
	}
	private void startExport() {
		if (selectedFile == null) {
			showToastResourceWithGravity(R.string.project_file_export_transect_export_file_selected_null, Gravity.CENTER);
			return;
		}
		// The data file must still exist under the project data folder, with the path built as
		// dataDir + "/" + name.
		if (!new File(ProjectManager.getInstance().getDataDir() + "/" + selectedFile).exists()) {
			showToastResourceWithGravity(R.string.project_file_export_transect_export_file_exsist_error, Gravity.CENTER);
			return;
		}
		ArrayList<String> fileFormatList = new ArrayList<String>();
		fileFormatList.add(".*hdm");
		Intent intent = new Intent();
		intent.putExtra("RootPath", ProjectManager.getInstance().getAppExportDir());
		intent.putStringArrayListExtra("FileFormatList", fileFormatList);
		// The picker starts in the export folder and gets InputNameEnable set to true.
		intent.putExtra("InputNameEnable", true);
		intent.setClass(this, FileSelectActivity.class);
		startActivityForResult(intent, 10);
	}

	private void exportToFile(String fileName) {

		// The settings are applied before the database is opened.
		ProjectDatabase db = new ProjectDatabase(this);
		// 更新选项
		db.setOptions(exportOptions);

		// A failure to open the data file and a failed export both fall through to the failure
		// toast below; only a successful export closes the screen.
		if (db.openDatabase(selectedFile)) {
			// The project folder path is passed as the title.
			db.setTitle(ProjectManager.getInstance().getProjectDir());
			if (db.exportStakeout(fileName)) {
				showToastResourceWithGravity(R.string.project_file_export_transect_export_succeded, Gravity.CENTER);
				finish();
				return;
			}
		}

		showToastResourceWithGravity(R.string.project_file_export_transect_export_failed, Gravity.CENTER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, as when the picker returns no data, ends here without exporting.
		if (data == null)
			return;
		if (requestCode == 10) {
			if (data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					// The chosen output path comes back under the "RootPath" key.
					String filePath = b.getString("RootPath");
					exportToFile(filePath);
				}
			}
		}
	}
}
