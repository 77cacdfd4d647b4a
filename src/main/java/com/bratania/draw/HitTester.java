/*
 * Holds a list of shapes and tests a screen-space rectangle against them, storing the ids of hit
 * shapes for getHitCount and getHitId. Both test methods clear earlier hits and convert the
 * rectangle to map coordinates through the MapProjector singleton. They then build a JTS test
 * geometry from WKT and keep shapes that have vertices, pass intersectsBox and, except in the
 * point case, pass the shape's own intersects. hitTestRect picks tolerance and test geometry from
 * each shape's type, while hitTestDelta uses the constructor's mode for every shape; both may
 * write into the caller's corner points.
 */
package com.bratania.draw;

import android.graphics.PointF;

import com.bratania.mapoverlay.MapProjector;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 命中测试辅助类
 */
public class HitTester
{
	/**
	 * 被测试几何数据集合
	 */
	private List<Shape> shapes = new ArrayList<Shape>();

	/**
	 * 命中测试结果几何ID集合
	 */
	private ArrayList<Integer> hitIds = new ArrayList<Integer>();

	/**
	 * 测试目标名称
	 */
	private String label = "";

	/**
	 * 目标选择索引
	 */
	private int selectedIndex = -1;
	
	/**
	 * Fixed at construction; after reset it is deltInvalid, so hitTestDelta then applies no
	 * tolerance and tests every shape against the rectangle.
	 */
	private DeltaMode deltaMode;

	public HitTester(DeltaMode mode) 
	{
		this.deltaMode=mode;
		shapes.clear();
	}

	/**
	 * 复位辅助类数据
	 */
	public void reset()
	{
		// hitIds is left as is here and keeps the last results until the next test clears it.
		label = "";
		selectedIndex = -1;
		deltaMode = DeltaMode.deltInvalid;
		shapes.clear();
	}

	/**
	 * 返回目标类型
	 */
	public DeltaMode getDeltaMode()
	{
		return deltaMode;
	}

	/**
	 * 向命中测试辅助类实例的几何数据集合中添加一个几何对象
	 */
	public boolean addShape(Shape st) 
	{
		// There is no duplicate check, so adding the same id twice makes findShapeById return the
		// earlier shape and lets a test report the id twice.
		shapes.add(st);
		return true;
	}

	/**
	 * 根据几何ID搜索几何对象
	 * 
	 * @param id 几何ID
	 */
	public Shape findShapeById(int id) 
	{
		int i;
		// Linear scan in insertion order; returns null when no shape has the id.
		for (i = 0; i < shapes.size(); i++)
		{
			if (shapes.get(i).getId() == id)
				return shapes.get(i);
		}
		return null;
	}

	public int getShapeCount()
	{
		return shapes.size();
	}

	public Shape getShapeAt(int index)
	{
		if (index < 0 || index >= shapes.size())
			return null;
		else
			return shapes.get(index);
	}

