/*
 * Lists every satellite in a table whose header and rows scroll sideways together. onCreateView
 * inflates the layout and hooks the header and the list to ScrollSyncTouchListener.
 * onActivityCreated then calls refresh, which turns each GnssSateInfo from the LocationManager2
 * singleton into a map of display strings. The satellites list is kept across refreshes and shared
 * with SateTableAdapter. The adapter is created on the first refresh that finds data and is later
 * only told that the list changed.
 */
package com.bratania.device.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.GnssSateSysType;
import com.pellatec.parse.VectorGnssSateInfo;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SateTableFragment extends SateFragment {
    /**
     * One HashMap of display strings per satellite; the adapter reads this exact list, so it is
     * cleared and refilled in place rather than replaced.
     */
    public ArrayList satellites;

    SateTableAdapter adapter = null;
    /**
     * Header row; the adapter and both touch listeners look up its horizontal scroll view.
     */
    RelativeLayout titleLayout = null;

    public SateTableFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.gps_state_sate_table_new, container, false);

        titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_2);
        titleLayout.setFocusable(true);
        titleLayout.setClickable(true);
        titleLayout.setBackgroundColor(Color.rgb(200, 200, 200));
        // Touches on the header or on the list are passed on to the header's scroll view, whose
        // scroll listeners then move the rows.
        titleLayout.setOnTouchListener(new ScrollSyncTouchListener(this));

        ListView listView = (ListView) rootView.findViewById(R.id.lv_1);
        listView.setOnTouchListener(new ScrollSyncTouchListener(this));

        return rootView;
    }

    @Override
    public void refresh() {
        // Uses rootView, so refresh works only after onCreateView.
        ListView listView = (ListView) rootView.findViewById(R.id.lv_1);

        if (satellites == null)
            satellites = new ArrayList();
        else
            satellites.clear();

        LocationManager2 locationManager2 = LocationManager2.getInstance();
        GnssSateInfoList list = locationManager2.getSatInfoList();
        // With no data the list has already been cleared, so notifying an existing adapter empties
        // the table.
        if (list == null) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
            return;
        }

        VectorGnssSateInfo sateInfos = list.getSateInfoList();
        for (int idx = 0; idx < sateInfos.size(); idx++) {
            HashMap map = new HashMap();

            GnssSateInfo info = sateInfos.get(idx);
            GnssSateSysType type = info.getType();
            // Ids use a system letter and a two-digit PRN, e.g. GLONASS PRN 3 gives R03; unknown
            // types get only a space-padded number such as " 3".
            switch (type) {
                case SATSYS_GPS:
                    map.put("Sate_ID", StringFormatter.formatLocale(Locale.CHINESE, "G%02d", info.getPrn()));
                    break;
                case SATSYS_GLONASS:
                    map.put("Sate_ID", StringFormatter.formatLocale(Locale.CHINESE, "R%02d", info.getPrn()));
                    break;
                case SATSYS_BD:
                    map.put("Sate_ID", StringFormatter.formatLocale(Locale.CHINESE, "C%02d", info.getPrn()));
                    break;
                case SATSYS_GALILEO:
                    map.put("Sate_ID", StringFormatter.formatLocale(Locale.CHINESE, "E%02d", info.getPrn()));
                    break;
                default:
                    map.put("Sate_ID", StringFormatter.formatLocale(Locale.CHINESE, "%2d", info.getPrn()));
                    break;
            }

            // Values below 1 show as N/A, e.g. 0.0 becomes N/A while 38.5 stays 38.5.
            map.put("Sate_L1", info.getSnr1() < 1.f ? "N/A" : "" + info.getSnr1());
            map.put("Sate_L2", info.getSnr2() < 1.f ? "N/A" : "" + info.getSnr2());
            map.put("Sate_L5", info.getSnr3() < 1.f ? "N/A" : "" + info.getSnr3());

            // The numeric status is stored as text; the adapter greys out rows whose value is "0".
            map.put(getString(R.string.title_state), "" + info.getStatus().swigValue());
            map.put(getString(R.string.title_azimuth), "" + info.getAzimuth());
            map.put(getString(R.string.string_elevation), "" + info.getElevation());

            satellites.add(map);
        }

        // The adapter is built once around the shared list; later refreshes only tell it that the
        // contents changed.
        if (adapter == null) {
            adapter = new SateTableAdapter(this, rootView.getContext(), satellites, R.layout.gps_state_table_item);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
