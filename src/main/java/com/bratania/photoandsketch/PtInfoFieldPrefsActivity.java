/*
 * Shows the point-info preference screen inside a custom layout with back, OK and Cancel buttons.
 * Back and Cancel finish with RESULT_CANCELED. OK reads six boolean preferences, each true when
 * unset, and returns them as intent extras. SketchActivity reads these extras under request code 2
 * to build a point-info text note.
 */
package com.bratania.photoandsketch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

import com.bratania.cube.R;

public class PtInfoFieldPrefsActivity extends PreferenceActivity implements View.OnClickListener
{
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {   
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_photoandsketch_ptinfo);

		setContentView(R.layout.pref_photoandsketch_ptinfo);
        View b = findViewById(R.id.btn_back);
        b.setOnClickListener(this);
        b = findViewById(R.id.button_OK);
        b.setOnClickListener(this);
        b = findViewById(R.id.button_Cancel);
        b.setOnClickListener(this);
    }

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
			case R.id.button_Cancel:
				setResult(RESULT_CANCELED);
				finish();
				break;

			case R.id.button_OK:
				// Reads the stored preference values, not widget state, so the result holds what
				// the preference screen has already saved.
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				Intent it = new Intent();
			    boolean vfn = sp.getBoolean("pref_photoandsketch_ptinfo_name", true);
			    it.putExtra("PTNAME", vfn);
			    boolean vfc = sp.getBoolean("pref_photoandsketch_ptinfo_code", true);
			    it.putExtra("PTCODE", vfc);
			    boolean vfe = sp.getBoolean("pref_photoandsketch_ptinfo_east", true);
			    it.putExtra("PTEAST", vfe);
			    boolean vfn2 = sp.getBoolean("pref_photoandsketch_ptinfo_north", true);
			    it.putExtra("PTNORTH", vfn2);
			    boolean vfz = sp.getBoolean("pref_photoandsketch_ptinfo_elev", true);
			    it.putExtra("PTELEV", vfz);
			    // ENORDER decides whether the east line comes before the north line in the note
			    // SketchActivity builds.
			    boolean eno = sp.getBoolean("pref_photoandsketch_ptinfo_enorder", true);
			    it.putExtra("ENORDER", eno);
			    setResult(RESULT_OK, it);
			    finish();
				break;
		}
	}
}
