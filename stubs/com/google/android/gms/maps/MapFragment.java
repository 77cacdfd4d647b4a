/*
 * Stand-in for Google Maps' com.google.android.gms.maps.MapFragment. Without Play services no
 * map is ever ready: getMapAsync never calls back, as on a device without them, and the
 * fragment's view stays an empty area.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	public void getMapAsync(OnMapReadyCallback callback) {
	}
}
