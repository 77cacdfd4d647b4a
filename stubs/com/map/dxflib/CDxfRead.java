package com.map.dxflib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the native DXF reading library: reads an ASCII DXF file (group code / value
 * pairs) into layers of points, lines, closed outlines, circles/ellipses and texts, with the layer
 * colours of the LAYER table and the drawing extents of the header.
 */
public class CDxfRead {
    private static final String CHARSET = "ISO-8859-1"; // one char per byte; texts keep their bytes
    private File file;
    private final ArrayList<CDxfLayer> layers = new ArrayList<CDxfLayer>();
    private final HashMap<String, CDxfLayer> byName = new HashMap<String, CDxfLayer>();
    private double[] extMin;
    private double[] extMax;

    public boolean OpenFile(String path) {
        File f = new File(path);
        if (!f.isFile() || !f.canRead()) {
            return false;
        }
        file = f;
        return true;
    }

    public void Clear() {
        file = null;
        layers.clear();
        byName.clear();
        extMin = null;
        extMax = null;
    }

    public int GetLayerCount() {
        return layers.size();
    }

    public CDxfLayer GetDxfLayer(int i) {
        return layers.get(i);
    }

    /** The RGB colour (0xRRGGBB) of the layer's AutoCAD colour index; white for an unknown layer. */
    public int GetDxfColor(String layerName) {
        CDxfLayer layer = byName.get(layerName);
        return aciToRgb(layer == null ? 7 : Math.abs(layer.color));
    }

    /** The drawing extents from the header ($EXTMIN, $EXTMAX), north (x) then east (y); false when the file has none. */
    public boolean GetRange(double[] xMin, double[] xMax, double[] yMin, double[] yMax) {
        if (extMin == null || extMax == null) {
            return false;
        }
        xMin[0] = extMin[1];
        yMin[0] = extMin[0];
        xMax[0] = extMax[1];
        yMax[0] = extMax[0];
        return true;
    }