	/**
	 * Returns true when any shape is hit; corners may come in any order, since min and max are
	 * taken before projecting.
	 */
	public boolean hitTestRect(PointF cur_tl, PointF cur_br) 
	{
		int i;
		hitIds.clear();
		if (shapes.size() <= 0)
			return false;
		Shape st;

		double[] fxMin = new double[1];
		double[] fyMin = new double[1];
		double[] fxMax = new double[1];
		double[] fyMax = new double[1];

		MapProjector projector=MapProjector.getInstance();

		// Walks from the last added shape back to the first, so the most recent shape is tested
		// first and decides any point snap. The box is rebuilt from cur_tl and cur_br on every
		// pass, so after a snap the remaining shapes are tested around the snapped point.
		for (i = shapes.size() - 1; i >= 0; i--) 
		{
			st = shapes.get(i);
			if (st.getType() == ShapeType.etPoint
					|| st.getType() == ShapeType.etPolyline) 
			{
				// The corners are copied so that widening them for tolerance leaves the caller's
				// points unchanged.
				PointF tl = new PointF();
				PointF br = new PointF();
				tl.x = cur_tl.x;
				tl.y = cur_tl.y;
				br.x = cur_br.x;
				br.y = cur_br.y;
				// Points and lines get a tolerance box when the drag is under 20 px. For x=100
				// this spans 80 to 120, since the far edge is offset 40 from the new tl.
				if (Math.abs(cur_tl.x - cur_br.x) < 20.0f) 
				{
					tl.x = cur_tl.x - 20.0f;
					br.x = tl.x + 20.0f * 2;
				}
				if (Math.abs(cur_tl.y - cur_br.y) < 20.0f) 
				{
					tl.y = cur_tl.y - 20.0f;
					br.y = tl.y + 20.0f * 2;
				}
				projector.toMapCoords(Math.min(tl.x, br.x), Math.min(tl.y, br.y), fxMin, fyMin);
				projector.toMapCoords(Math.max(tl.x, br.x), Math.max(tl.y, br.y), fxMax, fyMax);
			} 
			else
			{
				projector.toMapCoords(Math.min(cur_tl.x, cur_br.x), Math.min(cur_tl.y, cur_br.y), fxMin, fyMin);
				projector.toMapCoords(Math.max(cur_tl.x, cur_br.x), Math.max(cur_tl.y, cur_br.y), fxMax, fyMax);
			}
			
			GeometryFactory factory = new GeometryFactory();
			WKTReader reader = new WKTReader(factory);
			Geometry p_rect;
			String wkt;
			// A polygon is tested against the box's center point, so it is hit only if it covers
			// that point; points and lines are tested against a closed five-corner rectangle whose
			// last corner repeats the first.
			if (st.getType() == ShapeType.etPolygon) 
			{
				wkt ="POINT (";
				wkt = wkt + Double.toString((fxMax[0] + fxMin[0]) / 2.0);
				wkt = wkt + " ";
				wkt = wkt + Double.toString((fyMin[0] + fyMax[0]) / 2.0);
				wkt = wkt + ")";
			} 
			else
			{
				wkt ="POLYGON((";
				wkt = wkt + Double.toString(fxMax[0]);
				wkt = wkt + " ";
				wkt = wkt + Double.toString(fyMin[0]);
				wkt = wkt + ",";
				wkt = wkt + Double.toString(fxMin[0]);
				wkt = wkt + " ";
				wkt = wkt + Double.toString(fyMin[0]);
				wkt = wkt + ",";
				wkt = wkt + Double.toString(fxMin[0]);
				wkt = wkt + " ";
				wkt = wkt + Double.toString(fyMax[0]);
				wkt = wkt + ",";
				wkt = wkt + Double.toString(fxMax[0]);
				wkt = wkt + " ";
				wkt = wkt + Double.toString(fyMax[0]);
				wkt = wkt + ",";
				wkt = wkt + Double.toString(fxMax[0]);
				wkt = wkt + " ";
				wkt = wkt + Double.toString(fyMin[0]);
				wkt = wkt + "))";
			}
			try 
			{
				p_rect = reader.read(wkt);
			} 
			catch (ParseException e) 
			{
				// A parse failure returns false even if hitIds already holds ids from shapes
				// tested earlier.
				return false;
			}

			// 根据不同命中模式执行命中测试
			if (st.getVertexCount() > 0
					&& st.intersectsBox(fxMax[0], fxMin[0], fyMin[0], fyMax[0])) 
			{
				// Points skip the exact test, so passing intersectsBox alone counts as a hit.
				if (st.getType() == ShapeType.etPoint || st.intersects(p_rect))
					hitIds.add(st.getId());
				// Only the first hit snaps: both corners are set to the point's screen position,
				// collapsing the caller's rectangle onto it.
				if (st.getType() == ShapeType.etPoint && hitIds.size() == 1) 
				{
					Vertex vertex = st.getVertex(0);

					// 将命中点的地图坐标转换回屏幕坐标
					float[] sx = new float[1];
					float[] sy = new float[1];
					projector.toScreen(vertex.x, vertex.y, sx, sy);
					cur_tl.x = cur_br.x = sx[0];
					cur_tl.y = cur_br.y = sy[0];
				}
			}
		}
		if (hitIds.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Unlike hitTestRect, the tolerance widening here writes straight into cur_tl and cur_br; with
	 * tl.x 100 and br.x 105 the caller ends up with 80 and 120.
	 */
	public boolean hitTestDelta(PointF cur_tl, PointF cur_br) 
	{
		int i;
		hitIds.clear();
		if (shapes.size() <= 0)
			return false;

		if (deltaMode == DeltaMode.deltPoint|| deltaMode == DeltaMode.deltPolyline) {
			if (Math.abs(cur_tl.x - cur_br.x) < 20.0f) {
				cur_tl.x = cur_tl.x - 20.0f;
				cur_br.x = cur_tl.x + 20.0f * 2;
			}
			if (Math.abs(cur_tl.y - cur_br.y) < 20.0f) {
				cur_tl.y = cur_tl.y - 20.0f;
				cur_br.y = cur_tl.y + 20.0f * 2;
			}
		}

		// 根据不同命中模式建立不同的测试框
		double[] fxMin = new double[1];
		double[] fyMin = new double[1];
		double[] fxMax = new double[1];
		double[] fyMax = new double[1];
		
		MapProjector projector=MapProjector.getInstance();
		
		// The box is projected once, before the loop, so a point snap changes only the caller's
		// corners and not the box used for the remaining shapes.
		projector.toMapCoords(Math.min(cur_tl.x, cur_br.x), Math.min(cur_tl.y, cur_br.y), fxMin, fyMin);
		projector.toMapCoords(Math.max(cur_tl.x, cur_br.x), Math.max(cur_tl.y, cur_br.y), fxMax, fyMax);

		GeometryFactory factory = new GeometryFactory();
		WKTReader reader = new WKTReader(factory);
		Geometry p_rect;
		String wkt;
		if (deltaMode == DeltaMode.deltPolygon) 
		{
			wkt ="POINT (";
			wkt = wkt + Double.toString((fxMax[0] + fxMin[0]) / 2.0);
			wkt = wkt + " ";
			wkt = wkt + Double.toString((fyMin[0] + fyMax[0]) / 2.0);
			wkt = wkt + ")";
		}
		else
		{
			wkt ="POLYGON((";
			wkt = wkt + Double.toString(fxMax[0]);
			wkt = wkt + " ";
			wkt = wkt + Double.toString(fyMin[0]);
			wkt = wkt + ",";
			wkt = wkt + Double.toString(fxMin[0]);
			wkt = wkt + " ";
			wkt = wkt + Double.toString(fyMin[0]);
			wkt = wkt + ",";
			wkt = wkt + Double.toString(fxMin[0]);
			wkt = wkt + " ";
			wkt = wkt + Double.toString(fyMax[0]);
			wkt = wkt + ",";
			wkt = wkt + Double.toString(fxMax[0]);
			wkt = wkt + " ";
			wkt = wkt + Double.toString(fyMax[0]);
			wkt = wkt + ",";
			wkt = wkt + Double.toString(fxMax[0]);
			wkt = wkt + " ";
			wkt = wkt + Double.toString(fyMin[0]);
			wkt = wkt + "))";
		}
		try
		{
			p_rect = reader.read(wkt);
		}
		catch (ParseException e) 
		{
			return false;
		}

		// 根据不同命中模式执行命中测试
		for (i = shapes.size() - 1; i >= 0; i--) 
		{
			if (shapes.get(i).getVertexCount() > 0
					&& shapes.get(i).intersectsBox(fxMax[0], fxMin[0],fyMin[0], fyMax[0])) 
			{
				if (deltaMode == DeltaMode.deltPoint|| shapes.get(i).intersects(p_rect))
					hitIds.add(shapes.get(i).getId());
				if (deltaMode == DeltaMode.deltPoint&& hitIds.size() == 1) 
				{
					Vertex vertex = shapes.get(i).getVertex(0);

					// 将命中点的地图坐标转换回屏幕坐标
					float[] sx = new float[1];
					float[] sy = new float[1];
					projector.toScreen(vertex.x, vertex.y, sx, sy);
					cur_tl.x = cur_br.x = sx[0];
					cur_tl.y = cur_br.y = sy[0];
				}
			}
		}
		if (hitIds.size() > 0)
			return true;
		else
			return false;
	}

	public int getHitCount() 
	{
		return hitIds.size();
	}

	/**
	 * index must be below getHitCount, or the list throws IndexOutOfBoundsException.
	 */
	public int getHitId(int index)
	{
		return hitIds.get(index);
	}
}
