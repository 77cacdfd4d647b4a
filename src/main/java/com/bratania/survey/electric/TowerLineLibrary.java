/*
 * Keeps the project's saved tower stakeout layouts in one shared list and persists them. Layouts
 * are keyed by their centre point: saveLine replaces the entry that isSameAs the centre or
 * appends, and findLine and removeLine match the same way. loadLines reads the config first and
 * then rebuilds every layout from the comma-separated library file by calling
 * TowerStakeoutLayout.generate; saveLines writes the config and then one text line per layout. The
 * length and width options travel through a small XML file in the project's config directory.
 */
package com.bratania.survey.electric;

import android.util.Xml;

import com.bratania.base.LicenseManager;
import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.config.XmlTagWriter;
import com.bratania.cube.export.SurveyPoint;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class TowerLineLibrary {
    private static TowerLineLibrary instance;
    /**
     * Holds TowerStakeoutLayout objects; saveLine keeps at most one per centre as judged by
     * isSameAs.
     */
    private ArrayList lines = new ArrayList();
    private double length;
    private double width;

    public static TowerLineLibrary getInstance() {
        if (instance == null)
            instance = new TowerLineLibrary();
        return instance;
    }

    public TowerLineLibrary() {
        length = 50.0;
        width = 0.0;
    }

    /**
     * Returns the first layout whose centre matches by mileage and plan coordinates, or null for a
     * null centre or no match.
     */
    public TowerStakeoutLayout findLine(SurveyPoint center) {
       TowerStakeoutLayout line;

       if (center == null)
           return null;
       for (int i = 0; i<lines.size(); i++) {
           line = (TowerStakeoutLayout) lines.get(i);
           if (line.isSameAs(center))
               return line;
       }
       return null;
    }

    public void saveLine(TowerStakeoutLayout dat) {
        TowerStakeoutLayout line;

        for (int i=0; i<lines.size(); i++) {
            line = (TowerStakeoutLayout) lines.get(i);
            if (line.isSameAs(dat.getCenter())) {
                lines.set(i, dat);
                return;
            }
        }
        lines.add(dat);
    }

    /**
     * Removes only the first match and does nothing when none matches.
     */
    public void removeLine(SurveyPoint center) {
        for (int i=0; i<lines.size(); i++) {
            TowerStakeoutLayout line = (TowerStakeoutLayout) lines.get(i);
            if (line.isSameAs(center)) {
                lines.remove(i);
                return;
            }
        }
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    /**
     * Returns false only when the library file is missing; once it exists the result is true, even
     * when reading stops on an exception. The list is cleared before the file check, so a missing
     * file leaves the library empty.
     */
    public boolean loadLines() {
        String name = ProjectManager.getInstance().getDataDir() + "/ElectricLineLibrary.SL.TWD";

        loadConfig();
        lines.clear();
        File file = new File(name);
        if (!file.exists())
            return false;
        try {
            int length = 0;
            FileInputStream inputStream = new FileInputStream(name);
            byte [] buffer = new byte[1024];
            ByteArrayOutputStream bufferOutputStream = new ByteArrayOutputStream();
            while((length = inputStream.read(buffer)) != -1) {
                bufferOutputStream.write(buffer, 0, length);
            }
            inputStream.close();
            bufferOutputStream.close();
            buffer = bufferOutputStream.toByteArray();
            // The bytes are decoded with the platform default charset and split on CRLF, the line
            // ending saveLines writes.
            String code = new String(buffer);
            String[] content = code.split("\r\n");
            for (int i=0; i<content.length; i++) {
                String[] texts = content[i].split(",");
                // Each line saveLines writes has 52 fields: 0-9 centre and parameters, 10-49 eight
                // point slots of five fields, 50 extended, 51 diagram flag. Lines with fewer than
                // 51 fields are skipped; a 51-field line has no diagram flag, read as false.
                if (texts == null || texts.length < 51)
                    continue;
                SurveyPoint center = new SurveyPoint();
                center.name = texts[0];
                center.coord.setDx(NumberParser.parseDouble(texts[1]));
                center.coord.setDy(NumberParser.parseDouble(texts[2]));
                center.coord.setDh(NumberParser.parseDouble(texts[3]));
                center.mileage = texts[4];
                boolean useDiagram;
                if (texts.length > 51)
                    useDiagram = NumberParser.parseInt(texts[51]) == 1;
                else
                    useDiagram = false;

                TowerStakeoutLayout stakeout = new TowerStakeoutLayout();
                // The stored points in fields 10-49 and the valid flag in field 9 are not read;
                // the layout is regenerated from distance, radius, chord and bearing, and one that
                // comes out invalid, such as radius 0, is dropped.
                stakeout.generate(center, NumberParser.parseDouble(texts[5]),
                        NumberParser.parseDouble(texts[6]), NumberParser.parseDouble(texts[7]),
                        NumberParser.parseDouble(texts[8]), (NumberParser.parseInt(texts[50]) == 1), useDiagram);

                if (stakeout.isValid() == false)
                    continue;
                lines.add(stakeout);
            }
            return true;

        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    /**
     * Rewrites the config and then the whole library file from scratch, one line per layout in
     * list order.
     */
    public void saveLines() {
        String name = ProjectManager.getInstance().getDataDir() + "/ElectricLineLibrary.SL.TWD";
        SurveyPoint center;
        String text;

        saveConfig();
        File file = new File(name);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream outputStream = new FileOutputStream(name);
            for (int i = 0; i<lines.size(); i++) {
                TowerStakeoutLayout stakeout = (TowerStakeoutLayout) lines.get(i);
                center = stakeout.getCenter();
                text =  StringFormatter.format("%s,%.4f,%.4f,%.4f,%s,%.4f,%.4f,%.4f,%.4f,%d,",
                        center.name, center.coord.getDx(), center.coord.getDy(), center.coord.getDh(),
                        center.mileage, stakeout.getDistance(), stakeout.getRadius(), stakeout.getChord(),
                        stakeout.getBearing(), stakeout.isValid() ? 1 : 0);
                // Exactly eight point slots are written whatever the point count: a four-point
                // layout gets four padding slots of empty name, zero coordinates and empty
                // mileage, keeping fields 50 and 51 at fixed positions for loadLines.
                for (int j=0; j<8; j++) {
                    if (j < stakeout.getPointCount()) {
                        SurveyPoint point = stakeout.getPoint(j);
                        text = text + StringFormatter.format("%s,%.4f,%.4f,%.4f,%s,",
                                point.name, point.coord.getDx(), point.coord.getDy(), point.coord.getDh(), point.mileage);
                    }
                    else {
                        text = text + StringFormatter.format(",0.00,0.00,0.00,,");
                    }
                }
                text = text + StringFormatter.format("%d,%d\r\n", stakeout.isExtended() ? 1 : 0, stakeout.isUseChord() ? 1 : 0);
                outputStream.write(text.getBytes());
            }
            outputStream.close();
            LicenseManager.scanMediaFile(file.getPath(), false);

        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Parses TowerLibrary.cfg with a pull parser, tracking the dotted element path in passTXT;
     * only Length and Width under HEAD.TowerLibraryConfig.Option are read, so Ver is ignored.
     * Returns false when the file is missing or cannot be opened, true otherwise, even after a
     * parse error.
     */
    private boolean loadConfig() {
        String path = ProjectManager.getInstance().getConfigDir() + "/TowerLibrary.cfg";
        File file = new File(path);
        if (!file.exists())
            return false;

        XmlPullParser parser = Xml.newPullParser();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
        }
        if (inputStream == null)
            return false;

        try {
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            String passTXT = "";
            String text = "";
            String tagSegment = "";
            String tag = parser.getName();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    // Each start tag extends the path: HEAD starts it, and other tags are appended
                    // with a leading dot.
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (tag.equals("HEAD"))
                            tagSegment = tag;
                        else
                            tagSegment = "." + tag;
                        passTXT = passTXT + tagSegment;
                        break;
                    case XmlPullParser.END_TAG: {
                        String endTag = parser.getName();
                        // The closing tag's dotted segment is cut from the path, but only when the
                        // last text was non-empty and not a bare newline.
                        if (!endTag.equals("HEAD"))
                            endTag = "." + endTag;
                        if (text != null && !text.equals("") && !text.equals("\n"))
                            passTXT = passTXT.replace(endTag, "");
                        tag = "";
                        tagSegment = "";
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        text = parser.getText();
                        // path of the enclosing element, without the current tag
                        String parent = passTXT.replace(tagSegment, "");
                        // Example: inside Length the path is HEAD.TowerLibraryConfig.Option.Length
                        // and tagSegment is .Length, so parent is HEAD.TowerLibraryConfig.Option
                        // and the text becomes the length.
                        if (parent.equals("HEAD.TowerLibraryConfig")) {
                        }
                        else if (parent.equals("HEAD.TowerLibraryConfig.Option")) {
                            if (tag.equals("Length"))
                                length = NumberParser.parseDouble(text);
                            else if (tag.equals("Width"))
                                width = NumberParser.parseDouble(text);
                        }
                        passTXT = parent + tagSegment;
                        break;
                    }
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException exception) {
            exception.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        try {
            inputStream.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return true;
    }

    /**
     * Writes HEAD, TowerLibraryConfig, a Ver element and an Option element holding Length and
     * Width, the path loadConfig reads back. The doubles use Java's default string form, e.g.
     * 50.0. An IOException is swallowed and the result is always true.
     */
    private boolean saveConfig() {
        String path = ProjectManager.getInstance().getConfigDir() + "/TowerLibrary.cfg";
        File file = new File(path);
        if (file.exists())
            file.delete();
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
            XmlSerializer serializer = Xml.newSerializer();
            XmlTagWriter writer = new XmlTagWriter(serializer);
            FileWriter fileWriter = new FileWriter(file);
            serializer.setOutput(fileWriter);
            writer.startDocument("UTF-8");
            writer.startTag("HEAD");
            writer.startTag("TowerLibraryConfig");
            writer.writeElement("Ver", "1.0.1.1");
            writer.startTag("Option");
            writer.writeElement("Length", "" + this.length);
            writer.writeElement("Width", "" + this.width);
            writer.endTag("Option");
            writer.endTag("TowerLibraryConfig");
            writer.endTag("HEAD");
            serializer.endDocument();
            serializer.flush();
            fileWriter.close();
            LicenseManager.scanMediaFile(file.getPath(), false);
        } catch (IOException iOException) {
        }
        return true;
    }
}
