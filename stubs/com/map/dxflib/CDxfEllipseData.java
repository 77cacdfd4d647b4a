package com.map.dxflib;

/** Stand-in for the native DXF library: a CIRCLE or axis-aligned ELLIPSE (centre and radii). */
public class CDxfEllipseData {
    final DxfNode center;
    final double hRadius;
    final double vRadius;

    CDxfEllipseData(DxfNode center, double hRadius, double vRadius) {
        this.center = center;
        this.hRadius = hRadius;
        this.vRadius = vRadius;
    }

    public DxfNode GetCenter() { return center; }
    public double GetHRadius() { return hRadius; }
    public double GetVRadius() { return vRadius; }
}
