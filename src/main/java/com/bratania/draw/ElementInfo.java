package com.bratania.draw;

/** One element found by a screen query: its layer (a LayerManager index) and its shape index. */
public class ElementInfo {
	public LayerDataType type = LayerDataType.ldtInvalid;
	public int layerIndex = -1;
	public int elementIndex = -1;
}
