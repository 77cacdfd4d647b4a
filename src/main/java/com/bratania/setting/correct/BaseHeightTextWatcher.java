/*
 * Keeps the antenna slant field in step with the height field. Only afterTextChanged does any
 * work: it pushes the parsed height into the activity's antennaParams and reads back the corrected
 * height. ProjectionSelectListener writes the same slant field from the same antennaParams, so the
 * field follows both height edits and measure type changes.
 */
package com.bratania.setting.correct;

import android.text.Editable;
import android.text.TextWatcher;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;

import java.util.Locale;

class BaseHeightTextWatcher implements TextWatcher {

        final CorrectForBasePointActivity activity;

        BaseHeightTextWatcher(CorrectForBasePointActivity act) {
            activity = act;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Every edit re-parses the whole height field, stores it in antennaParams, and refreshes
         * the slant field from getCorrectedHeight with three decimals.
         */
        @Override
        public void afterTextChanged(Editable s) {
            double height = NumberParser.parseDouble(activity.antennaHeightEdit.getText().toString());
            // setHeight must run before getCorrectedHeight so that the slant is computed from the
            // height just typed.
            activity.antennaParams.setHeight(height);
            double slant = NumberParser.roundValue( activity.antennaParams.getCorrectedHeight() );
            activity.antennaSlantEdit.setText(StringFormatter.formatLocale(
                    Locale.CHINESE, "%.3f", slant));
        }
    }
