/*
 * A ProgressBar that also writes the whole-number percentage in its centre. setProgress turns the
 * raw progress into percent text before passing it on, and onDraw draws the standard bar and then
 * centres that text over it.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 进度条控件 
 * 在进度条中央显示进度百分比
 */
public class MyProgressBar extends ProgressBar {
	
	private Paint textPaint; // 画笔
	Rect textBounds = new Rect(); // 字体测试框

	/**
	 * Set only by updateProgressText, so it must have been set through setProgress before the
	 * first draw, because onDraw reads its length.
	 */
	private String progressText;

	public MyProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	@Override
	public synchronized void setProgress(int progress) {
		// The text is updated before super.setProgress, so it is ready by the time the redraw
		// happens.
		updateProgressText(progress);
		super.setProgress(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 进度条置中
		// 屏幕左上角为基点
		// 测量字体的测试框尺寸
		textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);

		// 字体置中
		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
		// Centres the font's top-to-bottom box vertically: with height 40, top -21 and bottom 6,
		// (40 - 6 - 21) / 2 = 6, and 6 + 21 gives a baseline of 27.
		int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		// Left-aligned text starts half its measured width left of the centre, which centres it
		// horizontally.
		canvas.drawText(progressText, getMeasuredWidth() / 2 - textBounds.width() / 2, baseline, textPaint);
	}

	private void initPaint(){
		textPaint = new Paint();
		textPaint.setTextSize(22); 
		textPaint.setStrokeWidth(2); 
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL); 
		textPaint.setTextAlign(Paint.Align.LEFT); // 字体开始位置
		textPaint.setColor(Color.BLACK); 
	}

	private void updateProgressText(int progress) {
		int userProgress, maxProgress;
		maxProgress = getMax();
		// Integer division truncates, so progress 37 of max 200 shows "18"; getMax() must not be
		// zero, or the division throws.
		userProgress = progress * 100 / maxProgress;
		progressText = String.valueOf(userProgress);
	}

}
