package com.bratania.software.screen;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The device screen's class: large is 800x480 pixels or more (either way round). */
public class ScreenSize {
    public static boolean isLarge() {
        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        return Math.max(m.widthPixels, m.heightPixels) >= 800 && Math.min(m.widthPixels, m.heightPixels) >= 480;
    }
}
