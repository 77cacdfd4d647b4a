/*
 * Offsets geographic positions for map display, or leaves them unchanged when isOutOfChina returns
 * true. transform evaluates two series of polynomial and sine terms in offsets from a fixed
 * origin, scales them by the ellipsoid constants into degree shifts, and adds those shifts to the
 * input. transformToLatLng wraps transform for the maps LatLng type. The argument order differs:
 * transformToLatLng takes latitude first, while transform takes longitude first.
 */
package com.bratania.survey;

import com.google.android.gms.maps.model.LatLng;
import com.bratania.base.LicenseManager;

// Applies the offset used by map coordinates in China (WGS-84 to GCJ-02)
public class CoordConverter {

    /**
     * Builds the LatLng from the input when no offset applies. Otherwise it passes the arguments
     * to transform in longitude-first order and reads the result's nourthing as latitude and
     * easting as longitude.
     */
    public static LatLng transformToLatLng(double lat, double lon)
    {   
        if (isOutOfChina(lat, lon)) {
            return new LatLng(lat, lon); 
        }
        else {
            Coordinate coord = transform(lon, lat);
            return new LatLng(coord.nourthing, coord.easting);
        }
    }
  
    public static Coordinate transform(double longitude, double latitude) 
    {  
        if (isOutOfChina(latitude, longitude)) {  
            return new Coordinate(longitude, latitude);
        }  
        // Both series take the same shifted pair, with x from longitude and y from latitude. The
        // latitude series uses y in its large sine terms, and the longitude series uses x.
        double dLat = transformLatitude(longitude - 105.0, latitude - 35.0);  
        double dLon = transformLongitude(longitude - 105.0, latitude - 35.0);  
        double radLat = latitude / 180.0 * Math.PI;  
        double magic = Math.sin(radLat);  
        // magic becomes 1 - e²·sin²(lat). Dividing by a(1-e²)/magic^1.5 uses the meridian radius,
        // and dividing by a·cos(lat)/sqrt(magic) uses the parallel radius, so the series values
        // become degree shifts.
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;  
        double sqrtMagic = Math.sqrt(magic);  
        dLat = (dLat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * Math.PI);  
        dLon = (dLon * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);  
        double mgLat = latitude + dLat;  
        double mgLon = longitude + dLon;  
        return new Coordinate(mgLon, mgLat);  
    }  
      
    public static double transformLatitude(double x, double y)   
    {  
        double result = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 
                        * Math.sqrt(Math.abs(x));  
        result = result + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;  
        result = result + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;  
        result = result + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;  
        return result;  
    }  

    public static double transformLongitude(double x, double y)   
    {  
        double result = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 
                        * Math.sqrt(Math.abs(x));  
        result = result + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;  
        result = result + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;  
        result = result + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;  
        return result;  
    }  
      
    // The position is not checked; the offset depends only on the language setting
    public static boolean isOutOfChina(double lat, double lon)  
    {  
        return !LicenseManager.isDefaultLanguage();
    }  
      
    public static double SEMI_MAJOR_AXIS = 6378245.0;   
    public static double ECCENTRICITY_SQUARED = 0.006693421622965943;   
}
