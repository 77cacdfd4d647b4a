/*
 * Holds an ordered list of integer codes that round-trips through a comma-separated string, and
 * compares it against a reference table of codes. Subclasses supply defaults through
 * getDefaultItems. getVisibleItems drops 14 and 15 unless the project's coordinate system type is
 * SYSTEM_TYPE_NETWORD_ZHD, and getMissingCodes lists table codes absent from a given list.
 */
package com.bratania.survey.codes;

import com.bratania.base.NumberParser;
import com.bratania.project.CoordinateSystemType;
import com.bratania.project.ProjectManager;

import java.util.ArrayList;

public abstract class CodeList {

    protected ArrayList<Integer> items = new ArrayList<Integer>();

    protected int[] codes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    public void setItems(ArrayList<Integer> items) {
        this.items = items;
    }

    public abstract ArrayList<Integer> getDefaultItems();

    public ArrayList<Integer> getVisibleItems() {
        ArrayList<Integer> visibleItems = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            if (ProjectManager.getInstance().getCoordinateSystemType() == CoordinateSystemType.SYSTEM_TYPE_NETWORD_ZHD) {
                visibleItems.add(items.get(i));
            } else {
                // Outside that coordinate system, 14 and 15 are skipped and the other values keep
                // their order; items itself is not changed.
                if (14 == (int) items.get(i)
                    || 15 == (int) items.get(i)) {
                } else {
                    visibleItems.add(items.get(i));
                }
            }
        }
        return visibleItems;
    }

    public ArrayList<Integer> getMissingCodes(ArrayList<Integer> codelist) {
        ArrayList<Integer> missingCodes = new ArrayList<Integer>();
        for (int i = 0; i < codes.length; i++) {
            boolean exist = false;
            for (int j = 0; j < codelist.size(); j++) {
                // The Integer is unboxed before comparison, so values are compared rather than
                // object identities.
                if (codelist.get(j) == codes[i]) {
                    exist = true;
                    break;
                }
            }

            if (exist)
                continue;

            // Absent 14 and 15 are never reported. With the default 0 to 10 table this test
            // excludes nothing, and a list holding 0 and 2 to 10 gives [1].
            if (14 != codes[i]
                    && 15 != codes[i]) {
                missingCodes.add(codes[i]);
            }
        }
        return missingCodes;
    }

    public void parseItems(String s) {
        items.clear();
        // Earlier items are dropped first, and empty pieces are skipped, so "3,,35," gives [3,
        // 35].
        String[] splits = s.split(",");
        if (null == splits) {
            return;
        }
        for (int i = 0; i < splits.length; i++) {
            if (splits[i].isEmpty())
                continue;
            items.add(NumberParser.parseInt(splits[i]));
        }
    }

    public String toCsv() {
        String strCSV = "";
        // Commas go only between items, so [3, 35] gives "3,35", the form parseItems reads back.
        for (int i = 0; i < items.size(); i++) {
            strCSV += items.get(i);
            if (i != items.size() - 1) {
                strCSV += ",";
            }
        }
        return strCSV;
    }
}
