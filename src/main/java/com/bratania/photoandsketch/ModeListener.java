/*
 * Callback that SketchDocument.setMode calls with the new mode after every mode change.
 */
package com.bratania.photoandsketch;

interface ModeListener
{
	public void onModeChanged(SimMode mode);
}
