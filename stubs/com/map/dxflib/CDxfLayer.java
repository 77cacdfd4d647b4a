package com.map.dxflib;

import java.util.ArrayList;

/** Stand-in for the native DXF library: the entities of one layer, by kind. */
public class CDxfLayer {
    final String name;
    int color = 7;
    final ArrayList<CDxfPointData> points = new ArrayList<CDxfPointData>();
    final ArrayList<CDxfLineData> lines = new ArrayList<CDxfLineData>();
    final ArrayList<CDxfPlaneData> planes = new ArrayList<CDxfPlaneData>();
    final ArrayList<CDxfEllipseData> ellipses = new ArrayList<CDxfEllipseData>();
    final ArrayList<CDxfTextData> texts = new ArrayList<CDxfTextData>();

    CDxfLayer(String name) { this.name = name; }

    public String GetLayerName() { return name; }
    public int GetPointCount() { return points.size(); }
    public CDxfPointData GetPointData(int i) { return points.get(i); }
    public int GetLineCount() { return lines.size(); }
    public CDxfLineData GetLineData(int i) { return lines.get(i); }
    public int GetPlaneCount() { return planes.size(); }
    public CDxfPlaneData GetPlaneData(int i) { return planes.get(i); }
    public int GetEllipseCount() { return ellipses.size(); }
    public CDxfEllipseData GetEllipseData(int i) { return ellipses.get(i); }
    public int GetTextCount() { return texts.size(); }
    public CDxfTextData GetTextData(int i) { return texts.get(i); }
}
