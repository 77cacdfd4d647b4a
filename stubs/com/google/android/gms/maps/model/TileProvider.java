/* Stand-in for Google Maps' com.google.android.gms.maps.model.TileProvider (a source of map tiles). */
package com.google.android.gms.maps.model;

public interface TileProvider {
}
