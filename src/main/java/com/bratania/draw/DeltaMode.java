/*
 * Hit-test modes for points, polylines and polygons, using the same integer codes as ShapeType.
 */
package com.bratania.draw;

public enum DeltaMode
{
	// 定义枚举常量，用于设置和识别图形类型
	deltInvalid(-1), deltPoint(0), deltPolyline(1), deltPolygon(2);

	private int value;

	private DeltaMode(int i)
	{
		value = i;
	}

	// 返回此图形类型的integer值
	public int getValue()
	{
		return value;
	}

	// 返回指定整数值的图形类型
	public static DeltaMode fromValue(int value)
	{
		// Any code other than 0, 1 or 2, including -1, maps to deltInvalid.
		DeltaMode st = deltInvalid;
		switch (value)
		{
		case 0:
			st = deltPoint;
			break;
		case 1:
			st = deltPolyline;
			break;
		case 2:
			st = deltPolygon;
			break;
		default:
			st = deltInvalid;
			break;
		}
		return st;
	}
}
