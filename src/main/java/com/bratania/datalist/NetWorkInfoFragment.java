/*
 * Shows the receiver's network, storage and SIM-related fields as a two-column title/value list.
 * refresh gets the current values from the ReceiverState singleton through buildValues and pairs
 * them by index with a title array from resources. Across calls it reuses one row list and one
 * adapter, so later refreshes only refill the list and notify the adapter. refresh relies on
 * rootView from onCreateView, which the fragment lifecycle runs before onActivityCreated first
 * calls it.
 */
package com.bratania.datalist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.fragment.SateFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NetWorkInfoFragment extends SateFragment {
    /**
     * Adapter rows, each a map with Title and Content keys. The same list object is kept for the
     * fragment's life because the adapter holds a reference to it.
     */
    private ArrayList items = null;
    /**
     * Loaded from resources once and then cached, since this fragment uses a single title set.
     */
    private String[] titles = null;
    private SimpleAdapter adapter = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_list, container, false);
        return rootView;
    }

    @Override
    public void refresh() {
        ListView lv = (ListView)rootView.findViewById(R.id.detail_list);
        // Cleared rather than replaced: a new list would leave the adapter showing its old rows.
        if (items == null)
            items = new ArrayList();
        else
            items.clear();
        if (titles == null)
            titles = getResources().getStringArray(R.array.NetWork_info);

        String[] values = buildValues();

        // Titles set the row count. For example, with 12 titles and the 11 values from
        // buildValues, the twelfth row shows an empty value; values beyond the title count are
        // dropped.
        for (int i = 0; i < titles.length; i++)
        {
            HashMap map = new HashMap();
            map.put("Title", titles[i]);
            String value = "";
            if (i < values.length)
                value = values[i];
            map.put("Content", value);
            items.add(map);
        }

        // Built on the first refresh only; after that, notifyDataSetChanged redraws from the
        // refilled list.
        if (adapter == null)
        {
            adapter = new SimpleAdapter(rootView.getContext(), items, R.layout.doublelistitem,
                    new String[] { "Title", "Content" },
                    new int[] {R.id.l_text, R.id.r_text });
            lv.setAdapter(adapter);
        }
        else
            adapter.notifyDataSetChanged();
    }

    /**
     * Each field is copied only when it is non-null and non-empty, so unset fields show as empty
     * text. The signal level is the exception: it shows the value_none string instead.
     */
    private String[] buildValues() {
        String totalMB = "", usedMB = "", freeMB = "", totalSD = "", usedSD = "", freeSD = "",
                phoneNumber = "", signalLevel = getString(R.string.value_none), signalVLevel = "", imei = "";
        if (ReceiverState.getInstance().satelliteInfo.networkInfo.totalMB != null && !ReceiverState.getInstance().satelliteInfo.networkInfo.totalMB.isEmpty())
            totalMB = ReceiverState.getInstance().satelliteInfo.networkInfo.totalMB;
        if (ReceiverState.getInstance().satelliteInfo.networkInfo.usedMB != null && !ReceiverState.getInstance().satelliteInfo.networkInfo.usedMB.isEmpty())
            usedMB = ReceiverState.getInstance().satelliteInfo.networkInfo.usedMB;
        if (ReceiverState.getInstance().satelliteInfo.networkInfo.freeMB != null && !ReceiverState.getInstance().satelliteInfo.networkInfo.freeMB.isEmpty())
            freeMB = ReceiverState.getInstance().satelliteInfo.networkInfo.freeMB;
        if (ReceiverState.getInstance().satelliteInfo.networkInfo.totalSD != null && !ReceiverState.getInstance().satelliteInfo.networkInfo.totalSD.isEmpty())
            totalSD = ReceiverState.getInstance().satelliteInfo.networkInfo.totalSD;
        if (ReceiverState.getInstance().satelliteInfo.networkInfo.usedSD != null && !ReceiverState.getInstance().satelliteInfo.networkInfo.usedSD.isEmpty())
            usedSD = ReceiverState.getInstance().satelliteInfo.networkInfo.usedSD;
        if (ReceiverState.getInstance().satelliteInfo.networkInfo.freeSD != null && !ReceiverState.getInstance().satelliteInfo.networkInfo.freeSD.isEmpty())
            freeSD = ReceiverState.getInstance().satelliteInfo.networkInfo.freeSD;
        if (ReceiverState.getInstance().satelliteInfo.networkInfo.phoneNumber != null && !ReceiverState.getInstance().satelliteInfo.networkInfo.phoneNumber.isEmpty())
            phoneNumber = ReceiverState.getInstance().satelliteInfo.networkInfo.phoneNumber;

        if (ReceiverState.getInstance().satelliteInfo.imei != null && !ReceiverState.getInstance().satelliteInfo.imei.isEmpty())
            imei = ReceiverState.getInstance().satelliteInfo.imei;
        if (ReceiverState.getInstance().satelliteInfo.networkInfo.signalLevel != null && !ReceiverState.getInstance().satelliteInfo.networkInfo.signalLevel.isEmpty())
            signalLevel = ReceiverState.getInstance().satelliteInfo.networkInfo.signalLevel;
        // The numeric signal value is formatted as an integer string; only a null or empty result
        // leaves signalVLevel empty.
        String level = StringFormatter.format(Locale.CHINESE, "%d",
                ReceiverState.getInstance().satelliteInfo.networkInfo.signalValue);
        if (level != null && !level.isEmpty())
            signalVLevel = level;

        String iccid = ReceiverState.getInstance().satelliteInfo.networkInfo.iccid;
        if (iccid == null || iccid.isEmpty())
            iccid = "";

        // The order must match the NetWork_info title array, since refresh pairs rows purely by
        // index: eleven values, from totalMB through iccid.
        String[] values = {totalMB, usedMB, freeMB,
                totalSD, usedSD, freeSD,
                phoneNumber, imei, signalLevel, signalVLevel,
                iccid
        };

        return values;
    }
}
