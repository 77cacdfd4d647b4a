package com.bratania.survey.codes;

import java.util.ArrayList;

/**
 * Result-bar codes of point and peg stakeout: the general codes 0-16 and the values BarDisplayProvider shows in
 * that mode.
 */
public class PointStakeCodeList extends CodeList {

    public PointStakeCodeList() {
        items = getDefaultItems();
        codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 20, 21, 22, 23, 24, 35, 55, 56};
    }

    @Override
    public ArrayList<Integer> getDefaultItems() {
        ArrayList<Integer> defaultItems = new ArrayList<Integer>();
        for (int code : new int[]{20, 21, 22, 23, 24})
            defaultItems.add(code);
        return defaultItems;
    }
}