    public boolean Import() {
        if (file == null) {
            return false;
        }
        layers.clear();
        byName.clear();
        ArrayList<int[]> codes = new ArrayList<int[]>();
        ArrayList<String> values = new ArrayList<String>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET));
            try {
                String code;
                while ((code = in.readLine()) != null) {
                    String value = in.readLine();
                    if (value == null) {
                        break;
                    }
                    codes.add(new int[] { Integer.parseInt(code.trim()) });
                    values.add(value);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        } catch (NumberFormatException e) {
            return false; // not an ASCII DXF
        }

        String section = "";
        int i = 0;
        while (i < codes.size()) {
            int c = codes.get(i)[0];
            String v = values.get(i).trim();
            if (c == 0 && v.equals("SECTION") && i + 1 < codes.size()) {
                section = values.get(i + 1).trim();
                i += 2;
                continue;
            }
            if (c == 0 && v.equals("ENDSEC")) {
                section = "";
                i++;
                continue;
            }
            if (section.equals("HEADER") && c == 9 && (v.equals("$EXTMIN") || v.equals("$EXTMAX"))) {
                double[] p = new double[2];
                int j = i + 1;
                for (; j < codes.size() && codes.get(j)[0] != 9 && codes.get(j)[0] != 0; j++) {
                    if (codes.get(j)[0] == 10) p[0] = num(values.get(j));
                    if (codes.get(j)[0] == 20) p[1] = num(values.get(j));
                }
                if (v.equals("$EXTMIN")) extMin = p; else extMax = p;
                i = j;
                continue;
            }
            if (c == 0 && (section.equals("TABLES") || section.equals("ENTITIES"))) {
                // one record: this 0 group up to the next one
                int j = i + 1;
                while (j < codes.size() && codes.get(j)[0] != 0) j++;
                if (section.equals("TABLES") && v.equals("LAYER")) {
                    CDxfLayer layer = layer(text(codes, values, i, j, 2, "0"));
                    layer.color = (int) num(text(codes, values, i, j, 62, "7"));
                } else if (section.equals("ENTITIES")) {
                    j = entity(v, codes, values, i, j);
                }
                i = j;
                continue;
            }
            i++;
        }
        return true;
    }

    private int entity(String type, ArrayList<int[]> codes, ArrayList<String> values, int from, int to) {
        CDxfLayer layer = layer(text(codes, values, from, to, 8, "0"));
        if (type.equals("POINT")) {
            layer.points.add(new CDxfPointData(node(codes, values, from, to, 10, 20)));
        } else if (type.equals("LINE")) {
            CDxfLineData line = new CDxfLineData();
            line.nodes.add(node(codes, values, from, to, 10, 20));
            line.nodes.add(node(codes, values, from, to, 11, 21));
            layer.lines.add(line);
        } else if (type.equals("LWPOLYLINE")) {
            ArrayList<DxfNode> nodes = new ArrayList<DxfNode>();
            double x = 0;
            for (int k = from; k < to; k++) {
                if (codes.get(k)[0] == 10) x = num(values.get(k));
                if (codes.get(k)[0] == 20) nodes.add(new DxfNode(num(values.get(k)), x));
            }
            addPath(layer, nodes, ((int) num(text(codes, values, from, to, 70, "0")) & 1) != 0);
        } else if (type.equals("POLYLINE")) {
            boolean closed = ((int) num(text(codes, values, from, to, 70, "0")) & 1) != 0;
            ArrayList<DxfNode> nodes = new ArrayList<DxfNode>();
            int k = to;
            while (k < codes.size()) {
                int end = k + 1;
                while (end < codes.size() && codes.get(end)[0] != 0) end++;
                String t = values.get(k).trim();
                if (t.equals("VERTEX")) {
                    nodes.add(node(codes, values, k, end, 10, 20));
                    k = end;
                } else {
                    if (t.equals("SEQEND")) k = end;
                    break;
                }
            }
            addPath(layer, nodes, closed);
            return k;
        } else if (type.equals("CIRCLE")) {
            double r = num(text(codes, values, from, to, 40, "0"));
            layer.ellipses.add(new CDxfEllipseData(node(codes, values, from, to, 10, 20), r, r));
        } else if (type.equals("ELLIPSE")) {
            DxfNode axis = node(codes, values, from, to, 11, 21);
            double major = Math.hypot(axis.getDx(), axis.getDy());
            double ratio = num(text(codes, values, from, to, 40, "1"));
            boolean vertical = Math.abs(axis.getDx()) > Math.abs(axis.getDy());
            layer.ellipses.add(new CDxfEllipseData(node(codes, values, from, to, 10, 20),
                    vertical ? major : major * ratio, vertical ? major * ratio : major));
        } else if (type.equals("ARC")) {
            DxfNode c = node(codes, values, from, to, 10, 20);
            double r = num(text(codes, values, from, to, 40, "0"));
            double a0 = Math.toRadians(num(text(codes, values, from, to, 50, "0")));
            double a1 = Math.toRadians(num(text(codes, values, from, to, 51, "360")));
            if (a1 <= a0) a1 += 2 * Math.PI;
            int steps = Math.max(2, (int) Math.ceil((a1 - a0) / Math.toRadians(5)));
            CDxfLineData line = new CDxfLineData();
            for (int s = 0; s <= steps; s++) {
                double a = a0 + (a1 - a0) * s / steps;
                line.nodes.add(new DxfNode(c.getDx() + r * Math.sin(a), c.getDy() + r * Math.cos(a)));
            }
            layer.lines.add(line);
        } else if (type.equals("TEXT") || type.equals("MTEXT")) {
            StringBuilder s = new StringBuilder();
            for (int k = from; k < to; k++) {
                if (codes.get(k)[0] == 3) s.append(values.get(k));
            }
            s.append(text(codes, values, from, to, 1, ""));
            try {
                layer.texts.add(new CDxfTextData(node(codes, values, from, to, 10, 20),
                        num(text(codes, values, from, to, 40, "1")), s.toString().getBytes(CHARSET)));
            } catch (java.io.UnsupportedEncodingException e) {
                // ISO-8859-1 is always present
            }
        } else if (type.equals("SOLID") || type.equals("3DFACE")) {
            CDxfPlaneData plane = new CDxfPlaneData();
            plane.nodes.add(node(codes, values, from, to, 10, 20));
            plane.nodes.add(node(codes, values, from, to, 11, 21));
            // SOLID lists its corners as 1, 2, 4, 3 around the outline
            DxfNode third = node(codes, values, from, to, 12, 22);
            DxfNode fourth = node(codes, values, from, to, 13, 23);
            boolean solid = type.equals("SOLID");
            plane.nodes.add(solid ? fourth : third);
            plane.nodes.add(solid ? third : fourth);
            plane.fill = solid;
            layer.planes.add(plane);
        }
        return to;
    }

    private void addPath(CDxfLayer layer, ArrayList<DxfNode> nodes, boolean closed) {
        if (closed) {
            CDxfPlaneData plane = new CDxfPlaneData();
            plane.nodes.addAll(nodes);
            layer.planes.add(plane);
        } else {
            CDxfLineData line = new CDxfLineData();
            line.nodes.addAll(nodes);
            layer.lines.add(line);
        }
    }

    private CDxfLayer layer(String name) {
        CDxfLayer layer = byName.get(name);
        if (layer == null) {
            layer = new CDxfLayer(name);
            byName.put(name, layer);
            layers.add(layer);
        }
        return layer;
    }

    private static String text(ArrayList<int[]> codes, ArrayList<String> values, int from, int to, int code, String dflt) {
        for (int k = from + 1; k < to; k++) {
            if (codes.get(k)[0] == code) return values.get(k).trim();
        }
        return dflt;
    }

    /** A node in north/east order: the DXF's Y (yCode, north) first, its X (xCode, east) second. */
    private static DxfNode node(ArrayList<int[]> codes, ArrayList<String> values, int from, int to, int xCode, int yCode) {
        return new DxfNode(num(text(codes, values, from, to, yCode, "0")), num(text(codes, values, from, to, xCode, "0")));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** AutoCAD colour index to RGB: the nine standard colours, the hue wheel 10-249, greys 250-255. */
    static int aciToRgb(int aci) {
        int[] base = { 0x000000, 0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF, 0xFFFFFF, 0x808080, 0xC0C0C0 };
        if (aci >= 0 && aci <= 9) return base[aci];
        if (aci >= 250 && aci <= 255) {
            int g = 0x33 + (aci - 250) * 0x33 * 4 / 5;
            return (g << 16) | (g << 8) | g;
        }
        if (aci < 10 || aci > 255) return 0xFFFFFF;
        double hue = ((aci - 10) / 10) * 15.0;
        int sub = aci % 10;
        double value = new double[] { 1.0, 0.8, 0.6, 0.5, 0.3 }[sub / 2];
        double sat = (sub % 2 == 0) ? 1.0 : 0.5;
        double c = value * sat, x = c * (1 - Math.abs((hue / 60) % 2 - 1)), m = value - c;
        double r, g, b;
        if (hue < 60) { r = c; g = x; b = 0; } else if (hue < 120) { r = x; g = c; b = 0; }
        else if (hue < 180) { r = 0; g = c; b = x; } else if (hue < 240) { r = 0; g = x; b = c; }
        else if (hue < 300) { r = x; g = 0; b = c; } else { r = c; g = 0; b = x; }
        return ((int) Math.round((r + m) * 255) << 16) | ((int) Math.round((g + m) * 255) << 8) | (int) Math.round((b + m) * 255);
    }
}
