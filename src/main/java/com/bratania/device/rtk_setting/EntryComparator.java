/*
 * Orders ServerEntry objects by country, then by name, both ignoring case. For example,
 * ("China","B") sorts before ("china","c") and after ("Canada","Z").
 */
package com.bratania.device.rtk_setting;

import java.util.Comparator;

class EntryComparator implements Comparator {
    final CorsConfigManager manager;

    EntryComparator(CorsConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((ServerEntry)o1, (ServerEntry)o2);
    }

    public int compareEntries(ServerEntry e1, ServerEntry e2) {
        int result = e1.country.compareToIgnoreCase(e2.country);
        return result == 0 ? e1.name.compareToIgnoreCase(e2.name) : result;
    }
}
