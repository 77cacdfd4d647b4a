/*
 * Draws a flat array of screen x,y pairs: fewer than three points become a segment or a dot,
 * otherwise each stroke pass redraws the path. The fill is drawn once, before the first stroke, so
 * strokes stay on top, and each pass takes its width, color and dash flag from the arrays at the
 * pass index.
 */
package com.bratania.draw;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

/**
 * 带描边的多边形绘制样式
 */
public class PolylineRenderer extends Renderer
{
	/**
	 * 有效描边图层数量
	 */
	public int passCount = 1;
	
	/**
	 * 描边虚线标志
	 */
	public int dashFlags[] = {0};
	
	/**
	 * 描边颜色
	 */
	public int strokeColors[] = {Color.GREEN};
	
	/**
	 * 描边线宽
	 */
	public int strokeWidths[] = {1};
	
	/**
	 * 备用图层数量
	 */
	public int spareCount = 1;
	
	/**
	 * 备用图层虚线标志
	 */
	public int spareDash[] = {0};
	
	/**
	 * 备用图层描边颜色
	 */
	public int spareColors[] = {Color.GREEN};
	
	/**
	 * 备用图层描边线宽
	 */
	public int spareWidths[] = {1};
	
	/**
	 * 填充颜色
	 */
	public int fillColor = Color.BLUE;
	
	/**
	 * 无效颜色
	 */
	public int noColor = Color.WHITE;
	
	/**
	 * 填充透明度
	 */
	public int fillAlpha = 150;
	
	/**
	 * 绘制为闭合区域标志
	 */
	public boolean closed = true;
	
	@Override
	public boolean draw(DrawState ds, float[] vertices)
	{
		int i, ix, iy;
		Paint material = paint;

		// Returns false for these short inputs: four or five floats draw one segment, while two or
		// three draw a dot at four times the first stroke width.
		if (vertices.length < 6)
		{
			if (vertices.length >= 4)
			{
				material.setColor(strokeColors[0]);
				material.setStrokeWidth(1.0f * scale * strokeWidths[0]);
				ds.canvas.drawLines(vertices, material);
			}
			else if (vertices.length >= 2)
			{
				material.setColor(strokeColors[0]);
				material.setStrokeWidth(4.0f * scale * strokeWidths[0]);
				ds.canvas.drawPoints(vertices, material);
			}
			
			return false;
		}
		
		/* 先填充，再描边，防止填充覆盖描边 */
		Path path = null;
		if (passCount > 0)
		{
			// passCount must not exceed the lengths of strokeWidths, strokeColors and dashFlags.
			// Each pass rebuilds the path; only the first pass fills it.
			for (i = 0; i < passCount; i++)
			{
				path = new Path();
				path.moveTo(vertices[0], vertices[1]);
				// ix advances by two per step because the body sets it to iy, so the array must
				// have even length or the loop reads past its end.
				for (ix = 2; ix < vertices.length; ix++)
				{
					iy = ix + 1;
					path.lineTo(vertices[ix], vertices[iy]);
					ix = iy;
				}
				
				/* 填充多边形 */
				if (i == 0 && Color.WHITE != fillColor)
				{
					material.setColor(fillColor);
					material.setAlpha(fillAlpha);
					material.setStyle(Paint.Style.FILL);
					ds.canvas.drawPath(path, material);
					material.setAlpha(255);
				}
				
				/* 多边形封环 */
				if (closed)
					path.lineTo(vertices[0], vertices[1]);
				material.setStrokeWidth(1.0f * scale * strokeWidths[i]);
				material.setColor(strokeColors[i]);
				material.setStyle(Paint.Style.STROKE);
				// Dashes are 4 on and 5 off, and the previous path effect is put back so later
				// draws keep it.
				if (dashFlags[i] == 1)
				{
					/* 虚线 */
					PathEffect effect = new DashPathEffect(new float[] {4, 5}, 1);
					PathEffect e0 = material.getPathEffect();
					material.setPathEffect(effect);
					ds.canvas.drawPath(path, material);
					material.setPathEffect(e0);
				}
				else
					ds.canvas.drawPath(path, material);
			}
		}
		else
		{
			// With no stroke passes only the fill is drawn, at a fixed alpha of 200, regardless of
			// fillAlpha or a white fill color.
			path = new Path();
			path.moveTo(vertices[0], vertices[1]);
			for (ix = 2; ix < vertices.length; ix++)
			{
				iy = ix + 1;
				path.lineTo(vertices[ix], vertices[iy]);
				ix = iy;
			}
			material.setColor(fillColor);
			material.setAlpha(200);
			material.setStyle(Paint.Style.FILL);
			ds.canvas.drawPath(path, material);
			material.setAlpha(255);
		}
		
		return true;
	}
}
