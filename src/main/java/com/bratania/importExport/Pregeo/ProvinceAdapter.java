/*
 * A plain ArrayAdapter for the technician province spinner; it keeps a reference to the form
 * activity and adds no behavior.
 */
package com.bratania.importExport.Pregeo;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

class ProvinceAdapter
extends ArrayAdapter {
    final ActivityPregeoExportParams activity;

    ProvinceAdapter(ActivityPregeoExportParams activity, Context context, int resource, List list) {
        super(context, resource, list);
        this.activity = activity;
    }
}
