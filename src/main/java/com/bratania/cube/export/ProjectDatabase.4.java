package com.bratania.cube.export;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.core.Database;
import com.bratania.survey.stakeout.StakeoutData;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/*
 * Database usato come supporto per generare anche i file di output
 */
public class ProjectDatabase  {

    //------------------------------------------------------------------------
    // PROPERTIES
    //------------------------------------------------------------------------
    private Database database;
    public ArrayList records = new ArrayList();
    protected ArrayList points = new ArrayList();
    private ExportData options = new ExportData();

    // carica i dati stakeout dal database
    private boolean loadStakeout(String stakeoutID, StakeoutData stakeout) {
        // Returns false without querying when the ID is null or blank, or when the database is
        // missing or closed.
        if (stakeoutID == null) return false;
        if (stakeoutID.trim().isEmpty()) return false;
        if (database == null) return false;
        if (!database.isOpen()) return false;

        Cursor cursor = null;
        String query = "";
        // Single quotes are doubled so the ID stays inside the SQL string literal; an ID of a'b
        // becomes a''b.
        query = StringFormatter.formatLocale(Locale.CHINESE, "select * from Stakeout where GPSID=='%s';", stakeoutID.replace("'", "''"));
        try {
            cursor = database.rawQuery(query, null);
            // Column indexes 1 to 15 follow the column order of the Stakeout table, because the
            // query selects every column; adding or reordering columns shifts every field below.
            // Only the first matching row is read.
            if (cursor.moveToNext()) {
                stakeout.name = cursor.getString(1);
                stakeout.first.id = cursor.getInt(2);
                stakeout.first.name = cursor.getString(3);
                stakeout.first.north = cursor.getDouble(4);
                stakeout.first.east = cursor.getDouble(5);
                stakeout.first.height = cursor.getDouble(6);
                stakeout.first.latitude = cursor.getDouble(7);
                stakeout.first.longitude = cursor.getDouble(8);
                stakeout.second.id = cursor.getInt(9);
                stakeout.second.name = cursor.getString(10);
                stakeout.second.north = cursor.getDouble(11);
                stakeout.second.east = cursor.getDouble(12);
                stakeout.second.height = cursor.getDouble(13);
                stakeout.second.latitude = cursor.getDouble(14);
                stakeout.second.longitude = cursor.getDouble(15);
                closeCursor(cursor);
                return true;
            }
            // When no row matches, the method still returns true and leaves stakeout unchanged;
            // only a query error returns false.
            closeCursor(cursor);
            return true;
        } catch (SQLiteException e) {
            closeCursor(cursor);
            return false;
        } finally {
            // closeCursor also runs here after the return or catch paths have already called it,
            // and cursor is still null if rawQuery threw, so closeCursor must accept a null cursor
            // and repeated calls.
            closeCursor(cursor);
        }
    }

