package com.bratania.draw;

import android.graphics.Canvas;

/** The canvas a layer draws on. */
public class DrawTarget {
	public Canvas canvas;
}
