package com.bratania.device.activity;

import android.net.wifi.ScanResult;

import java.util.Comparator;

// 按信号强度排序的比较器
public class SignalLevelComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        int lev1 = ((ScanResult) o1).level;
        int lev2 = ((ScanResult) o2).level;

        // Sorts by level, highest first, so stronger signals lead: -40 comes before -70.
        if (lev1 < lev2)
            return 1;
        else if (lev1 > lev2)
            return -1;
        else
            return 0;
    }
}