    /**
     * Writes the .hdm file beside fileName. For each distinct distance it writes a distance line
     * and then a line of offset and dh pairs for the points at that distance.
     */
    protected boolean writeHdmGrouped(String fileName) throws IOException
    {
        // HDM file
        String hdmFile = fileName.substring(0, fileName.length()-3) + "hdm";
        // Opening the stream creates or truncates the file, so the early return below leaves an
        // empty .hdm file.
        FileOutputStream streamHdm = new FileOutputStream(hdmFile);

        double offset = 0;
        double dh = 0;

        // crea la lista dei punti finali...
        // in pratica e' una lista di punti con distanze
        // diverse tra loro
        ArrayList listPoints = new ArrayList();
        boolean found = false;
        listPoints.clear();


        MeasuredPoint tmpPoint = new MeasuredPoint();
        MeasuredPoint pTmp = new MeasuredPoint();

        // lista dei valori "distance" diversi tra loro
        ArrayList listGroups = new ArrayList();

        for (int i=0; i<points.size(); i++)
        {
            tmpPoint = (MeasuredPoint)points.get(i);
            found = false;
            for (int j=0; j<listGroups.size(); j++)
            {
                // Distances within 0.0001 of an existing group value join that group, and the
                // first value seen stands for the group. The test is not transitive: with
                // 10.00000, 10.00008 and 10.00016, the third value opens a new group even though
                // it is within 0.0001 of the second.
                if (Math.abs((Double)listGroups.get(j) - tmpPoint.getDistance()) < 0.0001)                                     //consente disagli di composizione del double
                {
                    found = true;
                    break;
                }
            }
            if (!found) listGroups.add(tmpPoint.getDistance());
        }

        // Empty points gives no groups. The stream is closed and false is returned.
        if (listGroups.size() == 0)
        {
            streamHdm.close();
            return false;
        }

        for (int i=0; i<listGroups.size(); i++)
        {
            double gruop = (Double)listGroups.get(i);
            found = false;

            // ora ricerco l'elemento con offset minore per ogni gruppo djiverso
            for (int j=0; j<points.size(); j++)
            {
                tmpPoint = (MeasuredPoint)points.get(j);

                // opera solo sui valori coincidenti con la distanza
                if (Math.abs(tmpPoint.getDistance() - gruop) > 0.0001) continue;      //consente diasgli di composizione del double

                if (!found)
                {
                    found = true;
                    pTmp = tmpPoint;

                }
                    else
                {
                    // se offset abs minore, allora cambiare
                    if ((Math.abs(pTmp.getOffset()) - Math.abs(tmpPoint.getOffset())) > 0.0001)                                     //consente disagli di composizione del double
                    {
                        pTmp = tmpPoint;

                    }
                }
            }
            if (found)
            {
                // listPoints ends with one reference point per group, in the order the groups
                // first appeared in points.
                listPoints.add(pTmp);
            }
        }

        // Elabora i punti filtrati creando una lista
        // di punti NON flaggati e FLAGGATI di cui scrivere l'hdm

        ArrayList listPointsFlagged = new ArrayList();
        ArrayList listPointsNotFlagged = new ArrayList();

        boolean ordina = true;

        MeasuredPoint otmp = new MeasuredPoint();

        for (int i=0; i<listPoints.size(); i++)
        {
            tmpPoint = (MeasuredPoint)listPoints.get(i);

            // effettua la separazione dei punti su flaggati o non flaggati
            listPointsFlagged.clear();
            listPointsNotFlagged.clear();

            for (int j=0; j<points.size(); j++)
            {
                // opera solo sui valori coincidenti con la distanza
                pTmp = (MeasuredPoint)points.get(j);
                // Points are matched against the reference point's distance, not against the
                // stored group value.
                if (Math.abs((pTmp.getDistance() - tmpPoint.getDistance())) < 0.0001)                                     //consente disagli di composizione del double
                {
                    if (pTmp.isFlagged()) listPointsFlagged.add(pTmp);
                        else
                    listPointsNotFlagged.add(pTmp);
                }
            }

            // ora scrive l'hdm con l'opzione di ordina
            String stringTmp = "";
            String stringTmpHDM = "";

            streamHdm.write(StringFormatter.formatLocale(Locale.CHINESE, "%.3f\r\n",tmpPoint.getDistance()).getBytes());

            if (listPointsNotFlagged.size() > 0)
            {
                if (ordina)
                {
                    // Exchange sort by absolute offset, ascending.
                    for (int ii=0; ii<listPointsNotFlagged.size()-1; ii++)
                    {
                        int ii0 = ii;
                        for (int jj=ii0+1; jj<listPointsNotFlagged.size(); jj++)
                        {
                            if (Math.abs(((MeasuredPoint)listPointsNotFlagged.get(jj)).getOffset()) < Math.abs(((MeasuredPoint) listPointsNotFlagged.get(ii)).getOffset()))
                            {
                                otmp = (MeasuredPoint) listPointsNotFlagged.get(ii);
                                listPointsNotFlagged.set(ii, listPointsNotFlagged.get(jj));
                                listPointsNotFlagged.set(jj, otmp);
                            }
                        }
                    }
                }


                // The first pair is taken relative to the reference point. If the reference point
                // is in this list, the sort puts it first except on ties, and its dh is 0.000.
                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", Math.abs((((MeasuredPoint) listPointsNotFlagged.get(0)).getOffset())), (((MeasuredPoint) listPointsNotFlagged.get(0)).getPoint().coordinate.getDh() - tmpPoint.getPoint().coordinate.getDh()));
                offset = 0;
                dh = 0;
                for (int j=1; j<listPointsNotFlagged.size(); j++)
                {

                    // Mode 1 writes every pair relative to the reference point. Mode 0 writes each
                    // pair as the step from the previous entry. With offsets 0, 2.5, 5.0 and dh 0,
                    // -0.1, -0.3, mode 1 gives "2.500 -0.100 5.000 -0.300" and mode 0 gives "2.500
                    // -0.100 2.500 -0.200". For any other mode, every pair repeats the values left
                    // in offset and dh.
                    if (getOptions().getMode() == 1)
                    {
                        dh =  (((MeasuredPoint) listPointsNotFlagged.get(j)).getPoint().coordinate.getDh() - tmpPoint.getPoint().coordinate.getDh());
                        // Offsets of points that are not flagged are written as absolute values,
                        // while the flagged branch below keeps their sign.
                        offset =(Math.abs(((MeasuredPoint) listPointsNotFlagged.get(j)).getOffset()));
                    }
                        else
                    if (getOptions().getMode() == 0)
                    {
                        dh =  (((MeasuredPoint) listPointsNotFlagged.get(j)).getPoint().coordinate.getDh() - ((MeasuredPoint) listPointsNotFlagged.get(j-1)).getPoint().coordinate.getDh());
                        offset =(Math.abs((((MeasuredPoint) listPointsNotFlagged.get(j)).getOffset()) - ((MeasuredPoint) listPointsNotFlagged.get(j-1)).getOffset()));
                    }

                    stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", Math.abs(offset), dh);
                }
                stringTmpHDM += stringTmp + "\r\n";
                streamHdm.write(stringTmpHDM.getBytes());
            }
            else
            {
                // A group without unflagged points still gets an empty line, so each group always
                // takes three lines: distance, unflagged and flagged.
                stringTmpHDM = "\r\n";
                streamHdm.write(stringTmpHDM.getBytes());
                offset = 0;
                dh = 0;
            }

            if (listPointsFlagged.size() > 0)
            {
                if (ordina)
                {
                    for (int ii=0; ii<listPointsFlagged.size()-1; ii++)
                    {
                        int ii0 = ii;
                        for (int jj=ii0+1; jj<listPointsFlagged.size(); jj++)
                        {
                            if (Math.abs(((MeasuredPoint)listPointsFlagged.get(jj)).getOffset()) < Math.abs(((MeasuredPoint) listPointsFlagged.get(ii)).getOffset()))
                            {
                                otmp = (MeasuredPoint) listPointsFlagged.get(ii);
                                listPointsFlagged.set(ii, listPointsFlagged.get(jj));
                                listPointsFlagged.set(jj, otmp);
                            }
                        }
                    }
                }

                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", ((MeasuredPoint) listPointsFlagged.get(0)).getOffset(), (((MeasuredPoint) listPointsFlagged.get(0)).getPoint().coordinate.getDh() - tmpPoint.getPoint().coordinate.getDh()));
                for (int j=1; j<listPointsFlagged.size(); j++)
                {
                    if (getOptions().getMode() == 1)
                    {
                        dh = (((MeasuredPoint) listPointsFlagged.get(j)).getPoint().coordinate.getDh() - tmpPoint.getPoint().coordinate.getDh());
                        offset = (((MeasuredPoint) listPointsFlagged.get(j)).getOffset());
                    }
                        else
                    if (getOptions().getMode() == 0)
                    {
                        dh =  (((MeasuredPoint) listPointsFlagged.get(j)).getPoint().coordinate.getDh() - ((MeasuredPoint) listPointsFlagged.get(j-1)).getPoint().coordinate.getDh());
                        offset =((((MeasuredPoint) listPointsFlagged.get(j)).getOffset()) - ((MeasuredPoint) listPointsFlagged.get(j-1)).getOffset());

                    }
                    stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", offset, dh);
                }
                streamHdm.write("\r\n".getBytes());
            }
            else
            {
                streamHdm.write("\r\n".getBytes());
            }
        }
        streamHdm.close();

        LicenseManager.scanMediaFile(hdmFile, false);
        return true;
    }

