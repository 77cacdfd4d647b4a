/*
 * Builds the two-column rows of a point detail list. Each row shows detailLabels[position] on the
 * left and items[position] on the right. For the type and solution rows, getView first rewrites
 * the stored code in place into a localized label. The base distance row is reformatted to three
 * decimals. The adapter uses the activity's inflater field, which its constructor sets.
 */
package com.bratania.project.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;

import java.util.List;
import java.util.Locale;

class PointDetailAdapter extends BaseAdapter {

    final PointDetailActivity activity;
    Context context;
    List<String> items;
    int layoutRes;

    PointDetailAdapter(PointDetailActivity activity, Context context, int layoutRes, List<String> items) {
        this.activity = activity;
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
        // The inflater is stored on the activity, not on the adapter, and getView reads it from
        // there. A later adapter for the same activity replaces it.
        activity.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count comes from items alone, so detailLabels is indexed by positions up to this
        // size.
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
        // convertView is ignored, so each row is freshly inflated. The layout must contain l_text
        // and r_text.
        View view = activity.inflater.inflate(layoutRes, null);
        TextView lhsText = (TextView) view.findViewById(R.id.l_text);
        TextView rhsText = (TextView) view.findViewById(R.id.r_text);

        // Labels are compared with localized resource strings, so detailLabels must come from the
        // same resources. detailLabels needs at least as many entries as items.
        if (activity.detailLabels[position].equals(
                activity.getString(R.string.title_type))) {
            // Type codes "0" to "6" and "99" become localized names, and any other value is shown
            // as is. The label is written back into items, so on the next draw the row no longer
            // matches a code and keeps the label. For example, "3" turns into the input point text
            // once and stays that way.
            if (items.get(position).equals("0")) {
                // items.set requires a list that allows element replacement; an unmodifiable list
                // throws here.
                items.set(position,
                        activity.getString(R.string.string_auxiliary_point));
            } else if (items.get(position).equals("1")) {
                items.set(position,
                        activity.getString(R.string.string_measurement_point));
            } else if (items.get(position).equals("2")) {
                items.set(position,
                        activity.getString(R.string.string_control_point));
            } else if (items.get(position).equals("3")) {
                items.set(position,
                        activity.getString(R.string.string_input_point));
            } else if (items.get(position).equals("4")) {
                items.set(position,
                        activity.getString(R.string.string_calculate_point));
            } else if (items.get(position).equals("5")) {
                items.set(position,
                        activity.getString(R.string.string_stakeout_point));
            } else if (items.get(position).equals("6")) {
                items.set(position,
                        activity.getString(R.string.string_screen_point));
            } else if (items.get(position).equals("99")) {
                items.set(position,
                        activity.getString(R.string.string_all_point));
            }
        } else if (activity.detailLabels[position].equals(activity.getString(R.string.textview_solution))) {
            // NONE, SINGLE, DIF3D and FLOAT match anywhere in the value and are tried in that
            // order, so the first hit wins. FIXED must equal the whole value; for example, "RTK
            // FIXED" is left unchanged.
            if (items.get(position).contains("NONE")) {
                items.set(position, activity.getString(R.string.string_solution_no_signal));
            } else if (items.get(position).contains("SINGLE")) {
                items.set(position, activity.getString(R.string.string_solution_single));
            } else if (items.get(position).contains("DIF3D")) {
                items.set(position, activity.getString(R.string.string_solution_dgnss_3d));
            } else if (items.get(position).contains("FLOAT")) {
                items.set(position, activity.getString(R.string.string_solution_float));
            } else if (items.get(position).equals("FIXED")) {
                items.set(position, activity.getString(R.string.string_solution_fixed));
            }
        }

        // This check stands apart from the rewrite above. The text is parsed on every draw and
        // shown with three decimals, using a period under Locale.CHINESE: "12.34567" becomes
        // "12.346".
        if (activity.detailLabels[position].equals(
                activity.getString(R.string.string_base_distance))) {
            rhsText.setText(StringFormatter.formatLocale(Locale.CHINESE,
                    "%.3f", NumberParser.parseDouble(items.get(position))));
        } else
            rhsText.setText(items.get(position));

        // The label is set after the value because the value logic above depends on the label.
        lhsText.setText(activity.detailLabels[position]);

        return view;
    }

}
