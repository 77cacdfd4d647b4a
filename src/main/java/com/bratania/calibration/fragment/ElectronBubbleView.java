/*
 * Draws a bubble-level indicator: a small bitmap whose offset from the center grows with incline
 * and points along the azimuth. onMeasure fixes the center and a pixel scale, setAngles stores new
 * angles and requests a redraw, and onDraw places and colors the bubble.
 */
package com.bratania.calibration.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bratania.cube.R;

public class ElectronBubbleView extends ImageView {

	Point center = new Point();
	private Bitmap greenBitmap = null;
	private Bitmap redBitmap = null;
	private Bitmap purpleBitmap = null;
	private Bitmap currentBitmap;

	private double inclineAngle;
	private double azimuthAngle;
	private int radius;

	Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );

	public ElectronBubbleView( Context context ) {
		super( context );
		greenBitmap = BitmapFactory.decodeResource( this.getResources(), R.drawable.icon_blister_green );
		redBitmap = BitmapFactory.decodeResource( this.getResources(), R.drawable.icon_blister_red );
		purpleBitmap = BitmapFactory.decodeResource( this.getResources(), R.drawable.icon_blister_purple );

	}

	public ElectronBubbleView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		greenBitmap = BitmapFactory.decodeResource( this.getResources(), R.drawable.icon_blister_green );
		redBitmap = BitmapFactory.decodeResource( this.getResources(), R.drawable.icon_blister_red );
		purpleBitmap = BitmapFactory.decodeResource( this.getResources(), R.drawable.icon_blister_purple );
	}

	/**
	 * One third of the usable radius (the radius minus 20 px), so 3 * scale is the farthest the
	 * bubble can travel from the center.
	 */
	private int scale;

	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );

		int width = MeasureSpec.getSize( widthMeasureSpec );
		int height = MeasureSpec.getSize( heightMeasureSpec );

		center.set( width / 2, height / 2 );
		// The radius is half the smaller side. For example, a 240 x 300 view gives center (120,
		// 150), radius 120 and scale (120 - 20) / 3 = 33.
		radius = Math.min( width / 2, height / 2 );

		scale = (radius - 20) / 3;
	}

	public void setAngles( double inclineAngle, double azimuthAngle ) {
		this.inclineAngle = inclineAngle;
		this.azimuthAngle = azimuthAngle;
		invalidate();
	}

	@Override
	@SuppressLint( "DrawAllocation" )
	public void onDraw( Canvas canvas ) {
		super.onDraw( canvas );

		// The offset grows linearly and reaches the full 3 * scale at an incline of 30. With scale
		// 33, incline 15 and azimuth 90, bH = (int)(99 * 0.5 * 1) = 49 and hV = 0, so the bubble
		// sits 49 px right of center.
		double tan = inclineAngle / 30;
		int bH = (int)(3 * scale * tan * Math.sin( azimuthAngle * Math.PI / 180 ));
		int hV = (int)(3 * scale * tan * Math.cos( azimuthAngle * Math.PI / 180 ));

		float x = center.x + bH;
		// Screen y grows downward, so the cosine part is subtracted to place azimuth 0 above the
		// center.
		float y = center.y - hV;

		// Above 30 the bubble is pinned to the edge of its travel circle along the same azimuth.
		if (inclineAngle > 30) {
			bH = (int)(3 * scale * Math.sin( azimuthAngle * Math.PI / 180 ));
			hV = (int)(3 * scale *  Math.cos( azimuthAngle * Math.PI / 180 ));

			x = center.x + bH;
			y = center.y - hV;
		}

		// Bubble size follows the canvas width against a 240 px base: at 240 px wide the bubble is
		// 18 px, and the 9 px shift centers it on (x, y).
		float scaleVal = (float) (canvas.getWidth() / 240.0);

		// The color is chosen by absolute incline: green below 1, purple below 15, red from 15 up.
		if (Math.abs(inclineAngle) < 1)
		{
			currentBitmap = Bitmap.createScaledBitmap(greenBitmap, (int)(18 * scaleVal), (int)(18 * scaleVal), false);
			canvas.drawBitmap( currentBitmap, x - (int)(9 * scaleVal), y - (int)(9 * scaleVal), paint );
		}
		else if (Math.abs(inclineAngle) < 15)
		{
			currentBitmap = Bitmap.createScaledBitmap(purpleBitmap, (int)(18 * scaleVal), (int)(18 * scaleVal), false);
			canvas.drawBitmap( currentBitmap, x - (int)(9 * scaleVal), y - (int)(9 * scaleVal), paint );
		}
		else
		{
			currentBitmap = Bitmap.createScaledBitmap(redBitmap, (int)(18 * scaleVal), (int)(18 * scaleVal), false);
			canvas.drawBitmap( currentBitmap, x - (int)(9 * scaleVal), y - (int)(9 * scaleVal), paint );
		}
	}

}
