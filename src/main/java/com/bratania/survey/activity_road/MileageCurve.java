/*
 * Named curve of CurvePoint nodes kept in ascending mileage order, stored with side and section
 * index fields.
 */
package com.bratania.survey.activity_road;

import java.util.ArrayList;

public class MileageCurve {

	public String name;
	public int side;
	public int sectionIndex;
	public ArrayList<CurvePoint> points;
	
	public MileageCurve() {
		name = "";
		points = new ArrayList<CurvePoint>();
	}
	
	// 按里程升序插入
	public void insertPoint(CurvePoint point) {
		
		int index = 0;
		for(int i = 0; i < points.size(); ++i) {
			if( points.get(i).mileage > point.mileage ) {
				break;
			}
			// A point equal in mileage to existing ones goes after them, so equal points keep
			// their insertion order.
			index++;
		}
		
		points.add(index, point);
	}
	
	/**
	 * An out-of-range index removes nothing, so the point is just inserted and the list grows by
	 * one.
	 */
	public void replacePoint(int index, CurvePoint point)
	{
		if(index >= 0 && index < points.size()) {
			points.remove(index);
		}
		
		insertPoint(point);
	}
}
