/*
 * Keeps the antenna model in step with the height field of the antenna dialog: after each edit it
 * parses the typed text, stores the height in the owning fragment's antenna and shows the
 * resulting corrected height, to three decimals, in the result field.
 */
package com.bratania.device.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;

import java.util.Locale;

class AntennaHeightWatcher
    implements TextWatcher
{

    public void afterTextChanged(Editable editable)
    {
        double height = NumberParser.fromDisplayUnit(NumberParser.parseDouble( owner.heightInput.getText().toString()));
         // Writes straight into the live antenna; the dialog's cancel path restores the earlier
         // value.
         owner.antenna.setHeight(height);
        double correctedHeight = NumberParser.convertLength( owner.antenna.getCorrectedHeight());
         owner.heightResult.setText(StringFormatter.formatLocale(Locale.CHINESE, "%.3f", correctedHeight));
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    final BasePointFragment  owner
    ;

	AntennaHeightWatcher(BasePointFragment fragment) {
		owner = fragment;
	}
}
