/*
 * Edits the ITRF frame-conversion settings held by CoordinateSystemManager. populateViews copies
 * the stored parameter into a use toggle, a transformation-pair spinner, an epoch field, and a
 * velocity toggle with three velocity fields. onClick builds a new parameter from those widgets
 * and hands it back to the manager. The use toggle drives setViewsEnabled, and the velocity toggle
 * shows or hides the velocity rows through the two listener classes. Cancel just finishes; confirm
 * stores the parameter, returns result code 10 and finishes.
 */
package com.bratania.setting.coordsystem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.R;
import com.bratania.project.CoordinateSystemManager;

public class ITRFParameterActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Kept as a field because onClick reads the selected type from it after populateViews has
	 * filled it.
	 */
	private GeoDropDownSpinner spinner = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.coor_sys_common_itrf);

		populateViews();
	}

	private void populateViews() {
		Button btnConfirm = (Button) findViewById(R.id.btn_l);
		btnConfirm.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(R.id.btn_r);
		btnCancel.setOnClickListener(this);

		CoordinateSystemManager cm = CoordinateSystemManager.getInstance();
		CoordinateSystem_ITRFParameter itrf = cm.getITRFPar();

		ToggleButton btnToggle = (ToggleButton) findViewById(R.id.mTogBtn_UseITRF);
		boolean bUse = itrf.getBUse();
		// set the initial state before the listener is attached so it does not fire
		btnToggle.setChecked(bUse);
		btnToggle.setOnCheckedChangeListener(new ITRFCheckedListener(this));
		// Setting the same value again after attaching does not invoke the listener, since a
		// checked-change callback only runs on an actual change, so setViewsEnabled is called
		// directly to apply the stored state.
		btnToggle.setChecked(bUse);
		setViewsEnabled(bUse);

		btnToggle = (ToggleButton) findViewById(R.id.mTogBtn_InputVelocity);
		// Unlike the use toggle, this listener is attached before setChecked, so it runs if the
		// stored flag differs from the toggle's current state; the three visibility calls below
		// apply the state either way.
		btnToggle.setOnCheckedChangeListener(new ITRFVelocityCheckedListener(this));
		bUse = itrf.getBInputVelocity();
		btnToggle.setChecked(bUse);
		setVisibilityById(R.id.linearLayout_VelocityX, (bUse) ? View.VISIBLE : View.GONE);
		setVisibilityById(R.id.linearLayout_VelocityY, (bUse) ? View.VISIBLE : View.GONE);
		setVisibilityById(R.id.linearLayout_VelocityZ, (bUse) ? View.VISIBLE : View.GONE);

		spinner = (GeoDropDownSpinner)findViewById(R.id.geo_spinner_irtf_type);
		// Items are added by text only; the stored type is restored with selectByValue and read
		// back in onClick with getSelectedValue.
		spinner.clear();
		spinner.addItem("ITRF2014->ITRF2008");
		spinner.addItem("ITRF2014->ITRF2005");
		spinner.addItem("ITRF2014->ITRF2000");
		spinner.addItem("ITRF2014->ITRF1997");
		spinner.addItem("ITRF2008->ITRF2005");
		spinner.addItem("ITRF2008->ITRF2000");
		spinner.addItem("ITRF2008->ITRF1997");
		spinner.addItem("ITRF2008->ITRF1989");
		spinner.addItem("ITRF2005->ITRF2000");
		spinner.addItem("ITRF2000->ITRF1997");
		spinner.addItem("ITRF2014->ETRF2000");
		spinner.addItem("ITRF2008->ETRF2000");
		spinner.addItem("ITRF2008->ETRF1989");
		spinner.selectByValue(itrf.getNType());

		// Numbers are shown with String.valueOf and parsed back in onClick with
		// NumberParser.parseDouble.
		setTextById(R.id.editText_ItrfEph, String.valueOf(itrf.getDSrcEph()));
		setTextById(R.id.editText_VelocityX, String.valueOf(itrf.getDVelocityX()));
		setTextById(R.id.editText_VelocityY, String.valueOf(itrf.getDVelocityY()));
		setTextById(R.id.editText_VelocityZ, String.valueOf(itrf.getDVelocityZ()));
	}

	/**
	 * Enables or disables the spinner, epoch field and velocity toggle together; the velocity
	 * fields themselves are not touched here, only hidden or shown through the velocity toggle.
	 */
	void setViewsEnabled(boolean enabled) {
		setEnabledById(R.id.geo_spinner_irtf_type, enabled);
		setEnabledById(R.id.editText_ItrfEph, enabled);
		setEnabledById(R.id.mTogBtn_InputVelocity, enabled);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_r) {
			finish();
		} else	if (view.getId() == R.id.btn_l) {
			double velX = 0f;
			double velY = 0f;
			double velZ = 0f;
			// A fresh parameter object is filled and passed to setITRFPar, rather than editing the
			// one read in populateViews.
			CoordinateSystem_ITRFParameter temp = new CoordinateSystem_ITRFParameter();
			temp.setBUse(isToggleCheckedById(R.id.mTogBtn_UseITRF));
			temp.setNType(spinner.getSelectedValue());
			temp.setDSrcEph(NumberParser.parseDouble(getTextById(R.id.editText_ItrfEph)));

			// When LicenseManager.ready is false the velocity flag follows the toggle and all
			// three velocities are parsed. When it is true the flag is stored as true and the
			// velocities are parsed only if the toggle is checked; otherwise they keep their 0
			// initial values, so an unchecked toggle saves (0, 0, 0) even if the fields hold text.
			if (!LicenseManager.ready) {
				temp.setBInputVelocity(isToggleCheckedById(R.id.mTogBtn_InputVelocity));
                velX = NumberParser.parseDouble(getTextById(R.id.editText_VelocityX));
                velY = NumberParser.parseDouble(getTextById(R.id.editText_VelocityY));
                velZ = NumberParser.parseDouble(getTextById(R.id.editText_VelocityZ));
				temp.setDVelocityX(velX);
				temp.setDVelocityY(velY);
				temp.setDVelocityZ(velZ);
			}
			else {
                boolean bCheck = isToggleCheckedById(R.id.mTogBtn_InputVelocity);
				temp.setBInputVelocity(true);
				if(bCheck) {
					velX = NumberParser.parseDouble(getTextById(R.id.editText_VelocityX));
					velY = NumberParser.parseDouble(getTextById(R.id.editText_VelocityY));
					velZ = NumberParser.parseDouble(getTextById(R.id.editText_VelocityZ));
				}
				temp.setDVelocityX(velX);
				temp.setDVelocityY(velY);
				temp.setDVelocityZ(velZ);
			}
			CoordinateSystemManager.getInstance().setITRFPar(temp);
			// Result code 10 tells the caller the parameter was saved; cancel finishes without
			// setting a result.
			setResult(10, new Intent());
			finish();
		}
	}
}
