/*
 * Shows the current satellite list in the SateView from the layout, once after creation and again
 * whenever refresh is called.
 */
package com.bratania.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.VectorGnssSateInfo;
import com.bratania.cube.R;
import com.bratania.device.location.LocationManager2;

public class SateViewFragment extends SateFragment {
    public SateViewFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gps_state_sate_view, container, false);
        return rootView;
    }

    @Override
    public void refresh() {
        // If LocationManager2 has no list yet, the view keeps whatever it last showed. rootView
        // must already exist, which holds from onActivityCreated on.
        LocationManager2 locationManager2 = LocationManager2.getInstance();
        GnssSateInfoList list = locationManager2.getSatInfoList();
        if (list == null) {
            return;
        }

        VectorGnssSateInfo sateInfo = list.getSateInfoList();
        SateView sateView = (SateView) rootView.findViewById(R.id.sate_view_view);
        sateView.setSateInfoList(sateInfo);
    }
}
