/*
 * Interaction modes of a sketch; SketchDocument starts in simViewOnly and SketchActivity
 * highlights one tool button per mode.
 */
package com.bratania.photoandsketch;

public enum SimMode
{
	simViewOnly,
	simArrangeElements,
	simDrawPolyline,
	simRotateElements,
}
