package com.bratania.calibration.fragment;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The graph of the vertical run: the magnetometer samples' x against z.
 */
public class xzGraphCanvasView extends xyGraphCanvasView {
	public xzGraphCanvasView(Context context) {
		super(context);
	}

	public xzGraphCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int[] plane(int[] p) {
		return new int[] {p[0], p[2]};
	}
}
