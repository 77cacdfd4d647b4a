/*
 * Maps element-type enum ordinals to switch case numbers: circle to 1, ease to 2, line to 3.
 * Ordinals without an entry keep the value 0.
 */
package com.bratania.survey.road;

import com.pellatec.roadlib.tagElementItem;

class ElementTypeSwitchMap {
	/**
	 * Sized from the enum's value count at class load, so any ordinal of the loaded enum is a
	 * valid index.
	 */
	static final int[] $SwitchMap$com$geo$roadlib$tagElementItem$eElementType = new int[tagElementItem.eElementType.values().length];

	static {
		// a constant missing from the loaded library is simply left unmapped
		try {
			$SwitchMap$com$geo$roadlib$tagElementItem$eElementType[tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$geo$roadlib$tagElementItem$eElementType[tagElementItem.eElementType.ELEMENT_TYPE_EASE.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex) {
		}
		try {
			$SwitchMap$com$geo$roadlib$tagElementItem$eElementType[tagElementItem.eElementType.ELEMENT_TYPE_LINE.ordinal()] = 3;
		}
		catch (NoSuchFieldError ex) {
		}
	}
}
