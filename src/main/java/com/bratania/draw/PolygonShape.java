/*
 * Polygon shape whose geometry is an outer ring of its vertices plus optional hole rings,
 * converted to JTS through WKT for intersection tests. getAnchor finds a label point by scanning
 * the ring horizontally through the middle of its bounding box, then vertically through the
 * resulting x.
 */
package com.bratania.draw;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形几何
 *
 */
public class PolygonShape extends Shape 
{
	public PolygonShape(int id) 
	{
		super(id);
		type = ShapeType.etPolygon;
		closed=false;
	}

	/**
	 * 是否闭合标识
	 */
	private boolean closed;
	
	/**
	 * The argument is not read: closed becomes true whenever the shape has at least two vertices
	 * and false otherwise.
	 */
	@Override
	public void setClosed(Boolean bClosed)
	{	
		closed=true;
		if(vertices.size()<2) 
			closed=false;
	}
	
	@Override
	public boolean getAnchor(double[] ax,double[] ay)
	{
		// 仅适用于闭合的多边形
		boolean ret = false;
		// Example: the rectangle (0,0),(4,0),(4,2),(0,2) gives ay 1; the horizontal scan meets x 0
		// and 4, so ax is 2, and the vertical scan at x 2 meets y 0 and 2, so ay stays 1.
		if (closed && vertices.size() >= 1)
		{
			double[] fxMin = new double[1];
			double[] fxMax = new double[1];
			double[] fyMin = new double[1];
			double[] fyMax = new double[1];
			if (computeBounds(fxMin, fxMax, fyMin, fyMax, false))
			{
				ay[0] = (fyMin[0] + fyMax[0]) / 2.0;
				ax[0] = scanlineMidpoint(ay[0], true);
				ay[0] = scanlineMidpoint(ax[0], false);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * With bInitBounds true, returns the midpoint of the x values where edges meet the line y =
	 * fy; with false, x and y swap roles and it scans the vertical line x = fy. Edges wrap from
	 * the last vertex to the first, and the result is 0 when no edge meets the line.
	 */
	private double scanlineMidpoint(double fy, Boolean bInitBounds)
	{
		int i;
		boolean bInitialized = false;
		double fxMin = 0;
		double fxMax = 0;
		double fx1 = 0;
		double fy1 = 0;
		double fx2 = 0;
		double fy2 = 0;
		double fx;
		for (i = 0; i < vertices.size(); i++)
		{
			if (bInitBounds)
			{
				fx1 = vertices.get(i).x;
				fy1 = vertices.get(i).y;
				fx2 = vertices.get((i + 1) % vertices.size()).x;
				fy2 = vertices.get((i + 1) % vertices.size()).y;
			}
			else
			{
				fx1 = vertices.get(i).y;
				fy1 = vertices.get(i).x;
				fx2 = vertices.get((i + 1) % vertices.size()).y;
				fy2 = vertices.get((i + 1) % vertices.size()).x;
			}
			// A product at or below the tolerance means the edge crosses or touches the line, so
			// endpoints lying on it count.
			if ((fy1 - fy) * (fy2 - fy) <= 0.000001)
			{
				if (Math.abs(fx1 - fx2) < 0.01 || fy1 == fy2)
					fx = fx1; // edge nearly perpendicular or parallel to the scan line
				else
					fx = (fx2 - fx1) * (fy - fy1) / (fy2 - fy1) + fx1;
				if (!bInitialized)
				{
					fxMin = fx;
					fxMax = fxMin;
					bInitialized = true;
				}
				else
				{
					fxMin = Math.min(fxMin, fx);
					fxMax = Math.max(fxMax, fx);
				}
			}
		}
		return (fxMin + fxMax) / 2.0;
	}
	
	/**
	 * Hole rings, null until the first addHoleVertex call.
	 */
	private List<CoordinateSeries> holes=null;
	
	@Override
	public boolean intersects(Geometry g) 
	{
		if (vertices.size() < 3)
			return false;

		// 用于定制命中测试
		Polygon p_geo = (Polygon) toGeometry();
		if (p_geo == null)
			return false;
		if (g.intersects(p_geo))
			return true;
		else
			return false;
	}

	/**
	 * One vertex gives a POINT, two a LINESTRING, and three or more a POLYGON whose ring repeats
	 * the first vertex to close it, with each hole's coordinate string appended after a comma;
	 * returns null if the text fails to parse.
	 */
	public Geometry toGeometry()
	{
		GeometryFactory factory = new GeometryFactory();
		WKTReader reader = new WKTReader(factory);
		String wkt;

		wkt = "POLYGON((";
		if (vertices.size() == 1)
			wkt = "POINT(";
		else if (vertices.size() == 2)
			wkt = "LINESTRING(";
		
		int i=0;
		for (; i < vertices.size(); i++) 
		{
			if (i != 0)
				wkt = wkt + ",";
			wkt = wkt + Double.toString(vertices.get(i).x);
			wkt = wkt + " ";
			wkt = wkt + Double.toString(vertices.get(i).y);
		}
		if (vertices.size() > 2)
		{
			wkt = wkt + ",";
			wkt = wkt + Double.toString(vertices.get(0).x);
			wkt = wkt + " ";
			wkt = wkt + Double.toString(vertices.get(0).y);
			wkt = wkt + ")";
			
			if (holes != null)
			{
				for (i = 0; i < holes.size(); i++)
				{
					wkt = wkt + ",";
					wkt =wkt+holes.get(i).toCoordinateString();
				}
			}
		}
		wkt = wkt + ")";
		Geometry g = null;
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

	@Override
	public void addHoleVertex(int nRingIndex, Vertex newVertex) 
	{
		if (holes == null)
			holes = new ArrayList<CoordinateSeries>();
		CoordinateSeries ringSeq = null;
		// An index inside the list extends that ring, an index equal to the ring count starts a
		// new ring, and any other index is ignored; with two rings, index 2 adds a third and index
		// 5 does nothing.
		if (nRingIndex >= 0 && nRingIndex < holes.size())
			ringSeq = holes.get(nRingIndex);
		if (ringSeq == null && nRingIndex == holes.size()) 
		{
			// append new ring
			ringSeq = new CoordinateSeries(this);
			holes.add(ringSeq);
		} 
		else if (ringSeq == null) 
		{
			// invalid ring index
			return;
		}
		ringSeq.addPoint(newVertex);
	}
}
