/*
 * Builds the receiver status page: buildDetails formats the current fix, satellites, precisions,
 * times and distance to base into a fixed-order string array and a keyed map, and refresh turns
 * them into title/value rows for a two-column list. Between those rows refresh may splice three
 * L-band rows, taken from the status reply when it succeeded, or else from the shared solution
 * state when L-band is enabled. Two static fields remember the last solution text and L-band
 * signal across refreshes and instances, so a text message is posted to SurveyMessageManager only
 * when either changes.
 */
package com.bratania.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSateInfoList;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.config.CommandResponse;
import com.bratania.device.config.ReceiverMode;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.LocationManager2;
import com.bratania.device.location.SolutionState;
import com.bratania.survey.ScFeature;
import com.bratania.survey.SurveyMessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GpsDetailFragment extends SateFragment
{
	private ListView detailList;
    private ArrayList infoList = null;
    private String[] titles = null;
    private SimpleAdapter adapter = null;

    public GpsDetailFragment()
    {
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The list view is looked up here, after onCreateView has set rootView, and must exist
        // before refresh builds the adapter.
        detailList = (ListView) rootView.findViewById(R.id.detail_list);
        refresh();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_data_list, container, false);
        return rootView;
    }

    public void refresh()
    {
        if(infoList == null)
            infoList = new ArrayList();
        else
            infoList.clear();
        if(titles == null)
            titles = getResources().getStringArray(R.array.GPS_detail);
        // Filled by buildDetails; refresh reads only its "sol" entry.
        Map<String, String> map = new HashMap<String, String>(32);
        String values[] = buildDetails(map);
        // sol is empty when there is no valid fix, and since lastSolution starts empty, nothing is
        // posted until a solution text appears; the comparison ignores case, so "FIXED" after
        // "fixed" is not announced.
        String solution = map.get("sol");
        String sx = GpsDetailFragment.lastSolution;
        // announce only when the solution text changes
        if(!solution.equalsIgnoreCase(sx)){
        	GpsDetailFragment.lastSolution = solution;
        	SurveyMessageManager.postTextMessage(ScFeature.scGNSSFix, solution);
        }
        // Values pair with titles by index; missing values show empty, and values past the last
        // title are not shown.
        for(int i = 0; i < titles.length; i++)
        {
            HashMap row = new HashMap();
            row.put("Title", titles[i]);
            String content = "";
            if(i < values.length)
                content = values[i];
            row.put("Content", content);
            infoList.add(row);
        }

        // L-band rows are inserted at positions 9 to 11
        CommandResponse statusInfo = LocationManager2.getInstance().getStatusInfo();
        // add(9, ...) shifts the existing rows down, so the rows from hrms onward move to index 12
        // and later; the list needs at least nine rows, which the GPS_detail titles must supply,
        // or the insert throws.
        if(statusInfo != null && statusInfo.success)
        {
            // On the status-reply path, value is shown as the frequency, text as the error rate
            // and responseCode as the signal.
            HashMap frequencyRow = new HashMap();
            frequencyRow.put("Title", getString(R.string.string_lband_frequency));
            frequencyRow.put("Content", statusInfo.value + "MHZ");
            infoList.add(9, frequencyRow);
            HashMap errorRateRow = new HashMap();
            errorRateRow.put("Title", getString(R.string.string_lband_error_rate));
            errorRateRow.put("Content", statusInfo.text);
            infoList.add(10, errorRateRow);
            HashMap signalRow = new HashMap();
            signalRow.put("Title", getString(R.string.string_lband_signal));
            signalRow.put("Content", statusInfo.responseCode + "");
            infoList.add(11, signalRow);
        } else
        {
            // Fallback when the status reply is missing or failed: use the shared solution state,
            // but only while it is usable.
            SolutionState sharedState = LocationManager2.getSharedState();
            if(sharedState != null)
                if(sharedState.isUsable())
                {
                	// The rows appear only if L-band is enabled or relayed in the receiver's
                	// communication config.
                	boolean  isLbandShown = ReceiverState.getInstance().gpsInfo.communicationConfig.lbandEnabled || ReceiverState.getInstance().gpsInfo.communicationConfig.lbandRelay ;
                	if(isLbandShown)
                    {
                        HashMap frequencyRow = new HashMap();
                        frequencyRow.put("Title", getString(R.string.string_lband_frequency));
                        frequencyRow.put("Content", sharedState.accuracy + "MHZ");
                        infoList.add(9, frequencyRow);
                        HashMap errorRateRow = new HashMap();
                        errorRateRow.put("Title", getString(R.string.string_lband_error_rate));
                        errorRateRow.put("Content", sharedState.label);
                        infoList.add(10, errorRateRow);
                        HashMap signalRow = new HashMap();
                        signalRow.put("Title", getString(R.string.string_lband_signal));
                        signalRow.put("Content", sharedState.stateCode + "");
                        infoList.add(11, signalRow);
                        // announce when the L-band satellite is lost or comes into view
                        if( GpsDetailFragment.lastLbandSignal != 0)
                        {
                            // If the signal was in view, record the new signal and announce a loss
                            // only on a drop to zero.
                            GpsDetailFragment.lastLbandSignal = sharedState.stateCode;
                            if( GpsDetailFragment.lastLbandSignal == 0)
                            {
                                String msg = getResources().getString(R.string.lband_satelittenomoreinview);
                				SurveyMessageManager.postTextMessage(ScFeature.scGNSSFix, msg);
                            }
                        } else
                        {
                            // If the signal was not in view, record the new signal and announce
                            // only when it becomes non-zero; e.g. 0 then 35 posts "now in view"
                            // once, and a further 35 posts nothing.
                            GpsDetailFragment.lastLbandSignal = sharedState.stateCode;
                            if( GpsDetailFragment.lastLbandSignal != 0){
                            	String msg = getResources().getString(R.string.lband_satelittenowinview);
            				SurveyMessageManager.postTextMessage(ScFeature.scGNSSFix, msg);
                            }
                        }
                    }
                } else
                {
                    // An unusable state resets the memory without a message, so the next usable
                    // non-zero signal is announced as coming into view.
                    GpsDetailFragment.lastLbandSignal = 0;
                }
        }
        // The first refresh creates the adapter over infoList; later ones refill the same list and
        // only notify.
        if(adapter == null)
        {
            adapter = new SimpleAdapter(rootView.getContext(), infoList, R.layout.doublelistitem, new String[] {
                "Title", "Content"
            }, new int[] {
                R.id.l_text, R.id.r_text
            });
            detailList.setAdapter(adapter);
        } else
        {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns twenty strings in the order lat, lon, alt, north, east, height, speed, heading,
     * solution, hrms, vrms, satellites, differential mode, differential age, PDOP, HDOP, VDOP, UTC
     * time, local time, base distance, which must match the GPS_detail titles. When the map is
     * given, it is cleared and filled with the same values under short keys. With no valid fix,
     * every entry is empty.
     */
    private String[] buildDetails(Map map)
    {
        String alt = "";
        String n = "";
        String e = "";
        String a = "";
        String sats = "";
        String hrms = "";
        String vrms = "";
        String baseDist="";
        
        LocationManager2 lc = LocationManager2.getInstance();
        String az = "";
        String sol = "";
        String diffMode = "";
        String diffAge = "";
        String pdop = "";
        String hdop = "";
        String vdop = "";
        String t_utc = "";
        String t_loc = "";
        String speed = "";
        String b = "", l = "";
        if(lc.isValid())
        {
            b = AngleConverter.formatAngle( lc.getBlhCoord().getDLatitude(), 2, 6);
            l = AngleConverter.formatAngle( lc.getBlhCoord().getDLongitude(), 2, 6);
            alt = StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f", NumberParser.convertLength( lc.getBlhCoord().getDAltitude()));
            xyhCoord coord = lc.getXyhCoord();
            n = StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f",  NumberParser.convertLength(coord.getDx()));
            e = StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f",  NumberParser.convertLength(coord.getDy()));
            a = StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f",  NumberParser.convertLength(coord.getDh()));
            sol = lc.getDisplaySolutionText();
            diffMode = "";
            // Base receivers with a base config show the RTK output format, rovers show AUTO, and
            // any other mode leaves it empty.
            if (ReceiverState.getInstance().gpsInfo.baseConfig != null && ReceiverState.getInstance().gpsInfo.mode==ReceiverMode.Base)
            	diffMode = ReceiverState.getInstance().gpsInfo.rtkConfig.format.toString();
            else if (ReceiverState.getInstance().gpsInfo.mode==ReceiverMode.Rover)
            	diffMode = "AUTO";
            diffAge = "" + lc.getAgeOfDiff();
            GnssSateInfoList sl = lc.getSatInfoList();
            if(sl != null){
            	// Counts in lock per system are joined with "+", skipping zero counts, then
            	// followed by the number in view; e.g. GPS 8, GLONASS 0, BeiDou 5, Galileo 3 and
            	// 20 in view give G8+C5+E3/20, and with none in lock it reads /20.
            	String ss = "";
            	if (sl.getGpsInLock() > 0)
            		ss = "" + StringFormatter.formatLocale(Locale.CHINESE, "G%d", sl.getGpsInLock());
            	if (sl.getGlonassInLock() > 0){
            		if (!ss.isEmpty()) ss += "+";
            		ss +=  StringFormatter.formatLocale(Locale.CHINESE, "R%d",  sl.getGlonassInLock());
            	}
            	if (sl.getBdInLock() > 0){
            		if (!ss.isEmpty()) ss += "+";
            		ss +=  StringFormatter.formatLocale(Locale.CHINESE, "C%d",  sl.getBdInLock());
            	}
            	if (sl.getGaileoInLock() > 0){
            		if (!ss.isEmpty()) ss += "+";
            		ss +=  StringFormatter.formatLocale(Locale.CHINESE, "E%d",  sl.getGaileoInLock());
            	}
            	sats = StringFormatter.formatLocale(Locale.CHINESE, "%s/%d", ss, sl.getSatInView());
            }
            pdop="" + lc.getPdop();
            hdop="" + lc.getHdop();
            vdop=""+ lc.getVdop();
            
            // RMS values below 0.0001, zero included, are shown as NA instead of a number.
            if (lc.getHrms() < 0.0001)
            	hrms=  "NA" ;
            else
            	hrms =  StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f",  com.bratania.base.NumberParser.convertLength(lc.getHrms()));
            
            if (lc.getVrms() < 0.0001)
            	vrms= "NA";
            else
            	vrms =  StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f",  com.bratania.base.NumberParser.convertLength( lc.getVrms()));
            
            GnssDataTime gdt = lc.getDatatime();
            // Fields after the year are zero-padded to two digits, so 7 minutes past shows as 07.
            t_utc = StringFormatter.formatLocale(Locale.CHINESE, "%d-%02d-%02d %02d:%02d:%02d", 
                gdt.getYear(), gdt.getMonth(), gdt.getDay(), gdt.getHour(), gdt.getMinute(), gdt.getSecond());
            gdt = lc.getLocalTime();
            t_loc = StringFormatter.formatLocale(Locale.CHINESE, "%d-%02d-%02d %02d:%02d:%02d", 
                    gdt.getYear(), gdt.getMonth(), gdt.getDay(), gdt.getHour(), gdt.getMinute(), gdt.getSecond());
            GnssRefStationData   refStation = lc.getRefStation();
            // A base distance is shown only on a rover whose device type is not a base and that
            // has a reference station; otherwise the "none" string is shown.
            if (refStation != null && !DeviceManager.getInstance().getDeviceType().isBase() && ReceiverState.getInstance().gpsInfo.mode == ReceiverMode.Rover) {
            	double dist =com.bratania.base.NumberParser.convertLength(NumberParser.distance(lc.getLatitude(),lc.getLongitude(),lc.getAltitude(),
                		refStation.getLatitude(),refStation.getLongitude(),refStation.getAltitude()));
                 baseDist = StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f",
                         dist);
			}
            else {
            	baseDist = getString(R.string.value_none);
            }
            // Speed is velocity times 3.6 with four decimals, e.g. 2.5 gives 9.0000; heading keeps
            // two decimals.
            speed = StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f", lc.getVelocity() * 3.6D);
            az = StringFormatter.formatLocale(Locale.CHINESE, "%1$.2f", lc.getAzimuth());
        }
        if(map != null)
        {
            map.clear();
            map.put("lat", b);
            map.put("lon", l);
            map.put("alt", alt);
            map.put("n", n);
            map.put("e", e);
            map.put("h", a);
            map.put("vel", speed);
            map.put("head", az);
            map.put("sol", sol);
            map.put("hrms", hrms);
            map.put("vrms", vrms);
            map.put("sats", sats);
            map.put("diffmode", diffMode);
            map.put("diffage", diffAge);
            map.put("pdop", pdop);
            map.put("hdop", hdop);
            map.put("vdop", vdop);
            map.put("t.utc", t_utc);
            map.put("t.loc", t_loc);
            map.put("basedist", baseDist);
            
        }
        return (new String[] {
            b, l, alt, n, e, a, speed, az, sol, hrms, vrms, sats,
            diffMode,  diffAge, pdop, hdop, vdop, t_utc, t_loc,baseDist
        });
    }

	/**
	 * Static, so the last announced solution text and L-band signal survive new fragment instances
	 * and are shared by all of them.
	 */
	public static  String lastSolution = "";
	public static  int lastLbandSignal = 0;
}
