/*
 * Stand-in for Google Maps' com.google.android.gms.maps.MapFragment. Without Play services no
 * map is ever ready: getMapAsync never calls back, as on a device without them.
 */
package com.google.android.gms.maps;

import android.app.Fragment;

public class MapFragment extends Fragment {
	public void getMapAsync(OnMapReadyCallback callback) {
	}
}
