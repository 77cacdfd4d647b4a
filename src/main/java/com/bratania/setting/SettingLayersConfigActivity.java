/*
 * Lists the map layers held by the LayerManager singleton and lets the user add, edit, reorder and
 * delete them. Rows come from loadItems and loadChildren, which the CommonListActivity base calls
 * per position, and getCount bounds them to the manager's layer count. Adding opens
 * FileSelectActivity with request code 0; a picked .shp or .dxf path becomes a new LayerStyle.
 * Editing opens a type-specific editor with request code 1, and a result code of 3 from it
 * triggers a list refresh.
 */
package com.bratania.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.cube.R;
import com.bratania.draw.LayerDataType;
import com.bratania.draw.LayerManager;
import com.bratania.draw.LayerStyle;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;

public class SettingLayersConfigActivity extends CommonListActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both layout ids are assigned before super.onCreate so they are already set when the base
		// class's onCreate runs.
		itemLayoutRes = R.layout.layer_data_item;
		layoutRes = R.layout.configure_layer_settings;
		super.onCreate(savedInstanceState);
		initViews();
		
	}
	
	/**
	 * Each lookup is null-checked, so a layout that lacks one of these buttons simply gets no
	 * listener for it.
	 */
	private void initViews(){
		Button btn = (Button) findViewById(R.id.btn_back);
		if(btn!=null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_back);
		if(btn!=null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_Add);
		if(btn!=null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_Edit);
		if(btn!=null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_Delete);
		if(btn!=null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_Up);
		if(btn!=null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_Down);
		if(btn!=null)
			btn.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn_close);
		if(btn!=null)
			btn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.btn_back:
		case R.id.btn_close:
			finish();
			break;
		case R.id.btn_Add:
			openFileSelect();
			break;
		case R.id.btn_Edit:
			editLayer(getSelectedPosition());
			break;
		case R.id.btn_Up:
			moveUp(getSelectedPosition());
			break;
		case R.id.btn_Down:
			moveDown(getSelectedPosition());
			break;
		case R.id.btn_Delete:
			// Delete needs a position inside 0..getCount()-1; with none selected the toast below
			// is shown instead of the confirmation.
			if(getSelectedPosition() >= 0 && getSelectedPosition() < getCount()){
				confirmDelete();
				break;
			}
			Toast toast = Toast.makeText(this, R.string.toast_select_item_delete, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
	}
	
	private void moveDown(int position){
		// A negative position means no row is selected, so the user is prompted and the manager is
		// not touched.
		if(position < 0){
			showToastResourceWithGravity(R.string.toast_select_item_edit, Gravity.CENTER);
			return;
		}
		LayerManager.getInstance().moveDown(position);
		refreshList();
	}
	
	private void moveUp(int position){
		if(position < 0){
			showToastResourceWithGravity(R.string.toast_select_item_edit, Gravity.CENTER);
			return;
		}
		LayerManager.getInstance().moveUp(position);
		refreshList();
	}
	
	private void openFileSelect(){
		Intent intent = new Intent();
		intent.setClass(this, FileSelectActivity.class);
		ArrayList<String> fileFormats = new ArrayList<String>();
		fileFormats.add("*.shp");
		fileFormats.add("*.dxf");
		// The picker starts at the app's map directory and offers only shapefile and DXF files.
		intent.putExtra("RootPath",ProjectManager.getInstance().getAppMapDir());
		intent.putStringArrayListExtra("FileFormatList", fileFormats);
		startActivityForResult(intent, 0);
	}
	
	private void editLayer(int position){
		if(position < 0){
			showToastResourceWithGravity(R.string.toast_select_item_edit, Gravity.CENTER);
			return;
		}
		LayerStyle layerStyle = LayerManager.getInstance().getLayer(position);
		Intent intent = new Intent();
		// DXF layers open EditLayersDXFActivity and SHP layers open EditLayersConfigItemActivity;
		// the row index travels as the "Index" extra.
		if(layerStyle.layerType == LayerDataType.ldtDXF)
			intent.setClass(this, EditLayersDXFActivity.class);
		else if(layerStyle.layerType == LayerDataType.ldtSHP)
			intent.setClass(this, EditLayersConfigItemActivity.class);
		intent.putExtra("Index", position);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected ArrayList loadItems(View convertView){
		// The five views are returned in the same order as the five strings from loadChildren:
		// sequence, name, color, visible, selectable.
		ArrayList<TextView> list = new ArrayList<TextView>();
		list.add((TextView) convertView.findViewById(R.id.seq_no));
		list.add((TextView) convertView.findViewById(R.id.layer_name));
		list.add((TextView) convertView.findViewById(R.id.layer_color));
		list.add((TextView) convertView.findViewById(R.id.layer_visible));
		list.add((TextView) convertView.findViewById(R.id.layer_select));
		return list;
	}

	@Override
	protected int getCount() {
		return LayerManager.getInstance().getLayerCount();
	}

	@Override
	protected void refreshData() {
	}


	@Override
	protected ArrayList loadChildren(int position){
		ArrayList<String> arry = new ArrayList<String>();
		LayerStyle info = (LayerStyle) LayerManager.getInstance().getLayers().get(position);
		// Columns are the zero-based position, the layer's note, its colorBlue value tagged with
		// "|FillColor", then yes/no for visible and enabled.
		arry.add(position + "");
		arry.add(info.note);
		arry.add(info.colorBlue + "|FillColor");
		arry.add(info.visible ? getString(R.string.button_yes) : getString(R.string.button_no));
		arry.add(StringFormatter.format(info.enabled ? getString(R.string.button_yes) : getString(R.string.button_no)));
		return arry;
	}
	
	@Override
	protected void deleteItem(int position){
		LayerManager.getInstance().removeLayer(position);
		refreshList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 0){
			if(data == null)
				return;
			
			// The chosen path comes back in the "RootPath" extra; a result code of 2 marks a
			// completed pick.
			String filePath = data.getStringExtra("RootPath");
			if(resultCode == 2){
				LayerStyle info = new LayerStyle();
				info.label = filePath;
				info.visible = true;
				// The note is the name after the last slash, e.g. "/maps/roads.DXF" gives
				// "roads.DXF", and the lower-cased ".dxf" check then makes it a DXF layer; every
				// other extension becomes SHP.
				info.note = filePath.substring(filePath.lastIndexOf("/")+1);
				if(filePath.toLowerCase().endsWith(".dxf"))
					info.layerType = LayerDataType.ldtDXF;
				else
					info.layerType = LayerDataType.ldtSHP;
				if(LayerManager.getInstance().addLayer(info)){
					// A freshly added shapefile layer goes straight to its style editor, found by
					// looking up its new index.
					if(info.layerType == LayerDataType.ldtSHP)
						editLayer(LayerManager.getInstance().indexOfLayer(info));
				} else {
					showToastResourceWithGravity(R.string.toast_input_file_failed, Gravity.CENTER);
				}
				refreshList();
			}
		} else if(requestCode == 1){
			if(resultCode == 3){
				refreshList();
			}
		}
	}
}
