/*
 * Keeps the control point library of the CCoordinateCalculate base class in step with files.
 * importFromFile and exportToFile read and write a comma-separated text format, and
 * importFromXmlFile reads an XML layout made of record and value elements. loadDefaultFile and
 * resetDefaultFile tie the text format to ConvertPoint.CP in the project's config directory. Each
 * import empties the library before reading, and drops any point whose source latitude and
 * longitude are both near zero. I/O and parse errors are printed and swallowed, so false comes
 * back only from the early path checks.
 */
package com.bratania.setting.correct;

import android.util.Xml;

import com.pellatec.coordconvert.CCoordinateCalculate;
import com.bratania.base.AngleConverter;
import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.base.StringTokens;
import com.bratania.cube.ControlLibraryData;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConvertPointStore extends CCoordinateCalculate {

    public void clearCoordinates()
    {
        ControlCoordinateLibrary_RemoveAll();
    }

    /**
     * The boolean from importFromFile is dropped here, so a missing default file just leaves the
     * library empty.
     */
    public void loadDefaultFile()
    {
        String filePath = ProjectManager.getInstance().getConfigDir() + "/ConvertPoint.CP";
        importFromFile(filePath);
    }

    /**
     * Deletes the old default file first, because exportToFile returns false without writing when
     * the target already exists.
     */
    public void resetDefaultFile()
    {
        String filePath = ProjectManager.getInstance().getConfigDir() + "/ConvertPoint.CP";
        File file = new File(filePath);
        if(file.exists()) {
            file.delete();
        }

        exportToFile(filePath);
    }

    /**
     * Writes one line per library point and never overwrites: an existing path returns false at
     * once. The loop reuses one ControlLibraryData that GetAt fills for each index. An IOException
     * is printed and true is still returned, so true only means the file did not exist beforehand.
     */
    public boolean exportToFile(String strFilePath)
    {
        File file = new File(strFilePath);
        if (file.exists()) {
            return false;
        }

        try (FileOutputStream fos = new FileOutputStream(strFilePath)) {
            ControlLibraryData data = new ControlLibraryData();
            for (int i = 0; i < ControlCoordinateLibrary_GetSize(); i++) {
                ControlCoordinateLibrary_GetAt(i, data);
                // The line has eleven fields, each followed by a comma, then CR LF. The order is
                // name, known x, y, h, source B, L, H, plane and height residuals, then plane and
                // height flags as Y or N, which is the order importFromFile reads back. The
                // trailing comma leaves an empty twelfth piece that String.split drops, so a
                // written line parses to exactly 11 segments.
                String strLine = StringFormatter.formatLocale(Locale.CHINESE, "%s,%s,%s,%s,%s,%s,%s,%.4f,%.4f,%s,%s,\r\n",
                        data.getStrSourceName(),
                        String.valueOf(NumberParser.roundValue(data.getDKnownx())),
                        String.valueOf(NumberParser.roundValue(data.getDKnowny())),
                        String.valueOf(NumberParser.roundValue(data.getDKnownh())),
                        AngleConverter.formatAngle(data.getDSourceB(), 0, 8),
                        AngleConverter.formatAngle(data.getDSourceL(), 0, 8),
                        String.valueOf(NumberParser.roundValue(data.getDSourceH())),
                        NumberParser.roundValue(data.getDResidualPlane()),
                        NumberParser.roundValue(data.getDResidualHeight()),
                        data.getBUsePlane() ? "Y" : "N",
                        data.getBUseHeight() ? "Y" : "N");
                fos.write(strLine.getBytes());
            }

            fos.close();

            LicenseManager.scanMediaFile(file.getPath(), false);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Replaces the library with the points from a text file in the exportToFile format. The
     * library is emptied before the path checks, so an empty path or a missing file returns false
     * with the library left empty. A read or decode error happens before any point is added; it is
     * printed, and true is returned with the library still empty.
     */
    public boolean importFromFile(String strFilePath)
    {
        clearCoordinates();

        strFilePath = strFilePath.trim();
        if (strFilePath.isEmpty()) {
            return false;
        }

        ControlCoordinateLibrary_RemoveAll();

        File file = new File(strFilePath);
        if (!file.exists()) {
            return false;
        }

        // The whole file is read into memory in 1024-byte chunks and decoded as UTF-8 before any
        // line is parsed.
        try (FileInputStream fis = new FileInputStream(strFilePath)) {
            byte[] buffer = new byte[1024];
            int length;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((length = fis.read(buffer)) != -1)
            {
                baos.write(buffer, 0, length);
            }
            fis.close();
            baos.close();
            byte[] readByte = baos.toByteArray();
            String strContent = new String(readByte, "UTF-8");
            String delims = "\r\n";
            // Records are split on the CR LF pair that exportToFile writes after each line.
            String[] strLines = strContent.split(delims);
            for (int i = 0; i < strLines.length; i++) {
                String strLine = strLines[i];
                String segDelims = ",";
                String[] strSegs = strLine.split(segDelims);
                int segNum = 11;
                // Lines with fewer than 11 pieces are skipped, including a blank trailing line,
                // which splits to a single empty piece. Pieces after the eleventh are ignored.
                if (strSegs == null || strSegs.length < segNum) {
                    continue;
                }

                ControlLibraryData data = new ControlLibraryData();
                // The single name field fills both the known name and the source name.
                data.setStrKnownName(strSegs[0]);
                data.setStrSourceName(strSegs[0]);
                data.setDKnownx(NumberParser.parseDouble(strSegs[1]));
                data.setDKnowny(NumberParser.parseDouble(strSegs[2]));
                data.setDKnownh(NumberParser.parseDouble(strSegs[3]));
                // Format code 0 matches the code exportToFile passes to formatAngle, so written
                // angles read back in the same form.
                data.setDSourceB(AngleConverter.parseAngle(strSegs[4], 0));
                data.setDSourceL(AngleConverter.parseAngle(strSegs[5], 0));
                data.setDSourceH(NumberParser.parseDouble(strSegs[6]));
                data.setDResidualPlane(NumberParser.parseValue(strSegs[7]));
                data.setDResidualHeight(NumberParser.parseValue(strSegs[8]));
                // Only an exact uppercase Y sets a flag; N, a lowercase y or any other text gives
                // false.
                data.setBUsePlane(strSegs[9].equals("Y") ? true : false);
                data.setBUseHeight(strSegs[10].equals("Y") ? true : false);

                // A point is dropped when |B| + |L| is below 0.0001. For example, B = 0 and L =
                // 0.00005 sum to 0.00005 and the point is skipped, while B = 0.0002 on its own is
                // kept.
                if (Math.abs(data.getDSourceB()) + Math.abs(data.getDSourceL()) < 0.0001) {
                    continue;
                }

                ControlCoordinateLibrary_Add(data);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Replaces the library with points from an XML file, reading the same file twice. The first
     * pass only looks for the Units entry to pick the angle format, and the second builds one
     * point per inner record element. Doing the Units pass first lets the format apply to every
     * point, wherever the Units entry sits in the document. As in importFromFile, the library is
     * emptied before the file-exists check, and only the two path checks return false.
     */
    public boolean importFromXmlFile(String strFilePath)
    {
        strFilePath = strFilePath.trim();
        if (strFilePath.isEmpty()) {
            return false;
        }

        ControlCoordinateLibrary_RemoveAll();

        File file = new File(strFilePath);
        if (!file.exists()) {
            return false;
        }

        try {

            // Angle format used for Lat/Lon values; switched to decimal degrees by the "Units" entry
            int angleFormat = 0;

            try (FileInputStream fis = new FileInputStream(file)) {
                XmlPullParser parser = Xml.newPullParser();
                //初始化输入源
                parser.setInput(fis, "UTF-8");
                int eventType = parser.getEventType();

                //接下来循环读取文档内容
                while(eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch(eventType)
                    {
                        //读取文档开头
                        case XmlPullParser.START_DOCUMENT:
                            log("START DOCUMENT: name=" + parser.getName());
                            break;
                        //读取开始标签
                        case XmlPullParser.START_TAG:
                            // A Units entry is a value element with exactly two attributes: the
                            // first names the entry and the second holds a comma-separated list,
                            // whose pieces at get(1) and get(2) are trimmed and compared.
                            if ("value".equals(parser.getName())) {
                                if(parser.getAttributeCount() == 2) {
                                    String attrName = parser.getAttributeValue(0);
                                    if(attrName.equals("Units")) {
                                        log("Unit------=" + parser.getAttributeValue(1));

                                        StringTokens stringTokens = new StringTokens();
                                        stringTokens.split(parser.getAttributeValue(1), ",");
                                        String strUnit0 = stringTokens.get(1).trim();
                                        String strUnit1 = stringTokens.get(2).trim();

                                        // Only an exact Decimal Degrees match changes the format,
                                        // to 3; any other text keeps format 0 for Lat and Lon.
                                        if(strUnit0.equals("Decimal Degrees")) {
                                            log("Unit0=" + strUnit0);
                                            angleFormat = 3;
                                        }

                                        // This check only logs, and log does nothing, so linear
                                        // values are parsed the same way whatever unit is named.
                                        if(strUnit1.equals("Metric")) {
                                            log("Unit1=" + strUnit1);
                                        }

                                    }
                                }
                            }

                            break;
                        //读取结束标签
                        case XmlPullParser.END_TAG:

                            break;
                        default:break;
                    }
                    eventType = parser.next();
                }

                fis.close();
            }


            XmlPullParser parser = Xml.newPullParser();
            try (FileInputStream fis = new FileInputStream(file)) {
            //初始化输入源
            parser.setInput(fis, "UTF-8");
            int eventType = parser.getEventType();

            // partStep tracks record nesting: 0 is before the outer record, 1 is inside it and 2
            // is inside a point record. A record start at step 0 only enters the container and one
            // at step 1 opens a point. A record start at step 2 matches neither branch and is
            // ignored.
            int partStep = 0;

            // Value elements that come before the first point record find data still null and are
            // skipped by the check below.
            ControlLibraryData data = null;
            //接下来循环读取文档内容
            while(eventType != XmlPullParser.END_DOCUMENT)
            {
                switch(eventType)
                {
                    //读取文档开头
                    case XmlPullParser.START_DOCUMENT:
                        log("START DOCUMENT: name=" + parser.getName());
                        break;
                    //读取开始标签
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName()) && partStep == 0) {
                            partStep++;
                        }
                        else if ("record".equals(parser.getName()) && partStep == 1) {
                            log("---------------Item----------------");
                            log("START_TAG: ID=" + parser.getAttributeValue(0));

                            partStep++;

                            // The record's first attribute value becomes both the known name and
                            // the source name.
                            data = new ControlLibraryData();
                            data.setStrKnownName(parser.getAttributeValue(0));
                            data.setStrSourceName(parser.getAttributeValue(0));
                        }
                        else if ("value".equals(parser.getName())) {
                            // A two-attribute value element carries a field name in its first
                            // attribute and the field's text in its second. Field names not listed
                            // below are ignored.
                            if (parser.getAttributeCount() == 2 && data != null) {
                                String attrName = parser.getAttributeValue(0);
                                String attrVal = parser.getAttributeValue(1);
                                log(attrName + "=" + attrVal);

                                if(attrName.equals("Description")) {
                                    // The description is not stored.
                                }
                                else if(attrName.equals("Local_X")) {
                                    // Local_X is stored as the known y and Local_Y as the known x,
                                    // so the file's X and Y land crosswise in the library's x and
                                    // y.
                                    data.setDKnowny(NumberParser.parseCoordinate(attrVal, 0, 0));
                                }
                                else if(attrName.equals("Local_Y")) {
                                    data.setDKnownx(NumberParser.parseCoordinate(attrVal, 0, 0));
                                }
                                else if(attrName.equals("Local_Z")) {
                                    data.setDKnownh(NumberParser.parseCoordinate(attrVal, 0, 0));
                                }
                                else if(attrName.equals("Lat")) {
                                    // Lat and Lon are parsed with the format chosen in the first
                                    // pass: 3 when Units named Decimal Degrees, otherwise 0.
                                    data.setDSourceB(AngleConverter.parseAngle(attrVal, angleFormat));
                                }
                                else if(attrName.equals("Lon")) {
                                    data.setDSourceL(AngleConverter.parseAngle(attrVal, angleFormat));
                                }
                                else if(attrName.equals("Ellipsoid_Elv")) {
                                    data.setDSourceH(NumberParser.parseCoordinate(attrVal, 0, 0));
                                }
                                else if(attrName.equals("HRMS")) {
                                    data.setDResidualPlane(NumberParser.parseValue(attrVal));
                                }
                                else if(attrName.equals("VRMS")) {
                                    data.setDResidualHeight(NumberParser.parseValue(attrVal));
                                }
                                else if(attrName.equals("Use_Horizontal")) {
                                    // Only the exact text Yes sets the flag; any other value
                                    // clears it.
                                    data.setBUsePlane(attrVal.equals("Yes") ? true : false);
                                }
                                else if(attrName.equals("Use_Vertical")) {
                                    data.setBUseHeight(attrVal.equals("Yes") ? true : false);
                                }
                            } else if (parser.getAttributeCount() == 1) {
                                String attrName = parser.getAttributeName(0);
                                String attrVal = parser.getAttributeValue(0);
                                log(attrName + "=" + attrVal);
                            }
                        }
                        break;
                    //读取结束标签
                    case XmlPullParser.END_TAG:
                        // Closing a point record at step 2 finishes the point. It is added unless
                        // |B| + |L| is below 0.0001, the same near-zero test importFromFile uses.
                        // The step then drops back to 1 so that the next record opens a new point.
                        // The outer record's end tag arrives at step 1 and is ignored.
                        if ("record".equals(parser.getName()) && partStep == 2 && data != null) {
                            if (Math.abs(data.getDSourceB()) + Math.abs(data.getDSourceL()) < 0.0001) {
                                data = null;
                            } else {
                                ControlCoordinateLibrary_Add(data);
                            }
                            partStep--;
                        }
                        break;
                    default:break;
                }
                eventType = parser.next();
            }

            fis.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A parse or I/O error stops the loop; it is printed and true is still returned, and any
        // points added before the error stay in the library.
        return true;
    }

    // Logging is disabled.
    private void log(String msg) {
    }

}
