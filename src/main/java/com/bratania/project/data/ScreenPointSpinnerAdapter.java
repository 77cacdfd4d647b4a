/*
 * Backs the spinners of ScreenPointSaveActivity with a fixed string array: the count is the array
 * length, getItem and getItemText return the string at a position, the id is the position itself,
 * and each row view is inflated from the given layout with its spinnerItem text set to that
 * string.
 */
package com.bratania.project.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratania.cube.R;

class ScreenPointSpinnerAdapter extends BaseAdapter {
    final ScreenPointSaveActivity activity;
    Context context;
    LayoutInflater inflater;
    String[] items;
    int layoutId;

    /**
     * 构造适配器
     *
     * @param context
     * @param resLayoutID
     * @param spinnerDataList
     */
    public ScreenPointSpinnerAdapter(ScreenPointSaveActivity ap, Context context,
                                     int resLayoutID, String[] spinnerDataList) {
        activity = ap;
        this.context = context;
        this.items = spinnerDataList;
        this.layoutId = resLayoutID;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getItemText(int position) {
        return items[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; the layout's root
        // must be a LinearLayout containing a TextView with id spinnerItem, or the cast or setText
        // call throws.
        LinearLayout spinnerListView = (LinearLayout) inflater.inflate(
                layoutId, null);
        // textView 显示列表
        TextView tv = (TextView) spinnerListView.findViewById(R.id.spinnerItem);
        // 填充列表项的内容
        tv.setText(items[position]);

        return spinnerListView;
    }
}
