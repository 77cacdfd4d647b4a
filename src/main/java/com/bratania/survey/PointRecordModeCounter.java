package com.bratania.survey;

// Holds the next implicit value while PointRecordMode constants are constructed
class PointRecordModeCounter
{
	/**
	 * This lives outside the enum because enum constructors cannot read the enum's own
	 * non-constant static fields.
	 */
	static int nextValue = 0;
}
