package com.bratania.survey.codes;

import java.util.ArrayList;

/**
 * Result-bar codes of point survey: the general codes 0-16 and the values BarDisplayProvider shows in
 * that mode.
 */
public class PointSurveyCodeList extends CodeList {

    public PointSurveyCodeList() {
        items = getDefaultItems();
        codes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    }

    @Override
    public ArrayList<Integer> getDefaultItems() {
        ArrayList<Integer> defaultItems = new ArrayList<Integer>();
        for (int code : new int[]{0, 1, 2, 3})
            defaultItems.add(code);
        return defaultItems;
    }
}
