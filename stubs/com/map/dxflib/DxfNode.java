package com.map.dxflib;

/** Stand-in for the native DXF library's node: a drawing coordinate (x, y). */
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
