package com.bratania.base.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.base.NumberParser;
import com.bratania.cube.R;

import java.util.ArrayList;

/**
 * Adapter that draws rows from the activity's data and highlights at most one row; -1 means none.
 */
class CommonListAdapter extends BaseAdapter {
    int layoutId;
    LayoutInflater inflater;
    Context context;
    private int selectedPosition = -1;
    final CommonListActivity activity;

    CommonListAdapter(CommonListActivity xactivity, Context c, int layout) {
        super();
        activity = xactivity;
        context = c;
        layoutId = layout;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getCount() {
        return activity.getCount();
    }

    /**
     * Row data comes from activity.loadChildren by position, so these return placeholders.
     */
    public Object getItem(int position) {
        return 0;
    }

    public long getItemId(int position) {
        return 0;
    }

    // here displays the rows and fills the data to corresponding text views
    public View getView(int position, View convertView, ViewGroup parant) {
        // row is the inflated layout
        View row;
        // viewHolder is the viewHolder for this row
        CommonListViewHolder viewHolder;
        // When convertView is not null, we can reuse it directly, there is no
        // need to re-inflate it.
        // We only inflate a new View when the convertView supplied by ListView
        // is null.
        if (convertView == null) {
            // Row inflation and view lookup run under the activity's shared lock.
            synchronized (CommonListActivity.lockKey) {
                // generate a set of row
                viewHolder = new CommonListViewHolder(this);
                row = inflater.inflate(layoutId, null);
                // set the viewholder view
                viewHolder.scrollView = (CustomHScrollView) row.findViewById(R.id.horizontalScrollView1);
                viewHolder.textViews = activity.loadItems(row);

                // Links the header's horizontal scroll view to this new row so the row follows
                // header scrolling.
                CustomHScrollView headerArrScroll = (CustomHScrollView) activity.headerLayout.findViewById(R.id.horizontalScrollView1);
                headerArrScroll.setScrollListener(new CommonListRowScrollListener(this,
                        viewHolder.scrollView));

                // store the holder with the view.
                row.setTag(viewHolder);
            }
        } else {
            // get the holder from last time we set it
            row = convertView;
            viewHolder = (CommonListViewHolder) convertView.getTag();

        }
        // After deletions the stored index may point past the end; it is reset so no row is
        // highlighted.
        if (selectedPosition >= activity.getCount()) {
            selectedPosition = -1;
        }
        if (selectedPosition == position) {
            row.setBackgroundColor(Color.YELLOW);
        } else {
            row.setBackgroundColor(Color.WHITE);
        }
        ArrayList items = activity.loadChildren(position);
        // Columns beyond the returned items are blanked so recycled rows show no stale text.
        for (int i = 0; i < viewHolder.textViews.size(); i++) {
            // set text of each row
            ((TextView) viewHolder.textViews.get(i)).setBackgroundColor(Color.TRANSPARENT);
            if (i < items.size()) {
                // A third column holding "FillColor" becomes a color swatch: the text before the
                // first '|' is parsed as the color and the text is cleared.
                if (i == 2 && ((String) items.get(i)).contains("FillColor")) {
                    String[] temp = ((String) items.get(i)).split("\\|");
                    int color = NumberParser.parseColor(temp[0]);
                    ((TextView) viewHolder.textViews.get(i)).setBackgroundColor(color);
                    ((TextView) viewHolder.textViews.get(i)).setText("");
                } else {
                    ((TextView) viewHolder.textViews.get(i)).setText((CharSequence) items.get(i));
                }
            } else {
                ((TextView) viewHolder.textViews.get(i)).setText("");
            }
        }
        return (row);
    }
}
