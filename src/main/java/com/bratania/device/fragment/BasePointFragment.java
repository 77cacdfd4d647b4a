/*
 * Shows the reference (base) station's position as a title/value list and lets the user set the
 * base antenna before saving the base point. refresh pairs the base_info titles with the array
 * from collectBaseInfo. The save button opens a dialog whose listeners read and write this
 * fragment's package-visible antenna, typeIds, heightInput and heightResult fields, with OK
 * handled by SaveBaseClickListener and Cancel by CancelClickListener. Listed and saved heights
 * subtract the antenna's corrected height.
 */
package com.bratania.device.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssRefStationData;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.AppSession;
import com.bratania.device.config.MeasureHeightBase;
import com.bratania.device.config.SolutionStatus;
import com.bratania.device.data.ReceiverState;
import com.bratania.device.location.LocationManager2;
import com.bratania.project.CoordinateSystemManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BasePointFragment extends SateFragment implements View.OnClickListener {
	private ArrayList infoList = null;
	private String[] titles = null;
	private SimpleAdapter adapter = null;
	/**
	 * Working antenna model shared with the dialog listeners; edits in the dialog change it
	 * immediately.
	 */
	AntennaConfig antenna = new AntennaConfig();
	protected ArrayList<Integer> typeIds = new ArrayList<Integer>();
	private Spinner typeSpinner;
	 EditText_new heightInput;
	 EditText_new heightResult;

	public BasePointFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Seeds the antenna from the stored base height before the first refresh, so the listed
		// heights already subtract it; without a stored value the defaults of a new AntennaConfig
		// apply.
		MeasureHeightBase mh = AppSession.getInstance().getBaseMeasureHeight();
		if (mh != null) {
			antenna.setMeasureType(mh.getMeasureType());
			antenna.setHeight(mh.getHeight());
		}
		refresh();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gps_state_base, container, false);
		Button btnSave = (Button) rootView.findViewById(R.id.btn_Save_Base);
		btnSave.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void refresh() {
		ListView infolist = (ListView) rootView.findViewById(R.id.base_point_list);
		final GnssRefStationData  refStation = LocationManager2.getInstance().getRefStation();
		Button btnSave = (Button) rootView.findViewById(R.id.btn_Save_Base);
		// Saving needs a reference station, so the button is enabled only while one is reported.
		btnSave.setEnabled( refStation != null);
		if (infoList == null) {
			infoList = new ArrayList();
		} else {
			infoList.clear();
		}
		if (titles == null) {
			titles = getResources().getStringArray(R.array.base_info);
		}

		String[] values = collectBaseInfo();
		// One row per title; a title without a value gets an empty string, and values past the
		// last title are dropped.
		for (int k = 0; k < titles.length; k++) {
			HashMap map = new HashMap();
			map.put("Title", titles[k]);
			String v = "";
			if (k < values.length) {
				v = values[k];
			}
			map.put("Content", v);
			infoList.add(map);
		}

		if (adapter == null) {
			adapter = new SimpleAdapter(rootView.getContext(), infoList,
					R.layout.doublelistitem, new String[] { "Title", "Content" },
					new int[] { R.id.l_text, R.id.r_text });
			infolist.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Returns nine strings in the fixed order id, latitude, longitude, ground height, north, east,
	 * grid height, solution, distance to base, matching the base_info titles by position; any that
	 * are not available stay empty.
	 */
	public String[] collectBaseInfo() {

		String Id = "";
		String b = "";
		String l = "";
		String h = "";
		String n = "";
		String e = "";
		String a = "";
		String sol = "";
		String baseDist = "";

		LocationManager2 lc = LocationManager2.getInstance();
		GnssRefStationData   refStation = lc.getRefStation();
		// A station reporting zero latitude or longitude is treated as not yet known, leaving all
		// position fields empty.
		if (refStation != null && refStation.getLatitude() != 0.0 && refStation.getLongitude() != 0.0) {
			Id = "" + refStation.getId();
			b = AngleConverter.formatAngle(refStation.getLatitude(), 2, 6);
			l = AngleConverter.formatAngle(refStation.getLongitude(), 2, 6);
			// Ground height is station altitude minus corrected antenna height before unit
			// conversion, e.g. 52.300 and 1.800 give 50.5000.
			h = StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f",
					NumberParser.convertLength(refStation.getAltitude() - antenna.getCorrectedHeight()));
			xyhCoord coord = CoordinateSystemManager.getInstance().blhToXyh(refStation.getLatitude(), refStation.getLongitude(), refStation.getAltitude());
			n = StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f",
					NumberParser.convertLength(coord.getDx()));
			e = StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f",
					NumberParser.convertLength(coord.getDy()));
			a = StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f",
					NumberParser.convertLength(coord.getDh()
							- antenna.getCorrectedHeight()));
			double dist =com.bratania.base.NumberParser.distance(lc.getLatitude(),lc.getLongitude(),lc.getAltitude(),
					refStation.getLatitude(),refStation.getLongitude(),refStation.getAltitude());
			baseDist = StringFormatter.formatLocale(Locale.CHINESE, "%1$.4f",
					NumberParser.convertLength(dist));
		}
		SolutionStatus alarmInfo = ReceiverState.getInstance().alarmInfo;
		if (alarmInfo != null && alarmInfo.valid) {
				// The solution type is shown with a percent sign, only when the receiver's alarm
				// status is valid.
				sol = alarmInfo.solutionType + "%";
		}

		String[] values = new String[] { Id, b, l, h, n, e, a, sol,
				baseDist };

		return values;
	}

	@Override
	public void onClick(View v) {
		AlertDialog dialog = buildHeightDialog().create();
		dialog.show();
	}

	public AlertDialog.Builder buildHeightDialog() {
		View heightView = LayoutInflater.from(getActivity()).inflate(
		R.layout.antennaheight, null);
		
		// These fields are reassigned on every dialog build, so the listeners always act on the
		// views of the newest dialog.
		heightInput = (EditText_new ) heightView.findViewById(R.id.edittext1);
		typeSpinner = (Spinner) heightView.findViewById(R.id.spinner1);
		heightResult = (EditText_new) heightView.findViewById(R.id.edittext2);
		typeIds = antenna.loadMeasureTypes();
		String[] typeNames = antenna.getMeasureTypeLabels();
		int typeIndex = antenna.getSelectedIndex();
		AntennaTypeAdapter typeAdapter = new AntennaTypeAdapter(this, getActivity(),
				android.R.layout.simple_spinner_dropdown_item, typeNames);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setSelection(typeIndex);
		// The initial text is set before the watcher is attached, so filling it in does not write
		// back into the antenna.
		heightInput.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",NumberParser.convertLength(antenna.getHeight())));
		heightResult.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f",NumberParser.convertLength(antenna.getCorrectedHeight())));
		typeSpinner.setOnItemSelectedListener(new AntennaTypeSelectListener(this));
		heightInput.addTextChangedListener(new AntennaHeightWatcher(this));
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		// CancelClickListener is built here and captures the antenna's type and height before any
		// edit; since the dialog cannot be cancelled otherwise, edits are either saved or undone.
		alert.setTitle(R.string.title_antenna_param).setView(heightView)
				.setCancelable(false)
				.setPositiveButton(R.string.button_ok,new SaveBaseClickListener(this))
				.setNegativeButton(R.string.button_cancel,new CancelClickListener(this));
		return alert;
	}

}
