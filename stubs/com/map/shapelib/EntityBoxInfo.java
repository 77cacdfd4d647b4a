package com.map.shapelib;

/** Stand-in for the native shape library's entity box: a feature id, a colour and float bounds. */
public class EntityBoxInfo {
    private int nfid;
    private int color;
    private float fxMin, fxMax, fyMin, fyMax;

    public int getNFID() { return nfid; }
    public void setNFID(int v) { nfid = v; }
    public int getColor() { return color; }
    public void setColor(int v) { color = v; }
    public float getFxMin() { return fxMin; }
    public void setFxMin(float v) { fxMin = v; }
    public float getFxMax() { return fxMax; }
    public void setFxMax(float v) { fxMax = v; }
    public float getFyMin() { return fyMin; }
    public void setFyMin(float v) { fyMin = v; }
    public float getFyMax() { return fyMax; }
    public void setFyMax(float v) { fyMax = v; }
}
