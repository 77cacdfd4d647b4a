package com.bratania.calibration.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.parse.GnssPoseSensorData;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.device.config.MeasureHeightBase;
import com.bratania.device.config.MeasureType;
import com.bratania.device.location.LocationManager2;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 天线高量取: the antenna height typed with its measure type, or measured with the tilt sensor by
 * tilting the pole on its tip (the antenna height follows tip height + pole length x cos(incline)),
 * then applied to the antenna settings.
 */
public class AntennaHeightFragment extends PoseFragment implements View.OnClickListener {

	/** Working copy of the antenna settings; refresh() takes the stored ones back. */
	static class Measure extends MeasureHeightBase {
		void refresh() {
			setHeight(AntennaConfig.getInstance().getHeight());
			setMeasureType(AntennaConfig.getInstance().getMeasureType());
			loadMeasureTypes();
		}
	}

	final Measure measure = new Measure();
	EditText inputEdit;
	TextView resultView;
	private Spinner typeSpinner;
	private boolean measuring = false;
	// {cos(incline), antenna altitude} of each stationary pose while measuring
	private final ArrayList<double[]> samples = new ArrayList<double[]>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.cbjz_antenna_height, container, false);
		measure.refresh();
		typeSpinner = (Spinner) rootView.findViewById(R.id.spinner_measure_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, measure.getMeasureTypeLabels());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setSelection(measure.getSelectedIndex());
		typeSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		inputEdit = (EditText) rootView.findViewById(R.id.edit_antenna_height);
		resultView = (TextView) rootView.findViewById(R.id.tv_antenna_result);
		inputEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(measure.getHeight())));
		inputEdit.addTextChangedListener(new InputWatcher(this));
		rootView.findViewById(R.id.btn_antenna_input).setOnClickListener(this);
		rootView.findViewById(R.id.btn_antenna_measure).setOnClickListener(this);
		rootView.findViewById(R.id.btn_antenna_apply).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_prompt)
				.setNegativeButton(R.string.button_cancel, null);
		if (view.getId() == R.id.btn_antenna_input) {
			EditText edit = new EditText(getActivity());
			edit.setText(inputEdit.getText());
			builder.setView(edit).setPositiveButton(R.string.button_ok, new InputConfirmListener(this, edit));
		} else if (view.getId() == R.id.btn_antenna_measure) {
			builder.setMessage(R.string.prompt_antenna_height_start).setPositiveButton(R.string.button_start, new CalibrationStartListener(this));
		} else {
			builder.setMessage(R.string.prompt_antenna_height_apply).setPositiveButton(R.string.button_ok, new AntennaConfirmListener(this));
		}
		builder.show();
	}

	static void applyInput(AntennaHeightFragment owner, String value) {
		owner.inputEdit.setText(value);
	}

	final void startCalibration() {
		samples.clear();
		measuring = true;
		resultView.setText(R.string.prompt_antenna_height_measuring);
	}

	/** Stores the applied height, so it holds for the next positions and the next start. */
	final void applyHeight(double height) {
		AntennaConfig.getInstance().setHeight(height);
		AntennaConfig.getInstance().saveConfig();
		resultView.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(AntennaConfig.getInstance().getCorrectedHeight())));
	}

	/**
	 * While measuring, each stationary pose with a valid position is a sample; ten samples whose
	 * incline spans more than 10 degrees give the pole length as the least-squares slope of the
	 * altitude over cos(incline). It is entered as an upright height.
	 */
	@Override
	public void updatePose(GnssPoseSensorData poseValue) {
		if (rootView == null || !measuring || !poseValue.getBIsStationary() || !LocationManager2.getInstance().isValid())
			return;
		samples.add(new double[] {Math.cos(Math.toRadians(poseValue.getDInclineAngle())), LocationManager2.getInstance().getAltitude()});
		if (samples.size() < 10)
			return;
		double mc = 0, mh = 0, min = 1, max = -1;
		for (double[] s : samples) {
			mc += s[0] / samples.size();
			mh += s[1] / samples.size();
			min = Math.min(min, s[0]);
			max = Math.max(max, s[0]);
		}
		if (max - min < 1 - Math.cos(Math.toRadians(10)))
			return;
		double sxy = 0, sxx = 0;
		for (double[] s : samples) {
			sxy += (s[0] - mc) * (s[1] - mh);
			sxx += (s[0] - mc) * (s[0] - mc);
		}
		measuring = false;
		typeSpinner.setSelection(MeasureType.Upright.getCode());
		measure.setMeasureType(MeasureType.Upright);
		inputEdit.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", NumberParser.toDisplayUnit(sxy / sxx)));
	}
}
