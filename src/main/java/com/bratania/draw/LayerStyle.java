/*
 * Mutable holder for a layer's display settings, with every field public and given a default.
 */
package com.bratania.draw;

import android.graphics.Color;

//定义图层/矢量数据类型
public class LayerStyle{
	public LayerDataType layerType = LayerDataType.ldtInvalid;
	public String label = "";
	public String note = "";
	public DeltaMode drawType = DeltaMode.deltInvalid;
	public boolean visible = true;
	public boolean closed = true;
	public int priority = 0;
	/**
	 * Three preset colours built from RGB values with full alpha.
	 */
	public int colorOrange = Color.rgb(255, 102, 51);
	public int colorGreen = Color.rgb(102, 255, 102);
	public int colorBlue = Color.rgb(102, 204, 255);
	public boolean enabled = true;
}
