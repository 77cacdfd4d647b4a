/*
 * Fragment listing receiver and position details as title/value rows. refresh pairs each title
 * from the R.array.Radio_info string array with the value at the same index from buildInfoValues
 * and feeds the rows to a SimpleAdapter. buildInfoValues reads receiver details from the
 * ReceiverState singleton, and the satellite count, fix, time and coordinates from the
 * LocationManager2 singleton, blanking every value when the device type is TYPE_M5_GEO.
 * onActivityCreated runs refresh once; later refreshes reuse the same list and adapter.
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
import com.bratania.cube.config.DeviceManager;
import com.bratania.device.DeviceType;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.fragment.SateFragment;
import com.bratania.device.location.LocationManager2;
import com.pellatec.parse.GnssDataTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class DataListFragment extends SateFragment {
	
	/**
	 * Backing list of the adapter, with one map per row keyed Title and Content; it is cleared and
	 * refilled in place, never replaced.
	 */
	private ArrayList radioInfoList = null; //设备信息列表数据源
	private String[] infoTitles = null;
	private SimpleAdapter listAdapter = null;
	
	/**
	 * Runs after onCreateView, so rootView is already inflated when refresh looks up detail_list.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// load information
		refresh();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_data_list, container, false);
		return rootView;
	}
	
	@Override
	public void refresh() {
		
		ListView listView = (ListView) rootView.findViewById(R.id.detail_list);
		if (radioInfoList == null) {
			radioInfoList = new ArrayList();
		} else {
			radioInfoList.clear();
		}
		if (infoTitles == null) {
			// Titles are loaded once and cached; they set the row count, so values beyond the last
			// title are dropped and missing values show as blank.
			infoTitles = getResources().getStringArray(R.array.Radio_info);
		}
		String[] values = buildInfoValues();
		for (int i = 0; i < infoTitles.length; i++) {
			HashMap map = new HashMap();
			   map.put("Title", infoTitles[i]);
			   String value = "";
			   if (i < values.length) {
				   value = values[i];
			   }
			   map.put("Content",  value);
			   radioInfoList.add(map);
           }
		
		// The adapter is created once over radioInfoList; later calls only notify it, which works
		// because the same list object was refilled above.
		if (listAdapter == null) {
			listAdapter = new SimpleAdapter(rootView.getContext(), radioInfoList,
					   R.layout.doublelistitem, 
					   new String[] {"Title", "Content"}, 
					   new int[] {R.id.l_text, R.id.r_text});
			listView.setAdapter(listAdapter);
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}
	
	private String[] buildInfoValues() {
		
		// Thirteen blanks, one per value of the full list below, so every row shows an empty value
		// on this device type.
		if (DeviceManager.getInstance().getDeviceType() == DeviceType.TYPE_M5_GEO) {
			return new String[] {"", "", "", "", "", "", "", "", "", "", "", "", ""};
		}
		// values are listed in the order of the R.array.Radio_info titles
		String receiverModel = "";
		// Each receiver detail below falls back to an empty string when it is null or empty.
		if (ReceiverState.getInstance().satelliteInfo.detail.receiverModel != null && 
				!ReceiverState.getInstance().satelliteInfo.detail.receiverModel.isEmpty()) {
			receiverModel = ReceiverState.getInstance().satelliteInfo.detail.receiverModel;
		}
		
		String serial = "";
		if (ReceiverState.getInstance().satelliteInfo.detail.receiverSerial != null && 
				!ReceiverState.getInstance().satelliteInfo.detail.receiverSerial.isEmpty()) {
			serial = ReceiverState.getInstance().satelliteInfo.detail.receiverSerial;
		}
		
		String firmware = "";
		if (ReceiverState.getInstance().satelliteInfo.detail.firmwareVersion != null && 
				!ReceiverState.getInstance().satelliteInfo.detail.firmwareVersion.isEmpty()) {
			firmware = ReceiverState.getInstance().satelliteInfo.detail.firmwareVersion;
		}
		
		String antennunName = "";
		if (ReceiverState.getInstance().satelliteInfo.detail.antennaType != null && 
				!ReceiverState.getInstance().satelliteInfo.detail.antennaType.isEmpty()) {
			antennunName = ReceiverState.getInstance().satelliteInfo.detail.antennaType;
		}
		
		String antennaSerial = "";
		if (ReceiverState.getInstance().satelliteInfo.detail.antennaSerial != null && 
				!ReceiverState.getInstance().satelliteInfo.detail.antennaSerial.isEmpty()) {
			antennaSerial = ReceiverState.getInstance().satelliteInfo.detail.antennaSerial;
		}
		
		String antennaHeight = "";
		if (ReceiverState.getInstance().satelliteInfo.detail.antennaHeight != null && 
				!ReceiverState.getInstance().satelliteInfo.detail.antennaHeight.isEmpty()) {
			antennaHeight = ReceiverState.getInstance().satelliteInfo.detail.antennaHeight;
		}
		
		LocationManager2 position = LocationManager2.getInstance();
		// A null satellite list counts as 0 satellites in lock.
		String satelliteCount = StringFormatter.formatLocale(Locale.CHINESE, "%d", position.getSatInfoList() == null ? 0 : position.getSatInfoList().getSatInLock());
		if (satelliteCount == null || satelliteCount.isEmpty()) {
			satelliteCount = "";
		}
		
		// This row shows the numeric swigValue of the solution type, while the last row shows its
		// toString.
		String fixQuality = StringFormatter.formatLocale(Locale.CHINESE, "%d", position.getSolutionType().swigValue());
		if (fixQuality == null || fixQuality.isEmpty()) {
			fixQuality = "";
		}
		
		GnssDataTime time = position.getDatatime();
		// Each field is zero-padded to two digits, e.g. hour 9, minute 5, second 3 gives 09:05:03.
		String utcTime = StringFormatter.formatLocale(Locale.CHINESE, "%02d:%02d:%02d", time.getHour(), time.getMinute(), time.getSecond());
		
		// The fixed Chinese locale gives ASCII digits and a period as decimal separator whatever
		// the device locale is; %f prints six decimals, e.g. 31.2 becomes 31.200000.
		String latitude = StringFormatter.formatLocale(Locale.CHINESE, "%f", position.getLatitude());
		if (latitude == null || latitude.isEmpty()) {
			latitude = "";
		}
		
		String longitude= StringFormatter.formatLocale(Locale.CHINESE, "%f", position.getLongitude());
		if (longitude == null || longitude.isEmpty()) {
			longitude = "";
		}
		
		String altitude = StringFormatter.formatLocale(Locale.CHINESE, "%f", position.getAltitude());
		if (altitude == null || altitude.isEmpty()) {
			altitude = "";
		}
		
		// The solution type is never null. The check below only covers what toString() returns.
		String status = position.getSolutionType().toString();
		if (status == null || status.isEmpty()) {
			status = "";
		}
		
		return new String[] {receiverModel, serial, firmware, antennunName, antennaSerial, antennaHeight, 
				satelliteCount, fixQuality, utcTime, latitude, longitude, altitude, status};
	}
}
