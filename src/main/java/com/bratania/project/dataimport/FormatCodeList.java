/*
 * Keeps a process-wide list of format-code names, and uses each name's position in the list as its
 * integer code. Lookups ignore case, and adding a name that is not yet present gives it the next
 * index.
 */
package com.bratania.project.dataimport;

import java.util.ArrayList;

public class FormatCodeList extends ArrayList<String> {
    private static FormatCodeList inst;

    public static final FormatCodeList getInstance() {
        // The single instance is created on the first call.
        if (inst == null) {
            inst = new FormatCodeList();
        }
        return inst;
    }

    /**
     * For a list holding "A", passing "a" returns 0, while "B" is appended and returns 1.
     */
    public int getOrAddIndex(String formatCode) {
        int fi = findIndexIgnoreCase(formatCode);
        if (fi < 0) {
            add(formatCode);
            fi = size() - 1;
        }
        return fi;
    }

    public int findIndexIgnoreCase(String formatCode) {
        for (int i = 0, n = size(); i < n; ++i) {
            // formatCode must not be null, because equalsIgnoreCase is called on it.
            if (formatCode.equalsIgnoreCase(get(i))) {
                return i;
            }
        }
        return -1;
    }

    public final String getCode(int importCode) {
        String rc = null;
        // An index out of range gives null instead of throwing.
        if (importCode >= 0 && importCode < size()) {
            rc = get(importCode);
        }
        return rc;
    }
}
