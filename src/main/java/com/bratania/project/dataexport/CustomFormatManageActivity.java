/*
 * Lists the user-defined formats of either the import or the export format manager, chosen once in
 * onCreate by the "ImportFormat" extra, and lets the user add, edit, delete or load them from a
 * .ded file. New and Edit open UserCustomFileFormatActivity, and Import opens FileSelectActivity.
 * onActivityResult applies each returned result to the manager, saves its config and rebuilds the
 * list. refreshList fills displayNames and formatIds together as parallel lists, so a list row
 * index maps directly to a format id.
 */
package com.bratania.project.dataexport;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.cube.export.ExportFormatSettings;
import com.bratania.project.ProjectManager;
import com.bratania.survey.HighlightTextAdapter;

import java.util.ArrayList;

public class CustomFormatManageActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Request codes that onActivityResult uses to tell which child activity returned.
	 */
	final int requestNew = 10;
	final int requestEdit = 11;
	final int requestImport = 12;

	HighlightTextAdapter adapter = null;
	private ArrayList displayNames = new ArrayList<String>();
	ArrayList<Integer> formatIds = new ArrayList<Integer>();
	/**
	 * Also forwarded to the format editor, so it edits in the same mode as this screen.
	 */
	boolean importFormat = false;

	ExportFormatList formatManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_format_manage);
		// Both singletons are held through the ExportFormatList type, so the rest of the class
		// works the same in either mode; the extra defaults to false, which selects export mode.
		importFormat = getIntent().getBooleanExtra("ImportFormat", false);
		if(importFormat) {
			formatManager = ImportFormatManager.getInstance();
		}
		else {
			formatManager = ExportFormatManager.getInstance();
		}
		initViews();
	}

	private void initViews() {
		setClickListenerById(R.id.button_Back, this);
		setClickListenerById(R.id.button_Edit, this);
		setClickListenerById(R.id.button_New, this);
		setClickListenerById(R.id.button_Delete, this);
		setClickListenerById(R.id.button_Import, this);
		// 列表
		ListView listView = (ListView) findViewById(R.id.listView_DataList);
		// The adapter holds displayNames itself, so refreshList changes that list in place and
		// then notifies the adapter instead of building a new one.
		adapter = new HighlightTextAdapter(this, displayNames, R.layout.listview1item, R.id.l_text);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FormatItemClickListener(this));
		refreshList();
	}

	final void refreshList() {
		// Clearing the selection first means Edit and Delete do nothing until the user taps a row
		// again.
		adapter.setSelectedPosition(-1);
		displayNames.clear();
		formatIds.clear();
		if(formatManager == null) return;
		for (int i = 0; i < formatManager.getCount(); i++) {
			ExportFormatSettings format = formatManager.getFormat(i);
			// Only formats whose id is at or above the custom type's value are listed; lower ids
			// are skipped and get no entry in formatIds either.
			if(format.id < FormatType.FormatType_CUSTOM.getValue()) continue;
			// A format named "Pts" with extension "csv" is shown as "Pts(.csv)".
			displayNames.add(StringFormatter.format("%s(.%s)", format.name, format.extension));
			formatIds.add(format.id);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestImport) {
			if (data != null) {
				// The chosen file path comes back under the same "RootPath" key that was used to
				// pass the starting folder.
				String fileName = data.getStringExtra("RootPath");
				if (!formatManager.loadFromFile(fileName)) {
					showToastResource(R.string.project_file_export_format_define_analysis_ded_error);
				}
				// The config is saved and the list rebuilt after the load attempt whether or not
				// the load succeeded.
				formatManager.saveConfig();
				refreshList();
			}
			return;
		}
		if (requestCode == requestNew) {
			if (data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					ExportFormatSettings format = (ExportFormatSettings) b.getSerializable(ExtraKeys.EXTRA_RESULT_SETTINGS);
					formatManager.addFormat(format);
					formatManager.saveConfig();
					refreshList();
				}
			}
			return;
		}
		else if (requestCode == requestEdit) {
			if (data == null)
				return;
			Bundle b = data.getExtras();
			if (b != null) {
				ExportFormatSettings format = (ExportFormatSettings) b.getSerializable(ExtraKeys.EXTRA_RESULT_SETTINGS);
				// The value sent as EXTRA_EDIT_POSITION in editSelected is the format id, not a
				// row index, and replaceFormat receives it as an id.
				int ffid = data.getIntExtra(ExtraKeys.EXTRA_EDIT_POSITION, -1);
				formatManager.replaceFormat(ffid, format);
				formatManager.saveConfig();
				refreshList();
				// refreshList cleared the selection, so the edited format's row is found again by
				// id and reselected; for example, if id 7 now sits at row 2, row 2 is highlighted.
				for (int i = 0; i < formatIds.size(); i++) {
					if (formatIds.get(i) == ffid) {
						adapter.setSelectedPosition(i);
						break;
					}
				}
			}
			return;
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_New == v.getId()) {
			Intent intent = new Intent(this, UserCustomFileFormatActivity.class);
			intent.putExtra("ImportFormat", importFormat);
			startActivityForResult(intent, this.requestNew);
		}
		else if (R.id.button_Delete == v.getId()) {
			showDeleteDialog();
		}
		else if(R.id.button_Edit == v.getId()) {
			editSelected();
		}
		else if(R.id.button_Import == v.getId()) {
			Intent it = new Intent(this, FileSelectActivity.class);
			ArrayList<String> fileFormatList = new ArrayList<String>();
			fileFormatList.add("*.ded");
			it.putStringArrayListExtra("FileFormatList", fileFormatList);
			it.putExtra("RootPath", ProjectManager.getInstance().getAppInputDir());
			startActivityForResult(it, requestImport);
		}
		else if (R.id.button_Back == v.getId()) {
			finish();
		}
	}

	@Override
	public void finish() {
		// Every exit reports result code 10; the two calling screens in this package react to the
		// request code alone.
		setResult(10);
		super.finish();
	}

	private void showDeleteDialog() {
		// A negative position means no row is selected, so no dialog is shown.
		if (adapter.getSelectedPosition() < 0)
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.dialog_prompt);
		builder.setMessage(R.string.dialog_message_delete_coor_point);

		builder.setPositiveButton(R.string.button_ok, new DeleteFormatListener(this));
		builder.setNegativeButton(R.string.button_cancel, new CancelDialogListener(this));
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private void editSelected() {
		if (adapter.getSelectedPosition() < 0)
			return;
		// The row index is mapped to an id through formatIds; if the manager no longer holds that
		// id, the lookup gives null and the editor is not opened.
		int ffid = formatIds.get(adapter.getSelectedPosition());
		ExportFormatSettings format = formatManager.findFormatById(ffid);
		if (format == null) return;

		Intent intent = new Intent(this, UserCustomFileFormatActivity.class);
		intent.putExtra("ImportFormat", importFormat);
		// The editor receives the current settings to prefill, plus the id it must hand back with
		// its result.
		intent.putExtra(ExtraKeys.EXTRA_FORMAT_SETTINGS, format);
		intent.putExtra(ExtraKeys.EXTRA_EDIT_POSITION, ffid);
		startActivityForResult(intent, this.requestEdit);
	}
}
