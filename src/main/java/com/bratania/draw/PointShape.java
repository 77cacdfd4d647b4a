/*
 * Single-vertex shape that hit-tests by turning its vertex into a JTS Point through WKT and asking
 * the given geometry whether it intersects that point.
 */
package com.bratania.draw;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

// define point geometry
public class PointShape extends Shape 
{
	public PointShape(int id) 
	{
		super(id);
		type = ShapeType.etPoint;
	}

	@Override
	public boolean getAnchor(double[] ax, double[] ay) 
	{
		// Any vertex count other than one, an empty shape included, gives no anchor; toGeometry
		// reads the first vertex, and this check and the one in intersects make sure it exists.
		if (vertices.size() != 1)
			return false;
		ax[0] = vertices.get(0).x;
		ay[0] = vertices.get(0).y;
		return true;
	}

	@Override
	public boolean intersects(Geometry g) 
	{
		if (vertices.size() != 1)
			return false;

		Geometry p_geo = toGeometry();
		if (p_geo == null)
			return false;
		if (g.intersects(p_geo)) 
			return true;
		else
			return false;
	}

	public Geometry toGeometry()
	{
		GeometryFactory factory = new GeometryFactory();
		WKTReader reader = new WKTReader(factory);
		Geometry g;
		
		String wkt="POINT (";
		wkt = wkt + Double.toString(vertices.get(0).x);
		wkt = wkt + " ";
		wkt = wkt + Double.toString(vertices.get(0).y);
		wkt = wkt + ")";
		g=null;
		try 
		{
			g = reader.read(wkt);
		} 
		catch (ParseException e) 
		{
			return null;
		}		
		return g;
	}
}
