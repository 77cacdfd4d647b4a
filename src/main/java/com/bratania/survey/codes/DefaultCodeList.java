/*
 * Code list whose items start as 3, 35, 36, 37, 31 and 32, in that order, and whose reference
 * table is empty, so getMissingCodes returns an empty list for it.
 */
package com.bratania.survey.codes;

import java.util.ArrayList;

/**
 * 默认编码列表
 */
public class DefaultCodeList extends CodeList {

    public DefaultCodeList() {
        items = getDefaultItems();
        codes = new int[]{};
    }

    @Override
    public ArrayList<Integer> getDefaultItems() {
        ArrayList<Integer> defaultItems = new ArrayList<Integer>();
        defaultItems.add(3);
        defaultItems.add(35);
        defaultItems.add(36);
        defaultItems.add(37);
        defaultItems.add(31);
        defaultItems.add(32);
        return defaultItems;
    }
}
