/*
 * Supplies one row view per satellite map in the list that SateTableFragment hands over, filling
 * six text fields and coloring the row by system letter and status. Row views are recycled: a new
 * one is inflated only when no convertView is passed, and its SateRowHolder is stored as the view
 * tag for reuse. When a row is first inflated, its horizontal scroll view is tied to the header's
 * scroll view through ScrollSyncListener, so row and header scroll together. The map keys read
 * here must match the ones that SateTableFragment.refresh writes.
 */
package com.bratania.device.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.base.custom.CustomHScrollView;
import com.bratania.cube.R;

import java.util.ArrayList;
import java.util.Map;

class SateTableAdapter extends BaseAdapter {
    final SateTableFragment owner;

    Context context;
    int layoutResId;
    /**
     * Map of the row bound by the latest getView call; overwritten on every call.
     */
    Map<String, String> currentItem;

    /**
     * The same list object the fragment refills in refresh, so notifyDataSetChanged on this
     * adapter shows the fragment's latest entries.
     */
    private ArrayList<Map<String, String>> items;
    LayoutInflater inflater;

    SateTableAdapter(SateTableFragment owner, Context context, ArrayList items, int layoutResId) {
        super();

        this.owner = owner;

        this.items = items;
        this.context = context;
        this.layoutResId = layoutResId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SateRowHolder holder = null;

        currentItem = items.get(position);

        // On a row's first use, the child views are inflated and cached in the holder; afterwards
        // the tag returns them without further findViewById calls.
        if (convertView == null) {
            synchronized (owner) {
                convertView = inflater.inflate(layoutResId, null);

                CustomHScrollView scrollView1 = (CustomHScrollView) convertView.findViewById(R.id.horizontalScrollView1);

                holder = new SateRowHolder(this);
                holder.scrollView = scrollView1;
                holder.idText = (TextView) convertView.findViewById(R.id.salite_number);
                holder.l1Text = (TextView) convertView.findViewById(R.id.TextView_L1);
                holder.l2Text = (TextView) convertView.findViewById(R.id.TextView_L2);
                holder.l5Text = (TextView) convertView.findViewById(R.id.TextView_L5);
                holder.azimuthText = (TextView) convertView.findViewById(R.id.TextView_fangweijiao);
                holder.elevationText = (TextView) convertView.findViewById(R.id.TextView_gaodujiao);

                // Header scroll movements are forwarded to this row's scroll view, keeping its
                // columns lined up with the header titles.
                CustomHScrollView scrollView = (CustomHScrollView) owner.titleLayout.findViewById(R.id.horizontalScrollView1);
                scrollView.setScrollListener(new ScrollSyncListener(this, scrollView1));

                convertView.setTag(holder);
            }
        } else {
            holder = (SateRowHolder) convertView.getTag();
        }

        holder.idText.setText(currentItem.get("Sate_ID"));
        holder.l1Text.setText(currentItem.get("Sate_L1"));
        holder.l2Text.setText(currentItem.get("Sate_L2"));
        holder.l5Text.setText(currentItem.get("Sate_L5"));
        // Azimuth, elevation and state are keyed by localized string resources, so these lookups
        // work only because refresh writes the same resources as keys.
        holder.azimuthText.setText(currentItem.get(owner.getString(R.string.title_azimuth)));
        holder.elevationText.setText(currentItem.get(owner.getString(R.string.string_elevation)));

        // Background for different satellite systems.
        if (currentItem.get("Sate_ID").startsWith("G")) {
            convertView.setBackgroundColor(0xFF00BFFF);
        } else if (currentItem.get("Sate_ID").startsWith("C")) {
            convertView.setBackgroundColor(0xFF90EE90);
        } else if (currentItem.get("Sate_ID").startsWith("R")) {
            convertView.setBackgroundColor(0xFFFF6347);
        } else if (currentItem.get("Sate_ID").startsWith("E")) {
            convertView.setBackgroundColor(0xFFFF82AB);
        } else {
            // Ids without a G, C, R or E prefix, such as the space-padded numbers from the default
            // case in refresh, get no color.
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Satellites with status 0 are greyed out.
        if (currentItem.get(owner.getString(R.string.title_state)).equals("0")) {
            // Runs after the system color is set, so a zero status always replaces that color with
            // grey.
            convertView.setBackgroundColor(0xFFA9A9A9);
        }

        return convertView;
    }
}
