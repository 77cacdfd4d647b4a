/*
 * List adapter that shows the points built by ElectricLineStakeout as rows of name, north, east,
 * height and mileage, and tracks one selected row. reload fetches the point list and clears the
 * selection. getView inflates rows, keeps their views in TowerLineViewHolder tags, and colours
 * each row by selection and by whether TowerLineLibrary holds a layout for that point. The
 * selection index drives getPrevious, getCurrent and getNext, and each newly inflated row links
 * its scroll view to the header's through a ScrollSyncListener.
 */
package com.bratania.survey.electric;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.CustomHScrollView;
import com.bratania.cube.R;
import com.bratania.cube.export.SurveyPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class TowerLineAdapter extends BaseAdapter {

    Context context;
    int layoutResId;
    private ArrayList items = new ArrayList();
    public List holders = new ArrayList();
    private int selected = -1;
    LayoutInflater inflater;
    final TowerStakeoutLibraryActivity activity;

    TowerLineAdapter(TowerStakeoutLibraryActivity activity, Context context, int resId) {
        this.activity = activity;
        this.context = context;
        this.layoutResId = resId;
        this.inflater = LayoutInflater.from(this.context);
        reload();
    }

    /**
     * No range check is done here; the neighbour getters check the range instead, and
     * notifyDataSetChanged moves the highlight.
     */
    public void setSelected(int index) {
        this.selected = index;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return this.selected;
    }

    /**
     * Example: with 5 items and selected 3 this returns item 2; with selected 0 or -1 it returns
     * null.
     */
    public SurveyPoint getPrevious() {
        SurveyPoint ret = null;
        if (selected - 1 < 0)
            return null;
        else if (selected >= items.size())
            return null;
        else
            ret = (SurveyPoint)items.get(selected - 1);
        return ret;
    }

    public SurveyPoint getCurrent() {
        SurveyPoint ret = null;
        if (selected < 0)
            return null;
        else if (selected >= items.size())
            return null;
        else
            ret = (SurveyPoint)items.get(selected);
        return ret;
    }

    /**
     * Returns null when nothing is selected or the selection is the last row, e.g. selected 4 of 5
     * items.
     */
    public SurveyPoint getNext() {
        SurveyPoint ret = null;
        if (selected < 0)
            return null;
        else if (selected + 1 >= items.size())
            return null;
        else
            ret = (SurveyPoint)items.get(selected + 1);
        return ret;
    }

    public void reload() {
        items = ElectricLineStakeout.getInstance().buildPoints();
        setSelected(-1);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TowerLineViewHolder holder;
        View row = convertView;

        // Only freshly inflated rows get a holder and a listener; recycled rows reuse the holder
        // from their tag, so per-row wiring belongs in this branch.
        if (row == null) {
            row = inflater.inflate(layoutResId, null);
            CustomHScrollView scrollView = (CustomHScrollView) row.findViewById(R.id.horizontalScrollView1);
            holder = new TowerLineViewHolder(activity);
            holder.scrollView = scrollView;
            holder.nameView = (TextView) row.findViewById(R.id.textView_Name);
            holder.northView = (TextView) row.findViewById(R.id.textView_North);
            holder.eastView = (TextView) row.findViewById(R.id.textView_East);
            holder.heightView = (TextView) row.findViewById(R.id.textView_Height);
            holder.mileageView = (TextView) row.findViewById(R.id.textView_Mileage);
            ScrollSyncListener scrollListener = new ScrollSyncListener(this, scrollView);
            // The header's scroll view is handed the listener of the row just inflated, so header
            // scrolling is replayed on that row's scroll view.
            CustomHScrollView headerScrollView = (CustomHScrollView) activity.lineHeaderLayout.findViewById(R.id.horizontalScrollView1);
            headerScrollView.setScrollListener(scrollListener);
            row.setTag(holder);
            holders.add(holder);
        }
        else
            holder = (TowerLineViewHolder) row.getTag();

        SurveyPoint point = (SurveyPoint)items.get(position);
        holder.nameView.setText(point.name);
        // Values are rounded and shown with three decimals; dx fills the north column and dy the
        // east column.
        holder.northView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(point.coord.getDx())));
        holder.eastView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(point.coord.getDy())));
        holder.heightView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.roundValue(point.coord.getDh())));
        holder.mileageView.setText(point.mileage);
        // Yellow for the selected row wins over the orange that marks points with a saved layout;
        // other rows are set white, which also resets recycled rows.
        if (selected == position)
            row.setBackgroundColor(Color.YELLOW);
        else {
            TowerStakeoutLayout line = TowerLineLibrary.getInstance().findLine(point);
            if (line != null)
                row.setBackgroundColor(Color.parseColor("#FF8A65"));
            else
                row.setBackgroundColor(Color.WHITE);
        }
        if (selected >= items.size())
            selected = -1;

        return row;
    }
}
