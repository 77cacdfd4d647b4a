/*
 * Lists TriangleStore entries through CommonListActivity hooks: loadItems names the three row
 * views, and getCount and loadChildren supply each row's index, name and type label. Add opens a
 * dialog of four creators. Edit sends the selected entry to the editor for its type. Delete goes
 * through confirmDelete to deleteItem, which also resets TriangleStakeCalculator. Each call to
 * finish saves the store first, so changes persist whichever button closes the screen.
 */
package com.bratania.survey.triangle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.R;
import com.bratania.project.ProjectManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.WorkMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Library of elevation control entries (TriangleStore): a TIN file, a triangle, or an inclined
 * plane through one or two points. OK selects the entry for stakeout; opened from the survey screen
 * (ElevationControlFlag) it only returns, otherwise it starts the survey screen in triangle mode.
 */
public class ElevationControlActivity extends CommonListActivity implements View.OnClickListener {
	Button importFileButton;
	Button newTriangleButton;
	Button newTwoPointAreaButton;
	Button newOnePointAreaButton;
	Dialog menuDialog;
	Dialog keyDialog;
	private boolean fromSurvey = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which builds the screen from these layouts.
		itemLayoutRes = R.layout.head_elevation_control;
		layoutRes = R.layout.activity_elevation_control;
		super.onCreate(savedInstanceState);

		// Read once here; OK uses it to decide whether to start the survey screen.
		fromSurvey = getIntent().getBooleanExtra("ElevationControlFlag", false);
		setClickListenerById(R.id.button_Add, this);
		setClickListenerById(R.id.button_Edit, this);
		setClickListenerById(R.id.button_Delete, this);
		setClickListenerById(R.id.button_OK, this);
		setClickListenerById(R.id.button_back, this);
		refreshList();
	}

	@Override
	protected ArrayList loadItems(View itemView) {
		// The order must match loadChildren's strings: index, name, type.
		ArrayList views = new ArrayList();
		views.add(itemView.findViewById(R.id.textView_Index));
		views.add(itemView.findViewById(R.id.textView_Name));
		views.add(itemView.findViewById(R.id.textView_Type));
		return views;
	}

	@Override
	protected int getCount() {
		return TriangleStore.getInstance().getCount();
	}

	@Override
	protected ArrayList loadChildren(int index) {
		TriangleRecord item = TriangleStore.getInstance().getItem(index);
		ArrayList list = new ArrayList();
		// Rows are numbered from 1, while positions stay 0-based.
		list.add("" + (index + 1));
		list.add(item.name);
		// item.type indexes the string array, so each type used here (0 to 3) needs an entry; a
		// larger value throws ArrayIndexOutOfBoundsException.
		list.add(getResources().getStringArray(R.array.elevation_control_types)[item.type]);
		return list;
	}

	@Override
	protected void refreshData() {
		// Empties the store and redraws. The next finish saves the emptied store.
		TriangleStore.getInstance().clear();
		refreshList();
	}

	@Override
	protected void deleteItem(int index) {
		TriangleStore.getInstance().removeItem(index);
		// The calculator was given a list position through selectEntry, and removal shifts later
		// positions, so it is reset as well.
		TriangleStakeCalculator.getInstance().reset();
		refreshList();
	}

	private void showCreateMenu() {
		View view = LayoutInflater.from(this).inflate(R.layout.elevation_control_create_menu, null);
		importFileButton = (Button) view.findViewById(R.id.button_import_file);
		newTriangleButton = (Button) view.findViewById(R.id.button_new_triangle);
		newTwoPointAreaButton = (Button) view.findViewById(R.id.button_new_twopoint_area);
		newOnePointAreaButton = (Button) view.findViewById(R.id.button_new_onepoint_area);
		menuDialog = new Dialog(this);
		menuDialog.setTitle(R.string.button_add);
		menuDialog.setContentView(view);
		// keyDialog refers to the same dialog as menuDialog.
		keyDialog = menuDialog;
		// A single listener, given the activity, serves all four buttons.
		CreateMenuClickListener listener = new CreateMenuClickListener(this);
		importFileButton.setOnClickListener(listener);
		newTriangleButton.setOnClickListener(listener);
		newTwoPointAreaButton.setOnClickListener(listener);
		newOnePointAreaButton.setOnClickListener(listener);
		menuDialog.show();
	}

	private void editSelected() {
		int position = getSelectedPosition();
		if (position < 0) {
			showToastResource(R.string.toast_select_item_edit);
			return;
		}
		Class<?> editor = null;
		// Type 0 (an imported file) and unknown types reach default and return silently; only
		// types 1 to 3 have editors.
		switch (TriangleStore.getInstance().getItem(position).type) {
		case 1:
			editor = ElevationControlTriangleActivity.class;
			break;
		case 2:
			editor = ElevationControlTwoPointAreaActivity.class;
			break;
		case 3:
			editor = ElevationControlOnePointAreaActivity.class;
			break;
		default:
			return;
		}
		Intent intent = new Intent(this, editor);
		intent.putExtra("EditMode", true);
		intent.putExtra("Position", position);
		// All editors use request code 3. onActivityResult then refreshes the list.
		startActivityForResult(intent, 3);
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_Add == v.getId()) {
			showCreateMenu();
		} else if (R.id.button_Edit == v.getId()) {
			editSelected();
		} else if (R.id.button_Delete == v.getId()) {
			confirmDelete();
		} else if (R.id.button_OK == v.getId()) {
			int position = getSelectedPosition();
			if (position < 0) {
				showToastResource(R.string.toast_no_data_select);
				return;
			}
			// The selection is stored before leaving, in both cases.
			TriangleStakeCalculator.getInstance().selectEntry(position);
			if (!fromSurvey) {
				Intent intent = new Intent(this, MainSurveyActivity.class);
				intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_TRIANGLE.getValue());
				startActivity(intent);
			}
			// Runs in both cases; the finish override also saves the store.
			finish();
		} else if (R.id.button_back == v.getId()) {
			finish();
		}
	}

	/**
	 * Request 2 brings an *.SJW file: it is copied into the project data folder, where
	 * TriangleStakeCalculator loads type 0 entries by name. Requests 3 to 5 are the editors.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs request and result code 2. A missing RootPath returns without a message and skips
		// refreshList.
		if (requestCode == 2 && resultCode == 2 && data != null) {
			String path = data.getStringExtra("RootPath");
			if (path == null)
				return;
			File source = new File(path);
			// The file keeps its name, so an import replaces a same-named file already in the data
			// folder.
			if (!copyFile(source, new File(ProjectManager.getInstance().getDataDir(), source.getName()))) {
				showToastResource(R.string.toast_input_file_failed);
				return;
			}
			// The entry is added only after the copy succeeds.
			TriangleRecord item = new TriangleRecord();
			item.type = 0;
			item.name = source.getName();
			TriangleStore.getInstance().addItem(item);
		}
		// Runs for every other request, including the editors, so their changes appear.
		refreshList();
	}

	private static boolean copyFile(File source, File target) {
		// Copying a file onto itself is treated as success: opening it with FileOutputStream would
		// truncate it before it was read.
		if (source.getAbsolutePath().equals(target.getAbsolutePath()))
			return true;
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[4096];
			int n;
			// read returns −1 at end of stream, which stops the loop.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void finish() {
		// Saving here covers OK, back, and any other path that calls finish.
		TriangleStore.getInstance().saveDefault();
		super.finish();
	}
}
