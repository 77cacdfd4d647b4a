package com.bratania.device.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;

import java.util.Locale;

/**
 * Recomputes the antenna height on every edit of the height field.
 */
class AntennaHeightWatcher
    implements TextWatcher
{

    public void afterTextChanged(Editable editable)
    {
        // Each change is written straight into owner.antenna, so the value is already applied
        // before OK is pressed.
        double d = NumberParser.parseDouble( owner.heightInput.getText().toString());
         owner.antenna.setHeight(d);
        double d1 = NumberParser.convertLength( owner.antenna.getCorrectedHeight());
         // The computed height is refreshed in the same three-decimal format the dialog uses.
         owner.heightResult.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", new Object[] {
            Double.valueOf(d1)
        }));
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final BasePointFragment  owner
    ;

	AntennaHeightWatcher(BasePointFragment paramBasePointFragment) {
		owner = paramBasePointFragment;
	}
}
