/*
 * One curve node: a mileage, the value there, and curveType choosing how to interpolate toward it.
 */
package com.bratania.survey.activity_road;

public class CurvePoint {

	public int curveType;
	public double mileage;
	public double value;

	public CurvePoint() {
		curveType = 0;
		mileage = 0d;
		value = 0d;
	}
}
