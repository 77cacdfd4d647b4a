/*
 * Orders APN entries case-insensitively by country, then operator, then name; ApnConfigManager
 * sorts its list with it after every file load.
 */
package com.bratania.device.rtk_setting;

import java.util.Comparator;

class ApnComparator implements Comparator
{
    final ApnConfigManager owner;
    
    ApnComparator(ApnConfigManager owner)
    {
        this.owner = owner;
    }
    
    public int compare(Object lhs, Object rhs)
    {
        return compareEntries((ApnEntry)lhs, (ApnEntry)rhs);
    }
    
    public int compareEntries(ApnEntry lhs, ApnEntry rhs)
    {
        int v = 0;
        // Each later key only breaks ties: two entries in the same country compare by operator,
        // and only equal operators fall through to name.
        v = lhs.country.compareToIgnoreCase(rhs.country);
        if (v == 0)
        {
            v = lhs.operator.compareToIgnoreCase(rhs.operator);
            if (v == 0)
                v = lhs.name.compareToIgnoreCase(rhs.name);
        }
        return v;
    }
}
