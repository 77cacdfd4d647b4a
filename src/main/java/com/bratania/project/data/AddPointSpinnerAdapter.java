/*
 * Feeds a fixed string array to a spinner, one row per element. Each call to getView inflates a
 * fresh row from resourceId and writes the element into that row's spinnerItem text view.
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

class AddPointSpinnerAdapter extends BaseAdapter {

    final AddPointActivity activity;
    Context context;
    LayoutInflater inflater;
    int resourceId;
    String[] items;

    public AddPointSpinnerAdapter(AddPointActivity activity, Context context, int resourceId, String[] items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.resourceId = resourceId;
        // The inflater is built once here and reused by every getView call.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count always follows the array length, so an empty array gives an empty spinner.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public String getItemAt(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids only stay meaningful while the array is not
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every row is a new inflation. The layout's root must be a
        // LinearLayout holding R.id.spinnerItem, or the cast or setText fails. With a null parent,
        // the root's layout_* attributes are not applied.
        LinearLayout view = (LinearLayout) inflater.inflate(resourceId, null);

        TextView itemTwo = (TextView) view.findViewById(R.id.spinnerItem);
        itemTwo.setText(items[position]);

        return view;
    }

}
