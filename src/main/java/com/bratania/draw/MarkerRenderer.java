/*
 * Draws a marker at every x,y pair in vertices, in a style picked by mode, with the size turned
 * into pixels by the inherited scale. Modes 3 and 4 draw a white filled disc and then a colored
 * ring over it; they differ only in ring width. Unknown modes draw nothing, and every mode returns
 * true.
 */
package com.bratania.draw;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 标记绘制
 */
public class MarkerRenderer extends Renderer {
	
	public int mode = 0;          //标记模式
	public int	color = Color.RED; //颜色
	public int size = 5;          //点大小
	
	/**
	 * Polygon outline given as x,y offsets from each marker position and multiplied by scale; mode
	 * 2 needs at least two points (4 floats).
	 */
	public float[] template=new float[0];     //绘制模板，即非基准绘制形状

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * 绘制点标记
	 * @param state 绘图状态
	 * @param vertices 点坐标
	 */
	@Override
	public boolean draw(DrawState state,float[] vertices) {
		paint.setColor(this.color);
		
		// For example, size 5 and scale 2 give a 10 px circle radius, or a 10 px stroke for mode 0
		// dots.
		int sz=size*scale;    //标记像素大小
		
		switch(mode){
		case 1://实心圆标记
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			for (int i = 0; i < vertices.length; i+=2) {
				state.canvas.drawCircle(vertices[i+0],vertices[i+1],sz,paint);
			}
			paint.setAntiAlias(false);
			break;
		case 2://自定义标记
			if (template.length<4) break;
			paint.setStyle(Paint.Style.FILL);
			for (int k = 0; k < vertices.length; k+=2) {
				Path path = new Path();
				path.moveTo(template[0]*scale+vertices[k], template[1]*scale+vertices[k+1]);
				for (int i = 2; i < template.length-1; i++) {
					// The index also advances inside the call, so each loop pass reads one
					// template x,y pair.
					path.lineTo(template[i++]*scale+vertices[k], template[i]*scale+vertices[k+1]);
				}
				state.canvas.drawPath(path, paint);
			}
			break;
		case 3://圆圈标记
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(size);
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < vertices.length; i+=2) {
				state.canvas.drawCircle(vertices[i+0],vertices[i+1],sz,paint);
			}
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(size+2);
			paint.setAntiAlias(true);
			for (int i = 0; i < vertices.length; i+=2) {
				state.canvas.drawCircle(vertices[i+0],vertices[i+1],sz,paint);
			}
			paint.setAntiAlias(false);
			break;
		case 4://圆形标记
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(size);
			paint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < vertices.length; i+=2) {
				state.canvas.drawCircle(vertices[i+0],vertices[i+1],sz,paint);
			}
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setAntiAlias(true);
			for (int i = 0; i < vertices.length; i+=2) {
				state.canvas.drawCircle(vertices[i+0],vertices[i+1],sz,paint);
			}
			paint.setAntiAlias(false);
			break;

		case 0://像素标记
			paint.setStrokeWidth(sz);
			state.canvas.drawPoints(vertices, paint);
			break;
		default:
			break;
		}
		
		return true;
	}




}
