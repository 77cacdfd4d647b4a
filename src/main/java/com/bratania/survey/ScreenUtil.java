package com.bratania.survey;

import android.content.Context;
import android.util.DisplayMetrics;

/** The size of the device screen in pixels, read once by initScreen and then from its cache. */
public class ScreenUtil {
    private static DisplayMetrics metrics;

    public static void initScreen(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return (metrics != null ? metrics : context.getResources().getDisplayMetrics()).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return (metrics != null ? metrics : context.getResources().getDisplayMetrics()).heightPixels;
    }
}
