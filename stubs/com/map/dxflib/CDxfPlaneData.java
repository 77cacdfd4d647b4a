package com.map.dxflib;

import java.util.ArrayList;

/**
 * Stand-in for the native DXF library: a closed outline (closed polyline, SOLID, 3DFACE). Its ring
 * does not repeat the first vertex; SOLID outlines are drawn filled.
 */
public class CDxfPlaneData {
    final ArrayList<DxfNode> nodes = new ArrayList<DxfNode>();
    boolean fill;

    public int GetSize() { return nodes.size(); }
    public DxfNode GetPoint(int i) { return nodes.get(i); }
    public boolean IsDrawFill() { return fill; }
}
