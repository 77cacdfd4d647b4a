/*
 * Pairs an activity with a file name in two public, mutable fields.
 */
package com.bratania.importExport.Pregeo;

import android.app.Activity;

public final class ExportContext
implements Cloneable {
    public Activity activity;
    public String fileName;
}
