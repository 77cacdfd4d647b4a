/*
 * Edits a layer's name, path label, visibility and selectability. onCreate loads the LayerStyle at
 * the "Index" extra from the LayerManager singleton and fills the views. OK copies the views back
 * into the same object, stores it with setLayer and finishes with result 3, while back and cancel
 * finish without setting a result.
 */
package com.bratania.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;
import com.bratania.draw.LayerManager;
import com.bratania.draw.LayerStyle;

public class EditLayersDXFActivity extends GeoBaseActivity implements
		View.OnClickListener {
	private int index = -1;//图层索引
	private LayerStyle layer;//图层
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_dxf_set);
		Intent it = getIntent();
		index = it.getIntExtra("Index", -1);
		if(index <0){
			setResult(3);
			finish();
		}
		// The style object comes from the LayerManager singleton and is the one saveLayer edits
		// and hands back at the same index.
		layer = LayerManager.getInstance().getLayer(index);
		
		setTextById(R.id.editText_layername, layer.note);
		setTextById(R.id.editText_Path, layer.label);
		setToggleCheckedById(R.id.CheckBox_Display, layer.visible);
		setToggleCheckedById(R.id.CheckBox_Select, layer.enabled);
		
		((Button) findViewById(R.id.button_back)).setOnClickListener(this);
		((Button) findViewById(R.id.button_cancel)).setOnClickListener(this);
		((Button) findViewById(R.id.button_ok)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_back:
		case R.id.button_cancel:
			finish();
			break;
		case R.id.button_ok:
			saveLayer();
			break;
		}
	}
	//保存图层
	private void saveLayer() {
		layer.note = getTextById(R.id.editText_layername);
		layer.label = getTextById(R.id.editText_Path);
		// Visible and selectable are read from the same toggle ids that onCreate set them from.
		layer.visible = isToggleCheckedById(R.id.CheckBox_Display);
		layer.enabled = isToggleCheckedById(R.id.CheckBox_Select);
		LayerManager.getInstance().setLayer(index, layer);
		setResult(3);
		finish();
	}
}
