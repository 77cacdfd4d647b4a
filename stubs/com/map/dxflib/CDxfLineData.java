package com.map.dxflib;

import java.util.ArrayList;

/** Stand-in for the native DXF library: an open LINE or polyline, as its vertices. */
public class CDxfLineData {
    final ArrayList<DxfNode> nodes = new ArrayList<DxfNode>();

    public int GetSize() { return nodes.size(); }
    public DxfNode GetPoint(int i) { return nodes.get(i); }
}
