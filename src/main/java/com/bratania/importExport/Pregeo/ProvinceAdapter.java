package com.bratania.importExport.Pregeo;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * ArrayAdapter for the technician province spinner, holding a reference to its owning activity.
 */
class ProvinceAdapter
extends ArrayAdapter {
    final ActivityPregeoExportParams activity;

    ProvinceAdapter(ActivityPregeoExportParams activityPregeoExportParams, Context context, int n, List list) {
        super(context, n, list);
        this.activity = activityPregeoExportParams;
    }
}
