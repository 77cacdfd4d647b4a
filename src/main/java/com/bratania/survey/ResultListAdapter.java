/*
 * Lists the attribute fields of one shape element as title/value rows in a ListView. The
 * constructor builds every row once from the element's layer, and getView binds rows to a
 * caller-supplied layout. Nothing reloads the rows after construction, so the list reflects the
 * layer's data at that moment.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.device.data.TextItem;
import com.bratania.draw.ElementInfo;
import com.bratania.draw.LayerManager;
import com.bratania.draw.ShpLayer;

import java.util.ArrayList;

/**
 * 显示记录属性字段与值的Adapter
 *
 */
public class ResultListAdapter extends BaseAdapter {
	Context context;
	
	private LayoutInflater inflater;
	private ArrayList<TextItem> rows;
	/**
	 * viewIds[0] is the title TextView and viewIds[1] the value TextView inside layoutId.
	 */
	private int layoutId, viewIds[];
	private ElementInfo item;

	public ResultListAdapter(Context context, ElementInfo item, int layoutId, int[] viewIds) {
		this.context = context;
		this.item = item;
		this.layoutId = layoutId;
		this.viewIds = viewIds;
		inflater = LayoutInflater.from(context);
		rows = new ArrayList<TextItem>();
		loadRows(item);
	}
	
	private void loadRows(ElementInfo item){
		rows.clear();
		// The element's layerIndex selects a layer info, and that info's own index selects the
		// shape layer that holds the fields.
		ShpLayer lyt = LayerManager.getInstance().getShpLayer(LayerManager.getInstance().getLayerInfo(item.layerIndex).index);
		String fields[] = lyt.getFieldNames();
		// With no field names the row list stays empty, so getCount returns 0.
		if (fields==null) return;
		for (int i=0; i<fields.length; i++){
			TextItem textItem = new TextItem();
			// A field "NAME" gives the title "NAME:" and the value of field i for this element.
			textItem.title = fields[i]+":";
			textItem.detail = lyt.getFieldValue(item.elementIndex, i);
			rows.add(textItem);
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows cannot be fetched through the adapter; only getView exposes them.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any failure while inflating or binding is printed, and convertView is returned in
		// whatever state it reached.
		try {
		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
		}

		TextView tv = (TextView)convertView.findViewById(viewIds[0]);
		TextView dv = (TextView)convertView.findViewById(viewIds[1]);
		TextItem ti = rows.get(position);
		tv.setText(ti.title);
		dv.setText(ti.detail);
		// Both texts are forced to black on every bind, including reused views.
		tv.setTextColor(Color.BLACK);
		dv.setTextColor(Color.BLACK);
		} catch (Exception e){
			e.printStackTrace();
		}
		return convertView;
	}

}
