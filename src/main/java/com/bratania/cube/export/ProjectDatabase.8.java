package com.bratania.cube.export;

import android.database.Cursor;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bratania.core.Database;
import com.bratania.survey.record.HostPosData;
import java.util.ArrayList;

public class ProjectDatabase
{

    /**
     * Returns the second column of the first Antenna row with this ID. Returns an empty string
     * when the database is null or closed, the Antenna table is absent, or no row matches.
     */
    public String getAntennaName(String antennaId)
    {
        if(database != null && database.isOpen() && tableExists("Antenna"))
        {
            Cursor c = database.rawQuery("select * from antenna where ID= ? ", new String[] {
                antennaId
            });
            c.moveToFirst();
            if(c.getCount() <= 0)
            {
                closeCursor(c);
                return "";
            }
            String s = c.getString(1);
            closeCursor(c);
            return s;
        } else
        {
            return "";
        }
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public final Cursor query(String sql, String parameters[])
    {
        return database.rawQuery(sql, parameters);
    }

    /**
     * Collects the distinct antenna IDs, as strings, of undeleted points of type 1. Rows with an
     * empty record or no antenna info are skipped. On an exception, the IDs gathered so far are
     * returned.
     */
    public final ArrayList getPointIds()
    {
        ArrayList result = new ArrayList();
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery("select * from Point where DeleteSign = 0;", null);
            if(cursor != null)
            {
                PointColumnIndexes columnIndexes = new PointColumnIndexes(cursor);
label0:
                do
                {
                    do
                    {
                        // only rows whose type column is 1 are considered
                        do
                        {
                            // Running out of rows leaves every loop and falls through to closing
                            // the cursor.
                            if(!cursor.moveToNext())
                                break label0;
                        } while(cursor.getInt(columnIndexes.typeIndex) != 1);
                        String gpsCoordinate = cursor.getString(columnIndexes.recordIndex);
                        if(gpsCoordinate == null || gpsCoordinate.isEmpty())
                            continue;
                        HostPosData pos = loadGpsCoordinate(gpsCoordinate);
                        if(pos == null || pos.antennaInfo == null)
                            continue;
                        String antennaId = String.valueOf(pos.antennaInfo.getAntenna().getId());
                        if(!result.contains(antennaId))
                            result.add(antennaId);
                    } while(true);
                } while(true);
                closeCursor(cursor);
            }
        }
        catch(Exception e)
        {
            if(cursor != null)
                closeCursor(cursor);
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * Gathers distinct labels of undeleted type-1 points whose antenna ID, as a string, is in
     * antennaIds. On an exception, the labels gathered so far are returned.
     */
    public final ArrayList getPointLabels(ArrayList antennaIds, int maxResults)
    {
        ArrayList result = new ArrayList();
        Cursor cursor = null;
        try
        {
            cursor = database.rawQuery("select * from Point where DeleteSign = 0;", null);
            if(cursor != null)
            {
                PointColumnIndexes columnIndexes = new PointColumnIndexes(cursor);
                int count = 0;
label0:
                do
                {
                    do
                    {
                        // a negative maxResults means no limit
                        do
                        {
                            // The limit is checked before each row is read, so at most maxResults
                            // labels come back, and 0 gives an empty list.
                            if(!cursor.moveToNext() || maxResults >= 0 && count >= maxResults)
                                break label0;
                        } while(cursor.getInt(columnIndexes.typeIndex) != 1);
                        String gpsCoordinate = cursor.getString(columnIndexes.recordIndex);
                        if(gpsCoordinate == null || gpsCoordinate.isEmpty())
                            continue;
                        HostPosData pos = loadGpsCoordinate(gpsCoordinate);
                        if(pos == null || pos.antennaInfo == null)
                            continue;
                        String antennaId = String.valueOf(pos.antennaInfo.getAntenna().getId());
                        if(!antennaIds.contains(antennaId))
                            continue;
                        // For example, a pos.name of "A" and a name column of "P1" give "A|P1".
                        String label = pos.name + "|" + cursor.getString(columnIndexes.nameIndex);
                        if(!result.contains(label))
                        {
                            result.add(label);
                            // Only new labels count toward the limit, so duplicates don't use it
                            // up.
                            count++;
                        }
                    } while(true);
                } while(true);
                closeCursor(cursor);
            }
        }
        catch(Exception e)
        {
            if(cursor != null)
                closeCursor(cursor);
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    private Database database;
    private DataDictionary dictionary;
    public ArrayList records = new ArrayList();
}
