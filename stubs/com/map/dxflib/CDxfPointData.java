package com.map.dxflib;

/** Stand-in for the native DXF library: a POINT entity. */
public class CDxfPointData {
    final DxfNode point;

    CDxfPointData(DxfNode point) { this.point = point; }

    public DxfNode GetPoint() { return point; }
}
