/*
 * Tracks the last antenna height and mode written; -9999 starts it unlike any real height.
 */
package com.bratania.importExport.RW5;

import com.bratania.device.config.MeasureType;

class HeightState
{	
	public	double		enteredHeight;
	public	double		displayedHeight;
	public MeasureType	heightMode;
	
	HeightState()
	{
		this.enteredHeight		= -9999.0;
		this.displayedHeight	= -9999.0;
		this.heightMode			= MeasureType.Pole;
	}
}
