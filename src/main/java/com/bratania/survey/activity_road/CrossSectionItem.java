/*
 * Holds one cross-section element (name, width, slope, height, side) and evaluates its width or
 * slope at a mileage from optional CurvePoint curves. widthAt and slopeAt walk their curve in list
 * order, return the first point's value before the curve starts and the last point's value past
 * its end, and interpolate between neighbouring points in between. An empty curve falls back to
 * the fixed width or slope field.
 */
package com.bratania.survey.activity_road;

import java.util.ArrayList;

public class CrossSectionItem {

	public String name;
	public double width;
	public double slope;
	public double height;
	public boolean rightSide;
	public ArrayList<CurvePoint> slopeCurve;
	public ArrayList<CurvePoint> widthCurve;
	
	public CrossSectionItem() {
		name = "";
		width = 0d;
		slope = 0d;
		height = 0d;
		rightSide = false;
		slopeCurve = new ArrayList<CurvePoint>();
		widthCurve = new ArrayList<CurvePoint>();
	}
	
	/**
	 * Stops at the first point whose mileage is at or beyond the query, so points must be in
	 * ascending mileage, as MileageCurve.insertPoint keeps them. Example: prev at 100 with value
	 * 3, point at 200 with value 5, query 125 gives fraction 0.25; linear yields 3.5 and type 1
	 * yields 3 + 0.15625 * 2 = 3.3125. With two points at the same mileage the first one is
	 * reached first and wins.
	 */
	public double widthAt(double mileage) {
		
		if(widthCurve.size() < 0)
			return width;
		
		CurvePoint prev = null;
		double value = 0d;
		for(int i = 0; i < widthCurve.size(); ++i) {
			
			CurvePoint point = widthCurve.get(i);
			if( mileage <= point.mileage ) {
				
				if(i == 0) {
					value = point.value;
					return value;
				}
				
				double length = mileage - prev.mileage;
				double fraction = point.mileage - prev.mileage;
				fraction = length / fraction;
				
				switch(point.curveType) {
				case 1:
					// Type 1 eases with 3f²−2f³ and type 2 with 4f³−3f⁴; both are 0 at f = 0 and 1
					// at f = 1, and at f = 0.5 they give 0.5 and 0.3125.
					value = Math.pow(fraction, 2) * 3 - Math.pow(fraction, 3) * 2;
					value = prev.value + value * (point.value - prev.value);
					break;
				case 2:
					value = Math.pow(fraction, 3) * 4 - Math.pow(fraction, 4) * 3;
					value = prev.value + value*(point.value - prev.value);
					break;
				default:
					value = prev.value + fraction*(point.value - prev.value);
					break;
				}
				
				return value;
			}
			else {
				// Reached only when the query lies past this point; on the last point that means
				// past the curve end, so its value is held.
				if(i == widthCurve.size() - 1 && mileage >= point.mileage) {
					value = point.value;
					return value;
				}
			}
			
			prev = point;
		}
		
		return width;
	}
	
	public double slopeAt(double mileage) {
		
		if( slopeCurve.size() < 0 )
			return slope;
		
		CurvePoint prev = null;
		double value = 0d;
		for(int i = 0; i < slopeCurve.size(); ++i) {
			
			CurvePoint point = slopeCurve.get(i);
			if( mileage <= point.mileage ) {
				
				if(i == 0) {
					value = point.value;
					return value;
				}
				
				double length = mileage - prev.mileage;
				double fraction = point.mileage - prev.mileage;
				fraction = length / fraction;
				
				// Only the type 1 easing exists here; a point of type 2 is interpolated linearly
				// by the default branch.
				switch(point.curveType) {
				case 1:
					value = Math.pow(fraction, 2) * 3 - Math.pow(fraction, 3)*2;
					value = prev.value + value * (point.value - prev.value);
					break;
				default:
					value = prev.value + fraction * (point.value - prev.value);
					break;
				}
				
				return value;
			}
			else if(i == slopeCurve.size() -1 && mileage >= point.mileage) {
				value = point.value;
				return value;
			}
			
			prev = point;
		}
		
		return slope;
	}
	
}
