package com.bratania.cube.export;

/**
 * The CalcPtInfo row of a calculated point: how it was calculated (CalcMode), the two auxiliary
 * points it came from (ParamS1/S2 names, ParamF1-F3 and ParamF4-F6 coordinates) and the two
 * readings taken on them (ParamF7, ParamF8).
 */
public class CalcPtInfo {
    public int calcType;
    public String aux1Name = "";
    public double aux1X;
    public double aux1Y;
    public double aux1Z;
    public String aux2Name = "";
    public double aux2X;
    public double aux2Y;
    public double aux2Z;
    public double firstReading;
    public double secondReading;
}
