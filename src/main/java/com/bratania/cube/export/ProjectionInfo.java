package com.bratania.cube.export;

import android.database.Cursor;

/** Column indexes of the Covariance table (the 3x3 position covariance of a GPS record). */
public class ProjectionInfo {
    public final int covXXColumn;
    public final int covXYColumn;
    public final int covXZColumn;
    public final int covYYColumn;
    public final int covYZColumn;
    public final int covZZColumn;

    public ProjectionInfo(Cursor cursor) {
        covXXColumn = cursor.getColumnIndex("Covxx");
        covXYColumn = cursor.getColumnIndex("Covxy");
        covXZColumn = cursor.getColumnIndex("Covxz");
        covYYColumn = cursor.getColumnIndex("Covyy");
        covYZColumn = cursor.getColumnIndex("Covyz");
        covZZColumn = cursor.getColumnIndex("Covzz");
    }
}
