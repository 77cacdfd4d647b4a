/*
 * Extends the library coordinate system with a localization flag saved in its own XML element, and
 * with conversions for the national projection types 10001, 10002 and 10003. Save and Read pick
 * the encrypted or plain variant from IsEncrypt. Only the plain variants, which this class
 * overrides, handle the extra element: they first let the superclass write or read the file. Then,
 * only if that succeeded and LicenseManager.isVersionAtLeast(4) is true, they parse the same file
 * again to add or read CoordinateSystemEx under HEAD. Both conversion methods read the projection
 * type from the current parameters on every call, so parameters must be set before converting.
 */
package com.bratania.cube;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.LicenseManager;
import com.bratania.coordinate.CoordinateTransformer;
import com.bratania.coordinate.TransformMode;
import com.bratania.geodesy.CoordinateConverter;
import com.bratania.geodesy.ConversionMode;
import com.bratania.project.ProjectionNames;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CubeCoordinateSystem extends CCoordinateSystem {

    /**
     * Starts false, and Read_SP leaves it unchanged when the file has no IsLocalization entry, so
     * a value set earlier survives reading an older file.
     */
    private boolean localization = false;
    private CoordinateConverter stereoConverter = null;
    private CoordinateTransformer rdConverter = null;

    /**
     * Throws ClassCastException if the main activity's application is not a CubeApplication; both
     * converters are bound to that application instance.
     */
    public CubeCoordinateSystem() {
        CubeApplication app = (CubeApplication) LicenseManager.getMainActivity().getApplication();
        stereoConverter = new CoordinateConverter(app);
        rdConverter = new CoordinateTransformer(app);
    }

    public boolean isLocalization() {
        return localization;
    }

    public void setLocalization(boolean localization) {
        this.localization = localization;
    }

    /**
     * True when ProjectionNames reports the projection type code as supported; the code is read
     * fresh from the current parameters each call.
     */
    public boolean isStereoProject() {
        int pType = GetCoordinateSystemPar().getProjectPar().getNType();
        return (ProjectionNames.isSupported(pType));
    }

    /**
     * The national systems of ProjectionNames come with their own grids and fixed parameters, so
     * their groups are not edited.
     */
    public boolean isHardCoded() {
        return isStereoProject();
    }

    @Override
    public CoordinateSystem_Parameter GetCoordinateSystemPar() {
        return super.GetCoordinateSystemPar();
    }

    @Override
    public void SetCoordinateSystemPar(CoordinateSystem_Parameter par) {
        super.SetCoordinateSystemPar(par);
    }

    @Override
    public boolean Save() {
        String filename = super.GetFileName();
        boolean res;
        // Save_EP is not overridden here, so the IsLocalization entry is written only on the plain
        // path.
        if (super.IsEncrypt()) {
            res = Save_EP(filename);
        } else {
            res = Save_SP(filename);
        }
        return res;
    }

    @Override
    public boolean Read() {
        String filename = super.GetFileName();
        boolean res;
        if (super.IsEncrypt()) {
            res = Read_EP(filename);
        } else {
            res = Read_SP(filename);
        }
        return res;
    }

    @Override
    public boolean Save_SP(String FileNameConst) {
        // The superclass writes the file first; the extra element is added only on success, and
        // the returned value is always the superclass result.
        boolean res = super.Save_SP(FileNameConst);
        if (LicenseManager.isVersionAtLeast(4)) {
            if (res) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(false);
                dbf.setValidating(false);
                try {
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // The freshly written file is parsed back so the extra element can be added to
                    // the library's own XML.
                    FileInputStream is = new FileInputStream(FileNameConst);
                    InputSource src = new InputSource(is);
                    Document doc = db.parse(src);
                    NodeList nodes = doc.getElementsByTagName("HEAD");
                    if (nodes != null) {
                        // Only the first HEAD is used; with no HEAD, item(0) is null and the
                        // append throws, which the catch below swallows, leaving the file as the
                        // superclass wrote it.
                        Element head = (Element) nodes.item(0);
                        Element element = doc.createElement("CoordinateSystemEx");
                        // The element is appended after HEAD's existing children, so a second
                        // Save_SP on the same file would add a second CoordinateSystemEx.
                        head.appendChild(element);

                        Element prop0 = doc.createElement("IsLocalization");
                        element.appendChild(prop0);
                        prop0.setAttribute("value", (localization) ? "1" : "0");
                    }
                    // The input stream is closed before the transformer overwrites the same path,
                    // so the file is not still open for reading while it is replaced.
                    is.close();
                    TransformerFactory transformerFactory = TransformerFactory.newInstance();
                    javax.xml.transform.Transformer transformer = transformerFactory.newTransformer();
                    StreamResult result = new StreamResult(new File(FileNameConst));
                    transformer.transform(new DOMSource(doc), result);
                    LicenseManager.scanMediaFile(FileNameConst, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    @Override
    public boolean Read_SP(String FileNameConst) {
        // As in Save_SP, the extra entry is read only after the superclass read succeeds.
        boolean res = super.Read_SP(FileNameConst);
        if (LicenseManager.isVersionAtLeast(4)) {
            if (res) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(false);
                dbf.setValidating(false);
                try {
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    FileInputStream is = new FileInputStream(FileNameConst);
                    InputSource src = new InputSource(is);
                    Document doc;
                    // The finally block closes the stream even when parsing throws, before the
                    // outer catch handles the error.
                    try {
                        doc = db.parse(src);
                    } finally {
                        is.close();
                    }
                    NodeList nodes = doc.getElementsByTagName("HEAD");
                    if (nodes != null) {
                        Element head = (Element) nodes.item(0);
                        NodeList nodeList = head.getChildNodes();
                        // Only the direct children of the first HEAD are scanned; if several
                        // CoordinateSystemEx elements exist, each is read in turn and the last one
                        // with a usable IsLocalization wins.
                        for (int k = 0; k < nodeList.getLength(); k++) {
                            Node node = nodeList.item(k);
                            String nodeParName = node.getNodeName();
                            switch (nodeParName) {
                                case "CoordinateSystemEx":
                                    Element root = (Element) node;
                                    // Returns null when there is no IsLocalization or more than
                                    // one, and in both cases the flag keeps its previous value.
                                    Element prop0 = findSingleElement(root, "IsLocalization");
                                    if (prop0 != null) {
                                        String propValue = prop0.getAttribute("value");
                                        // Any value other than exactly "0" sets the flag, so "1",
                                        // which Save_SP writes, and any unexpected text both read
                                        // as true.
                                        localization = (propValue.compareTo("0") != 0);
                                    }
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Searches all descendants of root, not just its children, and returns the match only when it
     * is unique: zero matches give item(0) = null, and two or more give null.
     */
    private static Element findSingleElement(Element root, String tag) {
        Element res = null;
        NodeList list = root.getElementsByTagName(tag);
        if (list != null) {
            if (list.getLength() <= 1) {
                res = (Element) list.item(0);
            }
        }
        return res;
    }

    /**
     * Returns false and leaves out untouched for any other type code. The input is packed as
     * latitude, longitude, altitude, and the converter's first two outputs are swapped. For
     * example, a result {a, b, c} gives Dx = b, Dy = a, Dh = c.
     */
    public boolean convertBlhToXyh(BLHCoord pos, xyhCoord out) {
        boolean res = false;
        int nType = GetCoordinateSystemPar().getProjectPar().getNType();
        switch (nType) {
            default:
                break;
            case 10001: {
                double[] dLL = {pos.getDLatitude(), pos.getDLongitude(), pos.getDAltitude()};
                double[] dXY = {0, 0, 0};
                // Types 10001 and 10002 both use the stereo converter with different modes; 10003
                // uses the RD transformer.
                res = stereoConverter.convert(ConversionMode.modeETRS89ToStereo1970AndMareaBeagra1975, dLL, dXY);
                if (res) {
                    out.setDx(dXY[1]);
                    out.setDy(dXY[0]);
                    out.setDh(dXY[2]);
                }
            }
            break;
            case 10002: {
                double[] dLL = {pos.getDLatitude(), pos.getDLongitude(), pos.getDAltitude()};
                double[] dXY = {0, 0, 0};
                res = stereoConverter.convert(ConversionMode.modeETRS89ToStereo1930AndMereaNeagra1975, dLL, dXY);
                if (res) {
                    out.setDx(dXY[1]);
                    out.setDy(dXY[0]);
                    out.setDh(dXY[2]);
                }
            }
            break;
            case 10003:
                double[] dLL = {pos.getDLatitude(), pos.getDLongitude(), pos.getDAltitude()};
                double[] dXY = {0, 0, 0};
                res = rdConverter.transform(TransformMode.modeETRS89ToRDAndNAP, dLL, dXY);
                if (res) {
                    out.setDx(dXY[1]);
                    out.setDy(dXY[0]);
                    out.setDh(dXY[2]);
                }
                break;
        }
        return res;
    }

    /**
     * Mirror of convertBlhToXyh: the input is packed as Dy, Dx, Dh, so the swap made there is
     * undone. The output is taken in latitude, longitude, altitude order, and unknown types return
     * false with out untouched.
     */
    public boolean convertXyhToBlh(xyhCoord pos, BLHCoord out) {
        boolean res = false;
        int nType = GetCoordinateSystemPar().getProjectPar().getNType();
        switch (nType) {
            default:
                break;
            case 10001: {
                double[] dLL = {pos.getDy(), pos.getDx(), pos.getDh()};
                double[] dXY = {0, 0, 0};
                res = stereoConverter.convert(ConversionMode.modeStereo1970AndMareaNeagraToETRS89, dLL, dXY);
                if (res) {
                    out.setDLatitude(dXY[0]);
                    out.setDLongitude(dXY[1]);
                    out.setDAltitude(dXY[2]);
                }
            }
            break;
            case 10002: {
                double[] dLL = {pos.getDy(), pos.getDx(), pos.getDh()};
                double[] dXY = {0, 0, 0};
                res = stereoConverter.convert(ConversionMode.modeStereo1930AndMareaNeagra1975ToETRS89, dLL, dXY);
                if (res) {
                    out.setDLatitude(dXY[0]);
                    out.setDLongitude(dXY[1]);
                    out.setDAltitude(dXY[2]);
                }
            }
            break;
            case 10003:
                double[] dLL = {pos.getDy(), pos.getDx(), pos.getDh()};
                double[] dXY = {0, 0, 0};
                res = rdConverter.transform(TransformMode.modeRDAndNAPToETRS89, dLL, dXY);
                if (res) {
                    out.setDLatitude(dXY[0]);
                    out.setDLongitude(dXY[1]);
                    out.setDAltitude(dXY[2]);
                }
                break;
        }
        return res;
    }
}
