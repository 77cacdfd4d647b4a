/*
 * Draws a text label on a canvas in one color at one of four size levels.
 */
package com.bratania.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 文本注记渲染信息类
 */
public class TextRenderer
{
	protected Paint paint = new Paint();
	
	public String text = "";
	
	public int color = Color.BLACK;

	public int textSizeLevel = 1;
	
	public boolean drawText(Canvas canvas,String label,float x,float y,boolean hcenter)
	{
		if (label.length() <= 0)
			return false;

		float ty = y;
		paint.setColor(color);
		// Level 0 keeps the paint's current size and lowers the baseline by a third of it; levels
		// 2 and 3 use sizes 36 and 48, and any other level uses 24.
		switch (textSizeLevel)
		{
		case 0:
			ty += paint.getTextSize()/3;
			break;
		case 2:
			paint.setTextSize(24 + 12);
			ty += 12;
			break;
		case 3:
			paint.setTextSize(24 + 24);
			ty += 16;
			break;
		default:
			paint.setTextSize(24);
			ty += 8;
			
		}
		if (hcenter)
		{
			float len = paint.measureText(label);
			x -= (len / 2);
		}
		canvas.drawText(label, x, ty, paint);
		
		return true;
	}
}
