/*
 * Edits the display style of one shapefile layer. onCreate takes the layer position from the
 * "Index" extra, loads its LayerStyle from the LayerManager singleton and the matching ShpLayer by
 * the style's label, and then fillFields copies the style into the views. The three colour
 * swatches keep the chosen colours as their own text colour: fillFields or onColorSelected sets it
 * and saveLayer reads it back. OK writes every view back into the style, stores it with setLayer
 * and finishes with result 3. Back and cancel finish with no result set, and a missing index or
 * shape layer ends the screen with result 3 before any view is set up.
 */
package com.bratania.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bratania.base.ColorPickerDialog;
import com.bratania.base.ColorPickerListener;
import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.R;
import com.bratania.draw.LayerManager;
import com.bratania.draw.LayerStyle;
import com.bratania.draw.ShpLayer;

public class EditLayersConfigItemActivity extends GeoBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, ColorPickerListener {
	private TextView textColorView; // 字体
	private TextView symbolIndexView; // 符号
	private TextView outSizeColorView; // 轮廓
	private ColorPickerDialog colorDialog; // 颜色选择窗口
	private LayerStyle layer; // 图层
	private int index = -1; // 图层索引
	private String[] labels = null;//字段名称列表
	private Spinner displayLabelSpinner = null; //显示标注列表框
	/**
	 * Shape layer found by the style's label; it supplies the field names for the label spinner
	 * and the bounds shown by showBoundary.
	 */
	ShpLayer coordSystem = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_shp_set);
		Intent it = getIntent();
		// -1 is the default when the caller passed no "Index" extra; that case finishes at once,
		// so getLayer is never called with a negative position.
		index = it.getIntExtra("Index", -1);
		if (index < 0) {
			setResult(3);
			finish();
			return;
		}
		layer = LayerManager.getInstance().getLayer(index);
		// The style's label is the key for the shape layer lookup; without a match there are no
		// field names or bounds, so the screen closes with the same result code.
		coordSystem = LayerManager.getInstance().getShapeLayer(layer.label);
		if(coordSystem == null){
			setResult(3);
			finish();
			return;
		}
		labels = coordSystem.getFieldNames();//图层字段
		// initViews must run before fillFields, because fillFields writes into the view fields
		// that initViews looks up.
		initViews();
		fillFields();
	}

	private void initViews() {
		((LinearLayout) findViewById(R.id.Layout_OutSizeColor))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.Layout_SymbolColor))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.Layout_TextColor))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.Layout_CoordSystem))
		.setOnClickListener(this);
		((Button) findViewById(R.id.button_back)).setOnClickListener(this);
		((Button) findViewById(R.id.button_cancel)).setOnClickListener(this);
		((Button) findViewById(R.id.button_ok)).setOnClickListener(this);
		((Button) findViewById(R.id.button_Boundary)).setOnClickListener(this);
		((ToggleButton) findViewById(R.id.CheckBox_DisplayLabel))
				.setOnCheckedChangeListener(this);
		displayLabelSpinner = (Spinner) findViewById(R.id.spinner_DisplayLabel);
		// When getFieldNames returns null the spinner gets no adapter and lists no field names.
		if(labels!=null)
			displayLabelSpinner.setAdapter(new LayersConfigItemAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item, labels));

		textColorView = (TextView) findViewById(R.id.textView_TextColor);
		outSizeColorView = (TextView) findViewById(R.id.textView_OutSizeColor);
		symbolIndexView = (TextView) findViewById(R.id.textView_SymbolIndex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
		case R.id.button_cancel:
			finish();
			break;
		case R.id.Layout_CoordSystem:
			openCoordSystem();
			break;
		case R.id.Layout_OutSizeColor:
			// Each colour row opens the picker seeded with its swatch's current text colour; the
			// type number 1, 2 or 3 comes back in onColorSelected and decides which swatch
			// receives the new colour.
			colorDialog = new ColorPickerDialog(this,
					outSizeColorView.getTextColors().getDefaultColor(), this,
					1);
			colorDialog.show();
			break;
		case R.id.Layout_SymbolColor:
			colorDialog = new ColorPickerDialog(this,
					symbolIndexView.getTextColors().getDefaultColor(), this,
					2);
			colorDialog.show();
			break;
		case R.id.Layout_TextColor:
			colorDialog = new ColorPickerDialog(this,
					textColorView.getTextColors().getDefaultColor(), this,
					3);
			colorDialog.show();
			break;
		case R.id.button_Boundary:
			showBoundary();
			break;
		case R.id.button_ok:
			saveLayer();
			break;
		}
	}

	private void openCoordSystem() {
		
	}
	/**
	 * 填充文本框
	 */
	private void fillFields() {
		setTextById(R.id.editText_layername, layer.note);
		setTextById(R.id.editText_Path, layer.label);

		// The background makes the swatch visible, while the text colour is the copy saveLayer
		// reads back; the outline swatch maps to colorGreen, the symbol swatch to colorBlue and
		// the text swatch to colorOrange.
		outSizeColorView.setBackgroundColor(layer.colorGreen);
		outSizeColorView.setTextColor(layer.colorGreen);
		symbolIndexView.setBackgroundColor(layer.colorBlue);
		symbolIndexView.setTextColor(layer.colorBlue);
		setToggleCheckedById(R.id.CheckBox_DisplayLabel, layer.closed);
		// priority holds the spinner position of the field used as the label, the same position
		// saveLayer stores.
		displayLabelSpinner.setSelection(layer.priority);
		// 颜色
		textColorView.setBackgroundColor(layer.colorOrange);
		textColorView.setTextColor(layer.colorOrange);

		setCheckBoxCheckedById(R.id.checkBox_Display, layer.visible);
		setCheckBoxCheckedById(R.id.checkBox_Select, layer.enabled);
	}

	/**
	 * 查看图形边界
	 */
	private void showBoundary() {
		if(coordSystem == null)
			return;
		// 获取图形中的边界点
		double[] minx, maxx, miny, maxy;
		// One-element arrays serve as out parameters that getShapeBounds fills in place.
		minx = new double[1];
		maxx = new double[1];
		miny = new double[1];
		maxy = new double[1];
		coordSystem.getShapeBounds(minx, maxx, miny, maxy);
		// 获取局部的边界点
		double[] local_minx, local_maxx, local_miny, local_maxy;
		local_minx = new double[1];
		local_maxx = new double[1];
		local_miny = new double[1];
		local_maxy = new double[1];
		coordSystem.getLocalBounds(local_minx, local_maxx, local_miny, local_maxy);
		// 启动文件边界显示
		Intent it = new Intent(this, ShapeBoundaryInfoActivity.class);
		// The four shape bounds and four local bounds travel as separate double extras, read by
		// ShapeBoundaryInfoActivity under these keys.
		it.putExtra("ShapeMinx", minx[0]);
		it.putExtra("ShapeMaxx", maxx[0]);
		it.putExtra("ShapeMiny", miny[0]);
		it.putExtra("ShapeMaxy", maxy[0]);
		it.putExtra("LocalMinx", local_minx[0]);
		it.putExtra("LocalMaxx", local_maxx[0]);
		it.putExtra("LocalMiny", local_miny[0]);
		it.putExtra("LocalMaxy", local_maxy[0]);
		startActivity(it);
	}

	/**
	 * 保存图层
	 */
	private void saveLayer() {
		// 获取字段
		layer.note = getTextById(R.id.editText_layername);
		layer.label = getTextById(R.id.editText_Path);

		// Colours come from the swatches' text colour, so a colour picked in this session is saved
		// and an untouched swatch keeps the value fillFields loaded.
		layer.colorGreen = outSizeColorView.getTextColors().getDefaultColor();
		layer.colorBlue = symbolIndexView.getTextColors().getDefaultColor();

		layer.closed = isToggleCheckedById(R.id.CheckBox_DisplayLabel);
		layer.priority = ((int) displayLabelSpinner.getSelectedItemPosition());

		layer.colorOrange = textColorView.getTextColors().getDefaultColor();

		layer.visible = isCheckBoxCheckedById(R.id.checkBox_Display);
		layer.enabled = isCheckBoxCheckedById(R.id.checkBox_Select);
		// 保存
		LayerManager.getInstance().setLayer(index, layer);
		
		// The style was written back at its original index first; result 3 is the same code the
		// early exits in onCreate use.
		setResult(3);
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The label detail layout is shown only while the display-label toggle is on; GONE also
		// frees its space in the layout.
		int v = isChecked ? View.VISIBLE : View.GONE;
		setVisibilityById(R.id.Layout_DisplayLabel_Message, v);
	}

	@Override
	public void onColorSelected(int color, int colorType) {
		// colorType: 1 轮廓, 2 符号, 3 字体
		switch (colorType) {
		// Type codes match those passed to the picker in onClick; any other code leaves every
		// swatch unchanged.
		case 1:
			outSizeColorView.setBackgroundColor(color);
			outSizeColorView.setTextColor(color);
			break;
		case 2:
			symbolIndexView.setBackgroundColor(color);
			symbolIndexView.setTextColor(color);
			break;
		case 3:
			textColorView.setBackgroundColor(color);
			textColorView.setTextColor(color);
			break;
		}
	}
}
