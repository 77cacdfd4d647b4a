/*
 * Shows the receiver's feature support and correction fields as a title/value list, with one of
 * two row sets chosen on each refresh. refresh checks ReceiverState.isBusy, then loads the
 * matching title array and builds the matching values with buildLbandValues or
 * buildNonLbandValues. The Lband set adds the L-band enable state and the point, beam and lands
 * rows. As in the other list fragments, one row list is refilled behind one adapter, and rootView
 * comes from onCreateView.
 */
package com.bratania.datalist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.DeviceType;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.fragment.SateFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class OtherInfoFragment extends SateFragment {
    /**
     * One list is reused across refreshes because the adapter keeps a reference to it.
     */
    private ArrayList items = null;
    /**
     * Unlike the other list fragments, this is reloaded on every refresh, because the title set
     * can switch between calls.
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
        if (items == null)
            items = new ArrayList();
        else
            items.clear();
        String[] values = null;
        // Titles and values both follow the current isBusy result, so each refresh pairs the set
        // it shows. Rows pair titles and values by index, and a missing value shows as empty.
        if (ReceiverState.getInstance().isBusy())
        {
            titles = getResources().getStringArray(R.array.Other_info_Have_Lband);
            values = buildLbandValues();
        }
        else
        {
            titles = getResources().getStringArray(R.array.Other_info_Not_Lband);
            values = buildNonLbandValues();
        }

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

        // Created once. When the title set switches, only the list contents change, so
        // notifyDataSetChanged is enough to show the new rows.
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
     * Builds the 12 values for the non-Lband title set; the yes/no rows use the button_yes and
     * button_no strings.
     */
    private String[] buildNonLbandValues() {
        String supportHTTP, supportSMS, supportGPRS, supportPinghang, supportLBand, diffTime,
                latency = "", slat = "", smove = "", sdown = "", sup = "", filePath = "";

        supportHTTP = ReceiverState.getInstance().isHttpSupported() ? getString(R.string.button_yes) : getString(R.string.button_no);
        supportPinghang = ReceiverState.getInstance().isPinghangSupported() ? getString(R.string.button_yes) : getString(R.string.button_no);
        supportSMS = ReceiverState.getInstance().isSmsSupported() ? getString(R.string.button_yes) : getString(R.string.button_no);
        supportGPRS = ReceiverState.getInstance().isTwoGSupported() ? getString(R.string.button_yes) : getString(R.string.button_no);
        // Three outcomes: without flag L the row shows the not-supported text whatever
        // isLbandSupported returns; with it, yes or no follows isLbandSupported.
        supportLBand = ReceiverState.getInstance().isFlagL() ? (ReceiverState.getInstance().isLbandSupported() ? getString(R.string.button_yes) : getString(R.string.button_no)) : LicenseManager.getLocalizedString(R.string.toast_device_not_support);

        diffTime = ReceiverState.getInstance().satelliteInfo.diffAge;
        if (diffTime == null || diffTime.isEmpty())
            diffTime = "";

        // On the TYPE_M5_GEO device type the correction rows stay empty and the correction data is
        // not read at all.
        if (DeviceManager.getInstance().getDeviceType() == DeviceType.TYPE_M5_GEO)
        {
            slat = smove = sdown = sup = filePath = "";
        }
        else
        {
            String tmp = ReceiverState.getInstance().satelliteInfo.correction.filePath;
            filePath = tmp;
            // Correction numbers are formatted with %f and a fixed locale; a null or empty result
            // leaves the row empty.
            tmp = StringFormatter.format(Locale.CHINESE, "%f",
                    ReceiverState.getInstance().satelliteInfo.correction.lat);
            if (tmp != null && !tmp.isEmpty())
                slat = tmp;

            tmp = StringFormatter.format(Locale.CHINESE, "%f",
                    ReceiverState.getInstance().satelliteInfo.correction.move);
            if (tmp != null && !tmp.isEmpty())
                smove = tmp;
            // The down and up rows show their offset plus move, not the raw value. For example,
            // down 1.2 and move 0.5 put the formatted 1.7 into the down row.
            tmp = StringFormatter.format(Locale.CHINESE, "%f",
                    ReceiverState.getInstance().satelliteInfo.correction.down + ReceiverState.getInstance().satelliteInfo.correction.move);
            if (tmp != null && !tmp.isEmpty())
                sdown = tmp;
            tmp = StringFormatter.format(Locale.CHINESE, "%f",
                    ReceiverState.getInstance().satelliteInfo.correction.up + ReceiverState.getInstance().satelliteInfo.correction.move);
            if (tmp != null && !tmp.isEmpty())
                sup = tmp;
        }

        // Array order, not assignment order, decides the rows: LBand comes before GPRS here, and
        // this order must match the Other_info_Not_Lband titles.
        String[] values = {supportHTTP, supportPinghang, supportSMS, supportLBand, supportGPRS, diffTime, latency, filePath, slat, smove, sdown, sup
        };

        return values;
    }

    /**
     * Builds the 17 values for the Lband title set. Unlike buildNonLbandValues, it reads the
     * correction data on every device type.
     */
    private String[] buildLbandValues() {
        String supportHTTP, supportSMS, supportGPRS, supportPinghang, supportLBand, lbandOn, diffTime,
                latency = "", slat = "", pointNum, lands, beam, beamNum, smove = "", sdown = "", sup = "", filePath;

        supportHTTP = ReceiverState.getInstance().isHttpSupported() ? getString(R.string.button_yes) : getString(R.string.button_no);
        supportPinghang = ReceiverState.getInstance().isPinghangSupported() ? getString(R.string.button_yes) : getString(R.string.button_no);
        supportSMS = ReceiverState.getInstance().isSmsSupported() ? getString(R.string.button_yes) : getString(R.string.button_no);
        supportGPRS = ReceiverState.getInstance().isTwoGSupported() ? getString(R.string.button_yes) : getString(R.string.button_no);
        supportLBand = ReceiverState.getInstance().isFlagL() ? (ReceiverState.getInstance().isLbandSupported() ? getString(R.string.button_yes) : getString(R.string.button_no)) : LicenseManager.getLocalizedString(R.string.toast_device_not_support);
        // Shows whether L-band is enabled in the communication config, which is separate from
        // whether the device supports it.
        lbandOn = ReceiverState.getInstance().gpsInfo.communicationConfig.lbandEnabled ? getString(R.string.button_yes) : getString(R.string.button_no);

        // Null satellite strings are turned into empty ones before they go into the values array.
        pointNum = ReceiverState.getInstance().satelliteInfo.pointNum;
        if (pointNum == null || pointNum.isEmpty())
            pointNum = "";

        beam = ReceiverState.getInstance().satelliteInfo.beam;
        if (beam == null || beam.isEmpty())
            beam = "";

        lands = ReceiverState.getInstance().satelliteInfo.lands;
        if (lands == null || lands.isEmpty())
            lands = "";

        beamNum = ReceiverState.getInstance().satelliteInfo.beamNum;
        if (beamNum == null || beamNum.isEmpty())
            beamNum = "";

        diffTime = ReceiverState.getInstance().satelliteInfo.diffAge;
        if (diffTime == null || diffTime.isEmpty())
            diffTime = "";

        String tmp = ReceiverState.getInstance().satelliteInfo.correction.filePath;
        filePath = tmp;
        tmp = StringFormatter.format(Locale.CHINESE, "%f",
                ReceiverState.getInstance().satelliteInfo.correction.lat);
        if (tmp != null && !tmp.isEmpty())
            slat = tmp;
        tmp = StringFormatter.format(Locale.CHINESE, "%f",
                ReceiverState.getInstance().satelliteInfo.correction.move);
        if (tmp != null && !tmp.isEmpty())
            smove = tmp;
        // Same sums as in buildNonLbandValues: the down and up rows include move.
        tmp = StringFormatter.format(Locale.CHINESE, "%f",
                ReceiverState.getInstance().satelliteInfo.correction.down + ReceiverState.getInstance().satelliteInfo.correction.move);
        if (tmp != null && !tmp.isEmpty())
            sdown = tmp;
        tmp = StringFormatter.format(Locale.CHINESE, "%f",
                ReceiverState.getInstance().satelliteInfo.correction.up + ReceiverState.getInstance().satelliteInfo.correction.move);
        if (tmp != null && !tmp.isEmpty())
            sup = tmp;

        // Must match the Other_info_Have_Lband titles by index. The first five rows keep the
        // non-Lband order, and lbandOn plus the four satellite rows come before diffTime, giving
        // 17 in all.
        String[] values = {supportHTTP, supportPinghang, supportSMS, supportLBand, supportGPRS, lbandOn, pointNum, beam, lands, beamNum, diffTime, latency, filePath, slat, smove, sdown, sup
        };

        return values;
    }
}
