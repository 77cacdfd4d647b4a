package com.map.dxflib;

/** Stand-in for the native DXF library: a TEXT or MTEXT entity; the text keeps the file's bytes. */
public class CDxfTextData {
    final DxfNode pos;
    final double height;
    final byte[] text;

    CDxfTextData(DxfNode pos, double height, byte[] text) {
        this.pos = pos;
        this.height = height;
        this.text = text;
    }

    public DxfNode GetPos() { return pos; }
    public double GetHeight() { return height; }
    public byte[] GetText() { return text; }
}
