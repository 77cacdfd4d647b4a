package com.bratania.device.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.device.config.MeasureType;

import java.util.Locale;

/**
 * Applies the chosen measure type to the owner's antenna and shows the new computed height.
 */
class AntennaTypeSelectListener implements android.widget.AdapterView.OnItemSelectedListener {

    AntennaTypeSelectListener(BasePointFragment basepointfragment)
    {
         owner = basepointfragment;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // The position indexes owner.typeIds, whose order must match the spinner's names.
        int j = ((Integer) owner.typeIds.get(i)).intValue();
         owner.antenna.setMeasureType(MeasureType.fromCode(j));
        double d = NumberParser.convertLength( owner.antenna.getCorrectedHeight());
         // Shown with three decimals in the display length unit, the same format the dialog opens
         // with.
         owner.heightResult.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", new Object[] {
            Double.valueOf(d)
        }));
    }

    public void onNothingSelected(AdapterView adapterview)
    {
    }

    final BasePointFragment  owner
    ;
}
