/*
 * Lists projection models from ProjectionCatalog, filtered by a country spinner and a keyword box,
 * and lets the user open details or hand a model back to the caller. onCreate wires the buttons,
 * the spinner listener and the keyword watcher, then starts a CountryRefreshTask on a new thread.
 * initViews rebuilds items, which the list base class reads through getCount and loadChildren.
 * Both showDetail and returnSelection pass the chosen ProjectionEntry as a Serializable under the
 * key "item".
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;

import java.io.Serializable;
import java.util.ArrayList;

public class CoordModelActivity extends CommonListActivity implements View.OnClickListener
{
	/**
	 * Holds ProjectionEntry objects; every index from the list maps straight into this list.
	 */
	private ArrayList   items  = new ArrayList();
	ProjectionCatalog coordModelQuery = new ProjectionCatalog();
	
	CountryHandler refresher = new CountryHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both layout ids are set ahead of super.onCreate, so the base list activity is given them
		// before its own setup.
		itemLayoutRes = R.layout.coord_model_head;
		layoutRes = R.layout.activity_coord_model;
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.button_select).setOnClickListener(this);
		findViewById(R.id.button_detail).setOnClickListener(this);
		
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_Country);
		spinner.setSelectListener(new CoordModelItemClickListener(this));
		
		EditText_new edit = (EditText_new)findViewById(R.id.edit_key);
		
		edit.addTextChangedListener(new EditKeyTextWatcher(this));
		
		Thread headerThread = new Thread(new CountryRefreshTask(this));
		headerThread.start();
	}

	final void initViews(){
		// The list is emptied and redrawn first, so old rows are gone before the new query result
		// is filled in and drawn again.
		items.clear();
		refreshList();
		
		ArrayList ls;
		GeoDropDownSpinner spinner = (GeoDropDownSpinner)findViewById(R.id.spinner_Country);
		
		// A negative selected value means no country is chosen, so only the keyword filters;
		// otherwise the selected country text is passed along with the keyword.
		if(spinner.getSelectedValue() < 0)
		{
			ls = coordModelQuery.searchByKeyword(this.getTextById(R.id.edit_key));
		}
		else
		{
			ls = coordModelQuery.findByCodeAndName(spinner.getSelectedText(), this.getTextById(R.id.edit_key));
		}
		
		items.addAll(ls);
		refreshList();
	}
	
	@Override
	protected void refreshData() {
	}

	@Override
	protected ArrayList loadItems(View convertView) {
		ArrayList ls = new ArrayList();
		
		// Row views come in the same order as the strings from loadChildren: number, projection
		// name, ellipsoid name.
		ls.add(convertView.findViewById(R.id.serial_Number));
		ls.add(convertView.findViewById(R.id.textView_Name));
		ls.add(convertView.findViewById(R.id.textView_ellipsoid_name));
		return ls;
	}

	@Override
	protected int getCount() {
		return items.size();
	}

	@Override
	protected ArrayList loadChildren(int index) {
		ProjectionEntry entry = (ProjectionEntry)items.get(index);
		ArrayList ls = new ArrayList();
		
		// Rows are numbered from one, so index 0 shows "1".
		ls.add(""+(index+1));			// 序号
		ls.add(entry.displayName);		// 投影名
		ls.add(entry.ellipsoidName);		// 椭球名
		return ls;
	}

	@Override
	protected void deleteItem(int index) {
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.btn_back:
				finish();
				break;
			case R.id.button_select:
				returnSelection();
				break;
			case R.id.button_detail:
				showDetail();
				break;
		}
	}

	private void showDetail()
	{
		// Rejects any position outside 0 to items.size()-1, such as -1 or a position beyond a
		// shorter list.
		if(getSelectedPosition() < 0 || getSelectedPosition() >= items.size())
		{
			showToast(getString(R.string.toast_not_selected));
			return;
		}
		
		Intent intent = new Intent(this,CoordModelDetailActivity.class);
		Bundle bundle = new Bundle();
		
		// CoordModelDetailActivity reads the entry back from this key.
		bundle.putSerializable("item", (Serializable)items.get(getSelectedPosition()));
		
		intent.putExtras(bundle);
		
		startActivity(intent);
	}
	
	// 返回选择的投影模型
	private void returnSelection()
	{
		if(getSelectedPosition() < 0 || getSelectedPosition() >= items.size())
		{
			showToast(getString(R.string.toast_not_selected));
			return;
		}
		Intent in = new Intent();
		
		in.putExtra("item", (Serializable)items.get(getSelectedPosition()));
		
		// The caller gets result code 1 with the entry under "item".
		setResult(1, in);
		finish();
	}
}
