/*
 * A plain ArrayAdapter for the comune spinner that fillFields installs; it keeps a reference to
 * the form activity and adds no behavior.
 */
package com.bratania.importExport.Pregeo;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

class ComuneListAdapter
extends ArrayAdapter {
    final ActivityPregeoExportParams activity;

    ComuneListAdapter(ActivityPregeoExportParams activity, Context context, int resource, List list) {
        super(context, resource, list);
        this.activity = activity;
    }
}
