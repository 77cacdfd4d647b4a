package com.bratania.survey.curve;

import com.bratania.cube.export.SurveyPoint;

/**
 * One curve of the curve library. type 1 line (start and end point), 2 circle (subType 0 by cross
 * point with radius and deflection angle, 1 by start and end point with radius and centre side, 2
 * through start, middle and end point), 3 circle with equal transition curves (cross point, radius,
 * transition length, deflection angle). For the cross-point types the incoming direction is
 * refAzimuth (refMode 0) or the direction from refPoint to the cross point (refMode 1), and
 * mileageType 0 gives the mileage of the curve start, 1 that of the cross point (or the line end).
 * offsetAngleType and centerType 0 mean left, 1 right. startMileage and totalLength are derived.
 */
public class CurveItem {
	public int type = 1;
	public int subType = 0;
	public String name = "";
	public double mileage = 0;
	public int mileageType = 0;
	public double radius = 0;
	public double length = 0;
	public double offsetAngle = 0;
	public int offsetAngleType = 0;
	public int centerType = 0;
	public SurveyPoint startPoint = new SurveyPoint();
	public SurveyPoint endPoint = new SurveyPoint();
	public SurveyPoint refPoint = new SurveyPoint();
	public int refMode = 0;
	public double refAzimuth = 0;
	public double startMileage = 0;
	public double totalLength = 0;
}
