/*
 * Looks up the design height of the vertical profile at a mileage the user types. Pressing OK
 * parses the mileage field and passes it to the shared RoadStakeBase instance's
 * getVtcSectionDesignHeight. The result is converted and formatted into the height field, while
 * the cancel and back buttons both just close the screen.
 */
package com.bratania.survey.activity_road;

import android.os.Bundle;
import android.view.View;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.R;

import java.util.Locale;

public class CheckVerticalCurveActivity extends GeoBaseActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_vertical_curve);
        bindClickListeners();
    }

    private void bindClickListeners() {
        setClickListenerById(R.id.btn_back, this);
        setClickListenerById(R.id.button_OK, this);
        setClickListenerById(R.id.button_Cancel, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_OK) {
            // The text is read at click time, so each OK press recomputes from the current mileage
            // entry and overwrites the height field.
            double mileageInput = NumberParser
                    .parseDouble(getTextById(R.id.editText_Mileage));

            double h = RoadStakeBase.getInstance().getVtcSectionDesignHeight(
                    mileageInput);

            setTextById(
                    R.id.editText_Height,
                    StringFormatter.formatLocale(Locale.CHINESE, "",
                            NumberParser.toDisplayValue(h)));
        } else if (v.getId() == R.id.button_Cancel) {
            finish();
        } else if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

}
