package com.bratania.survey.codes;

import java.util.ArrayList;

/**
 * Result-bar codes of road transect and skew-bridge stakeout: the general codes 0-16 and the values BarDisplayProvider shows in
 * that mode.
 */
public class RoadLineStakeCodeList extends CodeList {

    public RoadLineStakeCodeList() {
        items = getDefaultItems();
        codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 20, 21, 22, 23, 24, 30, 31, 32, 33, 34, 35, 36, 37, 39, 40, 41};
    }

    @Override
    public ArrayList<Integer> getDefaultItems() {
        ArrayList<Integer> defaultItems = new ArrayList<Integer>();
        for (int code : new int[]{20, 30, 31, 32, 24})
            defaultItems.add(code);
        return defaultItems;
    }
}
