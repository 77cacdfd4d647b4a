package com.map.dxflib;

/** Stand-in for the native DXF library's node: a drawing coordinate, north (dx, DXF Y) and east (dy, DXF X). */
public class DxfNode {
    private final double dx;
    private final double dy;

    DxfNode(double dx, double dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public double getDx() { return dx; }
    public double getDy() { return dy; }
}
