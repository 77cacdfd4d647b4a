/*
 * Orders Wi-Fi scan results by signal level, strongest first: for levels -50 and -70, compare
 * returns -1, so -50 sorts ahead.
 */
package com.bratania.device.activity;

import android.net.wifi.ScanResult;

import java.util.Comparator;

// 按信号强度排序的比较器
public class SignalLevelComparator implements Comparator<ScanResult> {
    public int compare(ScanResult o1, ScanResult o2) {
        int lev1 = o1.level;
        int lev2 = o2.level;

        if (lev1 < lev2)
            return 1;
        else if (lev1 > lev2)
            return -1;
        else
            return 0;
    }
}
