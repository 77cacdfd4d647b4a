package com.bratania.survey.road;

import com.pellatec.coordconvert.xyhCoord;

/**
 * One skew-bridge line: the chainage and skew angle where it crosses the road, the two points that
 * define it, the road's centre point and azimuth there, a description, the transect length, and
 * whether the crossing was calculated from the two points (calcState 1).
 */
public class BridgeLineEntry {
	public double mileage = 0d;
	public double angle = 90d;
	public String startLineName = "";
	public xyhCoord startPoint = new xyhCoord();
	public String endLineName = "";
	public xyhCoord endPoint = new xyhCoord();
	public xyhCoord nodePoint = new xyhCoord();
	public double azimuth = 0d;
	public String describe = "";
	public double length = 0d;
	public double offset = 0d;
	public int calcState = 0;
}
