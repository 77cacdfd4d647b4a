package com.bratania.survey;

import android.content.Context;

/** One item of the survey screen's title popup: its text, icon and record-mode id. */
public class PointEntry {
    public final String title;
    public final int iconRes;
    public final int id;

    public PointEntry(Context context, String title, int iconRes, int id) {
        this.title = title;
        this.iconRes = iconRes;
        this.id = id;
    }
}
