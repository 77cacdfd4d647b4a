/*
 * Collects vertices for an owning polygon and renders them as a ring of x y pairs.
 */
package com.bratania.draw;

import java.util.ArrayList;
import java.util.List;

class CoordinateSeries 
{
	final PolygonShape owner;
	private List<Vertex> points;
	
	CoordinateSeries(PolygonShape owner)
	{
		this.owner = owner;
		points = new ArrayList<Vertex>();
	}
	
	public void addPoint(Vertex  pt)
	{
		
		points.add(pt);
	}
	
	// Builds a closed "(x y,x y,...,x0 y0)" ring string
	public String toCoordinateString()
	{
		String str = "(";
		// Writes each point once, then repeats the first to close the ring: (1,2),(3,4) gives
		// "(1.0 2.0,3.0 4.0,1.0 2.0)". An empty list throws on get(0).
		for(int i = 0;i < points.size(); i++){
			str += Double.toString(points.get(i).x);
			str += " ";
			str += Double.toString(points.get(i).y);
			str += ",";
		}
		str += Double.toString(points.get(0).x);
		str += " ";
		str += Double.toString(points.get(0).y);
		str += ")";
		return str;
	}
}
