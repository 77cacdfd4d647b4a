package com.bratania.draw;

/** The kind of file behind a background layer. */
public enum LayerDataType {
	ldtInvalid, ldtDXF, ldtSHP
}
