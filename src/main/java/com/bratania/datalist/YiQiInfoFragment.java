/*
 * Shows receiver status fields as a two-column list, with titles from the YiQi_info array and
 * values from the ReceiverState singleton. refresh caches the titles after the first load,
 * rebuilds the values with buildValues on each call, pairs the two by index and refills one row
 * list behind one adapter. buildValues copies each non-empty string field and turns the base state
 * enum into a label. In rover mode that label is replaced by the solution text from
 * LocationManager2.
 */
package com.bratania.datalist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratania.cube.R;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.fragment.SateFragment;
import com.bratania.device.location.LocationManager2;
import com.bratania.base.LicenseManager;

import java.util.ArrayList;
import java.util.HashMap;

public class YiQiInfoFragment extends SateFragment {
    private ArrayList items = null;
    /**
     * Cached after the first load; the title set here does not depend on receiver state.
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
        // Needs rootView from onCreateView, which the lifecycle runs before onActivityCreated
        // first calls refresh.
        ListView lv = (ListView)rootView.findViewById(R.id.detail_list);
        // Cleared rather than replaced, because the adapter keeps this same list object.
        if (items == null)
            items = new ArrayList();
        else
            items.clear();
        if (titles == null)
            titles = getResources().getStringArray(R.array.YiQi_info);

        String[] values = buildValues();

        // For example, if YiQi_info had 18 titles, the 16 values from buildValues would fill the
        // first 16 rows and the last two would show empty.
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

        // Created once; later refreshes only notify it that the shared list was refilled.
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
     * Collects the 16 values in title order. Each string field is copied only when non-null and
     * non-empty, so an unset field shows as empty text.
     */
    private String[] buildValues() {
        String antType = "", antHeight = "", vdop = "", hdop = "", gages = "", storage = "",
                remain = "", netWork = "", ip = "", port = "", status = "", caster = "", diffTime = "";
        if (ReceiverState.getInstance().satelliteInfo.antType != null && !ReceiverState.getInstance().satelliteInfo.antType.isEmpty())
            antType = ReceiverState.getInstance().satelliteInfo.antType;
        if (ReceiverState.getInstance().satelliteInfo.antHeight != null && !ReceiverState.getInstance().satelliteInfo.antHeight.isEmpty())
            antHeight = ReceiverState.getInstance().satelliteInfo.antHeight;
        if (ReceiverState.getInstance().satelliteInfo.vdop != null && !ReceiverState.getInstance().satelliteInfo.vdop.isEmpty())
            vdop = ReceiverState.getInstance().satelliteInfo.vdop;
        if (ReceiverState.getInstance().satelliteInfo.hdop != null && !ReceiverState.getInstance().satelliteInfo.hdop.isEmpty())
            hdop = ReceiverState.getInstance().satelliteInfo.hdop;
        if (ReceiverState.getInstance().satelliteInfo.gages != null && !ReceiverState.getInstance().satelliteInfo.gages.isEmpty())
            gages = ReceiverState.getInstance().satelliteInfo.gages;
        if (ReceiverState.getInstance().satelliteInfo.memory.storage != null && !ReceiverState.getInstance().satelliteInfo.memory.storage.isEmpty())
            storage = ReceiverState.getInstance().satelliteInfo.memory.storage;
        if (ReceiverState.getInstance().satelliteInfo.memory.remain != null && !ReceiverState.getInstance().satelliteInfo.memory.remain.isEmpty())
            remain = ReceiverState.getInstance().satelliteInfo.memory.remain;
        if (ReceiverState.getInstance().satelliteInfo.netWork != null && !ReceiverState.getInstance().satelliteInfo.netWork.isEmpty())
            netWork = ReceiverState.getInstance().satelliteInfo.netWork;
        if (ReceiverState.getInstance().satelliteInfo.ip != null && !ReceiverState.getInstance().satelliteInfo.ip.isEmpty())
            ip = ReceiverState.getInstance().satelliteInfo.ip;
        if (ReceiverState.getInstance().satelliteInfo.port != null && !ReceiverState.getInstance().satelliteInfo.port.isEmpty())
            port = ReceiverState.getInstance().satelliteInfo.port;
        if (ReceiverState.getInstance().satelliteInfo.status != null && !ReceiverState.getInstance().satelliteInfo.status.isEmpty())
            status = ReceiverState.getInstance().satelliteInfo.status;
        if (ReceiverState.getInstance().satelliteInfo.caster != null && !ReceiverState.getInstance().satelliteInfo.caster.isEmpty())
            caster = ReceiverState.getInstance().satelliteInfo.caster;
        if (ReceiverState.getInstance().satelliteInfo.diffTime != null && !ReceiverState.getInstance().satelliteInfo.diffTime.isEmpty())
            diffTime = ReceiverState.getInstance().satelliteInfo.diffTime;

        // solution and baseFlow get the same null-to-empty treatment, done inline.
        String solution = ReceiverState.getInstance().satelliteInfo.solution;
        if (solution == null || solution.isEmpty())
            solution = "";

        String baseFlow = ReceiverState.getInstance().satelliteInfo.baseFlow;
        if (baseFlow == null || baseFlow.isEmpty())
            baseFlow = "";

        // Starts empty, so a state that falls to the default case shows nothing. The label is
        // computed even in rover mode, where the values array ignores it.
        String baseState = "";
        switch (ReceiverState.getInstance().satelliteInfo.baseState)
        {
            case None:
                // The first two states use fixed English labels; the rest use localized strings
                // from LicenseManager.
                baseState = "none";
                break;
            case Initialization:
                baseState = "Initialize";
                break;
            case BasePending:
                baseState = LicenseManager.getLocalizedString(R.string.SYS_BASE_PENDING);
                break;
            case BaseTransmit:
                baseState = LicenseManager.getLocalizedString(R.string.SYS_BASE_TANSMIT);
                break;
            case BaseStop:
                baseState = LicenseManager.getLocalizedString(R.string.SYS_BASE_STOP);
                break;
            case RoverSingle:
                baseState = LicenseManager.getLocalizedString(R.string.SYS_ROVER_SINGLE);
                break;
            case RoverFix:
                baseState = LicenseManager.getLocalizedString(R.string.SYS_ROVER_FIX);
                break;
            default:
                break;
        }

        // A rover shows its solution text instead of the base state.
        String[] values = {antType, antHeight,
                vdop, hdop, gages,
                storage, remain,
                netWork, ip, port, status,
                caster,
                (ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover ?
                        LocationManager2.getInstance().getDisplaySolutionText() : baseState), diffTime, solution, baseFlow
        };

        return values;
    }
}