    /**
     * Writes .dmx with one "distance dh" line per group, using the minimum-offset point, and .hdm
     * with a distance line and two pair lines per group. Pair lines begin with their point count,
     * for example "3 0.000 0.000 2.500 -0.100 ...".
     */
    protected boolean writeHdmAndDmx(String fileName) throws IOException
    {
        // DMX file
        String dmxFile = fileName.substring(0, fileName.length()-3) + "dmx";

        // HDM file
        String hdmFile = fileName.substring(0, fileName.length()-3) + "hdm";

        FileOutputStream streamHdm = new FileOutputStream(hdmFile);
        FileOutputStream streamDmx = new FileOutputStream(dmxFile);

        // Media scanning is requested right after both files are created, before their content is
        // written.
        LicenseManager.scanMediaFile(hdmFile, false);
        LicenseManager.scanMediaFile(dmxFile, false);

        double offset = 0;
        double dh = 0;

        // crea la lista dei punti finali da scrivere nel DMX...
        // in pratica e' una lista di punti con distanze
        // diverse tra loro
        ArrayList listPoints = new ArrayList();
        boolean found = false;
        listPoints.clear();


        MeasuredPoint tmpPoint = new MeasuredPoint();
        MeasuredPoint pTmp = new MeasuredPoint();

        // lista dei valori "distance" diversi tra loro
        ArrayList listGroups = new ArrayList();

        for (int i=0; i<points.size(); i++)
        {
            tmpPoint = (MeasuredPoint)points.get(i);
            found = false;
            for (int j=0; j<listGroups.size(); j++)
            {
                if (Math.abs((Double)listGroups.get(j) - tmpPoint.getDistance()) < 0.0001)                                    //consente disagli di composizione del double
                {
                    found = true;
                    break;
                }
            }
            if (!found) listGroups.add(tmpPoint.getDistance());
        }

        // Both streams are closed on the empty path, and both files remain empty.
        if (listGroups.size() == 0)
        {
            streamDmx.close();
            streamHdm.close();
            return false;
        }

        for (int i=0; i<listGroups.size(); i++)
        {
            double gruop = (Double)listGroups.get(i);
            found = false;

            // ora ricerco l'elemento con offset minore per ogni gruppo djiverso
            for (int j=0; j<points.size(); j++)
            {
                tmpPoint = (MeasuredPoint)points.get(j);

                // opera solo sui valori coincidenti con la distanza
                if (Math.abs(tmpPoint.getDistance() - gruop) > 0.0001) continue;      //consente diasgli di composizione del double

                if (!found)
                {
                    found = true;
                    pTmp = tmpPoint;

                }
                    else
                {
                    // se offset abs minore, allora cambiare
                    if ((Math.abs(pTmp.getOffset()) - Math.abs(tmpPoint.getOffset())) > 0.0001)                                     //consente disagli di composizione del double
                    {
                        pTmp = tmpPoint;

                    }
                }
            }
            if (found)
            {
                listPoints.add(pTmp);
                // scrive nel dmx il punto se possibile...
                dmxFile = "";
                dmxFile = StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f\r\n", pTmp.getDistance(), pTmp.getPoint().coordinate.getDh());

                // Example DMX line: "12.000 -0.350".
                streamDmx.write(dmxFile.getBytes());
            }
        }
        // DMX output is complete here. The rest of the method writes only to the .hdm file.
        streamDmx.close();

        // Elabora i punti filtrati creando una lista
        // di punti NON flaggati e FLAGGATI di cui scrivere l'hdm

        ArrayList listPointsFlagged = new ArrayList();
        ArrayList listPointsNotFlagged = new ArrayList();
        ArrayList listPointsAll = new ArrayList();

        MeasuredPoint otmp = new MeasuredPoint();

        for (int i=0; i<listPoints.size(); i++)
        {
            tmpPoint = (MeasuredPoint)listPoints.get(i);

            // effettua la separazione dei punti su flaggati o non flaggati
            listPointsFlagged.clear();
            listPointsNotFlagged.clear();
            listPointsAll.clear();

            for (int j=0; j<points.size(); j++)
            {
                // opera solo sui valori coincidenti con la distanza
                pTmp = (MeasuredPoint)points.get(j);
                if (Math.abs((pTmp.getDistance() - tmpPoint.getDistance())) < 0.0001)                                     //consente disagli di composizione del double
                {
                    if (pTmp.isFlagged()) listPointsFlagged.add(pTmp);
                        else
                    listPointsNotFlagged.add(pTmp);
                    listPointsAll.add(pTmp);
                }
            }

            // ora scrive l'hdm con l'opzione di ordina
            String stringTmp = "";
            String stringTmpHDM = "";

            streamHdm.write(StringFormatter.formatLocale(Locale.CHINESE, "%.3f\r\n",tmpPoint.getDistance()).getBytes());

            if (listPointsNotFlagged.size() > 0)
            {
                // Order 0 sorts by absolute offset. Any other value keeps the order of the points
                // list.
                if (getOptions().getOrder() == 0)
                {
                    for (int ii=0; ii<listPointsNotFlagged.size()-1; ii++)
                    {
                        int ii0 = ii;
                        for (int jj=ii0+1; jj<listPointsNotFlagged.size(); jj++)
                        {
                            if (Math.abs(((MeasuredPoint)listPointsNotFlagged.get(jj)).getOffset()) < Math.abs(((MeasuredPoint) listPointsNotFlagged.get(ii)).getOffset()))
                            {
                                otmp = (MeasuredPoint) listPointsNotFlagged.get(ii);
                                listPointsNotFlagged.set(ii, listPointsNotFlagged.get(jj));
                                listPointsNotFlagged.set(jj, otmp);
                            }
                        }
                    }
                }

                stringTmp = "";
                // Each line begins with its point count, so a reader can split the pairs that
                // follow.
                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%d ", listPointsNotFlagged.size());
                // Unlike writeHdmGrouped, offsets here keep their sign for flagged and unflagged
                // points alike.
                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", ((MeasuredPoint) listPointsNotFlagged.get(0)).getOffset(), (((MeasuredPoint) listPointsNotFlagged.get(0)).getPoint().coordinate.getDh() - tmpPoint.getPoint().coordinate.getDh()));
                offset = 0;
                dh = 0;
                for (int j=1; j<listPointsNotFlagged.size(); j++)
                {
                    if (getOptions().getMode() == 1)
                    {
                        dh =  (((MeasuredPoint) listPointsNotFlagged.get(j)).getPoint().coordinate.getDh() - tmpPoint.getPoint().coordinate.getDh());
                        offset =((((MeasuredPoint) listPointsNotFlagged.get(j)).getOffset()));
                    }
                        else
                    if (getOptions().getMode() == 0)
                    {
                        dh =  (((MeasuredPoint) listPointsNotFlagged.get(j)).getPoint().coordinate.getDh() - ((MeasuredPoint) listPointsNotFlagged.get(j-1)).getPoint().coordinate.getDh());
                        offset =(((MeasuredPoint) listPointsNotFlagged.get(j)).getOffset() - ((MeasuredPoint) listPointsNotFlagged.get(j-1)).getOffset());
                    }
                    stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", offset, dh);
                }
                stringTmpHDM += stringTmp + "\r\n";
                streamHdm.write(stringTmpHDM.getBytes());
            }
            else
            {
                stringTmpHDM = "\r\n";
                streamHdm.write(stringTmpHDM.getBytes());
                offset = 0;
                dh = 0;
            }

            if (listPointsFlagged.size() > 0)
            {
                if (getOptions().getOrder() == 0)
                {
                    for (int ii=0; ii<listPointsFlagged.size()-1; ii++)
                    {
                        int ii0 = ii;
                        for (int jj=ii0+1; jj<listPointsFlagged.size(); jj++)
                        {
                            if (Math.abs(((MeasuredPoint)listPointsFlagged.get(jj)).getOffset()) < Math.abs(((MeasuredPoint) listPointsFlagged.get(ii)).getOffset()))
                            {
                                otmp = (MeasuredPoint) listPointsFlagged.get(ii);
                                listPointsFlagged.set(ii, listPointsFlagged.get(jj));
                                listPointsFlagged.set(jj, otmp);
                            }
                        }
                    }
                }

                stringTmp = "";
                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%d ", listPointsFlagged.size());
                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", ((MeasuredPoint) listPointsFlagged.get(0)).getOffset(), (((MeasuredPoint) listPointsFlagged.get(0)).getPoint().coordinate.getDh() - tmpPoint.getPoint().coordinate.getDh()));
                for (int j=1; j<listPointsFlagged.size(); j++)
                {
                    if (getOptions().getMode() == 1)
                    {
                        dh = (((MeasuredPoint) listPointsFlagged.get(j)).getPoint().coordinate.getDh() - tmpPoint.getPoint().coordinate.getDh());
                        offset = (((MeasuredPoint) listPointsFlagged.get(j)).getOffset());
                    }
                        else
                    if (getOptions().getMode() == 0)
                    {
                        dh =  (((MeasuredPoint) listPointsFlagged.get(j)).getPoint().coordinate.getDh() - ((MeasuredPoint) listPointsFlagged.get(j-1)).getPoint().coordinate.getDh());
                        offset =((((MeasuredPoint) listPointsFlagged.get(j)).getOffset()) - ((MeasuredPoint) listPointsFlagged.get(j-1)).getOffset());

                    }
                    stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f ", offset, dh);

                }
                streamHdm.write((stringTmp + "\r\n").getBytes());
            }
            else
            {
                streamHdm.write("\r\n".getBytes());
            }
        }
        streamHdm.close();

        return true;
    }

