/*
 * Input filter that removes every '|' from text entering a GeoEditDropdownSpinner field and leaves
 * all other text as it is.
 */
package com.bratania.base.widget;

import android.text.InputFilter;
import android.text.Spanned;

class PipeStrippingFilter implements InputFilter {
    final GeoEditDropdownSpinner owner;

    PipeStrippingFilter(GeoEditDropdownSpinner owner) {
        this.owner = owner;
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning null keeps the incoming text unchanged; otherwise the characters from start to
        // end, minus pipes, replace it, so pasting "a|b" inserts "ab".
        if (source.toString().contains("|")) {
            StringBuilder filteredText = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (source.charAt(i) != '|')
                    filteredText.append(source.charAt(i));
            }
            return filteredText;
        } else {
            return null;
        }
    } 
}
