/*
 * Geometry kinds point, polyline and polygon; etInvalid is the default set by Shape.
 */
package com.bratania.draw;

public enum ShapeType
{
	etInvalid(-1),
	etPoint(0),
	etPolyline(1),
	etPolygon(2);

	private int value;
	
	private ShapeType(int i)
	{
		value = i;
	}
}
