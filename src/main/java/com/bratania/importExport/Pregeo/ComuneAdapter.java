/*
 * A plain ArrayAdapter for the comune spinner that keeps a reference to the form activity and adds
 * no behavior of its own.
 */
package com.bratania.importExport.Pregeo;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

class ComuneAdapter
extends ArrayAdapter {
    final ActivityPregeoExportParams activity;

    ComuneAdapter(ActivityPregeoExportParams activity, Context context, int resource, List list) {
        super(context, resource, list);
        this.activity = activity;
    }
}
