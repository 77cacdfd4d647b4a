package com.bratania.survey.codes;

import java.util.ArrayList;

/**
 * Result-bar codes of triangle (height) stakeout: the general codes 0-16 and the values BarDisplayProvider shows in
 * that mode.
 */
public class HeightStakeCodeList extends CodeList {

    public HeightStakeCodeList() {
        items = getDefaultItems();
        codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 20, 24, 30, 35};
    }

    @Override
    public ArrayList<Integer> getDefaultItems() {
        ArrayList<Integer> defaultItems = new ArrayList<Integer>();
        for (int code : new int[]{20, 24, 30})
            defaultItems.add(code);
        return defaultItems;
    }
}
