/*
 * Lists the vertices of one map element chosen from the loaded layers and lets the user stake out,
 * save or inspect a vertex. onCreate starts from the first element in the layer manager's
 * selection. Two spinners then let the user pick another layer and another element. Whichever
 * element is current, currentElement feeds the vertex list through the list-activity callbacks.
 * Staking out copies every vertex into the point stakeout manager and returns result code 12 to
 * the caller.
 */
package com.bratania.survey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.R;
import com.bratania.draw.DxfDocument;
import com.bratania.draw.ElementInfo;
import com.bratania.draw.LayerDataType;
import com.bratania.draw.LayerInfo;
import com.bratania.draw.LayerManager;
import com.bratania.draw.Shape;
import com.bratania.draw.ShpLayer;
import com.bratania.project.CoordinateSystemManager;
import com.bratania.project.data.ProjectDatabase;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.stakeout.PointStakeoutManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

public class SelectLayersElementActivity extends CommonListActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Dropdown of element names for the layer chosen in layerSpinner; its adapter is replaced
	 * whenever the layer changes.
	 */
	private Spinner elementSpinner = null;
	private Spinner layerSpinner = null;
	private ShpLayer shpLayer = null;
	private DxfDocument dxfLayer = null;
	/**
	 * Element whose vertices fill the list; getCount, loadChildren and the action methods all read
	 * from it.
	 */
	private Shape currentElement = null;
	private LayerDataType layerType = LayerDataType.ldtSHP;
	/**
	 * Index of the element inside its layer, as used by getShapeAt.
	 */
	private int elementIndex = -1;
	/**
	 * Position in the layer manager's layer table, as given to getLayerInfo; this is not the same
	 * as the index passed to getShpLayer or getDxfLayer, which comes from that LayerInfo.
	 */
	private int layerIndex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 如果没有图元数据，直接返回
		if (LayerManager.getInstance().getSelectedCount() <= 0) {
			finish();
			return;
		}
		// 获取当前图元数据
		layerType = LayerManager.getInstance().getSelectedElement(0).type;
		layerIndex = LayerManager.getInstance().getSelectedElement(0).layerIndex;
		elementIndex = LayerManager.getInstance().getSelectedElement(0).elementIndex;
		LayerInfo layerData = LayerManager.getInstance()
				.getLayerInfo(layerIndex);
		// Only SHP and DXF layers are resolved. For any other type currentElement stays null.
		if (layerData.type == LayerDataType.ldtSHP) {
			shpLayer = LayerManager.getInstance().getShpLayer(
					layerData.index);
			currentElement = shpLayer.getShapes().getShapeAt(elementIndex);
		} else if (layerData.type == LayerDataType.ldtDXF) {
			dxfLayer = LayerManager.getInstance().getDxfLayer(
					layerData.index);
			currentElement = dxfLayer.getShapes().getShapeAt(elementIndex);
		}
		
		// The list row layout and the screen layout are set before super.onCreate. initViews2
		// looks up views inside that layout, so it can only run afterwards.
		this.itemLayoutRes = R.layout.layer_data_view_item;
		this.layoutRes = R.layout.activity_layers_select_element;// content
		super.onCreate(savedInstanceState);
		initViews2();
		initViews();
	}

	/**
	 * Starts both spinners at their first entry; the listener then reacts to whatever
	 * onItemSelected reports.
	 */
	private void initViews() {
		elementSpinner.setSelection(0);
		layerSpinner.setSelection(0);
	}

	private void initViews2() {
		Button btnReturn = (Button) findViewById(R.id.btn_back);
		if (btnReturn != null)
			btnReturn.setOnClickListener(this);

		Button btnData = (Button) findViewById(R.id.btn_stakout);
		if (btnData != null)
			btnData.setOnClickListener(this);

		Button btnSave = (Button) findViewById(R.id.btn_save);
		if (btnSave != null)
			btnSave.setOnClickListener(this);

		Button btnProperty = (Button) findViewById(R.id.btn_property);
		if (btnProperty != null)
			btnProperty.setOnClickListener(this);

		layerSpinner = (Spinner) this.findViewById(R.id.Spinner_Layer_Name);
		// The layer spinner lists every layer; the element spinner starts with the elements of the
		// layer taken from the initial selection.
		layerSpinner.setAdapter(new LayerArrayAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item, LayerManager
						.getInstance().getLayerNames()));
		layerSpinner.setOnItemSelectedListener(this);

		elementSpinner = (Spinner) this
				.findViewById(R.id.Spinner_Layer_Element);
		elementSpinner.setAdapter(new LayerNameAdapter(this, this,
				android.R.layout.simple_spinner_dropdown_item, LayerManager
						.getInstance().getElementNames(layerIndex)));
		elementSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			showSelectedPoint();
			break;
		case R.id.btn_stakout:
			stakeoutElement();
			break;
		case R.id.btn_property:
			showElementProperty();
			break;
		}
	}

	/**
	 * Asks for confirmation with the selected vertex's X and Y and a height of 0. With no vertex
	 * selected, only a toast is shown.
	 */
	private void showSelectedPoint() {
		if(getSelectedPosition() < 0) {
			showToastResource(R.string.toast_select_a_point);
			return;
		}
		showPromptDialog(StringFormatter.formatLocale(Locale.ENGLISH, getString(R.string.dialog_message_prompt_cal4pt),
				NumberParser.toDisplayValue(currentElement.getVertex(getSelectedPosition()).x),
				NumberParser.toDisplayValue(currentElement.getVertex(getSelectedPosition()).y),
				NumberParser.toDisplayValue(0d)));
	}

	private void showElementProperty() {
		// Element properties are shown only for SHP layers; for DXF elements this button does
		// nothing.
		if (layerType == LayerDataType.ldtDXF)
			return;
		View v = null;
		ListView lv = null;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		v = LayoutInflater.from(this).inflate(R.layout.layout_layers_element, null);
		lv = (ListView) v.findViewById(R.id.listview_Info);
		
		// Describes the current element by type, layer and element index for the result adapter.
		ElementInfo result = new ElementInfo();
		result.type = layerType;
		result.layerIndex = layerIndex;
		result.elementIndex = elementIndex;
		ResultListAdapter adapter = new ResultListAdapter(this, result,
				R.layout.doublelistitem, new int[] { R.id.l_text,
						R.id.r_text });
		lv.setAdapter(adapter);
		
		builder.setIcon(R.drawable.menu_icon_3_pressed);
		builder.setTitle(R.string.title_layer_element);

		builder.setView(v);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_ok, new ConfirmClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Uses reflection to write the mShowing field declared on the dialog class's superclass. This
	 * controls whether the dialog counts as showing. If the field is not found, the exception is
	 * printed and nothing changes.
	 */
	protected void setDialogShowing(boolean show, DialogInterface dialog) {
		try {  
            Field field = dialog.getClass().getSuperclass().getDeclaredField(  
            "mShowing");
            field.setAccessible(true);  
            // 通过反射将mShowing设为show，控制对话框是否视为显示中
            field.set(dialog, show);  
		}
		catch (Exception ee) {
			ee.printStackTrace();
		}
    }
	
	private void stakeoutElement() {
		if(getSelectedPosition() < 0) {
			showToastResource(R.string.toast_select_a_point);
			return;
		}
		// 先清除现有放样点
		PointStakeoutManager.getInstance().setLocked(true);
		PointStakeoutManager.getInstance().reset();
		// 对外统一为放样点
		for (int i = 0; i < currentElement.getVertexCount(); i++) {
			tagStakeNode node = new tagStakeNode();
			node.setIndex(i);
			node.setName("" + i);
			node.setCode("");
			node.setNorth(currentElement.getVertex(i).x);
			node.setEast(currentElement.getVertex(i).y);
			node.setHeight(0d);
			PointStakeoutManager.getInstance().AddStakeNodeItem(node);
		}
		// The node chosen in the list becomes the current stake point; this works because node
		// indexes match list positions.
		PointStakeoutManager.getInstance().setCurrentIndex(getSelectedPosition());
		Intent mIntent = new Intent();
		// 设置结果，并进行传送
		setResult(12, mIntent);
		finish();
	}
	
	private void showPromptDialog(String strContent) {
		new AlertDialog.Builder(this)
		.setIcon(R.drawable.menu_icon_3_pressed)
		.setTitle(R.string.dialog_prompt)
        .setMessage(strContent)
		.setPositiveButton(R.string.button_ok, new ReloadClickListener(this))
		.setNegativeButton(R.string.button_cancel, new DismissClickListener(this))
		.show();
	}
	
	/**
	 * Stores the selected vertex as a point record named by its vertex index, with height 0. The
	 * latitude, longitude and height fields are derived from X, Y and H by the coordinate system
	 * manager. A null result from the database insert shows a failure toast.
	 */
	final void saveElementToLibrary() {
		PointRecord record = new PointRecord();
		record.xyh.setDx(currentElement.getVertex(getSelectedPosition()).x);
		record.xyh.setDy(currentElement.getVertex(getSelectedPosition()).y);
		record.xyh.setDh(0d);
		
		record.coordinateType = 0;
		record.pointType = 4;
		record.enabled = false;
		record.name = ""+getSelectedPosition();
		record.code = "Layers_Element";
		// 获取经纬度、大地高
		record.blh = CoordinateSystemManager.getInstance().xyhToBlh(record.xyh.getDx(), record.xyh.getDy(), 
				record.xyh.getDh());
		if(null == ProjectDatabase.getInstance().insertPointRecord(record))
			showToastResourceWithGravity(R.string.toast_failed_save_to_library, Gravity.CENTER);
	}

	@Override
	protected ArrayList loadItems(View v) {
		ArrayList items = new ArrayList();
		TextView tv = (TextView) v.findViewById(R.id.seq_no);
		items.add(tv);

		tv = (TextView) v.findViewById(R.id.coor_x);
		items.add(tv);

		tv = (TextView) v.findViewById(R.id.coor_y);
		items.add(tv);

		tv = (TextView) v.findViewById(R.id.coor_h);
		items.add(tv);

		return items;
	}

	@Override
	protected void refreshData() {
	}

	@Override
	protected int getCount() {
		// One list row per vertex of the current element.
		return currentElement.getVertexCount();
	}

	@Override
	protected ArrayList loadChildren(int position) {
		currentElement.getVertex(position);
		ArrayList rows = new ArrayList();
		rows.add("" + position);
		rows.add(StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", currentElement.getVertex(position).x));
		rows.add(StringFormatter.formatLocale(Locale.ENGLISH, "%.3f", currentElement.getVertex(position).y));
		rows.add("0.000");
		return rows;
	}
	
	@Override
	protected void deleteItem(int position) {
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// A new layer rebuilds the element dropdown from that layer's element names and moves it
		// back to the first entry.
		if (parent.getId() == R.id.Spinner_Layer_Name) {
			layerIndex = LayerManager.getInstance().getLayerIndex(position);
			elementSpinner
					.setAdapter(new LayerSelectAdapter(this, this,
							android.R.layout.simple_spinner_dropdown_item,
							LayerManager.getInstance().getElementNames(layerIndex)));
			elementSpinner.setSelection(0);
		} else if (parent.getId() == R.id.Spinner_Layer_Element) {
			// The layer index is read again from the layer spinner, so the element position is
			// always looked up against the layer now shown.
			layerIndex = LayerManager.getInstance().getLayerIndex(
					layerSpinner.getSelectedItemPosition());
			LayerInfo layerData = LayerManager.getInstance()
					.getLayerInfo(layerIndex);
			// Maps the spinner position to the element's real index in its layer through the
			// layer's index table.
			elementIndex = LayerManager.getInstance().getElementIndexes(layerIndex)[position];
			layerType = layerData.type;
			if (layerData.type == LayerDataType.ldtSHP) {
				shpLayer = LayerManager.getInstance().getShpLayer(
						layerData.index);
				currentElement = shpLayer.getShapes().getShapeAt(
						elementIndex);
			} else if (layerData.type == LayerDataType.ldtDXF) {
				dxfLayer = LayerManager.getInstance().getDxfLayer(
						layerData.index);
				currentElement = dxfLayer.getShapes().getShapeAt(
						elementIndex);
			}
			// Reloads the vertex list for the new element.
			refreshList();
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
