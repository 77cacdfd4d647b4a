/*
 * Binds each Integer line-type id in ChooseCADLineTypeActivity's list to a row showing its name,
 * highlighted yellow when it equals selectedLineTypeId.
 */
package com.bratania.cube;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class LineTypeListAdapter extends ArrayAdapter {
    final ChooseCADLineTypeActivity activity;

    LineTypeListAdapter(ChooseCADLineTypeActivity act, Context context, int resource, List objects) {
        super(context, resource, objects);
        activity = act;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;

        if (result == null) {
            result = activity.inflater.inflate(R.layout.item_cadlinetypelist, null);
        }

        // The list must hold Integer ids. The unboxed value is also set as tag on both the row and
        // the text view, so LineTypeClickListener can read it back.
        int lineType = (Integer) getItem(position);

        // set list item tag
        result.setTag(lineType);

        // set list selected item color
        if (activity.selectedLineTypeId == lineType)
            result.setBackgroundColor(Color.YELLOW);
        else
            result.setBackgroundColor(Color.WHITE);

        // set line type
        TextView textView = (TextView) result.findViewById(R.id.textViewLineType);
        textView.setTag(lineType);
        textView.setText(activity.document.getLineTypeName(activity.getBaseContext(), lineType));
        // The same listener goes on both the text view and the row, so a tap anywhere in the item
        // selects this line type.
        textView.setOnClickListener(activity.itemClickListener);

        // enable list view item click
        result.setOnClickListener(activity.itemClickListener);

        return result;
    }

}