    /**
     * Writes comma-separated rows to the .hdm file and writes the .dmx file the same way as
     * writeHdmAndDmx. Each group gives two rows. The first is the distance followed by the
     * unflagged pairs. The second starts with an empty distance field and lists the flagged pairs.
     * Every row ends with a trailing comma, for example "12.000,0.000,101.250,2.500,101.150,".
     */
    protected boolean writeCsvExport(String fileName) throws IOException
    {
        // DMX file
        String dmxFile = fileName.substring(0, fileName.length()-3) + "dmx";

        // HDM file
        String hdmFile = fileName.substring(0, fileName.length()-3) + "hdm";

        FileOutputStream streamHdm = new FileOutputStream(hdmFile);
        FileOutputStream streamDmx = new FileOutputStream(dmxFile);

        LicenseManager.scanMediaFile(hdmFile, false);
        LicenseManager.scanMediaFile(dmxFile, false);

        // crea la lista dei punti finali da scrivere nel DMX...
        // in pratica e' una lista di punti con distanze
        // diverse tra loro
        ArrayList listPoints = new ArrayList();
        boolean found = false;
        listPoints.clear();


        MeasuredPoint tmpPoint;
        MeasuredPoint pTmp = new MeasuredPoint();

        // lista dei valori "distance" diversi tra loro
        ArrayList listGroups = new ArrayList();

        for (int i=0; i<points.size(); i++)
        {
            tmpPoint = (MeasuredPoint)points.get(i);
            found = false;
            for (int j=0; j<listGroups.size(); j++)
            {
                if (Math.abs((Double)listGroups.get(j) - tmpPoint.getDistance()) < 0.0001)                                  //consente disagli di composizione del double
                {
                    found = true;
                    break;
                }
            }
            if (!found) listGroups.add(tmpPoint.getDistance());
        }

        // A failure while closing is only logged, and the empty case still returns false.
        if (listGroups.size() == 0)
        {
            try
            {
                streamDmx.close();
                streamHdm.close();
            }
            catch (IOException ex)
            {
                ThrowableExtension.printStackTrace(ex);
            }
            return false;
        }

        for (int i=0; i<listGroups.size(); i++)
        {
            double gruop = (Double)listGroups.get(i);
            found = false;

            // ora ricerco l'elemento con offset minore per ogni gruppo djiverso
            for (int j=0; j<points.size(); j++)
            {
                tmpPoint = (MeasuredPoint)points.get(j);

                // opera solo sui valori coincidenti con la distanza
                if (Math.abs(tmpPoint.getDistance() - gruop) > 0.0001) continue;      //consente diasgli di composizione del double

                if (!found)
                {
                    found = true;
                    pTmp = tmpPoint;

                }
                    else
                {
                    // se offset abs minore, allora cambiare
                    if ((Math.abs(pTmp.getOffset()) - Math.abs(tmpPoint.getOffset())) > 0.0001)                                     //consente disagli di composizione del double
                    {
                        pTmp = tmpPoint;

                    }
                }
            }
            if (found)
            {
                listPoints.add(pTmp);
                // scrive nel dmx il punto se possibile...
                dmxFile = "";
                dmxFile = StringFormatter.formatLocale(Locale.CHINESE, "%.3f %.3f\r\n", pTmp.getDistance(), pTmp.getPoint().coordinate.getDh());

                streamDmx.write(dmxFile.getBytes());
            }
        }
        streamDmx.close();

        // Elabora i punti filtrati creando una lista
        // di punti NON flaggati e FLAGGATI di cui scrivere l'hdm

        ArrayList listPointsFlagged = new ArrayList();
        ArrayList listPointsNotFlagged = new ArrayList();
        ArrayList listPointsAll = new ArrayList();


        for (int i=0; i<listPoints.size(); i++)
        {
            tmpPoint = (MeasuredPoint)listPoints.get(i);

            // effettua la separazione dei punti su flaggati o non flaggati
            listPointsFlagged.clear();
            listPointsNotFlagged.clear();
            listPointsAll.clear();

            // separa tutti i punti per la distanza tmp
            for (int j=0; j<points.size(); j++)
            {
                // opera solo sui valori coincidenti con la distanza
                pTmp = (MeasuredPoint)points.get(j);
                if (Math.abs((pTmp.getDistance() - tmpPoint.getDistance())) < 0.0001)                                     //consente disagli di composizione del double
                {
                    if (pTmp.isFlagged()) listPointsFlagged.add(pTmp);
                        else
                    listPointsNotFlagged.add(pTmp);
                    // listPointsAll therefore always holds at least the reference point, because
                    // its own distance matches with a difference of 0.
                    listPointsAll.add(pTmp);
                }
            }

            // ora scrive l'hdm

            if (listPointsAll.size() >= 1)
            {
                String stringTmp = "";

                stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f,", tmpPoint.getDistance());

                if (listPointsNotFlagged.size() > 0)
                {

                    for (int j=0; j<listPointsNotFlagged.size(); j++)
                    {
                        // Pairs here are the absolute offset and the point's own dh, not a
                        // difference from the reference point or from the previous point. They are
                        // written in the order of the points list, without sorting, and the mode
                        // option is not used.
                        stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f,%.3f,",  Math.abs((((MeasuredPoint) listPointsNotFlagged.get(j)).getOffset())), (((MeasuredPoint) listPointsNotFlagged.get(j)).getPoint().coordinate.getDh()));
                    }

                    stringTmp += "\r\n";

                    streamHdm.write(stringTmp.getBytes());
                }
                else
                {
                    stringTmp += "\r\n";
                    streamHdm.write(stringTmp.getBytes());
                }

                if (listPointsFlagged.size() > 0)
                {
                    // The leading comma leaves the distance column empty, so flagged pairs line up
                    // under the unflagged ones.
                    stringTmp = ",";
                    for (int j=0; j<listPointsFlagged.size(); j++)
                    {
                        stringTmp += StringFormatter.formatLocale(Locale.CHINESE, "%.3f,%.3f,",  Math.abs((((MeasuredPoint) listPointsFlagged.get(j)).getOffset())), (((MeasuredPoint) listPointsFlagged.get(j)).getPoint().coordinate.getDh()));
                    }
                    stringTmp += "\r\n";
                    streamHdm.write(stringTmp.getBytes());
                }
                else
                {
                    // A group with no flagged points still gets its second row, so rows always
                    // come in pairs.
                    stringTmp = ",";
                    stringTmp += "\r\n";
                    streamHdm.write(stringTmp.getBytes());
                }
            }
        }
        streamHdm.close();
        return true;
    }
}
