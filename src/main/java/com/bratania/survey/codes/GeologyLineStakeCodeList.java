package com.bratania.survey.codes;

import java.util.ArrayList;

/**
 * Result-bar codes of geology-line stakeout: the general codes 0-16 and the values BarDisplayProvider shows in
 * that mode.
 */
public class GeologyLineStakeCodeList extends CodeList {

    public GeologyLineStakeCodeList() {
        items = getDefaultItems();
        codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 20, 21, 22, 23, 24, 26, 27, 28, 29, 31, 32, 35, 38, 39, 40, 42, 43};
    }

    @Override
    public ArrayList<Integer> getDefaultItems() {
        ArrayList<Integer> defaultItems = new ArrayList<Integer>();
        for (int code : new int[]{20, 21, 26, 27, 24})
            defaultItems.add(code);
        return defaultItems;
    }
}
