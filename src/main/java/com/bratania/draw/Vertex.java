/*
 * Mutable coordinate pair, which HitTester treats as map coordinates.
 */
package com.bratania.draw;

public class Vertex
{
	/**
	 * 点X坐标
	 */
	public double x;
	/**
	 * 点Y坐标
	 */
	public double y;
}
