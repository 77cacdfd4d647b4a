package com.bratania.survey.codes;

import java.util.ArrayList;

/**
 * Result-bar codes of existing-line stakeout: the general codes 0-16 and the values BarDisplayProvider shows in
 * that mode.
 */
public class ExistingLineStakeCodeList extends CodeList {

    public ExistingLineStakeCodeList() {
        items = getDefaultItems();
        codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 20, 21, 22, 23, 24, 31, 32, 33, 34, 35};
    }

    @Override
    public ArrayList<Integer> getDefaultItems() {
        ArrayList<Integer> defaultItems = new ArrayList<Integer>();
        for (int code : new int[]{20, 21, 31, 32, 24})
            defaultItems.add(code);
        return defaultItems;
    }
}
