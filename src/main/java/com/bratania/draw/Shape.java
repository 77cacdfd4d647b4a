/*
 * Abstract base for drawable geometries: subclasses set the type and supply intersects and
 * getAnchor, while the vertices, id, label and a lazily rebuilt bounding box live here. addVertex
 * marks the box dirty, and intersectsBox and computeBounds call updateBounds, which recomputes the
 * box only when it is dirty.
 */
package com.bratania.draw;

import android.graphics.Color;

import com.map.shapelib.EntityBoxInfo;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * 几何图形抽象类
 *
 */
public abstract class Shape
{
	public abstract boolean intersects(Geometry g);
	public abstract boolean getAnchor(double[] ax,double[] ay);
	public void addHoleVertex(int holeindex,Vertex vertex)
	{
		return;
	}
	public void setClosed(Boolean bClosed)
	{	
		return;
	}
	
	/* begin field */
	/**
	 * 顶点集合
	 */
	List<Vertex> vertices=new ArrayList<Vertex>();

	/**
	 * 几何包围盒信息缓存 
	 * 代表几何的真实坐标信息，不携带线宽信息，用于快速碰撞命中测试
	 */
	EntityBoxInfo bounds=null;
	
	/**
	 * 几何唯一标识
	 */
	protected int shapeId;
	
	/**
	 * 图形类型 点、线、多边形
	 */
	protected ShapeType type;
	
	/**
	 * 包围盒更新标志
	 */
	protected boolean bbox_dirty;
	
	/**
	 * 标注文本
	 */
	protected String label;
	/* end field */
	
	public ShapeType getType()
	{
		return type;
	}
	
	public int getId()
	{
		return shapeId;
	}
	
	public int getVertexCount() 
	{
		return vertices.size();
	}

	public void addVertex(Vertex v) 
	{
		bbox_dirty = true;
		vertices.add(v);
	}
	
	public Shape(int id)
	{
		label = "";
		shapeId = id;
		type = ShapeType.etInvalid;
		bbox_dirty = true;
		bounds = null;
	}
	
	public Vertex getVertex(int index) 
	{
		if (index >= 0 && index < getVertexCount())
			return vertices.get(index);
		else
			return null;
	}
	
	/**
	 * Flattens the vertices to x0,y0,x1,y1 and so on; an empty shape gives an empty array.
	 */
	public double [] getCoords()
	{
		double []coords = new double[vertices.size() * 2];
		for (int i = 0; i < vertices.size(); i++) 
		{
			coords[i * 2 + 0] = vertices.get(i).x;
			coords[i * 2 + 1] = vertices.get(i).y;
		}
		return coords;
	}
	
	/**
	 * False for a shape without vertices; otherwise true when the cached box overlaps [x1,x2] by
	 * [y1,y2], with touching edges counting, so bounds 0..10 against x1 10 pass.
	 */
	public boolean intersectsBox(double x1, double x2, double y1, double y2)
	{
		if (!updateBounds())
			return false;
		if (bounds.getFxMax() < x1 || bounds.getFxMin() > x2
				|| bounds.getFyMax() < y1 || bounds.getFyMin() > y2)
			return false;
		else
			return true;
	}

	/**
	 * Writes the shape's box into the arrays when bInit is false, or widens what they already hold
	 * when it is true, and returns the flag to pass for the next shape; with no vertices the
	 * arrays are left alone and bInit is returned.
	 */
	public boolean computeBounds(double[] fxMin, double[] fxMax, double[] fyMin,double []fyMax,boolean bInit)
	{
		boolean bUpdated = bInit;
		if (!updateBounds())
			return bUpdated;

		if (!bUpdated)
		{		
			fxMin[0] = bounds.getFxMin();
			fxMax[0] = bounds.getFxMax();
			fyMin[0] = bounds.getFyMin();
			fyMax[0] = bounds.getFyMax();
			bUpdated = true;
		}
		else 
		{
			fxMin[0] = Math.min(fxMin[0], bounds.getFxMin());
			fxMax[0] = Math.max(fxMax[0], bounds.getFxMax());
			fyMin[0] = Math.min(fyMin[0], bounds.getFyMin());
			fyMax[0] = Math.max(fyMax[0], bounds.getFyMax());
		}
		
		return bUpdated;
	}

	/**
	 * 更新包围盒
	 */
	private boolean updateBounds()
	{
		if (bounds == null)
		{
			bounds = new EntityBoxInfo();
			bounds.setNFID(-1);		
			bounds.setColor(Color.BLACK);
		}
		// A non-negative NFID forces a recompute on every call.
		if (bounds.getNFID() >= 0)
			bbox_dirty = true;
		// Changing vertices or Vertex fields without addVertex leaves the flag clear, so the
		// cached box can stay stale.
		if (!bbox_dirty)
			return true; // already updated
		if (vertices.size() <= 0)
			return false;

		double fxMin = 0;
		double fxMax = 0;
		double fyMin = 0;
		double fyMax = 0;
		int i;
		Vertex p_v;
		for (i = 0; i < vertices.size(); i++) 
		{
			p_v = vertices.get(i);
			if (i == 0)
			{
				fxMin = p_v.x;
				fxMax = fxMin;
				fyMin = p_v.y;
				fyMax = fyMin;
			}
			else 
			{
				fxMin = Math.min(fxMin, p_v.x);
				fxMax = Math.max(fxMax, p_v.x);
				fyMin = Math.min(fyMin, p_v.y);
				fyMax = Math.max(fyMax, p_v.y);
			}
		}
		bbox_dirty = false;

		// The box is stored as float, so cached bounds are rounded to float precision.
		bounds.setFxMin((float)fxMin);
		bounds.setFxMax((float)fxMax);
		bounds.setFyMin((float)fyMin);
		bounds.setFyMax((float)fyMax);
		
		return true;
	}
}
