/*
 * Draws a polyline given as packed x,y floats, or a single dot when there is only one point. The
 * line is drawn in segmentCount passes, each with its own width, color and dashed flag, so every
 * style array must hold at least segmentCount entries. Dashed passes build a Path; solid passes
 * expand the points into separate segments for drawLines.
 */
package com.bratania.draw;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

/**
 * 线绘制
 */
public class LineRenderer extends Renderer {

	public int segmentCount=1;     //线段段数
	public int[] dashed={0};       //0=直线，1=虚线
	public int[] colors={Color.BLACK};  //每条线段的颜色
	public int[] widths={2};
		
	public void setColor(int color) {
		if (color >=0x900000) color-=0x01000000;
		colors[0]=color;
	}

	/**
	 * 绘制线
	 * @param state 绘图状态
	 * @param vertices 点坐标
	 */
	@Override
	public boolean draw(DrawState state,float[] vertices) {
		// Fewer than 4 floats means at most one point, which is drawn as a 6 px dot; this path
		// returns false, the polyline path returns true.
		if (vertices.length<4){
			//点数小于2：绘制点
			if (vertices.length>=2){
				paint.setStrokeWidth(6);
				paint.setColor(colors[0]);
				state.canvas.drawPoints(vertices, paint);
			}
			return false;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(antiAlias);
		
		//绘制每段线段
		for (int n = 0; n < segmentCount; n++) {
			
			//设置线宽和颜色
			paint.setStrokeWidth(widths[n]*scale);
			paint.setColor(colors[n]);
			
			if (dashed[n]==1){
				//虚线
				Path dashPath = new Path();
				dashPath.moveTo(vertices[0], vertices[1]);
				for (int i = 2; i < vertices.length-1; i++) {
					// The index also advances inside the call, so each loop pass consumes one x,y
					// pair.
					dashPath.lineTo(vertices[i++], vertices[i]);
				}
				//将画笔的笔触设置为虚线效果
				PathEffect effects = new DashPathEffect(new float[] { 5, 6},1);
				PathEffect lastPathEffect=paint.setPathEffect(effects);
				//画出虚线
				state.canvas.drawPath(dashPath, paint);
				//恢复画笔原来的笔触效果
				paint.setPathEffect(lastPathEffect);
			}else{
				//实线：把折线拆成首尾相接的线段
				float[] segmentVertices = new float[vertices.length*2 - 4];
				for (int i = 0; i < 4; i++) {
					segmentVertices[i]=vertices[i];
				}
				for (int i = 2; i < vertices.length-3; i+=2) {
					segmentVertices[2*i+0]=vertices[i];
					segmentVertices[2*i+1]=vertices[i+1];
					segmentVertices[2*i+2]=vertices[i+2];
					segmentVertices[2*i+3]=vertices[i+3];
				}
				state.canvas.drawLines(segmentVertices, paint);
			}
			
		}
		return true;
	}


}
