/*
 * Applies a measure type picked in the antenna dialog's spinner to the owning fragment's antenna,
 * then refreshes the corrected-height field, since the correction depends on the type.
 */
package com.bratania.device.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.device.config.MeasureType;

import java.util.Locale;

class AntennaTypeSelectListener implements android.widget.AdapterView.OnItemSelectedListener {

    AntennaTypeSelectListener(BasePointFragment fragment)
    {
         owner = fragment;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // Spinner positions index typeIds, which buildHeightDialog loads in the same order as the
        // labels, so position 2 picks the third code.
        int measureCode = owner.typeIds.get(position);
         owner.antenna.setMeasureType(MeasureType.fromCode(measureCode));
        double height = NumberParser.convertLength( owner.antenna.getCorrectedHeight());
         owner.heightResult.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", height));
    }

    public void onNothingSelected(AdapterView parent)
    {
    }

    final BasePointFragment  owner
    ;
}
