/*
 * When a spinner entry is picked, maps its position to a measure type code through the activity's
 * antennaOptions list. It sets that type on antennaParams and rewrites the slant field from the
 * corrected height, the same field BaseHeightTextWatcher refreshes on height edits.
 */
package com.bratania.setting.correct;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.device.config.MeasureType;

import java.util.Locale;

class ProjectionSelectListener implements AdapterView.OnItemSelectedListener {

    final CorrectForBasePointActivity activity;

    ProjectionSelectListener(CorrectForBasePointActivity act) {
        activity = act;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // antennaOptions must hold one code per spinner position, because the position is used
        // directly as the list index.
        int type = activity.antennaOptions.get(position);
        activity.antennaParams.setMeasureType(MeasureType.fromCode(type));
        double slant = NumberParser.roundValue( activity.antennaParams.getCorrectedHeight() );
        activity.antennaSlantEdit.setText(StringFormatter.formatLocale(
                Locale.CHINESE, "%.3f", slant));
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // Do nothing.
    }
}
