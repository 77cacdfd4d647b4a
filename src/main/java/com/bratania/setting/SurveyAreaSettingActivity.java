/*
 * Manages the point list held by the shared SurveyRange singleton. The CommonListActivity base
 * draws the rows, points are added or edited through EditLinePointActivity, deleted by position,
 * or bulk-loaded from a csv, dat or txt file. Each change goes into SurveyRange first, and
 * refreshList then redraws. The range is saved with saveDefault whenever the activity finishes.
 * Request codes tie each launched screen to its branch in onActivityResult: 1 for add, 2 for edit
 * and 3 for file import.
 */
package com.bratania.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.cube.config.SurveyRange;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.project.ProjectManager;
import com.bratania.survey.stakeout.EditLinePointActivity;

import java.util.ArrayList;
import java.util.Locale;

public class SurveyAreaSettingActivity extends CommonListActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		// Both layout fields are assigned before super.onCreate runs, so they are already in place
		// for anything the base onCreate does with them.
		itemLayoutRes = R.layout.data_surveyarea;
		layoutRes = R.layout.survey_area_setting_layout;
		super.onCreate(saveInstanceState);
		// Runs after super.onCreate because it looks the buttons up with findViewById.
		initViews();
	}
	
	private void initViews()
	{
		// Each button is optional in the layout: when the lookup returns null, wiring that
		// listener is simply skipped.
		Button btnClose = (Button) findViewById(R.id.btn_Close);
		if(btnClose != null)
		{
			btnClose.setOnClickListener(this);
		}
		
		Button btnOK = (Button) findViewById(R.id.btn_ok);
		// The OK button is hidden, so on this screen the user leaves through btn_Close; both paths
		// end in finish and save in the same way.
		btnOK.setVisibility(View.INVISIBLE);
		if(btnOK != null)
		{
			btnOK.setOnClickListener(this);
		}
		
		Button btnInput = (Button) findViewById(R.id.btn_Input);
		if(btnInput != null)
		{
			btnInput.setOnClickListener(this);
		}
		
		Button btnAdd = (Button) findViewById(R.id.btn_Add);
		if(btnAdd != null)
		{
			btnAdd.setOnClickListener(this);
		}
		
		Button btnEdit = (Button) findViewById(R.id.btn_Edit);
		if(btnEdit != null)
		{
			btnEdit.setOnClickListener(this);
		}
		
		Button btnDelete = (Button) findViewById(R.id.btn_Delete);
		if(btnDelete != null)
		{
			btnDelete.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Every path that leaves the screen goes through finish, which
		// saves the range.
		switch (v.getId()) {
		case R.id.btn_Add:
			addPoint();
			break;
		case R.id.btn_Close:
			finish();
			break;
		case R.id.btn_Delete:
			confirmDelete();
			break;
		case R.id.btn_Edit:
			editPoint();
			break;
		case R.id.btn_Input:
			selectFile();
			break;
		case R.id.btn_ok:
			confirm();
			break;
		default:
			break;
		}
		
	}
	private void editPoint() {
		// A value of -1 means no row is selected, so editing requires a prior selection and shows
		// a toast otherwise.
		int selectPosition = getSelectedPosition();
		if(selectPosition == -1)
		{
			showToastResource(R.string.toast_select_point_first);
		}
		else
		{
			Intent intent = new Intent();
			intent.setClass(SurveyAreaSettingActivity.this, EditLinePointActivity.class);
			intent.putExtra("HeadTitle",	getString(R.string.title_library_coordinate_point));
			// ExistFlag true, together with LineName and the point extras, carries the current
			// point to the editor: point_N holds getDx, point_E holds getDy and point_Z holds
			// getDh.
			intent.putExtra("ExistFlag", true);
			
			SurveyPoint point = SurveyRange.getInstance().getItem(selectPosition);
			intent.putExtra("LineName", point.name);
			intent.putExtra("point_N", point.coord.getDx());
			intent.putExtra("point_E", point.coord.getDy());
			intent.putExtra("point_Z", point.coord.getDh());
			
			// Request code 2 routes the result to the replace branch, which writes back into the
			// currently selected row.
			startActivityForResult(intent, 2);
		}
	}

	private void addPoint() {
		Intent intent = new Intent();
		intent.setClass(SurveyAreaSettingActivity.this, EditLinePointActivity.class);
		intent.putExtra("HeadTitle",	getString(R.string.title_library_coordinate_point));
		// ExistFlag is false and no point extras are sent; request code 1 routes the result to the
		// append branch.
		intent.putExtra("ExistFlag", false);
		
		startActivityForResult(intent, 1);
	}
	
	@Override
	public void finish() {
		// Saving here, and not only in confirm, means both btn_Close and OK persist the current
		// range before the activity goes away.
		SurveyRange.getInstance().saveDefault();
		super.finish();
	}
	private void confirm() {
		// Nothing beyond finish is needed, because finish already saves the range.
		finish();
		
	}

	private void selectFile() {
		Intent intent = new Intent(this, FileSelectActivity.class);
		ArrayList<String> fileFormatList = new ArrayList<String>();
		// Only these three extensions are offered. The browser starts in the project's coordinate
		// directory, and request code 3 routes the chosen file to the import branch.
		fileFormatList.add("*.csv");
		fileFormatList.add("*.dat");
		fileFormatList.add("*.txt");
		intent.putExtra("RootPath", ProjectManager.getInstance().getAppCoordinateDir());
		intent.putStringArrayListExtra("FileFormatList", fileFormatList);
		startActivityForResult(intent, 3);
	}
	
	@Override
	protected ArrayList loadItems(View view) { 
		ArrayList itemList = new ArrayList();
		itemList.add((TextView) view.findViewById(R.id.seq_no));
		itemList.add((TextView) view.findViewById(R.id.point_name_temp));
		itemList.add((TextView) view.findViewById(R.id.coor_x));
		itemList.add((TextView) view.findViewById(R.id.coor_y));
		itemList.add((TextView) view.findViewById(R.id.coor_h));
		itemList.add((TextView) view.findViewById(R.id.code));
		return itemList;
	}

	@Override
	protected int getCount() {
		// The row count comes straight from SurveyRange, so the list shows exactly what the
		// singleton holds.
		return SurveyRange.getInstance().getCount();
	}

	@Override
	protected ArrayList loadChildren(int position) {
		SurveyPoint point = SurveyRange.getInstance().getItem(position);
		ArrayList data = new ArrayList();
		// The sequence column shows the zero-based position, so the first point reads 0.
		data.add(position + "");
		data.add(point.name);
		// Each coordinate is passed through NumberParser.toDisplayUnit and formatted with three
		// decimals under Locale.CHINESE; dx, dy and dh fill the x, y and h columns.
		data.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(point.coord.getDx())));
		data.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(point.coord.getDy())));
		data.add(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(point.coord.getDh())));
		data.add(point.code);
		return data;
	}

	@Override
	protected void refreshData() {
		// This empties SurveyRange completely before redrawing, so a refresh removes every point
		// instead of reloading them.
		SurveyRange.getInstance().clear();
		refreshList();
	}

	@Override
	protected void deleteItem(int position) {
		// The list position is used directly as the SurveyRange index, which matches because each
		// row is built from getItem at that same position.
		SurveyRange.getInstance().removeItem(position);
		refreshList();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requests 1 and 2 only need a non-null Intent and do not read resultCode. A null Intent
		// returns early without changing anything.
		switch (requestCode) {
		case 1:
		{
			if (data == null) {
				return;
			}
			
			SurveyPoint surveyPoint = new SurveyPoint();
			// The name comes back under the lowercase key linename, while LineName is the key sent
			// out. Missing coordinates fall back to 0.0, and code keeps whatever default
			// SurveyPoint gives it.
			surveyPoint.name = data.getStringExtra("linename");
			surveyPoint.coord.setDx(data.getDoubleExtra("point_N", 0.0));
			surveyPoint.coord.setDy(data.getDoubleExtra("point_E", 0.0));
			surveyPoint.coord.setDh(data.getDoubleExtra("point_Z", 0.0));
			SurveyRange.getInstance().addItem(surveyPoint);
			refreshList();
		}
			break;
		case 2:
		{
			if (data == null) {
				return;
			}
			
			SurveyPoint surveyPoint = new SurveyPoint();
			surveyPoint.name = data.getStringExtra("linename");
			surveyPoint.coord.setDx(data.getDoubleExtra("point_N", 0.0));
			surveyPoint.coord.setDy(data.getDoubleExtra("point_E", 0.0));
			surveyPoint.coord.setDh(data.getDoubleExtra("point_Z", 0.0));
			// This replaces the point at the row selected now, so it relies on the selection
			// staying the same while the editor was open.
			SurveyRange.getInstance().setItem(getSelectedPosition(), surveyPoint);
			refreshList();
		}
			break;
		case 3:
		{
			if (data == null) {
				return;
			}
			
			// 文件选择界面以结果码 2 返回所选文件
			if (resultCode == 2) {
				// The chosen path arrives under RootPath, and if it is absent nothing is loaded.
				// Otherwise loadFromFile reads that file into SurveyRange and the list is redrawn.
				String rootPath = data.getStringExtra("RootPath");
				if (rootPath == null) {
					return;
				}
				SurveyRange.getInstance().loadFromFile(rootPath);
				refreshList();
			}
		}
			break;
		default:
			break;
		}
	}
}
