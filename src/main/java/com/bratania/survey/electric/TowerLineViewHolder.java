/*
 * Holds the scroll view and five text views of one list row; TowerLineAdapter stores it as the
 * row's tag so recycled rows skip the view lookups.
 */
package com.bratania.survey.electric;

import android.widget.HorizontalScrollView;
import android.widget.TextView;

class TowerLineViewHolder {
    HorizontalScrollView scrollView;
    TextView nameView;
    TextView northView;
    TextView eastView;
    TextView heightView;
    TextView mileageView;
    final TowerStakeoutLibraryActivity activity;

    TowerLineViewHolder(TowerStakeoutLibraryActivity activity) {
        this.activity = activity;
    }
}
