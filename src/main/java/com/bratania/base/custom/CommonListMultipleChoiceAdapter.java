/*
 * Backs a list in which any number of rows can be selected at once, keeping the chosen row
 * positions in selectedItems. The activity supplies the row count, the text views of each new row
 * through loadItems, and the strings for a position through loadChildren. Taps reach
 * toggleSelection, which redraws through notifyDataSetChanged, while selectAll and clearSelection
 * ask the activity to refresh instead. Each newly inflated row hands the header's horizontal
 * scroll view a listener that moves that row to the header's offset.
 */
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

class CommonListMultipleChoiceAdapter extends BaseAdapter {
    int layoutId;
    LayoutInflater inflater;
    Context context;
    /**
     * Selected positions in the order they were chosen; toggleSelection and selectAll add each
     * position at most once.
     */
    ArrayList<Integer> selectedItems = new ArrayList<Integer>();
    final CommonListMultipleChoiceActivity activity;

    CommonListMultipleChoiceAdapter(CommonListMultipleChoiceActivity xactivity, Context c, int layout) {
        super();
        activity = xactivity;
        context = c;
        layoutId = layout;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Adds pos when absent and otherwise removes it. Example: with [2, 5], toggling 5 gives [2],
     * and toggling 7 gives [2, 7].
     */
    public void toggleSelection(int pos) {
        if (!isSelected(pos)) {
            selectedItems.add(Integer.valueOf(pos));
        } else {
            removeSelection(pos);
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int pos) {
        boolean find = false;
        for (int i = 0; i < selectedItems.size(); i++) {
            // The Integer element is unboxed for ==, so positions are compared by value rather
            // than by object identity.
            if (selectedItems.get(i) == pos) {
                find = true;
                break;
            }
        }
        return find;
    }

    public void removeSelection(int pos) {
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i) == pos) {
                // remove is called with the int loop index, so it removes by position in the list,
                // not by value, and only the first match is removed.
                selectedItems.remove(i);
                break;
            }
        }
    }

    public ArrayList getSelectedItems() {
        // Returns the live list itself, so a caller that changes it changes the selection.
        return selectedItems;
    }

    public int getCount() {
        return activity.getCount();
    }

    /**
     * Rows are filled from activity.loadChildren in getView, so this method and getItemId return 0
     * for every position.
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
        MultipleChoiceViewHolder viewHolder;
        // When convertView is not null, we can reuse it directly, there is no
        // need to re-inflate it.
        // We only inflate a new View when the convertView supplied by ListView
        // is null.
        if (convertView == null) {
            synchronized (CommonListMultipleChoiceActivity.lockKey) {
                // generate a set of row
                viewHolder = new MultipleChoiceViewHolder(this);
                row = inflater.inflate(layoutId, null);
                // set the viewholder view
                viewHolder.scrollView = (CustomHScrollView) row.findViewById(R.id.horizontalScrollView1);
                viewHolder.textViews = activity.loadItems(row);

                CustomHScrollView headerArrScroll = (CustomHScrollView) activity.headerLayout
                        .findViewById(R.id.horizontalScrollView1);
                // When the header scrolls, this listener smooth-scrolls the new row's scroll view
                // to the same offset, keeping its columns under the header.
                headerArrScroll.setScrollListener(new MultipleChoiceRowScrollListener(this,
                        viewHolder.scrollView));
                // store the holder with the view.
                row.setTag(viewHolder);
            }
        } else {
            // get the holder from last time we set it
            row = convertView;
            viewHolder = (MultipleChoiceViewHolder) convertView.getTag();

        }
        // The background is set on every call because a recycled row may still carry the previous
        // position's colour.
        if (isSelected(position)) {
            row.setBackgroundColor(Color.YELLOW);
        } else {
            row.setBackgroundColor(Color.WHITE);
        }
        // Column i takes element i of the loaded strings, and columns past the end are blanked.
        // Example: three views and two strings leave the third view empty.
        ArrayList items = activity.loadChildren(position);
        for (int i = 0; i < viewHolder.textViews.size(); i++) {
            // set text of each row
            if (i < items.size()) {
                // A value containing FillColor in column 2 is shown as a colour swatch: the part
                // before the first '|' is parsed as a colour and the text is cleared.
                if (i == 2 && ((String) items.get(i)).contains("FillColor")) {
                    String[] temp = ((String) items.get(i)).split("\\|");
                    int color = NumberParser.parseColor(temp[0]);
                    ((TextView) viewHolder.textViews.get(i)).setBackgroundColor(color);
                    ((TextView) viewHolder.textViews.get(i)).setText("");
                } else {
                    ((TextView) viewHolder.textViews.get(i)).setBackgroundColor(Color.TRANSPARENT);
                    ((TextView) viewHolder.textViews.get(i)).setText((CharSequence) items.get(i));
                }
            } else {
                ((TextView) viewHolder.textViews.get(i)).setText("");
            }
        }
        return (row);
    }

    /**
     * Selects positions 0 to getCount()-1 in order, so a count of 0 leaves the selection empty.
     */
    public void selectAll() {
        selectedItems.clear();
        for (int i = 0; i < activity.getCount(); i++) {
            selectedItems.add(Integer.valueOf(i));
        }
        activity.refreshList();
    }

    public void clearSelection() {
        selectedItems.clear();
        activity.refreshList();
    }
}
