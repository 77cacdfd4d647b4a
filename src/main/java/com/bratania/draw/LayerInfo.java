package com.bratania.draw;

/** Where a LayerManager layer's data lives: its type and its position in that type's list. */
public class LayerInfo {
	public LayerDataType type = LayerDataType.ldtInvalid;
	public int index = -1;
}
