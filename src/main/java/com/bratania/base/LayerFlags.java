package com.bratania.base;

import com.bratania.draw.LayerManager;
import com.bratania.draw.LayerStyle;

/** The display flags of a map layer by its position in the layer list (layer settings screen). */
public final class LayerFlags {

	private static LayerStyle layer(int index) {
		return (LayerStyle) LayerManager.getInstance().getLayers().get(index);
	}

	/** The layer is shown. */
	public static boolean isEnabled(int index) {
		return layer(index).visible;
	}

	/** The layer cannot be selected (its "select" box is off). */
	public static boolean isLocked(int index) {
		return !layer(index).enabled;
	}
}
